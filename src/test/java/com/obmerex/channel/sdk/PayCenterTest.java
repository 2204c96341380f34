package com.obmerex.channel.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.obmerex.channel.sdk.ui.PayCenterActivity;
import com.obmerex.channel.sdk.util.StringUtil;
import com.obreno.wawagame.jjlord3TH.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ChannelServer;

public class PayCenterTest extends ChannelTest {
	/**
	 * Created synchronized, since until polls its size while the order callbacks add to it.
	 */
	private final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

	/** Orders 6 yuan and waits for the answer: the order id, or "fail " and the message. */
	private void createOrder() throws Exception {
		api.createOrder("600", "game", "cp001", "u1", "player", "1", "60 coins", "60 coins", "", new GameChannelAPI.CreateOrderCallBack() {
			public void onResponse(String orderId) {
				orders.add(orderId);
			}

			public void onFail(String msg) {
				orders.add("fail " + msg);
			}
		});
		// This wait only fits the first order of a test: once orders holds one entry, a second
		// call would return at once.
		until(() -> orders.size() == 1);
	}

	/** Logs in with coins and orders 6 yuan: the pay centre's intent. */
	private Intent order(int coins) throws Exception {
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "13800000004");
		loggedIn("player01", "secret1");
		ChannelServer.giveCoins("player01", coins);
		createOrder();
		// The intent is kept rather than the activity, so a test can build as many fresh pay
		// centres for the same order as it needs.
		return next(PayCenterActivity.class).get().getIntent();
	}

	private static PayCenterActivity payCenter(Intent intent) {
		return Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
	}

	@Test
	public void eachPayTypeReachesItsSdkAndShowsTheUnpaidResult() throws Exception {
		Intent intent = order(200);
		PayCenterActivity a = payCenter(intent);
		assertEquals("￥ 6.00", text(a, R.id.tv_recharge_num));
		// With 200 coins the screen shows 2, each worth ￥1, so 6.00 less 2.00 leaves 4.00 to pay.
		assertEquals("共2个，可使用2个抵￥ 2.00", text(a, R.id.tv_coin_text));
		assertEquals("- ￥ 2.00", text(a, R.id.tv_coin));
		assertEquals("￥ 4.00", text(a, R.id.tv_pay_num));
		String[] results = {"用户中途取消", "交易状态:取消", "交易状态:取消", "用户取消了支付", "交易状态:取消",
				"交易状态:失败", "交易状态:失败", "交易状态:失败"};
		assertEquals(results.length, ((ViewGroup) a.findViewById(R.id.pay_check_group)).getChildCount());
		int cancels = 0;
		for (int i = 0; i < results.length; i++) {
			// A fresh screen for each pay type, so each attempt starts with nothing chosen and no
			// earlier result shown.
			final PayCenterActivity p = payCenter(intent);
			((ViewGroup) p.findViewById(R.id.pay_check_group)).getChildAt(i).performClick();
			p.findViewById(R.id.btn_pay).performClick();
			// Some types answer on the screen itself and others start an SDK activity; either one
			// ends the wait.
			until(() -> p.findViewById(R.id.rl_message).isShown() || shadowOf(p).peekNextStartedActivity() != null);
			Intent sdk = shadowOf(p).getNextStartedActivity();
			if (sdk != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(sdk.getComponent().getClassName());
				ShadowActivity answer = shadowOf(Robolectric.buildActivity(type, sdk).setup().get());
				shadowOf(p).receiveResult(sdk, answer.getResultCode(), answer.getResultIntent());
			}
			assertEquals(results[i], text(p, R.id.tv_message));
			// each cancel is reported to the server
			final int reported = results[i].equals("交易状态:失败") ? cancels : ++cancels;
			until(() -> ChannelServer.seen("/order/cannel").size() == reported);
			assertTrue(ChannelServer.last("/order/cannel").contains(orders.get(0)));
		}

		// This first screen was never paid, so closing it asks first, and only the negative button
		// finishes it.
		a.findViewById(R.id.btn_closed).performClick();
		assertEquals("充值尚未完成,确认放弃充值？", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
		assertFalse(a.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_Negative).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void coinsCoveringTheOrderPayIt() throws Exception {
		PayCenterActivity a = payCenter(order(1000));
		// 1000 coins show as 10, but only the 6 the order needs are used, so nothing is left to
		// pay and the pay types are hidden.
		assertEquals("共10个，可使用6个抵￥ 6.00", text(a, R.id.tv_coin_text));
		assertEquals("- ￥ 6.00", text(a, R.id.tv_coin));
		assertEquals("￥ 0.00", text(a, R.id.tv_pay_num));
		assertFalse(a.findViewById(R.id.rl_pay_type).isShown());
		a.findViewById(R.id.btn_pay).performClick();
		until(() -> a.findViewById(R.id.rl_message).isShown());
		assertEquals("支付成功", text(a, R.id.tv_message));
	}

	@Test
	public void noOrderBeforeLogin() throws Exception {
		// Without a login, the failure callback gives the login-first message after the fail
		// prefix.
		createOrder();
		assertEquals("fail 请先登录", orders.get(0));
	}
}
