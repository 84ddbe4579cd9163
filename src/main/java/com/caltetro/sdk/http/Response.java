/*
 * Body text of a 200 reply, as returned by HttpUtils.execute.
 */
package com.caltetro.sdk.http;

public class Response {
    //返回的内容
    public String responseContent;

    public Response(String responseContent) {
        this.responseContent = responseContent;
    }
}
