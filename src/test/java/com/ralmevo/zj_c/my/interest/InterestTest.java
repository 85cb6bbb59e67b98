/*
 * Checks the followed-shops list against follow marks written straight into the backend, then
 * opens a shop and unfollows one, confirming both the list and the stored marks change.
 */
package com.ralmevo.zj_c.my.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MyInterestActivity: the followed shops, opening one and unfollowing one. */
public class InterestTest extends AppTest {

    @Test
    public void followedShopsAndUnfollowingOne() {
        long user = signIn("13711800001").optLong("userId");
        mark("follow", user, 30001, "2024-01-01 10:00:00");
        // 30004 is followed a day later than 30001, and the list is expected newest first, so it
        // is row 0 and the one opened and unfollowed.
        mark("follow", user, 30004, "2024-01-02 10:00:00");
        MyInterestActivity screen = Robolectric.buildActivity(MyInterestActivity.class).setup().get();
        RecyclerView shops = screen.findViewById(R.id.recyclerView);
        waitFor(() -> shops.getAdapter().getItemCount() == 2);
        assertEquals("外滩甜品屋", ((TextView) row(shops, 0).findViewById(R.id.shopName)).getText().toString());
        click(row(shops, 0));
        Intent shop = shadowOf(screen).getNextStartedActivity();
        // The shop id travels as a string extra.
        assertEquals("30004", shop.getStringExtra("shopId"));

        click(row(shops, 0).findViewById(R.id.followType));
        waitFor(() -> shops.getAdapter().getItemCount() == 1);
        // Unfollowing removes the stored mark, and the remaining row is shop 30001.
        assertFalse(hasMark("follow", user, 30004));
        assertEquals("西湖边小馆", ((TextView) row(shops, 0).findViewById(R.id.shopName)).getText().toString());
    }
}
