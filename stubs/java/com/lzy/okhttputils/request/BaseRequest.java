/*
 * Stand-in for com.lzy.okhttputils.request.BaseRequest (library not served by any registry): builds the okhttp3
 * request (GET parameters go into the query; POST as a form, or multipart when files are added, keeping the field
 * names), runs it on the shared client and calls back on the main thread.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubnet.StubNet;

public class BaseRequest {
    private final String url;
    private final boolean post;
    private final HttpParams params = new HttpParams();
    private Object tag;

    public BaseRequest(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest params(HttpParams p) {
        params.put(p);
        return this;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public BaseRequest addFileParams(String key, List<File> files) {
        params.files(key).addAll(files);
        return this;
    }

    private Request build() {
        Request.Builder b = new Request.Builder().tag(tag);
        if (!post) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
            return b.url(u.build()).build();
        }
        RequestBody body;
        if (params.fileParams.isEmpty()) {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) f.add(e.getKey(), String.valueOf(e.getValue()));
            body = f.build();
        } else {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) m.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            for (Map.Entry<String, List<File>> e : params.fileParams.entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    m.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.get(type == null ? "application/octet-stream" : type), file));
                }
            }
            body = m.build();
        }
        return b.url(url).post(body).build();
    }

    /**
     * Unlike the real library, which can answer from its own cache, this stub has no cache modes,
     * so isFromCache is always false.
     */
    public void execute(final StringCallback callback) {
        StubNet.CLIENT.newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                StubNet.onMain(new Runnable() {
                    public void run() {
                        callback.onError(false, c, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call c, final Response response) {
                String text = null;
                IOException error = null;
                try {
                    text = response.body().string();
                    if (!response.isSuccessful()) error = new IOException("HTTP " + response.code());
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final String body = text;
                final IOException e = error;
                StubNet.onMain(new Runnable() {
                    public void run() {
                        if (e != null) callback.onError(false, c, response, e);
                        else callback.onResponse(false, body, c.request(), response);
                    }
                });
            }
        });
    }
}
