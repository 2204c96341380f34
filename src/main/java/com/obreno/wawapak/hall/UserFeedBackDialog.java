/*
 * Shows a full-screen dialog on the shared hall page layout, titled from feedback_title and given
 * no rows, so only the empty view appears. Its close button dismisses the dialog.
 */
package com.obreno.wawapak.hall;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.obreno.wawagame.jjlord3TH.R;

import java.util.ArrayList;

/**
 * The feedback page of the hall's menu. The hall hands it nothing, and nothing in the program says
 * where feedback goes (the game's server takes none): an empty hall page that closes.
 */
public class UserFeedBackDialog extends Dialog {
	public UserFeedBackDialog(Activity activity) {
		super(activity, R.style.Dialog_Fullscreen);
		View page = getLayoutInflater().inflate(R.layout.hall_page, null);
		setContentView(page);
		RankActivity.showPage(page, activity.getString(R.string.feedback_title), new ArrayList<String>(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	/**
	 * Does the same as show, under the name the other windows use.
	 */
	public void showWindow() {
		show();
	}
}
