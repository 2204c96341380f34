/*
 * A demo screen that drives the UniPay singleton from a row of buttons. onCreate builds one
 * game-level bean, calls init with it and this activity, and then wires most buttons to the same
 * steps: set a callback URL on MultimodeConfig, pick a flag pair with setPaySelected, then call
 * pay with a PayValueBean and a new UnipayReuslt. Results come back through UnipayReuslt.PayResult
 * as toasts, while onActivityResult passes any returned Intent into UniPay. State is shared
 * through the UniPay singleton and the static MultimodeConfig, so each pay handler sets both just
 * before it calls pay.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.unipay_sdk.R;
import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;
import com.teltavik.tools.MultimodeConfig;

public class MainActivity extends Activity {

	/**
	 * Each field is looked up once in onCreate and given its listener there; no other method in
	 * this class reads them.
	 */
	private Button payButton, pay30Button, pay140Button, pay130Button,
			pay120Button, pay110Button, pay100Button, pay90Button,
			pay80Button, pay70Button, pay60Button, pay50Button, pay40Button,
			exitButton, selectServerButton,hfPayButton;

	private boolean payEnabled = false;

	/**
	 * Both codes are only logged, and the Intent goes to UniPay whatever they are, so every result
	 * delivered to this activity reaches upompResultOnActivity, including a null Intent when the
	 * launched screen set no data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 处理银联的回调结果 */
		Log.v("test", "进入回调。。。。");

		Log.v("test", "re:" + resultCode + " rs:" + requestCode);
		UniPay.getInstance().upompResultOnActivity(data);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or those lookups return null
		// and setOnClickListener throws.
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Built once per onCreate and given only to init; its strings are passed exactly as
		// written.
		GameBaseBean baseBean = new GameBaseBean("90234616120120921431100",
				"902346161", "86000504", "科技科技", "400 600 999", "游戏游戏");

		// Shared bean with amount 1000; the handlers for the main, 30, 40, 50, 70, 80 and 90
		// buttons all pay with this same instance.
		PayValueBean valueBean = new PayValueBean("130201102727",
				"90234616120120921431100001", "金币40", 1000, "1234567890");


		// init runs before any listener is attached, so every click that calls pay finds UniPay
		// already set up with this activity and baseBean.
		UniPay.getInstance().init(this, baseBean);
		payButton = (Button) findViewById(R.id.unipay);
		payButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The URL is static config, so it is set again on each click to have it in
				// MultimodeConfig at pay time whatever ran before.
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				// Buttons differ mostly by this flag pair: main, 30 and 130 use (false, true); 40
				// to 70, 100 to 120 and 140 use (true, true); 80 uses (false, false); 90 uses
				// (true, false).
				UniPay.getInstance().setPaySelected(false, true);
				// A new callback per click ties each pay call to its own UnipayReuslt instance.
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());

			}
		});
		hfPayButton = (Button) findViewById(R.id.unipayHf);
		hfPayButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		pay30Button = (Button) findViewById(R.id.unipay30);
		pay30Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(false, true);
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());
			}
		});

		pay40Button = (Button) findViewById(R.id.unipay40);
		pay40Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());
			}
		});

		pay50Button = (Button) findViewById(R.id.unipay50);
		pay50Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());
			}
		});


		pay60Button = (Button) findViewById(R.id.unipay60);
		pay60Button.setOnClickListener(new View.OnClickListener() {
			// This listener field shadows the outer valueBean: the ids are the same but the amount
			// is 11000, so this button pays with this bean rather than the shared one.
			final	PayValueBean valueBean =new PayValueBean("130201102727",
						"90234616120120921431100001", "金币40",11000,
						"1234567890");
			public void onClick(View v) {
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());
			}
		});

		pay70Button = (Button) findViewById(R.id.unipay70);
		pay70Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());
			}
		});

		pay80Button = (Button) findViewById(R.id.unipay80);
		pay80Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(false, false);
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());
			}
		});

		pay90Button = (Button) findViewById(R.id.unipay90);
		pay90Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MultimodeConfig.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, false);
				UniPay.getInstance().pay(MainActivity.this, valueBean,
						new UnipayReuslt());
			}
		});

		pay100Button = (Button) findViewById(R.id.unipay100);
		pay100Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Built fresh on every click; its first id is shorter than in the other beans, and
				// otherwise it matches the shared bean.
				PayValueBean cuixiaoConfigBean = new PayValueBean("130201102",
						"90234616120120921431100001", "金币40",1000,
						"1234567890");
				MultimodeConfig
						.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, cuixiaoConfigBean,
						new UnipayReuslt());
			}
		});
		pay110Button = (Button) findViewById(R.id.unipay110);
		pay110Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The 110, 120 and 130 handlers build beans with the same values as the shared
				// one, but create a new instance on each click.
				PayValueBean cuixiaoConfigBean = new PayValueBean(
						"130201102727", "90234616120120921431100001", "金币40",
						1000, "1234567890");
				MultimodeConfig
						.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, cuixiaoConfigBean,
						new UnipayReuslt());
			}
		});
		pay120Button = (Button) findViewById(R.id.unipay120);
		pay120Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayValueBean cuixiaoConfigBean = new PayValueBean(
						"130201102727", "90234616120120921431100001", "金币40",
						1000, "1234567890");
				MultimodeConfig
						.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, cuixiaoConfigBean,
						new UnipayReuslt());
			}
		});
		pay130Button = (Button) findViewById(R.id.unipay130);
		pay130Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayValueBean cuixiaoConfigBean = new PayValueBean(
						"130201102727", "90234616120120921431100001", "金币40",
						1000, "1234567890");
				MultimodeConfig
						.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(false, true);
				UniPay.getInstance().pay(MainActivity.this, cuixiaoConfigBean,
						new UnipayReuslt());
			}
		});
		pay140Button = (Button) findViewById(R.id.unipay140);
		pay140Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This is the only bean with amount 4000, so this button differs from 110 and 120
				// in amount alone.
				PayValueBean cuixiaoConfigBean = new PayValueBean(
						"130201102727", "90234616120120921431100001", "金币40",
						4000, "1234567890");
				MultimodeConfig
						.setCallbackUrl("http://uniview.wostore.cn/log-app/test");
				UniPay.getInstance().setPaySelected(true, true);
				UniPay.getInstance().pay(MainActivity.this, cuixiaoConfigBean,
						new UnipayReuslt());

			}
		});

		exitButton = (Button) findViewById(R.id.unipay_exit);
		exitButton.setOnClickListener(new View.OnClickListener() {

			// Hands this activity to UniPay's exit; this class does not call finish itself.
			public void onClick(View v) {
				// 退出
				UniPay.getInstance().exit(MainActivity.this);
			}
		});

		selectServerButton = (Button) findViewById(R.id.unipay_selectsrv);
		selectServerButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Passes the fixed strings "1" and "xxx" with this activity; nothing else is read
				// from the UI.
				UniPay.getInstance().selectedsrv(MainActivity.this, "1", "xxx");
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu is allowed to show but is empty.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("xyf", "ondestory");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("xyf", "onPause");
	}

	/**
	 * An inner class, so each instance keeps a reference to the enclosing MainActivity, which
	 * PayResult uses as the toast context.
	 */
	class UnipayReuslt implements UniPay.UniPayCallBack {

		@Override
		public void PayResult(int paycode, String result_msg) {
			// Only paycode 9 gets a fixed label before the message; for example, code 9 with "ok"
			// shows the label followed by "ok", while any other code shows "ok" alone.
			if (paycode == 9) {
				Toast.makeText(MainActivity.this, "单机游戏" + result_msg,1000).show();
			} else {
				Toast.makeText(MainActivity.this,result_msg,1000).show();
			}

		}

	}

}
