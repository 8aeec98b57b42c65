/*
 * Stand-in for the com.lzy.okhttputils library, which no registry serves: GET and POST requests handed on to the
 * shared okhttp3 client in stubnet.StubNet (which also applies the xws.backend routing setting).
 */
package com.lzy.okhttputils;

import android.app.Application;

import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;

import stubnet.StubNet;

public class OkHttpUtils {
    public static void init(Application app) {
        StubNet.routeUrls();
    }

    public static BaseRequest get(String url) {
        return new BaseRequest(url, false);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
