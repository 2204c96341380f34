/*
 * Base class for upload listeners: the network code calls the package-private post, which re-posts
 * each update to the main looper, where onUIRequestProgress runs in the order the updates were
 * posted.
 */
package com.obmerex.channel.sdk.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hears an upload's progress on the main thread.
 */
public abstract class UIProgressRequestListener {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onUIRequestProgress(long bytesWritten, long contentLength, boolean done);

    void post(final long bytesWritten, final long contentLength, final boolean done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWritten, contentLength, done);
            }
        });
    }
}
