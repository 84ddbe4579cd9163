/*
 * Account center page opened from the float button: it shows the saved account name and offers
 * switch and logout. Switching sets LoginActivity.isSwitchAccount and opens the login screen,
 * while logout clears the saved account and notifies the game through the init callback kept in
 * HtsdSdkManager.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.ResourcesUtils;

//悬浮按钮打开的账号中心
public class FloatMangerView extends BaseView {
    private FloatMangerActivity activity;

    public FloatMangerView(FloatMangerActivity activity) {
        super(activity, ResourcesUtils.getLayoutId(activity, "htsd_floatmanger_view"));
        this.activity = activity;
        initView(activity);
    }

    @Override
    protected void initView(Context context) {
        TextView usernameTv = findViewById(ResourcesUtils.getId(context, "usernameTv"));
        usernameTv.setText(AccountHelper.getLastAccount(context));
        findViewById(ResourcesUtils.getId(context, "switchAccountBt")).setOnClickListener(this);
        findViewById(ResourcesUtils.getId(context, "logoutBt")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime through ResourcesUtils, so they are compared with
        // if-else, since a switch would need constants.
        if (v.getId() == ResourcesUtils.getId(activity, "switchAccountBt")) {
            //切换账号：登录成功后回调onSwitchAccount
            LoginActivity.isSwitchAccount = true;
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        } else if (v.getId() == ResourcesUtils.getId(activity, "logoutBt")) {
            // Cleared before the game's logout callback runs, so the game already sees no saved
            // account.
            AccountHelper.deleteAllAccount(activity);
            activity.finish();
            HtsdSdkManager.callback.logout();
        }
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }
}
