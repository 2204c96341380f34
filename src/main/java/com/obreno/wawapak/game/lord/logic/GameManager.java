/*
 * Holds the open table's activity and one shared GameManager, which owns a main-thread handler. A
 * message posted to mHandler with a BytesReader as its obj is rewound and passed to
 * WaWaSystem.execute, with msg.what as the command. Any other message is dropped. sendChatMsg adds
 * the message to ChatInfoStore's history and, while a table is open, shows it in the table's chat
 * view.
 */
package com.obreno.wawapak.game.lord.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.chat.ChatInfoStore;
import com.obreno.wawapak.game.lord.window.WindowObserver;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;

/**
 * The logic of the game table: the table that is open, its server messages and its chat. The
 * table holds no card play.
 */
public class GameManager {
	/** The open table; null while none is open. */
	public static MainActivity mainActivity;
	private static GameManager instance;

	/** The table's handler: server messages go to WaWaSystem; others (such as 0, go on) find no play to drive. */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof BytesReader) {
				BytesReader reader = (BytesReader) msg.obj;
				// Rewinds the reader so execute reads from its start, even if the reader was read
				// before it was posted.
				reader.reset();
				WaWaSystem.execute(msg.what, reader);
			}
		}
	};

	public static GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/** Sends a chat message: it shows at the table for a while and goes into the chat history. */
	public void sendChatMsg(String msg) {
		// Each entry is the nick (XPlayer object value 1), a full-width colon, then the message.
		ChatInfoStore.GetChatHistory().add(WaWaSystem.sysUser.getObjectValue(1) + "：" + msg);
		if (mainActivity != null) {
			// The view is looked up again on every send, so hideChat hides the view of the table
			// that was open at the last send.
			chat = (TextView) mainActivity.findViewById(R.id.txt_table_chat);
			chat.setText(msg);
			chat.setVisibility(View.VISIBLE);
			// Cancelling the pending hide first restarts the three seconds, so the newest message
			// stays visible for the full time.
			chat.removeCallbacks(hideChat);
			chat.postDelayed(hideChat, 3000);
		}
	}

	/**
	 * Set only by sendChatMsg. hideChat is posted only after this is set.
	 */
	private TextView chat;
	private final Runnable hideChat = new Runnable() {
		@Override
		public void run() {
			chat.setVisibility(View.INVISIBLE);
		}
	};

	public void handleCloseWindow(WindowObserver window) {
		window.closeWindow();
	}
}
