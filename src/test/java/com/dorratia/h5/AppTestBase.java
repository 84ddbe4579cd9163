/*
 * Shared Robolectric helpers for the app's tests: one local SdkServer, fresh phone numbers, a
 * looper-driven wait, and helpers that start, find and click through activities. Tests chain them:
 * startApp starts MainActivity, next builds the activity it started, and phoneLogin fills the
 * phone view and logs in. loggedIn joins these three. Asynchronous HTTP answers only land when the
 * main looper runs, which is why every wait goes through waitUntil.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;
import com.caltetro.server.SdkServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Runs the app against one SdkServer on this machine, started before UrlConst first loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves every test in the JVM and its state carries from one test to
     * the next.
     */
    static SdkServer server;
    static int phones = 13800000;

    @Before
    public void startServer() throws Exception {
        // Started only on the first test; later tests reuse the same server and the same
        // properties.
        if (server == null) {
            server = new SdkServer();
            server.start();
            System.setProperty("htsd.dev.url", server.baseUrl());
            System.setProperty("htsd.report.url", server.baseUrl() + "/monitor/ocean");
        }
        UrlConst.IS_NORMAL = false;
    }

    static String newPhone() {
        // Each call adds one before use, so the first number is "139" + 13800001 = "13913800001",
        // eleven digits, and no two calls share a phone.
        return "139" + (++phones);
    }

    /** Runs the main looper until the condition holds (HTTP answers come back on it). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 10 seconds, idling the looper and checking again every 10
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Starts MainActivity and answers its phone permission request. */
    static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The permission request is answered with -1, a denial, so the app goes on without the
        // phone permission.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Drops the intent recorded during setup, so next() later sees what the app starts after
        // the permission answer.
        shadowOf(controller.get()).getNextStartedActivity();
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        return controller;
    }

    /** Builds the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails, printing the intent, when nothing or a different activity was started.
        assertTrue("not started: " + cls.getSimpleName() + " but " + intent,
                intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        // setup takes the activity through create, start and resume with the recorded intent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static View find(Activity activity, String id) {
        return activity.findViewById(ResourcesUtils.getId(activity, id));
    }

    static View shownView(Activity activity) {
        // The login activity shows its current view as the single child of this ScrollView.
        return ((ScrollView) find(activity, "htsd_login_interface")).getChildAt(0);
    }

    static void click(Activity activity, String id) {
        find(activity, id).performClick();
    }

    /** On PhoneLoginView: asks for a code, reads it off the server and logs in. */
    static void phoneLogin(LoginActivity login, String phone) throws Exception {
        ((EditText) find(login, "phoneEt")).setText(phone);
        click(login, "getCodeBt");
        // The code exists only once the server has handled the request, so the helper waits for it
        // before typing it in.
        waitUntil(() -> server.codeFor(phone) != null);
        ((EditText) find(login, "codeEt")).setText(server.codeFor(phone));
        click(login, "loginBt");
        // A successful login finishes LoginActivity, which marks the end of the helper.
        waitUntil(login::isFinishing);
    }

    /** A new install: the app starts and the player logs in with a new phone. */
    static MainActivity loggedIn(String phone) throws Exception {
        MainActivity main = startApp().get();
        phoneLogin(next(main, LoginActivity.class), phone);
        return main;
    }

    static String playerId(Activity activity) {
        // The player id is whatever is stored under this key, or "" before any login.
        return (String) SharedPreferencesHelper.getInstance(activity).getSharedPreference("dorratia_open_id", "");
    }

    static String gameUrl(MainActivity main) {
        // Page loads and JavaScript calls both go through loadUrl, so this returns either the game
        // address or the last script sent to the page.
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    static android.webkit.WebView webView(MainActivity main) {
        return main.findViewById(com.calralio.fz.R.id.webView);
    }

    static MainActivity.JsToClient bridge(MainActivity main) {
        return (MainActivity.JsToClient) shadowOf(webView(main)).getJavascriptInterface("JsToClient");
    }
}
