/*
 * Tests the map tab of MainActivity. mapTab sets the zjc.location property, writes follow marks
 * for the given shops, grants fine location and switches to the map tab; the @After hook clears
 * the property so it cannot leak into another test. The helpers go through the fragment tagged
 * map, because the home tab reuses the same view ids. text reads one view, shops scrolls the card
 * strip to collect every name, and markers reads the map's private marker list by reflection. The
 * tests check the tag strip, filtering by tag, saving a tag, the city picker round trip, and the
 * route intent sent to a navigation app.
 */
package com.ralmevo.zj_c.home.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.home.chanel.city_select.CitySelectActivity;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The map tab of the main screen: shops around the map's centre, the tag strip, the city, saving a tag. */
public class MapTest extends HomeJobTest {

    /** The device is at the West Lake (the location stand-in's setting); the user follows some shops. */
    static MainActivity mapTab(long me, long... follows) {
        // The device's place comes from this property; the tests expect 杭州市 and this address to be
        // shown.
        System.setProperty("zjc.location", "西湖湖滨步行街");
        for (long shop : follows) {
            // One follow mark is added per shop id, with kind, user, target and time fields.
            JsonObject mark = new JsonObject();
            mark.addProperty("kind", "follow");
            mark.addProperty("userId", me);
            mark.addProperty("target", shop);
            mark.addProperty("createTime", "2026-01-01 10:00:00");
            BACKEND.store().table("marks").add(mark);
        }
        // The permission is granted before the activity is built, so it is already held when the
        // tab starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.tab_map));
        settle();
        return main;
    }

    @After
    public void nowhere() {
        System.clearProperty("zjc.location");
    }

    /** The map tab's own view (the home tab has views of the same ids). */
    static View map(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("map").getView();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) map(main).findViewById(id)).getText().toString();
    }

    /** The shop cards' names, in order (the strip scrolled along to each). */
    static String shops(MainActivity main) {
        RecyclerView cards = map(main).findViewById(R.id.recyclerView2);
        StringBuilder names = new StringBuilder();
        // Each card is scrolled into view and the main looper run for 20 ms before its holder is
        // read, because findViewHolderForAdapterPosition returns null for positions not laid out.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            names.append(((TextView) cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.shopName)).getText()).append('\n');
        }
        // The strip is put back at the first card, so a later click on child 0 hits the first
        // shop.
        cards.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return names.toString();
    }

    /** The points the map tab's map marks, in order (the map stand-in keeps its markers to itself). */
    static String markers(MainActivity main) throws ReflectiveOperationException {
        // markers is a private field of BaiduMap, so it is read by reflection; getDeclaredField
        // throws if the name does not match exactly.
        Field markers = BaiduMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        StringBuilder points = new StringBuilder();
        for (Object m : (List<?>) markers.get(((MapView) map(main).findViewById(R.id.mapView)).getMap())) {
            // Each marker is written as latitude,longitude on its own line, for example
            // 31.24,121.4965.
            points.append(((Marker) m).getPosition().latitude).append(',').append(((Marker) m).getPosition().longitude).append('\n');
        }
        return points.toString();
    }

    @Test
    public void mapTabShowsShopsAroundTheCentreFiltersByTagAndSavesATag() {
        long me = loggedIn("13811140601").optLong("userId");
        // The channels the user keeps (as the channel editor saves them): a stock tag and a place.
        HomeTagsController tags = HomeTagsController.getInstance(RuntimeEnvironment.getApplication());
        // Channels are stored under "general" plus the current user id: first a stock tag without
        // coordinates, then a place with its own latitude and longitude.
        tags.insert(new HomeTagsData(null, "general" + ConstantUtil.USER_ID, 1, "美食", "", "", "4"));
        tags.insert(new HomeTagsData(null, "general" + ConstantUtil.USER_ID, 40001, "西溪", "30.27815", "120.08324", "5"));
        // Shop 30002 is followed before 30001, yet 西湖边小馆 is listed first, so distance from the
        // centre decides the order, not the order of the marks.
        MainActivity main = mapTab(me, 30002, 30001);

        assertEquals("杭州市", text(main, R.id.tvCity));
        assertEquals("西湖湖滨步行街", text(main, R.id.adrDesc));
        // Followed shops, nearest the centre first.
        assertEquals("西湖边小馆\n青柠咖啡\n", shops(main));
        // The strip starts with 关注 and 附近, followed by the user's saved channels in the order they
        // were inserted.
        assertEquals("关注|附近|美食|西溪|", shownTexts(map(main).findViewById(R.id.recyclerView)));

        tapText(map(main).findViewById(R.id.recyclerView), "附近");
        settle();
        // 附近 adds an unfollowed nearby shop to the two followed ones; 美食 adds a shop with that tag
        // instead; the place tag 西溪 recentres the map, putting 悦动健身 first.
        assertEquals("西湖边小馆\n青柠咖啡\n悦动健身\n", shops(main));
        tapText(map(main).findViewById(R.id.recyclerView), "美食");
        settle();
        assertEquals("西湖边小馆\n青柠咖啡\n外滩甜品屋\n", shops(main));
        tapText(map(main).findViewById(R.id.recyclerView), "西溪");
        settle();
        assertEquals("悦动健身\n西湖边小馆\n青柠咖啡\n", shops(main));

        tapText(map(main).findViewById(R.id.recyclerView2), "西湖边小馆");
        Intent shop = started(main);
        assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("30001", shop.getStringExtra("shopId"));
        assertEquals("西湖边小馆", shop.getStringExtra("name"));

        // The place at the map's centre saved as a tag of the user's.
        click(map(main).findViewById(R.id.saveBtn));
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.edit_tag)).setText("湖边");
        click(save.findViewById(R.id.saveBtn));
        settle();
        assertEquals("操作成功", toastText());
        // findFirst().get() throws if no tag was stored for this user, so the test fails at that
        // point.
        JsonObject tag = BACKEND.store().table("userTags").stream().filter(t -> t.get("userId").getAsLong() == me).findFirst().get();
        assertEquals("湖边", tag.get("name").getAsString());
        assertEquals("30.26408", tag.get("latitude").getAsString());
        assertEquals("120.17012", tag.get("longitude").getAsString());
        assertTrue(tag.get("address").getAsString().length() > 0);
    }

    @Test
    public void anotherCityRecentresTheMapAndAShopIsNavigatedTo() throws Exception {
        long me = loggedIn("13811140602").optLong("userId");
        MainActivity main = mapTab(me, 30001, 30004);
        // With 30001 and 30004 followed, only those two shops are listed, nearest first.
        assertEquals("西湖边小馆\n外滩甜品屋\n", shops(main));

        // A tag needs a name.
        click(map(main).findViewById(R.id.saveBtn));
        Dialog save = ShadowDialog.getLatestDialog();
        // Saving with an empty name only shows a toast and keeps the dialog open, so closeBtn is
        // still there to close it.
        click(save.findViewById(R.id.saveBtn));
        assertEquals("请输入标签名称", toastText());
        click(save.findViewById(R.id.closeBtn));

        click(map(main).findViewById(R.id.tvCity));
        // The city label starts CitySelectActivity for a result with request code 1002, passing
        // the current city as an extra.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1002, pick.requestCode);
        assertEquals("杭州市", pick.intent.getStringExtra("city"));
        // What the city picker answers.
        shadowOf(main).receiveResult(pick.intent, 2001, new Intent().putExtra("city", "上海市").putExtra("cityCode", "310100"));
        settle();
        assertEquals("上海市", text(main, R.id.tvCity));
        // Centred on 上海市, that city's shop moves to the front.
        assertEquals("外滩甜品屋\n西湖边小馆\n", shops(main));
        // The map settled on the new city marks the shops loaded before it moved.
        assertEquals("30.2593,120.1649\n31.24,121.4965\n", markers(main));

        // Directions to a shop: Gaode gets GCJ-02 coordinates.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName gaode = new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.Main");
        pm.addActivityIfNotPresent(gaode);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("amapuri");
        pm.addIntentFilterForActivity(gaode, filter);
        RecyclerView cards = map(main).findViewById(R.id.recyclerView2);
        // Child 0 is the first card, 外滩甜品屋 after the reorder, because shops() scrolled the strip
        // back to position 0.
        click(cards.getChildAt(0).findViewById(R.id.gpsBtn));
        click(popup(main).findViewById(R.id.dialog_choose_map_gaude));
        Uri route = started(main).getData();
        assertEquals("外滩甜品屋", route.getQueryParameter("dname"));
        double dlat = Double.parseDouble(route.getQueryParameter("dlat"));
        // The destination latitude only has to lie between 31.23 and the stored 31.24, so the
        // converted point passes without depending on its exact digits.
        assertTrue(dlat < 31.2400 && dlat > 31.23);
        // The route must also carry a start point.
        assertNotNull(route.getQueryParameter("slat"));
    }
}
