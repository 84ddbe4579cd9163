/*
 * Result of an HttpUtils request; both methods run on the main thread.
 */
package com.caltetro.sdk.http;

public interface Callback {

    void onResponse(Response response);

    void onFailure(Request request, Exception e);
}
