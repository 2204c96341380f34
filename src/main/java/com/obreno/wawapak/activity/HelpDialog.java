/*
 * A plain help dialog. Its layout is set in onCreate, so it is only built when the dialog is first
 * shown, and its close button dismisses it.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.obreno.wawagame.jjlord3TH.R;

/** The main menu's help: how to enter and play the game. */
public class HelpDialog extends Dialog {

	public HelpDialog(Activity context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_help_dialog);
		findViewById(R.id.sys_help_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
