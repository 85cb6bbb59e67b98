/*
 * Tests ChanelEditActivity, which shows a chosen grid, a grid of stock tags not chosen, and a grid
 * of the user's place tags from the backend. When editing ends it writes the picked tags to the
 * local HomeTagsController table. Tests seed a place tag with placeTag or a saved row directly,
 * then open the activity through open. control_tag toggles edit mode and tapRow taps grid rows.
 * Each test then compares grid texts and the saved rows.
 */
package com.ralmevo.zj_c.home.chanel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** ChanelEditActivity: the home channels picked from the stock tags and the user's place tags. */
public class ChannelEditTest extends HomeFixture {
    /**
     * Set by open; grid reads its views, so open must run first.
     */
    private ChanelEditActivity edit;

    /** A place tag of the user's on the server, as MapTagsActivity saves one. */
    private static long placeTag(long user, String name) {
        // The store is shared with the backend's request handling, so the row is added while
        // holding its lock.
        synchronized (BACKEND.store()) {
            // The id is derived from the user id, so each user's place tag id differs; a user id
            // of 5 gives 4100005.
            long id = 4100000 + user;
            JsonObject tag = new JsonObject();
            tag.addProperty("id", id);
            tag.addProperty("userId", user);
            tag.addProperty("name", name);
            tag.addProperty("address", "杭州市西湖区文三路");
            tag.addProperty("latitude", "30.2800");
            tag.addProperty("longitude", "120.1400");
            tag.addProperty("type", 1);
            BACKEND.store().table("userTags").add(tag);
            return id;
        }
    }

    private static List<HomeTagsData> saved() {
        return HomeTagsController.getInstance(RuntimeEnvironment.getApplication()).searchAll();
    }

    /**
     * The visible tag_text labels inside one grid, in layout order.
     */
    private List<String> grid(int id) {
        return texts(edit.findViewById(id), R.id.tag_text);
    }

    private void open(Intent intent) {
        edit = Robolectric.buildActivity(ChanelEditActivity.class, intent).setup().get();
        // Waiting until the unchosen grid has a tag means the stock tags have arrived from the
        // backend.
        waitFor(() -> grid(R.id.noHaveTags).size() > 0);
    }

    @Test
    public void pickedTagsBecomeTheSavedChannels() {
        long user = loggedIn("13700001421").optLong("userId");
        long place = placeTag(user, "公司楼下");
        // Gives MainActivity the location and city fields it would hold after a fix, before it
        // starts.
        located();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.iv_operation));
        Intent opened = started(main);
        assertEquals(ChanelEditActivity.class.getName(), opened.getComponent().getClassName());
        open(opened);
        // The three fixed tabs head the chosen grid but are not among the saved rows checked
        // below.
        assertEquals(asList("推荐", "关注", "附近"), grid(R.id.havedTags));
        assertEquals(asList("美食", "运动", "休闲"), grid(R.id.noHaveTags));
        assertEquals(asList("公司楼下"), grid(R.id.customTags));

        // control_tag enters edit mode. Tapping a tag in the unchosen or custom grid then moves it
        // to the end of the chosen grid.
        click(edit.findViewById(R.id.control_tag));
        tapRow(edit.findViewById(R.id.noHaveTags), "运动");
        tapRow(edit.findViewById(R.id.customTags), "公司楼下");
        assertEquals(asList("推荐", "关注", "附近", "运动", "公司楼下"), grid(R.id.havedTags));
        assertEquals(asList("美食", "休闲"), grid(R.id.noHaveTags));
        // Pressing control_tag again ends editing and saves only the added tags, in order. The
        // stock tag gets type "4" and its tag id. The place tag gets type "5", the server id from
        // placeTag and its coordinates.
        click(edit.findViewById(R.id.control_tag));

        List<HomeTagsData> tags = saved();
        assertEquals(2, tags.size());
        assertEquals("运动", tags.get(0).getName());
        assertEquals("4", tags.get(0).getType());
        assertEquals(2, tags.get(0).getTagId());
        assertEquals("公司楼下", tags.get(1).getName());
        assertEquals("5", tags.get(1).getType());
        assertEquals(place, tags.get(1).getTagId());
        assertEquals("30.2800", tags.get(1).getLatitude());
        assertEquals("120.1400", tags.get(1).getLongitude());
    }

    @Test
    public void aRemovedChannelGoesBackToItsPool() {
        long user = loggedIn("13700001422").optLong("userId");
        HomeTagsController.getInstance(RuntimeEnvironment.getApplication())
                .insert(new HomeTagsData(0L, "general" + user, 1, "美食", "", "", "4"));
        open(new Intent(RuntimeEnvironment.getApplication(), ChanelEditActivity.class));
        assertEquals(asList("推荐", "关注", "附近", "美食"), grid(R.id.havedTags));
        assertEquals(asList("运动", "休闲"), grid(R.id.noHaveTags));

        click(edit.findViewById(R.id.control_tag));
        // In edit mode, tapping 推荐 leaves it chosen, while 美食 goes back to the end of the unchosen
        // grid.
        tapRow(edit.findViewById(R.id.havedTags), "推荐");
        tapRow(edit.findViewById(R.id.havedTags), "美食");
        assertEquals(asList("推荐", "关注", "附近"), grid(R.id.havedTags));
        assertEquals(asList("运动", "休闲", "美食"), grid(R.id.noHaveTags));
        click(edit.findViewById(R.id.control_tag));
        // With no added tag left, the saved table ends up empty.
        assertEquals(new ArrayList<HomeTagsData>(), saved());
    }

    @Test
    public void managingPlaceTagsMidEditAsksWhetherToSaveFirst() {
        long user = loggedIn("13700001423").optLong("userId");
        placeTag(user, "学校门口");
        open(new Intent(RuntimeEnvironment.getApplication(), ChanelEditActivity.class));
        click(edit.findViewById(R.id.control_tag));
        tapRow(edit.findViewById(R.id.noHaveTags), "休闲");
        // Opening tag management mid-edit shows a dialog. Cancel opens TagListActivity without
        // saving anything and passes the place tags as the jsonData extra.
        click(edit.findViewById(R.id.managerBtn));
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.findViewById(R.id.cancel));
        Intent list = started(edit);
        assertEquals(TagListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(true, list.getStringExtra("jsonData").contains("学校门口"));
        assertEquals(0, saved().size());

        // This time confirm saves the pending 休闲 before TagListActivity opens.
        click(edit.findViewById(R.id.managerBtn));
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.confirm);
        click(confirm);
        assertEquals(TagListActivity.class.getName(), started(edit).getComponent().getClassName());
        assertEquals("休闲", saved().get(0).getName());
    }
}
