/*
 * Runs the HK logon and charge flows against the HK portal and game server that StandIns starts.
 * Two shadows are used: one makes a single resource lookup answer hk, and the other gives
 * SmsManager.getDefault a subscription so that sending works. setUp clears WaWaSystem's static
 * user and handler, the portal's phone and the last SMS, then builds a fresh MainMenuActivity
 * whose hkAuth drives each test. Dialogs are found by their visible texts in ShadowDialog's list,
 * and waited for with until, which idles the main looper between short sleeps.
 */
package com.obreno.wawapak.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.hall.HallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import hkportal.HKPortal;
import start.StandIns;

/** The jobs of a build whose region is "hk": HKAuth's check and logon, its dialogs and SMS, the HK charge dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = { HKRegionTest.HkRegion.class, HKRegionTest.Sms.class })
public class HKRegionTest {
	/** The build setting of the region reads "hk". */
	@Implements(Resources.class)
	public static class HkRegion extends ShadowResources {
		@RealObject Resources real;

		@Implementation
		protected String getString(int id) {
			// Every other id goes to the real getString through the reflector, so only this one
			// lookup changes.
			return id == com.example.unipay_sdk.R.style.upomp_lthj_dialog_icon ? "hk"
					: reflector(Real.class, real).getString(id);
		}

		@ForType(Resources.class)
		interface Real {
			@Direct
			String getString(int id);
		}
	}

	/**
	 * Robolectric has no SMS service, which divideMessage asks for the default subscription: the
	 * default manager is the one of the phone's subscription 1.
	 */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		@Implementation
		protected static SmsManager getDefault() {
			return SmsManager.getSmsManagerForSubscriptionId(1);
		}
	}

	// Used by account: the first uid is 900001, then 900002 and so on, so no two calls give the
	// same uid while this class stays loaded.
	private static int next = 1;
	private ActivityController<MainMenuActivity> controller;
	private MainMenuActivity menu;
	private HKAuth auth;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		WaWaSystem.stopCommunication();
		WaWaSystem.sysUser = null;
		WaWaSystem.mainhandler = null;
		// A null phone leaves the portal with no phone for this device, which the activation test
		// depends on.
		HKPortal.setPhone(null);
		// Cleared here so that lastSms only sees messages sent during this test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		start();
	}

	private void start() {
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu = controller.get();
		// Tests call the HKAuth of the activity just built; after another start(), auth belongs to
		// the new activity.
		auth = menu.hkAuth;
	}

	private static void until(Callable<Boolean> done) throws Exception {
		// Runs up to 500 rounds of idling followed by a 10 ms sleep, about five seconds plus idle
		// time, before failing.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(10);
		}
		fail("not done");
	}

	private static List<String> texts(View v, List<String> out) {
		// Visibility is checked on each view alone, so a visible TextView inside an invisible
		// group is still collected.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The showing dialog whose text holds the words, or null. */
	private static Dialog showing(String words) {
		// Matching runs on the list's toString, in the form [a, b], so the words can also match
		// across two neighbouring texts joined by a comma.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && texts(d.getWindow().getDecorView(), new ArrayList<String>()).toString().contains(words)) return d;
		return null;
	}

	private static Dialog await(final String words) throws Exception {
		until(() -> showing(words) != null);
		return showing(words);
	}

	/** Whether a dialog with the words was shown at all (waits replace each other quickly). */
	private static boolean wasShown(String words) {
		// Dismissed dialogs stay in getShownDialogs, so this also finds a wait dialog that a later
		// one has already replaced.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (texts(d.getWindow().getDecorView(), new ArrayList<String>()).toString().contains(words)) return true;
		return false;
	}

	private static String account(String status) {
		// Example: the first call adds uid 900001 with password pw900001 and phone 85290000100
		// under the given status.
		String uid = String.valueOf(900000 + next++);
		HKPortal.addAccount(uid, "pw" + uid, "852" + uid + "00", status);
		return uid;
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void knownUserIsCheckedAndLogsOn() throws Exception {
		assertNotNull(auth);
		WaWaSystem.sendRegister("hkpass01", "hk", 0, null);
		// Any started activity ends the wait; the new id is then read from sysUser's int value 0.
		until(() -> shadowOf(menu).getNextStartedActivity() != null);
		String id = String.valueOf(WaWaSystem.sysUser.getIntValue(0));
		// Logging the new user out and rebuilding the activity makes the next check run as it
		// would for a returning player.
		WaWaSystem.stopCommunication();
		WaWaSystem.sysUser = null;
		start(); // a returning player
		HKPortal.addAccount(id, "hkpass01", "85261234567", "1.0");
		auth.executeAuthReq(id, "hkpass01");
		// getNextStartedActivity removes each intent it returns, so the loop skips earlier starts
		// and stops at the first one that names HallActivity.
		until(() -> {
			Intent i = shadowOf(menu).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(HallActivity.class.getName());
		});
		assertTrue(wasShown("蛙號" + id + "正在登錄"));
		assertEquals(id, String.valueOf(WaWaSystem.sysUser.getIntValue(0)));
		assertEquals("85261234567", GameHelp.getSetting(menu).getString("mdn", null));
	}

	@Test
	public void messageDialogOkAndCancel() throws Exception {
		// Status 1.2 gives a web order dialog whose close button shows an image; its OK opens the
		// subscribe page for this uid.
		String uid = account("1.2");
		auth.executeAuthReq(uid, "pw" + uid);
		Dialog d = await("網頁訂購");
		assertEquals(View.VISIBLE, d.findViewById(R.id.close).getVisibility());
		assertNotNull("the word on the button", ((ImageButton) d.findViewById(R.id.close)).getDrawable());
		d.findViewById(R.id.match).performClick();
		assertEquals("https://127.0.0.1:40509/openportal/subscribe.jsp?uid=" + uid,
				shadowOf(menu).getNextStartedActivity().getDataString());
		controller.pause().resume(); // back from the browser
		auth.executeAuthReq(uid, "pw" + uid);
		// A new check builds a new dialog, which is why the test requires it to differ from d;
		// closing that dialog goes on to logon.
		until(() -> showing("網頁訂購") != null && showing("網頁訂購") != d);
		showing("網頁訂購").findViewById(R.id.close).performClick();
		until(() -> wasShown("蛙號" + uid + "正在登錄"));
		// 2.x: OK alone, which leads nowhere
		String refused = account("2.1");
		auth.executeAuthReq(refused, "pw" + refused);
		Dialog r = await("帳號暫未能使用");
		assertEquals(View.GONE, r.findViewById(R.id.close).getVisibility());
		r.findViewById(R.id.match).performClick();
		// The sleep and the idle give a logon time to appear, so its absence shows that OK led
		// nowhere.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wasShown("蛙號" + refused));
	}

	@Test
	public void unpaidOrderOffersAgainOrExit() throws Exception {
		// Status 1.3 loops: order, then an unpaid notice, then a failure dialog whose OK runs the
		// whole check again and whose close ends it.
		String uid = account("1.3");
		auth.executeAuthReq(uid, "pw" + uid);
		await("請按確定訂購").findViewById(R.id.match).performClick();
		Dialog unpaid = await("訂購未完成");
		assertEquals(View.GONE, unpaid.findViewById(R.id.close).getVisibility());
		unpaid.findViewById(R.id.match).performClick();
		Dialog failed = await("註冊失敗");
		assertEquals(View.VISIBLE, failed.findViewById(R.id.close).getVisibility());
		failed.findViewById(R.id.match).performClick(); // again: the check runs anew
		Dialog again = await("請按確定訂購");
		again.findViewById(R.id.match).performClick();
		await("訂購未完成").findViewById(R.id.match).performClick();
		Dialog second = await("註冊失敗");
		assertNotSame(failed, second);
		second.findViewById(R.id.close).performClick(); // exit: nothing more
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(showing("註冊失敗"));
		assertNull(showing("請按確定訂購"));
	}

	@Test
	public void registeredPhoneEntersNow() throws Exception {
		String uid = account("1.0");
		HKPortal.setPhone("852" + uid + "00");
		// With no uid or password, the portal finds the account by the phone set above, and the
		// welcome dialog shows both.
		auth.executeAuthReq(null, null);
		Dialog d = await("歡迎加入");
		String text = texts(d.getWindow().getDecorView(), new ArrayList<String>()).toString();
		assertTrue(text, text.contains("蛙號：" + uid) && text.contains("密碼：pw" + uid));
		d.findViewById(R.id.dialog_register_logon).performClick();
		until(() -> wasShown("蛙號" + uid + "正在登錄"));
		assertFalse(d.isShowing());
	}

	@Test
	public void activationSmsCarriesChannelAndCode() throws Exception {
		WaWaSystem.openCommunication();
		// Waits until the connection has set a channel id, which the activation SMS carries.
		until(() -> AbstractCommunication.channelID > 0);
		// Zeroed first, so a non-zero value after the SMS proves that this run chose a new one.
		HKAuth.randomNum = 0;
		auth.executeAuthReq(null, null); // a phone the portal does not know: 2.5
		await("發送短信激活").findViewById(R.id.ibtnYes).performClick();
		until(() -> lastSms() != null);
		assertEquals(HKPortal.SMS_NUMBER, lastSms().getDestinationAddress());
		assertNotEquals(0, HKAuth.randomNum);
		// Example: channel 7 and number 4321 would give the text ACTIVE:7:4321.
		assertEquals("ACTIVE:" + AbstractCommunication.channelID + ":" + HKAuth.randomNum, lastSms().getText());
	}

	@Test
	public void smsOrderShowsSentDialogThenLogsOn() throws Exception {
		String uid = account("2.4");
		// The phone number is passed where a uid would go.
		auth.executeCheckMdn("2", "852" + uid + "00", "pw" + uid); // by the phone number
		await("發送短信訂購").findViewById(R.id.match).performClick();
		assertEquals(HKPortal.SMS_NUMBER, lastSms().getDestinationAddress());
		// The order SMS names the uid, as SUB followed by a space and the uid.
		assertEquals("SUB " + uid, lastSms().getText());
		Dialog sent = await(HKAuth.tip24);
		sent.findViewById(R.id.close).performClick();
		until(() -> wasShown("蛙號" + uid + "正在登錄"));
		// the same dialog for the SMS that others send through sendSMSMessage2
		assertTrue(HKAuth.sendSMSMessage2("10658477", "JD"));
		// sendSMSMessage2 answered true above; its text goes out as given, and tip24 is shown
		// again as a new dialog.
		assertEquals("JD", lastSms().getText());
		assertNotSame(sent, await(HKAuth.tip24));
	}

	private static ChargeMenu hkMenu() {
		// One charge item; the test only checks that this very menu becomes chargingMenu.
		ChargeMenu m = new ChargeMenu(0, 1);
		m.tips[0] = "充值10港元";
		m.money[0] = 1000;
		m.flag[0] = 4;
		m.chargeType[0] = 4;
		return m;
	}

	@Test
	public void hkChargeDialogs() throws Exception {
		ChargeCenterActivity.toUserID = "123";
		ChargeMenu m = hkMenu();
		GameHelp.matchDialog(menu, 24, "確認充值", m);
		Dialog d24 = await("確認充值");
		// Yes on type 24 closes the dialog, shows the wait and makes m the charging menu;
		// ignoreWait clears the wait before the next dialog.
		d24.findViewById(R.id.ibtnYes).performClick();
		assertFalse(d24.isShowing());
		assertTrue(WaWaSystem.isShowWait());
		assertSame(m, ChargeCenterActivity.chargingMenu);
		WaWaSystem.ignoreWait();
		GameHelp.matchDialog(menu, 24, "確認充值", m);
		Dialog closed = await("確認充值");
		closed.findViewById(R.id.btnClose).performClick();
		assertFalse(closed.isShowing());

		// Cleared first, so the null after cancel shows that cancel set nothing.
		ChargeCenterActivity.chargingMenu = null;
		GameHelp.matchDialog(menu, 26, "斗數不足", m);
		Dialog d26 = await("斗數不足");
		d26.findViewById(R.id.ibtnCancel).performClick();
		assertFalse(d26.isShowing());
		assertNull(ChargeCenterActivity.chargingMenu);
		GameHelp.matchDialog(menu, 26, "斗數不足", m);
		await("斗數不足").findViewById(R.id.ibtnYes).performClick();
		assertSame(m, ChargeCenterActivity.chargingMenu);
		WaWaSystem.ignoreWait();

		// Type 25 takes a number and a text in one string split at the comma: yes sends
		// 454001234567890 to 85261234567.
		GameHelp.matchDialog(menu, 25, "找回帳號", "85261234567,454001234567890");
		await("找回帳號").findViewById(R.id.ibtnYes).performClick();
		assertEquals("85261234567", lastSms().getDestinationAddress());
		assertEquals("454001234567890", lastSms().getText());
	}
}
