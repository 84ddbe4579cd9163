/*
 * Drives the account centre, the agreement pages and the login screen's activity results through
 * Robolectric against the shared test server. The switch-account test takes one app through a
 * phone login, a switch to a second phone, a plain login and a quick play during a switch, and
 * checks which address the game page loads each time. Activities are found through the intents
 * their starters recorded, so each step depends on the step before it having started the next
 * screen.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.view.FastLoginTipView;
import com.caltetro.sdk.login.view.FloatMangerView;
import com.caltetro.sdk.login.view.PhoneLoginView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AccountTest extends AppTestBase {

    /**
     * The float button is taken to be the last child added to the content view, and clicking it
     * must start FloatMangerActivity.
     */
    static FloatMangerActivity openAccountCentre(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        Button floatButton = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals("账号", floatButton.getText().toString());
        floatButton.performClick();
        return next(main, FloatMangerActivity.class);
    }

    @Test
    public void accountCentreSwitchesAccountThenAPlainLoginComesBack() throws Exception {
        String first = newPhone();
        MainActivity main = loggedIn(first);
        String firstPlayer = playerId(main);
        FloatMangerActivity centre = openAccountCentre(main);
        assertTrue(shownView(centre) instanceof FloatMangerView);
        assertEquals(first, ((TextView) find(centre, "usernameTv")).getText().toString());
        // Back on the centre's first view closes the whole activity.
        centre.onBackPressed();
        assertTrue(centre.isFinishing());

        centre = openAccountCentre(main);
        click(centre, "switchAccountBt");
        // The flag is static, so it stays set until a later plain login clears it.
        assertTrue(LoginActivity.isSwitchAccount);
        LoginActivity login = next(centre, LoginActivity.class);
        assertTrue(shownView(login) instanceof PhoneLoginView);
        phoneLogin(login, newPhone());
        // A new phone yields a new player id in the stored preferences.
        assertNotEquals(firstPlayer, playerId(main));
        String url = gameUrl(main);
        // onSwitchAccount builds the address without launchCode, onLoginSuccess with it
        assertTrue(url, url.contains("?playerId=" + playerId(main) + "&") && !url.contains("launchCode"));

        // A plain login from the game clears the switch flag, so entering with the stored account
        // goes through the login-success path, whose address carries launchCode.
        main.login();
        assertFalse(LoginActivity.isSwitchAccount);
        login = next(main, LoginActivity.class);
        click(login, "enterGameBt");
        waitUntil(login::isFinishing);
        assertTrue(gameUrl(main).contains("&launchCode="));

        // quick play during a switch of account goes to onSwitchAccount too
        centre = openAccountCentre(main);
        click(centre, "switchAccountBt");
        LoginActivity quick = next(centre, LoginActivity.class);
        click(quick, "fastLoginBt");
        // Quick play answers over HTTP, so the main looper runs until the tip view replaces the
        // login view.
        waitUntil(() -> shownView(quick) instanceof FastLoginTipView);
        click(quick, "togameBt");
        assertTrue(quick.isFinishing());
        url = gameUrl(main);
        assertTrue(url, url.contains("&phone=" + AccountHelper.getLastAccount(main)) && !url.contains("launchCode"));
    }

    @Test
    public void logoutDropsTheAccountAndShowsTheLoginAgain() throws Exception {
        MainActivity main = loggedIn(newPhone());
        FloatMangerActivity centre = openAccountCentre(main);
        click(centre, "logoutBt");
        assertTrue(centre.isFinishing());
        // Logout must clear the stored last account, show the image view, hide the game web view
        // and load about:blank.
        assertNull(AccountHelper.getLastAccount(main));
        assertEquals(View.VISIBLE, main.findViewById(com.calralio.fz.R.id.imageView).getVisibility());
        assertEquals(View.GONE, webView(main).getVisibility());
        assertEquals("about:blank", gameUrl(main));
        // The login screen opened after logout starts on the phone view, because no account is
        // left.
        assertTrue(shownView(next(main, LoginActivity.class)) instanceof PhoneLoginView);
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        LoginActivity login = next(startApp().get(), LoginActivity.class);
        // Each row holds the link id, the expected page title and the end of the address the page
        // loads.
        String[][] pages = {{"privacyTv", "隐私政策", "/57/privacy.html"}, {"userAgreementTv", "用户协议", "/57/userAgreement.html"}};
        for (String[] page : pages) {
            click(login, page[0]);
            PrivacyWebActivity web = next(login, PrivacyWebActivity.class);
            assertEquals(page[1], ((TextView) find(web, "htsd_title")).getText().toString());
            WebView webView = (WebView) find(web, "htsd_wv");
            assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(page[2]));
            click(web, "htsd_close");
            assertTrue(web.isFinishing());
        }

        click(login, "privacyTv");
        PrivacyWebActivity web = next(login, PrivacyWebActivity.class);
        WebView webView = (WebView) find(web, "htsd_wv");
        String[] answer = {null};
        // Calls the page's SSL error hook directly, with a handler that records which answer it
        // got; the error object itself is null.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            public void proceed() { answer[0] = "proceed"; }
            public void cancel() { answer[0] = "cancel"; }
        }, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("证书错误", shadowOf(dialog).getTitle().toString());
        // Pressing the dialog's positive button must end in cancel, not proceed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer can arrive through a posted task, so the looper runs until it is set.
        waitUntil(() -> answer[0] != null);
        assertEquals("cancel", answer[0]);

        // The privacy page also exposes the JsAndroid bridge, and a payResult call through it must
        // close the page.
        Object page = shadowOf(webView).getJavascriptInterface("JsAndroid");
        page.getClass().getMethod("payResult", String.class, String.class).invoke(page, "0", "ok");
        waitUntil(web::isFinishing);
    }

    @Test
    public void loginScreenResultsReachTheQqSdk() {
        LoginActivity login = next(startApp().get(), LoginActivity.class);
        Intent request = new Intent("qq.login");
        login.startActivityForResult(request, 11101);
        // The result for request 11101 must be handed on, and the Tencent log line shows RESULT_OK
        // as -1, which gives "11101,-1,".
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        assertTrue(ShadowLog.getLogsForTag("Tencent").stream().anyMatch(l -> l.msg.startsWith("onActivityResultData 11101,-1,")));
    }
}
