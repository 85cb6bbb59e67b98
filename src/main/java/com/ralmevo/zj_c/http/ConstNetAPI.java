package com.ralmevo.zj_c.http;

/**
 * 接口地址
 */
public class ConstNetAPI {
    /**
     * Base address of the backend, without a trailing slash; every path starts with "/".
     */
    public static String IP = System.getProperty("zjc.server", "http://127.0.0.1:18686");

    /**
     * Base address of WeChat's API, without a trailing slash.
     */
    public static String WECHAT_API = System.getProperty("zjc.wechat", "https://api.weixin.qq.com");

    /**
     * 不需要登录的接口，token失效时不退出登录
     */
    public static String[] tokenApis = {
            "/general/login/generalSignInOrUp/",
            "/general/login/generalLoginToPwd/",
            "/general/login/loginToTripartite",
            "/general/login/registerToTripartite/",
            "/general/login/resetPwd/",
            "/general/sms/code"
    };

    //高德坐标转换
    public static String gaode_bdToGc = IP + "/v3/assistant/coordinate/convert";
    public static String gaode_key = "YOUR_GAODE_WEB_KEY";
}
