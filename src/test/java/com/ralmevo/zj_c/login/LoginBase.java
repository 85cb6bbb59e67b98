package com.ralmevo.zj_c.login;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;

/** What the login tests share: a process as the app starts it, and look-ups of the backend's state. */
abstract class LoginBase extends AppTest {

    /** Per test, the statics a new process starts with that AppTest leaves: no phone, no token, nobody in IM. */
    @Before
    public void freshProcess() {
        ConstantUtil.INTENT_PHONE = null;
        ConstantUtil.token = null;
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    // ---- fixtures ----

    /**
     * A user the backend has registered by SMS code, with the password set through the
     * password-change call (an empty old password needs none); nothing is stored on the device.
     */
    static JsonObject registered(String phone, String password) throws Exception {
        String token = account(phone).getString("token");
        new OkHttpClient().newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/personal/updatePwd").header("zc_token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), InputToJson.updatePwd(password, null, null, null)))
                .build()).execute().close();
        return userByPhone(phone);
    }

    static JsonObject userByPhone(String phone) {
        for (JsonObject u : BACKEND.store().table("users")) {
            if (phone.equals(u.get("phone").getAsString())) {
                return u;
            }
        }
        return null;
    }

    static long tokenOwner(String token) {
        for (JsonObject t : BACKEND.store().table("tokens")) {
            if (t.get("token").getAsString().equals(token)) {
                return t.get("userId").getAsLong();
            }
        }
        return -1;
    }
}
