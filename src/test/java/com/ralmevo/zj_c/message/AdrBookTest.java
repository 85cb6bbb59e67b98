/*
 * Opens AdrBookActivity over IM friends added with befriend and checks the rows, what a click
 * does, and the static flags that decide between opening a chat and handing back a card. With
 * ConstantUtil.IS_INTENT true a click starts ChatActivity; with it false the click fills the CARD_
 * statics and closes the book. The expected row strings join each shown text followed by "|".
 */
package com.ralmevo.zj_c.message;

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
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The address book: the IM friends, to chat with or to send as a card. */
public class AdrBookTest extends AppTest {

    @Test
    public void friendOpensTheChatWithThem() {
        loggedIn("13700000301");
        // A new account's IM name is the nickname the server gave it.
        long friendId = account("13700000303").optLong("userId");
        befriend("general" + friendId, null, null);
        // This friend gets a remark, and its row shows the remark with a shop suffix instead of a
        // nickname; it is listed first.
        befriend("shopkeeper20001", "西湖边小馆", "常去的馆子");
        ConstantUtil.IS_INTENT = true;
        // CHAT_SETTYPE starts non-zero so the check below shows that opening a chat from the book
        // resets it to 0.
        Constants.CHAT_SETTYPE = 111;

        Activity book = Robolectric.buildActivity(AdrBookActivity.class).setup().get();
        RecyclerView list = rows(book.findViewById(R.id.recyclerView), 2);
        assertEquals("常去的馆子 (商家)|", shownTexts(list.getChildAt(0)));
        assertEquals("用户0303|", shownTexts(list.getChildAt(1)));

        click(list.getChildAt(1));
        Intent started = shadowOf(book).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo chat = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals("general" + friendId, chat.getId());
        assertEquals("用户0303", chat.getChatName());
        assertEquals(0, Constants.CHAT_SETTYPE);

        // The friend renames themselves: the book shows the new name next time.
        synchronized (BACKEND.store()) {
            BACKEND.store().user(friendId).addProperty("nikename", "阿福");
        }
        // A fresh book shows the new nickname, so names are read each time the book opens; the
        // renamed friend now comes first of the two rows.
        book = Robolectric.buildActivity(AdrBookActivity.class).setup().get();
        assertEquals("阿福|", shownTexts(rows(book.findViewById(R.id.recyclerView), 2).getChildAt(0)));
    }

    @Test
    public void friendWithCustomInfoButNoRoleIsListed() {
        String me = "general" + loggedIn("13700000304").optString("userId");
        // The friend's own client sets a custom field other than "Role".
        V2TIMManager.getInstance().login("general10002", "", NO_CALLBACK);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname("阿青");
        HashMap<String, byte[]> custom = new HashMap<>();
        // The only custom key is "Level", so listing the friend must not depend on a "Role" entry.
        custom.put("Level", "1".getBytes());
        info.setCustomInfo(custom);
        V2TIMManager.getInstance().setSelfInfo(info, NO_CALLBACK);
        V2TIMManager.getInstance().login(me, "", NO_CALLBACK);
        befriend("general10002", null, null);

        Activity book = Robolectric.buildActivity(AdrBookActivity.class).setup().get();
        assertEquals("阿青|", shownTexts(rows(book.findViewById(R.id.recyclerView), 1).getChildAt(0)));
    }

    @Test
    public void friendPickedAsACardIsHandedBackAndTheBookCloses() {
        loggedIn("13700000302");
        befriend("shopkeeper20002", null, null);
        // IS_INTENT false turns a click into a card pick; IS_AUTO starts false so its change to
        // true can be seen.
        ConstantUtil.IS_INTENT = false;
        ConstantUtil.IS_AUTO = false;

        Activity book = Robolectric.buildActivity(AdrBookActivity.class).setup().get();
        click(rows(book.findViewById(R.id.recyclerView), 1).getChildAt(0));
        // The pick is handed back through the ConstantUtil statics, so they are read after the
        // book finishes.
        assertTrue(book.isFinishing());
        assertTrue(ConstantUtil.IS_AUTO);
        assertEquals("1", ConstantUtil.CUSTOM_TYPE);
        assertEquals("shopkeeper20002", ConstantUtil.CARD_USERID);
        assertEquals("青柠咖啡", ConstantUtil.CARD_NICKNAME);
        // The shop's name and logo, as the server imported them into the IM service.
        assertEquals(ConstNetAPI.IP + "/files/s30002.jpg", ConstantUtil.CARD_HEADIMG);
        assertEquals("2", ConstantUtil.CARD_TYPE);
    }
}
