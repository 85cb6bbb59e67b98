/*
 * Carries a Weibo userID and token. @SerializedName ties them to the JSON keys "userID" and
 * "token" for Gson, and Serializable lets Java serialization write the pair.
 */
package com.ralmevo.zj_c.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Weibo platform's auth data (ShareSDK platform.getDb().exportData()).
 */
public class WeiBoLoginUser implements Serializable {

    @SerializedName("userID")
    public String userID;
    @SerializedName("token")
    public String token;

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
