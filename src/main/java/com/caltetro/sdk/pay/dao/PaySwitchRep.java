/*
 * Holds the pay switch answer: a result code, whether WeChat and Alipay H5 pay are on, and how
 * many methods are on.
 */
package com.caltetro.sdk.pay.dao;

//支付开关接口返回
public class PaySwitchRep {
    public int resultCode;
    private boolean wxH5Pay;
    private boolean alipayH5Pay;
    //开启的支付方式数量
    private int count;

    public boolean isWxH5Pay() {
        return wxH5Pay;
    }

    public boolean isAlipayH5Pay() {
        return alipayH5Pay;
    }

    public int getCount() {
        return count;
    }
}
