/*
 * Parses the serialized notice list from the intent into display rows. It then stores how many
 * notices were shown under a settings key for each user.
 */
package com.obreno.wawapak.hall;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices, from the notice list the hall hands it ("noticeReader": a count, then each notice's
 * id, title, content and date). Once shown they count as read for the hall's badge.
 */
public class NoticeActivity extends RankActivity {
	@Override
	protected List<String> rows() {
		BytesReader reader = (BytesReader) getIntent().getSerializableExtra("noticeReader");
		// Rewound so parsing starts at the count, even if the reader was read before.
		reader.reset();
		int n = reader.readUnsignedShort();
		List<String> rows = new ArrayList<String>(n);
		for (int i = 0; i < n; i++) {
			// The id is read only to step past it.
			reader.readInt();
			String title = reader.readUTF(), content = reader.readUTF();
			// The date is read last, after the content, but is passed as the second argument to
			// notice_row.
			rows.add(getString(R.string.notice_row, title, reader.readUTF(), content));
		}
		// The key ends with the user id (int value 0), so each account keeps its own count. Only
		// the total is stored, not which notices were shown.
		GameHelp.getSetting(this).edit().putInt("noticeHasRead" + WaWaSystem.sysUser.getIntValue(0), n).commit();
		return rows;
	}
}
