/*
 * Base class for download listeners: the network code calls the package-private post, which
 * re-posts each update to the main looper, where onUIResponseProgress runs in the order the
 * updates were posted.
 */
package com.obmerex.channel.sdk.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hears a download's progress on the main thread.
 */
public abstract class UIProgressResponseListener {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);

    void post(final long bytesRead, final long contentLength, final boolean done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUIResponseProgress(bytesRead, contentLength, done);
            }
        });
    }
}
