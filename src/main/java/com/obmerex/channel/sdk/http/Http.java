/*
 * Sends every SDK request through one lazily created OkHttp client, with callback and blocking
 * forms of form POST, JSON POST and GET, plus a download and a multipart upload that report
 * progress. Each request is built by createBuider, which first reloads the game, app and channel
 * ids from preferences if they are still empty and sends them as headers. Callers attach a tag to
 * each request, and cancel(tag) stops all calls with that tag. The ids are read from preferences
 * through HttpHelper.appContext.
 */
package com.obmerex.channel.sdk.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.obmerex.channel.sdk.util.FileUtil;
import com.obmerex.channel.sdk.util.HttpHelper;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.SPManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Http {
  public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  public static final String UserAgent = "";
  /**
   * A non-empty value set here directly is kept; an empty or null value is reloaded from
   * preferences before each request.
   */
  public static String gameId;
  public static String appId;
  public static String channelId;
  /**
   * Connect timeout measured in TIMEUNIT, so two minutes; read and write timeouts are not set
   * here.
   */
  public static final int TIMEOUT = 2;
  @SuppressLint("NewApi")
  public static final TimeUnit TIMEUNIT = TimeUnit.MINUTES;
  /**
   * Shared by all calls; every public method runs initClient first, so the client exists before it
   * is used.
   */
  private static OkHttpClient mOkHttpClient;

  /**
   * Only the first call builds the client and loads the ids; later calls change nothing.
   */
  public static void initClient() {
    if (mOkHttpClient == null) {
      mOkHttpClient = new OkHttpClient();
      mOkHttpClient.setConnectTimeout(TIMEOUT, TIMEUNIT);
      initHeaderIds();
    }
  }

  /**
   * An id is read only while it is empty, so ids set in code win over stored ones; an id missing
   * from preferences stays empty and goes out as an empty header.
   */
  private static void initHeaderIds() {
    if (TextUtils.isEmpty(gameId)) {
      gameId = SPManager.read(HttpHelper.appContext, "yysdk_pref", "gameId", "");
    }
    if (TextUtils.isEmpty(appId)) {
      appId = SPManager.read(HttpHelper.appContext, "yysdk_pref", "appId", "");
    }
    if (TextUtils.isEmpty(channelId)) {
      channelId = SPManager.read(HttpHelper.appContext, "yysdk_pref", "channelId", "");
    }
  }

  /**
   * Stops queued and running calls whose tag matches; callers pass the same tag they used when
   * sending.
   */
  public static void cancel(String tag) {
    initClient();
    mOkHttpClient.cancel(tag);
  }

  /**
   * Repeats the id lookup for every request, so ids saved after the client was created are still
   * picked up.
   */
  private static Request.Builder createBuider() {
    initHeaderIds();
    L.i("http", "UserAgent:" + "|gameId:" + gameId + "|appId:" + appId + "|channelId:" + channelId);
    return new Request.Builder()
        .header("User-Agent", UserAgent)
        .header("gameId", gameId)
        .header("appId", appId)
        .header("channelId", channelId);
  }

  /**
   * The response or IOException is delivered to responseCallback on an OkHttp worker thread, not
   * the Android main thread.
   */
  public static void post(String url, RequestBody body, String tag,
                          Callback responseCallback) {
    initClient();
    Request request = createBuider()
        .url(url).addHeader("Accept", "text/plain; charset=utf-8").post(body).tag(tag).build();
    mOkHttpClient.newCall(request).enqueue(responseCallback);
  }

  /**
   * Blocks the calling thread, so it cannot run on the Android main thread; the caller owns the
   * returned Response and its body.
   */
  public static Response post(String url, RequestBody body, String tag) throws Exception {
    initClient();
    Request request = createBuider()
        .url(url).addHeader("Accept", "text/plain; charset=utf-8").post(body).tag(tag).build();
    return mOkHttpClient.newCall(request).execute();
  }

  /**
   * Wraps the string as a UTF-8 application/json body and asks for a JSON reply; the string is
   * sent as given and is not validated.
   */
  public static void postJson(String url, String json, String tag,
                              Callback callback) {
    initClient();
    RequestBody body = RequestBody.create(JSON, json);
    Request request = createBuider()
        .url(url).addHeader("Accept", "application/json; charset=utf-8").post(body).tag(tag).build();
    mOkHttpClient.newCall(request).enqueue(callback);
  }

  public static Response postJson(String url, String json, String tag) throws Exception {
    initClient();
    RequestBody body = RequestBody.create(JSON, json);
    Request request = createBuider()
        .url(url).addHeader("Accept", "application/json; charset=utf-8").post(body).tag(tag).build();
    return mOkHttpClient.newCall(request).execute();
  }

  public static void get(String url, String tag,
                         Callback responseCallback) {
    initClient();
    Request request = createBuider()
        .url(url).addHeader("Accept", "application/json; charset=utf-8").tag(tag).build();
    mOkHttpClient.newCall(request).enqueue(responseCallback);
  }

  /**
   * Blocking GET; the same threading and ownership rules as the blocking post apply.
   */
  public static Response get(String url, String tag) throws Exception {
    initClient();
    Request request = createBuider()
        .url(url).addHeader("Accept", "application/json; charset=utf-8").tag(tag).build();
    return mOkHttpClient.newCall(request).execute();
  }

  /**
   * Downloads url to path, reporting progress to the listener; the file is written only for a 2xx
   * response, and failures are only logged, with no caller callback invoked here.
   */
  public static void download(String url, final String path, String tag,
                              UIProgressResponseListener uiProgressResponseListener) {
    initClient();
    Request request = createBuider().url(url).tag(tag).build();
    // Runs the call on the client that ProgressHelper returns for this listener, not directly on
    // the shared client.
    ProgressHelper.addProgressResponseListener(mOkHttpClient, uiProgressResponseListener).newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        Log.e("TAG", "error ", e);
      }

      @Override
      public void onResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        // The whole body is read into memory before success is checked, so the downloaded file
        // must fit in memory.
        byte[] data = body.bytes();
        L.i("TAG", "更新完成");
        try {
          if (response.isSuccessful()) FileUtil.writeFile(data, path);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Sends the same file twice in one multipart form, once as field photo under its own name and
   * once as field another under a fixed file name; upload progress goes to the listener and the
   * server reply is only logged.
   */
  public static void upload(File file, String url, String tag,
                            UIProgressRequestListener uiProgressRequestListener) {
    initClient();
    RequestBody requestBody = new MultipartBuilder()
        .type(MultipartBuilder.FORM)
        .addFormDataPart("photo", file.getName(), RequestBody.create(null, file))
        .addPart(
            Headers.of("Content-Disposition", "form-data; name=\"another\";filename=\"another.dex\""),
            RequestBody.create(MediaType.parse("application/octet-stream"), file))
        .build();

    Request request = createBuider()
        .url(url).post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener)).tag(tag).build();
    mOkHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        Log.e("TAG", "error ", e);
      }

      @Override
      public void onResponse(Response response) throws IOException {
        Log.e("TAG", response.body().string());
      }
    });
  }

  /**
   * Creates the shared client first if needed, for callers that build their own calls.
   */
  public static OkHttpClient getOkHttpClient() {
    initClient();
    return mOkHttpClient;
  }
}
