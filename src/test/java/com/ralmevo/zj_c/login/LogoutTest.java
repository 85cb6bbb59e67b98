package com.ralmevo.zj_c.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.SettingActivity;
import com.ralmevo.zj_c.my.account.AccountSettingActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging out from the settings, and the forced logout on a token the server no longer knows (50101). */
public class LogoutTest extends LoginBase {

    @Test
    public void settingsLogoutSignsOutOnServerImAndDevice() throws Exception {
        String token = signedIn("13711120001").getString("token");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.loginOutBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();

        nextStarted(LoginActivity.class);
        assertEquals(-1, tokenOwner(token));
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance("user").getString("phone"));
        assertEquals("", ConstantUtil.token);
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void staleTokenOnAnAccountRequestLogsOutWithoutToast() throws Exception {
        String token = signedIn("13711120002").getString("token");
        BACKEND.store().table("tokens").removeIf(t -> token.equals(t.get("token").getAsString()));
        ShadowToast.reset();

        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        nextStarted(LoginActivity.class);
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance("user").getString("phone"));
        assertEquals("", ConstantUtil.token);
        assertTrue(account.isFinishing());
        assertNull(toastText());
    }

    @Test
    public void tokenFailureOnALoginPathDoesNotLogOut() throws Exception {
        signedIn("13711120003");
        String expired = new JSONObject().put("code", 50101).put("message", "token失效，请重新登录").toString();
        for (String path : new String[]{"/general/sms/code", "/general/login/loginToTripartite"}) {
            NetUtils.unLogin(path, expired);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPUtils.getInstance().getString("token").length() > 0);
        assertEquals("13711120003", SPUtils.getInstance("user").getString("phone"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        NetUtils.unLogin("/general/personal/getCacheInfo/", expired);
        assertEquals("", SPUtils.getInstance().getString("token"));
        nextStarted(LoginActivity.class);
    }
}
