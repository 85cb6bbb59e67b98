package com.ralmevo.zj_c.group_buy.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.utils.Constants;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group-buy detail: what it shows, opening a team, joining one, reminders, ended and out-of-city cases. */
public class GroupDetailTest extends AppTest {

    /** The device located in Hangzhou, the city the user browses (as MainActivity's first fix leaves it). */
    @Before
    public void locatedInHangzhou() {
        Constants.GPS_latitude = 30.26408;
        Constants.GPS_longitude = 120.17012;
        Constants.GPS_city = "杭州市";
        ConstantUtil.CITY = "杭州市";
        ConstantUtil.CITY_CODE = "330100";
        ConstantUtil.IS_CHANGE_CITY = false;
    }

    @Test
    public void joiningAnOpenTeamGoesToTheOrderWithTheTeam() throws Exception {
        login("13811120001");
        GroupDetailActivity detail = open("60001", "70001");
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("招牌烤鱼三人团|三人成团，烤鱼一份配三杯饮品|"));
        assertTrue(shown, shown.contains("￥88|￥158|3人团|"));
        assertTrue(shown, shown.contains("西湖边小馆"));
        assertEquals("我要开团", ((TextView) detail.findViewById(R.id.creatGroup)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.joinGroup).getVisibility());

        detail.findViewById(R.id.joinGroup).performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2", order.getStringExtra("type"));
        assertEquals("1", order.getStringExtra("detailType"));
        assertEquals("2", order.getStringExtra("joinType"));
        assertEquals("70001", order.getStringExtra("joinId"));
        assertEquals("60001", order.getStringExtra("subId"));
    }

    @Test
    public void openingATeamGoesToTheOrderWithoutATeam() throws Exception {
        login("13811120002");
        GroupDetailActivity detail = open("60002", null);
        assertEquals(View.GONE, detail.findViewById(R.id.joinGroup).getVisibility());
        detail.findViewById(R.id.creatGroup).performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("joinType"));
        assertNull(order.getStringExtra("joinId"));
        assertEquals("60002", order.getStringExtra("subId"));
    }

    @Test
    public void theChiefOfAnOpenTeamNeitherOpensAnotherNorJoinsAgain() throws Exception {
        login("13811120003");
        long teamId = teamOf(placeOrder("60001", "1", null));
        GroupDetailActivity detail = open("60001", teamId + "");
        detail.findViewById(R.id.creatGroup).performClick();
        assertEquals("您有未成团的活动，快去分享朋友一起参与吧！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.joinGroup).performClick();
        assertEquals("您已参与过该活动，请勿重新参与！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aComingActivityTakesAndDropsAReminder() throws Exception {
        long userId = login("13811120004");
        GroupDetailActivity detail = open("60003", null);
        TextView button = detail.findViewById(R.id.creatGroup);
        assertEquals("提醒我", button.getText().toString());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("后开始"));
        button.performClick();
        waitFor(() -> "取消提醒".contentEquals(button.getText()));
        assertTrue(reserved(userId));
        button.performClick();
        waitFor(() -> "提醒我".contentEquals(button.getText()));
        assertFalse(reserved(userId));
    }

    @Test
    public void anEndedActivityOffersNothing() throws Exception {
        login("13811120005");
        GroupDetailActivity detail = open("60004", null);
        TextView join = detail.findViewById(R.id.joinGroup);
        assertEquals("活动结束", join.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.creatGroup).getVisibility());
        assertFalse(join.isClickable());
    }

    @Test
    public void buyingOutsideTheDevicesCityIsAcknowledgedFirst() throws Exception {
        login("13811120006");
        ConstantUtil.CITY = "上海市";
        GroupDetailActivity detail = open("60001", null);
        detail.findViewById(R.id.creatGroup).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您所购买的商品不在您的城市"));
        dialog.findViewById(R.id.confirm).performClick();
        detail.findViewById(R.id.creatGroup).performClick();
        assertEquals(OrderConfirmActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static GroupDetailActivity open(String id, String teamId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("id", id);
        if (teamId != null) {
            intent.putExtra("teamId", teamId);
        }
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title)).length() > 0);
        return detail;
    }

    private static boolean reserved(long userId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().table("marks").stream().anyMatch(m -> "reserve".equals(m.get("kind").getAsString())
                    && m.get("userId").getAsLong() == userId && m.get("target").getAsLong() == 60003);
        }
    }

    private static long teamOf(long orderId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).getAsJsonObject("detail").get("joinId").getAsLong();
        }
    }

    /** An order placed earlier through the server (in-store, paid for by nobody). */
    private static long placeOrder(String subId, String joinType, String joinId) throws Exception {
        String body = InputToJson.itemOrder(null, "1", 0, "1", "", joinId, joinType, subId, 0, "13811129999");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/order/new/order/new/itemOrder")
                .header("zc_token", SPUtils.getInstance().getString("token"))
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            return Long.parseLong(new JSONObject(r.body().string()).getString("data").split(",")[0]);
        }
    }

    /** Signed in; the main screen that signing in opens is not this test's concern. */
    private static long login(String phone) throws Exception {
        long userId = signIn(phone).getLong("userId");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return userId;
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
