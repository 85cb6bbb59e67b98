/*
 * Tests CitySelectActivity's result and the city history kept through CityHistoryController.
 * open() launches it with 杭州市 as the shown city. A tapped city or district sets result code 2001
 * with the "city" and "cityCode" extras and is stored in the history. history() writes the stored
 * rows as "name code" strings in searchAll order so whole lists can be compared.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.sqlite.controller.CityHistoryController;
import com.ralmevo.zj_c.sqlite.entity.CityHistory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** CitySelectActivity (opened with the shown city): the pick goes back as result 2001 and into the history. */
public class CitySelectTest extends HomeFixture {

    /**
     * Each call builds a new activity, so the second open() reads the history again.
     */
    private static CitySelectActivity open() {
        return Robolectric.buildActivity(CitySelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class).putExtra("city", "杭州市")).setup().get();
    }

    private static List<String> history() {
        List<String> names = new ArrayList<>();
        for (CityHistory h : CityHistoryController.getInstance(RuntimeEnvironment.getApplication()).searchAll()) {
            // A pick of 成都市 with code 510100 comes out as "成都市 510100".
            names.add(h.getCity_name() + " " + h.getCity_code());
        }
        return names;
    }

    @Test
    public void aPickedCityIsReturnedAndOfferedNextTimeAfterTheLocatedOne() {
        loggedIn("13700001461").optLong("userId");
        located();
        CitySelectActivity select = open();
        View cities = select.findViewById(R.id.citys_recycler);
        // The main list has seven cities once it has loaded.
        waitFor(() -> texts(cities, R.id.city_name).size() == 7);
        tapRow(cities, "成都市");
        assertEquals(2001, shadowOf(select).getResultCode());
        assertEquals("成都市", shadowOf(select).getResultIntent().getStringExtra("city"));
        assertEquals("510100", shadowOf(select).getResultIntent().getStringExtra("cityCode"));
        assertEquals(asList("成都市 510100"), history());

        CitySelectActivity again = open();
        View recent = again.findViewById(R.id.used_recycler);
        // The recent list puts the located city 杭州市 before the history. Picking it returns 330100
        // but leaves the history at one row, so the located entry is not stored again.
        assertEquals(asList("杭州市", "成都市"), texts(recent, R.id.city_name));
        tapRow(recent, "杭州市");
        assertEquals("330100", shadowOf(again).getResultIntent().getStringExtra("cityCode"));
        assertEquals(1, history().size());
    }

    @Test
    public void aFullHistoryDropsItsOldestForADistrictPick() {
        long user = loggedIn("13700001462").optLong("userId");
        located();
        CityHistoryController store = CityHistoryController.getInstance(RuntimeEnvironment.getApplication());
        // Eight rows with codes 990001 to 990008 ("99000" + i) fill the history for the key
        // "general" + user.
        for (int i = 1; i <= 8; i++) {
            store.insertOrReplace(new CityHistory(null, "99000" + i, "城" + i, "general" + user));
        }
        CitySelectActivity select = open();
        // Nine recent entries: the located city plus the eight stored rows.
        assertEquals(9, texts(select.findViewById(R.id.used_recycler), R.id.city_name).size());
        // city_select_change_area reveals the district list, hidden until it is tapped.
        click(select.findViewById(R.id.city_select_change_area));
        View districts = select.findViewById(R.id.area_recycler);
        assertEquals(View.VISIBLE, districts.getVisibility());
        tapRow(districts, "西湖区");
        assertEquals("330106", shadowOf(select).getResultIntent().getStringExtra("cityCode"));
        // Storing the district drops 城1, the first row inserted, so the history stays at eight
        // rows and the new pick comes last.
        assertEquals(asList("城2 990002", "城3 990003", "城4 990004", "城5 990005", "城6 990006", "城7 990007", "城8 990008",
                "西湖区 330106"), history());
    }
}
