/*
 * One page in a BaseActivity's view stack; the constructor inflates the layout straight into this
 * FrameLayout, so subclasses can look up child views as soon as super returns.
 */
package com.caltetro.sdk.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.caltetro.sdk.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

//BaseActivity栈中的一页，子类在构造方法中调用initView
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

    public BaseView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
    }

    protected abstract void initView(Context context);

    public abstract void onBack();

    //解析接口返回，内容有误时得到没有resultCode的空对象
    protected JSONObject parseRep(Response response) {
        // OutoLoginView reads resultCode here with a default of -1, so content that will not parse
        // goes to its generic failure branch.
        try {
            return new JSONObject(response.responseContent);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
