/*
 * A dialog-styled activity where the player tops up with a card by entering an account number,
 * serial number and password. onCreate makes a transparent, scaled window, draws a background
 * titled from the ChargeMenu in the "chargeMenu" intent extra, and fills the account field with
 * the current user's id. When confirm is pressed, validateInput reads and checks the three fields.
 * On success the button is disabled, the values and the menu go in a Bundle for
 * GameHelp.matchDialog, and the button is enabled again three seconds later. Incoming messages go
 * straight to WaWaSystem.execute.
 */
package com.obreno.wawapak.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.unipay_sdk.R;
import com.galvavio.game.util.WawaSafe;
import com.galvavio.imageFactory.ImageFactory;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.DisplayAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChargeCardActivity extends GameActivity {

	EditText etWahao;
	EditText etXuLieHao;
	EditText etPassword;
	String wahao;
	String xuliehao;
	String password;
	ChargeMenu menu;
	View chargeCardView;
	View chargeDialogView;
	Context mContext;
	DisplayAdapter adapter;
	float textSizeScale;

	int editTextSize = 30;
	int editTextHeight = 45;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WawaSafe.GC(3);
		initWindow();
		initBackground();
		initViews();
	}

	public void initWindow() {
		// requestWindowFeature has to come before setContentView; the platform throws if it is
		// called after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater mInflater = getLayoutInflater();
		chargeCardView = mInflater.inflate(R.layout.upomp_lthj_commonpay, null);
		setContentView(chargeCardView);

		adapter = new DisplayAdapter(chargeCardView, ChargeCardActivity.this);
		// The chained setters give the adapter a 240 dpi, 854x480 reference before adapt() runs on
		// the inflated view.
		adapter.setStandardDPI(240).setStandardSize(854, 480).adapt();

		// The ratios passed are 0.65 (520/800) and about 0.781 (375/480).
		adapter.windowAdapt(getWindow(), 520.0f / 800, 375.0f / 480);
		textSizeScale = adapter.textSizeScalePX;
	}

	/**
	 * Dialog 背景
	 * */
	public void initBackground() {
		RelativeLayout layout = (RelativeLayout) findViewById(com.obreno.wawagame.jjlord3TH.R.id.relayout_charge_card);
		// getSerializableExtra returns null when the extra is missing, and then chargeMenu.title
		// throws, so callers must always put a ChargeMenu under this key.
		ChargeMenu chargeMenu = (ChargeMenu) getIntent().getSerializableExtra(
				"chargeMenu");
		// The size works out to 520 x 375 pixels (640 x 0.8125 and 480 x 0.78125), the same
		// numbers as the window ratios above.
		layout.setBackgroundDrawable(ImageFactory.getInstance()
				.getTipDialogBg(
						this,
						chargeMenu.title,
						(int) (640f * 0.8125f),
						(int) (480 * 0.78125f),
						new Point(10, 5)).getDrawable());
	}

	public void initViews() {
		initTextView();
		initButtons();
		initImageViews();
		initEditText();

	}

	private void initTextView() {
		TextView et_txt = (TextView) findViewById(com.obreno.wawagame.jjlord3TH.R.id.et_changer_card);
		et_txt.setText(ChargeCenterActivity.confirm());
	}

	public void initButtons() {

		ImageButton btn_close = (ImageButton) findViewById(com.obreno.wawagame.jjlord3TH.R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play(SoundManager.Sound_move_leave);
				// overridePendingTransition only affects the exit animation when it is called
				// right after finish; 0 means no enter animation.
				finish();
				overridePendingTransition(0, com.obreno.wawagame.jjlord3TH.R.anim.push_up_out);
			}
		});

		Button btnCharge = (Button) findViewById(com.obreno.wawagame.jjlord3TH.R.id.btn_yes);
		ChangeImageButtonStyle.setButtonStateChangeListener(btnCharge);
		btnCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play(SoundManager.Sound_move_near);
				// validateInput also fills wahao, xuliehao and password, so it must run before the
				// Bundle below reads them.
				if (validateInput()) {
					// Disabling the button stops a second tap from sending the same request again
					// during the delay.
					v.setEnabled(false);
					ChargeMenu menu = (ChargeMenu) getIntent()
							.getSerializableExtra("chargeMenu");
					Bundle data = new Bundle();
					// parseInt cannot fail here: validateInput passed only digit strings of at
					// most 10 characters whose value does not exceed Integer.MAX_VALUE.
					data.putInt("userID", Integer.parseInt(wahao));
					data.putString("", xuliehao);
					data.putString("password", password);

					data.putSerializable("menu", menu);

					// menu.tips must have at least one element, or this line throws.
					GameHelp.matchDialog(ChargeCardActivity.this,
							20, menu.tips[0], data);
					// 3秒后重新启用按钮
					mHandler.postDelayed(new DelayThread(v), 3000);
				}
			}
		});
	}

	public void initImageViews() {
	}

	public void initEditText() {
		etWahao = (EditText) findViewById(com.obreno.wawagame.jjlord3TH.R.id.et_wahao);
		// sysUser is non-null here because GameActivity.onCreate sends the player back to
		// MainMenuActivity when it is null.
		etWahao.setText(String.valueOf(WaWaSystem.sysUser
				.getIntValue(0)));

	}

	@Override
	public boolean execute(Message msg) {
		int msgType = msg.what;
		BytesReader reader = (BytesReader) msg.obj;

		WaWaSystem.execute(msgType, reader);

		return false;
	}

	/**
	 * Checks run in a fixed order: empty account, empty serial, empty password, then account
	 * format, then serial digits. Only the first failure shows a centred toast. The password's
	 * content is not checked, only that it is not empty.
	 */
	public boolean validateInput() {
		etWahao = (EditText) findViewById(com.obreno.wawagame.jjlord3TH.R.id.et_wahao);
		etXuLieHao = (EditText) findViewById(com.obreno.wawagame.jjlord3TH.R.id.et_xuliehao);
		etPassword = (EditText) findViewById(com.obreno.wawagame.jjlord3TH.R.id.et_password);
		wahao = etWahao.getText().toString();
		xuliehao = etXuLieHao.getText().toString();
		password = etPassword.getText().toString();
		Toast toast;
		if (wahao.equals("") || wahao == null) {
			toast = Toast.makeText(this, "账号不能为空", 2000);

			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (xuliehao.equals("") || xuliehao == null) {
			toast = Toast.makeText(this, "序列号不能为空", 2000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (password.equals("") || password == null) {
			toast = Toast.makeText(this, "密码不能为空", 2000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else {
			// The checks rely on short-circuiting. isAllNumber comes first so Long.parseLong never
			// sees a non-digit. The length cap of 10 keeps Long.parseLong from overflowing on
			// input such as 20 digits. "2147483648" has 10 digits and gets past both, but it is
			// larger than Integer.MAX_VALUE and is rejected.
			if (this.isAllNumber(wahao) == false || wahao.length() > 10 || Long.parseLong(wahao) > Integer.MAX_VALUE) {
				toast = Toast.makeText(this, "账号应由数字组成", 2000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return false;
			} else if (this.isAllNumber(xuliehao) == false) {
				toast = Toast.makeText(this, "", 2000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return false;
			} else {
				return true;
			}
		}
	}

	public boolean isAllNumber(String obj) {
		// The pattern finds any character outside ASCII 0-9. "12a" gives false, and an empty
		// string has no match, so it gives true.
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(obj);
		if (m.find()) {
			return false;
		}
		return true;

	}

	/**
	 * Holds the button to enable again when run() is called.
	 */
	public class DelayThread extends Thread {
		View v;

		public DelayThread(View v) {
			this.v = v;
		}

		@Override
		public void run() {
			v.setEnabled(true);
		}
	}
}
