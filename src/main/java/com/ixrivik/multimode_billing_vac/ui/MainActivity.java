/*
 * Sets up a portrait-only screen with one button whose clicks go to a listener object built from
 * this activity.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.obreno.wawagame.jjlord3TH.R;

public class MainActivity extends Activity {
	private Button button;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_adapter_item);

		// The cast assumes the view found under this id is a Button.
		this.button = ((Button) findViewById(R.color.transparent));

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.button.setOnClickListener(new IlIIllIIIIIllIIl(this));
	}
}
