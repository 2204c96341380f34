/*
 * Builds one row per bout entry across several pages. Each page arrives in the intent as parallel
 * lists that share a page-number suffix.
 */
package com.obreno.wawapak.hall;

import android.content.Intent;

import com.obreno.wawagame.jjlord3TH.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks: the bouts played in each room, from the lists the hall hands it for each of its
 * "count" pages (suffix 0..count-1: "zoneWinType", "zoneMutiple", "txtMultiple", "bouts").
 */
public class TreasureActivity extends RankActivity {
	@Override
	protected List<String> rows() {
		Intent intent = getIntent();
		List<String> rows = new ArrayList<String>();
		// count defaults to 0, so a missing extra gives no rows.
		for (int page = 0; page < intent.getIntExtra("count", 0); page++) {
			List<Integer> bouts = intent.getIntegerArrayListExtra("bouts" + page);
			// A page without a bouts list is skipped.
			if (bouts == null) {
				continue;
			}
			List<String> types = intent.getStringArrayListExtra("zoneWinType" + page);
			List<Integer> multiples = intent.getIntegerArrayListExtra("zoneMutiple" + page);
			List<String> names = intent.getStringArrayListExtra("txtMultiple" + page);
			// The size of bouts sets the row count. The other three lists are indexed alongside
			// it, so each needs at least as many entries. For example, bouts [3, 5] gives two
			// rows, built from index 0 and index 1 of every list.
			for (int i = 0; i < bouts.size(); i++) {
				rows.add(getString(R.string.treasure_row, types.get(i), multiples.get(i), names.get(i), bouts.get(i)));
			}
		}
		return rows;
	}
}
