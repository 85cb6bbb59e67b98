package com.ralmevo.zj_c.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Map;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.utils.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the login tests share: a process as the app starts it, and look-ups of the backend's state. */
abstract class LoginBase extends AppTest {

    /**
     * Per test, the statics a new process starts with. blankj's Utils is bound to the application
     * by its UtilsFileProvider at start-up, which Robolectric does not create; without this its
     * ActivityUtils would start screens from the first test's application, and its SPUtils would
     * keep handing out the first test's preferences.
     */
    @Before
    public void freshProcess() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Field spCache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        spCache.setAccessible(true);
        ((Map<?, ?>) spCache.get(null)).clear();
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
     * Signs a user in as LoginActivity does (SMS code, then sign-in-or-up, the answer through
     * Utils.initUserData on the login screen), then takes the token as MainActivity does on create.
     * AppTest.signIn hands initUserData no activity, which the push stand-in's account call rejects.
     */
    static JSONObject signedIn(String phone) throws Exception {
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/sms/code?type=1&phone=" + phone).build()).execute().close();
        Response response = http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/login/generalSignInOrUp/")
                .post(RequestBody.create(MediaType.parse("application/json"), InputToJson.loginByCode(phone, smsCode(phone, 1))))
                .build()).execute();
        JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
        Utils.initUserData(data, Robolectric.buildActivity(LoginActivity.class).setup().get());
        nextStarted(MainActivity.class);
        ConstantUtil.token = SPUtils.getInstance().getString("token");
        return data;
    }

    /**
     * A user the backend has registered by SMS code, with the password set through the
     * password-change call (an empty old password needs none); nothing is stored on the device.
     */
    static JsonObject registered(String phone, String password) throws Exception {
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/sms/code?type=1&phone=" + phone).build()).execute().close();
        Response response = http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/login/generalSignInOrUp/")
                .post(RequestBody.create(MediaType.parse("application/json"), InputToJson.loginByCode(phone, smsCode(phone, 1))))
                .build()).execute();
        String token = new JSONObject(response.body().string()).getJSONObject("data").getString("token");
        http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/personal/updatePwd").header("zc_token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), InputToJson.updatePwd(password, null, null, null)))
                .build()).execute().close();
        return userByPhone(phone);
    }

    /** The text of the latest toast, whether made with text (Toast.makeText) or with a view (blankj's ToastUtils). */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return textIn(toast.getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Waits out the app's shared click debounce (ButtonUtils), then clicks. */
    static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(ConstantUtil.ONCLICK_MIN_TIME + 20);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The code the backend texted to the phone for the given purpose, or null. */
    static String smsCode(String phone, int type) {
        for (JsonObject sms : BACKEND.store().table("sms")) {
            if (phone.equals(sms.get("phone").getAsString()) && sms.get("type").getAsInt() == type) {
                return sms.get("code").getAsString();
            }
        }
        return null;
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

    /** Waits for the next started activity of the class (skipping others). */
    static Intent nextStarted(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
