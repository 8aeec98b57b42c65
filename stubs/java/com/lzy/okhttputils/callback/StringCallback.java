/*
 * Stand-in for com.lzy.okhttputils.callback.StringCallback (library not served by any registry): receives the
 * response text, or the failure, on the Android main thread.
 */
package com.lzy.okhttputils.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onResponse(boolean isFromCache, String s, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        Log.w("OkHttpUtils", "request failed: " + call.request().url(), e);
    }
}
