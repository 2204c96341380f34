package com.obreno.wawapak.util;

/** The colour the hall shows a player's level in. */
public class PlayerLevelUtil {
	/** White, green, blue, purple, orange: every five levels the next colour, the last from level 20. */
	private static final int[] colors = { 0xFFFFFFFF, 0xFF66FF66, 0xFF66B3FF, 0xFFCC80FF, 0xFFFFA640 };

	/** The colour of a level by the number in its text (the same for both play types); white without one. */
	public static int getPlayerLevelColor(String level, int playType) {
		String digits = level.replaceAll("\\D", "");
		if (digits.length() == 0 || digits.length() > 9) {
			return colors[0];
		}
		return colors[Math.min(Integer.parseInt(digits) / 5, colors.length - 1)];
	}
}
