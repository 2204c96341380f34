package com.obreno.wawapak.hall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obreno.wawagame.jjlord3TH.R;

/**
 * The player's feedback: a text that "send" hands to the device's apps for sending (the game's
 * server takes no feedback).
 */
public class UserFeedBackDialog extends Dialog {
	public UserFeedBackDialog(final Activity activity) {
		super(activity, R.style.Dialog_Fullscreen);
		setContentView(R.layout.hall_feedback);
		findViewById(R.id.feedback_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) findViewById(R.id.feedback_text)).getText().toString().trim();
				if (text.length() > 0) {
					Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
					activity.startActivity(Intent.createChooser(send, activity.getString(R.string.feedback_title)));
					dismiss();
				}
			}
		});
	}

	public void showWindow() {
		show();
	}
}
