/*
 * Exercises the actions on feed cards in the recommended page of MainActivity's home tab: follow,
 * like, share, not interested, block, report, and the taps that open a shop, a detail or a group
 * buy. Each test calls startMain, which waits until five cards with a desc text are shown. It then
 * finds a card by its post text through card, which returns the parent of that text view. The
 * three post constants name cards from the seeded feed. Assertions check the views, the store's
 * marks and blacks tables, and the ConstantUtil statics the share flow fills.
 */
package com.ralmevo.zj_c.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A feed card's actions on the home tab's recommended page. */
public class HomeCardsTest extends HomeFixture {
    private static final String GROUP_BUY_POST = "招牌烤鱼三人团上线，约上朋友一起来";   // shop 30001, mounts activity 60001
    private static final String TEAM_POST = "午市双人套餐开拼啦，两人成团立享优惠";       // shop 30001, feed 50001, relationType 1
    private static final String GOODS_POST = "新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调";   // shop 30002, feed 50003, relationType 3
    /**
     * Both are set by startMain, and every helper below reads them, so startMain must run first in
     * each test.
     */
    private MainActivity main;
    private View page;

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = homePage(main, 0);
        // The seeded page has five cards; later tests count down from five as cards are hidden.
        waitFor(() -> texts(page, R.id.desc).size() == 5);
    }

    private View card(String post) {
        // The card is the direct parent of the post's text view, so ids such as followBtn are
        // looked up inside that one card.
        return (View) findText(page, post).getParent();
    }

    private String text(String post, int id) {
        return ((TextView) card(post).findViewById(id)).getText().toString();
    }

    /**
     * Opens the card's menu through its delete view, then taps the named row in the main screen's
     * content.
     */
    private void menu(String post, String item) {
        click(card(post).findViewById(R.id.delete));
        tapRow(content(main), item);
    }

    @Test
    public void followingFollowsTheShopOnAllItsCardsAndAgainUnfollows() {
        long user = loggedIn("13700001411").optLong("userId");
        startMain();
        // Both posts of shop 30001 start unfollowed, and following from one card must update the
        // other.
        assertEquals("+ 关注", text(TEAM_POST, R.id.followBtn));
        click(card(GROUP_BUY_POST).findViewById(R.id.followBtn));
        waitFor(() -> "已关注".equals(text(GROUP_BUY_POST, R.id.followBtn)));
        assertEquals("已关注", text(TEAM_POST, R.id.followBtn));
        // The goods post belongs to shop 30002, so its button stays as it was.
        assertEquals("+ 关注", text(GOODS_POST, R.id.followBtn));
        assertTrue(hasMark("follow", user, 30001));

        // A tap on the other card of the same shop unfollows, so the follow state is kept per shop
        // rather than per card.
        click(card(TEAM_POST).findViewById(R.id.followBtn));
        waitFor(() -> "+ 关注".equals(text(GROUP_BUY_POST, R.id.followBtn)));
        assertFalse(hasMark("follow", user, 30001));
    }

    @Test
    public void likingCountsTheLikeAndAgainTakesItBack() {
        long user = loggedIn("13700001412").optLong("userId");
        startMain();
        int likes = Integer.parseInt(text(GOODS_POST, R.id.zan_num));
        click(card(GOODS_POST).findViewById(R.id.zan_num));
        // The count is compared as text, so for example 12 likes must become "13".
        waitFor(() -> text(GOODS_POST, R.id.zan_num).equals("" + (likes + 1)));
        assertEquals("已点赞", toastText());
        assertTrue(hasMark("feedLike", user, 50003));
        // The card bound again (scrolled away and back) still shows the new count.
        ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("" + (likes + 1), text(GOODS_POST, R.id.zan_num));

        // A second tap on the same view takes the like back: the count returns to its first value
        // and the feedLike mark is removed.
        click(card(GOODS_POST).findViewById(R.id.zan_num));
        waitFor(() -> text(GOODS_POST, R.id.zan_num).equals("" + likes));
        assertEquals("已取消点赞", toastText());
        assertFalse(hasMark("feedLike", user, 50003));
    }

    @Test
    public void sharingOutCountsTheShareAndSharingInOpensTheContacts() {
        long user = loggedIn("13700001413").optLong("userId");
        startMain();
        click(card(GOODS_POST).findViewById(R.id.shareBtn));
        click(main.findViewById(R.id.share_wechat));
        // Polls until the store holds a feedShare mark for feed 50003; afterwards the share
        // panel's view is gone, which the null lookup checks.
        waitFor(() -> hasMark("feedShare", user, 50003));
        assertNull(main.findViewById(R.id.share_wechat));
        assertEquals(GOODS_POST, ConstantUtil.shareEntity.getTextContent());

        // Sharing to a friend opens the contacts screen and leaves the card's ids in ConstantUtil.
        // For the team post these are feed 50001, relation 51001, shop 30001, custom type "3" and
        // activity type 1.
        click(card(TEAM_POST).findViewById(R.id.shareBtn));
        click(main.findViewById(R.id.share_friend));
        assertEquals(AdrBookActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(50001, ConstantUtil.FEED_ID);
        assertEquals(51001, ConstantUtil.RELATION_ID);
        assertEquals(30001, ConstantUtil.SHOP_ID);
        assertEquals("3", ConstantUtil.CUSTOM_TYPE);
        assertEquals(1, ConstantUtil.ACTIVITY_TYPE);

        // A post with a mounted group buy goes as a plain feed, without the price of the last share.
        click(card(GROUP_BUY_POST).findViewById(R.id.shareBtn));
        click(main.findViewById(R.id.share_friend));
        assertEquals(AdrBookActivity.class.getName(), started(main).getComponent().getClassName());
        // The group-buy post is feed 50004 and goes as custom type "2" with PRICE null, so values
        // from the previous share must not carry over.
        assertEquals(50004, ConstantUtil.FEED_ID);
        assertEquals("2", ConstantUtil.CUSTOM_TYPE);
        assertNull(ConstantUtil.PRICE);
    }

    @Test
    public void notInterestedHidesTheCardHere() {
        startMain();
        // Not interested removes only the goods card, leaving four of the five.
        menu(GOODS_POST, "不感兴趣");
        List<String> left = texts(page, R.id.desc);
        assertEquals(4, left.size());
        assertFalse(left.contains(GOODS_POST));
    }

    @Test
    public void blockingAShopHidesAllItsCardsAndIsStored() {
        long user = loggedIn("13700001414").optLong("userId");
        startMain();
        // Blocking asks for confirmation; the confirm button has the id cancel and reads 仍然拉黑.
        menu(TEAM_POST, "拉黑");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("仍然拉黑", ((TextView) confirm.findViewById(R.id.cancel)).getText().toString());
        click(confirm.findViewById(R.id.cancel));
        // Shop 30001 owns two of the five cards, the team and group-buy posts, so blocking it
        // leaves three.
        waitFor(() -> texts(page, R.id.desc).size() == 3);
        assertFalse(texts(page, R.id.desc).contains(GROUP_BUY_POST));
        // The blacks table is scanned while holding the store's monitor.
        synchronized (BACKEND.store()) {
            boolean stored = false;
            for (JsonObject b : BACKEND.store().table("blacks")) {
                // A stored block must match the user, shop 30001 as blackSub, blackType 1, and the
                // shop's name.
                stored |= b.get("userId").getAsLong() == user && b.get("blackSub").getAsLong() == 30001
                        && b.get("blackType").getAsInt() == 1 && "西湖边小馆".equals(b.get("name").getAsString());
            }
            assertTrue(stored);
        }
    }

    @Test
    public void reportOpensTheReportScreen() {
        startMain();
        menu(GOODS_POST, "举报");
        Intent report = started(main);
        assertEquals(ChatReport1Activity.class.getName(), report.getComponent().getClassName());
        // The report screen is told its source through fromType "1".
        assertEquals("1", report.getStringExtra("fromType"));
    }

    @Test
    public void aCardOpensItsShopItsDetailOrItsGroupBuy() {
        startMain();
        // shopLay opens the shop home with the shop id and name as string extras.
        click(card(GOODS_POST).findViewById(R.id.shopLay));
        Intent shop = started(main);
        assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("30002", shop.getStringExtra("shopId"));
        assertEquals("青柠咖啡", shop.getStringExtra("name"));

        // A tap on the card itself chooses its screen by post type. The team post opens the detail
        // with its whole list bean, and the goods post opens the goods screen with its relation id
        // 51003.
        click(card(TEAM_POST));
        Intent team = started(main);
        assertEquals(HomeCollegeDetailActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(50001, ((HomeDataBean.DataBean.ListBean) team.getSerializableExtra("data")).getId());

        click(card(GOODS_POST));
        Intent goods = started(main);
        assertEquals(DiscusGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(51003, ((HomeDataBean.DataBean.ListBean) goods.getSerializableExtra("data")).getRelationId());

        // The mounted group-buy area opens the group detail of activity 60001, passed as a string.
        click(card(GROUP_BUY_POST).findViewById(R.id.layout_mount));
        Intent group = started(main);
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("60001", group.getStringExtra("id"));
    }
}
