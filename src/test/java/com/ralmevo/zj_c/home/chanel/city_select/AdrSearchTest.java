/*
 * Tests AdrSearchActivity both as opened from the map's address line and on its own with a city
 * picked in CitySelectActivity. The activities are chained by hand: the Intent that started()
 * records builds the next activity, and the pick's result is handed back with receiveResult. The
 * first test follows a search hit back to the map and into a saved tag; the second shows the
 * keyword results narrowed to the picked city.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.home.chanel.MapTagsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** AdrSearchActivity (from the map's address line): a found place moves the map there. */
public class AdrSearchTest extends HomeFixture {

    @Test
    public void aFoundPlaceBecomesTheMapsPlace() {
        long user = loggedIn("13700001451").optLong("userId");
        located();
        MapTagsActivity map = Robolectric.buildActivity(MapTagsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapTagsActivity.class)).setup().get();
        TextView place = map.findViewById(R.id.adrDesc);
        waitFor(() -> "西湖湖滨步行街".equals(place.getText().toString()));
        // Tapping the address opens the search with the map's current city passed as the "city"
        // extra.
        click(place);
        Intent opened = started(map);
        assertEquals(AdrSearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("杭州市", opened.getStringExtra("city"));

        AdrSearchActivity search = Robolectric.buildActivity(AdrSearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.search_key)).setText("西");
        idle();
        View rows = search.findViewById(R.id.recyclerView);
        // "西" finds three places in 杭州市; tapping one finishes the search, and the map's address
        // label then shows that place.
        assertEquals(3, texts(rows, R.id.adrName).size());
        assertTrue(texts(rows, R.id.adrName).contains("西溪创意园"));
        tapRow(rows, "西溪创意园");
        waitFor(search::isFinishing);
        waitFor(() -> "西溪创意园".equals(place.getText().toString()));

        // The saved tag takes the searched place's address and latitude, not the ones from
        // located().
        click(map.findViewById(R.id.saveBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_tag)).setText("西溪");
        click(dialog.findViewById(R.id.saveBtn));
        waitFor(map::isFinishing);
        synchronized (BACKEND.store()) {
            JsonObject tag = null;
            // The loop keeps the last matching row, so tag ends up as the newest row for this
            // user.
            for (JsonObject t : BACKEND.store().table("userTags")) {
                if (t.get("userId").getAsLong() == user) {
                    tag = t;
                }
            }
            assertEquals("西溪", tag.get("name").getAsString());
            assertEquals("杭州市西湖区天目山路518号", tag.get("address").getAsString());
            assertEquals(30.278150, Double.parseDouble(tag.get("latitude").getAsString()), 1e-6);
        }
    }

    @Test
    public void anotherCityScopesTheSearch() {
        // No login here; located() gives the search its starting place before it is built with
        // 杭州市.
        located();
        AdrSearchActivity search = Robolectric.buildActivity(AdrSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdrSearchActivity.class).putExtra("city", "杭州市")).setup().get();
        click(search.findViewById(R.id.tvCity));
        Intent pick = started(search);
        assertEquals("杭州市", pick.getStringExtra("city"));
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        View cities = select.findViewById(R.id.citys_recycler);
        waitFor(() -> texts(cities, R.id.city_name).contains("上海市"));
        tapRow(cities, "上海市");
        // receiveResult gives the search the pick's result Intent for the request that started it,
        // with 2001, the code CitySelectActivity returns.
        shadowOf(search).receiveResult(pick, 2001, shadowOf(select).getResultIntent());
        assertEquals("上海市", ((TextView) search.findViewById(R.id.tvCity)).getText().toString());

        ((EditText) search.findViewById(R.id.search_key)).setText("西");
        // After the switch, the same keyword finds only the one place in 上海市.
        assertEquals(asList("南京西路购物中心"), texts(search.findViewById(R.id.recyclerView), R.id.adrName));
    }
}
