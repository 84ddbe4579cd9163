/*
 * Shows either the privacy policy or the user agreement of the current game in a full-screen
 * WebView, and reports pay-style results to a static callback. start() passes the page type as an
 * intent extra; initView then picks the URL template and title, fills in the game id and loads the
 * page. The page can post to the activity's Handler through a JavaScript bridge named JsAndroid,
 * and a message with what 0 reports to payCallback and closes the activity. Back walks the WebView
 * history first, and only then reports a cancel and finishes.
 */
package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.pay.utils.JsInterface;
import com.caltetro.sdk.utils.ResourcesUtils;

public class PrivacyWebActivity extends Activity implements View.OnClickListener {

    WebView webView;
    private TextView titleTv;
    private ImageView closeIv;
    private Dialog dialog;
    private int type;
    private String PRIVACY_PRIVACY = "https://pages.cdn-service.example/dfs/gameId/privacy.html";
    private String PRIVACY_USER = "https://pages.cdn-service.example/dfs/gameId/userAgreement.html";

    /**
     * Intent extra key shared by start(), which writes it, and onCreate, which reads it.
     */
    private static String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtils.getLayoutId(this,"htsd_privacy_web_activity"));
        titleTv = findViewById(ResourcesUtils.getId(this,"htsd_title"));
        closeIv = findViewById(ResourcesUtils.getId(this,"htsd_close"));
        closeIv.setOnClickListener(this);
        webView = findViewById(ResourcesUtils.getId(this,"htsd_wv"));
        type = getIntent().getIntExtra(TYPE,0);
        initView();
    }

    private void initView(){
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        //允许js交互
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The handler field is initialized when the activity object is built, before onCreate
        // calls initView, so the bridge receives a live Handler here.
        webView.addJavascriptInterface(new JsInterface(this, handler), "JsAndroid");

        //覆盖WebView默认调用第三方浏览器打开网页的行为，
        //使网页用webView自己打开
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PrivacyWebActivity.this);
                String sslTitle = ResourcesUtils.getStringFromRes(PrivacyWebActivity.this,"htsd_ssl_err_title");
                String sslContent = ResourcesUtils.getStringFromRes(PrivacyWebActivity.this,"htsd_ssl_err_content");
                String buttonGoon = ResourcesUtils.getStringFromRes(PrivacyWebActivity.this,"htsd_continue");
                String buttonCancel = ResourcesUtils.getStringFromRes(PrivacyWebActivity.this,"htsd_pay_cancel");
                builder.setTitle(sslTitle);
                builder.setMessage(sslContent);
                builder.setPositiveButton(buttonGoon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(buttonCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);
                //相应完成返回true
                return true;
            }
        });
        String url = "";
        // Only 0 selects the privacy policy; any other value, such as 1 or -1, selects the user
        // agreement.
        if(type == 0){
            url = PRIVACY_PRIVACY;
            titleTv.setText(ResourcesUtils.getStringFromRes(this,"htsd_privacy_privacy"));
        }else{
            url = PRIVACY_USER;
            titleTv.setText(ResourcesUtils.getStringFromRes(this,"htsd_privacy_user"));
        }
        // Every occurrence of the literal gameId in the template is replaced; with mGameId 1234,
        // the path becomes /dfs/1234/privacy.html.
        url = url.replace("gameId",HtsdSdkManager.mGameId+"");
        webView.loadUrl(url);

    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * which is the main thread; bridge messages therefore run the callback and finish() on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                String payResultCode = bundle.getString("resultCode");

                // Only the exact string 0 counts as success; any other code is reported as a
                // failure through onPayCancel.
                if (payResultCode.equals("0")) {
                    if (payCallback != null)
                        payCallback.onSuccess(ResourcesUtils.getStringFromRes(PrivacyWebActivity.this, "htsd_pay_success"));
                } else {
                    if (payCallback != null)
                        payCallback.onPayCancel(ResourcesUtils.getStringFromRes(PrivacyWebActivity.this, "htsd_pay_fail"));
                }

                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            if (payCallback != null)
                payCallback.onPayCancel(ResourcesUtils.getStringFromRes(PrivacyWebActivity.this, "htsd_pay_cancel"));
            finish();
        }
    }

    /**
     * Static, so one callback serves every instance and must be set before the page can report.
     * While it is null, results are dropped but the activity still closes.
     */
    static public IPayCallback payCallback;

    public static void start(Context context, int type) {
        Intent mIntent = new Intent();
        mIntent.putExtra(TYPE, type);
        // Needed because context may be a non-Activity context, such as the application, where
        // starting an activity outside a new task throws.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setClass(context, PrivacyWebActivity.class);
        context.startActivity(mIntent);

    }
    @Override
    public void onClick(View v) {
        // Closing with this button finishes without notifying payCallback, unlike the back path.
        if (v.getId() == ResourcesUtils.getId(this,"htsd_close")){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
