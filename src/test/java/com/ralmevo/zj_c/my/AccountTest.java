/*
 * Drives each account screen with Robolectric against the shared test backend and checks each
 * result twice: on screen, and in the signed-in user's stored row read through stored. No two
 * tests in this class sign in with the same phone number. Server answers arrive asynchronously, so
 * each expectation after a click is polled with waitFor instead of asserted at once. One test
 * points ConstNetAPI.IP at a local HttpServer for a single call, and firstWheel digs the picker
 * wheel out of a dialog's view tree.
 */
package com.ralmevo.zj_c.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.my.account.AccountAndSafeActivity;
import com.ralmevo.zj_c.my.account.AccountSettingActivity;
import com.ralmevo.zj_c.my.account.BindThirdActivity;
import com.ralmevo.zj_c.my.account.DieAccountActivity;
import com.ralmevo.zj_c.my.account.NickNameSettingActivity;
import com.ralmevo.zj_c.my.bindphone.BindPhone2Activity;
import com.ralmevo.zj_c.my.bindphone.BindPhone3Activity;
import com.ralmevo.zj_c.my.bindphone.BindPhoneActivity;
import com.ralmevo.zj_c.my.set_psw.ResetPswActivity;
import com.ralmevo.zj_c.my.set_psw.SetPswActivity;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The account screens: profile (sex, birthday, avatar), nickname, bindings, phone change and closing. */
public class AccountTest extends MyBase {
    @Test
    public void profileSetsSexAndBirthday() {
        JSONObject user = signIn("13700000201");
        AccountSettingActivity profile = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        TextView sex = profile.findViewById(R.id.sex);
        // Waits for the loaded profile first, so the later change to "女" cannot be mistaken for
        // the initial fill.
        waitFor(() -> sex.getText().toString().equals("男"));

        profile.findViewById(R.id.sexBtn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = firstWheel(picker.getWindow().getDecorView());
        // Index 1 on the first wheel is shown as "女" but stored as sex 0, so wheel index, label
        // and stored code are three different values.
        wheel.setValue(1);
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> sex.getText().toString().equals("女"));
        assertEquals(0, stored(user).get("sex").getAsInt());

        profile.findViewById(R.id.birthDayBtn).performClick();
        picker = ShadowDialog.getLatestDialog();
        // Confirming without turning any wheel accepts the picker's starting date, which must be
        // shown and stored as "1994-11-17".
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        TextView birthDay = profile.findViewById(R.id.birthDay);
        waitFor(() -> birthDay.getText().toString().equals("1994-11-17"));
        assertEquals("1994-11-17", stored(user).get("birthDate").getAsString());
    }

    @Test
    public void profileAvatarUploadsThroughOss() throws Exception {
        JSONObject user = signIn("13700000202");
        AccountSettingActivity profile = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        profile.findViewById(R.id.header_img).performClick();
        profile.findViewById(R.id.upimg_album_pic).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        // The album entry goes out as an ACTION_PICK intent, and the test answers it with a file
        // URI as a gallery would.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo("avatar.jpg");
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The icon URL gaining a "/files/" path is the sign that the upload finished and the
        // profile was saved.
        waitFor(() -> stored(user).get("icon").getAsString().contains("/files/"));

        String icon = stored(user).get("icon").getAsString();
        JsonObject file = null;
        // Matches the stored file row whose name ends the icon URL; if several matched, the last
        // one in table order wins.
        for (JsonObject f : BACKEND.store().table("files")) {
            if (icon.endsWith("/files/" + f.get("name").getAsString())) {
                file = f;
            }
        }
        assertEquals(user.getLong("userId"), file.get("userId").getAsLong());
        // The stored size must equal the picked file's byte count.
        assertEquals(photo.length(), file.get("size").getAsLong());
        // The stored name must carry the 40x30 pixel size of the photo fixture before the
        // extension.
        assertTrue(file.get("name").getAsString().endsWith("_40x30.jpg"));
    }

    @Test
    public void profileAvatarUploadClosesItsLoadingWhenThePolicyIsRefused() throws Exception {
        JSONObject user = signIn("13700000212");
        AccountSettingActivity profile = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        settle();
        profile.findViewById(R.id.header_img).performClick();
        profile.findViewById(R.id.upimg_album_pic).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        // The upload asks a server that refuses its credentials.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // The refusal travels in the JSON code and message with HTTP status 200, so the app
            // has to read the body to notice it.
            byte[] body = "{\"code\":50113,\"message\":\"参数错误\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        String server = ConstNetAPI.IP;
        // The address is swapped only for the span of receiveResult and restored right after, so
        // only requests whose URL is built during that call reach the refusing server.
        ConstNetAPI.IP = "http://127.0.0.1:" + refusing.getAddress().getPort();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("refused.jpg"))));
        ConstNetAPI.IP = server;
        Dialog loading = ShadowDialog.getLatestDialog();
        // The upload shows a loading dialog; the test needs it to close on the refusal instead of
        // staying open.
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        refusing.stop(0);
        // The refused upload must leave the old icon untouched.
        assertFalse(stored(user).get("icon").getAsString().contains("/files/"));
    }

    @Test
    public void nicknameIsSaved() {
        JSONObject user = signIn("13700000203");
        NickNameSettingActivity nick = Robolectric.buildActivity(NickNameSettingActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.edit)).setText("晚风");
        // The counter shows characters typed over the fifteen allowed: "晚风" is two characters, so
        // it reads "2/15".
        assertEquals("2/15", ((TextView) nick.findViewById(R.id.size_tip)).getText().toString());
        nick.findViewById(R.id.title_right_textview).performClick();
        // The screen finishing marks a successful save; the toast and the stored name are checked
        // after it.
        waitFor(nick::isFinishing);
        assertEquals("设置成功", toastText());
        assertEquals("晚风", stored(user).get("nikename").getAsString());
    }

    @Test
    public void nicknameKeepsFifteenCharactersAndNeedsOne() {
        signIn("13700000204");
        NickNameSettingActivity nick = Robolectric.buildActivity(NickNameSettingActivity.class).setup().get();
        EditText edit = nick.findViewById(R.id.edit);
        // Eighteen characters are typed; the field keeps the first fifteen and the counter reads
        // "15/15".
        edit.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals("一二三四五六七八九十一二三四五", edit.getText().toString());
        assertEquals("15/15", ((TextView) nick.findViewById(R.id.size_tip)).getText().toString());

        edit.setText("");
        // Saving an empty name is refused with a toast, and the screen stays open.
        nick.findViewById(R.id.title_right_textview).performClick();
        assertEquals("请先设置昵称", toastText());
        assertFalse(nick.isFinishing());
    }

    @Test
    public void accountAndSafeMasksPhoneAndOpensItsScreens() {
        signIn("13700000205");
        AccountAndSafeActivity safe = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        // The eleven-digit phone is shown as its first three and last four digits with five stars
        // between them.
        assertEquals("137*****0205", ((TextView) safe.findViewById(R.id.phone)).getText().toString());
        // The two arrays are parallel: button i must start screens[i], so both need the same order
        // and length. bindPhoneBtn leads to BindPhone3Activity, not BindPhoneActivity.
        int[] buttons = {R.id.accountBtn, R.id.accountDieBtn, R.id.bindPhoneBtn, R.id.bindThirdBtn, R.id.setPswBtn};
        Class<?>[] screens = {AccountSettingActivity.class, DieAccountActivity.class, BindPhone3Activity.class,
                BindThirdActivity.class, SetPswActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            safe.findViewById(buttons[i]).performClick();
            awaitStarted(screens[i]);
        }
        // A user with a password resets it instead.
        ConstantUtil.IS_PASS_WORD = 1;
        // The flag is read at click time, since the same activity now starts ResetPswActivity
        // without being rebuilt.
        safe.findViewById(R.id.setPswBtn).performClick();
        awaitStarted(ResetPswActivity.class);
    }

    @Test
    public void bindThirdBindsAndUnbindsWechat() {
        JSONObject user = signIn("13700000206");
        BindThirdActivity bind = Robolectric.buildActivity(BindThirdActivity.class).setup().get();
        TextView wechat = bind.findViewById(R.id.wechat_nick);
        waitFor(() -> wechat.getText().toString().equals("未绑定"));

        // The account starts unbound; the first click binds it, and the stored name is expected to
        // equal the stored open id.
        bind.findViewById(R.id.wechatBtn).performClick();
        waitFor(() -> wechat.getText().toString().equals("已绑定"));
        String openId = stored(user).get("wxOpenId").getAsString();
        assertFalse(openId.isEmpty());
        assertEquals(openId, stored(user).get("wxName").getAsString());

        // A second click on a bound account asks for confirmation first; only confirm unbinds and
        // clears the stored open id to an empty string.
        bind.findViewById(R.id.wechatBtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定解除微信账号绑定吗？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.confirm).performClick();
        waitFor(() -> wechat.getText().toString().equals("未绑定"));
        assertEquals("", stored(user).get("wxOpenId").getAsString());
    }

    @Test
    public void dieAccountClosesTheAccountAfterConfirming() {
        JSONObject user = signIn("13700000207");
        DieAccountActivity die = Robolectric.buildActivity(DieAccountActivity.class).setup().get();
        ((EditText) die.findViewById(R.id.phone)).setText("13700000207");
        die.findViewById(R.id.getCodeBtn).performClick();
        // Polls until the backend has an SMS code for this phone, then types that same code.
        waitFor(() -> smsCode("13700000207", 6) != null);
        ((EditText) die.findViewById(R.id.code)).setText(smsCode("13700000207", 6));
        ((EditText) die.findViewById(R.id.reason)).setText("不再使用");
        die.findViewById(R.id.subBtn).performClick();
        // Submitting opens a confirmation dialog, and the account is closed only after confirm is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(die::isFinishing);

        assertEquals(1, stored(user).get("writtenOff").getAsInt());
        assertEquals("不再使用", stored(user).get("woReason").getAsString());
        // Closing signs the user out: the saved token and the in-memory ConstantUtil.token are
        // both emptied, and the login screen starts.
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", ConstantUtil.token);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void dieAccountAsksForEveryField() {
        signIn("13700000208");
        DieAccountActivity die = Robolectric.buildActivity(DieAccountActivity.class).setup().get();
        EditText phone = die.findViewById(R.id.phone);
        // The checks run in a fixed order: a seven-digit phone is refused when asking for a code,
        // then a submit with a valid phone stops at the missing code, then at the missing reason.
        phone.setText("1370000");
        die.findViewById(R.id.getCodeBtn).performClick();
        assertEquals("请先输入正确的手机号", toastText());
        phone.setText("13700000208");
        die.findViewById(R.id.subBtn).performClick();
        assertEquals("请先输入验证码", toastText());
        ((EditText) die.findViewById(R.id.code)).setText("123456");
        die.findViewById(R.id.subBtn).performClick();
        assertEquals("请先输入注销理由", toastText());
    }

    @Test
    public void bindPhone3ChangesThePhone() {
        JSONObject user = signIn("13700000209");
        BindPhone3Activity change = Robolectric.buildActivity(BindPhone3Activity.class).setup().get();
        ((EditText) change.findViewById(R.id.phone)).setText("13700000290");
        change.findViewById(R.id.getCodeBtn).performClick();
        // The code is sent to the new number, not the signed-in one.
        waitFor(() -> smsCode("13700000290", 5) != null);
        ((EditText) change.findViewById(R.id.code)).setText(smsCode("13700000290", 5));
        change.findViewById(R.id.subBtn).performClick();
        waitFor(change::isFinishing);
        assertEquals("更换成功", toastText());
        assertEquals("13700000290", stored(user).get("phone").getAsString());
        // Besides the backend row, the phone saved locally as loginPhone is replaced.
        assertEquals("13700000290", SharedPreferencesUtil.getParam(change, "loginPhone", ""));
    }

    @Test
    public void bindPhone3StaysOpenOnAWrongCode() {
        JSONObject user = signIn("13700000210");
        BindPhone3Activity change = Robolectric.buildActivity(BindPhone3Activity.class).setup().get();
        ((EditText) change.findViewById(R.id.phone)).setText("13700000291");
        ((EditText) change.findViewById(R.id.code)).setText("000000");
        // The code "000000" was never sent, and the wrong-code toast arrives later, so it is
        // polled for; the screen stays open and the stored phone keeps the signed-in number.
        change.findViewById(R.id.subBtn).performClick();
        waitFor(() -> "验证码不正确".equals(toastText()));
        assertFalse(change.isFinishing());
        assertEquals("13700000210", stored(user).get("phone").getAsString());
    }

    @Test
    public void bindPhoneSendsACodeToTheStoredPhoneAndGoesOn() {
        signIn("13700000211");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // The hint shows the signed-in phone in full, unmasked, and the code goes to that number.
        assertEquals("13700000211", ((TextView) bind.findViewById(R.id.phone_tip)).getText().toString());
        bind.findViewById(R.id.getCodeBtn).performClick();
        waitFor(() -> smsCode("13700000211", 5) != null);
        // The next screen may start after the code is sent, so the test waits for any started
        // activity before checking which one it is.
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        awaitStarted(BindPhone2Activity.class);
    }

    /**
     * Depth-first, pre-order search of the view tree: returns the root if it is a NumberPicker,
     * otherwise the first picker found in child order, or null if there is none. On the sex dialog
     * this is the wheel set by index, and a null result would fail at setValue.
     */
    private static NumberPicker firstWheel(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
