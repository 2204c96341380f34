/*
 * Holds the client's global state in static fields, along with the static helpers that the screens
 * call. Screens register themselves through setContext, setActivity and show. Dialogs and server
 * replies use activity, while settings, strings and system services use context. A logon or
 * registration opens the TCP connection if none is open before AllMessage sends. execute handles
 * the replies that a screen passes on, and transferMessage reposts a message until mainhandler
 * belongs to another screen. Only one wait dialog shows at a time; the long wait is tracked on its
 * own, so ignoreWait leaves it up.
 */
package com.obreno.wawapak.scene;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.communication.TCPCommunication;
import com.obreno.wawapak.dialog.DialogHelper;
import com.obreno.wawapak.item.Node;
import com.obreno.wawapak.item.XPlayer;
import com.obreno.wawapak.member.ApplyMemberDialog;
import com.obreno.wawapak.member.MemberManager;
import com.obreno.wawapak.party3.Party3Util;
import com.obreno.wawapak.util.BytesReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The client's system: the current screen, its handler and context, the player, the server
 * connection, the wait dialogs, the server's replies that no screen takes, the build's settings
 * and the state the screens share.
 */
public class WaWaSystem {
	/** The current screen's handler; server messages go to it. */
	public static Handler mainhandler;
	/**
	 * The player record: int slot 0 is the id and object slot 7 the password, as saveSystemSetting
	 * and CMCCInterface read them.
	 */
	public static XPlayer sysUser;
	/**
	 * sendLogon and sendRegister set their own flag; a lost connection (execute case 3) clears
	 * both.
	 */
	public static boolean isLogoning;
	public static boolean isRegisting;
	public static boolean isLogining;
	/** The current screen as a context. */
	public static Activity mContext;

	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	/** The screen brightness of the system, restored when the game ends. */
	public static int systemBrightness;
	public static boolean mustStopMusic;

	/** How the last logon was made: 0 a typed password, 1 the saved one. */
	public static int enterType;
	/** A newly registered player's first logon: no login award is asked for, the bean shower shows. */
	public static boolean showFirstTimeLoginInfo;
	/** Until the first logout after registering, the logout summary shows the beans the client knows. */
	public static boolean firstLoginAndOut;

	/** The version update the server offers: 1 in the hall, 2 forced at logon. */
	public static int versionStatus;
	public static String downLoadUrl;
	public static String downDesc;
	public static String updateVersion;

	public static Dialog logonWaitDialog;
	public static Dialog currentDialog;

	/** The room the player enters, and the one the recommendation dialog offers. */
	public static Node gameRoomInfo;
	public static Node currentNode;
	public static Node canEnterBigRoom;
	public static List<List<Node>> allRoomDatas;
	public static int LiminationZoneID;
	public static int[] GameIds;
	public static int[][] GamePlayTypes;
	public static int GAME_MODULEID;
	public static int GAME_LANGUAGE;

	public static int LogonDayCount;
	/**
	 * Five award amounts, rising by 200 from 200 to 1000.
	 */
	public static int[] dayAwrads = { 200, 400, 600, 800, 1000 };
	public static int beanAwardCount;
	public static int extraAwardBean;
	public static boolean isPlayedGame;
	public static boolean pressEnter;
	public static boolean recommendBestRoom;
	public static boolean matchGameRoom;
	public static boolean CanContinue;
	public static boolean ClickHallArawd;
	public static boolean isMineInfo;

	/** Charge flow flags: the hall's fast charge, the game's charge offers and the alipay dialogs. */
	public static boolean ChargeFastForHall;
	public static boolean AfterChargeFastForHall;
	public static boolean GameOverForCharge;
	public static ChargeMenu tempMenuForChargeFast;
	public static boolean chargeFor5After;
	public static boolean isForCharge5SendSMS;
	public static String[] jinNangDesc;
	public static boolean chargeErrorForAlipay;
	public static boolean ChargeForAlpayDialog;
	public static boolean ChargeForAlpayContinue;
	public static boolean ChargeisShowWaitDialog;
	public static boolean ChargeAlpayCancel;
	/** When the last charge SMS was sent. */
	public static long lastSNSChargeTime;

	/** China Mobile's logon by SMS: on (1), its "port,content", and its tip. */
	public static int JDLogon;
	public static String JDLogonData;
	public static String jDLogonDecsString;
	/** The region's portal values. */
	public static String broswerver;

	/**
	 * Keys of the saved id and password in GameHelp.getSetting, which init, saveSystemSetting and
	 * getUserPwd share.
	 */
	private static final String KEY_USER_ID = "sys_user_id", KEY_USER_PWD = "sys_user_pwd";
	/**
	 * transfer retries every 100 ms up to 50 times, so a message waits about 5 s for a new main
	 * handler.
	 */
	private static final long TRANSFER_DELAY = 100;
	private static final int TRANSFER_TRIES = 50;

	private static WaWaSystem instance;
	/**
	 * context serves resources, settings and system services; activity owns dialogs and browser
	 * intents. They are set separately, by setContext and by setActivity or show.
	 */
	private static Context context;
	private static AbstractCommunication communication;
	private static Activity activity;
	private static Activity lastActivity;
	private static Dialog waitDialog;
	private static Dialog longWaitDialog;
	private static int op;
	private static int sp;

	public static WaWaSystem getInstance() {
		if (instance == null) {
			instance = new WaWaSystem();
		}
		return instance;
	}

	/** Reads the device's values and the saved player (only its id: the password is asked for with getUserPwd). */
	public void init(Activity a) {
		// context is set first, since getPlatform, openCommunication and the other static helpers
		// read it.
		setContext(a);
		density = a.getResources().getDisplayMetrics().density;
		// 255 is used when the system has no brightness value.
		systemBrightness = Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		// Only the first init creates the player; a later init keeps the record of the player who
		// is logged on.
		if (sysUser == null) {
			sysUser = new XPlayer();
			// With no saved id, the id reads as 0.
			sysUser.setIntValue(0, GameHelp.getSetting(a).getInt(KEY_USER_ID, 0));
		}
	}

	/** Loads the game's settings. */
	public void start() {
		GameHelp.loadSetting(context);
	}

	/** Saves the player's id and password, for the next start. */
	public void saveSystemSetting() {
		// The id comes from slot 0 and the password from slot 7 of sysUser; commit writes them
		// under the keys that init and getUserPwd read.
		GameHelp.getSetting(context).edit().putInt(KEY_USER_ID, sysUser.getIntValue(0))
				.putString(KEY_USER_PWD, (String) sysUser.getObjectValue(7)).commit();
	}

	/** The saved player's password. */
	public static String getUserPwd() {
		// null when no password was saved.
		return GameHelp.getSetting(context).getString(KEY_USER_PWD, null);
	}

	public static void setContext(Context c) {
		context = c;
		// mContext changes only for an Activity; an application context updates context alone.
		if (c instanceof Activity) {
			mContext = (Activity) c;
		}
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity getLastActivity() {
		return lastActivity;
	}

	public static void setLastActivity(Activity a) {
		lastActivity = a;
	}

	/** Brings the screen to the front of the client: it becomes the current one, without a wait over it. */
	public static void show(Activity a) {
		// lastActivity and context stay as they are; only the current screen changes.
		activity = a;
		// A wait started before the switch is dismissed, so it does not stay over the new screen.
		ignoreWait();
	}

	/** The platform (channel) of the build. */
	public static String getPlatform() {
		return context.getString(com.example.unipay_sdk.R.style.upomp_lthj_right_arrows);
	}

	/** The region of the build ("hk" for Hong Kong). */
	public static String getRegion() {
		return context.getString(com.example.unipay_sdk.R.style.upomp_lthj_dialog_icon);
	}

	public static void setOP(int operator) {
		op = operator;
	}

	public static void setSP(int serviceProvider) {
		sp = serviceProvider;
	}

	public static int getSP() {
		return sp;
	}

	public static void setMustStopMusic(boolean mustStop) {
		mustStopMusic = mustStop;
	}

	public static boolean isNetworkConnected() {
		// getActiveNetworkInfo returns null with no network, which counts as not connected.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The device id, or null when the device does not give it. */
	public static String getIMEI() {
		try {
			// getDeviceId throws SecurityException, a RuntimeException, without the phone
			// permission; any RuntimeException gives null.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The time for the log. */
	public static String getCurrentTime() {
		// e.g. 14:03:07.042 followed by a space, so a log line can follow it directly.
		return new SimpleDateFormat("HH:mm:ss.SSS ").format(new Date());
	}

	/** The player's level in a game's play type; the server sends no levels, so there is none. */
	public static String getPayerLevel(int gameId, int playType) {
		return null;
	}

	public static AbstractCommunication getCommunication() {
		return communication;
	}

	/** Connects to the server named by the setting R.string.game_server ("host:port"). */
	public static void openCommunication() {
		// The old connection is stopped first, so only one TCPCommunication exists at a time.
		stopCommunication();
		communication = new TCPCommunication(context.getString(R.string.game_server));
	}

	public static void stopCommunication() {
		if (communication != null) {
			communication.stop();
			communication = null;
		}
	}

	public static void sendLogon(String user, String pwd, int enterType) {
		// The flag is set before connecting, so a connection failure (execute case 3) can clear
		// it.
		isLogoning = true;
		// An open connection is reused; a new one is made only when there is none.
		if (communication == null) {
			openCommunication();
		}
		AllMessage.sendLogon(user, pwd, enterType);
	}

	/** Registers a new player; the logon that follows is the player's first. */
	public static void sendRegister(String pwd, String nickName, int gender, String mobile) {
		isRegisting = true;
		// Both first-login flags are set at registration, before the server answers.
		showFirstTimeLoginInfo = true;
		firstLoginAndOut = true;
		if (communication == null) {
			openCommunication();
		}
		AllMessage.sendRegister(pwd, nickName, gender, mobile);
	}

	/** Logs out; the summary the server answers with shows for a logout sent in the last 10 s. */
	public static void sendLogout() {
		// The time is stored before the logout is sent, so the server's summary cannot arrive
		// before it.
		MainMenuActivity.sendLogonOutTime = System.currentTimeMillis();
		AllMessage.sendLogout();
	}

	/** Shows the wait dialog: the text and its tail (by default "please wait"). */
	public static Dialog showWait(Context ctx, String text, String tail) {
		return showWait(ctx, text, tail, false);
	}

	public static Dialog showWait(Context ctx, String text, String tail, boolean cancelable) {
		// The previous wait is dismissed first, so at most one wait dialog is tracked.
		ignoreWait();
		waitDialog = waitDialog(ctx, text, tail, cancelable);
		return waitDialog;
	}

	public static boolean isShowWait() {
		// A wait that was dismissed, or never shown, reads as false.
		return waitDialog != null && waitDialog.isShowing();
	}

	public static void ignoreWait() {
		if (waitDialog != null) {
			// Clearing the field means a second call does nothing.
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/** A wait of its own that only ignoreLongWait closes. */
	public static void showLongWait(Context ctx, String text, String tail) {
		ignoreLongWait();
		longWaitDialog = waitDialog(ctx, text, tail, false);
	}

	public static void ignoreLongWait() {
		if (longWaitDialog != null) {
			longWaitDialog.dismiss();
			longWaitDialog = null;
		}
	}

	private static Dialog waitDialog(Context ctx, String text, String tail, boolean cancelable) {
		ProgressDialog d = new ProgressDialog(ctx);
		// A null text shows only the tail, and a null tail uses R.string.ID_SystemManager_0; e.g.
		// text "Logging on" with a null tail shows that text followed by the default tail.
		d.setMessage((text == null ? "" : text) + (tail == null ? ctx.getString(R.string.ID_SystemManager_0) : tail));
		d.setCancelable(cancelable);
		d.show();
		return d;
	}

	/** A dialog's soft key: the wait's (-1) closes it, so that a dialog that opens takes its place. */
	public static void softKeyAction(int dialogType, boolean left, Object data) {
		// Other dialog types do nothing here.
		if (dialogType == -1) {
			ignoreWait();
		}
	}

	/**
	 * A generic reply (result 1 done, 0 not, with the reason) to a request no screen handles: the
	 * wait ends and a failure's reason shows. Returns whether it showed.
	 */
	public static boolean generic(int headType, int result, String data, int reasonType) {
		// Every generic reply ends the wait, whatever its result.
		ignoreWait();
		// Only a failure with a reason shows a dialog. A success, or a failure with null data,
		// returns false, so the caller can respond in its own way.
		if (result == 0 && data != null) {
			GameHelp.basicDialog(activity, data);
			return true;
		}
		return false;
	}

	/** The server's messages that the current screen leaves; returns whether one was handled. */
	public static boolean execute(int what, BytesReader reader) {
		// Rewinds the reader, so a message the screen has already read is read again from its
		// first byte.
		reader.reset();
		switch (what) {
		case 0:
			// The body is a 3-byte head type, 4 skipped bytes, the result byte, the reason string
			// and a short reason type. Java evaluates arguments left to right, so readShort runs
			// after readUTF.
			int headType = reader.readInt3();
			reader.skip(4);
			int result = reader.readByte();
			String data = reader.readUTF();
			return generic(headType, result, data, reader.readShort());
		case 3: // the connection failed or was lost: the dialog offers to log on again
			ignoreWait();
			// The connection is dropped and both flags are cleared, so the next sendLogon opens a
			// new connection.
			stopCommunication();
			isLogoning = false;
			isRegisting = false;
			GameHelp.matchDialog(activity, 4, reader.readUTF(), null);
			return true;
		case 0x640112: // a charge order: the charge goes on with the payment of the item's charge type
			// An int and a byte come before the order text; Party3Util routes the order by the
			// flag that ChargeManager.order stored.
			reader.readInt();
			reader.readByte();
			Party3Util.handle640112(ChargeCenterActivity.flag, reader.readUTF());
			return true;
		case 0x640106: // a card charge's result, to the card form (see ChargeCenterActivity.inflateShenZhouXingString)
			// After 4 skipped bytes, a result byte of 0 is a failure and any other value a
			// success.
			reader.skip(4);
			ignoreWait();
			GameHelp.basicDialog(activity, context.getString(reader.readByte() == 0 ? R.string.charge_fail : R.string.charge_success));
			return true;
		case 0x640115: // the menu of the hall's fast charge: its first item is offered
			// Only a menu the hall asked for is taken; otherwise false leaves the message
			// unhandled.
			if (!ChargeFastForHall) {
				return false;
			}
			// The flag is cleared before the dialog opens, so a second menu reply is not shown
			// again.
			ChargeFastForHall = false;
			ignoreWait();
			tempMenuForChargeFast = readFirstItem(reader);
			if (tempMenuForChargeFast != null) {
				// Dialog type 2, showing the item's first tip.
				new DialogHelper().showChargeBeanDialog(activity, 2, tempMenuForChargeFast.tips[0],
						tempMenuForChargeFast);
			}
			return true;
		case 0x640122: // the member's charge menu, asked for by applying for membership
			// The result is stored even when it is null, which replaces any older member menu.
			MemberManager.buyMemberMenu = readFirstItem(reader);
			if (MemberManager.buyMemberMenu != null) {
				new ApplyMemberDialog(activity, MemberManager.buyMemberMenu).showDialog();
			}
			return true;
		}
		return false;
	}

	/** The first item of a charge menu reply, as the charge centre reads it, or null. */
	private static ChargeMenu readFirstItem(BytesReader r) {
		ChargeMenu m = ChargeCenterActivity.inflateChargeMenu(r);
		// An empty menu (count 0) gives null, which both callers check before showing a dialog.
		return m.count == 0 ? null : ChargeCenterActivity.chargeMenuBuilder(m, 0);
	}

	/**
	 * Hands a message that came to a screen which is no longer current on to the screen that
	 * takes its place, once that one's handler is the main handler (tried for 5 s). When no other
	 * screen takes over, the message goes back to its own screen, which keeps it until it is current.
	 */
	public static void transferMessage(Message msg) {
		// Message.obtain copies the message, because the looper recycles the original once it has
		// been dispatched.
		transfer(Message.obtain(msg), TRANSFER_TRIES);
	}

	private static void transfer(final Message msg, final int tries) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Handler h = mainhandler;
				// A main handler other than the message's target gets the message at once. If
				// mainhandler is still the old screen's, the step is retried. At tries 0 (about 5
				// s) the message goes to whatever mainhandler is, even its own screen. If
				// mainhandler is null at that point, the message is dropped.
				if (h != null && (h != msg.getTarget() || tries == 0)) {
					msg.setTarget(h);
					msg.sendToTarget();
				} else if (tries > 0) {
					transfer(msg, tries - 1);
				}
			}
		}, TRANSFER_DELAY);
	}

	/** Opens a WAP page in the browser. */
	public static void openWapExplorer(String url, String title) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			LogWawa.e("no browser for " + url);
		}
	}

	public static String getUserPageURL(int page) {
		// The URL template gets the page and then the player's id, in that order.
		return context.getString(R.string.user_page_url, page, sysUser.getIntValue(0));
	}

	public static String getActivityPageURL(int matchId) {
		return context.getString(R.string.activity_page_url, matchId, sysUser.getIntValue(0));
	}

	/**
	 * Downloads an application with the system's download manager; when it is done, the download
	 * tip of the main menu stops and the installer opens.
	 */
	public static void downApplication(String url, String fileName) {
		// The application context registers the receiver, so the download does not depend on the
		// screen that started it.
		final Context app = context.getApplicationContext();
		final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The file is saved under the app's external Downloads directory with the APK MIME type,
		// which the installer intent reuses.
		final long id = dm.enqueue(new DownloadManager.Request(Uri.parse(url))
				.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, fileName)
				.setMimeType("application/vnd.android.package-archive"));
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The broadcast fires for every download; other ids are ignored.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
					return;
				}
				// The receiver is unregistered after its own download, so it acts only once.
				app.unregisterReceiver(this);
				MainMenuActivity.isDownloading = false;
				// null when the download failed; the installer then does not open, but the
				// download tip has already stopped.
				Uri apk = dm.getUriForDownloadedFile(id);
				if (apk != null) {
					app.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, dm.getMimeTypeForDownloadedFile(id))
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
				}
			}
		};
		IntentFilter done = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// RECEIVER_EXPORTED exists from API 33; the download manager sends the broadcast from
		// outside the app, so the receiver is exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(receiver, done, Context.RECEIVER_EXPORTED);
		} else {
			app.registerReceiver(receiver, done);
		}
	}

	/**
	 * Offers the version update: its yes downloads the new version. A forced update (after which
	 * the client does not go on) downloads by either button; otherwise the close button skips it.
	 */
	public static void showVersionUpdateDialog(String desc, String version, boolean force) {
		// e.g. version 2.1 with desc "fixes" gives the new-version prefix, 2.1, a newline and
		// "fixes"; the file is then named 2.1.apk.
		String text = "发现新版本" + version + (desc == null ? "" : "\n" + desc);
		final String file = version + ".apk";
		// downLoadUrl is read when the button is pressed, not when the dialog is built.
		GameHelp.matchDialog(activity, force ? CommonDialog.TYPE_BTN_BOTH_RUNNABLE : CommonDialog.TYPE_BTN_YES_RUNNABLE,
				text, new Runnable() {
					@Override
					public void run() {
						downApplication(downLoadUrl, file);
					}
				});
	}

	/** Whether an SMS or CMCC charge item carries the number and the command of its SMS. */
	public static boolean handleChargeItem(ChargeMenu menu) {
		// Only index 0 is checked, the entry that sendSms uses.
		return menu.sendTo[0] != null && menu.command[0] != null;
	}

	/** Sends the SMS of an SMS charge (the menu's first number and command) and shows the result. */
	public static void sendSms(ChargeMenu menu) {
		// The time is stored before the SMS is sent.
		lastSNSChargeTime = System.currentTimeMillis();
		HKAuth.sendSMSMessage(menu.sendTo[0], menu.command[0]);
	}

	/** The direct charge dialog of the menu's item. */
	public static void showFullDialog(ChargeMenu menu) {
		// Dialog type 20 shows the item's first tip and carries the menu.
		GameHelp.matchDialog(activity, 20, menu.tips[0], menu);
	}
}
