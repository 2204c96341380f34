/*
 * Brings a newly registered player into a resumed HallActivity for the hall tests and offers the
 * looper helpers they share. logOn() clears the statics, fast enters from a fresh
 * MainMenuActivity, sets up the hall and waits for both room lists. It then runs the bean-shower
 * screen until it finishes, moving the two activities through pause, stop, restart and resume in
 * the order Android uses when one screen covers another. idle(), started() and dialog() are used
 * throughout HallJobsTest.
 */
package com.obreno.wawapak.hall;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.testanimation.AnimationActivity;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.ChargeKit;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.game.lord.chat.ChatInfoStore;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.scene.WaWaSystem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import start.StandIns;

/**
 * A new player in the hall, as the program gets there: the launcher's fast enter registers and
 * logs on against the stand-in server and starts the hall; the hall's first-login bean shower
 * runs and closes, and the hall comes back to the front.
 */
class HallRun {
	/**
	 * Drives the hall's lifecycle; the tests pause and resume it around the other screens they
	 * open.
	 */
	ActivityController<HallActivity> controller;
	HallActivity hall;
	/**
	 * Already finishing when logOn() returns.
	 */
	AnimationActivity shower;
	/**
	 * The last text read from the shower's total; it stays null if that view never appeared.
	 */
	String showerText;

	static HallRun logOn() throws Exception {
		StandIns.start();
		// The same statics as MainMenuActivityTest.reset() clears, plus the room info, the table's
		// activity and the chat history, so every hall test starts alike.
		WaWaSystem.stopCommunication();
		WaWaSystem.sysUser = null;
		WaWaSystem.mainhandler = null;
		WaWaSystem.canEnterBigRoom = WaWaSystem.gameRoomInfo = null;
		GameManager.mainActivity = null;
		ChatInfoStore.GetChatHistory().clear();
		HallRun run = new HallRun();
		run.controller = Robolectric.buildActivity(HallActivity.class,
				ChargeKit.fastEnter(Robolectric.buildActivity(MainMenuActivity.class).setup().get()));
		run.hall = run.controller.setup().get();
		// the room lists come before the shower starts, as on a phone: the clock stands still meanwhile
		for (int i = 0; i < 500 && (loading(run.hall, R.id.happy_room_1) || loading(run.hall, R.id.laizi_room_1)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		ActivityController<AnimationActivity> shower = Robolectric.buildActivity(AnimationActivity.class,
				started(run.hall, AnimationActivity.class));
		// The hall is paused and stopped before the shower is set up, as when a new screen covers
		// it.
		run.controller.pause().stop();
		run.shower = shower.setup().get();
		// Up to 1000 rounds of 10 ms of looper time, about 10 s; the total is read every round
		// because its text changes while the shower runs, and the last value is kept.
		for (int i = 0; i < 1000 && !run.shower.isFinishing(); i++) {
			idle(10);
			TextView total = (TextView) run.shower.findViewById(R.id.gold_final_txt_wadou);
			if (total != null) {
				run.showerText = total.getText().toString();
			}
		}
		shower.pause();
		// The hall is back in front before the shower is stopped and destroyed, then gets 1 s for
		// its pending replies.
		run.controller.restart().resume();
		shower.stop().destroy();
		idle(1000);
		return run;
	}

	private static boolean loading(HallActivity hall, int slot) {
		// A visible progress bar means that slot's room list has not arrived yet.
		return hall.findViewById(slot).findViewById(R.id.progress_hall_room).getVisibility() == View.VISIBLE;
	}

	/** Runs the main looper for a while, its clock with it, while the client talks to the server. */
	static void idle(long ms) throws Exception {
		// Each round advances the looper clock 10 ms but sleeps only 2 ms of real time; idle(300),
		// for example, is 30 rounds, 300 ms of looper time and about 60 ms of real time.
		for (long t = 0; t < ms; t += 10) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(2);
		}
	}

	/** Waits for the activity to start a screen of the class; the screens it started before are passed over. */
	static Intent started(Activity activity, Class<?> screen) throws Exception {
		// Up to 300 rounds of idle(10), 3 s of looper time; each round drains the started-intent
		// queue, and every intent it passes over is gone, so asking for B after A loses a B that
		// was started before A.
		for (int i = 0; i < 300; i++) {
			idle(10);
			Intent next;
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
					return next;
				}
			}
		}
		// Given null, this assertion always fails with the message; the return after it is never
		// reached.
		assertNotNull(screen + " not started", null);
		return null;
	}

	/** The last dialog shown, while it shows. */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Unlike MainMenuActivityTest.latest(), a dialog that has been dismissed gives null.
		return d != null && d.isShowing() ? d : null;
	}
}
