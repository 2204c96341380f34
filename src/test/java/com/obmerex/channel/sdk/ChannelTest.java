/*
 * Base class for the channel SDK tests. Before each test, ChannelServer is started and reset and
 * the GameChannelAPI singleton is rebuilt. Helpers poll the main looper while network replies
 * arrive on other threads, open the screen the SDK started, type into fields and log in up to the
 * welcome-back screen.
 */
package com.obmerex.channel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmerex.channel.sdk.ui.LoginActivity;
import com.obmerex.channel.sdk.ui.WelcomeBackActivity;
import com.obreno.wawagame.jjlord3TH.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.ChannelServer;
import start.StandIns;

/** Runs the SDK as a game does: a fresh GameChannelAPI against the stand-in server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTest {
	protected GameChannelAPI api;
	/** What the game's login callback heard: the json, or "fail". */
	protected final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Records each login result in heard, so tests can wait on its size.
	 */
	protected final GameChannelAPI.LoginCallBack game = new GameChannelAPI.LoginCallBack() {
		public void onResponse(String json) {
			heard.add(json);
		}

		public void onFail() {
			heard.add("fail");
		}
	};

	@Before
	public void createApi() throws Exception {
		// The server is reset before the API is built, so the requests sent at creation land on a
		// clean record.
		StandIns.start();
		ChannelServer.reset();
		api = freshApi();
	}

	protected static GameChannelAPI freshApi() throws Exception {
		// Clearing the private static instance by reflection lets createInstance build a new API,
		// whose startup requests run again, as GameChannelAPITest relies on.
		Field instance = GameChannelAPI.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return GameChannelAPI.createInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, while OkHttp's threads talk to the stand-in. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		// The loop runs at most 500 rounds of 10 ms, about five seconds. Each round idles the main
		// looper so that callbacks posted from network threads are run.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checking the condition once more makes a timeout fail here with the condition still
		// false.
		assertTrue(condition.call());
	}

	protected static void later(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Builds the screen the SDK started last, which must be of this type. */
	protected static <T extends Activity> ActivityController<T> next(Class<T> type) {
		// Taking the intent removes it from the queue, so each started screen is checked only
		// once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		firstFieldFocused(c.get());
		return c;
	}

	/** Below target 28 the platform gives a fresh screen's first field focus; Robolectric gives none. */
	public static <T extends Activity> T firstFieldFocused(T a) {
		View decor = a.getWindow().getDecorView();
		// FOCUS_DOWN focuses the first focusable view, and the shadow's current focus is set to it
		// so getCurrentFocus answers as it would on a device.
		decor.requestFocus(View.FOCUS_DOWN);
		shadowOf(a).setCurrentFocus(decor.findFocus());
		return a;
	}

	/** The user types into a field. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen and answers verifySign(true): the welcome-back screen that follows. */
	protected ActivityController<WelcomeBackActivity> loggedIn(String name, String password) throws Exception {
		api.login(true, game);
		LoginActivity a = next(LoginActivity.class).get();
		type(a, R.id.et_phone, name);
		type(a, R.id.et_password, password);
		// The count is taken before the click, so the wait is for this login's callback and not an
		// earlier one.
		final int before = heard.size();
		a.findViewById(R.id.btn_login).performClick();
		until(() -> heard.size() > before);
		api.verifySign(true);
		// The welcome-back screen is started within 600 ms of main-looper time after the sign is
		// confirmed.
		later(600);
		return next(WelcomeBackActivity.class);
	}

	/** A screen that finished runs its onDestroy. */
	protected static void closed(ActivityController<?> c) {
		assertTrue(c.get().isFinishing());
		// Only a finishing screen is torn down, so onDestroy runs as it would after a real finish.
		c.pause().stop().destroy();
	}
}
