/*
 * Builds the phone login screen from a layout looked up by name and wires five clickable views to
 * one onClick. The phone-code, phone-login and quick-play calls all go through request. Input is
 * trimmed and checked before any request, so an empty field only shows a toast and nothing is
 * posted. Every server answer goes through one callback that picks its branch by resultCode and by
 * whether a token is present. The two agreement links open PrivacyWebActivity with page 0 or 1.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//手机验证码登录界面，也可快速游戏
public class PhoneLoginView extends BaseView {
    /**
     * Kept as the activity type, not a plain Context, because the view pushes other views onto it
     * and reports login success through it.
     */
    private LoginActivity loginActivity;
    private EditText phoneEt;
    private EditText codeEt;

    public PhoneLoginView(LoginActivity loginActivity) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_phone_login_view"));
        this.loginActivity = loginActivity;
        // Runs after super has inflated the layout and after the field is set, since findViewById
        // needs the inflated views.
        initView(loginActivity);
    }

    @Override
    protected void initView(Context context) {
        phoneEt = findViewById(ResourcesUtils.getId(context, "phoneEt"));
        codeEt = findViewById(ResourcesUtils.getId(context, "codeEt"));
        // Each id is resolved by name through the resources at runtime, and onClick resolves the
        // same names again to tell the views apart.
        for (String id : new String[]{"getCodeBt", "loginBt", "fastLoginBt", "privacyTv", "userAgreementTv"}) {
            findViewById(ResourcesUtils.getId(context, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are read and trimmed on every click, so a phone made only of spaces counts
        // as empty.
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        if (id == ResourcesUtils.getId(loginActivity, "getCodeBt")) {
            if (StringUtils.isEmpty(phone)) {
                toast("htsd_phone_empty");
                return;
            }
            Map<String, String> body = new HashMap<>();
            body.put("phone", phone);
            request(UrlConst.getPhoneCodeUrl(), body, false);
        } else if (id == ResourcesUtils.getId(loginActivity, "loginBt")) {
            if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code)) {
                // With both fields empty the phone message wins; phone "" with code "1234" shows
                // the phone message, while a filled phone with code "" shows the code message.
                toast(StringUtils.isEmpty(phone) ? "htsd_phone_empty" : "htsd_code_empty");
                return;
            }
            Map<String, String> body = new HashMap<>();
            body.put("phone", phone);
            body.put("code", code);
            request(UrlConst.getPhoneLoginUrl(), body, false);
        } else if (id == ResourcesUtils.getId(loginActivity, "fastLoginBt")) {
            // Quick play sends no body: request turns the null map into an empty string body and
            // treats the answer as a quick-play result.
            request(UrlConst.getUserCreateUrl(), null, true);
        } else if (id == ResourcesUtils.getId(loginActivity, "privacyTv")) {
            PrivacyWebActivity.start(loginActivity, 0);
        } else if (id == ResourcesUtils.getId(loginActivity, "userAgreementTv")) {
            PrivacyWebActivity.start(loginActivity, 1);
        }
    }

    /**
     * 请求验证码、手机登录、快速游戏；返回token的是登录结果
     */
    private void request(String url, Map<String, String> body, final boolean fastLogin) {
        HttpUtils.post(loginActivity, url, null, body == null ? "" : new JSONObject(body).toString(), new Callback() {
            @Override
            public void onResponse(Response response) {
                JSONObject rep = parseRep(response);
                // A missing resultCode reads as -1 and counts as failure; the server's resultDes
                // is shown, or the local fail string when resultDes is absent.
                if (rep.optInt("resultCode", -1) != 0) {
                    ToastUtil.showShortT(loginActivity, rep.optString("resultDes", ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail")));
                } else if (!rep.has("token")) {
                    toast("htsd_code_sent");
                } else if (fastLogin) {
                    // Arguments are evaluated left to right, so the account is saved before the
                    // tip view is built; the view shows the new username and password instead of
                    // finishing the login directly.
                    loginActivity.pushViewToStack(new FastLoginTipView(loginActivity, rep.optString("username"),
                            rep.optString("password"), AccountHelper.saveLogin(loginActivity, rep)));
                } else {
                    loginActivity.loginSuccess(AccountHelper.saveLogin(loginActivity, rep));
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure in any of the three calls gives the same toast.
                toast("htsd_net_error");
            }
        });
    }

    private void toast(String name) {
        ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, name));
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }
}
