/*
 * Wraps OkHttp bodies so that every chunk passing through is counted and the running total goes to
 * a listener, which moves it to the main thread. Downloads are hooked by a network interceptor
 * added to a clone of the client, and uploads by wrapping a single RequestBody.
 */
package com.obmerex.channel.sdk.http;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Counts the bytes of a request or a response body and hands the count to a UI listener.
 */
public class ProgressHelper {

    /**
     * A copy of the client whose responses report their download progress.
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final UIProgressResponseListener listener) {
        // Working on the clone keeps the interceptor off the caller's client, so only calls made
        // through the returned copy report progress.
        OkHttpClient clone = client.clone();
        clone.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Response response = chain.proceed(chain.request());
                final ResponseBody body = response.body();
                // The forwarding source is buffered once here and handed out by source(), so every
                // read of the body passes through the counter.
                final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // A read returns -1 at end of stream; that -1 is not added to the total,
                        // and the call that gets it is the one reporting done. contentLength can
                        // be -1 when the length is unknown.
                        read += n == -1 ? 0 : n;
                        listener.post(read, body.contentLength(), n == -1);
                        return n;
                    }
                });
                return response.newBuilder().body(new ResponseBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() throws IOException {
                        return body.contentLength();
                    }

                    @Override
                    public BufferedSource source() {
                        return source;
                    }
                }).build();
            }
        });
        return clone;
    }

    /**
     * The body, reporting its upload progress.
     */
    public static RequestBody addProgressRequestListener(final RequestBody body, final UIProgressRequestListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The length is taken once before writing. done is true only when the total equals
                // it exactly, so a body whose length is unknown (-1) never reports done.
                final long length = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.post(written, length, written == length);
                    }
                });
                body.writeTo(counting);
                // The buffered wrapper holds bytes until it is flushed; without this flush the end
                // of the body might never reach the real sink.
                counting.flush();
            }
        };
    }
}
