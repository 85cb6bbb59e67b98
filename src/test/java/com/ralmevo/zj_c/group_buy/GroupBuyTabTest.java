package com.ralmevo.zj_c.group_buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.utils.Utils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The group-buy tab: hot list, tomorrow's previews, reserving one. */
@Config(shadows = GroupBuyTabTest.GlideTagId.class)
public class GroupBuyTabTest extends AppTest {

    /**
     * MyApplication sets Glide's view tag id once a process; Robolectric makes a new Application for
     * every test in the same class loader, where Glide refuses a second call.
     */
    @Implements(ViewTarget.class)
    public static class GlideTagId {
        @Implementation
        protected static void setTagId(int tagId) {
            ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", tagId);
        }
    }

    @Test
    public void tabListsActivitiesAndReservesAPreview() {
        long userId = login("13811110001");
        MainActivity main = openTab();
        // 推荐 lists the running activities of the located city, newest first.
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertTrue(texts(list(main).getChildAt(0)).contains("精品咖啡豆两人团|已抢 0|￥69|￥99|去拼团"));

        tap(find(main.getWindow().getDecorView(), R.id.tomorrowBtn));
        waitFor(() -> texts(list(main)).contains("私教体验课五人团"));
        assertEquals(1, list(main).getAdapter().getItemCount());
        TextView remind = (TextView) find(list(main), R.id.tipBtn);
        assertEquals("提醒我", remind.getText().toString());
        remind.performClick();
        waitFor(() -> "已提醒".contentEquals(remind.getText()));
        assertTrue(BACKEND.store().table("marks").stream().anyMatch(m -> "reserve".equals(m.get("kind").getAsString())
                && m.get("userId").getAsLong() == userId && m.get("target").getAsLong() == 60003));
    }

    @Test
    public void nearestFirstAndAReminderSetElsewhereCannotBeSetAgain() throws Exception {
        login("13811110002");
        // A reminder set earlier from the detail screen.
        get("/general/activity/activityReserve/?cityCode=330100&id=60003&type=1");
        MainActivity main = openTab();
        tap(find(main.getWindow().getDecorView(), R.id.hotAct));
        waitFor(() -> findText(main.getWindow().getDecorView(), "离我最近") != null);
        clickable(findText(main.getWindow().getDecorView(), "离我最近")).performClick();
        waitFor(() -> texts(list(main).getChildAt(0)).contains("招牌烤鱼三人团"));

        tap(find(main.getWindow().getDecorView(), R.id.tomorrowBtn));
        waitFor(() -> texts(list(main)).contains("私教体验课五人团"));
        TextView remind = (TextView) find(list(main), R.id.tipBtn);
        assertEquals("已提醒", remind.getText().toString());
        remind.performClick();
        waitFor(() -> "已预约该活动".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("已提醒", remind.getText().toString());
    }

    /** Main screen located in Hangzhou, on the group-buy tab, once its first page has rows. */
    private static MainActivity openTab() {
        System.setProperty("zjc.location", "西湖湖滨步行街");
        ConstantUtil.CITY_CODE = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ConstantUtil.CITY_CODE != null);
        main.findViewById(R.id.tab_group).performClick();
        waitFor(() -> list(main) != null && list(main).getChildCount() > 0);
        return main;
    }

    private static String get(String pathAndQuery) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ConstNetAPI.IP + pathAndQuery)
                .header("zc_token", SPUtils.getInstance().getString("token")).build()).execute()) {
            return r.body().string();
        }
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static RecyclerView list(MainActivity main) {
        View pager = main.findViewById(R.id.group_view_pager);
        return pager == null ? null : (RecyclerView) find(pager, R.id.recyclerView);
    }

    private static void tap(View view) {
        try {
            Thread.sleep(ConstantUtil.ONCLICK_MIN_TIME + 10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** AppTest.signIn with a host activity for Utils.initUserData (it finishes its caller). */
    private static long login(String phone) {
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
            Utils.initUserData(data, Robolectric.buildActivity(Activity.class).setup().get());
            return data.getLong("userId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
