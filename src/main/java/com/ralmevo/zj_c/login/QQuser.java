/*
 * Holds the QQ authorization data as a Gson bean that maps JSON keys to fields through
 * SerializedName, including the key pay_token, which is mapped to payToken. objectFromData parses
 * a single JSON object, and arrayQQuserFromData parses a JSON array into a list. Serializable lets
 * an instance travel in an Intent or Bundle.
 */
package com.ralmevo.zj_c.login;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QQuser implements Serializable {

    @SerializedName("expiresIn")
    public int expiresIn;
    @SerializedName("pfkey")
    public String pfkey;
    @SerializedName("userID")
    public String userID;
    @SerializedName("icon")
    public String icon;
    @SerializedName("pf")
    public String pf;
    @SerializedName("unionid")
    public String unionid;
    @SerializedName("pay_token")
    public String payToken;
    @SerializedName("gender")
    public String gender;
    @SerializedName("secretType")
    public String secretType;
    @SerializedName("iconQzone")
    public String iconQzone;
    @SerializedName("secret")
    public String secret;
    @SerializedName("token")
    public String token;
    @SerializedName("nickname")
    public String nickname;
    /**
     * Read as a long, so millisecond-style timestamps larger than an int can fit, while expiresIn
     * stays an int.
     */
    @SerializedName("expiresTime")
    public long expiresTime;

    public static QQuser objectFromData(String str) {

        return new Gson().fromJson(str, QQuser.class);
    }

    public static List<QQuser> arrayQQuserFromData(String str) {

        // An anonymous TypeToken subclass keeps the ArrayList<QQuser> element type that erasure
        // would otherwise lose, so Gson builds QQuser objects rather than maps.
        Type listType = new TypeToken<ArrayList<QQuser>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }
}
