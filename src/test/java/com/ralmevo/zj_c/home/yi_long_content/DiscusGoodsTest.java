/*
 * Opens the goods detail screen with a row taken from shop 30002's feed answer, then checks its
 * content and its price bar. A short post shows its text and buys through an order confirmation. A
 * long article lists its content blocks and bargains through chat, passing the goods card in
 * ConstantUtil statics.
 */
package com.ralmevo.zj_c.home.yi_long_content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A goods post (relationType 3 short post, 2 long article) as a feed row opens it. */
public class DiscusGoodsTest extends HomeJobTest {
    /**
     * feedRow looks up the row for a given feed id in the answer to this shop-info request.
     */
    static final String SHOP_INFO = "/general/homefeed/public/getShopInfoForFeed/?shopId=30002&pageNum=1&pageSize=10";

    static DiscusGoodsActivity open(long feedId) {
        DiscusGoodsActivity a = Robolectric.buildActivity(DiscusGoodsActivity.class,
                new Intent().putExtra("data", feedRow(SHOP_INFO, feedId))).setup().get();
        // Settling lets the screen's loads finish before the tests read it.
        settle();
        return a;
    }

    /** The price bar's label (recommended rows below have prices too). */
    static String price(DiscusGoodsActivity a) {
        return ((android.widget.TextView) a.findViewById(R.id.priceLay).findViewById(R.id.price)).getText().toString();
    }

    @Test
    public void shortPostShowsItsTextAndIsBoughtThroughAnOrder() {
        loggedIn("13811140201").optLong("userId");
        DiscusGoodsActivity a = open(50003);
        assertEquals("青柠咖啡", textOf(a, R.id.shop_name));
        assertEquals("新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调，250克装", textOf(a, R.id.short_content));
        assertEquals("购买￥128", price(a));
        assertEquals("物流", textOf(a, R.id.deliverType));

        // Buying passes the post's type values and its sub id 51003 to the order confirmation
        // screen.
        click(a.findViewById(R.id.priceLay));
        Intent order = started(a);
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("4", order.getStringExtra("type"));
        assertEquals("3", order.getStringExtra("detailType"));
        assertEquals("0", order.getStringExtra("joinType"));
        assertEquals("51003", order.getStringExtra("subId"));
    }

    @Test
    public void longArticleShowsItsBlocksAndIsBargainedInChat() {
        loggedIn("13811140202").optLong("userId");
        DiscusGoodsActivity a = open(50002);
        assertNotNull(findText(a.findViewById(R.id.contentList), "第二步，研磨到砂糖粗细。"));
        assertEquals("议价￥58", price(a));
        assertEquals("自提或物流", textOf(a, R.id.deliverType));

        // A bargain price opens a chat with the shopkeeper instead of an order.
        click(a.findViewById(R.id.priceLay));
        Intent chat = started(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo shop = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals("shopkeeper20002", shop.getId());
        assertEquals("青柠咖啡", shop.getChatName());
        // The goods card that the chat sends first.
        assertEquals("3", ConstantUtil.CUSTOM_TYPE);
        assertEquals("51002", ConstantUtil.ID);
        // The card text is the article's text blocks joined with no separator.
        assertEquals("第一步，选择新鲜烘焙的豆子。第二步，研磨到砂糖粗细。", ConstantUtil.TEXT);
        assertEquals("58", ConstantUtil.PRICE);
        // The feed id is stored as a long, alongside the string fields above.
        assertEquals(50002L, ConstantUtil.FEED_ID);
    }
}
