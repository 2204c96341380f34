/*
 * Builds the rows of a RankActivity page from the serialized reply in the intent. The fields are
 * read in order, formatted through the person_info string and split into one row per line.
 */
package com.obreno.wawapak.activity;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.hall.RankActivity;
import com.obreno.wawapak.util.BytesReader;

import java.util.Arrays;
import java.util.List;

/**
 * A player's information, from the person-info reply the hall hands it ("reader": id, nickname,
 * gender, vip, beans, cash), shown as a hall page.
 */
public class PersonInfoActivity extends RankActivity {
	@Override
	protected List<String> rows() {
		BytesReader reader = (BytesReader) getIntent().getSerializableExtra("reader");
		// The reader is rewound first, so it is read from the start whatever position it was left
		// at.
		reader.reset();
		int id = reader.readInt();
		String nick = reader.readUTF();
		String[] genders = getResources().getStringArray(R.array.person_genders);
		// A gender past the array's end shows the last entry, and any non-zero vip byte picks the
		// second label.
		int gender = reader.readUnsignedByte();
		String vip = getResources().getStringArray(R.array.person_vip)[reader.readByte() == 0 ? 0 : 1];
		// The two trailing readInt calls run left to right as format arguments: beans first, then
		// cash.
		return Arrays.asList(getString(R.string.person_info, id, nick,
				genders[Math.min(gender, genders.length - 1)], vip, reader.readInt(), reader.readInt()).split("\n"));
	}
}
