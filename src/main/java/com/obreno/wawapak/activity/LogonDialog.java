/*
 * The logon dialog. It publishes its account and password fields as static fields so
 * MainMenuActivity.sendlogonRequest can read them, fills a drop-down with the saved ids and
 * pre-fills the first saved pair. Picking an id fills in its password.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.obreno.wawagame.jjlord3TH.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Logon with an account and its password; the accounts saved on this device are offered, with
 * their passwords when saved. MainMenuActivity.sendlogonRequest checks and sends the logon.
 */
public class LogonDialog extends Dialog {
	/**
	 * Replaced on every onCreate, so they always refer to the most recently created dialog.
	 */
	public static AutoCompleteTextView accountAutoComTV;
	public static EditText passwordEidtText;

	public LogonDialog(Activity context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_logon_dialog);
		accountAutoComTV = (AutoCompleteTextView) findViewById(R.id.sys_logon_account);
		passwordEidtText = (EditText) findViewById(R.id.sys_logon_password);
		final String[] saved = MainMenuActivity.getAccount(); // id,password,id,password...
		List<String> ids = new ArrayList<String>();
		// Only even slots hold ids. The i + 1 bound skips a trailing id that has no password, so
		// an odd-length array is never overrun.
		for (int i = 0; i + 1 < saved.length; i += 2) {
			ids.add(saved[i]);
		}
		accountAutoComTV.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_dropdown_item_1line, ids));
		accountAutoComTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter may filter the list, so the chosen text is mapped back to its index
				// in ids and then doubled to reach its slot; for example, the third saved id sits
				// at slot 4.
				fill(saved, ids.indexOf(parent.getItemAtPosition(position)) * 2);
			}
		});
		if (!ids.isEmpty()) {
			// With no saved accounts, both fields stay empty.
			fill(saved, 0);
		}
		findViewById(R.id.sys_logon_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuActivity.sendlogonRequest();
			}
		});
		findViewById(R.id.sys_logon_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Shows the saved account at i with its password ("-1": not saved). */
	private static void fill(String[] saved, int i) {
		accountAutoComTV.setText(saved[i]);
		passwordEidtText.setText("-1".equals(saved[i + 1]) ? "" : saved[i + 1]);
	}
}
