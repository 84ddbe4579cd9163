/*
 * Checks the login flows end to end: phone login, input checks, auto login with token renewal or
 * loss, quick play with its countdown, and a login started by the page. Each test starts from
 * startApp or loggedIn, so the account stored by earlier steps decides what LoginActivity shows
 * next. Server switches such as expireTokens set up the stale-token cases before the app restarts.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.view.FastLoginTipView;
import com.caltetro.sdk.login.view.OutoLoginView;
import com.caltetro.sdk.login.view.PhoneLoginView;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void phoneLoginLoadsTheGameWithThePlayersFields() throws Exception {
        String phone = newPhone();
        MainActivity main = loggedIn(phone);
        String playerId = playerId(main);
        // Player ids handed out by the server begin with "p".
        assertTrue(playerId.startsWith("p"));
        String url = gameUrl(main);
        assertTrue(url, url.startsWith(Config.getGameUrl() + "?playerId=" + playerId + "&timestamp="));
        // launchCode is present but empty on a first login, and sign is 32 lowercase hex
        // characters.
        assertTrue(url, url.matches(".*&age=18&launchCode=&sign=[0-9a-f]{32}&phone=" + phone + "&imei=.*&mac=.*&oaid=.*"));
        assertEquals(View.VISIBLE, webView(main).getVisibility());
        assertEquals(phone, AccountHelper.getLastAccount(main));
        // The analytics library's log line shows that the player id was set as the user id.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals("setUserUniqueID " + playerId)));
    }

    @Test
    public void emptyInputIsRefusedAndAWrongCodeStays() throws Exception {
        LoginActivity login = next(startApp().get(), LoginActivity.class);
        // The request count is taken before the clicks and must not change, which shows the
        // empty-input checks stop before any HTTP call.
        int asked = server.requests().size();
        click(login, "getCodeBt");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        ((EditText) find(login, "phoneEt")).setText(phone);
        click(login, "loginBt");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests().size());

        click(login, "getCodeBt");
        waitUntil(() -> server.codeFor(phone) != null);
        ((EditText) find(login, "codeEt")).setText("000000".equals(server.codeFor(phone)) ? "111111" : "000000");
        click(login, "loginBt");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open and stores no account.
        assertFalse(login.isFinishing());
        assertNull(AccountHelper.getLastAccount(login));
    }

    @Test
    public void autoLoginRenewsAStaleToken() throws Exception {
        String phone = newPhone();
        loggedIn(phone);
        // Only the access token is expired, so the refresh token can still renew it.
        server.expireTokens();
        MainActivity main = startApp().get();
        LoginActivity login = next(main, LoginActivity.class);
        // With a stored account, the login screen opens on the auto-login view showing that phone.
        assertTrue(shownView(login) instanceof OutoLoginView);
        assertEquals(phone, ((TextView) find(login, "usernameTv")).getText().toString());
        click(login, "switchAccountBt");
        assertTrue(shownView(login) instanceof PhoneLoginView);
        // Back from the phone view returns to the auto-login view, whose enter button is pressed
        // next.
        login.onBackPressed();
        click(login, "enterGameBt");
        waitUntil(login::isFinishing);
        // The game loads with the same phone, so the renewed token kept the account.
        assertTrue(gameUrl(main).contains("&phone=" + phone));
    }

    @Test
    public void failedRenewalDropsTheAccount() throws Exception {
        loggedIn(newPhone());
        server.expireTokens();
        // With both tokens expired, renewal fails and the app must fall back to the phone view
        // with a toast and no stored account.
        server.expireRefreshTokens();
        LoginActivity login = next(startApp().get(), LoginActivity.class);
        click(login, "enterGameBt");
        waitUntil(() -> shownView(login) instanceof PhoneLoginView);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(AccountHelper.getLastAccount(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void quickPlayShowsTheNewAccountThenEntersTheGame() throws Exception {
        MainActivity main = startApp().get();
        LoginActivity login = next(main, LoginActivity.class);
        click(login, "fastLoginBt");
        waitUntil(() -> shownView(login) instanceof FastLoginTipView);
        String username = AccountHelper.getLastAccount(login);
        assertEquals("账号: " + username, ((TextView) find(login, "usernameTv")).getText().toString());
        // The tip view shows the new account and an eight-character password made of word
        // characters.
        assertTrue(((TextView) find(login, "passwordTv")).getText().toString().matches("密码: \\w{8}"));
        click(login, "togameBt");
        assertTrue(login.isFinishing());
        assertTrue(gameUrl(main).contains("&phone=" + username));
        // the screenshot with the password goes to the app's own folder, not the shared gallery
        assertTrue(shadowOf(login.getContentResolver()).getInsertStatements().isEmpty());
        // The first file in the app's private folder is a PNG.
        assertTrue(login.fileList()[0].endsWith(".png"));
    }

    @Test
    public void quickPlayCountdownEntersTheGameByItself() throws Exception {
        MainActivity main = startApp().get();
        LoginActivity login = next(main, LoginActivity.class);
        click(login, "fastLoginBt");
        waitUntil(() -> shownView(login) instanceof FastLoginTipView);
        // The countdown has not finished after 7 seconds but has after 9 in total, so it ends
        // between 7 and 9 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(login.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());
        assertTrue(gameUrl(main).contains("&phone=" + AccountHelper.getLastAccount(main)));
    }

    @Test
    public void thePagesLoginAnswersThePage() throws Exception {
        MainActivity main = loggedIn(newPhone());
        // The page's login action reopens LoginActivity with the stored account.
        bridge(main).call("{\"action\":\"login\",\"param\":{}}");
        LoginActivity login = next(main, LoginActivity.class);
        click(login, "enterGameBt");
        waitUntil(login::isFinishing);
        String playerId = playerId(main);
        String js = gameUrl(main);
        // Instead of reloading the game, the result goes back to the page as a loginResult call
        // with code 1, the player id, age 18 and a 32-character hex sign.
        assertTrue(js, js.startsWith("javascript:H0305.prototype.ClientToJs('{\"action\":\"loginResult\",\"param\":{\"code\":1,\"playerId\":\"" + playerId + "\""));
        assertTrue(js, js.matches(".*\"age\":18,\"sign\":\"[0-9a-f]{32}\"}}'\\)"));
    }
}
