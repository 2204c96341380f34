/*
 * Drives MainMenuActivity under Robolectric against the server that StandIns.start() brings up. It
 * covers the launch state, the no-network prompt, fast enter with its registration and later
 * re-logon, the logon dialog's checks, help and exit, the download button, updates announced by
 * the server and the logout summary. Every test begins and ends with reset(), which clears the
 * static state kept in WaWaSystem and MainMenuActivity. Work finished off the main thread is
 * awaited with until(), and ChargeKit's fastEnter and started carry a menu on to the hall.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obreno.wawapak.activity.ChargeKit.fastEnter;
import static com.obreno.wawapak.activity.ChargeKit.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import start.StandIns;

/** The start, the main menu's buttons and logons against the stand-in server, updates and the logout summary. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuActivityTest {
	/**
	 * The launcher broadcast action for adding a home-screen shortcut; shortcuts() counts how
	 * often the application has sent it.
	 */
	private static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Before
	public void setUp() throws Exception {
		// The server is started before every test, and reset() then clears whatever an earlier
		// test left in the shared statics.
		StandIns.start();
		reset();
	}

	@After
	public void tearDown() {
		// The update and offered-update tests set this property; clearing it keeps later logons
		// from being told to update.
		System.clearProperty("gameserver.update");
		reset();
	}

	/**
	 * These statics outlive a single test, so each one goes back to its starting value: no user,
	 * no handler, no logon or registration in progress, no version status and no download running.
	 */
	private static void reset() {
		WaWaSystem.stopCommunication();
		WaWaSystem.sysUser = null;
		WaWaSystem.mainhandler = null;
		WaWaSystem.isLogoning = WaWaSystem.isRegisting = false;
		WaWaSystem.versionStatus = 0;
		WaWaSystem.updateVersion = null;
		MainMenuActivity.isDownloading = false;
		MainMenuActivity.sendLogonOutTime = 0;
	}

	/** Lets the main looper run (its clock too) until the condition holds, for at most 5 s. */
	static boolean until(BooleanSupplier condition) throws InterruptedException {
		// Each round advances the main looper and its clock by 10 ms, then sleeps 10 ms of real
		// time so other threads can progress; 500 rounds make about 5 s. The last check is
		// returned, so a timeout reaches the caller's assertTrue as false.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}

	static MainMenuActivity menu() {
		// setup() takes the activity through create, start, resume and visible, so the returned
		// menu is laid out and in front.
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	static Dialog latest() {
		// This can be a dialog that has already been dismissed, so text(latest()) may read a
		// closed dialog.
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d) {
		// A missing dialog or a dialog without R.id.textView gives an empty text instead of
		// throwing, so until() can poll before any dialog exists.
		TextView t = d == null ? null : d.findViewById(R.id.textView);
		return t == null ? "" : t.getText().toString();
	}

	static int shortcuts() {
		int n = 0;
		// Counts every matching broadcast the application has sent since the test started, not
		// only those from the latest menu.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += SHORTCUT.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startShowsTheMainMenuWithNotificationAndOneShortcut() throws Exception {
		LogWawa.i("debug line");
		// LogWawa.i must not reach the log under the "wawa" tag, which shows the debug switch is
		// off.
		assertTrue("the debug switch is off", ShadowLog.getLogsForTag("wawa").stream().noneMatch(l -> l.msg.equals("debug line")));
		assertEquals("cn", BitmapPaths.REGION);
		MainMenuActivity m = menu();
		for (int id : new int[] { R.id.main_menu_help, R.id.main_menu_fast_enter, R.id.main_menu_logon,
				R.id.main_menu_duoku, R.id.main_menu_findpwd_exit, R.id.main_menu_version_code }) {
			assertEquals(View.VISIBLE, m.findViewById(id).getVisibility());
		}
		NotificationManager nm = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(MainMenuActivity.NOTIFICATION_ID));
		// A width above zero shows that setup() laid the version code out, not merely that it is
		// visible.
		assertTrue("the version code shows", m.findViewById(R.id.main_menu_version_code).getWidth() > 0);
		assertEquals(1, shortcuts());
		// A second start builds another menu in the same application; the count stays at 1, so the
		// shortcut is only sent the first time.
		menu();
		assertEquals("the shortcut is made once", 1, shortcuts());
		assertNull(latest());
		assertFalse(WaWaSystem.isShowWait());
	}

	@Test
	public void startWithoutNetworkOffersTheSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the menu takes as having no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainMenuActivity m = menu();
		Dialog d = latest();
		assertEquals(m.getString(R.string.no_wifi_gprs), text(d));
		assertEquals("退出", ((TextView) d.findViewById(R.id.ibtnCancel)).getText());
		TextView settings = d.findViewById(R.id.ibtnYes);
		assertEquals("设置", settings.getText());
		// The yes button opens the wireless settings instead of closing the dialog.
		settings.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());
	}

	@Test
	public void fastEnterRegistersANewPlayerThenLogsOnTheReturningOne() throws Exception {
		MainMenuActivity m = menu();
		assertEquals("MainMenu", fastEnter(m).getStringExtra("from"));
		// Registration fills value 0 with a positive id and object 7 with a password of 6 to 9
		// characters.
		int id = WaWaSystem.sysUser.getIntValue(0);
		String password = (String) WaWaSystem.sysUser.getObjectValue(7);
		assertTrue(id > 0 && password.length() >= 6 && password.length() <= 9);
		Properties saved = new Properties();
		try (FileInputStream in = m.openFileInput("account.cfg")) {
			saved.load(in);
		}
		// The account is saved in the app's private file as "id,password"; for example, id 1234
		// with password abc123 is stored as "1234,abc123".
		assertEquals(id + "," + password, saved.getProperty("account"));
		assertTrue(WaWaSystem.sysUser.getIntValue(58) > 0);

		// the next start: only the saved id and password are known
		reset();
		MainMenuActivity again = menu();
		assertEquals(id, WaWaSystem.sysUser.getIntValue(0));
		assertNull(WaWaSystem.sysUser.getObjectValue(7));
		// while the Wi-Fi MAC address is still read, fast enter waits for it without holding the screen
		MainMenuActivity.isGetingMacAdr = true;
		new Thread(() -> {
			try { Thread.sleep(1000); } catch (InterruptedException e) { }
			MainMenuActivity.isGetingMacAdr = false;
		}).start();
		again.findViewById(R.id.main_menu_fast_enter).performClick();
		// While isGetingMacAdr stays true, the click opens no connection at once; the logon only
		// goes ahead after the thread clears the flag a second later.
		assertNull(WaWaSystem.getCommunication());
		started(again, HallActivity.class);
		assertEquals(id, WaWaSystem.sysUser.getIntValue(0));
		assertEquals(password, WaWaSystem.sysUser.getObjectValue(7));
	}

	@Test
	public void logonDialogChecksTheInputAndLogsOn() throws Exception {
		// Registers a player and keeps the credentials, then resets the statics so the next menu
		// behaves like a fresh start.
		fastEnter(menu());
		String id = String.valueOf(WaWaSystem.sysUser.getIntValue(0));
		String password = (String) WaWaSystem.sysUser.getObjectValue(7);
		reset();
		MainMenuActivity m = menu();
		m.findViewById(R.id.main_menu_logon).performClick();
		Dialog logon = latest();
		assertTrue(logon instanceof LogonDialog);
		assertEquals("the saved account is offered", id, LogonDialog.accountAutoComTV.getText().toString());
		View ok = logon.findViewById(R.id.sys_logon_ok);
		// An empty account is refused with the account message before anything is sent.
		LogonDialog.accountAutoComTV.setText("");
		ok.performClick();
		assertEquals(m.getString(R.string.label_account_info1), text(latest()));
		LogonDialog.accountAutoComTV.setText(id);
		// Five characters is under the 6 that registration hands out, so the password message
		// shows and no connection is opened.
		LogonDialog.passwordEidtText.setText("12345");
		ok.performClick();
		assertEquals(m.getString(R.string.label_passwd_info1), text(latest()));
		assertNull(WaWaSystem.getCommunication());

		// A wrong password does reach the server; its refusal shows as a dialog and the wait
		// indicator is cleared.
		LogonDialog.passwordEidtText.setText("wrong-" + password);
		ok.performClick();
		assertTrue(until(() -> text(latest()).equals("密码错误")));
		assertFalse(WaWaSystem.isShowWait());
		LogonDialog.passwordEidtText.setText(password);
		ok.performClick();
		started(m, HallActivity.class);
	}

	@Test
	public void helpAndExitByButtonAndBack() throws Exception {
		MainMenuActivity m = menu();
		m.findViewById(R.id.main_menu_help).performClick();
		Dialog help = latest();
		assertTrue(help instanceof HelpDialog && help.isShowing());
		help.findViewById(R.id.sys_help_close).performClick();
		assertFalse(help.isShowing());

		// The exit button and the back key both ask the same question.
		m.findViewById(R.id.main_menu_findpwd_exit).performClick();
		Dialog exit = latest();
		assertEquals("确定要退出游戏吗？", text(exit));
		exit.dismiss();
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back builds a new exit dialog instead of reusing the dismissed one.
		assertNotSame(exit, latest());
		assertEquals("确定要退出游戏吗？", text(latest()));
	}

	@Test
	public void duokuDownloadsTheAppWithABlinkingTip() throws Exception {
		// Threads that already exist are recorded so that only the thread this menu starts is
		// counted later.
		Set<Thread> before = blinkers();
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity m = c.get();
		View tip = m.findViewById(R.id.main_menu_download_tip);
		m.findViewById(R.id.main_menu_duoku).performClick();
		DownloadManager dm = (DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertTrue(until(() -> tip.getBackground() != null));
		Drawable first = tip.getBackground();
		// The background must change to a different non-null drawable, which shows the tip
		// alternating rather than set once.
		assertTrue("the tip blinks", until(() -> tip.getBackground() != first && tip.getBackground() != null));
		// A second click while the download runs enqueues nothing more.
		m.findViewById(R.id.main_menu_duoku).performClick();
		assertEquals("one download at a time", 1, shadowOf(dm).getRequestCount());
		// the tip's thread ends with the screen
		Set<Thread> mine = blinkers();
		mine.removeAll(before);
		assertEquals(1, mine.size());
		// Destroying the activity has to end the blinking thread; the join allows up to 2 s.
		c.pause().stop().destroy();
		Thread blinker = mine.iterator().next();
		blinker.join(2000);
		assertFalse(blinker.isAlive());
	}

	/** The threads running the main menu's blinking download tip. */
	private static Set<Thread> blinkers() {
		// A thread counts when any frame of its stack belongs to a nested or anonymous class of
		// MainMenuActivity; the set keeps each thread once however many frames match.
		Set<Thread> found = new HashSet<Thread>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(MainMenuActivity.class.getName() + "$")) found.add(t);
			}
		});
		return found;
	}

	@Test
	public void forcedUpdateStopsTheLogon() throws Exception {
		// With this value the test expects a forced update to version 9.0, which ends the logon
		// before the hall starts.
		System.setProperty("gameserver.update", "2,9.0");
		MainMenuActivity m = menu();
		m.findViewById(R.id.main_menu_fast_enter).performClick();
		assertTrue(until(() -> text(latest()).startsWith("发现新版本9.0")));
		assertNull(WaWaSystem.getCommunication());
		assertFalse("the update takes the wait's place", WaWaSystem.isShowWait());
		assertNull(shadowOf(m).getNextStartedActivity());
		// Even the close button starts the download when the update is forced.
		latest().findViewById(R.id.btnClose).performClick();
		DownloadManager dm = (DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("a forced update downloads by either button", 1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void offeredUpdateShowsInTheHall() throws Exception {
		// An offered update lets the logon finish; its dialog only appears once the hall is set
		// up.
		System.setProperty("gameserver.update", "1,9.1");
		Intent hall = fastEnter(menu());
		Robolectric.buildActivity(HallActivity.class, hall).setup();
		assertTrue(text(latest()).startsWith("发现新版本9.1"));
	}

	@Test
	public void logoutSummaryShowsAfterThisClientsLogout() throws Exception {
		Intent hallIntent = fastEnter(menu());
		HallActivity hall = Robolectric.buildActivity(HallActivity.class, hallIntent).setup().get();
		// Quitting the hall starts the menu again, and that menu is built from the intent the hall
		// sent.
		GameHelp.quit(hall);
		Robolectric.buildActivity(MainMenuActivity.class, started(hall, MainMenuActivity.class)).setup();
		// The menu built from the hall's intent shows the summary, then the connection is closed.
		assertTrue(until(() -> text(latest()).contains("本次游戏时长")));
		assertTrue(until(() -> WaWaSystem.getCommunication() == null));
	}
}
