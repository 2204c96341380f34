/*
 * Sets itself up as the current table. onCreate reads the play and win types into static fields,
 * inflates the table layout, labels the room, wires the chat button and registers with
 * GameManager. onResume makes it WaWaSystem's activity and routes server replies to GameManager's
 * handler until another screen takes them over. The base class drives resource loading through
 * prepareResource, setBackground and the two add hooks, which here only supply the table
 * background.
 */
package com.obreno.wawapak.game.lord;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.main.manager.MagicManager;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.chat.ChatWindow;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * The game table, started by the hall with the room's extras (gameId, gameZoneId, playType,
 * zoneWinType, zoneMulti, supermatch, order, count). It holds no card play: it shows the room,
 * opens the chat window, and goes back to the hall through the quit dialog.
 */
public class MainActivity extends BaseGameActivity {
	/** The play type of the last table opened (2 happy, 4 laizi) and its room's win type. */
	public static int lordType;
	public static int zoneWinType;
	/**
	 * Created with the activity. Its method looks up a view, so it works only once onCreate has
	 * set the content.
	 */
	public AnimalManager mAnimalManager = new AnimalManager();
	public MagicManager mMagicManager;
	/**
	 * A blank clickable view that catches taps meant for whatever lies beneath it while a table
	 * window is open.
	 */
	private View touchBox;

	/** The table's animations. */
	public class AnimalManager {
		/** Stops showing the wait for the other players, as when a dialog covers the table. */
		public void egnoreWait() {
			findViewById(R.id.txt_table_wait).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// If the hall leaves the extras out, the play type defaults to 2 and the win type to 0.
		lordType = intent.getIntExtra("playType", 2);
		zoneWinType = intent.getIntExtra("zoneWinType", 0);
		RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(getLayoutInflater().inflate(R.layout.game_table, null), fill);
		// The two comma lists are read in parallel: the play type at index i names the room at the
		// same index. With no match the name stays empty, and with duplicates the last match wins.
		String[] types = getString(R.string.playtype_id).split(","), names = getString(R.string.game_name_ch).split(",");
		String name = "";
		for (int i = 0; i < types.length; i++) {
			if (Integer.parseInt(types[i].trim()) == lordType) {
				name = names[i];
			}
		}
		((TextView) findViewById(R.id.txt_table_room)).setText(getString(R.string.table_room, name,
				intent.getIntExtra("zoneMulti", 1)));
		mMagicManager = new MagicManager(this, (ImageView) findViewById(R.id.img_table_face));
		// Over the game scene and under the table's buttons, while a window of the table is open.
		touchBox = new View(this);
		touchBox.setClickable(true);
		findViewById(R.id.btn_table_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is removed first so repeated chat taps never add it twice, which would
				// throw because a view can have only one parent.
				removeDialogTouchBox();
				((ViewGroup) getContentView()).addView(touchBox, 1, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				// The box was inserted at child index 1, above the content view's first child and
				// below the later ones, and is handed to the window.
				new ChatWindow(MainActivity.this).showWindow(touchBox);
			}
		});
		// Set last, after the views exist, so the game logic only reaches a fully built table.
		GameManager.mainActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		WaWaSystem.setActivity(this);
		// From now on, replies passing through AbstractCommunication.receive go to GameManager's
		// handler.
		WaWaSystem.mainhandler = GameManager.getInstance().mHandler;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer table created before this one is
		// destroyed keeps its registration.
		if (GameManager.mainActivity == this) {
			GameManager.mainActivity = null;
		}
		super.onDestroy();
	}

	/** The table enters the room the hall chose; it never matches players by speed. */
	public boolean isSpeedMatching() {
		return false;
	}

	public void removeDialogTouchBox() {
		removeView(touchBox);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never leaves directly: it consumes the key and opens dialog 3 with the quit
			// tip, which is only queued in portrait.
			GameHelp.matchDialog(this, 3, getString(R.string.table_quit_tip), null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void prepareResource() {
		// Only the table background is loaded, and setBackground then uses the same drawable.
		setBackgroundPaths(new Object[] { R.drawable.table_bg });
	}

	@Override
	protected void setBackground() {
		setBackground(getOneBackground(R.drawable.table_bg));
	}

	/** No card play: the table has no sprites. */
	@Override
	protected void addChildsWithGlobalBitmap() {
	}

	@Override
	protected void addChildsWithLocalityBitmap() {
	}
}
