/*
 * Sends every SDK log line at info level through android.util.Log.
 */
package com.obmerex.channel.sdk.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
