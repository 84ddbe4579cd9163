/*
 * Hosts an H5 game in a full-screen WebView and connects it to the SDK for login, payment and
 * event reporting. onCreate configures the WebView and calls initSDK, and a successful init calls
 * login. A successful login builds the game URL from login and device fields and swaps the splash
 * image for the WebView. The page calls into Java through JsToClient.call with a JSON string
 * holding action and param, and replies go back through sClientToJs. Resume, pause and permission
 * results are forwarded to the same SDK singleton.
 */
package com.dorratia.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bytedance.hume.readapk.HumeSDK;
import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.IInitCallback;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.utils.DevUtil;
import com.calralio.fz.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Log tag used by every log call in the activity and its callbacks.
     */
    private String TAG = "H5WeiDuan";
    /**
     * Toggled against imageView: login and account switch make it visible and load the game, and
     * logout hides it and blanks it.
     */
    private WebView webView;
    /**
     * Splash image shown while no game page is loaded; logout shows it again, and login makes it
     * invisible rather than gone.
     */
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Comes after requestWindowFeature, because Android rejects window feature requests once
        // content has been set.
        setContentView(R.layout.activity_main);
        imageView=findViewById(R.id.imageView);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);                  //设置是否支持JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);    //允许JS自动打开窗口
        settings.setUseWideViewPort(true);                   //设置是否适应分辨率,默认不适应
        settings.setLoadWithOverviewMode(true);              //缩放至屏幕大小
        settings.setDomStorageEnabled(true);    //开启DOM storage API 功能 (localStorage, sessionStorage)
        settings.setDatabaseEnabled(true);      //主要用于保存一些离线数据
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); //支持缩放
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓存

        // Exposes the bridge to page scripts under the global name JsToClient; only its
        // @JavascriptInterface method is callable from JS.
        webView.addJavascriptInterface(new JsToClient(), "JsToClient");
        webView.setHorizontalScrollBarEnabled(false);  //不显示水平滚动条
        webView.setVerticalScrollBarEnabled(false); //不显示垂直滚动条
        // Mixed content mode only exists from Lollipop on, so older versions keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//加载http图片等资源，不加载http脚本
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment scheme URLs go to an outside app through ACTION_VIEW, and returning true
                // stops the WebView from loading them itself.
                try {
                    //微信、支付宝支付地址交给外部应用打开
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                    ) {
                        Log.d(TAG, "支付宝微信支付");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    Log.d(TAG, "支付宝微信支付异常");
                    // This path skips view.loadUrl below, so the WebView falls back to its own
                    // handling of the URL.
                    return false;//没有安装该app时，返回false
                }
                // Every other URL is loaded explicitly in this same WebView and consumed, so links
                // never leave the app for a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
            }

        });

        // The WebView stays empty until init succeeds and login returns, because only the login
        // callbacks load the game URL.
        initSDK();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never walks the WebView history; it always asks whether to quit, and returning true
        // consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//点击返回键
            showExitGameDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation dialog for quitting; the cancel button has no listener and only dismisses it.
     */
    private void showExitGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出游戏吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sends report code 4 before exiting, the same code the page's gameExit event
                // sends.
                HtsdOpenSDK.getInstance().report(MainActivity.this, 4);
                MainActivity.this.finish();
                // finish alone would leave the process alive; System.exit ends the whole process
                // right after it.
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 初始化游戏
     */
    public void initSDK() {
        // The same callback object also receives logout and account switch events, which is how
        // the WebView gets reset or reloaded outside the normal login flow.
        HtsdOpenSDK.getInstance().init(this, new IInitCallback() {
            @Override
            public void onInitSuccess() {
                login();
            }

            @Override
            public void onInitFailed() {
                // Without a working SDK there is no login and so no game URL, so the app closes
                // and ends the process.
                finish();
                System.exit(0);
            }

            @Override
            public void logout() {
                // Returns to the pre-login state: splash shown, WebView gone and blanked so the
                // old session's page stops, then a new login.
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
                login();
            }

            @Override
            public void onSwitchAccount(LoginInfo loginInfo) {
                Log.i(TAG, "切换账号");
                // A null loginInfo leaves the current page and visibility unchanged.
                if (loginInfo != null) {
                    String playerId = loginInfo.getPlayerId();
                    int timestamp = loginInfo.getTimestamp();
                    int age = loginInfo.getAge();
                    String sign = loginInfo.getSign();
                    String url = Config.getGameUrl();
                    // Builds the same query as login's success handler but without launchCode;
                    // with base URL U the result looks like
                    // U?playerId=p&timestamp=t&age=a&sign=s&phone=...&imei=...&mac=...&oaid=....
                    StringBuffer sb = new StringBuffer(url)
                            .append("?playerId=" + playerId)
                            .append("&timestamp=" + timestamp)
                            .append("&age=" + age)
                            .append("&sign=" + sign)
                            .append("&phone=" + DevUtil.getUsername(MainActivity.this))
                            .append("&imei=" + DevUtil.getCurrentImei(MainActivity.this))
                            .append("&mac=" + DevUtil.getMac(MainActivity.this))
                            .append("&oaid=" + DevUtil.getOaid(MainActivity.this));
                    imageView.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(sb.toString());
                }
            }
        });
    }

    /**
     * 登录
     */
    public void login() {
        // login is reached from SDK init and logout callbacks as well as onCreate's chain;
        // runOnUiThread runs the SDK call at once on the UI thread, or posts it there otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HtsdOpenSDK.getInstance().login(MainActivity.this, new ILoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginInfo loginInfo) {
                        Log.i(TAG, "登录成功");
                        // A null loginInfo loads nothing, so the splash image stays up.
                        if (loginInfo != null) {
                            String playerId = loginInfo.getPlayerId();
                            int timestamp = loginInfo.getTimestamp();
                            int age = loginInfo.getAge();
                            String sign = loginInfo.getSign();
                            String url = Config.getGameUrl();
                            // Query order is fixed: playerId, timestamp, age, launchCode from
                            // HumeSDK.getChannel, sign, then phone, imei, mac and oaid from
                            // DevUtil. The host comes from Config.getGameUrl, so the boo flag
                            // picks production or test.
                            StringBuffer sb = new StringBuffer(url)
                                    .append("?playerId=" + playerId)
                                    .append("&timestamp=" + timestamp)
                                    .append("&age=" + age)
                                    .append("&launchCode="+ HumeSDK.getChannel(MainActivity.this))
                                    .append("&sign=" + sign)
                                    .append("&phone=" + DevUtil.getUsername(MainActivity.this))
                                    .append("&imei=" + DevUtil.getCurrentImei(MainActivity.this))
                                    .append("&mac=" + DevUtil.getMac(MainActivity.this))
                                    .append("&oaid=" + DevUtil.getOaid(MainActivity.this));
                            imageView.setVisibility(View.INVISIBLE);
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl(sb.toString());
                        }
                    }

                    @Override
                    public void onLoginCancel(String msg) {
                        // Cancel and failure only log, and the splash image stays in place.
                        Log.i(TAG, "登录取消");
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        Log.i(TAG, "登录失败");
                    }
                });
            }
        });
    }

    //java调用js
    private void sClientToJs(final String msg) {
        // 转义反斜杠和单引号，使消息在JS字符串字面量中保持原样
        final String escaped = msg.replace("\\", "\\\\").replace("'", "\\'");
        // WebView.loadUrl must run on the UI thread, and callers include SDK callbacks, so it is
        // posted. The message becomes a single-quoted JS string passed to
        // H0305.prototype.ClientToJs; for example it's becomes it\'s and a\b becomes a\\b, which
        // the JS literal reads back as the original text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:H0305.prototype.ClientToJs('" + escaped + "')");
            }
        });
    }


    //js调用java
    public class JsToClient {
        /**
         * The WebView calls this on its own background thread, not the UI thread. That is why
         * login and pay are wrapped in runOnUiThread; report calls go to the SDK directly from
         * this thread.
         */
        @JavascriptInterface
        public void call(String json) throws JSONException {
            // Any exception, including a missing key or bad JSON, is caught at the end, so a
            // malformed message does nothing, and the declared JSONException never reaches the
            // caller.
            try {
                JSONObject jsonObject = new JSONObject(json);
                String action = jsonObject.getString("action");
                // Both keys are required even for login, which ignores param; a message without
                // param is dropped by the catch.
                JSONObject param = jsonObject.getJSONObject("param");

                // Actions compare case-insensitively, and an unknown action matches no branch and
                // does nothing.
                if ("login".equalsIgnoreCase(action)) {////登陆接口
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This login path replies to the page with a loginResult message
                            // instead of reloading the WebView the way login() does.
                            HtsdOpenSDK.getInstance().login(MainActivity.this, new ILoginCallback() {
                                @Override
                                public void onLoginSuccess(LoginInfo loginInfo) {
                                    Log.i(TAG, "登录成功");
                                    try {
                                        JSONObject jsonText = new JSONObject();
                                        jsonText.put("action", "loginResult");
                                        // With a null loginInfo the reply has only action
                                        // loginResult and no param, so the page gets no code
                                        // field.
                                        if (loginInfo != null) {
                                            JSONObject jsonText1 = new JSONObject();
                                            jsonText1.put("code", 1);
                                            jsonText1.put("playerId", loginInfo.getPlayerId());
                                            jsonText1.put("timestamp", loginInfo.getTimestamp());
                                            jsonText1.put("age", loginInfo.getAge());
                                            jsonText1.put("sign", loginInfo.getSign());
                                            jsonText.put("param", jsonText1);
                                        }
                                        // Success reply shape:
                                        // {"action":"loginResult","param":{"code":1,"playerId":...,"timestamp":...,"age":...,"sign":...}}.
                                        sClientToJs(jsonText.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoginCancel(String msg) {
                                    // Cancel and failure send nothing back, so the page gets no
                                    // loginResult in these cases.
                                    Log.i(TAG, "登录取消");
                                }

                                @Override
                                public void onLoginFailed(String msg) {
                                    Log.i(TAG, "登录失败");
                                }
                            });
                        }
                    });
                } else if ("pay".equalsIgnoreCase(action)) {//支付接口
                    // Missing fields take defaults: roleLevel 1, amount 100, gameId and time 0,
                    // and empty strings for the rest. For example, param {"productId":"p1"} yields
                    // amount 100 and an empty sign.
                    final HtsdPayParams payParams = new HtsdPayParams();
                    payParams.setPlayerId(param.optString("playerId", ""));//玩家ID
                    payParams.setGameId(param.optInt("gameId", 0));//游戏ID
                    payParams.setRoleLevel(param.optInt("roleLevel", 1));//角色等级，没有传1
                    payParams.setRoleName(param.optString("roleName", ""));//角色名子
                    payParams.setRoleId(param.optString("roleId", ""));//角色ID
                    payParams.setProductId(param.optString("productId", ""));//产品id
                    payParams.setProductName(param.optString("productName", ""));//商品名称
                    // optInt coerces numbers and numeric strings and drops the fraction, so 6.99
                    // becomes 6; a non-numeric value falls back to 100.
                    payParams.setAmount(param.optInt("amount", 100));//充值总额度
                    payParams.setExt(param.optString("ext", ""));//扩展字段
                    payParams.setTime(param.optInt("time", 0));//当前时间戳
                    payParams.setGameOrderNo(param.optString("gameOrderNo", ""));//订单号
                    payParams.setSign(param.optString("sign", ""));//签名

                    // The parameters are filled on the bridge thread, and the finished object is
                    // captured for the pay call on the UI thread.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HtsdOpenSDK.getInstance().pay(MainActivity.this, payParams, new IPayCallback() {
                                @Override
                                public void onSuccess(String msg) {
                                    Log.i(TAG, "支付成功");
                                    try {
                                        JSONObject jsonText = new JSONObject();
                                        jsonText.put("action", "PayResult");
                                        JSONObject jsonText1 = new JSONObject();
                                        // Success replies
                                        // {"action":"PayResult","param":{"code":1}}; the SDK's msg
                                        // argument is not passed on.
                                        jsonText1.put("code", 1);
                                        jsonText.put("param", jsonText1);
                                        sClientToJs(jsonText.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    Log.i(TAG, "支付失败");
                                    try {
                                        JSONObject jsonText = new JSONObject();
                                        jsonText.put("action", "PayResult");
                                        JSONObject jsonText1 = new JSONObject();
                                        // Failure sends the same shape with code 0.
                                        jsonText1.put("code", 0);
                                        jsonText.put("param", jsonText1);
                                        sClientToJs(jsonText.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onPayCancel(String msg) {
                                    // Cancel replies exactly like onFail with code 0, so the page
                                    // cannot tell cancel from failure.
                                    Log.i(TAG, "支付失败");
                                    try {
                                    JSONObject jsonText = new JSONObject();
                                    jsonText.put("action", "PayResult");
                                    JSONObject jsonText1 = new JSONObject();
                                    jsonText1.put("code", 0);
                                    jsonText.put("param", jsonText1);
                                    sClientToJs(jsonText.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                }
                            });
                        }
                    });
                } else if ("report".equalsIgnoreCase(action)) {//数据上报
                        // reportType 2 sends SDK report code 1 and reportType 3 sends code 3, both
                        // with roleId. Any other value, including the default 0 when the field is
                        // absent, sends nothing.
                        int reportType = param.optInt("reportType", 0);
                        String roleId = param.optString("roleId", "");
                        if (reportType == 2) {
                            //创角
                            Log.i(TAG, "创角上报");
                            HtsdOpenSDK.getInstance().report(MainActivity.this, 1, roleId);
                        } else if (reportType == 3) {
                            //角色登录
                            Log.i(TAG, "角色登录上报");
                            HtsdOpenSDK.getInstance().report(MainActivity.this, 3, roleId);
                        }

                } else if ("gameEventReport".equalsIgnoreCase(action)) {//游戏事件上报
                    // eventName matches case-insensitively. CreateRoleValid sends report code 2
                    // and gameExit sends code 4, both without a role ID, and any other name is
                    // ignored.
                    String eventName = param.optString("eventName", "");
                    if (eventName.equalsIgnoreCase("CreateRoleValid")) {
                        //有效角色创角上报
                        Log.i(TAG, eventName+"有效创角数据上报成功");
                        HtsdOpenSDK.getInstance().report(MainActivity.this, 2);
                    } else if (eventName.equalsIgnoreCase("gameExit")) {
                        //上报游戏退出事件
                        Log.i(TAG,  eventName+"退出游戏上报成功");
                        // Same code the native exit dialog sends, so an exit can be reported from
                        // the page or from the back key.
                        HtsdOpenSDK.getInstance().report(MainActivity.this, 4);
                    }
                }
            } catch (Exception e) {
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The SDK sees each resume and pause only after the base Activity has handled it.
        HtsdOpenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HtsdOpenSDK.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the SDK receives the results of permission requests made through this
        // activity.
        HtsdOpenSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


}
