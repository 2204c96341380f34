/*
 * Static helpers for random letters-and-digits strings, literal splitting and whole-day
 * differences between dates. No method keeps state between calls.
 */
package com.obreno.wawapak.util;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Text and date helpers. */
public class MobileUtil {
	private static final String ASCII = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/** A random string of len letters and digits, e.g. a new player's password. */
	public static String randomAsciiString(int len) {
		SecureRandom r = new SecureRandom();
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(ASCII.charAt(r.nextInt(ASCII.length())));
		return sb.toString();
	}

	/** The text's parts between separators (the separator taken as plain text); none for null. */
	public static String[] split(String text, String sep) {
		if (text == null)
			return new String[0];
		List<String> parts = new ArrayList<String>();
		int from = 0, at;
		// The separator is matched as literal text, and adjacent separators give empty parts:
		// "a,,b" split on "," gives a, an empty part, then b.
		while ((at = text.indexOf(sep, from)) >= 0) {
			parts.add(text.substring(from, at));
			from = at + sep.length();
		}
		// The tail is always added, so text without sep gives one part and a trailing sep gives a
		// final empty part.
		parts.add(text.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/** Days from date1 to date2, both yyyy-MM-dd (0 when either cannot be read). */
	public static int getDifferDays(String date1, String date2) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// UTC has no daylight shifts, so midnights are exactly 86,400,000 ms apart and the
		// division truncates to whole days. A date1 after date2 gives a negative count.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return (int) ((f.parse(date2).getTime() - f.parse(date1).getTime()) / (24 * 3600 * 1000L));
		} catch (ParseException e) {
			return 0;
		}
	}
}
