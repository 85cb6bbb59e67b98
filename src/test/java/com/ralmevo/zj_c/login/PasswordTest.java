package com.ralmevo.zj_c.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.account.AccountAndSafeActivity;
import com.ralmevo.zj_c.my.set_psw.GetPhoneCodeActivity;
import com.ralmevo.zj_c.my.set_psw.ResetPswActivity;
import com.ralmevo.zj_c.my.set_psw.SetPswActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A forgotten password reset by SMS code, and a password set or changed while logged in. */
public class PasswordTest extends LoginBase {

    @Test
    public void forgottenPasswordIsResetByCodeThenPasswordLoginOpens() throws Exception {
        String phone = "13711130001";
        registered(phone, "old12345");
        LoginByPswActivity login = Robolectric.buildActivity(LoginByPswActivity.class).setup().get();
        click(login, R.id.forgetBtn);
        GetPhoneCodeActivity getCode = Robolectric.buildActivity(GetPhoneCodeActivity.class,
                nextStarted(GetPhoneCodeActivity.class)).setup().get();
        type(getCode, R.id.phone, phone);
        click(getCode, R.id.getCodeBtn);
        waitFor(() -> smsCode(phone, 3) != null);
        type(getCode, R.id.code, smsCode(phone, 3));
        click(getCode, R.id.subBtn);
        Intent setIntent = nextStarted(SetPswActivity.class);
        assertEquals(phone, setIntent.getStringExtra("phone"));
        assertEquals(smsCode(phone, 3), setIntent.getStringExtra("code"));

        SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, setIntent).setup().get();
        type(set, R.id.newPsw, "new56789");
        type(set, R.id.newPsw_two, "new56789");
        click(set, R.id.subBtn);
        nextStarted(LoginByPswActivity.class);
        assertEquals("new56789", userByPhone(phone).get("password").getAsString());
        assertEquals("修改成功", toastText());
        assertEquals(Integer.valueOf(1), ConstantUtil.IS_PASS_WORD);
        assertTrue(set.isFinishing() && getCode.isFinishing());
    }

    @Test
    public void loggedInUserSetsAPasswordThenChangesIt() throws Exception {
        String phone = "13711130002";
        signedIn(phone);
        assertEquals(Integer.valueOf(0), ConstantUtil.IS_PASS_WORD);
        AccountAndSafeActivity account = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        click(account, R.id.setPswBtn);
        SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, nextStarted(SetPswActivity.class)).setup().get();
        type(set, R.id.newPsw, "first123");
        type(set, R.id.newPsw_two, "first123");
        click(set, R.id.subBtn);
        nextStarted(MainActivity.class);
        assertEquals("first123", userByPhone(phone).get("password").getAsString());
        assertTrue(set.isFinishing() && account.isFinishing());

        AccountAndSafeActivity again = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        click(again, R.id.setPswBtn);
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class, nextStarted(ResetPswActivity.class)).setup().get();
        type(reset, R.id.oldPsw, "first123");
        type(reset, R.id.newPsw, "second12");
        type(reset, R.id.newPsw_two, "second12");
        click(reset, R.id.subBtn);
        waitFor(reset::isFinishing);
        assertEquals("second12", userByPhone(phone).get("password").getAsString());
        assertEquals("修改成功", toastText());
        assertTrue(again.isFinishing());
    }

    @Test
    public void passwordMistakesAreToldAndChangeNothing() throws Exception {
        String phone = "13711130003";
        signedIn(phone);
        registered(phone, "keep1234");
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class).setup().get();
        type(reset, R.id.oldPsw, "wrong123");
        type(reset, R.id.newPsw, "other123");
        type(reset, R.id.newPsw_two, "other124");
        click(reset, R.id.subBtn);
        assertEquals("两次输入的新密码不一致,请检查后重新输入", toastText());
        type(reset, R.id.newPsw_two, "other123");
        click(reset, R.id.subBtn);
        waitFor(() -> "原密码错误".equals(toastText()));
        assertFalse(reset.isFinishing());

        ConstantUtil.token = null;
        GetPhoneCodeActivity getCode = Robolectric.buildActivity(GetPhoneCodeActivity.class).setup().get();
        type(getCode, R.id.phone, "13711130099");
        click(getCode, R.id.getCodeBtn);
        waitFor(() -> "手机账号不存在".equals(toastText()));
        assertTrue(getCode.findViewById(R.id.getCodeBtn).isEnabled());

        Intent wrongCode = new Intent(RuntimeEnvironment.getApplication(), SetPswActivity.class)
                .putExtra("phone", phone).putExtra("code", "000000");
        SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, wrongCode).setup().get();
        type(set, R.id.newPsw, "other123");
        type(set, R.id.newPsw_two, "other123");
        click(set, R.id.subBtn);
        waitFor(() -> "验证码不正确".equals(toastText()));
        assertFalse(set.isFinishing());
        assertEquals("keep1234", userByPhone(phone).get("password").getAsString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
