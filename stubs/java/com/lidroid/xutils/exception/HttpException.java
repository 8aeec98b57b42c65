/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (xUtils, not served by any registry): a failed request,
 * with the HTTP status message or the cause.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(exceptionCode + " " + msg);
    }
}
