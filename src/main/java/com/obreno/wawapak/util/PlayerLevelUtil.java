/*
 * Returns Color.WHITE whatever the level and play type, so both arguments are ignored and callers
 * always get the same colour.
 */
package com.obreno.wawapak.util;

import android.graphics.Color;

/**
 * The colour the hall shows a player's level in. The program names no colour by level (and the
 * server sends no levels): the hall's text colour for every level.
 */
public class PlayerLevelUtil {
	public static int getPlayerLevelColor(String level, int playType) {
		return Color.WHITE;
	}
}
