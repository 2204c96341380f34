package com.obreno.wawapak.activity;

import static com.obreno.wawapak.activity.ChargeKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.RelativeLayout;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.estore.ui.CTEStoreSDKActivity;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The charge centre's jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChargeCentreTest {
	@Before
	public void setUp() throws Exception {
		// The screens keep their menu, user and flags in static fields, so each test starts from
		// cleared ones.
		reset();
	}

	@Test
	public void levelsBackAndTabs() throws Exception {
		ChargeCenterActivity c = centre(logon());
		TextView intro = c.findViewById(R.id.tv_charge_introduce);
		assertTrue(intro.getText().toString().contains(String.valueOf(WaWaSystem.sysUser.getIntValue(58))));
		assertEquals(ChargeCenterActivity.FIRSTLEVEL, c.level);
		// The first level offers three items, and picking one moves to the second level with that
		// item's menu.
		assertEquals(3, ChargeCenterActivity.menu.count);
		pick(c, "短信充值");
		assertEquals(ChargeCenterActivity.SECONDLEVEL, c.level);
		assertEquals("2元=2万挖豆", ChargeCenterActivity.menu.name[0]);
		c.findViewById(R.id.btn_back).performClick();
		assertEquals(ChargeCenterActivity.FIRSTLEVEL, c.level);
		assertEquals("短信充值", ChargeCenterActivity.menu.name[0]);
		pick(c, "短信充值");
		c.findViewById(R.id.imageButton_WaBi).performClick();
		// This back press lands while the cash tab's request is still out, so the reply arriving
		// afterwards decides what shows.
		c.findViewById(R.id.btn_back).performClick(); // before the cash tab's first menu has come
		until(() -> !WaWaSystem.isShowWait());
		assertTrue(intro.getText().toString().contains(String.valueOf(WaWaSystem.sysUser.getIntValue(49))));
		// the cash tab's one item is skipped: its own menu shows, and back closes the centre
		assertEquals(ChargeCenterActivity.SECONDLEVEL, c.level);
		assertEquals("10元=100挖币", ChargeCenterActivity.menu.name[0]);
		// The first level was skipped, so one back from the cash menu finishes the centre.
		c.onBackPressed();
		assertTrue(c.isFinishing());
	}

	@Test
	public void aliPayOrderLeavesNoRecord() throws Exception {
		ChargeCenterActivity c = centre(logon());
		int beans = WaWaSystem.sysUser.getIntValue(58);
		pick(c, "支付宝充值");
		pick(c, "10元=10万挖豆");
		// The order fails here; the record list and the balance then show that nothing was
		// charged.
		until(() -> text().startsWith("支付失败"));
		noRecordAndSameBalance(c, beans);
	}

	/** The records show the no-record message, and the balance is unchanged. */
	private static void noRecordAndSameBalance(ChargeCenterActivity c, int beans) throws Exception {
		c.findViewById(R.id.btn_charge_list).performClick();
		until(() -> !WaWaSystem.isShowWait());
		assertEquals("没有任何充值记录", text());
		assertEquals(beans, WaWaSystem.sysUser.getIntValue(58));
	}

	/** Goes back to the first level and opens the item of "更多充值" (a grid ignores a second tap within 2.5 s). */
	private static void more(ChargeCenterActivity c, String item) throws Exception {
		if (c.level == ChargeCenterActivity.SECONDLEVEL) c.onBackPressed();
		pick(c, "更多充值");
		pick(c, item);
	}

	@Test
	public void wapCmccHkAndGoogleItems() throws Exception {
		ChargeCenterActivity c = centre(logon());
		more(c, "网页充值");
		// The web item opens a view of the pay page, and resume() brings the centre back before
		// the next pick.
		Intent wap = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wap.getAction());
		assertEquals("http://pay.example/wawa", wap.getDataString());
		resume();
		more(c, "谷歌充值");
		assertEquals("暂不支持此充值方式。", text());
		// CMCC point charges are offered over CMWAP only
		assertFalse(Arrays.asList(ChargeCenterActivity.menu.name).contains("点数充值"));
		// A connected mobile network whose extra info is cmwap is made the active one, which
		// brings the point item into the menu.
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo cmwap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cmwap).setExtraInfo("cmwap");
		shadowOf(cm).setActiveNetworkInfo(cmwap);
		more(c, "点数充值");
		Dialog confirm = dialog();
		assertEquals("点数充值（将发送短信，信息费由运营商收取）", text());
		click(R.id.ibtnYes);
		assertFalse(confirm.isShowing());
		more(c, "代充");
		// The agent item opens an HKChargeCommonDialog whose yes sends a request, awaited through
		// the wait indicator.
		assertTrue(dialog() instanceof HKChargeCommonDialog);
		click(R.id.btn_yes);
		until(() -> !WaWaSystem.isShowWait());
		more(c, "香港充值");
		// The message holds the current balance; text() is passed as the failure message so a
		// mismatch shows what was there.
		assertTrue(text(), text().contains("当前余额" + WaWaSystem.sysUser.getIntValue(58)));
		click(R.id.ibtnYes);
		click(R.id.ibtnYes);
		until(() -> ShadowLog.getLogsForTag("Party3Util").stream().anyMatch(l -> l.msg.startsWith("enter handleCharge flag=4 data=")));
	}

	@Test
	public void thirdPartyPaymentsAnswerUnpaid() throws Exception {
		ChargeCenterActivity c = centre(logon());
		more(c, "MM充值");
		// The test waits for the payment listener's log line with that code rather than a dialog.
		until(() -> ShadowLog.getLogsForTag("IAPListener").stream().anyMatch(l -> l.msg.endsWith("code = 1401")));
		more(c, "电信短信");
		assertTrue(text(), text().startsWith("亲，您使用的不是电信手机号"));
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a subscriber id the item refuses; once one is set, it goes on to handleCharge
		// with flag 15.
		shadowOf(tm).setSubscriberId("460030123456789");
		more(c, "电信短信");
		until(() -> ShadowLog.getLogsForTag("Party3Util").stream().anyMatch(l -> l.msg.startsWith("enter handleCharge flag=15 data=")));
		// Kept so the wait below can tell the new dialog from this one.
		Dialog before = dialog();
		more(c, "联通短信");
		// LTSMSHelp shows its answer from a thread of its own, and Robolectric's views and resources can't be
		// shared between threads: run the main looper a task at a time up to the answer, then wait until it shows
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("LTSMSHelp").isEmpty(); i++) shadowOf(Looper.getMainLooper()).runToNextTask();
		// At most 100 looper tasks and then 500 sleeps of 10 ms, about 5 s, before the check fails
		// on its own.
		for (int i = 0; i < 500 && (dialog() == before || !dialog().isShowing()); i++) Thread.sleep(10);
		assertEquals("未支付", text());
		more(c, "电信商城");
		Intent shop = started(c, CTEStoreSDKActivity.class);
		assertEquals("10", shop.getStringExtra("price"));
		assertTrue(shop.getStringExtra("requestId").matches("[0-9]+"));
	}

	@Test
	public void smsNoSimAndWait30s() throws Exception {
		ChargeCenterActivity c = centre(logon());
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM absent the item refuses before any confirm; once the SIM is made ready with
		// an operator, the confirm appears.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		pick(c, "短信充值");
		pick(c, "2元=2万挖豆");
		assertEquals("未检测到可用的SIM卡，无法充值。", text());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("46000");
		c.onBackPressed();
		pick(c, "短信充值");
		pick(c, "2元=2万挖豆");
		assertEquals("2元=2万挖豆（将发送短信，信息费由运营商收取）", text());
		click(R.id.ibtnYes);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("10660000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("WD2", sms.getLastSentTextMessageParams().getText());
		assertEquals("短信已发送，请留意回复。", text());
		c.onBackPressed();
		// Back returned to the first level, where pick would wait for a new menu; this refusal
		// brings none, since a message went out moments ago, so tap is used.
		tap(c, "支付宝充值");
		assertTrue(text(), text().contains("间隔需要30秒"));
	}

	@Test
	public void cardChargeForm() throws Exception {
		ChargeCenterActivity c = centre(logon());
		int beans = WaWaSystem.sysUser.getIntValue(58);
		more(c, "充值卡");
		ChargeCardActivity f = Robolectric.buildActivity(ChargeCardActivity.class,
				started(c, ChargeCardActivity.class)).setup().get();
		assertEquals("您充值的金豆将充入的账号", ((TextView) f.findViewById(R.id.et_changer_card)).getText().toString());
		// The account field starts with the player's value 0.
		assertEquals(String.valueOf(WaWaSystem.sysUser.getIntValue(0)),
				((TextView) f.findViewById(R.id.et_wahao)).getText().toString());
		TextView serial = f.findViewById(R.id.et_xuliehao), password = f.findViewById(R.id.et_password);
		f.findViewById(R.id.btn_yes).performClick();
		assertEquals("序列号不能为空", ShadowToast.getTextOfLatestToast());
		serial.setText("12AB");
		password.setText("9999");
		f.findViewById(R.id.btn_yes).performClick();
		// This serial is refused too, with a second toast.
		assertEquals(2, ShadowToast.shownToastCount());
		serial.setText("1234567890");
		password.setText("");
		f.findViewById(R.id.btn_yes).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		password.setText("9999");
		TextView account = f.findViewById(R.id.et_wahao);
		String mine = account.getText().toString();
		account.setText("12345678901"); // no account number is above an int's range
		f.findViewById(R.id.btn_yes).performClick();
		assertEquals("账号应由数字组成", ShadowToast.getTextOfLatestToast());
		account.setText(mine);
		f.findViewById(R.id.btn_yes).performClick();
		assertEquals("充值卡", text());
		click(R.id.ibtnYes);
		until(() -> "充值失败。".equals(text()));
		f.findViewById(R.id.btn_close).performClick();
		assertTrue(f.isFinishing());
		resume();
		noRecordAndSameBalance(c, beans);
	}

	@Test
	public void chargeSceneOpensAndCloses() throws Exception {
		logon();
		ChargeSceneActivity s = Robolectric.buildActivity(ChargeSceneActivity.class,
				new Intent().putExtra("pointer", 120)).setup().get();
		// The pointer extra of 120 becomes bg_charge_down's left margin.
		assertEquals(120, ((RelativeLayout.LayoutParams) s.findViewById(R.id.bg_charge_down).getLayoutParams()).leftMargin);
		s.findViewById(R.id.btn_close).performClick();
		assertTrue(s.isFinishing());
	}
}
