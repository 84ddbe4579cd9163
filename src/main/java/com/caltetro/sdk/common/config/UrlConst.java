/*
 * Builds the full URL of each SDK server endpoint by joining a base host with a fixed path. The
 * public, non-final flag IS_NORMAL picks the base on every call: true gives the production host,
 * and false gives DEV_URL. DEV_URL is read once at class initialization from the system property
 * htsd.dev.url and falls back to the production host. Each getter builds a fresh string, so
 * flipping IS_NORMAL at runtime changes the result of the next call with no reset needed. The
 * report address is the one value that ignores the flag and gets no base prefix.
 */
package com.caltetro.sdk.common.config;

/**
 * Every member is static, so callers use the getters directly without creating an instance.
 */
public class UrlConst {

    //正常环境
    public static boolean IS_NORMAL = true;
    //正式环境
    private static final String PROD_URL = "https://api.sdk-service.example";
    //测试环境
    private static final String DEV_URL = System.getProperty("htsd.dev.url", "https://api.sdk-service.example");
    //精准上报地址
    private static final String REPORT_ADDRESS = "";

    //极光登陆接口地址
    private static final String LOGIN_JIGUANG_ADDRESS = "/login/jiGuang";
    //获取图形验证码地址
    private static final String LOGIN_CAPTCHA_IMAGE = "/captcha/image";
    //获取手机验证码地址
    private static final String GET_CODE_PHONE = "/captcha/sendCodePhone";
    //手机登陆地址
    private static final String LOGIN_PHONE = "/login/phone";
    //自动登陆地址
    private static final String LOGIN_OUTO_LOGIN_ADDRESS = "/switchs/realNameSwitchs";
    //实名认证地址
    private static final String REAL_NAME_ADDRESS = "/realName/certification";
    //支付类型地址
    private static final String PAYTYPE_SWITCHS_ADDRESS = "/switchs/paySwitchs";
    //微信支付地址
    private static final String PAY_WX_ADDRESS = "/pay/prepay/wxpay/MWEB/";
    //支付宝支付地址
    private static final String PAY_ALIPAY_ADDRESS = "/pay/prepay/alipay/MWEB/";
    //检测过期地址
    private static final String REFRESH_TOKEN_ADDRESS = "/token/refreshToken";
    //创建用户 - 前提：账户不存在进行创建
    private static final String USER_CREATE_ADDRESS = "/arkLogin/create";
    //用户登录 - 账户已存在，密码正确有效，进行登录
    private static final String USER_LOGIN_ADDRESS = "/arkLogin/index";
    //支付通知地址
    private static final String PAY_NOTICE_ADDRESS = "/pay/charge";
    //支付宝支付订单查询地址
    private static final String PAY_QUERY_ADDRESS = "/order/gameOrderState";
    //用户反馈
    private static final String INFO_FEEDBACK_ADDRESS = "/info/feedback";
    //游戏外获取登陆方式接口
    private static final String LOGINTYPE_SWITCHS_ADDRESS = "/to_client/getArkSwitchs/login";
    //登陆临时key
    private static final String LOGIN_ADDRESS = "/login/index";
    //注销账号
    private static final String REMOVE_ACCOUNT_ADDRESS = "/info/destroy";

    //极光登陆接口地址
    public static String getJiGuangLoginUrl() {
        // Traced: with IS_NORMAL true the result is the production host followed by
        // /login/jiGuang; with it false, it is the htsd.dev.url value followed by the same path.
        // Every getter below except the report one follows this join.
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(LOGIN_JIGUANG_ADDRESS).toString();
    }
    //获取图形验证码地址
    public static String getCaptchaImageUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(LOGIN_CAPTCHA_IMAGE).toString();
    }
    //获取手机验证码地址
    public static String getPhoneCodeUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(GET_CODE_PHONE).toString();
    }

    //手机登陆地址
    public static String getPhoneLoginUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(LOGIN_PHONE).toString();
    }

    //自动登陆地址
    public static String getOutoLoginUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(LOGIN_OUTO_LOGIN_ADDRESS).toString();
    }
    //实名认证地址
    public static String getRealNameUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(REAL_NAME_ADDRESS).toString();
    }
    //支付类型地址
    public static String getPayTypeUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(PAYTYPE_SWITCHS_ADDRESS).toString();
    }
    //微信支付地址
    public static String getPayWxUrl() {
        // The path ends in a slash, so the returned URL does too, and the Alipay variant below has
        // the same trailing slash.
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(PAY_WX_ADDRESS).toString();
    }
    //支付宝支付地址
    public static String getPayAlipayUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(PAY_ALIPAY_ADDRESS).toString();
    }

    //支付宝订单查询地址
    public static String getPayQueryUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(PAY_QUERY_ADDRESS).toString();
    }
    //检测过期地址
    public static String getRefreshTokenUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(REFRESH_TOKEN_ADDRESS).toString();
    }
    //创建用户 - 前提：账户不存在进行创建
    public static String getUserCreateUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(USER_CREATE_ADDRESS).toString();
    }
    //用户登录 - 账户已存在，密码正确有效，进行登录
    public static String getUserLoginUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(USER_LOGIN_ADDRESS).toString();
    }

    //游戏外获取登陆方式接口
    public static String getLoginTypeUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(LOGINTYPE_SWITCHS_ADDRESS).toString();
    }

    //登陆临时key
    public static String getLoginTsKeyUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(LOGIN_ADDRESS).toString();
    }

    //支付通知地址
    public static String getPayNoticeUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(PAY_NOTICE_ADDRESS).toString();
    }
    //获取支付临时key
    public static String getPayTsKeyUrl(int amount, String orderNo,String payKey, String user_id) {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(PAY_ALIPAY_ADDRESS).toString();
    }
    //用户反馈
    public static String getFeedbackUrl() {
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(INFO_FEEDBACK_ADDRESS).toString();
    }
    //注销账号
    public static String getRemoveAccountUrl() {
        // With IS_NORMAL false and no htsd.dev.url property set, DEV_URL equals the production
        // host, so this getter and the others return the same URLs in both modes.
        return new StringBuffer().append(IS_NORMAL ? PROD_URL : DEV_URL).append(REMOVE_ACCOUNT_ADDRESS).toString();
    }
    //精准上报地址
    public static String getAnalyticsReportAddressUrl() {
        // Returns the address as stored, with no base host and no IS_NORMAL check. It is the
        // htsd.report.url system property as read when the class was initialized, or a fixed stats
        // host if that property was absent. The static field is declared below this method, but it
        // is set during class initialization, before any call can run.
        return ANALYTICS_REPORT_ADDRESS;
    }
    //精准上报地址
    private static final String ANALYTICS_REPORT_ADDRESS = System.getProperty("htsd.report.url", "https://stats.cdn-service.example/monitor/ocean");

}
