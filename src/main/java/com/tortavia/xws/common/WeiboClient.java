package com.tortavia.xws.common;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.base.MyApplication;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Checks the stored Weibo access token with the Weibo API and reports the answer. */
public class WeiboClient {

    public interface WeiboCallBack {
        void succeed(String s);

        void failure(String error);
    }

    /** Posts the stored access_token to oauth2/get_token_info; the answer holds its uid and expiry. */
    public void postAuthorizeCode(final WeiboCallBack callBack) {
        String token = Utils.get(MyApplication.getInstance(), "access_token", "0");
        OkHttpUtils.post("https://api.weibo.com/oauth2/get_token_info").params("access_token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                        callBack.succeed(s);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callBack.failure(String.valueOf(e));
                    }
                });
    }
}
