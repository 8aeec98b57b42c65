/*
 * Stand-in for com.lidroid.xutils.http.callback.RequestCallBack (xUtils, not served by any registry): the result or
 * the failure, delivered on the Android main thread by the HttpUtils stand-in.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
