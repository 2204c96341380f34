/*
 * Opens the named file in private mode on every call and reads or writes one string or boolean
 * key.
 */
package com.obmerex.channel.sdk.util;

import android.content.Context;

/**
 * Reads and writes values of a named preferences file.
 */
public class SPManager {

    /**
     * A key stored with a different type makes getString throw ClassCastException.
     */
    public static String read(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static boolean read(Context context, String file, String key, boolean def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void write(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void write(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
