/*
 * Covers startup. A first run asks for the phone-state permission and then opens the phone login
 * screen. The main WebView is configured and routes URLs, sending pay links out as intents and
 * rejecting SSL errors. SDK init fails when the game id is zero. The tests use Robolectric shadows
 * to read requested permissions, started intents and the WebView client.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.IInitCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.view.PhoneLoginView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartupTest extends AppTestBase {

    @Test
    public void newInstallAsksPhonePermissionThenShowsPhoneLogin() {
        // Built directly rather than with startApp, so no permission is granted and MainActivity
        // has to ask for one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with this action; the
        // null that follows shows nothing else was started before the answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The splash image stays visible while the permission answer is pending.
        assertEquals(View.VISIBLE, main.findViewById(com.calralio.fz.R.id.imageView).getVisibility());

        // -1 is PackageManager.PERMISSION_DENIED: even a refusal goes on to LoginActivity with the
        // phone login view.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(shownView(login) instanceof PhoneLoginView);
    }

    @Test
    public void webViewKeepsPayLinksOutsideAndCancelsSslErrors() {
        MainActivity main = startApp().get();
        // Discards whatever startup started, so later getNextStartedActivity checks see only what
        // the WebView client starts.
        shadowOf(main).getNextStartedActivity();
        WebView webView = webView(main);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        assertNotNull(bridge(main));

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?x=1"));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("weixin://wap/pay?x=1", outside.getDataString());

        // An https link is also claimed, but it is loaded in the same WebView and starts no
        // activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://isp.h5game.example/p2"));
        assertEquals("https://isp.h5game.example/p2", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A one-element array, so the anonymous handler can record the call.
        boolean[] cancelled = {false};
        // The handler overrides only cancel, and the SslError is null; the client must call cancel
        // on the handler.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void initFailsWithoutGameId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static game id is set to zero before init.
        HtsdSdkManager.mGameId = 0;
        String[] result = {null};
        HtsdOpenSDK.getInstance().init(activity, new IInitCallback() {
            public void onInitSuccess() { result[0] = "success"; }
            public void onInitFailed() { result[0] = "failed"; }
            public void logout() { }
            public void onSwitchAccount(LoginInfo loginInfo) { }
        });
        // result is already set when init returns, so the failure is reported synchronously.
        assertEquals("failed", result[0]);
        // A failed init requests no permission.
        assertFalse(shadowOf(activity).getLastRequestedPermission() != null);
    }
}
