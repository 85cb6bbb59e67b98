/*
 * Checks the messages tab of MainActivity: each header entry starts its screen with the right
 * "type" extra, and the conversation list shows IM chats with their last message and unread count.
 * The application shadow queues every startActivity in order, so earlier starts are drained before
 * each check. The second test sends and delivers messages before the main screen is built, then
 * reads the row again after the chat has been opened.
 */
package com.ralmevo.zj_c.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.message.friend_add.FriendAddActivity;
import com.ralmevo.zj_c.message.notice.order.NoticeOrderListActivity;
import com.ralmevo.zj_c.message.notice.other.ZanMsgListActivity;
import com.ralmevo.zj_c.message.notice.service.NoticeServiceListActivity;
import com.ralmevo.zj_c.message.notice.system.NoticeSystemListActivity;
import com.ralmevo.zj_c.message.search.SearchMsgActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The messages tab of the main screen and the screens its entries open. */
public class MessageTabTest extends AppTest {

    @Test
    public void messagesTabOpensEachEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_message));
        idle();
        // Each row holds the view ID, the activity it must start and the expected "type" extra; 0
        // matches getIntExtra's default, so entries without the extra pass. The three
        // ZanMsgListActivity entries differ only in type.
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
            // Reading the next started activity right after each click ties every start to its own
            // entry.
            click(main.findViewById((Integer) entry[0]));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getIntExtra("type", 0));
        }
        // The address book opened from the tab opens chats; it does not pick a card.
        assertTrue(ConstantUtil.IS_INTENT);
    }

    @Test
    public void conversationsListTheChatsAndOpenThem() {
        String friend = "general" + account("13700000103").optString("userId");
        loggedIn("13700000102");
        // One outgoing message then two incoming ones: the row shows the latest text and an unread
        // count of 2, so only the incoming messages are counted.
        V2TIMManager.getInstance().sendC2CTextMessage("周末去西湖吗", friend, noResult());
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.deliverIncomingMessage(friend, messages.createTextMessage("好啊"));
        messages.deliverIncomingMessage(friend, messages.createTextMessage("几点见"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().findViewById(R.id.tab_message));

        RecyclerView list = controller.get().findViewById(R.id.msg_conversations);
        // The fields in order are the name, the time, the last message and the unread count.
        assertEquals("用户0103|刚刚|几点见|2|", shownTexts(row(list, 0)));
        click(row(list, 0));
        Intent started = awaitStarted(ChatActivity.class);
        ChatInfo chat = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals(friend, chat.getId());
        assertEquals("用户0103", chat.getChatName());

        // Read in the chat: back on the tab, the conversation has no unread count.
        controller.pause().stop();
        Robolectric.buildActivity(ChatActivity.class, started).setup();
        controller.restart().resume();
        // The same RecyclerView is read after the restart, and only the trailing count is gone.
        assertEquals("用户0103|刚刚|几点见|", shownTexts(row(list, 0)));
    }
}
