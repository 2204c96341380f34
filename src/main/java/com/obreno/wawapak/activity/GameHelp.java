/*
 * Static helpers shared by the client's screens. Every dialog request ends in show, which displays
 * the dialog at once in landscape and otherwise parks it in dialogQueue for GameActivity to show
 * later, so callers never check orientation themselves. Settings live in the default
 * SharedPreferences: gameSetting edits them and then calls loadSetting so the cached autoLogon
 * flag follows. Phone queries, file storage, the charge screen and the full-screen dialog all go
 * through WaWaSystem.getActivity(), so a current activity must have been set first.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.scene.WaWaSystem;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The client's helpers: its dialogs, settings, files, rich text, frame animations and the phone's state. */
public class GameHelp {
	/** Dialogs asked for while the screen was not landscape; GameActivity shows them once it is. */
	public static final List<Dialog> dialogQueue = new ArrayList<Dialog>();
	/** The setting "log on at start" (see MainMenuActivity). */
	public static boolean autoLogon;
	/** The game the player last entered. */
	public static int gameID;
	/** The player's show picture, as the server sent it. */
	public static Bitmap washow;

	/**
	 * Preference keys. gameSetting writes both and loadSetting reads only AUTO_LOGON, so their
	 * defaults (true for the password, false for logon) must stay the same in both places.
	 */
	private static final String SAVE_PASS = "savepass", AUTO_LOGON = "autoLogon";
	/** "[meta fontColor="0xRRGGBB" /]" colours the text after it; "0x0" ends the colour. */
	private static final Pattern META = Pattern.compile("\\[meta fontColor=\"0x([0-9a-fA-F]+)\" /\\]");
	/**
	 * Created on the first acquireWakeLock and reused after that, so repeated acquire and release
	 * calls act on one lock; the isHeld checks keep a release from running without a matching
	 * acquire.
	 */
	private static PowerManager.WakeLock wakeLock;

	/** Shows a CommonDialog of the type, with its tips and its object (a Runnable, a ChargeMenu, a Bundle...). */
	public static void matchDialog(Activity context, int type, String tips, Object object) {
		// Like every overload here, this ends in show, so nothing is displayed while the given
		// activity is in portrait.
		show(context, new CommonDialog(context, type, tips, object));
	}

	/** The double confirm dialog (333), which opens a dialog of the second type on yes. */
	public static void matchDialog(Activity context, int type, String tips, Object object, int secondType) {
		show(context, new CommonDialog(context, type, tips, object, secondType));
	}

	/** A message with an OK button. */
	public static void basicDialog(Activity context, String tips) {
		// Passes a null title to CommonDialog's constructor that takes a title.
		basicDialog(context, CommonDialog.TYPE_INFO, tips, null);
	}

	public static void basicDialog(Activity context, int type, String tips, String title) {
		show(context, new CommonDialog(context, type, tips, null, title));
	}

	private static void show(Activity context, Dialog dialog) {
		// The check reads the given activity's configuration, not WaWaSystem's current one. In
		// portrait the dialog is only queued and stays hidden until something drains dialogQueue.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dialog.show();
		} else {
			dialogQueue.add(dialog);
		}
	}

	/** Shows a view as a full-screen dialog. */
	public static Dialog displayBigDialog(View view) {
		// Built on WaWaSystem's current activity rather than a caller's, and shown whatever the
		// orientation; the dialog is returned so the caller can dismiss it.
		Dialog dialog = new Dialog(WaWaSystem.getActivity(), R.style.Dialog_Fullscreen);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/** Asks whether to leave the game (dialog 22). */
	public static void exitGame(Activity context) {
		matchDialog(context, 22, "确定要退出游戏吗？", null);
	}

	/** Leaves the screen, logging out. */
	public static void quit(Activity context) {
		// The logout goes out before finish, while the screen still exists.
		WaWaSystem.sendLogout();
		context.finish();
	}

	/** Opens the charge centre. */
	public static void showCharge() {
		Activity a = WaWaSystem.getActivity();
		a.startActivity(new Intent(a, ChargeCenterActivity.class));
	}

	/** Asks for a player's information (request 29); the hall shows the reply. */
	public static void personInfo(Activity context, int userId) {
		// The context is unused. The request carries the last gameID, so it reflects the game most
		// recently entered.
		AllMessage.sendRequestInfo(userId, 29, gameID, 0);
	}

	/** The settings dialog: keep the password, log on at start. */
	public static void gameSetting(final Activity context, int type) {
		final SharedPreferences s = getSetting(context);
		// One array holds both ticks: index 0 is the saved password and index 1 is autoLogon, in
		// the order of the items below. The listener updates it and OK writes it, so closing the
		// dialog any other way discards the changes.
		final boolean[] on = { s.getBoolean(SAVE_PASS, true), s.getBoolean(AUTO_LOGON, false) };
		new AlertDialog.Builder(context).setTitle("设置")
				.setMultiChoiceItems(new String[] { "记住密码", "自动登录" }, on,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface d, int which, boolean checked) {
								on[which] = checked;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// commit writes synchronously before loadSetting reads the value back, so
						// autoLogon already holds the new tick.
						s.edit().putBoolean(SAVE_PASS, on[0]).putBoolean(AUTO_LOGON, on[1]).commit();
						loadSetting(context);
					}
				}).show();
	}

	public static SharedPreferences getSetting(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void loadSetting(Context context) {
		autoLogon = getSetting(context).getBoolean(AUTO_LOGON, false);
	}

	/** How many accounts this device keeps (see MainMenuActivity.saveAccount). */
	public static int getRegister(Context context) {
		// Accounts are kept as id and password pairs, so the count is half the array's length; for
		// example, six entries give 3. The context is unused.
		return MainMenuActivity.getAccount().length / 2;
	}

	/** Disables the view for a while, against repeated clicks. */
	public static void setClickDelay(final View view, long millis) {
		// The view is disabled at once and re-enabled by a message posted to it, so a second tap
		// within millis is ignored.
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, millis);
	}

	public static void setVisiblity(View view, boolean visible) {
		// Hidden views use GONE, so they also give up their layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void setWashow(Bitmap bitmap) {
		washow = bitmap;
	}

	/** Keeps the screen on while a game screen is in front. */
	public static void acquireWakeLock(Activity context) {
		if (wakeLock == null) {
			// Built from the application context so the lock does not hold on to one activity. The
			// screen-bright level keeps the display lit, not only the CPU.
			wakeLock = ((PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wawa:game");
		}
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/** Plays the frames, each for the given time, over and over as the view's background. */
	public static AnimationDrawable getFrameAnimation(View view, Drawable[] frames, int millis) {
		AnimationDrawable animation = new AnimationDrawable();
		// Every frame gets the same duration; an empty array gives a drawable with no frames.
		for (Drawable d : frames) {
			animation.addFrame(d, millis);
		}
		// The animation loops and is attached as the background, but the caller still has to start
		// the returned drawable.
		animation.setOneShot(false);
		view.setBackgroundDrawable(animation);
		return animation;
	}

	/** Text with colours, given as [meta fontColor] marks or as html font tags, and line breaks. */
	public static CharSequence getRichString(String text) {
		// A null input gives an empty string, never null.
		if (text == null) {
			return "";
		}
		StringBuilder html = new StringBuilder();
		Matcher m = META.matcher(text);
		// last marks where the plain text not yet copied begins; open tells whether a font tag is
		// still unclosed.
		int last = 0;
		boolean open = false;
		while (m.find()) {
			// Text before the mark is copied and any open colour is closed first, so font tags
			// never nest. The text is not escaped, which is why html font tags already in it pass
			// straight through.
			html.append(text, last, m.start());
			if (open) {
				html.append("</font>");
			}
			// The hex digits become the colour; for example, 0xFF0000 yields <font
			// color='#FF0000'>, and a value of zero only closes the previous colour. Only the low
			// 24 bits are kept, so an alpha byte is dropped.
			int color = (int) Long.parseLong(m.group(1), 16);
			open = color != 0;
			if (open) {
				html.append(String.format("<font color='#%06X'>", color & 0xFFFFFF));
			}
			last = m.end();
		}
		// The tail after the last mark is copied and a colour still open is closed. Newlines
		// become <br> only after building, because Html.fromHtml treats raw line breaks as spaces.
		html.append(text.substring(last)).append(open ? "</font>" : "");
		return Html.fromHtml(html.toString().replace("\n", "<br>"));
	}

	/** Whether a SIM card is ready. */
	public static boolean getSimCardState() {
		return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** The subscriber id (IMSI) of the SIM card, "" when there is none or it may not be read. */
	public static String getIdCode() {
		try {
			// The read may throw a SecurityException without the phone permission; that and a null
			// id both come back as an empty string.
			String id = telephony().getSubscriberId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) WaWaSystem.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** An object kept in the client's files, or null. */
	public static Object getObjectFromFile(String name) {
		// Any failure, such as a missing file or a changed class, yields null, so callers cannot
		// tell an absent object from an unreadable one.
		try (ObjectInputStream in = new ObjectInputStream(WaWaSystem.getActivity().openFileInput(name))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveObjectToFile(Object object, String name) {
		// MODE_PRIVATE replaces an existing file of that name. Failures are only printed, so the
		// caller gets no sign that the save did not happen.
		try (ObjectOutputStream out = new ObjectOutputStream(
				WaWaSystem.getActivity().openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
