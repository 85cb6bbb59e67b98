/*
 * Checks the privacy switches and the black list, whose entries live in two places: the backend's
 * "blacks" table and the IM SDK's black list. block adds an entry to both, blacks reads one user's
 * backend rows, and imBlackList reads the IM side. Removing an entry from ControlBlacklistActivity
 * must change both sides. When IM refuses, the backend row is deleted and then added back under a
 * new id.
 */
package com.ralmevo.zj_c.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.ielse.view.SwitchView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.privacy.ControlBlacklistActivity;
import com.ralmevo.zj_c.my.privacy.PrivacyActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Privacy switches and the black list. */
public class PrivacyTest extends MyBase {

    @Test
    public void privacySwitchTurnsPhoneSearchOff() {
        JSONObject user = signIn("13700000401");
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        SwitchView phoneSearch = privacy.findViewById(R.id.isPhoneSearch);
        assertTrue(phoneSearch.isOpened());

        // Phone search starts on; turning it off must change only isPhoneSearch, leaving username
        // search and isHome at 1.
        phoneSearch.performClick();
        // The global ConstantUtil.IS_PHONE_SEARCH changes asynchronously, so it serves as the wait
        // condition.
        waitFor(() -> ConstantUtil.IS_PHONE_SEARCH == 0);
        assertFalse(phoneSearch.isOpened());
        assertTrue(((SwitchView) privacy.findViewById(R.id.isUsernameSearch)).isOpened());
        JsonObject stored = stored(user);
        assertEquals(0, stored.get("isPhoneSearch").getAsInt());
        assertEquals(1, stored.get("isUsernameSearch").getAsInt());
        assertEquals(1, stored.get("isHome").getAsInt());
    }

    @Test
    public void blacklistRemovesAFriendHereAndInIm() throws Exception {
        JSONObject user = signIn("13700000402");
        block();
        ControlBlacklistActivity black = Robolectric.buildActivity(ControlBlacklistActivity.class).setup().get();
        RecyclerView friends = friendList(black);
        waitFor(() -> friends.getChildCount() == 1);
        assertEquals("晴天", ((TextView) friends.getChildAt(0).findViewById(R.id.userName)).getText().toString());

        // Removal goes through both sides: the backend row must be gone, and IM must no longer
        // list general10004.
        friends.getChildAt(0).findViewById(R.id.resetBtn).performClick();
        waitFor(() -> friends.getAdapter().getItemCount() == 0);
        assertTrue(blacks(user).isEmpty());
        assertFalse(imBlackList().contains("general10004"));
    }

    @Test
    public void blacklistKeepsTheEntryWhenImRefuses() throws Exception {
        JSONObject user = signIn("13700000403");
        block();
        ControlBlacklistActivity black = Robolectric.buildActivity(ControlBlacklistActivity.class).setup().get();
        RecyclerView friends = friendList(black);
        waitFor(() -> friends.getChildCount() == 1);

        // Keeps the row id, so the re-added row below can be told apart from the original by its
        // new id.
        long blocked = blacks(user).get(0).get("id").getAsLong();
        // Logging out of IM before the click makes the IM removal fail; both callbacks are empty
        // because only that failure matters.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        friends.getChildAt(0).findViewById(R.id.resetBtn).performClick();
        // Deleted on the backend, then added again as a new row.
        waitFor(() -> blacks(user).size() == 1 && blacks(user).get(0).get("id").getAsLong() != blocked);
        // The screen still lists one entry after the failed removal.
        assertEquals(1, friends.getAdapter().getItemCount());
        assertEquals("晴天", blacks(user).get(0).get("name").getAsString());
    }

    @Test
    public void aRecreatedBlacklistStillListsTheBlockedFriend() throws Exception {
        signIn("13700000404");
        block();
        // Setup, settle, then recreate: the rebuilt activity must load the list again rather than
        // rely on the first instance's views.
        ActivityController<ControlBlacklistActivity> controller = Robolectric.buildActivity(ControlBlacklistActivity.class).setup();
        settle();
        RecyclerView friends = friendList(controller.recreate().get());
        waitFor(() -> friends.getChildCount() == 1);
        assertEquals("晴天", ((TextView) friends.getChildAt(0).findViewById(R.id.userName)).getText().toString());
    }

    /** Blocks the seed's user 10004 as ChatSetActivity does: on the backend, then in IM. */
    private static void block() throws Exception {
        // Backend user 10004 appears in IM as "general10004"; both ids must name the same user for
        // the removal checks to line up.
        request("/general/personal/addBlack", new JSONObject().put("blackSub", 10004).put("blackType", 0)
                .put("logo", "").put("name", "晴天").toString());
        V2TIMManager.getFriendshipManager().addToBlackList(Collections.singletonList("general10004"),
                new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendOperationResult> results) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(desc);
                    }
                });
    }

    private static RecyclerView friendList(ControlBlacklistActivity black) {
        // The friend list is taken from the first fragment the activity holds.
        Fragment friends = black.getSupportFragmentManager().getFragments().get(0);
        return friends.getView().findViewById(R.id.recyclerView);
    }

    private static List<JsonObject> blacks(JSONObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : BACKEND.store().table("blacks")) {
            // Keeps only this user's rows, so entries from other tests in the shared table are
            // ignored.
            if (b.get("userId").getAsLong() == user.optLong("userId")) {
                rows.add(b);
            }
        }
        return rows;
    }

    private static List<String> imBlackList() {
        List<String> ids = new ArrayList<>();
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> list) {
                for (V2TIMFriendInfo info : list) {
                    ids.add(info.getUserID());
                }
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        // Returns whatever the callback added by the time getBlackList returns; if the callback
        // answered later, the list would still be empty.
        return ids;
    }
}
