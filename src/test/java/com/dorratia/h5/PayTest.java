/*
 * Runs the pay flow that the page starts through the JsToClient bridge. PayActivity shows the
 * product and the enabled methods, a method click hands over to PayWebActivity, and the outcome
 * returns to the page as a PayResult call with code 1 or 0. The server marks orders paid, expires
 * tokens and turns pay switches off, so each test sets up one branch: paid, unpaid, form page,
 * stale token, failure or cancel. A paid order must also reach the analytics reports, which arrive
 * asynchronously and are awaited through the logs and the server's report list.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.PayActivity;
import com.caltetro.sdk.pay.PayWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {
    static int orders = 0;

    static String order() {
        // The counter is appended to the clock value, so two orders made in the same nanosecond
        // still differ; the first order ends in 1.
        return "G" + System.nanoTime() + (++orders);
    }

    /** The page's pay call; answers once PayActivity shows its methods (or has finished). */
    static PayActivity pay(MainActivity main, String gameOrderNo) throws Exception {
        // Amount 600 shows on PayActivity as "¥ 6", so the amount is in hundredths: 600 / 100 = 6.
        bridge(main).call("{\"action\":\"pay\",\"param\":{\"playerId\":\"x\",\"gameId\":57,\"roleId\":\"r1\","
                + "\"productId\":\"prod1\",\"productName\":\"礼包\",\"amount\":600,\"gameOrderNo\":\"" + gameOrderNo + "\"}}");
        PayActivity pay = next(main, PayActivity.class);
        waitUntil(() -> pay.isFinishing() || find(pay, "productNameTv") != null);
        return pay;
    }

    static ActivityController<PayWebActivity> payWeb(PayActivity pay, String method) throws Exception {
        click(pay, method);
        // PayActivity closes once the order call returns, and the PayWebActivity it started is
        // built from its recorded intent.
        waitUntil(pay::isFinishing);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        return Robolectric.buildActivity(PayWebActivity.class, intent).setup();
    }

    static WebView payPage(PayWebActivity web) {
        return (WebView) find(web, "htsd_pay_wv");
    }

    static void assertPageGot(MainActivity main, int code) {
        // The page receives the result as a JavaScript call loaded into the game web view, so the
        // last loaded URL is compared.
        assertEquals("javascript:H0305.prototype.ClientToJs('{\"action\":\"PayResult\",\"param\":{\"code\":" + code + "}}')", gameUrl(main));
    }

    /** The outside pay app is opened from the pay page, and the player comes back. */
    static void payOutsideAndComeBack(ActivityController<PayWebActivity> web, String link) {
        WebView page = payPage(web.get());
        // The pay page must take over the outside-app link itself and start an activity for it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(web.get()).getNextStartedActivity().getDataString());
        // Pausing and then resuming is when the page gets its answer, as the assertPageGot calls
        // right after show.
        web.pause().resume();
    }

    @Test
    public void wechatPaymentEndsInAPurchaseReport() throws Exception {
        MainActivity main = loggedIn(newPhone());
        String orderNo = order();
        PayActivity pay = pay(main, orderNo);
        assertEquals("礼包", ((TextView) find(pay, "productNameTv")).getText().toString());
        assertEquals("¥ 6", ((TextView) find(pay, "amountTv")).getText().toString());
        assertEquals(View.VISIBLE, find(pay, "weiXinPalLl").getVisibility());
        assertEquals(View.VISIBLE, find(pay, "alipayPlayLl").getVisibility());

        ActivityController<PayWebActivity> web = payWeb(pay, "weiXinPalLl");
        WebView page = payPage(web.get());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://wx.tenpay.com/"));
        assertEquals("https://h5.shop.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // The order is marked paid before the return, so the status query finds it paid.
        server.markPaid(orderNo);
        payOutsideAndComeBack(web, "weixin://wap/pay?prepayid=1");
        assertPageGot(main, 1);
        assertTrue(web.get().isFinishing());

        waitUntil(() -> !ShadowLog.getLogsForTag("GameReportHelper").isEmpty());
        // The purchase event carries the product, the pay method and the amount as 6, which is 600
        // divided by 100.
        assertEquals("onEventPurchase ,礼包,prod1,1,weixin,¥,true,6", ShadowLog.getLogsForTag("GameReportHelper").get(0).msg);
        String playerId = playerId(main);
        // The server's report keeps the raw amount 600 together with the player id.
        waitUntil(() -> server.reports().contains("type=purchase&amount=600&roleId=r1&gameId=57&toutiaoId=230157&playId=" + playerId));
        waitUntil(() -> ShadowLog.getLogsForTag("HtsdSdk").stream().anyMatch(l -> l.msg.endsWith("analytics report success")));
        // Tracking receives the amount as 6.0 in CNY.
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(l -> l.msg.equals("setPayment " + orderNo + ",weixin,CNY,6.0")));
    }

    @Test
    public void alipayLoadsTheFormPage() throws Exception {
        String orderNo = order();
        ActivityController<PayWebActivity> web = payWeb(pay(loggedIn(newPhone()), orderNo), "alipayPlayLl");
        String url = shadowOf(payPage(web.get())).getLastLoadedUrl();
        // The Alipay form travels URL-encoded in the query of a local asset page and carries the
        // order number as out_trade_no.
        assertTrue(url, url.startsWith("file:///android_asset/web/alipay.html?%3Cform%20name=%22punchout_form%22"));
        assertTrue(url, url.contains("out_trade_no=" + orderNo));
    }

    @Test
    public void aStaleTokenIsRenewedOrTheAccountDropped() throws Exception {
        MainActivity main = loggedIn(newPhone());
        server.expireTokens();
        // With only the access token expired, the token is renewed and the product still shows.
        PayActivity pay = pay(main, order());
        assertEquals("礼包", ((TextView) find(pay, "productNameTv")).getText().toString());

        server.expireTokens();
        server.expireRefreshTokens();
        pay = pay(main, order());
        // With both tokens expired, PayActivity finishes, the page gets code 0 and the stored
        // account is dropped.
        assertTrue(pay.isFinishing());
        assertPageGot(main, 0);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(AccountHelper.getLastAccount(main));
    }

    @Test
    public void failuresAnswerThePageWithCodeZero() throws Exception {
        MainActivity main = loggedIn(newPhone());
        server.setPaySwitches(false, false);
        try {
            assertTrue(pay(main, order()).isFinishing());
        } finally {
            server.setPaySwitches(true, true);
        }
        assertPageGot(main, 0);

        // An empty order number still shows the methods, but the click finishes without opening a
        // pay page.
        PayActivity pay = pay(main, "");
        assertEquals(View.VISIBLE, find(pay, "weiXinPalLl").getVisibility());
        click(pay, "weiXinPalLl");
        waitUntil(pay::isFinishing);
        assertNull(shadowOf(pay).getNextStartedActivity());

        ActivityController<PayWebActivity> web = payWeb(pay(main, order()), "weiXinPalLl");
        // Blanking the game view first means the code-0 check can only pass if the load error
        // sends a new answer.
        webView(main).loadUrl("about:blank");
        shadowOf(payPage(web.get())).getWebViewClient().onReceivedError(payPage(web.get()), -2, "net", "https://wx.tenpay.com/");
        assertTrue(web.get().isFinishing());
        assertPageGot(main, 0);
    }

    @Test
    public void cancellingAnswersThePageWithCodeZero() throws Exception {
        MainActivity main = loggedIn(newPhone());
        PayActivity pay = pay(main, order());
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertPageGot(main, 0);

        ActivityController<PayWebActivity> web = payWeb(pay(main, order()), "alipayPlayLl");
        webView(main).loadUrl("about:blank");
        // The close button ends the pay page with code 0, the same as a back press on PayActivity.
        click(web.get(), "htsd_pay_close");
        assertTrue(web.get().isFinishing());
        assertPageGot(main, 0);
    }

    @Test
    public void anUnpaidOrderReportsNoPurchase() throws Exception {
        MainActivity main = loggedIn(newPhone());
        String orderNo = order();
        payOutsideAndComeBack(payWeb(pay(main, orderNo), "weiXinPalLl"), "weixin://wap/pay?prepayid=2");
        // The page still gets code 1 on return; whether the order was really paid is decided only
        // by the later status query.
        assertPageGot(main, 1);
        waitUntil(() -> ShadowLog.getLogsForTag("HtsdSdk").stream().anyMatch(l -> l.msg.equals("PayQueryThread_order not paid:" + orderNo)));
        // No purchase event is logged for an order the server never marked paid.
        assertTrue(ShadowLog.getLogsForTag("GameReportHelper").isEmpty());
    }
}
