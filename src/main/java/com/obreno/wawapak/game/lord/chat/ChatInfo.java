/*
 * Builds the quick-phrase page of the chat dialog: a grid of preset messages that the player taps
 * to send, plus a typed-message row. The constructor loads the phrase list from ChatInfoStore
 * before any view is inflated. When the store is empty it uses a resource string array instead and
 * writes that array back to the store. Sending a phrase or typed text records it through
 * ChatInfoStore, passes it to GameManager.sendChatMsg and closes the owning ChatWindow. ChatWindow
 * places the root view returned by getView into its content area.
 */
package com.obreno.wawapak.game.lord.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.galvavio.game.BaseGameActivity;
import com.galvavio.imageFactory.ImageTools;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatInfo implements ImageTools.ImageUser{
	private Context mActivity;
	private View mView;

	private GridView mGridView;

	/**
	 * Phrase texts indexed by grid position. sendChatMessages reads commons[position], so this
	 * array must stay in step with commons_list.
	 */
	private String[] commons = null;
	/**
	 * Static, so every ChatInfo shares it. Each construction replaces it with a new list, and
	 * every MyAdapter reads whichever list was built last.
	 */
	private static List<Map<String, String>> commons_list = null;

	private TextView sendView;
	private EditText contentSendText;

	private RelativeLayout sendLayout;

	private ChatWindow chatWindow;

	/**
	 * The phrase list is built before the views, so the grid adapter has data as soon as
	 * initGridView attaches it.
	 */
	public ChatInfo(Context activity,ChatWindow chatWindow) {
		this.mActivity = activity;
		this.chatWindow = chatWindow;
		initChatMessage();
		init();
	}

	private void init() {
		initViews();
		initGridView();
	}

	private void initViews() {
		mView = WaWaSystem.getActivity().getLayoutInflater()
				.inflate(com.example.unipay_sdk.R.layout.upomp_lthj_index, null);
		sendView = (TextView) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_textView_send);
		contentSendText = (EditText) mView
				.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_editText_content);
		sendLayout = (RelativeLayout) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_relative_send);
		
	}

	private void initGridView() {
		mGridView = (GridView) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_grid_content);
		mGridView.setAdapter(new MyAdapter());
		// Both spacings are design pixel values multiplied by BaseGameActivity scale factors and
		// truncated. For example, a factor of 1.5 turns 24 into 36.
		mGridView.setVerticalSpacing((int) (24 * BaseGameActivity
				.getScaleYBase480()));

		mGridView.setHorizontalSpacing((int) (60 * BaseGameActivity
				.getScaleXBase800()));
		// An alpha of 0 makes the selector fully transparent, so a tapped cell shows no highlight.
		mGridView.setSelector(new ColorDrawable(Color
				.argb(0, 129, 79, 57)));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendChatMessages(view, position);
			}
		});
	}

	/**
	 * Checks the text shown in the tapped cell, but sends the plain commons entry, not the
	 * rich-formatted text. A cell with empty text sends nothing.
	 */
	private void sendChatMessages(View view, int position) {
		TextView contentTextView = (TextView) view
				.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_textView_content_info);
		if (!contentTextView.getText().toString().equals("")) {
			saveChatInfo(commons[position]);

			GameManager.getInstance().sendChatMsg(commons[position]);
			// This path closes through GameManager.handleCloseWindow, while the typed-text path
			// calls chatWindow.closeWindow directly.
			GameManager.getInstance().handleCloseWindow(chatWindow);
		}
	}

	/**
	 * The send row is made visible and its button wired only when MainActivity.zoneWinType is 1.
	 * Otherwise the row keeps the visibility set by the layout. Empty input is ignored.
	 */
	private void sendChatMessageByUserDifined() {
		if (MainActivity.zoneWinType == 1) {
			sendLayout.setVisibility(View.VISIBLE);
			sendView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = contentSendText.getText().toString();
					if (!content.equals("")) {
						saveChatInfo(content);

						GameManager.getInstance().sendChatMsg(content);
						chatWindow.closeWindow();
					}
				}
			});
		}
	}

	private void saveChatInfo(String content) {
		ChatInfoStore.changeChatInfos(content, mActivity);
	}

	private void initChatMessage() {

		commons_list = new ArrayList<Map<String, String>>();

		String[] storyLists = ChatInfoStore.getChatInfosList(mActivity);
		Log.d("pp", "initWindow====>>>" + storyLists.length);

		// An empty store means a first run. The resource defaults are saved, so a later
		// construction reads them from the store.
		if (storyLists.length != 0) {
			commons = storyLists;
		} else {
			commons = loadChatMessage();
			ChatInfoStore.initChatInfos(mActivity, commons);
		}

		// Each phrase is wrapped in a one-entry map under the key "content", which is the key
		// MyAdapter.getView reads back.
		for (int i = 0; i < commons.length; i++) {
			Map<String, String> commons_map = new HashMap<String, String>();
			commons_map.put("content", commons[i]);

			commons_list.add(commons_map);
		}

	}

	private String[] loadChatMessage() {
		return mActivity.getResources().getStringArray(R.string.upomp_lthj_backpage);
	}

	/**
	 * Counts and items come from the static commons_list. Item ids are simply positions.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commons_list.size();
		}

		@Override
		public Object getItem(int position) {
			return commons_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A cell is inflated, given its background and tagged with its holder only when no
			// recycled view is offered. Recycled cells reuse the holder and only get new text.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = WaWaSystem.getActivity().getLayoutInflater()
						.inflate(com.example.unipay_sdk.R.layout.upomp_lthj_keyboard_letter, null);
				holder.chatMessageView = (TextView) convertView
						.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_textView_content_info);
				convertView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_item_root).setBackgroundDrawable(BitmapUtil.getDrawable(mActivity,com.example.unipay_sdk.R.drawable.upomp_lthj_checkbox));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Text passes through GameHelp.getRichString before display, so stored phrases may
			// carry formatting.
			holder.chatMessageView.setText(GameHelp
					.getRichString(commons_list.get(position).get("content")));

			return convertView;
		}
	}

	static class ViewHolder {

		TextView chatMessageView;

	}

	/**
	 * Returns the same root on every call. ChatWindow removes and re-adds it each time the phrase
	 * tab is shown.
	 */
	public View getView() {
		return mView;
	}


}
