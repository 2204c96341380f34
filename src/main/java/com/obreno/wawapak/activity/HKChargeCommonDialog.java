/*
 * A charge confirmation dialog on the shared payment layout. It shows the menu's first tip with
 * the confirm text, pre-fills the account with the player's own id, and hides the card-number and
 * password fields. Yes checks the account, stores it in ChargeCenterActivity.toUserID and passes
 * the menu to ChargeManager.hkCharge.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ChargeManager;

/**
 * The HK charge to an account of the player's choice (charge type 8, or 4 for another user): the
 * item's tips and the account, the player's own by default. Yes charges the item to that account.
 */
public class HKChargeCommonDialog extends Dialog {

	public HKChargeCommonDialog(final Activity context, final ChargeMenu menu) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upomp_lthj_commonpay);
		((TextView) findViewById(R.id.et_changer_card))
				.setText(GameHelp.getRichString(menu.tips[0] + "\n" + ChargeCenterActivity.confirm()));
		final EditText account = (EditText) findViewById(R.id.et_wahao);
		account.setText(String.valueOf(WaWaSystem.sysUser.getIntValue(0)));
		findViewById(R.id.et_xuliehao).setVisibility(View.GONE);
		findViewById(R.id.et_password).setVisibility(View.GONE);
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String id = account.getText().toString();
				// Only one to nine digits pass, so the id always fits in an int. An empty or
				// longer entry shows a hint and leaves the dialog open.
				if (!id.matches("[0-9]{1,9}")) {
					Toast.makeText(context, "账号应由数字组成", Toast.LENGTH_SHORT).show();
					return;
				}
				// The target goes into a static field before the charge starts and stays there
				// after the dialog closes.
				ChargeCenterActivity.toUserID = id;
				ChargeManager.hkCharge(menu, context);
				dismiss();
			}
		});
	}
}
