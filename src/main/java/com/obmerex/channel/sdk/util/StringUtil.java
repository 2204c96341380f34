/*
 * Helpers for hashing, random strings and a character check.
 */
package com.obmerex.channel.sdk.util;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class StringUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0 to 255, and %02x pads to two
                // digits, so byte -1 gives "ff" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are both required on every Java platform, so this only wraps a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Random letters and digits.
     */
    public static String getRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 in CHARS; a length of 0 or less gives
            // "".
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isNumOrLetter(String text) {
        // matches tests the whole text; "" fails because of the +, and a null text throws.
        return text.matches("[A-Za-z0-9]+");
    }
}
