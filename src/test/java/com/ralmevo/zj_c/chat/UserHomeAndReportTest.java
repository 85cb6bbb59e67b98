/*
 * Opens ChatUserHomeActivity with the extras a chat passes for an avatar, then checks its mood
 * list, the add-friend button and the screens it starts. It also walks the two-level report
 * category screens down to ReportSubmitActivity. Which categories are listed, and the extras the
 * form receives, depend on the fromType given to the first report screen.
 */
package com.ralmevo.zj_c.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.chat.report_chat.ChatReport2Activity;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.message.friend_add.FriendAddApplyActivity;
import com.ralmevo.zj_c.my.report.ReportSubmitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's home page (moods, adding them as a friend, reporting them) and the report category screens. */
public class UserHomeAndReportTest extends AppTest {

    @Test
    public void userHomeShowsTheirMoodsAndOffersToAddThem() {
        loggedIn("13700000701");
        Activity home = userHome("general10001", "小林");
        // One row, holding the user's mood text.
        RecyclerView moods = rows(home.findViewById(R.id.chat_user_home_recycler), 1);
        assertTrue(shownTexts(moods.getChildAt(0)).contains("周末做了一个蛋糕"));
        assertTrue(shownTexts(home.findViewById(R.id.chat_user_home_nickName)).contains("小林"));
        View add = home.findViewById(R.id.chat_user_home_addFriend);
        // The add-friend button shows because the logged-in user is neither this user nor their
        // friend. The next test covers both hidden cases.
        assertEquals(View.VISIBLE, add.getVisibility());

        click(add);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendAddApplyActivity.class.getName(), started.getComponent().getClassName());
        // The apply screen gets the IM id as given, prefix included.
        assertEquals("general10001", started.getStringExtra("id"));

        click(home.findViewById(R.id.title_right_textview));
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatReport1Activity.class.getName(), started.getComponent().getClassName());
        // Reporting from a user home passes fromType "2", the value the last test uses to list the
        // content categories.
        assertEquals("2", started.getStringExtra("fromType"));
    }

    @Test
    public void addFriendIsHiddenForAFriendAndForOneself() {
        // The user's own IM id is "general" followed by the userId returned by login.
        String me = "general" + loggedIn("13700000702").optString("userId");
        befriend("general10003", "大海", null);
        assertEquals(View.GONE, userHome("general10003", "大海").findViewById(R.id.chat_user_home_addFriend).getVisibility());
        assertEquals(View.GONE, userHome(me, "我").findViewById(R.id.chat_user_home_addFriend).getVisibility());
    }

    @Test
    public void chatReportListsTheChatCategoriesDownToTheForm() {
        loggedIn("13700000703");
        // fromType "4" lists the chat categories. Each row here reads as its one text followed by
        // a bar.
        Activity first = Robolectric.buildActivity(ChatReport1Activity.class, new Intent().putExtra("fromType", "4")).setup().get();
        RecyclerView list = rows(first.findViewById(R.id.recyclerView), 2);
        assertEquals("骚扰行为|", shownTexts(list.getChildAt(0)));
        assertEquals("欺诈骗钱|", shownTexts(list.getChildAt(1)));

        // The second category opens the form straight away, passing its subId, the fromType as
        // subType, and its name.
        list.getChildAt(1).performClick();
        Intent form = shadowOf(first).getNextStartedActivity();
        assertEquals(ReportSubmitActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("4", form.getStringExtra("subId"));
        assertEquals("4", form.getStringExtra("subType"));
        assertEquals("欺诈骗钱", form.getStringExtra("typeName"));

        // The first category opens the second screen instead. A child picked there passes its own
        // subId but keeps subType "4".
        list.getChildAt(0).performClick();
        Intent second = shadowOf(first).getNextStartedActivity();
        assertEquals(ChatReport2Activity.class.getName(), second.getComponent().getClassName());
        Activity children = Robolectric.buildActivity(ChatReport2Activity.class, second).setup().get();
        list = rows(children.findViewById(R.id.recyclerView), 2);
        assertEquals("频繁骚扰|", shownTexts(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        form = shadowOf(children).getNextStartedActivity();
        assertEquals("32", form.getStringExtra("subId"));
        assertEquals("4", form.getStringExtra("subType"));
        assertEquals("频繁骚扰", form.getStringExtra("typeName"));
    }

    @Test
    public void reportFromAUserOrContentListsTheContentCategories() {
        loggedIn("13700000704");
        // The same first screen given fromType "2" lists the content categories instead of the
        // chat ones.
        Activity first = Robolectric.buildActivity(ChatReport1Activity.class, new Intent().putExtra("fromType", "2")).setup().get();
        RecyclerView list = rows(first.findViewById(R.id.recyclerView), 2);
        assertEquals("内容违规|", shownTexts(list.getChildAt(0)));
        assertEquals("侵犯权益|", shownTexts(list.getChildAt(1)));
    }

    /** The user home as the chat opens it for a user's avatar. */
    private static Activity userHome(String imId, String nickname) {
        // card_type 1 matches what the chat passes for a peer's avatar, and the head image URL is
        // built from the id.
        return Robolectric.buildActivity(ChatUserHomeActivity.class, new Intent()
                .putExtra("card_headImg", "http://img.example/" + imId + ".jpg")
                .putExtra("card_nickName", nickname)
                .putExtra("card_userId", imId)
                .putExtra("card_type", 1)).setup().get();
    }
}
