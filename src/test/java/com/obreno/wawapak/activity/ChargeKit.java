/*
 * Tests use these calls in order: reset, then logon (which keeps the hall intent), then centre
 * (which keeps the centre's controller for resume), then pick, tap, click and the dialog readers.
 * Every wait goes through until, which advances the main looper 10 ms at a time and sleeps 10 ms
 * of real time between checks, so work outside the looper gets time too. The two statics carry
 * state between those calls within one test.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.member.MemberManager;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import start.StandIns;

/** Steps the charge and member tests share: a player logged on to the stand-in server, the charge centre, clicks and waits. */
public class ChargeKit {
	/**
	 * Set only by centre(), so resume() needs centre() first or it dereferences null.
	 */
	private static ActivityController<ChargeCenterActivity> centre;
	/**
	 * Set by logon() and read by hall(), which always calls logon() first.
	 */
	private static Intent hall;

	/** Starts the stand-ins and clears what an earlier test left in the client's statics. */
	public static void reset() throws Exception {
		StandIns.start();
		// Communication is stopped, then every static the charge screens read goes back to its
		// starting value.
		WaWaSystem.stopCommunication();
		WaWaSystem.sysUser = null;
		WaWaSystem.mainhandler = null;
		WaWaSystem.lastSNSChargeTime = 0;
		ChargeCenterActivity.menu = ChargeCenterActivity.chargingMenu = null;
		ChargeCenterActivity.flag = -1;
		ChargeMenu.MMInitFlag = false;
		MemberManager.setMemberIdentity(false);
		MemberManager.setMemberPeriod(0);
	}

	/** A new player, registered and logged on by the main menu's fast enter; the main menu stays the current screen. */
	public static MainMenuActivity logon() throws Exception {
		MainMenuActivity m = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		hall = fastEnter(m);
		return m;
	}

	/** The main menu's fast enter brings a new player (or the returning one) into the hall: the hall's intent. */
	public static Intent fastEnter(MainMenuActivity m) throws Exception {
		m.findViewById(R.id.main_menu_fast_enter).performClick();
		// Intents of other classes started along the way are popped and dropped.
		return started(m, HallActivity.class);
	}

	/** A new player in the hall. */
	public static HallActivity hall() throws Exception {
		logon();
		return Robolectric.buildActivity(HallActivity.class, hall).setup().get();
	}

	/**
	 * The charge centre, opened by the yes of dialog 2 on the screen, with its first menu shown
	 * (and the logon's last reply, handed on from the main menu, taken).
	 */
	public static ChargeCenterActivity centre(Activity from) throws Exception {
		// Type 2 is the charge dialog; its yes starts the centre from the given screen.
		GameHelp.matchDialog(from, 2, "去充值", null);
		dialog().findViewById(R.id.ibtnYes).performClick();
		centre = Robolectric.buildActivity(ChargeCenterActivity.class, started(from, ChargeCenterActivity.class)).setup();
		until(() -> ChargeCenterActivity.menu != null && !WaWaSystem.isShowWait());
		int[] steps = { 0 };
		// This condition is true only on the 31st poll, about 310 ms more of looper time for the
		// logon's last reply.
		until(() -> ++steps[0] > 30);
		return centre.get();
	}

	/** Brings the charge centre back to the front, after a screen it started. */
	public static void resume() {
		centre.pause().resume();
	}

	/** Taps the grid's item of that name and waits for what it asked the server (a first level's item: its menu). */
	public static void pick(ChargeCenterActivity c, String name) throws Exception {
		ChargeMenu before = ChargeCenterActivity.menu;
		// Read before the tap, which changes the level. For a first-level item the wait also needs
		// menu to be a new object, so a tap that opens no menu times out.
		boolean first = c.level == ChargeCenterActivity.FIRSTLEVEL;
		tap(c, name);
		until(() -> !WaWaSystem.isShowWait() && (!first || ChargeCenterActivity.menu != before));
	}

	/** Taps the grid's item of that name. */
	public static void tap(ChargeCenterActivity c, String name) {
		int i = Arrays.asList(ChargeCenterActivity.menu.name).indexOf(name);
		// On a miss, the failure lists the menu's names; the item is clicked with its index as
		// both position and id.
		if (i < 0) fail(name + " not in " + Arrays.toString(ChargeCenterActivity.menu.name));
		((GridView) c.findViewById(R.id.gv_charge_center)).performItemClick(null, i, i);
	}

	/** The activity started from the screen, of that class. */
	public static Intent started(Activity a, Class<?> c) throws Exception {
		Intent[] found = new Intent[1];
		until(() -> {
			Intent i = shadowOf(a).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the main looper, its clock with the real one, until the condition holds, at most 5 s. */
	public static void until(BooleanSupplier done) throws Exception {
		until(done, 5000);
	}

	public static void until(BooleanSupplier done, long millis) throws Exception {
		// Runs millis / 10 rounds: 5000 gives 500 rounds of 10 ms looper time plus a 10 ms sleep,
		// about 10 s of real time at most. The condition is checked after each idle, never before
		// the first, and under 10 ms there are no rounds at all.
		for (long i = 0; i < millis / 10; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the latest dialog ("" when it has none). */
	public static String text() {
		TextView t = dialog() == null ? null : dialog().findViewById(R.id.textView);
		return t == null ? "" : t.getText().toString();
	}

	/** Clicks a view of the latest dialog. */
	public static void click(int id) {
		dialog().findViewById(id).performClick();
		// Runs what the click posted to the main looper before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
