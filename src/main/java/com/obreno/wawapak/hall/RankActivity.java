/*
 * Base activity for the hall's list pages. onCreate sets the hall_page layout and fills it through
 * showPage with the activity title, the rows from rows() and a close button that finishes the
 * activity. Subclasses override only rows(). Dialogs that inflate the same layout reuse the static
 * showPage.
 */
package com.obreno.wawapak.hall;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank page of the hall's menu: a hall page (its manifest label as title, rows, close). The hall
 * hands it nothing to show; the other pages give their rows.
 */
public class RankActivity extends GameActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall_page);
		// rows() is called inside onCreate, so overrides must read their data from the intent,
		// which is already available at this point.
		showPage(getWindow().getDecorView(), getTitle(), rows(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The rows the page shows, read from what the hall handed it. */
	protected List<String> rows() {
		// Returns a fresh empty list, so the page shows its empty view.
		return new ArrayList<String>();
	}

	/** Fills a hall page (R.layout.hall_page): its title, its rows and the close button's action. */
	public static ListView showPage(View page, CharSequence title, List<String> rows, View.OnClickListener close) {
		((TextView) page.findViewById(R.id.hall_page_title)).setText(title);
		page.findViewById(R.id.hall_page_close).setOnClickListener(close);
		ListView list = (ListView) page.findViewById(R.id.hall_page_list);
		// Shown in place of the list whenever the adapter has no rows.
		list.setEmptyView(page.findViewById(R.id.hall_page_empty));
		// The activated item layout lets a checked row appear highlighted. The adapter works on
		// the given list itself.
		list.setAdapter(new ArrayAdapter<String>(page.getContext(), android.R.layout.simple_list_item_activated_1, rows));
		// Returned so callers can set a choice mode or check a row.
		return list;
	}
}
