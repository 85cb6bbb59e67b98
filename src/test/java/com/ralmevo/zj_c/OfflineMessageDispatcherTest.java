/*
 * Tests push handling. The first test builds MainActivity with an Intent carrying an "ext" message
 * entity and checks that it starts ChatActivity with a ChatInfo for the sender. It also checks
 * that ChatActivity reads the same ext for its title. The second test feeds call-invitation ext
 * strings, built by call and quote, straight to OfflineMessageDispatcher, along with an entity of
 * too new a version and an empty ext.
 */
package com.ralmevo.zj_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.chat.OfflineMessageDispatcher;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.OfflineMessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A tapped push opens the main screen with its "ext": that opens the chat with the sender, anything it cannot open ends at the main screen. */
public class OfflineMessageDispatcherTest extends AppTest {

    @Test
    public void pushOfAMessageOpensTheChatWithItsSender() {
        // loggedIn clears the screens signIn started, so the next started screen read below is the
        // one the push leads to.
        loggedIn("13700000901");
        // Set true first so the assertion below shows that handling the push resets it.
        ConstantUtil.IS_AUTO = true;
        // Action 1 is a message, not a call (call uses 2); chatType 1 is a one-to-one chat.
        String ext = "{\"entity\":{\"version\":1,\"action\":1,\"chatType\":1,\"sender\":\"general10002\",\"sendTime\":1700000000}}";
        Intent push = new Intent().putExtra("ext", ext);
        Robolectric.buildActivity(MainActivity.class, push).setup();
        assertFalse(ConstantUtil.IS_AUTO);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo chat = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals("general10002", chat.getId());
        assertEquals(1, chat.getType());

        // The chat screen reads the same ext when the push opens it directly.
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, push).setup().get();
        assertEquals("general10002", ((TextView) screen.findViewById(R.id.tuikit_title_middle)).getText().toString());
    }

    @Test
    public void callsThatCannotBeAnsweredAndUnknownPushesEndAtTheMainScreen() {
        // sendTime in the ext is in seconds, hence the division of the millisecond clock.
        long now = System.currentTimeMillis() / 1000;
        // Sent 60 seconds ago but open for only 30, so the invitation has expired; redirect must
        // still return true, toast the timeout and start the main screen.
        String expired = call(now - 60, 30, "");
        assertTrue(OfflineMessageDispatcher.redirect(OfflineMessageDispatcher.parseOfflineMessage(push(expired))));
        assertEquals("本次通话已超时", toastText());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A live one-to-one invitation (sent now, open 30 seconds) also ends at the main screen.
        String oneToOne = call(now, 30, "");
        OfflineMessageDispatcher.redirect(OfflineMessageDispatcher.parseOfflineMessage(push(oneToOne)));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A live group invitation starts no screen at all.
        String group = call(now, 30, "group-1");
        OfflineMessageDispatcher.redirect(OfflineMessageDispatcher.parseOfflineMessage(push(group)));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // An entity of version 2 is refused: parsing gives null and toasts that the app's version
        // is too low.
        OfflineMessageBean newer = OfflineMessageDispatcher.parseOfflineMessage(
                push("{\"entity\":{\"version\":2,\"action\":1,\"sender\":\"general10002\"}}"));
        assertNull(newer);
        assertTrue(toastText(), toastText().contains("版本太低，不支持打开该离线消息"));
        // An empty ext also parses to null.
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(push("")));
    }

    /**
     * The same Intent shape as the push in the first test: only an "ext" extra.
     */
    private static Intent push(String ext) {
        return new Intent().putExtra("ext", ext);
    }

    /** The ext of a call invitation sent at sendTime that stays open for timeout seconds. */
    private static String call(long sendTime, int timeout, String groupId) {
        // The content is itself JSON, embedded in the entity as a string value. With an empty
        // group id, chatType becomes 1; otherwise it becomes 2.
        String content = "{\"timeout\":" + timeout + ",\"callId\":\"call-1\",\"groupId\":\"" + groupId
                + "\",\"invitedList\":[\"general10001\"]}";
        return "{\"entity\":{\"version\":1,\"action\":2,\"chatType\":" + (groupId.isEmpty() ? 1 : 2)
                + ",\"sender\":\"general10002\",\"sendTime\":" + sendTime + ",\"content\":" + quote(content) + "}}";
    }

    /**
     * Escapes only double quotes; the content from call holds no backslashes, so this yields a
     * valid JSON string.
     */
    private static String quote(String s) {
        return "\"" + s.replace("\"", "\\\"") + "\"";
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
