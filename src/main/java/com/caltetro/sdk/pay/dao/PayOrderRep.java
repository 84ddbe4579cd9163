/*
 * Holds the order call's answer: a result code, the WeChat H5 pay address and the Alipay H5 form.
 */
package com.caltetro.sdk.pay.dao;

//下单接口返回
public class PayOrderRep {
    public int resultCode;
    //微信H5支付地址
    private String mweb_url;
    //支付宝H5支付表单
    private String body;

    public String getMweb_url() {
        return mweb_url;
    }

    public String getBody() {
        return body;
    }
}
