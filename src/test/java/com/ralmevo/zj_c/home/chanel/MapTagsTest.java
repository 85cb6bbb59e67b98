/*
 * Drives MapTagsActivity under Robolectric against the shared backend store, checking that the
 * place shown for the map centre is saved as a user tag and that the tag strip switches the shop
 * list. Each test logs in its own user and calls located() before building the activity, then
 * waits until the address label shows the place name before acting. Results are read from the
 * store's "userTags" table under the store's lock, or from the rows of the shop RecyclerView.
 */
package com.ralmevo.zj_c.home.chanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static java.util.Arrays.asList;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MapTagsActivity (from the tag list's 添加标签): the place under the map's centre saved as a tag. */
public class MapTagsTest extends HomeFixture {

    /**
     * Returns the first "userTags" row whose userId and name both match, or null when none does,
     * which is why the caller asserts non-null. The whole scan holds the store's monitor, the same
     * lock the tests take around every other read or write of the store.
     */
    static JsonObject tagNamed(long user, String name) {
        synchronized (BACKEND.store()) {
            for (JsonObject t : BACKEND.store().table("userTags")) {
                if (t.get("userId").getAsLong() == user && name.equals(t.get("name").getAsString())) {
                    return t;
                }
            }
            return null;
        }
    }

    @Test
    public void thePlaceUnderTheMapIsSavedAsATag() {
        // The userId from this login is what tagNamed matches the saved row against.
        long user = loggedIn("13700001441").optLong("userId");
        // located() runs before setup so the activity has a position when it starts; the wait
        // below holds until the place name reaches the adrDesc label.
        located();
        MapTagsActivity map = Robolectric.buildActivity(MapTagsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapTagsActivity.class)).setup().get();
        TextView place = map.findViewById(R.id.adrDesc);
        waitFor(() -> "西湖湖滨步行街".equals(place.getText().toString()));
        assertEquals("杭州市", ((TextView) map.findViewById(R.id.tvCity)).getText().toString());

        // The first save opens a dialog showing the full street address; saving there with an
        // empty name only toasts and leaves the dialog open, so the name is typed and save pressed
        // a second time.
        click(map.findViewById(R.id.saveBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("杭州市上城区湖滨路28号", ((TextView) dialog.findViewById(R.id.adrDesc)).getText().toString());
        click(dialog.findViewById(R.id.saveBtn));
        assertEquals("请输入标签名称", toastText());
        ((EditText) dialog.findViewById(R.id.edit_tag)).setText("湖滨");
        click(dialog.findViewById(R.id.saveBtn));
        // Saving finishes the activity, so waiting for isFinishing means the tag row has been
        // written before tagNamed reads it.
        waitFor(map::isFinishing);

        JsonObject tag = tagNamed(user, "湖滨");
        assertNotNull(tag);
        assertEquals("杭州市上城区湖滨路28号", tag.get("address").getAsString());
        // The coordinates are stored as strings, so they are parsed and compared with LAT and LON
        // to within 1e-6.
        assertEquals(LAT, Double.parseDouble(tag.get("latitude").getAsString()), 1e-6);
        assertEquals(LON, Double.parseDouble(tag.get("longitude").getAsString()), 1e-6);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void theTagStripShowsFollowedShopsStockTagShopsOrShopsAroundAPlaceTag() {
        long user = loggedIn("13700001442").optLong("userId");
        // A "follow" mark on target 30002 for this user is added under the store lock; it is what
        // the 关注 entry lists.
        synchronized (BACKEND.store()) {
            JsonObject follow = new JsonObject();
            follow.addProperty("kind", "follow");
            follow.addProperty("userId", user);
            follow.addProperty("target", 30002);
            BACKEND.store().table("marks").add(follow);
        }
        HomeTagsController tags = HomeTagsController.getInstance(RuntimeEnvironment.getApplication());
        // Two local channel rows under the key "general" + user: a stock tag of type "4" with no
        // coordinates, and a place tag of type "5" with a latitude and longitude.
        tags.insert(new HomeTagsData(0L, "general" + user, 1, "美食", "", "", "4"));
        tags.insert(new HomeTagsData(1L, "general" + user, 40100, "公司附近", "30.2800", "120.1400", "5"));
        located();
        MapTagsActivity map = Robolectric.buildActivity(MapTagsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapTagsActivity.class)).setup().get();
        View strip = map.findViewById(R.id.recyclerView);
        RecyclerView shops = map.findViewById(R.id.recyclerView2);
        assertEquals(asList("关注", "美食", "公司附近"), texts(strip, R.id.tag_text));
        waitFor(() -> "西湖湖滨步行街".equals(((TextView) map.findViewById(R.id.adrDesc)).getText().toString()));
        // settle() lets the first loads finish, so each tap's result is not confused with the
        // opening list.
        settle();

        // Each tap replaces the shop list: the followed entry yields the one followed shop, while
        // the stock tag and the place tag each yield three shops with a different first row.
        tapRow(strip, "关注");
        settle();
        assertEquals(asList("青柠咖啡"), texts(shops, R.id.shopName));
        tapRow(strip, "美食");
        settle();
        assertEquals(3, shops.getAdapter().getItemCount());
        assertEquals("西湖边小馆", texts(shops, R.id.shopName).get(0));
        tapRow(strip, "公司附近");
        settle();
        assertEquals(3, shops.getAdapter().getItemCount());
        assertEquals("悦动健身", texts(shops, R.id.shopName).get(0));
    }
}
