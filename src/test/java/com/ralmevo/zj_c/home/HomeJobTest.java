package com.ralmevo.zj_c.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.blankj.utilcode.util.GsonUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.utils.Constants;

import org.junit.Before;

/**
 * Shared by the shop/detail/mood/map job tests: the device located in Hangzhou (what MainActivity
 * keeps after a fix), and the backend's answers and popups to look at.
 */
public abstract class HomeJobTest extends AppTest {

    @Before
    public void locatedInHangzhou() {
        Constants.GPS_latitude = 30.2741;
        Constants.GPS_longitude = 120.1551;
        Constants.GPS_city = "杭州市";
        ConstantUtil.CITY = "杭州市";
        ConstantUtil.CITY_CODE = "330100";
        ConstantUtil.IS_CHANGE_CITY = false;
    }

    /** A feed row as the feed pages get it (what HomeAdapter passes on as extra "data"). */
    protected static HomeDataBean.DataBean.ListBean feedRow(String query, long feedId) {
        for (HomeDataBean.DataBean.ListBean row : GsonUtils.fromJson(request(query, null), HomeDataBean.class).getData().getList()) {
            if (row.getId() == feedId) {
                return row;
            }
        }
        throw new AssertionError("no feed " + feedId + " in " + query);
    }

    /** The data of a GET answer of the backend, as the signed-in user. */
    protected static JsonObject answer(String query) {
        return JsonParser.parseString(request(query, null)).getAsJsonObject().getAsJsonObject("data");
    }

    protected static int number(Activity a, int id) {
        return Integer.parseInt(textOf(a, id));
    }

    /** The last comment that the user wrote. */
    protected static JsonObject lastCommentBy(long userId) {
        JsonObject last = null;
        for (JsonObject c : BACKEND.store().table("comments")) {
            if (c.get("authorId").getAsLong() == userId) {
                last = c;
            }
        }
        assertNotNull(last);
        return last;
    }

    /** The popup (XPopup) shown last over the activity, or null. */
    protected static BasePopupView popup(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof BasePopupView) {
                return (BasePopupView) content.getChildAt(i);
            }
        }
        return null;
    }
}
