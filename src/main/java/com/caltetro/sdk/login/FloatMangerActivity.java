/*
 * Hosts a stack of BaseView pages inside a ScrollView and shows only the top page at any time.
 * initView stores the container and pushes a FloatMangerView as the first page. A push adds a page
 * and swaps it in, clearStackPop replaces the whole stack with one page, and back pops and shows
 * the new top or finishes once the stack is empty. The container is assigned in initView, so the
 * stack methods need that call to have run first.
 */
package com.caltetro.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.common.views.BaseActivity;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.view.FloatMangerView;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.Stack;

public class FloatMangerActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView maininterface;
    /**
     * Holds every page pushed since the last reset; its top is the view attached to the container.
     */
    private Stack< BaseView> vStack = new Stack<>();
    private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static ILoginCallback loginCallback; // 登陆回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int initLayout() {
        return ResourcesUtils.getLayoutId(this,"htsd_floatmanger_activity");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        maininterface = findViewById(ResourcesUtils.getId(this, "htsd_login_interface"));
        pushViewToStack(new FloatMangerView(this));
    }

    @Override
    public void pushViewToStack(BaseView view) {
        vStack.push(view);
        maininterface.removeAllViews();
        maininterface.addView(view, ScrollViewLayoutParams);
    }

    @Override
    public void popViewFromStack() {
        if (vStack.size() > 0) {
            vStack.pop();
        }
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {
        onBackPressed();
    }

    @Override
    public void clearStackPop(BaseView baseView) {
        // Shares the activity lock with onBackPressed, so a reset and a back press cannot
        // interleave their stack and container updates.
        synchronized (this) {
            /* 先清空当前页 */
            if (vStack.size() > 0) {
                vStack.clear();
            }
            vStack.push(baseView);
            maininterface.removeAllViews();
            maininterface.addView(baseView, ScrollViewLayoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (this) {
            if (vStack.size() <= 0) {
                return;
            }
            popViewFromStack();
            if (vStack.size() > 0) {
                maininterface.removeAllViews();
                maininterface.addView(vStack.peek(), ScrollViewLayoutParams);
            } else {
                // Popping the last page closes the activity; for example, back on the initial
                // FloatMangerView empties the stack and finishes.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

}
