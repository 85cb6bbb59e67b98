/*
 * Covers the login paths: SMS code, password, Weibo and WeChat. Each runs against the backend
 * fixture and is checked by what the backend and device storage hold afterwards. LoginBase clears
 * the phone and the token and logs IM out before each test, so every test starts logged out. A
 * success shows as MainActivity starting, the stored token belonging to the expected user in the
 * backend's tokens table, and the IM SDK reporting logged in. Third-party accounts that no user
 * has bound go through the bind-phone screens, which register the phone and bind the account.
 */
package com.ralmevo.zj_c.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.bindphone.BindPhone2Activity;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.ralmevo.zj_c.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Login by SMS code or password, and what a successful login leaves behind. */
public class LoginTest extends LoginBase {

    @Test
    public void smsCodeLoginStoresTokenAndProfileLogsIntoImAndOpensMain() throws Exception {
        String phone = "13711110001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginPhone, phone);
        click(login, R.id.agree_btn);
        click(login, R.id.getCodeBtn);
        // Waits until the backend has issued a code for this phone, then reads that code back from
        // the backend.
        waitFor(() -> smsCode(phone, 1) != null);
        TextView getCode = login.findViewById(R.id.getCodeBtn);
        // After the code is sent, the button is disabled and shows a countdown.
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        type(login, R.id.loginCode, smsCode(phone, 1));
        click(login, R.id.loginBtn);
        // awaitStarted waits until MainActivity has been started.
        Intent main = awaitStarted(MainActivity.class);

        JsonObject user = userByPhone(phone);
        assertNotNull("the backend registered the phone", user);
        String token = SPUtils.getInstance().getString("token");
        // The stored token must map to the new user in the backend's tokens table; being non-empty
        // is not enough.
        assertEquals(user.get("userId").getAsLong(), tokenOwner(token));
        assertEquals(user.get("userId").getAsString(), SPUtils.getInstance().getString("userId"));
        assertEquals(phone, SPUtils.getInstance("user").getString("phone"));
        assertEquals(user.get("nikename").getAsString(), SPUtils.getInstance("user").getString("nikename"));
        // The phone is also kept under loginPhone in shared preferences.
        assertEquals(phone, SharedPreferencesUtil.getParam(login, "loginPhone", ""));
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        // The phone had no account before this login, so it counts as a first login.
        assertEquals(Integer.valueOf(1), ConstantUtil.IS_FIRST_LOGIN);
        assertTrue(login.isFinishing());
        assertNotNull(main);
    }

    @Test
    public void passwordLoginTellsAnUnknownUserThenLogsTheKnownOneIn() throws Exception {
        String phone = "13711110002";
        JsonObject user = registered(phone, "abc12345");
        LoginByPswActivity login = Robolectric.buildActivity(LoginByPswActivity.class).setup().get();
        click(login, R.id.agree_btn);
        // An unregistered number must be refused with a toast, and the screen stays open.
        type(login, R.id.loginPhone, "13711110098");
        type(login, R.id.loginPsw, "abc12345");
        click(login, R.id.loginBtn);
        waitFor(() -> "用户不存在".equals(toastText()));
        assertFalse(login.isFinishing());

        // Only the phone changes here; the password typed earlier stays in its field.
        type(login, R.id.loginPhone, phone);
        click(login, R.id.loginBtn);
        awaitStarted(MainActivity.class);
        assertEquals(user.get("userId").getAsLong(), tokenOwner(SPUtils.getInstance().getString("token")));
        assertEquals(phone, SharedPreferencesUtil.getParam(login, "loginPhone", ""));
        assertEquals(Integer.valueOf(1), ConstantUtil.IS_PASS_WORD);
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginMistakesAreToldAndLogNobodyIn() throws Exception {
        String phone = "13711110004";
        registered(phone, "right123");
        LoginActivity byCode = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(byCode, R.id.loginPhone, phone);
        type(byCode, R.id.loginCode, "123456");
        click(byCode, R.id.loginBtn);
        // Login is refused with a toast until the agreement box is ticked.
        assertEquals("请先阅读并勾选协议", toastText());

        click(byCode, R.id.agree_btn);
        click(byCode, R.id.getCodeBtn);
        waitFor(() -> smsCode(phone, 1) != null);
        // Picks a code certain to differ from the issued one: 000001 if the backend issued 000000,
        // and 000000 otherwise.
        type(byCode, R.id.loginCode, smsCode(phone, 1).equals("000000") ? "000001" : "000000");
        click(byCode, R.id.loginBtn);
        waitFor(() -> "验证码不正确".equals(toastText()));

        LoginByPswActivity byPassword = Robolectric.buildActivity(LoginByPswActivity.class).setup().get();
        click(byPassword, R.id.agree_btn);
        type(byPassword, R.id.loginPhone, phone);
        type(byPassword, R.id.loginPsw, "wrong12");
        click(byPassword, R.id.loginBtn);
        waitFor(() -> "密码错误".equals(toastText()));

        // None of the three failed attempts stored a token or started a screen, and neither screen
        // finished.
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(byCode.isFinishing() || byPassword.isFinishing());
    }

    @Test
    public void weiboLoginOfAnUnknownAccountBindsAPhoneAndRegisters() throws Exception {
        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = "com.sina.weibo";
        weiboApp.applicationInfo = new ApplicationInfo();
        weiboApp.applicationInfo.packageName = weiboApp.packageName;
        // Adding a package named com.sina.weibo makes the device report the Weibo client as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weiboApp);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Reads the Weibo user id that ShareSDK has stored for its platform; optString yields an
        // empty string when none is stored.
        String known = new JSONObject(weibo.getDb().exportData()).optString("userID");
        // The store is shared between tests, so its tables are edited while holding its lock.
        synchronized (BACKEND.store()) {
            // The stand-in's Weibo account is one per run: unbind it if another test bound it.
            for (JsonObject u : BACKEND.store().table("users")) {
                // The isEmpty check stops users with no Weibo binding from matching when no id is
                // stored.
                if (!known.isEmpty() && known.equals(u.get("wbOpenId").getAsString())) {
                    u.addProperty("wbOpenId", "");
                }
            }
        }

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.agree_btn);
        click(login, R.id.loginByWeibo);
        // An account no user has bound is sent to the bind-phone tip, carrying its openId, token
        // and type 3.
        Intent tipIntent = awaitStarted(BindPhoneTipActivity.class);
        String openId = tipIntent.getStringExtra("openId");
        assertEquals(new JSONObject(weibo.getDb().exportData()).getString("userID"), openId);
        assertEquals(new JSONObject(weibo.getDb().exportData()).getString("token"), tipIntent.getStringExtra("token"));
        assertEquals("3", tipIntent.getStringExtra("type"));

        BindPhoneTipActivity tip = Robolectric.buildActivity(BindPhoneTipActivity.class, tipIntent).setup().get();
        click(tip, R.id.bindBtn);
        // The tip passes the same openId, token and type on to the bind screen.
        Intent bindIntent = awaitStarted(BindPhone2Activity.class);
        assertEquals(openId, bindIntent.getStringExtra("openId"));
        assertEquals(tipIntent.getStringExtra("token"), bindIntent.getStringExtra("token"));
        assertEquals("3", bindIntent.getStringExtra("type"));

        String phone = "13711110003";
        BindPhone2Activity bind = Robolectric.buildActivity(BindPhone2Activity.class, bindIntent).setup().get();
        type(bind, R.id.phone, phone);
        click(bind, R.id.getCodeBtn);
        // The bind screen's code is looked up with 2, where the login screen's code was looked up
        // with 1.
        waitFor(() -> smsCode(phone, 2) != null);
        type(bind, R.id.code, smsCode(phone, 2));
        click(bind, R.id.subBtn);
        awaitStarted(MainActivity.class);

        JsonObject user = userByPhone(phone);
        // Binding registers the phone under the Weibo openId, and the Weibo name is stored on the
        // device.
        assertEquals(openId, user.get("wbOpenId").getAsString());
        assertEquals(user.get("userId").getAsLong(), tokenOwner(SPUtils.getInstance().getString("token")));
        assertEquals(user.get("wbName").getAsString(), SPUtils.getInstance("user").getString("wbName"));
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        // All three screens of the flow finish once the main screen opens.
        assertTrue(bind.isFinishing() && tip.isFinishing() && login.isFinishing());

        // Clearing the token logs the device out. A second Weibo login then finds the bound user
        // and goes straight to the main screen.
        SPUtils.getInstance().put("token", "");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.agree_btn);
        click(again, R.id.loginByWeibo);
        awaitStarted(MainActivity.class);
        assertEquals(user.get("userId").getAsLong(), tokenOwner(SPUtils.getInstance().getString("token")));
    }

    @Test
    public void wechatAnswerIsTradedForATokenAndAnUnknownAccountGoesToBindPhone() throws Exception {
        // A random code per run keeps this seeded auth code from clashing with other entries in
        // the shared store.
        String code = "wxcode" + UUID.randomUUID().toString().replace("-", "");
        String openId = "wx-open-" + code;
        JsonObject issued = new JsonObject();
        issued.addProperty("appid", MyApplication.weChatAppId);
        issued.addProperty("code", code);
        issued.addProperty("openid", openId);
        synchronized (BACKEND.store()) {
            // Seeds the backend with an auth code that it trades for an access token tied to this
            // openid.
            BACKEND.store().table("wxAuthCodes").add(issued);
        }
        // Both statics are saved here and restored in finally, because the test changes them and
        // they outlive the test.
        int wechatType = ConstantUtil.WECHAT_TYPE;
        String cityCode = ConstantUtil.CITY_CODE;
        try {
            ConstantUtil.WECHAT_TYPE = 1;      // as the login screens' WeChat button sets it
            ConstantUtil.CITY_CODE = "330100"; // as the home screen's location fix sets it

            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = code;
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
            args.content = "weixin://sendresp?appid=" + MyApplication.weChatAppId;
            args.bundle = answer;
            // The sending context reports WeChat's package name, so the answer appears to come
            // from the WeChat app.
            Context wechatApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
                @Override
                public String getPackageName() {
                    return "com.tencent.mm";
                }
            };
            assertTrue(MMessageActV2.send(wechatApp, args));
            // The SDK delivers the answer as an intent for WXEntryActivity, and that intent is
            // built into a real activity.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, awaitStarted(WXEntryActivity.class)).setup().get();

            Intent tip = awaitStarted(BindPhoneTipActivity.class);
            assertEquals(openId, tip.getStringExtra("openId"));
            assertEquals("2", tip.getStringExtra("type"));
            // The token passed on must be one that the backend issued for this openid.
            String accessToken = tip.getStringExtra("token");
            assertTrue(BACKEND.store().table("wxAccessTokens").stream().anyMatch(t ->
                    t.get("access_token").getAsString().equals(accessToken) && t.get("openid").getAsString().equals(openId)));
            // The auth code is removed from the store once it has been traded.
            assertFalse(BACKEND.store().table("wxAuthCodes").contains(issued));
            // No user exists for this openid before a phone is bound.
            assertNull(userByOpenId(openId));
            assertTrue(entry.isFinishing());
        } finally {
            ConstantUtil.WECHAT_TYPE = wechatType;
            ConstantUtil.CITY_CODE = cityCode;
        }
    }

    private static JsonObject userByOpenId(String openId) {
        // Scans users for one bound to this WeChat openId and returns null when none matches.
        for (JsonObject u : BACKEND.store().table("users")) {
            if (openId.equals(u.get("wxOpenId").getAsString())) {
                return u;
            }
        }
        return null;
    }
}
