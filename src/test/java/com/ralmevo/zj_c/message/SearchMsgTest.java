package com.ralmevo.zj_c.message;

import static com.ralmevo.zj_c.message.MessageTabTest.rows;
import static com.ralmevo.zj_c.message.MessageTabTest.signInUser;
import static com.ralmevo.zj_c.message.MessageTabTest.tap;
import static com.ralmevo.zj_c.message.MessageTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.message.search.SearchMsgActivity;
import com.ralmevo.zj_c.sqlite.controller.DbChatUserController;
import com.ralmevo.zj_c.sqlite.entity.ChatUserHistory;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The search of the chat users kept on the device (nothing in the app writes them: the test does). */
public class SearchMsgTest extends AppTest {

    @Before
    public void setUp() {
        MessageTabTest.freshProcess();
    }

    @Test
    public void searchListsTheSignedInUsersMatchesAndOpensTheChat() {
        String me = "general" + signInUser("13700000401").optString("userId");
        Activity screen = Robolectric.buildActivity(SearchMsgActivity.class).setup().get();
        DbChatUserController users = DbChatUserController.getInstance(screen);
        users.insert(new ChatUserHistory(null, me, "西湖边小馆", ""));
        users.insert(new ChatUserHistory(null, me, "青柠咖啡", ""));
        users.insert(new ChatUserHistory(null, "general10001", "西湖夜游", ""));

        ((EditText) screen.findViewById(R.id.search_edit)).setText("西湖");
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView1), 1);
        assertEquals("西湖边小馆\n", texts(list.getChildAt(0)));

        tap(list.getChildAt(0));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo chat = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals(me, chat.getId());
        assertEquals("西湖边小馆", chat.getChatName());

        ((EditText) screen.findViewById(R.id.search_edit)).setText("");
        rows(list, 0);
    }
}
