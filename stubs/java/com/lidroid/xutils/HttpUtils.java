/*
 * Stand-in for com.lidroid.xutils.HttpUtils (the xUtils library, which no registry serves): sends a request on the
 * shared okhttp3 client of stubnet.StubNet (routing setting included), decodes the text with the response's charset
 * or else the configured one, and calls back on the Android main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import stubnet.StubNet;

public class HttpUtils {
    private String charset = "UTF-8";

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * Unlike xUtils, whose send returns an HttpHandler that can cancel the request and calls
     * onStart first, this stub returns nothing and calls only onSuccess or onFailure.
     */
    public void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<String> callBack) {
        final Request request;
        try {
            request = new Request.Builder().url(url).method(method.name(), null).build();
        } catch (final IllegalArgumentException e) {
            StubNet.onMain(new Runnable() {
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage());
                }
            });
            return;
        }
        StubNet.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                StubNet.onMain(new Runnable() {
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    final String reason = response.message();
                    MediaType type = response.body().contentType();
                    Charset cs = type != null && type.charset() != null ? type.charset() : Charset.forName(charset);
                    final String text = new String(response.body().bytes(), cs);
                    StubNet.onMain(new Runnable() {
                        public void run() {
                            if (code < 300) callBack.onSuccess(new ResponseInfo<String>(text));
                            else callBack.onFailure(new HttpException(code, reason), reason);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
