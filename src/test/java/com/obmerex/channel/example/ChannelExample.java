/*
 * Plays a whole channel SDK session inside one activity's onCreate. It registers an account with
 * ChannelServer, asks the API to log in, and then fills in and submits the login screen that
 * request opened. The login callback chains the rest: it confirms the sign, creates an order and
 * shows a dialog whose buttons print their side, while failures just print a line.
 */
package com.obmerex.channel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obmerex.channel.sdk.ChannelTest;
import com.obmerex.channel.sdk.GameChannelAPI;
import com.obmerex.channel.sdk.ui.LoginActivity;
import com.obmerex.channel.sdk.ui.view.CustomDialog;
import com.obmerex.channel.sdk.util.StringUtil;
import com.obreno.wawagame.jjlord3TH.R;

import org.robolectric.Robolectric;

import standin.ChannelServer;

/**
 * A game using the channel SDK against the stand-in server, run by the start class:
 * {@code mvn -B test -Dtest=Start -Dstart.activity=com.obmerex.channel.example.ChannelExample}.
 * It creates the API and logs in, prints the login json and confirms it with verifySign, then
 * creates an order and shows alertDialog. It also plays the player on the SDK's login screen.
 */
public class ChannelExample extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("channel SDK example");
		setContentView(text);
		// The account is registered with the MD5 of secret1, the same password typed into the
		// login screen below.
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "13800000000");
		ChannelServer.showAd(ChannelServer.AD_PICTURE, "https://ad.example/open");

		final GameChannelAPI api = GameChannelAPI.createInstance(this);
		// login(true, ...) starts the SDK's login screen; this callback is heard once that screen
		// submits and the server answers.
		api.login(true, new GameChannelAPI.LoginCallBack() {
			public void onResponse(String json) {
				System.out.println("login: " + json);
				// verifySign(true) accepts the login, after which the SDK moves on to its
				// welcome-back screen.
				api.verifySign(true);
				api.createOrder("600", "example", "cp001", "role1", "player01", "1", "60 coins", "60 coins", "",
						new GameChannelAPI.CreateOrderCallBack() {
							public void onResponse(String orderId) {
								System.out.println("order: " + orderId);
								api.alertDialog(ChannelExample.this, "订单", "订单 " + orderId + " 已创建", "取消", "确定", true,
										new CustomDialog.OnCustomDialogListener() {
											public void leftBtnClick() {
												System.out.println("dialog: left");
											}

											public void rightBtnClick() {
												System.out.println("dialog: right");
											}
										});
							}

							public void onFail(String msg) {
								System.out.println("order failed: " + msg);
							}
						});
			}

			public void onFail() {
				System.out.println("login failed");
			}
		});

		// The player types the account into the SDK's login screen.
		LoginActivity login = ChannelTest.firstFieldFocused(Robolectric.buildActivity(LoginActivity.class,
				shadowOf(getApplication()).getNextStartedActivity()).setup().get());
		((EditText) login.findViewById(R.id.et_phone)).setText("player01");
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		// The click submits the typed account; the callbacks above run when the server's answer
		// comes back.
		login.findViewById(R.id.btn_login).performClick();
	}
}
