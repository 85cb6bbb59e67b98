/*
 * Tests TagListActivity's rename and delete flows on place tags seeded straight into the store's
 * "userTags" table. open() builds the activity with an empty "jsonData" array and waits for two
 * rows, so each test seeds exactly two tags for the logged-in user before calling it. A change is
 * checked in the list rows, in the store's JsonObject rows under the store lock, and for a rename
 * also in the HomeTagsController channel rows.
 */
package com.ralmevo.zj_c.home.chanel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** TagListActivity: the user's place tags, renamed and deleted through each row's swipe menu. */
public class TagListTest extends HomeFixture {
    /**
     * Set by open() and read by names(); null until open() has run.
     */
    private TagListActivity list;

    /**
     * Adds a type 1 tag with a fixed address and coordinates under the store lock and returns the
     * very object added, so a test can later read the changes the backend makes to that row.
     */
    private static JsonObject placeTag(long id, long user, String name) {
        synchronized (BACKEND.store()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", id);
            tag.addProperty("userId", user);
            tag.addProperty("name", name);
            tag.addProperty("address", "杭州市上城区湖滨路28号");
            tag.addProperty("latitude", "30.2641");
            tag.addProperty("longitude", "120.1701");
            tag.addProperty("type", 1);
            BACKEND.store().table("userTags").add(tag);
            return tag;
        }
    }

    /**
     * The names are the adrName texts of the list's rows, in the order shown.
     */
    private List<String> names() {
        return texts(list.findViewById(R.id.recyclerView), R.id.adrName);
    }

    private void open() {
        list = Robolectric.buildActivity(TagListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("jsonData", "[]")).setup().get();
        // The wait counts on the two tags seeded before open().
        waitFor(() -> names().size() == 2);
    }

    @Test
    public void renamingATagRenamesItsChannelToo() {
        long user = loggedIn("13700001431").optLong("userId");
        JsonObject lake = placeTag(4200001, user, "湖边");
        placeTag(4200002, user, "公司");
        // A channel row with the same id 4200001 and name, of type "5", ties the first tag to a
        // channel that the rename has to update.
        HomeTagsController.getInstance(RuntimeEnvironment.getApplication())
                .insert(new HomeTagsData(0L, "general" + user, 4200001, "湖边", "30.2641", "120.1701", "5"));
        open();
        assertEquals(asList("湖边", "公司"), names());

        // 编辑 in the row's swipe menu opens the name dialog; saving it empty toasts and keeps the
        // dialog open.
        tapText(list.findViewById(R.id.recyclerView), "编辑");
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.saveBtn));
        assertEquals("请输入标签名称", toastText());
        ((EditText) dialog.findViewById(R.id.edit_tag)).setText("西湖边");
        click(dialog.findViewById(R.id.saveBtn));
        waitFor(() -> !dialog.isShowing());
        assertEquals(asList("西湖边", "公司"), names());
        // Reading the returned object shows the backend renamed the row in place and left its
        // address as it was.
        synchronized (BACKEND.store()) {
            assertEquals("西湖边", lake.get("name").getAsString());
            assertEquals("杭州市上城区湖滨路28号", lake.get("address").getAsString());
        }
        // This is the only channel row in the test; the rename changes its name and keeps type
        // "5".
        HomeTagsData channel = HomeTagsController.getInstance(RuntimeEnvironment.getApplication()).searchAll().get(0);
        assertEquals("西湖边", channel.getName());
        assertEquals("5", channel.getType());
    }

    @Test
    public void deletingATagAsksThenRemovesIt() {
        long user = loggedIn("13700001432").optLong("userId");
        placeTag(4200003, user, "健身房");
        placeTag(4200004, user, "学校");
        open();
        // After the confirm dialog, 删除 on the first row removes 健身房 from the list and from the
        // store, and 学校 stays.
        tapText(list.findViewById(R.id.recyclerView), "删除");
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.findViewById(R.id.confirm));
        waitFor(() -> names().size() == 1);
        assertEquals(asList("学校"), names());
        synchronized (BACKEND.store()) {
            assertNull(BACKEND.store().find("userTags", "id", 4200003));
            assertTrue(BACKEND.store().find("userTags", "id", 4200004) != null);
        }

        // The title's right-hand text opens MapTagsActivity to add a new tag.
        click(list.findViewById(R.id.title_right_textview));
        assertEquals(MapTagsActivity.class.getName(), started(list).getComponent().getClassName());
    }
}
