/*
 * Drives ChatActivity through Robolectric against the V2TIM message manager and checks three
 * things: what the message list shows, what the message manager stores, and which screens the chat
 * starts. Each test logs in and seeds messages or friends, then opens the chat with a ChatInfo
 * extra built by chatInfo. The history helper reads the stored conversation back newest first, so
 * a sent message can be checked apart from how it is drawn. The tests share static flags in
 * ConstantUtil and Constants, and setUp resets them before each test.
 */
package com.ralmevo.zj_c.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.home.shop_home.ShopHomeByUserIdActivity;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The chat screen on the IM stand-in: history, sending, receiving, and the card and shared-item messages. */
@Config(qualifiers = "w360dp-h1600dp")
public class ChatTest extends AppTest {

    /**
     * CHAT_SETTYPE and IS_AUTO are static, so a value left by an earlier test would otherwise
     * carry into the next chat opened. The shared-item test, for example, sets IS_AUTO to true.
     */
    @Before
    public void setUp() {
        Constants.CHAT_SETTYPE = 0;
        ConstantUtil.IS_AUTO = false;
    }

    @Test
    public void chatShowsTheHistorySendsAndReceives() {
        loggedIn("13700000501");
        String peer = "general10002";
        profile(peer, "阿青");
        messages().deliverIncomingMessage(peer, messages().createTextMessage("早上好"));
        // Clearing VIEW_STATUS before the chat opens means the waitFor below only ends once
        // VIEW_STATUS has been set true again during this chat's run.
        ConstantUtil.VIEW_STATUS = false;

        ChatActivity chat = open(peer, "阿青").get();
        // Two rows are expected for one stored message, and the incoming text is in row 1, not row
        // 0.
        RecyclerView list = rows(chat.findViewById(R.id.tuikit_chat_message_layout), 2);
        assertEquals("阿青", ((TextView) chat.findViewById(R.id.tuikit_title_middle)).getText().toString());
        assertTrue(shownTexts(list.getChildAt(1)).contains("早上好"));
        waitFor(() -> ConstantUtil.VIEW_STATUS);

        ((EditText) chat.findViewById(R.id.tuikit_input_text)).setText("你好");
        // Sending adds a third row and the next incoming message a fourth, in arrival order.
        chat.findViewById(R.id.tuikit_input_send_btn).performClick();
        rows(list, 3);
        messages().deliverIncomingMessage(peer, messages().createTextMessage("在吗"));
        rows(list, 4);
        assertTrue(shownTexts(list.getChildAt(3)).contains("在吗"));
        // history lists newest first, so the later incoming reply comes before the sent text,
        // which comes before the message seeded at the start.
        assertEquals("[在吗, 你好, 早上好]", history(peer).toString());

        // Row 1 holds the peer's message, so its left avatar is the peer's. The started intent
        // carries the id and chat name from the ChatInfo, with card_type 1.
        list.getChildAt(1).findViewById(R.id.tuikit_msg_left_avatar).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatUserHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(peer, started.getStringExtra("card_userId"));
        assertEquals("阿青", started.getStringExtra("card_nickName"));
        assertEquals(1, started.getIntExtra("card_type", 0));
    }

    @Test
    public void cardPickedInTheChatIsSentAndOpensItsUsersHome() {
        loggedIn("13700000502");
        // Befriending one user gives the address book exactly one row, which the later click
        // picks.
        befriend("general10003", "大海", null);
        ActivityController<ChatActivity> controller = open("general10002", "阿青");
        ChatActivity chat = controller.get();
        ViewGroup more = chat.findViewById(R.id.tuikit_input_more_panel);
        // The first entry of the input's more panel starts the address book, and its intent is
        // read from the application's queue of started activities.
        click(more.getChildAt(0));
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdrBookActivity.class.getName(), book.getComponent().getClassName());
        // Pausing and stopping the chat mirrors it going to the background while the book is on
        // top.
        controller.pause().stop();

        Activity adrBook = Robolectric.buildActivity(AdrBookActivity.class, book).setup().get();
        click(rows(adrBook.findViewById(R.id.recyclerView), 1).getChildAt(0));
        assertTrue(adrBook.isFinishing());
        // Picking the friend finishes the book, and the card only shows in the chat after it
        // restarts and resumes.
        controller.restart().resume();

        RecyclerView list = rows(chat.findViewById(R.id.tuikit_chat_message_layout), 2);
        // Index 0 is the newest and only stored message, the card's JSON, whose custom_type and
        // card_type are compared as strings.
        JsonObject sent = JsonParser.parseString(history("general10002").get(0)).getAsJsonObject();
        assertEquals("1", sent.get("custom_type").getAsString());
        assertEquals("general10003", sent.get("card_userId").getAsString());
        assertEquals("1", sent.get("card_type").getAsString());
        // The card's name comes out as the nickname the friend was added with.
        assertEquals("大海", ((TextView) list.getChildAt(1).findViewById(R.id.tuikit_card_name)).getText().toString());

        // Tapping the card bubble opens the home of the user on the card, not of the chat peer.
        bubble(list.getChildAt(1)).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatUserHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("general10003", started.getStringExtra("card_userId"));

        // Coming back to the chat sends nothing again.
        controller.pause().resume();
        assertEquals(1, history("general10002").size());
    }

    @Test
    public void sharedItemIsSentToTheFriendPickedForIt() {
        loggedIn("13700000503");
        befriend("general10004", "晴天", null);
        // What a share to an in-app friend sets (MyFragment, the order screens) before it opens the book.
        ConstantUtil.IS_INTENT = true;
        ConstantUtil.CUSTOM_TYPE = "3";
        ConstantUtil.ID = "60001";
        ConstantUtil.TEXT = "招牌烤鱼三人团";
        ConstantUtil.PRICE = "88.00";
        ConstantUtil.IMAGE_URL = "http://img.example/a60001.jpg";
        ConstantUtil.ACTIVITY_TYPE = 2;
        ConstantUtil.IS_AUTO = true;

        // Built without an intent, the book works only from the ConstantUtil flags set above.
        // Picking the friend starts the chat, and that intent is then used to build it.
        Activity adrBook = Robolectric.buildActivity(AdrBookActivity.class).setup().get();
        click(rows(adrBook.findViewById(R.id.recyclerView), 1).getChildAt(0));
        Intent intent = shadowOf(adrBook).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        // The item is sent on opening with no input from the test, so one sent message gives two
        // rows.
        RecyclerView list = rows(chat.findViewById(R.id.tuikit_chat_message_layout), 2);
        String row = shownTexts(list.getChildAt(1));
        assertTrue(row, row.contains("招牌烤鱼三人团") && row.contains("88.00"));
        // The card keeps its layout's width of 220dp, whatever the length of its name.
        View card = (View) list.getChildAt(1).findViewById(R.id.tuikit_goods_name).getParent().getParent();
        // The expected width is 220dp converted to pixels by the display density, within one
        // pixel. The 360dp-wide screen set in @Config is wider than the card.
        assertEquals(220 * chat.getResources().getDisplayMetrics().density, card.getWidth(), 1);
        // The stored JSON carries the values set above: CUSTOM_TYPE as a string, ID as
        // bargaining_goodsId and ACTIVITY_TYPE as a number.
        JsonObject sent = JsonParser.parseString(history("general10004").get(0)).getAsJsonObject();
        assertEquals("3", sent.get("custom_type").getAsString());
        assertEquals("60001", sent.get("bargaining_goodsId").getAsString());
        assertEquals(2, sent.get("activity_type").getAsInt());
    }

    @Test
    public void customMessagesAreDrawnByTheirKind() {
        loggedIn("13700000504");
        String shop = "shopkeeper20001";
        profile(shop, "西湖边小馆");
        // Four custom messages are delivered in this order: a goods recommendation, a card, an
        // unknown custom_type and a payload that is not JSON.
        messages().deliverIncomingMessage(shop, custom("{\"custom_type\":\"2\",\"recommend_goodsName\":\"双人午市套餐\",\"recommend_goodsPrice\":\"69.00\"}"));
        messages().deliverIncomingMessage(shop, custom("{\"custom_type\":\"1\",\"card_userId\":\"shopkeeper20002\",\"card_nickName\":\"青柠咖啡\",\"card_type\":\"2\"}"));
        messages().deliverIncomingMessage(shop, custom("{\"custom_type\":\"9\"}"));
        messages().deliverIncomingMessage(shop, custom("not json"));

        ChatActivity chat = open(shop, null).get();
        // Five rows for four messages, so each message's row index is one past its delivery
        // position.
        RecyclerView list = rows(chat.findViewById(R.id.tuikit_chat_message_layout), 5);
        String goods = shownTexts(list.getChildAt(1));
        assertTrue(goods, goods.contains("双人午市套餐") && goods.contains("69.00"));
        assertTrue(shownTexts(list.getChildAt(2)).contains("青柠咖啡"));
        // An unrecognised custom_type draws the unsupported-message text, while an unparseable
        // payload draws the generic custom-message text.
        assertTrue(shownTexts(list.getChildAt(3)).contains("[暂不支持的消息]"));
        assertTrue(shownTexts(list.getChildAt(4)).contains("[自定义消息]"));
        // With a null chat name, the title falls back to the peer id.
        assertEquals(shop, ((TextView) chat.findViewById(R.id.tuikit_title_middle)).getText().toString());

        // A shop's card opens the shop by its user id; a shop's avatar opens the shop too.
        bubble(list.getChildAt(2)).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopHomeByUserIdActivity.class.getName(), started.getComponent().getClassName());
        // The card's user id loses its letter prefix, so "shopkeeper20002" gives "20002". The
        // avatar on the shop's own row likewise gives "20001", together with the profile name.
        assertEquals("20002", started.getStringExtra("userId"));
        list.getChildAt(1).findViewById(R.id.tuikit_msg_left_avatar).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopHomeByUserIdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("20001", started.getStringExtra("userId"));
        assertEquals("西湖边小馆", started.getStringExtra("name"));
    }

    @Test
    public void chatWithoutImLoginOrChatGoesToThePasswordLogin() {
        // After logging out of IM, the chat redirects to password login when it is created and
        // passes its ChatInfo on.
        V2TIMManager.getInstance().logout(NO_CALLBACK);
        ChatInfo info = chatInfo("general10002", "阿青");
        // Only create() is run, and the chat is already finishing after it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatInfo", info)).create().get();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LoginByPswActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("general10002", ((ChatInfo) started.getSerializableExtra("chatInfo")).getId());
        assertTrue(chat.isFinishing());

        loggedIn("13700000505");
        // Logged in but given no chatInfo extra, the chat also goes to login, this time with no
        // ChatInfo to pass on.
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("other", 1)).create().get();
        started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LoginByPswActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getSerializableExtra("chatInfo"));
        assertTrue(chat.isFinishing());
    }

    /** What a message row shows in its bubble. */
    static View bubble(View row) {
        // The first child of tuikit_msg_content is the bubble's content, which is the view the
        // card and goods clicks go through.
        return ((ViewGroup) row.findViewById(R.id.tuikit_msg_content)).getChildAt(0);
    }

    /**
     * Builds the ChatInfo extra the chat reads. Type is set to 1 for every caller, and the name
     * may be null.
     */
    public static ChatInfo chatInfo(String id, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId(id);
        info.setChatName(name);
        return info;
    }

    /**
     * setup() takes the chat through create, start and resume. The controller is returned so a
     * test can pause, stop and restart the same chat.
     */
    static ActivityController<ChatActivity> open(String id, String name) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatInfo", chatInfo(id, name))).setup();
    }

    static V2TIMMessageManager messages() {
        return V2TIMManager.getMessageManager();
    }

    static V2TIMMessage custom(String json) {
        // Custom messages carry the JSON as UTF-8 bytes, which history decodes back with the same
        // charset.
        return messages().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
    }

    /** The texts (or custom payloads) of the logged-in user's messages with peer, newest first. */
    static List<String> history(String peer) {
        List<String> out = new ArrayList<>();
        // Asks for up to 100 messages, passing no message to start after.
        messages().getC2CHistoryMessageList(peer, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                for (V2TIMMessage message : list) {
                    // A text message gives its text, and any other kind gives its custom data
                    // decoded as UTF-8.
                    out.add(message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? message.getTextElem().getText()
                            : new String(message.getCustomElem().getData(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onError(int code, String desc) {
                // An error fails the test at once instead of letting an empty list come back.
                throw new AssertionError(desc);
            }
        });
        // out is returned right after the call, so it only holds messages if onSuccess ran before
        // getC2CHistoryMessageList returned.
        return out;
    }
}
