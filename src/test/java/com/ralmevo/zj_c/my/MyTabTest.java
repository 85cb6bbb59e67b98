/*
 * Opens MainActivity, switches to the "my" tab and checks what it builds from backend data: the
 * profile name, the order badges, the card for an order about to expire, the function entries and
 * the mood page. Orders are seeded through order and then set to orderStatus 1 on the stored row
 * before the activity starts, so the tab reads them on its first load. Clicks are checked through
 * awaitStarted, which also yields the started intent for its extras.
 */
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
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.my.collection.MyCollectionActivity;
import com.ralmevo.zj_c.my.evaluate.MyEvaluateActivity;
import com.ralmevo.zj_c.my.interest.MyInterestActivity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The "my" tab inside MainActivity: profile header, order badges and the card of the order about to expire. */
public class MyTabTest extends MyBase {

    @Test
    public void myTabShowsProfileBadgesAndExpiringCard() throws Exception {
        JSONObject user = signIn("13700000101");
        long orderId = order("1", "60001", null, "13700000101");
        BACKEND.store().order(orderId).addProperty("orderStatus", 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        View card = main.findViewById(R.id.layout_invite);
        // The card's visibility is the wait condition for the loaded tab; the header and badges
        // are read after it.
        waitFor(() -> card.getVisibility() == View.VISIBLE);

        assertEquals(user.getString("nikename"), ((TextView) main.findViewById(R.id.userName)).getText().toString());
        // With the one seeded order at status 1, the waiting-to-share badge reads "1" and the
        // waiting-to-pay badge is hidden rather than showing 0.
        assertEquals("1", ((TextView) main.findViewById(R.id.waitshare_num)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.waitpay_num).getVisibility());
        assertEquals("2人", ((TextView) main.findViewById(R.id.tv_soon_num)).getText().toString());

        card.performClick();
        Intent next = awaitStarted(GroupDetailActivity.class);
        JsonObject detail = BACKEND.store().order(orderId).getAsJsonObject("detail");
        // A goods card opens GroupDetailActivity with the goods id as id and the order detail's
        // joinId as teamId.
        assertEquals("60001", next.getStringExtra("id"));
        assertEquals(detail.get("joinId").getAsString(), next.getStringExtra("teamId"));
    }

    @Test
    public void collageCardOpensTheCourseAndInvitesAFriend() throws Exception {
        JSONObject user = signIn("13700000104");
        long orderId = order("2", "51001", null, "13700000101");
        BACKEND.store().order(orderId).addProperty("orderStatus", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        View card = main.findViewById(R.id.layout_invite);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("1人", ((TextView) main.findViewById(R.id.tv_soon_num)).getText().toString());

        // With a course order, the same card opens HomeCollegeDetailActivity instead of
        // GroupDetailActivity.
        card.performClick();
        HomeDataBean.DataBean.ListBean course = (HomeDataBean.DataBean.ListBean)
                awaitStarted(HomeCollegeDetailActivity.class).getSerializableExtra("data");
        // The course bean carries the seeded course id, with the order's 51001 as relationId and
        // relationType 1.
        assertEquals(50001, course.getId());
        assertEquals(51001, course.getRelationId());
        assertEquals(1, course.getRelationType());
        assertEquals(Long.valueOf(30001), course.getShopId());

        // Inviting fills the static ConstantUtil share fields before the contact list opens; the
        // checks below read those globals, so they hold the values of this order.
        main.findViewById(R.id.inviteBtn).performClick();
        main.findViewById(R.id.share_friend).performClick();
        awaitStarted(AdrBookActivity.class);
        assertEquals("3", ConstantUtil.CUSTOM_TYPE);
        assertEquals("51001", ConstantUtil.ID);
        assertEquals(1, ConstantUtil.ACTIVITY_TYPE);
        assertEquals("69", ConstantUtil.PRICE);
        assertEquals(BACKEND.store().order(orderId).getAsJsonObject("detail").get("joinId").getAsString(), ConstantUtil.TEAM_ID);
        assertTrue(ConstantUtil.IS_AUTO);
    }

    @Test
    public void signedOutSettingsLeadToPasswordLogin() {
        // There is no signIn here, so the tab runs without a token.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        main.findViewById(R.id.settingBtn).performClick();
        awaitStarted(LoginByPswActivity.class);
        // The profile request without a token ends in the forced logout.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void functionEntriesOpenTheirScreens() {
        signIn("13700000103");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        // The tab is the fragment tagged "my", and its buttons are searched in that fragment's own
        // view.
        View page = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        // myAdrBtn being present marks the page as inflated.
        waitFor(() -> page.findViewById(R.id.myAdrBtn) != null);
        int[] buttons = {R.id.myInterestBtn, R.id.myAdrBtn, R.id.myCollectBtn, R.id.myEvalBtn};
        Class<?>[] screens = {MyInterestActivity.class, AdressListActivity.class, MyCollectionActivity.class, MyEvaluateActivity.class};
        // Parallel arrays: button i starts screens[i], and the address list at index 1 must also
        // receive isMine set to true.
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            Intent next = awaitStarted(screens[i]);
            if (i == 1) {
                assertTrue(next.getBooleanExtra("isMine", false));
            }
        }
    }

    @Test
    public void moodPageListsMyMoods() throws Exception {
        JSONObject user = signIn("13700000102");
        // The mood is created through the backend before the activity starts, so the list has it
        // on its first load.
        request("/general/homefeed/createMood/", new JSONObject().put("moodContent", "第一次发心情").toString());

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
        // A positive width shows the name view was laid out, not just filled with text.
        assertTrue(row.findViewById(R.id.name).getWidth() > 0);
    }
}
