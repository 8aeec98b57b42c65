/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo (xUtils, not served by any registry): the decoded result.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
