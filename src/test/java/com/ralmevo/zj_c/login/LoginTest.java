package com.ralmevo.zj_c.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code or password, and what a successful login leaves behind. */
public class LoginTest extends LoginBase {

    @Test
    public void smsCodeLoginStoresTokenAndProfileLogsIntoImAndOpensMain() throws Exception {
        String phone = "13711110001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginPhone, phone);
        click(login, R.id.agree_btn);
        click(login, R.id.getCodeBtn);
        waitFor(() -> smsCode(phone, 1) != null);
        TextView getCode = login.findViewById(R.id.getCodeBtn);
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        type(login, R.id.loginCode, smsCode(phone, 1));
        click(login, R.id.loginBtn);
        Intent main = nextStarted(MainActivity.class);

        JsonObject user = userByPhone(phone);
        assertNotNull("the backend registered the phone", user);
        String token = SPUtils.getInstance().getString("token");
        assertEquals(user.get("userId").getAsLong(), tokenOwner(token));
        assertEquals(user.get("userId").getAsString(), SPUtils.getInstance().getString("userId"));
        assertEquals(phone, SPUtils.getInstance("user").getString("phone"));
        assertEquals(user.get("nikename").getAsString(), SPUtils.getInstance("user").getString("nikename"));
        assertEquals(phone, SharedPreferencesUtil.getParam(login, "loginPhone", ""));
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        assertEquals(Integer.valueOf(1), ConstantUtil.IS_FIRST_LOGIN);
        assertTrue(login.isFinishing());
        assertNotNull(main);
    }
}
