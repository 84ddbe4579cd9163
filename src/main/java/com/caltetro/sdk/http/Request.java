/*
 * One HTTP request for HttpUtils; a null body makes execute use GET, and any other body, even "",
 * makes it use POST.
 */
package com.caltetro.sdk.http;

import java.util.Map;

public class Request {
    public String url;
    public Map<String, String> headers;
    public String body;

    public Request(String url, Map<String, String> headers, String body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }
}
