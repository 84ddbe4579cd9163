/*
 * Shows the account and password from a fast login, then hands the login result to the hosting
 * LoginActivity when the player taps the button or when an eight-second countdown ends. The
 * constructor stores the credentials before calling initView, which fills the labels and starts
 * the TimeCount. Both exit paths go through callBack, which writes a window snapshot to a private
 * PNG, calls loginSuccess and finishes the activity.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.io.FileOutputStream;
import java.util.UUID;

//快速登录后显示账号密码的界面
public class FastLoginTipView extends BaseView {
    private LoginActivity loginActivity;
    private Button togameBt;
    private TimeCount timeCount;
    private TextView usernameTv;
    private TextView passwordTv;
    private String account;
    private String password;
    private LoginInfo loginResult;

    public FastLoginTipView(LoginActivity loginActivity, String account, String password, LoginInfo loginResult) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_fastlogin_tip_view"));
        this.loginActivity = loginActivity;
        this.account = account;
        this.password = password;
        this.loginResult = loginResult;
        // initView has to run after these assignments because it appends account and password to
        // the labels.
        initView(loginActivity);
    }

    @Override
    protected void initView(Context context) {
        togameBt = findViewById(ResourcesUtils.getId(context, "togameBt"));
        togameBt.setOnClickListener(this);
        usernameTv = findViewById(ResourcesUtils.getId(context, "usernameTv"));
        passwordTv = findViewById(ResourcesUtils.getId(context, "passwordTv"));
        // The label's layout text is kept as a prefix, so a label reading "Account:" becomes
        // "Account: " followed by the name.
        usernameTv.setText(usernameTv.getText() + " " + account);
        passwordTv.setText(passwordTv.getText() + " " + password);
        // 8000 ms in total with a tick every 1000 ms. TimeCount is built after togameBt is bound
        // because its field initializer reads the button's text.
        timeCount = new TimeCount(8000, 1000);
        timeCount.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtils.getId(loginActivity, "togameBt")) {
            // Cancelling the timer first stops onFinish from running callBack a second time.
            timeCount.cancel();
            callBack();

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Grabs the decor view through the drawing cache and writes it as a uniquely named PNG with
     * openFileOutput. Any exception is only printed, so callBack still goes on to loginSuccess.
     */
    public void saveToCamer() {
        try {
            // 获得当前界面数据，截图含密码，只存到应用私有目录，不放进公共相册
            Window window = loginActivity.getWindow();
            View rootView = window.getDecorView();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            Bitmap bmp = rootView.getDrawingCache();
            FileOutputStream out = loginActivity.openFileOutput(UUID.randomUUID().toString() + ".png", Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callBack() {
        // The snapshot is taken before finish, while the window still shows the credentials.
        saveToCamer();
        loginActivity.loginSuccess(loginResult);
        loginActivity.finish();
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }


    class TimeCount extends CountDownTimer {
        /**
         * Read once at construction, so each tick appends the countdown to the original label and
         * not to the previous tick's text.
         */
        private String gotogametip = togameBt.getText().toString();

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            callBack();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds: with 7400 ms left the label ends in "(7)".
            togameBt.setText(gotogametip + " (" + millisUntilFinished / 1000 + ")");
        }
    }

}
