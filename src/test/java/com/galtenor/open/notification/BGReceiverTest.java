/*
 * Sends broadcasts to the application under Robolectric and checks what the receiver does: the
 * services it starts, the crash preferences it writes, the process kill and a log line. USE_LEBIAN
 * is set before each test and cleared after it; the connectivity test shows that the version check
 * needs it.
 */
package com.galtenor.open.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BGReceiverTest {
	private static final String CHECK = "com.galtenor.open.action.gameverchk";
	private Application app;

	@Before
	public void on() {
		app = RuntimeEnvironment.getApplication();
		System.setProperty("USE_LEBIAN", "true");
	}

	@After
	public void off() {
		System.clearProperty("USE_LEBIAN");
	}

	/**
	 * Idling the main looper delivers the broadcast; the next started service, or null, is taken
	 * from the queue.
	 */
	private Intent send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void connectivitySchedulesTheVersionCheckWhenOn() {
		System.clearProperty("USE_LEBIAN");
		send(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Even after ten seconds, nothing is started while the property is absent.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedService());

		System.setProperty("USE_LEBIAN", "true");
		// With the property set, nothing starts at once; the check service, flagged checkPeriod,
		// comes only after the delayed run below.
		assertNull(send(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(CHECK, check.getAction());
		assertTrue(check.getBooleanExtra("checkPeriod", false));
	}

	@Test
	public void appStateUpdatesTheCrashPrefs() {
		SharedPreferences sp = app.getSharedPreferences("excl_lb_crash", Context.MODE_PRIVATE);
		// State 2 with an apk path records success in the crash prefs and starts the check service
		// with the check flag.
		Intent check = send(new Intent("com.galtenor.open.action.appstate").putExtra("state", 2).putExtra("apk", "/g.jar"));
		assertTrue(sp.getBoolean("success", false));
		assertTrue(check.getBooleanExtra("check", false));

		send(new Intent("com.galtenor.open.action.appstate").putExtra("state", 1).putExtra("error", 1));
		assertEquals(1, sp.getInt("unsupported", 0));
		// State 1 with error 1 counts one unsupported run and kills this process, which
		// ShadowProcess records instead of ending the test.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void queryUpdateAndStartReachTheSdk() {
		app.getSharedPreferences("excl_lb_gameInfo", Context.MODE_PRIVATE).edit().putBoolean("queryUpdating", true).commit();
		Intent query = new Intent("com.galtenor.open.action.queryUpdate");
		// With queryUpdating already true, the first request starts nothing and the second starts
		// the check with queryUpdate.
		assertNull(send(query));
		Intent check = send(query);
		assertEquals(CHECK, check.getAction());
		assertTrue(check.getBooleanExtra("queryUpdate", false));

		send(new Intent("com.galtenor.open.action.sg").putExtra("apk_path", "/g.jar"));
		// The start action is expected to log startApp with the path under the GameSdk tag.
		assertEquals("startApp /g.jar", ShadowLog.getLogsForTag("GameSdk").get(0).msg);
	}
}
