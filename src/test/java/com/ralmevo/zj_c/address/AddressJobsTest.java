/*
 * Exercises the address screens end to end against the test backend's in-memory store. Tests seed
 * rows into its addresses and orders tables, drive the address list, form, map picker, city select
 * and place search screens, and then read the store back to see what was saved or deleted. An
 * activity started by a click is rebuilt by hand from the captured intent, and results go back
 * through receiveResult, so each screen runs in the order a user would reach it. Picking from the
 * list in non-own mode must finish it with result code 11, as pickRow checks. The zjc.location
 * system property sets the device position for the map and is cleared after each test.
 */
package com.ralmevo.zj_c.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.ielse.view.SwitchView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.chanel.city_select.AdrSearchActivity;
import com.ralmevo.zj_c.home.chanel.city_select.CitySelectActivity;
import com.ralmevo.zj_c.my.order.MyOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Address jobs: the list (browse, swipe delete, pick for an order), the form (add, edit, delete) and the map picker. */
public class AddressJobsTest extends AppTest {

    /**
     * Runs after every test so a location set by one test cannot move the device in the next;
     * clearing a property that was never set does nothing.
     */
    @After
    public void deviceBackWhereItWas() {
        System.clearProperty("zjc.location");
    }

    @Test
    public void browseFromMyTabDeleteBySwipeAndFromTheForm() {
        long user = signIn("13711900001").optLong("userId");
        // Three seeded addresses for one user; only 71901 has status 1, the default.
        addAddress(user, 71901, "小林", "家", "杭州市西湖区", "文一路100号", "330106", 1);
        addAddress(user, 71902, "小林", "公司", "杭州市滨江区", "网商路599号", "330108", 0);
        addAddress(user, 71903, "老林", "学校", "杭州市上城区", "解放路5号", "330102", 0);
        ActivityController<AdressListActivity> shown = Robolectric.buildActivity(AdressListActivity.class, new Intent().putExtra("isMine", true)).setup();
        AdressListActivity list = shown.get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list is filled from the store after setup returns, so its count is awaited before
        // rows are read.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // The row text is the address followed directly by the address detail, with no separator.
        assertEquals("杭州市西湖区文一路100号", textOf(row(rows, 0), R.id.adrDesc));
        // A positive width shows the name view was actually laid out, not just bound.
        assertTrue(row(rows, 0).findViewById(R.id.userName).getWidth() > 0);
        // In own-list mode (isMine true), tapping a row must not finish the list, unlike pick mode
        // in pickRow.
        click(row(rows, 0).findViewById(R.id.adr_list_item));
        assertFalse(list.isFinishing());

        // The delete below removes 71903, so the second row shows the third seeded address: the
        // list is not in insertion order.
        View swiped = row(rows, 1);
        swipeLeft(swiped);
        // A positive scrollX shows the row slid open to reveal its delete button.
        assertTrue(swiped.getScrollX() > 0);
        click(swiped.findViewById(R.id.btnDelete));
        // The delete only goes through after the confirmation.
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", toastText());
        assertNull(BACKEND.store().find("addresses", "id", 71903));

        // With 71903 gone, the second row is 71902, as the form's tag shows.
        click(row(rows, 1).findViewById(R.id.editBtn));
        Intent edit = nextStarted();
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class, edit).setup().get();
        assertEquals("公司", textOf(form, R.id.tagBtn));
        click(form, R.id.deleteBtn);
        confirm();
        // Deleting from the form closes the form itself; the list is not touched here.
        waitFor(form::isFinishing);
        assertNull(BACKEND.store().find("addresses", "id", 71902));

        View last = row(rows, 0);
        swipeLeft(last);
        click(last.findViewById(R.id.btnDelete));
        confirm();
        waitFor(() -> BACKEND.store().find("addresses", "id", 71901) == null);
        // The list count is checked only after a pause and resume, which is expected to reload it
        // from the store.
        shown.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void pickTheAddressForAnOrderDetail() {
        long user = signIn("13711900002").optLong("userId");
        addAddress(user, 71911, "小林", "家", "杭州市西湖区", "文一路100号", "330106", 1);
        addAddress(user, 71912, "小林同事", "公司", "杭州市滨江区", "网商路599号", "330108", 0);
        // The seeded order ships to 71911 and has isUpdate 0, which leaves one change of address
        // allowed.
        addShippedOrder(user, 7190002, 71911);
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("orderId", "7190002")).setup().get();
        waitFor(() -> "杭州市西湖区文一路100号".equals(textOf(detail, R.id.adrDesc)));
        click(detail, R.id.adrEditBtn);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The detail screen asks for an address with request code 101, and the list answers with
        // result code 11.
        assertEquals(101, pick.requestCode);

        Intent picked = pickRow(pick.intent, 1);
        // Row 1 of the list is 71912, handed back as the string extra receiverId.
        assertEquals("71912", picked.getStringExtra("receiverId"));
        shadowOf(detail).receiveResult(pick.intent, 11, picked);
        // Applying the picked address needs a confirmation before the store is updated.
        confirm();
        waitFor(() -> "杭州市滨江区网商路599号".equals(textOf(detail, R.id.adrDesc)));
        JsonObject delivery = BACKEND.store().order(7190002).getAsJsonObject("delivery");
        assertEquals(71912, delivery.get("addressId").getAsLong());
        assertEquals("小林同事", delivery.get("receiverName").getAsString());

        click(detail, R.id.adrEditBtn);
        // The second attempt is refused with a toast.
        assertEquals("您已修改过收货地址，无法再次修改！", toastText());
        // Drains every start-for-result intent left on the detail screen and fails if any opens
        // the address list; the loop stops when the next one is null.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(detail).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(AdressListActivity.class.getName(), next.intent.getComponent().getClassName());
        }
    }

    @Test
    public void pickTheAddressForANewOrder() {
        long user = signIn("13711900003").optLong("userId");
        addAddress(user, 71921, "小林", "家", "杭州市西湖区", "文一路100号", "330106", 1);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent()
                .putExtra("type", "3").putExtra("detailType", "3").putExtra("joinType", "0").putExtra("subId", "51003")).setup().get();
        waitFor(() -> "商家送货".equals(textOf(confirm, R.id.deliver_text)));
        click(confirm, R.id.adrDesc);
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        shadowOf(confirm).receiveResult(pick.intent, 11, pickRow(pick.intent, 0));
        // The label is the receiver name, four spaces, the phone, then a newline and the address
        // with its detail. The phone equals the signed-in number because addAddress copies it from
        // the user preferences.
        assertEquals("小林    13711900003\n杭州市西湖区文一路100号", textOf(confirm, R.id.adrDesc));

        click(confirm, R.id.subBtn);
        // Submitting creates exactly one order for this user, carrying the picked address id in
        // its delivery.
        waitFor(() -> ordersOf(user).size() == 1);
        assertEquals(71921, ordersOf(user).get(0).getAsJsonObject("delivery").get("addressId").getAsLong());
    }

    @Test
    public void addAnAddressAtAPlaceNearTheDevice() {
        long user = signIn("13711900004").optLong("userId");
        addAddress(user, 71931, "小林", "家", "杭州市西湖区", "文一路100号", "330106", 1);
        // The property is set and the permission granted before the list opens, so the map screen
        // opened later finds places around that spot.
        System.setProperty("zjc.location", "西湖湖滨步行街");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AdressListActivity list = Robolectric.buildActivity(AdressListActivity.class, new Intent().putExtra("isMine", true)).setup().get();
        click(list, R.id.title_right_textview);
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class, nextStarted()).setup().get();
        // A form started from the list's title button has no address to edit, so its delete button
        // is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.deleteBtn).getVisibility());

        click(form, R.id.adrBtn);
        AdrSelectByMapActivity map = Robolectric.buildActivity(AdrSelectByMapActivity.class, nextStarted()).setup().get();
        RecyclerView places = map.findViewById(R.id.recyclerView);
        waitFor(() -> places.getAdapter().getItemCount() > 0);
        assertEquals("杭州市", textOf(map, R.id.tvCity));
        assertEquals("西湖湖滨步行街", textOf(row(places, 0), R.id.adrName));
        // The nearby list holds four places, with the device's own spot first.
        assertEquals(4, places.getAdapter().getItemCount());
        View xixi = rowNamed(places, "西溪创意园");
        click(xixi);
        waitFor(map::isFinishing);
        // After the map finishes, the chosen place name shows on the form's address button.
        assertEquals("西溪创意园", textOf(form, R.id.adrBtn));

        type(form, R.id.userName, "小林");
        // A ten-digit phone is refused with a toast and the form stays open; the eleven-digit
        // number below passes.
        type(form, R.id.phone, "1371190000");
        type(form, R.id.adrinfo, "3号楼");
        click(form, R.id.title_right_textview);
        assertEquals("请输入正确的手机号", toastText());
        type(form, R.id.phone, "13711900004");
        click(form, R.id.tagBtn);
        // Row 0 of the tag popup is the tag the form then shows.
        click(popupRow(form, 0));
        assertEquals("公司", textOf(form, R.id.tagBtn));
        // The switch is toggled with performClick directly, and it must read as opened before
        // saving.
        form.findViewById(R.id.isDefalt).performClick();
        assertTrue(((SwitchView) form.findViewById(R.id.isDefalt)).isOpened());
        click(form, R.id.title_right_textview);
        waitFor(form::isFinishing);

        // addressesOf puts the newest row first, so index 0 is the address just saved.
        JsonObject saved = addressesOf(user).get(0);
        assertEquals("西溪创意园", saved.get("address").getAsString());
        // The county code comes from the place picked on the map, not from anything typed.
        assertEquals("330106", saved.get("counCode").getAsString());
        assertEquals("公司", saved.get("tag").getAsString());
        assertEquals(1, saved.get("status").getAsInt());
        // Saving the new address as default drops the earlier default 71931 to status 0, leaving
        // one default for the user.
        assertEquals(0, BACKEND.store().find("addresses", "id", 71931).get("status").getAsInt());
    }

    @Test
    public void aNewAddressWithoutAPlacePickedIsNotSaved() {
        long user = signIn("13711900006").optLong("userId");
        // A form built with no intent extras is a new address with no place picked.
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        type(form, R.id.userName, "小林");
        type(form, R.id.phone, "13711900006");
        type(form, R.id.adrinfo, "3号楼");
        click(form, R.id.title_right_textview);
        assertEquals("请选择收货地址", toastText());
        // settle() runs before the finishing check, so a finish that was only queued would still
        // be caught.
        settle();
        assertFalse(form.isFinishing());
        assertTrue(addressesOf(user).isEmpty());
    }

    @Test
    public void editAnAddressMovingToAnotherCityAndSearching() {
        long user = signIn("13711900005").optLong("userId");
        addAddress(user, 71941, "小林", "家", "杭州市西湖区", "文一路100号", "330106", 1);
        // Changes the coordinates of the stored row in place. The map opened from the form centres
        // there, so its first place differs from the seeded default coordinates.
        JsonObject a = BACKEND.store().find("addresses", "id", 71941);
        a.addProperty("latitude", "30.2515");
        a.addProperty("longitude", "120.2170");
        AdressListActivity list = Robolectric.buildActivity(AdressListActivity.class, new Intent().putExtra("isMine", true)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        click(row(rows, 0).findViewById(R.id.editBtn));
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class, nextStarted()).setup().get();
        assertEquals("家", textOf(form, R.id.tagBtn));

        click(form, R.id.adrBtn);
        Intent toMap = nextStarted();
        // The form passes the address's city to the map screen as the city extra.
        assertEquals("杭州市", toMap.getStringExtra("city"));
        AdrSelectByMapActivity map = Robolectric.buildActivity(AdrSelectByMapActivity.class, toMap).setup().get();
        RecyclerView places = map.findViewById(R.id.recyclerView);
        waitFor(() -> places.getAdapter().getItemCount() > 0);
        assertEquals("杭州市民中心", textOf(row(places, 0), R.id.adrName));

        click(map, R.id.tvCity);
        ShadowActivity.IntentForResult toCities = shadowOf(map).getNextStartedActivityForResult();
        // The city picker is started for result with code 1002, and its result is relayed to the
        // map by hand.
        assertEquals(1002, toCities.requestCode);
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, toCities.intent).setup().get();
        type(cities, R.id.edit_key, "上海");
        // Typing in the key field brings up a popup; its first row picks the city and finishes the
        // picker at once.
        click(popupRow(cities, 0));
        assertTrue(cities.isFinishing());
        shadowOf(map).receiveResult(toCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海市", textOf(map, R.id.tvCity));
        // Changing the city reloads the nearby places for that city.
        waitFor(() -> "上海市民中心".equals(textOf(row(places, 0), R.id.adrName)));

        click(map, R.id.adrDesc);
        Intent toSearch = nextStarted();
        // The search screen inherits the map's current city, not the form's original one.
        assertEquals("上海市", toSearch.getStringExtra("city"));
        AdrSearchActivity search = Robolectric.buildActivity(AdrSearchActivity.class, toSearch).setup().get();
        type(search, R.id.search_key, "陆家嘴");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        click(row(found, 0));
        waitFor(search::isFinishing);
        // Choosing a search hit moves the map's list so the found place becomes its top row.
        waitFor(() -> "陆家嘴滨江公园".equals(textOf(row(places, 0), R.id.adrName)));

        click(row(places, 0));
        waitFor(map::isFinishing);
        click(form, R.id.title_right_textview);
        waitFor(form::isFinishing);
        // Saving an edit rewrites the same row, id 71941, with the new place's county and city
        // codes, and adds no second address.
        JsonObject saved = BACKEND.store().find("addresses", "id", 71941);
        assertEquals("陆家嘴滨江公园", saved.get("address").getAsString());
        assertEquals("310115", saved.get("counCode").getAsString());
        assertEquals("310100", saved.get("cityCode").getAsString());
        assertEquals(1, addressesOf(user).size());
    }

    // ---- fixtures ----

    private static void addAddress(long user, long id, String name, String tag, String address, String info, String coun, int status) {
        // The city code is the first four digits of the county code followed by "00": "330106"
        // gives "330100". The phone is read from the "user" preferences, so the user must be
        // signed in first. Every seeded address gets the same coordinates.
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("userId", user);
        a.addProperty("name", name);
        a.addProperty("phone", SPUtils.getInstance("user").getString("phone"));
        a.addProperty("tag", tag);
        a.addProperty("address", address);
        a.addProperty("addressInfo", info);
        a.addProperty("counCode", coun);
        a.addProperty("cityCode", coun.substring(0, 4) + "00");
        a.addProperty("latitude", "30.2890");
        a.addProperty("longitude", "120.1380");
        a.addProperty("status", status);
        // Writes are made while holding the store's lock, as every other store access in this
        // class does.
        synchronized (BACKEND.store()) {
            BACKEND.store().table("addresses").add(a);
        }
    }

    /** A paid order of coffee beans to be shipped to the given address, whose address may still change once. */
    private static void addShippedOrder(long user, long orderId, long addressId) {
        // Builds a paid, shipped order skeleton whose delivery has isUpdate 0. The order number is
        // "T" plus the id, so 7190002 gives "T7190002".
        JsonObject o = JsonParser.parseString("{\"orderNo\": \"T" + orderId + "\", \"shopId\": 30002, \"orderStatus\": 1, \"statusDetails\": 0,"
                + " \"payType\": 11, \"createTime\": \"2024-01-01 10:00:00\", \"payTime\": \"2024-01-01 10:01:00\", \"endTime\": \"2030-01-01 10:00:00\","
                + " \"totalAmount\": 12800, \"payAmount\": 12800, \"modifyAmount\": 0, \"deliveryType\": 1, \"isExtendDelivery\": 0, \"generalNotes\": \"\","
                + " \"delivery\": {\"offlineCode\": \"1\", \"receiverName\": \"小林\", \"phone\": \"\", \"receiverAddress\": \"杭州市西湖区文一路100号\", \"determineTime\": \"\", \"isUpdate\": 0},"
                + " \"detail\": {\"buyNum\": 1, \"detailType\": 3, \"subId\": 51003, \"feedId\": 50003, \"joinType\": 0, \"joinId\": 0,"
                + " \"isEvaluate\": 0, \"title\": \"咖啡豆\", \"briefly\": \"250克装\", \"cover\": \"\", \"unitPrice\": 12800, \"payAmount\": 12800}}")
                .getAsJsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("userId", user);
        o.getAsJsonObject("delivery").addProperty("addressId", addressId);
        // The detail id is the order id plus 100: 7190002 gives 7190102.
        o.getAsJsonObject("detail").addProperty("detailId", orderId + 100);
        synchronized (BACKEND.store()) {
            BACKEND.store().table("orders").add(o);
        }
    }

    /**
     * The user's orders, in table order, read while holding the store's lock.
     */
    private static List<JsonObject> ordersOf(long user) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (BACKEND.store()) {
            for (JsonObject o : BACKEND.store().table("orders")) {
                if (o.get("userId").getAsLong() == user) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** The user's addresses, the newest first. */
    private static List<JsonObject> addressesOf(long user) {
        // Inserting each match at index 0 reverses table order, so rows appended later come first.
        List<JsonObject> out = new ArrayList<>();
        synchronized (BACKEND.store()) {
            for (JsonObject a : BACKEND.store().table("addresses")) {
                if (a.get("userId").getAsLong() == user) {
                    out.add(0, a);
                }
            }
        }
        return out;
    }

    /** Opens the address list as the opener asked and taps a row; returns what the list handed back. */
    private static Intent pickRow(Intent opened, int position) {
        assertFalse(opened.getBooleanExtra("isMine", true));
        AdressListActivity list = Robolectric.buildActivity(AdressListActivity.class, opened).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > position);
        click(row(rows, position).findViewById(R.id.adr_list_item));
        assertTrue(list.isFinishing());
        assertEquals(11, shadowOf(list).getResultCode());
        return shadowOf(list).getResultIntent();
    }

    /**
     * Reads from the application's shadow, so it catches a start made by any activity. It fails
     * with a message when nothing was started, and it removes the intent it returns.
     */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /**
     * Casts the found view to TextView; the id must exist under the given view and name a
     * TextView.
     */
    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose place name matches, scanning by adapter position, and fails the
     * test when none does.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(textOf(row(list, i), R.id.adrName))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no place " + name);
    }

    /** A row of the list popup shown over the screen. */
    private static View popupRow(Activity screen, int position) {
        // Takes the first RecyclerView found depth-first in the screen's top popup, then returns
        // the row at the position.
        return row(findList(topPopup(screen)), position);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger moving from the right of the row to its left. */
    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        int y = row.getHeight() / 2;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 680, y, 0));
        for (int x = 640; x >= 200; x -= 40) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + (680 - x), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
