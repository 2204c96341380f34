/*
 * Builds a full-screen dialog on the shared hall page layout through RankActivity.showPage. It
 * shows one row per entry in dayAwards and highlights the row for the current logon streak.
 */
package com.obreno.wawapak.hall;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.List;

/** The awards of the days logged on in a row, the day the player is at marked. */
public class AwardDialog extends Dialog {
	public AwardDialog(Context context, int[] dayAwards) {
		super(context, R.style.Dialog_Fullscreen);
		View page = getLayoutInflater().inflate(R.layout.hall_page, null);
		setContentView(page);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < dayAwards.length; i++) {
			// Row i is day i + 1 with award dayAwards[i], formatted by the award_day string.
			rows.add(context.getString(R.string.award_day, i + 1, dayAwards[i]));
		}
		ListView list = RankActivity.showPage(page, context.getString(R.string.award_title), rows,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Single choice mode is what lets setItemChecked mark the row.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The index is clamped to the list. With 3 awards, a streak of 5 marks index 2 and a
		// streak of 0 marks index 0. An empty list gives 0.
		list.setItemChecked(Math.max(0, Math.min(WaWaSystem.LogonDayCount - 1, dayAwards.length - 1)), true);
	}
}
