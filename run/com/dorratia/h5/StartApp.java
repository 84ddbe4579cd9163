package com.dorratia.h5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetro.sdk.login.LoginActivity;

import org.junit.Test;

/**
 * Starts the app under Robolectric against SdkServer on this machine (started by AppTestBase) and prints
 * what each screen shows: the splash once the phone permission is answered, the login screen, a phone
 * login with the code the server "sent", then the game.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp().get();
        show("MainActivity", main);
        LoginActivity login = next(main, LoginActivity.class);
        show("LoginActivity", login);
        phoneLogin(login, "13900000000");
        show("MainActivity after login", main);
        System.out.println("game page: " + gameUrl(main));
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
