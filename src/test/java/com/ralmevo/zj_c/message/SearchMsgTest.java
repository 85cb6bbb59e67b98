/*
 * Builds chat history by opening ChatActivity with two partners, sending one text to the first and
 * delivering IM replies from both, then opens SearchMsgActivity. It checks that a name fragment
 * narrows recyclerView1 to the matching partner, that tapping the row starts ChatActivity with
 * that partner's ChatInfo, and that clearing the query empties the list.
 */
package com.ralmevo.zj_c.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.chat.ChatTest;
import com.ralmevo.zj_c.message.search.SearchMsgActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search of the chat partners kept on the device as the user chats with them. */
public class SearchMsgTest extends AppTest {

    @Test
    public void searchListsTheChatPartnersAndOpensTheChat() {
        loggedIn("13700000401");
        profile("general10011", "湖畔茶社");
        profile("general10012", "青柠咖啡");
        // The first partner's chatInfo carries a null name, yet both the search row and the
        // reopened ChatInfo show "湖畔茶社", so that name must come from the profile set up above and
        // not from the chat screen.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatInfo", ChatTest.chatInfo("general10011", null))).setup().get();
        ((EditText) chat.findViewById(R.id.tuikit_input_text)).setText("还有位子吗");
        chat.findViewById(R.id.tuikit_input_send_btn).performClick();
        V2TIMManager.getMessageManager().deliverIncomingMessage("general10011",
                V2TIMManager.getMessageManager().createTextMessage("有的"));
        Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatInfo", ChatTest.chatInfo("general10012", "青柠咖啡"))).setup();
        V2TIMManager.getMessageManager().deliverIncomingMessage("general10012",
                V2TIMManager.getMessageManager().createTextMessage("新品上市"));

        Activity screen = Robolectric.buildActivity(SearchMsgActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("湖畔");
        // rows is given the expected row count; one row means only the partner whose name contains
        // the query matched.
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView1), 1);
        assertEquals("湖畔茶社|", shownTexts(list.getChildAt(0)));

        click(list.getChildAt(0));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo opened = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals("general10011", opened.getId());
        assertEquals("湖畔茶社", opened.getChatName());

        ((EditText) screen.findViewById(R.id.search_edit)).setText("青柠");
        assertEquals("青柠咖啡|", shownTexts(rows(list, 1).getChildAt(0)));
        ((EditText) screen.findViewById(R.id.search_edit)).setText("");
        // An empty query is expected to list no partners at all, not every partner.
        rows(list, 0);
    }
}
