/*
 * Exercises the friend search in FriendAddActivity and requests sent from FriendAddApplyActivity
 * through the IM friendship manager. A search hit decides the next step: for a stranger the add
 * button starts the request screen with their IM ID, and for an existing friend it shows a dialog
 * whose confirm opens the chat. friendsOfLoggedInUser reads back the IM friend list, and switching
 * the IM login checks the other side of a friendship.
 */
package com.ralmevo.zj_c.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.message.friend_add.FriendAddActivity;
import com.ralmevo.zj_c.message.friend_add.FriendAddApplyActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Adding a friend: the search by phone or user name, and the friend request through the IM service. */
public class FriendsTest extends AppTest {

    @Test
    public void searchFindsAUserByPhoneAndOpensTheRequest() throws Exception {
        loggedIn("13700000201");
        Activity screen = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        EditText key = screen.findViewById(R.id.seachKey);
        key.setText("13800000003");
        // The keyboard's action key, as the field declares it.
        Thread.sleep(ConstantUtil.ONCLICK_MIN_TIME);
        // Masking getImeOptions with IME_MASK_ACTION gives the action ID the field declares, the
        // same code a keyboard's action key would pass.
        key.onEditorAction(key.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 1);
        assertTrue(shownTexts(list.getChildAt(0)).contains("大海"));

        click(list.getChildAt(0).findViewById(R.id.addBtn));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendAddApplyActivity.class.getName(), started.getComponent().getClassName());
        // The request screen receives the IM ID, "general" plus the user ID, not the phone that
        // was typed.
        assertEquals("general10003", started.getStringExtra("id"));
    }

    @Test
    public void searchForAFriendOffersTheChatAndAnEmptySearchIsRefused() {
        loggedIn("13800000001");
        Activity screen = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        // With the field empty the search button only toasts and lists nothing.
        click(screen.findViewById(R.id.tv_friend_add));
        assertEquals("请先输入搜索内容", toastText());

        ((EditText) screen.findViewById(R.id.seachKey)).setText("aqing");
        click(screen.findViewById(R.id.tv_friend_add));
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 1);
        click(list.getChildAt(0).findViewById(R.id.addBtn));
        // For someone who is already a friend, the add button starts nothing and shows a dialog
        // instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("对方和您已经是好友了，确认进入会话吗?"));

        dialog.findViewById(R.id.confirm).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo chat = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals("general10002", chat.getId());
        assertEquals("阿青", chat.getChatName());
        // The chat opens as type 1 with the friend's IM ID and nickname.
        assertEquals(1, chat.getType());
    }

    @Test
    public void requestMakesBothUsersFriends() {
        String me = "general" + loggedIn("13700000202").optString("userId");
        Activity screen = Robolectric.buildActivity(FriendAddApplyActivity.class,
                new Intent().putExtra("id", "general10003")).setup().get();
        ((EditText) screen.findViewById(R.id.desc)).setText("你好，我是邻居");
        click(screen.findViewById(R.id.subBtn));
        assertEquals("成功", toastText());
        assertTrue(screen.isFinishing());
        // No accept step is involved: right after submitting, the requester's list holds only the
        // target.
        assertEquals(Collections.singletonList("general10003"), friendsOfLoggedInUser());

        // Logging the IM in as the target shows the friendship on their side as well.
        V2TIMManager.getInstance().login("general10003", "", NO_CALLBACK);
        assertTrue(friendsOfLoggedInUser().contains(me));
    }

    @Test
    public void refusedRequestsAreToldByTheirCode() {
        loggedIn("13700000203");
        Activity screen = Robolectric.buildActivity(FriendAddApplyActivity.class,
                new Intent().putExtra("id", "general10004")).setup().get();
        click(screen.findViewById(R.id.subBtn));
        assertEquals("成功", toastText());

        screen = Robolectric.buildActivity(FriendAddApplyActivity.class, new Intent().putExtra("id", "general10004")).setup().get();
        // A second request to the same user is refused, and the toast text is chosen from the
        // refusal's code.
        click(screen.findViewById(R.id.subBtn));
        assertEquals("对方已是您的好友", toastText());

        // Blacklisting general10001 from the logged-in account makes the request to them fail; the
        // screen still finishes and no friendship is added.
        V2TIMManager.getFriendshipManager().addToBlackList(Collections.singletonList("general10001"), noResult());
        screen = Robolectric.buildActivity(FriendAddApplyActivity.class, new Intent().putExtra("id", "general10001")).setup().get();
        click(screen.findViewById(R.id.subBtn));
        assertEquals("被加好友在自己的黑名单中", toastText());
        assertTrue(screen.isFinishing());
        assertFalse(friendsOfLoggedInUser().contains("general10001"));
    }

    /**
     * Collects the IM friend IDs of whoever the IM is logged in as. It returns straight after
     * getFriendList, so the list is filled only if the callback runs before that call returns;
     * onError throws so a failed read fails the test.
     */
    private static List<String> friendsOfLoggedInUser() {
        List<String> ids = new ArrayList<>();
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                for (V2TIMFriendInfo friend : friends) {
                    ids.add(friend.getUserID());
                }
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        return ids;
    }
}
