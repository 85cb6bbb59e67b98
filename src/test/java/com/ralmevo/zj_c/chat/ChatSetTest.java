/*
 * Tests the chat settings screen and the chat-record search against the IM SDK's managers and the
 * test backend. Each test signs a user in and seeds friends, profiles or incoming messages with
 * helpers shared with ChatTest. It then opens ChatActivity or ChatSetActivity, taps a setting, and
 * checks the outcome in the started intent, in the SDK's conversation and friend lists, or in the
 * backend's tables. Constants.CHAT_SETTYPE is a static field, so it is reset before each test;
 * opening a chat from the record search sets it to 111. conversations and friends only see what
 * their callbacks deliver before the call returns.
 */
package com.ralmevo.zj_c.chat;

import static com.ralmevo.zj_c.chat.ChatTest.chatInfo;
import static com.ralmevo.zj_c.chat.ChatTest.history;
import static com.ralmevo.zj_c.chat.ChatTest.messages;
import static com.ralmevo.zj_c.chat.ChatTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.ielse.view.SwitchView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.chat_record.SearchChatRecordActivity;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The chat settings (pin, remark, block, delete, clear, and the screens they open) and the record search. */
public class ChatSetTest extends AppTest {

    @Before
    public void setUp() {
        // CHAT_SETTYPE is static and survives between tests; the record-search test leaves it at
        // 111.
        Constants.CHAT_SETTYPE = 0;
    }

    @Test
    public void settingsPinTheChatAndSetTheRemark() {
        loggedIn("13700000601");
        befriend("general10002", "阿青", null);
        messages().deliverIncomingMessage("general10002", messages().createTextMessage("早"));
        ChatActivity chat = open("general10002", "阿青").get();
        chat.findViewById(R.id.tuikit_title_right_icon).performClick();
        // The title's right icon opens the settings with the chat's info in the intent.
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSetActivity.class.getName(), opened.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(ChatSetActivity.class, opened).setup().get();
        assertEquals("阿青", ((TextView) settings.findViewById(R.id.chat_set_userName)).getText().toString());
        SwitchView pin = settings.findViewById(R.id.chatTopSwtich);
        assertFalse(pin.isOpened());
        pin.performClick();
        assertTrue(pin.isOpened());
        // The pin reaches the SDK as soon as the switch is tapped. The delivered message made this
        // the only conversation, so it is at index 0.
        assertTrue(conversations().get(0).isPinned());
        // A fresh settings screen built from the same intent shows the pin as on, so the state is
        // read back rather than kept in the first screen.
        settings = Robolectric.buildActivity(ChatSetActivity.class, opened).setup().get();
        assertTrue(((SwitchView) settings.findViewById(R.id.chatTopSwtich)).isOpened());

        click(settings.findViewById(R.id.setRemarkBtn));
        Intent remarkIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatSetMarkActivity.class.getName(), remarkIntent.getComponent().getClassName());
        Activity remark = Robolectric.buildActivity(ChatSetMarkActivity.class, remarkIntent).setup().get();
        // An empty remark is refused with a toast and the screen stays open.
        click(remark.findViewById(R.id.title_right_textview));
        assertEquals("请先填写备注", toastText());
        assertFalse(remark.isFinishing());
        ((EditText) remark.findViewById(R.id.mark)).setText("阿青同学");
        click(remark.findViewById(R.id.title_right_textview));
        assertEquals("设置成功", toastText());
        assertTrue(remark.isFinishing());
        // The remark is stored as the friend remark in the SDK's friend list.
        assertEquals("阿青同学", friends().get(0).getFriendRemark());
    }

    @Test
    public void settingsOpenTheRecordsTheReportTheUserAndTheChat() {
        loggedIn("13700000602");
        befriend("general10003", "大海", "老同学");
        Activity settings = Robolectric.buildActivity(ChatSetActivity.class,
                new Intent().putExtra("content", chatInfo("general10003", "大海"))).setup().get();

        click(settings.findViewById(R.id.chatRecordBtn));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SearchChatRecordActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo records = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals("general10003", records.getId());
        // The records screen gets the remark given to befriend as the chat name, not the nickname.
        assertEquals("老同学", records.getChatName());

        click(settings.findViewById(R.id.chatReportBtn));
        started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatReport1Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("fromType"));

        click(settings.findViewById(R.id.layout_chat_set_userHead));
        started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatUserHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("general10003", started.getStringExtra("card_userId"));
        assertEquals("大海", started.getStringExtra("card_nickName"));

        // The send button opens a chat with the same id.
        click(settings.findViewById(R.id.chat_set_send));
        started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("general10003", ((ChatInfo) started.getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void blockPutsTheUserOnTheServersAndTheImBlackList() {
        long myId = loggedIn("13700000603").optLong("userId");
        // The user only has a profile here, not a friendship, and blocking still works.
        profile("general10004", "晴天");
        ChatActivity chat = open("general10004", "晴天").get();
        Activity settings = Robolectric.buildActivity(ChatSetActivity.class,
                new Intent().putExtra("content", chatInfo("general10004", "晴天"))).setup().get();

        click(settings.findViewById(R.id.addBlackBtn));
        waitFor(settings::isFinishing);
        assertEquals("已添加至黑名单", toastText());
        // Blocking also finishes the chat screen that was open for this user.
        assertTrue(chat.isFinishing());
        JsonObject black = null;
        // Scans the blacks table and keeps the last row belonging to the signed-in user.
        for (JsonObject row : BACKEND.store().table("blacks")) {
            if (row.get("userId").getAsLong() == myId) {
                black = row;
            }
        }
        assertNotNull(black);
        // The blocked subject is the number in the chat id: "general10004" gives 10004, with type
        // 0 for a general user. The shop test below gives 20002 with type 1.
        assertEquals(10004, black.get("blackSub").getAsLong());
        assertEquals(0, black.get("blackType").getAsInt());
        assertEquals("晴天", black.get("name").getAsString());
        // The incoming message is refused once the sender is blacklisted.
        assertFalse(messages().deliverIncomingMessage("general10004", messages().createTextMessage("在吗")));
    }

    @Test
    public void blockAShopPutsItOnTheServersListAsAShop() {
        long myId = loggedIn("13700000607").optLong("userId");
        Activity settings = Robolectric.buildActivity(ChatSetActivity.class,
                new Intent().putExtra("content", chatInfo("shopkeeper20002", "青柠咖啡"))).setup().get();

        click(settings.findViewById(R.id.addBlackBtn));
        waitFor(settings::isFinishing);
        JsonObject black = null;
        for (JsonObject row : BACKEND.store().table("blacks")) {
            if (row.get("userId").getAsLong() == myId) {
                black = row;
            }
        }
        assertNotNull(black);
        assertEquals(20002, black.get("blackSub").getAsLong());
        assertEquals(1, black.get("blackType").getAsInt());
    }

    @Test
    public void deleteEndsTheFriendshipAndClearDeletesTheChat() {
        loggedIn("13700000604");
        befriend("general10001", "小林", null);
        messages().deliverIncomingMessage("general10001", messages().createTextMessage("你好"));
        ChatActivity chat = open("general10001", "小林").get();
        Activity settings = Robolectric.buildActivity(ChatSetActivity.class,
                new Intent().putExtra("content", chatInfo("general10001", "小林"))).setup().get();
        // Delete acts with no confirmation: both screens finish, the friend is gone and the chat
        // history is emptied.
        click(settings.findViewById(R.id.deleteBtn));
        assertTrue(settings.isFinishing());
        assertTrue(chat.isFinishing());
        assertTrue(friends().isEmpty());
        assertTrue(history("general10001").isEmpty());

        // A new message after the delete brings the chat back, so the clear below has history to
        // remove.
        messages().deliverIncomingMessage("general10001", messages().createTextMessage("还在吗"));
        settings = Robolectric.buildActivity(ChatSetActivity.class,
                new Intent().putExtra("content", chatInfo("general10001", "小林"))).setup().get();
        // Clear, unlike delete, asks in a dialog first; only the dialog's confirm button finishes
        // the screen and empties the history.
        click(settings.findViewById(R.id.clearBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("确定要删除该会话的所有通话记录吗？"));
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(history("general10001").isEmpty());
    }

    @Test
    public void recordSearchOpensTheChatReadOnly() {
        // Another user's chat on this device stays out of the search.
        loggedIn("13700000606");
        // Sent while the other account was signed in; the search must leave it out.
        send(open("general10001", "小林").get(), "西湖见");
        loggedIn("13700000605");
        profile("general10002", "阿青");
        // Sent while the user was away: it comes with the history as the chat opens.
        messages().deliverIncomingMessage("general10002", messages().createTextMessage("西湖的荷花开了"));
        ChatActivity chat = open("general10002", "阿青").get();
        send(chat, "明天去西湖吗");
        messages().deliverIncomingMessage("general10002", messages().createTextMessage("好，西湖边见"));
        // A custom message whose text matches is delivered too; the three expected hits show it is
        // left out of the results.
        messages().deliverIncomingMessage("general10002", ChatTest.custom("{\"custom_type\":\"9\",\"text\":\"西湖\"}"));
        chat.findViewById(R.id.tuikit_title_right_icon).performClick();
        Activity settings = Robolectric.buildActivity(ChatSetActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        click(settings.findViewById(R.id.chatRecordBtn));
        Activity screen = Robolectric.buildActivity(SearchChatRecordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        ((EditText) screen.findViewById(R.id.search_key)).setText("西湖");
        // Hits are listed oldest first, including the message that arrived before the chat opened.
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 3);
        // Who sent it, when it was sent, and the text.
        assertEquals("阿青|刚刚|西湖的荷花开了|", shownTexts(list.getChildAt(0)));
        assertEquals("用户0605|刚刚|明天去西湖吗|", shownTexts(list.getChildAt(1)));
        assertEquals("阿青|刚刚|好，西湖边见|", shownTexts(list.getChildAt(2)));

        click(list.getChildAt(2));
        // Tapping a hit sets CHAT_SETTYPE to 111, and the chat opened with it hides the input bar
        // and the settings icon.
        assertEquals(111, Constants.CHAT_SETTYPE);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("general10002", ((ChatInfo) started.getSerializableExtra("chatInfo")).getId());
        chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        assertEquals(View.GONE, chat.findViewById(R.id.tuikit_chat_input_layout).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tuikit_title_right_icon).getVisibility());

        // A message that reaches both open screens of the chat, and the history this second screen
        // loaded, are kept once.
        messages().deliverIncomingMessage("general10002", messages().createTextMessage("西湖的船"));
        ((EditText) screen.findViewById(R.id.search_key)).setText("西湖");
        // The new message makes four hits, not a duplicate, even though two chat screens for the
        // conversation are open.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.tuikit_input_text)).setText(text);
        // Types into the chat's input field and taps send, as the user would.
        chat.findViewById(R.id.tuikit_input_send_btn).performClick();
    }

    private static List<V2TIMConversation> conversations() {
        List<V2TIMConversation> out = new ArrayList<>();
        // Asks for up to 100 conversations from offset 0. The list is returned right after the
        // call, so it only holds what the callback delivered before then; an error fails the test.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                out.addAll(result.getConversationList());
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        return out;
    }

    private static List<V2TIMFriendInfo> friends() {
        List<V2TIMFriendInfo> out = new ArrayList<>();
        // Returns the friend list delivered by the callback before the call returns; an error
        // fails the test.
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> list) {
                out.addAll(list);
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        return out;
    }
}
