/*
 * Checks the notice lists against data already in the test backend, logged in as several users:
 * each list shows the expected rows, and a click starts the detail screen with the right extras.
 * ZanMsgListActivity serves likes, comments and shares, chosen by its "type" extra (3002, 3003 and
 * 3001 here). Rows are matched with contains on shownTexts, and the row text is the failure
 * message, so a failed check prints what was shown.
 */
package com.ralmevo.zj_c.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.mood.HomeMoodActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.message.notice.order.NoticeOrderListActivity;
import com.ralmevo.zj_c.message.notice.other.ZanMsgListActivity;
import com.ralmevo.zj_c.message.notice.service.NoticeServiceListActivity;
import com.ralmevo.zj_c.message.notice.system.NoticeSystemListActivity;
import com.ralmevo.zj_c.my.order.MyOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The notice lists that the messages tab opens: orders, service, system, likes, comments and shares. */
public class NoticeListsTest extends AppTest {

    @Test
    public void orderNoticeOpensItsOrder() {
        loggedIn("13800000001");
        Activity screen = Robolectric.buildActivity(NoticeOrderListActivity.class).setup().get();
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 1);
        String row = shownTexts(list.getChildAt(0));
        // The single order notice shows the status, the shop name and the goods title together.
        assertTrue(row, row.contains("商家已发货") && row.contains("青柠咖啡") && row.contains("新到埃塞俄比亚耶加雪菲咖啡豆"));

        list.getChildAt(0).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), started.getComponent().getClassName());
        // The order ID reaches MyOrderDetailActivity as a string extra.
        assertEquals("97004", started.getStringExtra("orderId"));
    }

    @Test
    public void serviceNoticesAreListed() {
        loggedIn("13800000001");
        Activity screen = Robolectric.buildActivity(NoticeServiceListActivity.class).setup().get();
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 1);
        String row = shownTexts(list.getChildAt(0));
        assertTrue(row, row.contains("商家发起退款，请及时处理") && row.contains("青柠咖啡") && row.contains("议价成交"));
    }

    @Test
    public void systemNoticesListTheUsersOwnAndEveryonesNewestFirst() {
        loggedIn("13700000101");
        Activity screen = Robolectric.buildActivity(NoticeSystemListActivity.class).setup().get();
        // Three rows are expected: the user's own welcome notice first, then two notices meant for
        // everyone, newest first.
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 3);
        assertTrue(shownTexts(list.getChildAt(0)).contains("欢迎加入"));
        assertTrue(shownTexts(list.getChildAt(1)).contains("周末美食节开幕，多家门店参与拼团优惠"));
        assertTrue(shownTexts(list.getChildAt(2)).contains("隐私政策更新"));
    }

    @Test
    public void likeOfAMoodOpensTheMood() {
        loggedIn("13800000001");
        Activity screen = Robolectric.buildActivity(ZanMsgListActivity.class, new Intent().putExtra("type", 3002)).setup().get();
        // This user's like list has two rows, and the second is the like on the mood.
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 2);
        String row = shownTexts(list.getChildAt(1));
        assertTrue(row, row.contains("阿青") && row.contains("点赞了你的心情") && row.contains("周末做了一个蛋糕"));

        // The click goes to the contentLay view inside the row, not to the row itself as in the
        // order list.
        list.getChildAt(1).findViewById(R.id.contentLay).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeMoodActivity.class.getName(), started.getComponent().getClassName());
        // The mood ID reaches HomeMoodActivity as a string extra.
        assertEquals("80002", started.getStringExtra("id"));
    }

    @Test
    public void shareOfAGoodsFeedOpensItsDiscussion() {
        loggedIn("13900000001");
        Activity screen = Robolectric.buildActivity(ZanMsgListActivity.class, new Intent().putExtra("type", 3001)).setup().get();
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 1);
        assertTrue(shownTexts(list.getChildAt(0)).contains("分享了你的心情"));

        // Although the row text names a mood, this share's click opens DiscusGoodsActivity.
        list.getChildAt(0).findViewById(R.id.contentLay).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiscusGoodsActivity.class.getName(), started.getComponent().getClassName());
        // The whole ListBean arrives as a Serializable extra, carrying its id, relation ID,
        // relation type and shop ID to the discussion screen.
        HomeDataBean.DataBean.ListBean data = (HomeDataBean.DataBean.ListBean) started.getSerializableExtra("data");
        assertEquals(50001, data.getId());
        assertEquals(51001, data.getRelationId());
        assertEquals(1, data.getRelationType());
        assertEquals(30001L, (long) data.getShopId());
    }

    @Test
    public void commentNoticesTellACommentOnAMoodFromAReply() {
        loggedIn("13800000001");
        Activity screen = Robolectric.buildActivity(ZanMsgListActivity.class, new Intent().putExtra("type", 3003)).setup().get();
        String row = shownTexts(rows(screen.findViewById(R.id.recyclerView), 1).getChildAt(0));
        assertTrue(row, row.contains("评论了你的心情") && row.contains("看起来好好吃！"));

        // A second user's list shows the reply form of a comment notice; of their two rows, the
        // reply is first.
        loggedIn("13800000002");
        screen = Robolectric.buildActivity(ZanMsgListActivity.class, new Intent().putExtra("type", 3003)).setup().get();
        row = shownTexts(rows(screen.findViewById(R.id.recyclerView), 2).getChildAt(0));
        assertTrue(row, row.contains("回复了你的评论") && row.contains("下次做给你吃"));
    }
}
