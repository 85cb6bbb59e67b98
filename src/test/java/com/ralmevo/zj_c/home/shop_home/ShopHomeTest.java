package com.ralmevo.zj_c.home.shop_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shop's home page, by shop id (feed, map, search) and by its keeper's user id (chat). */
public class ShopHomeTest extends HomeJobTest {

    @Test
    public void shopHomeShowsTheShopItsGroupBuyAndItsTabs() {
        long me = login("13811140001");
        // As the map's shop card opens it.
        ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, new Intent().putExtra("shopId", "30001")
                .putExtra("logo", "").putExtra("name", "西湖边小馆")).setup().get();
        View screen = a.getWindow().getDecorView();
        waitFor(() -> withText(screen, "招牌烤鱼三人团上线，约上朋友一起来") != null);
        assertEquals("西湖边小馆", text(a, R.id.shopName));
        assertEquals("杭州市西湖区南山路188号", text(a, R.id.shopAdr));
        assertEquals("0571-88880001", text(a, R.id.phone));
        assertEquals("1.9km", text(a, R.id.distance2));
        assertEquals("招牌烤鱼三人团", text(a, R.id.goods_name));
        assertEquals("已抢20件", text(a, R.id.goods_robbed));
        assertEquals("￥88", text(a, R.id.goods_price));
        assertEquals("+ 关注", text(a, R.id.title_followType));

        tap(a.findViewById(R.id.followType));
        waitFor(() -> "已关注".equals(text(a, R.id.title_followType)));
        assertTrue(followed(me, 30001));

        tap(a.findViewById(R.id.goCollege));
        Intent group = started(a);
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("60001", group.getStringExtra("id"));

        tapText(a.findViewById(R.id.tablayout), "评价");
        waitFor(() -> withText(screen, "环境不错，菜品新鲜，两个人吃刚好") != null);
        tapText(a.findViewById(R.id.tablayout), "历史活动");
        assertTrue(ConstantUtil.isHistory);
    }

    @Test
    public void shopHomeByUserIdBuildsItsTabsFromTheAnswerAndChatsWithTheKeeper() {
        login("13811140002");
        // As the chat opens it from the shopkeeper's avatar ("shopkeeper20002").
        ShopHomeByUserIdActivity a = Robolectric.buildActivity(ShopHomeByUserIdActivity.class, new Intent()
                .putExtra("userId", "20002").putExtra("logo", "").putExtra("name", "")).setup().get();
        View screen = a.getWindow().getDecorView();
        waitFor(() -> withText(screen, "新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调") != null);
        assertEquals("青柠咖啡", text(a, R.id.shopName));
        assertEquals("精品咖啡豆两人团", text(a, R.id.goods_name));

        tap(a.findViewById(R.id.contactBus));
        tap(popup(a).findViewById(R.id.dialog_choose_im));
        Intent chat = started(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("shopkeeper20002", ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        assertEquals(null, popup(a));
    }

    static boolean followed(long userId, long shopId) {
        for (JsonObject m : BACKEND.store().table("marks")) {
            if ("follow".equals(m.get("kind").getAsString()) && m.get("userId").getAsLong() == userId
                    && m.get("target").getAsLong() == shopId) {
                return true;
            }
        }
        return false;
    }
}
