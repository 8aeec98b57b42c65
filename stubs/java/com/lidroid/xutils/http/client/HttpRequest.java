/*
 * Stand-in for com.lidroid.xutils.http.client.HttpRequest (xUtils, not served by any registry): only its HttpMethod.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET
    }
}
