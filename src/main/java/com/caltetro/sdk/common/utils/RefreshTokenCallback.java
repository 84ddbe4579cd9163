/*
 * Outcome of RefreshTokenUtil.refreshToken, delivered on the main thread.
 */
package com.caltetro.sdk.common.utils;

public interface RefreshTokenCallback {

    void onSuccess();

    void onFailure();
}
