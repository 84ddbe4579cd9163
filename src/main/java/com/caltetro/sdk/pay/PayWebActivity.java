package com.caltetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.analytics.EventPurchaseOrder;
import com.caltetro.sdk.common.utils.DevUtil;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.utils.PayQueryThread;
import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;
import com.caltetro.sdk.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends Activity implements View.OnClickListener {
    WebView webView;
    private static String TAG = "PayWebActivity_";
    /**
     * Intent extra key shared by start, which writes it, and onCreate, which reads it.
     */
    private static String URL = "url";
    private static String ORDER_ID = "order_id";
    private static String REFERER_URL = "https://h5.shop.example";
    String payurl;
    private ImageView closeIv;
    public static IPayCallback payCallback;
    public static HtsdPayParams payOrderParams;
    /**
     * Set only when an external pay link is launched. onResume uses it to tell a return from the
     * pay app apart from the first resume after onCreate.
     */
    private boolean isPay = false;
    private TextView titleTv;
    /**
     * Set to "weixin" or "alipay" in initView from the URL, and sent as the pay channel in the
     * purchase event.
     */
    private String payType = "";
    private Dialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtils.getLayoutId(this, "htsd_pay_web_activity"));
        webView = findViewById(ResourcesUtils.getId(this, "htsd_pay_wv"));
        payurl = getIntent().getStringExtra(URL);
        isPay = false;
        initView();
    }

    private void initView() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // handler.cancel() aborts the load on any certificate error. This path calls no
                // payCallback method by itself.
                handler.cancel();
                LogUtils.d(TAG + "onReceivedSslError");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.d(TAG + "onReceivedError,pay fail");
                // Any error reported through this overload ends the payment as failed and closes
                // the page.
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_fail"));
                PayWebActivity.this.finish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The waiting dialog shown before loadUrl is dismissed when any page finishes,
                // including the asset wrapper page.
                DialogView.cancelDialog(waitDialog);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only these two link prefixes leave the WebView. Every other URL returns the
                // default result, so the WebView loads it itself.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp")) {
                    // Set before the launch so that the onResume after coming back from the pay
                    // app takes the success path.
                    isPay = true;
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        LogUtils.d(TAG + "usi pay exception,pay fail");
                        ToastUtil.showShortT(PayWebActivity.this, ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_tip"));
                        payCallback.onFail(ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_fail"));
                        DialogView.cancelDialog(waitDialog);
                        PayWebActivity.this.finish();
                        return true;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });
        waitDialog = DialogView.showWaitingDialog(PayWebActivity.this);
        // The choice rests on a substring test, so any URL without wx.tenpay.com goes down the
        // alipay branch.
        if (payurl.contains("wx.tenpay.com")) {
            payType = "weixin";
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", REFERER_URL);
            webView.loadUrl(payurl, extraHeaders);
        } else {
            payType = "alipay";
            try {
                // The one-argument URLEncoder.encode uses the platform default charset. jsEncode
                // then puts back the reserved characters before the URL becomes the asset page's
                // query.
                String encodedUrl = URLEncoder.encode(payurl);
                encodedUrl = jsEncode(encodedUrl);
                webView.loadUrl("file:///android_asset/web/alipay.html?" + encodedUrl);
            } catch (Exception ex) {
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_fail"));
                DialogView.cancelDialog(waitDialog);
                PayWebActivity.this.finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (payCallback != null) {
            payCallback.onPayCancel(ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_cancel"));
        }
        finish();
    }

    /**
     * An empty url calls onFail when a callback is set, and nothing is started.
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start this activity.
     */
    public static void start(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            LogUtils.d(TAG + "payurl is null");
            if (payCallback != null) {
                payCallback.onFail("支付失败");
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayWebActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // The close control behaves like back press: onPayCancel is reported and the activity
        // finishes.
        if (v.getId() == ResourcesUtils.getId(this, "htsd_pay_close")) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the waiting dialog if the activity closes before onPageFinished ran.
        DialogView.cancelDialog(waitDialog);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Success is reported as soon as the activity resumes after the hand-off. The
        // PayQueryThread started next gets the query JSON for the game order, both cached tokens
        // and the purchase event.
        if (isPay) {
            if (payCallback != null) {
                LogUtils.d(TAG + "onResume,pay success");
                payCallback.onSuccess(ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_success"));
            }
            try {
                //查询
                String pqs = RequestJasonFactory.getInstance(PayWebActivity.this).getPayQueryRequestJSON(payOrderParams.getGameOrderNo()).toString();
                String token = AccountHelper.getTokenFormCache(PayWebActivity.this);
                String refreshToken = AccountHelper.getRefreshTokenFormCache(PayWebActivity.this);
                //订单事件
                EventPurchaseOrder eventPurchaseOrder = new EventPurchaseOrder();
                eventPurchaseOrder.setPayChannel(payType);
                eventPurchaseOrder.setProductId(payOrderParams.getProductId());
                eventPurchaseOrder.setProductName(payOrderParams.getProductName());
                eventPurchaseOrder.setAmount(payOrderParams.getAmount());
                eventPurchaseOrder.setProductType("");
                eventPurchaseOrder.setGameOrderNo(payOrderParams.getGameOrderNo());
                eventPurchaseOrder.setRoleId(payOrderParams.getRoleId());
                eventPurchaseOrder.setGameId(HtsdSdkManager.mGameId + "");
                eventPurchaseOrder.setToutiaoAppId("" + AppInfoUtils.getMetaDataInt(PayWebActivity.this, "HTSD_TOUTIAO_APP_ID"));
                eventPurchaseOrder.setOaid(DevUtil.getOaid(PayWebActivity.this));
                eventPurchaseOrder.setPlayId((String) SharedPreferencesHelper.getInstance(this).getSharedPreference("dorratia_open_id", ""));

                new PayQueryThread(pqs, token, refreshToken, eventPurchaseOrder).start();

            } catch (Exception ex) {
                LogUtils.d(TAG + "onResume,pay query fail");
            }


            // Finishing only inside the isPay branch keeps the page open on the first resume after
            // onCreate.
            finish();
        }
    }


    /**
     * Undoes selected percent-escapes left by URLEncoder and turns "+" into "%20". The order
     * matters: "+" is replaced before "%2B" is decoded, so an encoded plus ends as a literal plus.
     * For example, "a+b c" encodes to "a%2Bb+c", and these steps turn it into "a+b%20c".
     */
    public String jsEncode(String str) {
        str = str.replace("+", "%20");
        str = str.replace("%3D", "=");
        str = str.replace("%3A", ":");
        str = str.replace("%2F", "/");
        str = str.replace("%3F", "?");
        str = str.replace("%2B", "+");
        str = str.replace("%3B", ";");
        str = str.replace("%2C", ",");
        str = str.replace("%21", "!");
        str = str.replace("%26", "&");
        str = str.replace("%27", "'");
        str = str.replace("%28", "(");
        str = str.replace("%29", ")");
        str = str.replace("%7E", "~");
        return str;
    }

}
