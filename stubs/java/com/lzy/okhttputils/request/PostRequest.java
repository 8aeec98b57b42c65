/*
 * Stand-in for com.lzy.okhttputils.request.PostRequest (library not served by any registry): a POST, sent as a
 * form, or as multipart/form-data when it carries files.
 */
package com.lzy.okhttputils.request;

public class PostRequest extends BaseRequest {
    public PostRequest(String url) {
        super(url, true);
    }
}
