/*
 * Carries a WeChat openid and token. @SerializedName binds them to the JSON keys "openid" and
 * "token" for Gson, and Serializable lets Java serialization write the pair.
 */
package com.ralmevo.zj_c.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The WeChat platform's auth data (ShareSDK platform.getDb().exportData()).
 */
public class WechatLoginUser implements Serializable {

    @SerializedName("openid")
    public String openid;
    @SerializedName("token")
    public String token;

    public String getOpenid() {
        return openid;
    }

    public String getToken() {
        return token;
    }
}
