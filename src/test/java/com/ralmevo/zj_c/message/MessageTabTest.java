package com.ralmevo.zj_c.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.message.friend_add.FriendAddActivity;
import com.ralmevo.zj_c.message.notice.order.NoticeOrderListActivity;
import com.ralmevo.zj_c.message.notice.other.ZanMsgListActivity;
import com.ralmevo.zj_c.message.notice.service.NoticeServiceListActivity;
import com.ralmevo.zj_c.message.notice.system.NoticeSystemListActivity;
import com.ralmevo.zj_c.message.search.SearchMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The messages tab of the main screen and the screens its entries open. */
public class MessageTabTest extends AppTest {

    @Test
    public void messagesTabOpensEachEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_message));
        idle();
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
            click(main.findViewById((Integer) entry[0]));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getIntExtra("type", 0));
        }
        // The address book opened from the tab opens chats; it does not pick a card.
        assertTrue(ConstantUtil.IS_INTENT);
    }
}
