package com.ralmevo.zj_c.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.my.collection.MyCollectionActivity;
import com.ralmevo.zj_c.my.evaluate.MyEvaluateActivity;
import com.ralmevo.zj_c.my.interest.MyInterestActivity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The "my" tab inside MainActivity: profile header, order badges and the card of the order about to expire. */
public class MyTabTest extends MyBase {

    @Test
    public void myTabShowsProfileBadgesAndExpiringCard() throws Exception {
        JSONObject user = login("13700000101");
        long orderId = placeGroupOrder(user.getString("token"));
        BACKEND.store().order(orderId).addProperty("orderStatus", 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        View card = main.findViewById(R.id.layout_invite);
        waitFor(() -> card.getVisibility() == View.VISIBLE);

        assertEquals(user.getString("nikename"), ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.waitshare_num)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.waitpay_num).getVisibility());
        assertEquals("2人", ((TextView) main.findViewById(R.id.tv_soon_num)).getText().toString());

        later();
        card.performClick();
        Intent next = started(GroupDetailActivity.class);
        JsonObject detail = BACKEND.store().order(orderId).getAsJsonObject("detail");
        assertEquals("60001", next.getStringExtra("id"));
        assertEquals(detail.get("joinId").getAsString(), next.getStringExtra("teamId"));
    }

    @Test
    public void functionEntriesOpenTheirScreens() {
        login("13700000103");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        waitFor(() -> page.findViewById(R.id.myAdrBtn) != null);
        int[] buttons = {R.id.myInterestBtn, R.id.myAdrBtn, R.id.myCollectBtn, R.id.myEvalBtn};
        Class<?>[] screens = {MyInterestActivity.class, AdressListActivity.class, MyCollectionActivity.class, MyEvaluateActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            later();
            page.findViewById(buttons[i]).performClick();
            Intent next = started(screens[i]);
            if (i == 1) {
                assertTrue(next.getBooleanExtra("isMine", false));
            }
        }
    }

    @Test
    public void moodPageListsMyMoods() throws Exception {
        JSONObject user = login("13700000102");
        post("/general/homefeed/createMood/", new JSONObject().put("moodContent", "第一次发心情").toString(), user.getString("token"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> page.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildCount() == 1);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        View row = list.getChildAt(0);
        assertEquals("第一次发心情", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        assertEquals(user.getString("nikename"), ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    /** Opens a team of the seed's group buy 60001 as OrderConfirmActivity would; the order is unpaid. */
    private static long placeGroupOrder(String token) throws Exception {
        String body = new JSONObject().put("detailType", "1").put("joinType", "1").put("subId", "60001")
                .put("buyNum", "1").put("deliveryType", 0).put("phone", "13700000101").toString();
        String answer = post("/general/order/new/order/new/itemOrder", body, token);
        return Long.parseLong(new JSONObject(answer).getString("data").split(",")[0]);
    }
}
