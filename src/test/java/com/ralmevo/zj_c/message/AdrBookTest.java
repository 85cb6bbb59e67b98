package com.ralmevo.zj_c.message;

import static com.ralmevo.zj_c.message.MessageTabTest.NO_CALLBACK;
import static com.ralmevo.zj_c.message.MessageTabTest.rows;
import static com.ralmevo.zj_c.message.MessageTabTest.signInUser;
import static com.ralmevo.zj_c.message.MessageTabTest.tap;
import static com.ralmevo.zj_c.message.MessageTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The address book: the IM friends, to chat with or to send as a card. */
public class AdrBookTest extends AppTest {

    @Before
    public void setUp() {
        MessageTabTest.freshProcess();
    }

    @Test
    public void friendOpensTheChatWithThem() {
        String me = "general" + signInUser("13700000301").optString("userId");
        befriend(me, "general10002", "阿青", null);
        befriend(me, "shopkeeper20001", "西湖边小馆", "常去的馆子");
        ConstantUtil.IS_INTENT = true;
        Constants.CHAT_SETTYPE = 111;

        Activity book = Robolectric.buildActivity(AdrBookActivity.class).setup().get();
        RecyclerView list = rows(book.findViewById(R.id.recyclerView), 2);
        assertEquals("阿青\n", texts(list.getChildAt(0)));
        assertEquals("常去的馆子 (商家)\n", texts(list.getChildAt(1)));

        tap(list.getChildAt(0));
        Intent started = shadowOf(book).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo chat = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals("general10002", chat.getId());
        assertEquals("阿青", chat.getChatName());
        assertEquals(0, Constants.CHAT_SETTYPE);
    }

    @Test
    public void friendPickedAsACardIsHandedBackAndTheBookCloses() {
        String me = "general" + signInUser("13700000302").optString("userId");
        befriend(me, "shopkeeper20002", "青柠咖啡", null);
        ConstantUtil.IS_INTENT = false;
        ConstantUtil.IS_AUTO = false;

        Activity book = Robolectric.buildActivity(AdrBookActivity.class).setup().get();
        tap(rows(book.findViewById(R.id.recyclerView), 1).getChildAt(0));
        assertTrue(book.isFinishing());
        assertTrue(ConstantUtil.IS_AUTO);
        assertEquals("1", ConstantUtil.CUSTOM_TYPE);
        assertEquals("shopkeeper20002", ConstantUtil.CARD_USERID);
        assertEquals("青柠咖啡", ConstantUtil.CARD_NICKNAME);
        assertEquals("http://img.example/shopkeeper20002.jpg", ConstantUtil.CARD_HEADIMG);
        assertEquals("2", ConstantUtil.CARD_TYPE);
    }

    /**
     * Gives friend an IM profile (as their own client would) and makes them a friend of me, who
     * is logged in again afterwards; remark, when given, is my remark for them.
     */
    public static void befriend(String me, String friend, String nickname, String remark) {
        V2TIMManager.getInstance().login(friend, "", NO_CALLBACK);
        V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        profile.setNickname(nickname);
        profile.setFaceUrl("http://img.example/" + friend + ".jpg");
        V2TIMManager.getInstance().setSelfInfo(profile, NO_CALLBACK);
        V2TIMManager.getInstance().login(me, "", NO_CALLBACK);
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(friend), MessageTabTest.noResult());
        if (remark != null) {
            V2TIMFriendInfo info = new V2TIMFriendInfo();
            info.setUserID(friend);
            info.setFriendRemark(remark);
            V2TIMManager.getFriendshipManager().setFriendInfo(info, NO_CALLBACK);
        }
    }
}
