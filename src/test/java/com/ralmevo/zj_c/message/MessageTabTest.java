package com.ralmevo.zj_c.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.message.friend_add.FriendAddActivity;
import com.ralmevo.zj_c.message.notice.order.NoticeOrderListActivity;
import com.ralmevo.zj_c.message.notice.other.ZanMsgListActivity;
import com.ralmevo.zj_c.message.notice.service.NoticeServiceListActivity;
import com.ralmevo.zj_c.message.notice.system.NoticeSystemListActivity;
import com.ralmevo.zj_c.message.search.SearchMsgActivity;
import com.ralmevo.zj_c.utils.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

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

/** The messages tab of the main screen and the screens its entries open. */
public class MessageTabTest extends AppTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void messagesTabOpensEachEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_message));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Object[][] entries = {
                {R.id.msg_search, SearchMsgActivity.class, 0},
                {R.id.msg_friend_add, FriendAddActivity.class, 0},
                {R.id.msg_order, NoticeOrderListActivity.class, 0},
                {R.id.msg_service, NoticeServiceListActivity.class, 0},
                {R.id.msg_system, NoticeSystemListActivity.class, 0},
                {R.id.msg_zan, ZanMsgListActivity.class, 3002},
                {R.id.msg_comment, ZanMsgListActivity.class, 3003},
                {R.id.msg_share, ZanMsgListActivity.class, 3001},
                {R.id.msg_adr_book, AdrBookActivity.class, 0},
        };
        Application app = RuntimeEnvironment.getApplication();
        // The main screen asks for the location permission as it starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        for (Object[] entry : entries) {
            tap(main.findViewById((Integer) entry[0]));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getIntExtra("type", 0));
        }
        // The address book opened from the tab opens chats; it does not pick a card.
        assertTrue(ConstantUtil.IS_INTENT);
    }

    /** A tap after a pause: ButtonUtils drops taps less than 700 ms (wall clock) after the last. */
    public static void tap(View view) {
        try {
            Thread.sleep(ConstantUtil.ONCLICK_MIN_TIME);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
    }

    /** The texts that view and its children show, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits until the list shows count rows and returns it. */
    public static RecyclerView rows(RecyclerView list, int count) {
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /**
     * Signs a user in as AppTest.signIn does, but hands Utils.initUserData a screen to finish, as
     * the login screens do (with none, the IM login's success path fails on it); the main screen
     * that it then starts is taken off the queue of started activities.
     */
    public static JSONObject signInUser(String phone) {
        try {
            OkHttpClient http = new OkHttpClient();
            http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/sms/code?type=1&phone=" + phone).build()).execute().close();
            String code = null;
            for (JsonObject sms : BACKEND.store().table("sms")) {
                if (phone.equals(sms.get("phone").getAsString())) {
                    code = sms.get("code").getAsString();
                }
            }
            Response response = http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/login/generalSignInOrUp/")
                    .post(RequestBody.create(MediaType.parse("application/json"), InputToJson.loginByCode(phone, code))).build()).execute();
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            Activity login = Robolectric.buildActivity(Activity.class).setup().get();
            Utils.initUserData(data, login);
            ConstantUtil.token = data.optString("token");
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            return data;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * utilcode keeps the application it first met, and with it the activities it tracks (ActivityUtils
     * starts screens from the top one): Robolectric makes a new application for each test in one
     * process, so it is handed the new one before each test.
     */
    public static void freshProcess() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
    }

    /** For calls to the IM stand-in whose answer a test does not read; it answers at once. */
    public static final V2TIMCallback NO_CALLBACK = new V2TIMCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(code + " " + desc);
        }
    };

    public static <T> V2TIMValueCallback<T> noResult() {
        return new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }
        };
    }

    /**
     * The text of the latest toast: ToastUtil's plain toasts carry it, utilcode's ToastUtils puts
     * it in a view of its own.
     */
    public static String toast() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && !text.isEmpty() ? text : texts(toast.getView()).trim();
    }
}
