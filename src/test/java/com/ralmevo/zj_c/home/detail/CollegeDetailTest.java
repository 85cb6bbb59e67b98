/*
 * Tests HomeCollegeDetailActivity for collage item 51001, feed 50001 of shop 30001: its team count
 * and list, the two buy buttons, joining a team from the list or from the more-teams dialog, the
 * prompt for another city and an expired activity. Each purchase is checked by assertOrder on the
 * OrderConfirmActivity Intent, where joinType "0" buys alone, "1" starts a team and "2" joins the
 * team given as joinId. The expected team count comes from the backend through openTeams, so the
 * tests follow the store's data.
 */
package com.ralmevo.zj_c.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.HomeJobTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A collage item (拼单, relationType 1) as a feed row opens it: its teams, buying alone or as a team. */
public class CollegeDetailTest extends HomeJobTest {
    /**
     * Feed path for shop 30001's activities, which includes feed 50001.
     */
    static final String SHOP_ACTIVITIES = "/general/homefeed/public/getShopActivityForFeed/?shopId=30001&pageNum=1&pageSize=10";

    /**
     * Builds the screen from one feed row and settles, so the detail and comment loads finish
     * before any assertion.
     */
    static HomeCollegeDetailActivity open(String feeds, long feedId) {
        HomeCollegeDetailActivity a = Robolectric.buildActivity(HomeCollegeDetailActivity.class,
                new Intent().putExtra("data", feedRow(feeds, feedId))).setup().get();
        settle();
        return a;
    }

    @Test
    public void collegeDetailShowsItsTeamsAndBuysAloneOrAsATeam() {
        loggedIn("13811140101").optLong("userId");
        HomeCollegeDetailActivity a = open(SHOP_ACTIVITIES, 50001);
        assertEquals("双人午市套餐", textOf(a, R.id.title));
        int teams = openTeams();
        assertEquals(teams + "人正在拼单，可选择参与", textOf(a, R.id.collegeNum));
        // moreBtn shows only when more than two teams are open.
        assertEquals(teams > 2 ? View.VISIBLE : View.GONE, a.findViewById(R.id.moreBtn).getVisibility());
        // The first team row shows that the team needs one more member.
        assertTrue(shownTexts(a.findViewById(R.id.pinList)).startsWith("大海|还差1人拼单成功|"));
        // Each buy button shows its price above its label: 99.0 alone, 69.0 to start a team.
        assertEquals("￥99.0\n单独购买", textOf(a, R.id.singleBuy));
        assertEquals("￥69.0\n发起拼单", textOf(a, R.id.creatCollege));
        assertEquals("环境不错，菜品新鲜，两个人吃刚好", textOf(a, R.id.ev_content));
        assertNotNull(findText(a.findViewById(R.id.commentsList), "上周吃过，分量很足"));

        click(a.findViewById(R.id.singleBuy));
        assertOrder(started(a), "0", null);
        click(a.findViewById(R.id.creatCollege));
        assertOrder(started(a), "1", null);
        tapText(a.findViewById(R.id.pinList), "大海");
        // Tapping a team in the list joins it: joinType "2", joinId 70002.
        assertOrder(started(a), "2", "70002");
    }

    @Test
    public void moreTeamsOpenTheJoinDialogWhereEachCanBeJoined() {
        loggedIn("13811140102").optLong("userId");
        List<JsonObject> teams = new ArrayList<>();
        // A closeTime five hours ahead (5 × 3600000 ms = 18,000,000 ms) keeps the two new teams
        // open.
        String closes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 5 * 3600000L));
        for (long chief : new long[]{10001, 10004}) {
            JsonArray members = new JsonArray();
            members.add(chief);
            JsonObject team = new JsonObject();
            // teamId is 79000 + chief: 89001 for chief 10001 and 89004 for chief 10004.
            team.addProperty("teamId", 79000 + chief);
            team.addProperty("detailType", 2);
            team.addProperty("subId", 51001);
            team.addProperty("size", 2);
            team.addProperty("chiefId", chief);
            team.add("members", members);
            team.addProperty("createTime", "2026-01-01 10:00:00");
            team.addProperty("closeTime", closes);
            teams.add(team);
        }
        // The count is taken before the two rows are added, so the screen and the dialog should
        // both show before + 2.
        int before = openTeams();
        BACKEND.store().table("teams").addAll(teams);
        // The finally block removes the same two objects, so later tests see the original teams
        // even when an assertion fails.
        try {
            HomeCollegeDetailActivity a = open(SHOP_ACTIVITIES, 50001);
            assertEquals((before + 2) + "人正在拼单，可选择参与", textOf(a, R.id.collegeNum));
            click(a.findViewById(R.id.moreBtn));
            waitFor(() -> popup(a) != null);
            View dialog = popup(a);
            assertEquals((before + 2) + "人正在拼单，可选择参与", ((android.widget.TextView) dialog.findViewById(R.id.joincollege_pin_num)).getText().toString());
            assertEquals(before + 2, ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            assertNotNull(findText(dialog, "大海"));
            tapText(dialog, "小林");
            // The dialog row tapped belongs to team 89001, so the order joins that team.
            assertOrder(started(a), "2", "89001");
            click(dialog.findViewById(R.id.closeBtn));
            assertNull(popup(a));
        } finally {
            BACKEND.store().table("teams").removeAll(teams);
        }
    }

    @Test
    public void buyingOutsideTheCityAsksFirstAndAnEndedCollageRefuses() {
        loggedIn("13811140103").optLong("userId");
        HomeCollegeDetailActivity a = open(SHOP_ACTIVITIES, 50001);
        // The user browses another city than the one located.
        ConstantUtil.CITY = "上海市";
        // With ConstantUtil.CITY set to a city other than the located one, the buy button shows a
        // confirm dialog instead of starting the order.
        click(a.findViewById(R.id.creatCollege));
        assertNull(started(a));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您所购买的商品不在您的城市", ((android.widget.TextView) ask.findViewById(R.id.title)).getText().toString());
        click(ask.findViewById(R.id.confirm));
        // Confirming sets IS_CHANGE_CITY, and after that the same button goes straight to the
        // order.
        assertTrue(ConstantUtil.IS_CHANGE_CITY);
        click(a.findViewById(R.id.creatCollege));
        assertOrder(started(a), "1", null);

        // Feed 50006 comes from shop 30003's expired list; its single buy only toasts and starts
        // nothing.
        HomeCollegeDetailActivity ended = open("/general/homefeed/public/shopexpireList/?shopId=30003&pageNum=1&pageSize=10", 50006);
        click(ended.findViewById(R.id.singleBuy));
        assertEquals("该活动已过期", toastText());
        assertNull(started(ended));
    }

    /** The open teams of the collage, as the team list counts them. */
    static int openTeams() {
        // total from the allCollectLisat answer for relationId 51001 is the count the screen's
        // text and list should match.
        return answer("/general/homefeed/public/allCollectLisat?relationId=51001").get("total").getAsInt();
    }

    /**
     * In every order the test opens, type is "1", detailType "2" and subId "51001"; joinId is null
     * unless a team is joined.
     */
    static void assertOrder(Intent order, String joinType, String joinId) {
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("type"));
        assertEquals("2", order.getStringExtra("detailType"));
        assertEquals(joinType, order.getStringExtra("joinType"));
        assertEquals(joinId, order.getStringExtra("joinId"));
        assertEquals("51001", order.getStringExtra("subId"));
    }
}
