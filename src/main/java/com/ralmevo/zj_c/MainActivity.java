/*
 * Hosts five tab fragments in one container and switches between them by show and hide, so each
 * tab keeps its views and state. It also drives a single location fix at startup. onCreate
 * restores the saved login, registers with ActivityManager, builds the tabs and asks for location
 * permission through MainActivityPermissionsDispatcher. The location callbacks write the fix into
 * the shared Constants and ConstantUtil fields and post event 301 on EventBus, with a bounded
 * number of retries on failure. A refusal dialog can open the app settings, city-picker results
 * are passed on to the map tab, and back first leaves full-screen video.
 */
package com.ralmevo.zj_c;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.Jzvd;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.chat.OfflineMessageDispatcher;
import com.ralmevo.zj_c.group_buy.GroupBuyFragment;
import com.ralmevo.zj_c.home.HomeFragment;
import com.ralmevo.zj_c.home.map.MapFragment;
import com.ralmevo.zj_c.message.MessageFragment;
import com.ralmevo.zj_c.my.MyFragment;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.OfflineMessageBean;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.PermissionUtils;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.map.LocationUtil;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页：首页、拼团、地图、消息、我的五个tab
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, LocationUtil.LocationCallback, DailogUtils.DialogCallback {
    /**
     * Each tag's position matches the tabs and fragments arrays; the tag lets initView find a
     * fragment that the fragment manager restored after recreation.
     */
    private static final String[] TAGS = {"home", "group", "map", "message", "my"};
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * Replaced on each getLoacation call; the previous client is stopped first, so only one is
     * running.
     */
    private LocationClient locationClient;
    /**
     * Kept so that noLocation does not open a second dialog over one that is already showing.
     */
    private Dialog permDialog;
    /**
     * Failed fixes seen by this activity instance; nothing resets it, so once it passes 10 no more
     * retries happen.
     */
    private int GPRS_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered so ActivityManager.finishAllActivity can close this screen as well.
        ActivityManager.getActivityManager().addActivity(this);
        // The token and user id saved at login; an empty token means logged out. A signed-in user's
        // IM session does not outlive the process: log in again with the saved signature.
        ConstantUtil.token = SPUtils.getInstance().getString("token");
        ConstantUtil.USER_ID = SPUtils.getInstance().getString("userId");
        if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
            Utils.loginTencentIM(this);
        }
        initView();
        MainActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);
        // A notification click brings the push's ext: the dispatcher opens the screen it names.
        OfflineMessageBean offlineMessage = OfflineMessageDispatcher.parseOfflineMessage(getIntent());
        // A null result means no redirect is made.
        if (offlineMessage != null) {
            OfflineMessageDispatcher.redirect(offlineMessage);
        }
    }

    private void initView() {
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_group), findViewById(R.id.tab_map),
                findViewById(R.id.tab_message), findViewById(R.id.tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // After a recreation the fragment manager has restored the tabs already.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Restored fragments are reused, so no second fragment is added under the same tag; any
        // tag not found gets a fresh instance below.
        fragments = new Fragment[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag(TAGS[i]);
        }
        if (fragments[0] == null) fragments[0] = new HomeFragment();
        if (fragments[1] == null) fragments[1] = new GroupBuyFragment();
        if (fragments[2] == null) fragments[2] = new MapFragment();
        if (fragments[3] == null) fragments[3] = new MessageFragment();
        if (fragments[4] == null) fragments[4] = new MyFragment();
        // The home tab is shown first, even after a recreation.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                // Tapping 首页 while it shows takes the feed back to its top (HomeFragment's 213).
                if (fragments[0].isAdded() && !fragments[0].isHidden()) {
                    Message top = new Message();
                    top.what = 213;
                    EventBus.getDefault().post(top);
                }
                showTab(0);
                break;
            case R.id.tab_group:
                showTab(1);
                break;
            case R.id.tab_map:
                showTab(2);
                break;
            case R.id.tab_message:
                showTab(3);
                break;
            case R.id.tab_my:
                showTab(4);
                // MyFragment loads the profile, the badges and the expiring card on message 209.
                getSupportFragmentManager().executePendingTransactions();
                // Because the pending transaction has run, MyFragment is already added to the
                // activity on its first open before 209 is posted.
                Message message = new Message();
                message.what = 209;
                EventBus.getDefault().post(message);
                break;
        }
    }

    private void showTab(int index) {
        // Each switch is one transaction: the target is added under its tag on first use and
        // shown, and every other added fragment is hidden. Hidden fragments keep their views. For
        // example, the first showTab(3) from home adds the message fragment with tag "message",
        // hides home and leaves tabs that were never opened untouched.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.main_container, fragments[i], TAGS[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            // The selected tab's label is blue and every other label is grey.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.blue_2B86FE : R.color.text_999999));
        }
        // commitAllowingStateLoss lets a tab switch made after onSaveInstanceState go through
        // instead of throwing IllegalStateException; such a switch may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    public void getLoacation() {
        // Stopping the old client before a new one is built keeps a retry from leaving two clients
        // running.
        if (locationClient != null) {
            locationClient.stop();
        }
        // This activity is passed in as the LocationUtil.LocationCallback, so GPSSuccess and
        // GPSFail receive the results.
        locationClient = LocationUtil.initLocationOption(this, 0);
        locationClient.start();
    }

    public void noLocation() {
        // A dialog that is already showing is left alone. Request code 2001 comes back to
        // onConfirm or onCancel.
        if (permDialog == null || !permDialog.isShowing()) {
            permDialog = new DailogUtils().setTitle("提示").setContent("您已拒绝获取位置权限,部分功能受到限制,请前往手机设置手动开启!").setLeftBtnText("取消").setRightBtnText("设置")
                    .setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                    .dialog(this, 2001, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to MainActivityPermissionsDispatcher so the permission request
        // started in onCreate or GPSFail can complete.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void GPSSuccess(BDLocation location) {
        // A zero latitude or an empty city is no usable fix; it counts as a failure.
        if (location == null || location.getLatitude() == 0 || CheckUtil.IsEmpty(location.getCity())) {
            GPSFail(location);
            return;
        }
        // One fix is enough: every 301 reloads the feeds and recentres the map.
        locationClient.stop();
        Constants.GPS_latitude = location.getLatitude();
        Constants.GPS_longitude = location.getLongitude();
        Constants.GPS_city = location.getCity();
        // Converted to a city-level code by getCityCode.
        Constants.GPS_CITY_CODE = getCityCode(location.getAdCode());
        // A city that is already set, meaning a non-empty CITY_CODE, is kept; the fix becomes the
        // current city only when none is set.
        if (CheckUtil.IsEmpty(ConstantUtil.CITY_CODE)) {
            ConstantUtil.CITY = Constants.GPS_city;
            ConstantUtil.CITY_CODE = Constants.GPS_CITY_CODE;
        }
        // The first fix is the saved city until another is picked, so the home tab shows it.
        if (CheckUtil.IsEmpty((String) SharedPreferencesUtil.getParam(this, "GPS_CITY", ""))) {
            SharedPreferencesUtil.setParam(this, "GPS_CITY", Constants.GPS_city);
            SharedPreferencesUtil.setParam(this, "GPS_CITY_CODE", Constants.GPS_CITY_CODE);
        }
        EventBus.getDefault().post(new EventbusData().setType(301));
    }

    /**
     * The located district's adcode names its city in its first four digits: 110105 lies in
     * 110100.
     */
    private String getCityCode(String adCode) {
        // An empty code or one that is not six characters long is returned unchanged; for example,
        // null stays null.
        if (CheckUtil.IsEmpty(adCode) || adCode.length() != 6) {
            return adCode;
        }
        return adCode.substring(0, 4) + "00";
    }

    @Override
    public void GPSFail(BDLocation location) {
        // Up to ten more tries, each asking through the permission check again.
        GPRS_num++;
        // Failures 1 to 10 each start another permission check and fix; the eleventh and any later
        // failures return here.
        if (GPRS_num > 10) return;
        MainActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);
    }

    @Override
    public void onConfirm(int requestCode) {
        // Only the permission-refusal dialog's code opens the app settings.
        if (requestCode == 2001) {
            PermissionUtils.toAppSetting(this);
        }
    }

    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MapFragment starts the city picker through this activity, so its answer lands here.
        if (requestCode == 1002 && fragments[2].isAdded()) {
            fragments[2].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ConstantUtil.IS_FULL_PLAYING) {
            // Back first leaves the full-screen video.
            Jzvd.backPress();
            // The flag is cleared so the next back press goes to the default handling.
            ConstantUtil.IS_FULL_PLAYING = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so that no callback arrives after the activity is destroyed.
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
