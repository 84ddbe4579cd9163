/*
 * Base for SDK screens: onCreate sets up the window, layout, data and views in a fixed order, and
 * subclasses keep a stack of BaseView pages through the four abstract stack methods.
 */
package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

//SDK界面的基类，界面内容是一个BaseView的栈
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayout());
        initData();
        initView();
    }

    protected abstract int initLayout();

    protected abstract void initData();

    protected abstract void initView();

    public abstract void pushViewToStack(BaseView view);

    public abstract void popViewFromStack();

    public abstract void popViewFromStackWithUpdatedContent();

    public abstract void clearStackPop(BaseView baseView);
}
