/*
 * Offers a choice of payment methods for the order in the static payOrderParams and reports the
 * outcome through the static payCallback. onCreate shows a waiting dialog and calls getPayType.
 * getPayType posts the cached token to the pay-type URL. Only a successful reply with a nonzero
 * count stores paySwitch, inflates the layout and runs initView, so the views exist only from then
 * on. Tapping an option records payType and calls getOrder with that option's URL. The order reply
 * goes to payByWeb, which moves on to PayWebActivity. In both requests, resultCode 110 leads to a
 * token refresh and a retry of the same call; other failures call onFail and finish.
 */
package com.caltetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.dao.PayOrderRep;
import com.caltetro.sdk.pay.dao.PaySwitchRep;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener {
    private static String TAG = "PayActivity_";
    //支付类型
    private static String PAY_TYPE_ZFB = "alipay";
    private static String PAY_TYPE_WX = "wxpay";
    public TextView productNameTv;
    public TextView amountTv;
    public LinearLayout alipayPlayLl;
    public LinearLayout weiXinPalLl;
    //支付回调
    public static IPayCallback payCallback;
    //支付参数
    public static HtsdPayParams payOrderParams;
    private ImageView deleteIv;
    //当前支付类型
    private String payType;
    //开关
    public static PaySwitchRep paySwitch;
    //当前sdk订单id
    private String sdkOrderId;
    private Dialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any setContentView. Here the content view is set
        // later, in getPayType's reply handler.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // Any earlier waiting dialog is cancelled before a new one replaces the field, the same
        // pattern the click handlers use.
        DialogView.cancelDialog(waitDialog);
        waitDialog = DialogView.showWaitingDialog(this);
        //设置开关
        getPayType();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by resource name through ResourcesUtils on every click, not through
        // generated constants.
        if (id == ResourcesUtils.getId(this, "deleteIv")) {
            // Closing here does not call payCallback, unlike onBackPressed, which reports
            // onPayCancel.
            finish();
        } else if (id == ResourcesUtils.getId(this, "weiXinPalLl")) {
            // payType has to be set before getOrder, because the reply handler branches on it to
            // choose between mweb_url and body.
            payType = PAY_TYPE_WX;
            //dialog
            DialogView.cancelDialog(waitDialog);
            waitDialog = DialogView.showWaitingDialog(this);
            //调用下单接口
            getOrder(UrlConst.getPayWxUrl());

        } else if (id == ResourcesUtils.getId(this, "alipayPlayLl")) {
            payType = PAY_TYPE_ZFB;
            //dialog
            DialogView.cancelDialog(waitDialog);
            waitDialog = DialogView.showWaitingDialog(this);

            getOrder(UrlConst.getPayAlipayUrl());
        }
    }

    protected void initData() {
    }


    /**
     * Called only after setContentView in getPayType's success branch, so the views can be found
     * and paySwitch is not null.
     */
    protected void initView() {
        deleteIv = findViewById(ResourcesUtils.getId(this, "deleteIv"));
        deleteIv.setOnClickListener(this);
        productNameTv = findViewById(ResourcesUtils.getId(this, "productNameTv"));
        productNameTv.setText(payOrderParams.getProductName());
        amountTv = findViewById(ResourcesUtils.getId(this, "amountTv"));
        // intValue()/100 is integer division and drops the remainder: an amount of 1999 shows "¥
        // 19", and 50 shows "¥ 0".
        amountTv.setText("¥" + " " + payOrderParams.getAmount().intValue() / 100);
        alipayPlayLl = findViewById(ResourcesUtils.getId(this, "alipayPlayLl"));
        weiXinPalLl = findViewById(ResourcesUtils.getId(this, "weiXinPalLl"));
        // Each option row becomes visible only when its switch flag is true. Click listeners are
        // attached to both rows either way.
        if (paySwitch.isWxH5Pay()) {
            weiXinPalLl.setVisibility(View.VISIBLE);
        }
        if (paySwitch.isAlipayH5Pay()) {
            alipayPlayLl.setVisibility(View.VISIBLE);
        }
        weiXinPalLl.setOnClickListener(this);
        alipayPlayLl.setOnClickListener(this);
    }


    /**
     * Posts the order JSON built from payOrderParams, with the cached token in the map. url is
     * final so that the refresh callback can retry with the same endpoint.
     */
    private void getOrder(final String url) {
        String token = AccountHelper.getTokenFormCache(PayActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        String orderJson = RequestJasonFactory.getInstance(PayActivity.this).getPayOderJSON(payOrderParams).toString();
        HttpUtils.post(PayActivity.this, url, map, orderJson, new Callback() {
            @Override
            public void onFailure(Request request, Exception ex) {
                LogUtils.d(TAG + "get order error");
                DialogView.cancelDialog(waitDialog);
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_getorder_fail"));
                PayActivity.this.finish();
            }

            @Override
            public void onResponse(Response response) {
                // A reply that cannot be parsed gives a null rep, which goes down the same failure
                // path as a nonzero resultCode.
                PayOrderRep rep = (PayOrderRep) JsonUtil.parseJSonObjectNotShortName(PayOrderRep.class, response.responseContent.toString());
                LogUtils.d(TAG + "get oder response,responseContent is " + response.responseContent);
                if (rep == null || rep.resultCode != 0) {
                    // On resultCode 110 the token is refreshed. If the refresh succeeds, getOrder
                    // runs again with the same url and the waiting dialog stays up in the
                    // meantime.
                    if (rep != null && rep.resultCode == 110) {
                        LogUtils.d(TAG + "token invalid,refresh token");
                        RefreshTokenUtil.refreshToken(PayActivity.this, new RefreshTokenCallback() {
                            @Override
                            public void onFailure() {
                                LogUtils.d(TAG + "refresh token fail");
                                DialogView.cancelDialog(waitDialog);
                                // A failed refresh deletes every stored account before reporting
                                // onFail and finishing.
                                AccountHelper.deleteAllAccount(PayActivity.this);
                                ToastUtil.showShortT(PayActivity.this, ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_login_tip"));
                                payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                                PayActivity.this.finish();
                            }

                            @Override
                            public void onSuccess() {
                                getOrder(url);
                            }
                        });
                    } else {
                        DialogView.cancelDialog(waitDialog);
                        payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_getorder_fail"));
                        PayActivity.this.finish();
                    }
                } else {
                    DialogView.cancelDialog(waitDialog);
                    //切换支付
                    if (payType.equals(PAY_TYPE_WX)) {
                        payByWeb(rep.getMweb_url());
                    } else {
                        payByWeb(rep.getBody());
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The null check lets back press still close the screen when no callback was set.
        if (payCallback != null) {
            payCallback.onPayCancel(ResourcesUtils.getStringFromRes(this, "htsd_pay_cancel"));
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getPayType() {
        String token = AccountHelper.getTokenFormCache(PayActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // Sends an empty body; only the token in the map goes with the request.
        HttpUtils.post(PayActivity.this, UrlConst.getPayTypeUrl(), map, "", new Callback() {
            @Override
            public void onFailure(Request request, Exception ex) {
                // These paths cancel the dialog directly through waitDialog.cancel(), so they
                // depend on the dialog that onCreate created.
                waitDialog.cancel();
                LogUtils.d(TAG + "get pay type switch error");
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                PayActivity.this.finish();
            }

            @Override
            public void onResponse(Response response) {
                waitDialog.cancel();
                final PaySwitchRep rep = (PaySwitchRep) JsonUtil.parseJSonObjectNotShortName(PaySwitchRep.class, response.responseContent.toString());
                if (rep == null || rep.resultCode != 0) {
                    if (rep != null && rep.resultCode == 110) {
                        LogUtils.d(TAG + "token invalid,refresh token");
                        RefreshTokenUtil.refreshToken(PayActivity.this, new RefreshTokenCallback() {
                            @Override
                            public void onFailure() {
                                LogUtils.d(TAG + "refresh token fail");
                                waitDialog.cancel();
                                AccountHelper.deleteAllAccount(PayActivity.this);
                                ToastUtil.showShortT(PayActivity.this, ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_login_tip"));
                                payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                                PayActivity.this.finish();
                            }

                            @Override
                            public void onSuccess() {
                                // On a successful refresh the whole pay-type request is repeated,
                                // so the layout is still inflated only after a switch reply
                                // succeeds.
                                getPayType();
                            }
                        });
                    } else {
                        waitDialog.cancel();
                        payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                        PayActivity.this.finish();
                    }
                } else {
                    waitDialog.cancel();
                    // A count of zero is handled as a failure: onFail is called and the activity
                    // closes without showing a layout.
                    if (rep.getCount() == 0) {
                        payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                        PayActivity.this.finish();
                    } else {
                        LogUtils.d(TAG + "get pay type switch success");
                        paySwitch = rep;
                        setContentView(ResourcesUtils.getLayoutId(PayActivity.this, "htsd_pay_activity"));
                        initView();
                    }
                }
            }
        });
    }


    /**
     * Copies the static callback and parameters onto PayWebActivity, which reads them from its own
     * statics. This activity then finishes straight away, so only the web activity reports what
     * happens next. If the url is empty, start calls onFail there and opens nothing.
     */
    public void payByWeb(String url) {
        LogUtils.d(TAG + "pay by web");
        PayWebActivity.payCallback = payCallback;
        PayWebActivity.payOrderParams = payOrderParams;
        PayWebActivity.start(this, url);
        finish();
    }


}
