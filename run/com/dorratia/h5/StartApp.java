package com.dorratia.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric against SdkServer on this machine and prints what each screen shows:
 * the splash, the login screen, a phone login with the code the server "sent", then the game.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer();
        server.start();
        System.setProperty("htsd.dev.url", server.baseUrl());
        UrlConst.IS_NORMAL = false;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("MainActivity", main);
        System.out.println("asks for " + shadowOf(main).getLastRequestedPermission().requestedPermissions[0] + ": answered");
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(main).getNextStartedActivity();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        show("LoginActivity", login);

        String phone = "13900000000";
        ((EditText) login.findViewById(ResourcesUtils.getId(login, "phoneEt"))).setText(phone);
        login.findViewById(ResourcesUtils.getId(login, "getCodeBt")).performClick();
        while (server.codeFor(phone) == null) {
            Thread.sleep(10);
        }
        ((EditText) login.findViewById(ResourcesUtils.getId(login, "codeEt"))).setText(server.codeFor(phone));
        login.findViewById(ResourcesUtils.getId(login, "loginBt")).performClick();
        while (!login.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        show("MainActivity after login", main);
        System.out.println("game page: " + shadowOf((android.webkit.WebView) main.findViewById(com.calralio.fz.R.id.webView)).getLastLoadedUrl());
        server.stop();
    }

    static void show(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
        } else if (!(view instanceof ViewGroup) || view instanceof android.webkit.WebView) {
            System.out.println(indent + view.getClass().getSimpleName());
        } else {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
