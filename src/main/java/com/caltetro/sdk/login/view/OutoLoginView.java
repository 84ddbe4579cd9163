/*
 * One-tap login page for the last saved account: it shows the account name, enter game posts the
 * cached token, and switch account pushes a PhoneLoginView onto LoginActivity's stack. The reply
 * picks the path: success saves the login and hands the LoginInfo to loginActivity.loginSuccess,
 * an expired token starts RefreshTokenUtil and then a retry, and any other error only shows a
 * toast.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;

import org.json.JSONObject;

import java.util.Collections;

//用上次的账号自动登录
public class OutoLoginView extends BaseView {
    private static String TAG = "OutoLoginView_";
    private LoginActivity loginActivity;

    public OutoLoginView(LoginActivity loginActivity) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_outo_login_view"));
        this.loginActivity = loginActivity;
        initView(loginActivity);
    }

    @Override
    protected void initView(Context context) {
        TextView usernameTv = findViewById(ResourcesUtils.getId(context, "usernameTv"));
        usernameTv.setText(AccountHelper.getLastAccount(context));
        findViewById(ResourcesUtils.getId(context, "enterGameBt")).setOnClickListener(this);
        findViewById(ResourcesUtils.getId(context, "switchAccountBt")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtils.getId(loginActivity, "enterGameBt")) {
            outoLogin();
        } else if (v.getId() == ResourcesUtils.getId(loginActivity, "switchAccountBt")) {
            loginActivity.pushViewToStack(new PhoneLoginView(loginActivity));
        }
    }

    private void outoLogin() {
        // The token goes in a "token" header with an empty body, and because the body is "" rather
        // than null HttpUtils sends a POST.
        HttpUtils.post(loginActivity, UrlConst.getOutoLoginUrl(),
                Collections.singletonMap("token", AccountHelper.getTokenFormCache(loginActivity)), "", new Callback() {
            @Override
            public void onResponse(Response response) {
                JSONObject rep = parseRep(response);
                // -1 stands for a missing code or an unparsable reply, and it falls into the last
                // branch.
                int resultCode = rep.optInt("resultCode", -1);
                if (resultCode == 0) {
                    loginActivity.loginSuccess(AccountHelper.saveLogin(loginActivity, rep));
                } else if (resultCode == 110) {
                    LogUtils.d(TAG + "token invalid,refresh token");
                    RefreshTokenUtil.refreshToken(loginActivity, new RefreshTokenCallback() {
                        @Override
                        public void onSuccess() {
                            // Retries with the token RefreshTokenUtil just saved; another 110
                            // would start another refresh.
                            outoLogin();
                        }

                        @Override
                        public void onFailure() {
                            // A failed refresh drops the saved account, shows a re-login tip and
                            // passes a new PhoneLoginView to clearStackPop.
                            AccountHelper.deleteAllAccount(loginActivity);
                            ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_tip"));
                            loginActivity.clearStackPop(new PhoneLoginView(loginActivity));
                        }
                    });
                } else {
                    // Shows the server's resultDes when present, otherwise the generic login
                    // failure text.
                    ToastUtil.showShortT(loginActivity, rep.optString("resultDes", ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail")));
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network errors and non-200 replies from HttpUtils end up here.
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_net_error"));
            }
        });
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }
}
