/*
 * Keeps two things for the chat. The phrase list is stored as a JSON array string under one
 * settings key. The history is an in-memory list shared by the whole process. changeChatInfos
 * needs both storage calls: it reads the list with getChatInfosList and writes it back with
 * initChatInfos.
 */
package com.obreno.wawapak.game.lord.chat;

import android.content.Context;

import com.obreno.wawapak.activity.GameHelp;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat's phrases, kept in the settings with the last one used first, and the history of the
 * messages sent at the table while the program runs.
 */
public class ChatInfoStore {
	private static final String KEY = "chat_infos";
	/**
	 * Static, so it outlives any one table but is lost when the process ends. Nothing trims it.
	 */
	private static final List<String> history = new ArrayList<String>();

	/** The stored phrases; none before initChatInfos. */
	public static String[] getChatInfosList(Context context) {
		String[] infos = new String[0];
		try {
			// A missing key reads as "[]", which gives an empty array.
			JSONArray a = new JSONArray(GameHelp.getSetting(context).getString(KEY, "[]"));
			infos = new String[a.length()];
			for (int i = 0; i < infos.length; i++) {
				infos[i] = a.getString(i);
			}
		} catch (JSONException e) {
			// not a list: none stored
		}
		return infos;
	}

	public static void initChatInfos(Context context, String[] infos) {
		// commit writes synchronously, so a read made right after this call sees the new list.
		GameHelp.getSetting(context).edit().putString(KEY, new JSONArray(Arrays.asList(infos)).toString())
				.commit();
	}

	/** Puts the phrase just used first. */
	public static void changeChatInfos(String content, Context context) {
		List<String> infos = new ArrayList<String>(Arrays.asList(getChatInfosList(context)));
		// Removes only the first equal entry, so a phrase moves to the front instead of appearing
		// twice. For example, [a, b, c] with b becomes [b, a, c], and d becomes [d, a, b, c].
		infos.remove(content);
		infos.add(0, content);
		initChatInfos(context, infos.toArray(new String[0]));
	}

	/** The messages sent, oldest first; senders add to it. */
	public static List<String> GetChatHistory() {
		return history;
	}
}
