/*
 * Lets the user pick an address by moving a Baidu map. Each time the map stops moving, its center
 * is reverse-geocoded: the nearby POIs fill a sliding bottom list and the address text shows the
 * resolved address. The starting center comes from the intent extras, else from the cached
 * Constants.GPS_* fix, else from a fresh location request that goes through the permissions
 * dispatcher. The field ll holds the last point set by code, and isFirstLoc decides whether a
 * location callback may recenter the map. A city picked on another screen is looked up as a
 * suggestion to move the map, and a result from the search screen arrives over EventBus and is
 * applied through the handler after a short delay.
 */
package com.ralmevo.zj_c.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.city_select.AdrSearchActivity;
import com.ralmevo.zj_c.home.chanel.city_select.CitySelectActivity;
import com.ralmevo.zj_c.home.chanel.city_select.EventMapAdrData;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.PermissionUtils;
import com.ralmevo.zj_c.utils.map.LocationUtil;
import com.ralmevo.zj_c.utils.map.MapUtils;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地图的方式选择地址
 */
public class AdrSelectByMapActivity extends AppCompatActivity implements LocationUtil.LocationCallback, DailogUtils.DialogCallback, View.OnClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView adrDesc;
    private RecyclerView recyclerView;
    private SlidingUpPanelLayout sliding_layout;
    private Dialog permDialog;
    private LinearLayout title_bar;
    private AdrSelectAdapter adrSelectAdapter;
    private GeoCoder geocoder;
    /**
     * Last point the map was centered on by code. onMapLoaded reverse-geocodes it, and the
     * suggestion listener keeps the old value when no suggestion has a coordinate.
     */
    private LatLng ll;
    private TextView tvCity;
    private LinearLayout adrListLay;
    private SuggestionSearch mSuggestionSearch;
    private String GPSCity = "";
    /**
     * While true, the next good location fix may recenter the map and set the city label. It is
     * set false once the map has a center from the cache or a fix, so later fix callbacks don't
     * pull the map away from where it was moved.
     */
    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adr_select_by_map);
        initView();
    }

    private void initView() {
        ActivityManager.getActivityManager().addActivity(this);
        // EventBus throws on a second registration of the same subscriber, so the guard is needed.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts location at once if the permission is held, otherwise asks for it. The answer
        // comes back through onRequestPermissionsResult.
        AdrSelectByMapActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);
        sliding_layout = findViewById(R.id.sliding_layout);
        title_bar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
        mapView = findViewById(R.id.mapView);
        adrListLay = findViewById(R.id.adrListLay);
        tvCity = findViewById(R.id.tvCity);
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, title_bar);
        tvCity.setOnClickListener(this);
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.gpsBtn).setOnClickListener(this);
        adrDesc = findViewById(R.id.adrDesc);
        adrDesc.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adrSelectAdapter = new AdrSelectAdapter(this);
        recyclerView.setAdapter(adrSelectAdapter);
        // initMap must run before the extras branch, because both branches pass baiduMap to
        // MapUtils.setGPS.
        initMap();
        String address = getIntent().getStringExtra("address");
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        String city = getIntent().getStringExtra("city");
        // Only latitude is checked, so callers that pass latitude must also pass a numeric
        // longitude. Both values are parsed with Double.parseDouble.
        if (!CheckUtil.IsEmpty(latitude)) {
            tvCity.setText(city);
            MapUtils.setGPS(Double.parseDouble(latitude), Double.parseDouble(longitude), baiduMap);
            adrDesc.setHint(address);
        } else {
            // A zero longitude counts as "no cached fix". In that case the map waits for
            // GPSSuccess, and isFirstLoc is still true.
            if (Constants.GPS_longitude != 0) {
                tvCity.setText(Constants.GPS_city);
                // Cleared so the location request started above does not recenter the map away
                // from the cached point.
                isFirstLoc = false;
                MapUtils.setGPS(Constants.GPS_latitude, Constants.GPS_longitude, baiduMap);
                ll = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
            }
        }

    }

    private void initMap() {
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(geoCoderlistener);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
        baiduMap.setOnMapLoadedCallback(mOnMapLoadedCallback);
        // Zoom 15 is applied before any center is set, so later setGPS and pan calls keep this
        // zoom level unless they change it.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        mapView.showZoomControls(false);
        // 隐藏地图上的第二个子控件（logo 或缩放控件）
        View mScale = mapView.getChildAt(1);
        if (mScale != null && (mScale instanceof ImageView || mScale instanceof ZoomControls)) {
            mScale.setVisibility(View.INVISIBLE);
        }
        // 不显示比例尺
        mapView.showScaleControl(false);
        // Rotate and tilt gestures are turned off, leaving panning and pinch zoom as the ways the
        // user moves the map.
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // The suggestion search is used only to move the map to a city returned from
        // CitySelectActivity.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
    }

    /**
     * Called by the dispatcher only when the permission is held. Fixes are reported to GPSSuccess
     * or GPSFail.
     */
    public void getLoacation() {
        LocationUtil.initLocationOption(this, 5000).start();
    }

    /**
     * Shown when the permission was denied and no rationale should be shown. The isShowing check
     * keeps repeated denials from stacking dialogs. onConfirm opens settings whatever the dialog
     * id is.
     */
    public void noLocation() {
        if (permDialog == null || !permDialog.isShowing()) {
            permDialog = new DailogUtils().setTitle("提示")
                    .setContent("您已拒绝获取位置权限,部分功能受到限制,请前往手机设置手动开启!")
                    .setLeftBtnText("取消")
                    .setRightBtnText("设置").setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                    .dialog(this, 2001, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher handles only its own request code and ignores all others.
        AdrSelectByMapActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Once the map has loaded, reverse-geocodes ll so that a center set before loading still fills
     * the list. Does nothing while no center has been chosen.
     */
    BaiduMap.OnMapLoadedCallback mOnMapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            if (ll != null) {
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(ll);
                geocoder.reverseGeoCode(option);
            }
        }
    };
    BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        // Only the end of a move is handled, so one drag causes one reverse-geocode rather than
        // one per frame.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(mapStatus.target);
            geocoder.reverseGeoCode(option);
        }
    };
    OnGetGeoCoderResultListener geoCoderlistener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Failed lookups are dropped silently, leaving the previous list and address text as
            // they were.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            // With no POIs, the list area is hidden and a toast is shown. adrDesc keeps its old
            // text.
            if (reverseGeoCodeResult.getPoiList() == null || reverseGeoCodeResult.getPoiList().size() <= 0) {
                adrListLay.setVisibility(View.GONE);
                ToastUtils.showShort("暂无准确位置信息");
                return;
            }
            adrListLay.setVisibility(View.VISIBLE);
            // The panel peeks at a quarter of the app screen height; for example, 2400 px gives
            // 600 px. Registering the RecyclerView as the scrollable view lets the panel drag
            // while the list still scrolls.
            int i = ScreenUtils.getAppScreenHeight() / 4;
            sliding_layout.setPanelHeight(i);
            sliding_layout.setScrollableView(recyclerView);
            adrSelectAdapter.setdata(reverseGeoCodeResult.getPoiList());
            adrDesc.setText(reverseGeoCodeResult.getAddress());
        }
    };

    /**
     * Counts failed or unusable fixes from both location callbacks. Once it passes 10, retries
     * stop and a toast is shown instead.
     */
    private int GPRS_num = 0;


    @Override
    public void GPSFail(BDLocation location) {
        // For example, failures 1 through 10 each reset isFirstLoc and request location again. The
        // 11th failure only shows the toast.
        GPRS_num++;
        if (GPRS_num > 10) {
            ToastUtils.showLong("获取位置失败");
        } else {
            isFirstLoc = true;
            AdrSelectByMapActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);
        }
    }

    @Override
    public void GPSSuccess(BDLocation location) {
        // A fix with zero latitude or no city, or one arriving after onDestroy has nulled mapView,
        // counts as a failure and takes the same retry path as GPSFail.
        if (location == null || mapView == null || location.getLatitude() == 0 || CheckUtil.IsEmpty(location.getCity())) {
            GPRS_num++;
            if (GPRS_num > 10) {
                ToastUtils.showLong("获取位置失败");
            } else {
                isFirstLoc = true;
                AdrSelectByMapActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);
            }
            return;
        }
        // Only the first good fix after a reset moves the map and sets ll and the city label.
        // Later fixes are ignored.
        if (isFirstLoc) {
            Log.e("DFDFDF", "GPSSuccess: ");
            tvCity.setText(location.getCity());
            isFirstLoc = false;
            MapUtils.setGPS(location.getLatitude(), location.getLongitude(), baiduMap);
            ll = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The dialog's confirm button opens this app's system settings so the user can grant location
     * there.
     */
    @Override
    public void onConfirm(int id) {
        PermissionUtils.toAppSetting(this);
    }

    @Override
    public void onCancel(int id) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the city picker's reply, with request 1002 and result 2001. The city name
        // serves as both city and keyword, so the suggestion search finds the city itself.
        if (requestCode == 1002 && resultCode == 2001) {
            String city = data.getStringExtra("city");
            tvCity.setText(city);
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(city));
        }
    }

    /**
     * Takes the first suggestion that has a coordinate as ll and animates the map to it. If none
     * has a coordinate, ll keeps its previous value and the map animates back to that point.
     */
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            List<SuggestionResult.SuggestionInfo> allSuggestions = suggestionResult.getAllSuggestions();
            if (allSuggestions != null && allSuggestions.size() > 0) {
                for (int i = 0; i < allSuggestions.size(); i++) {
                    if (allSuggestions.get(i).getPt() != null) {
                        ll = allSuggestions.get(i).getPt();
                        break;
                    }
                }
                if (ll != null) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                    baiduMap.animateMapStatus(update);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a double tap does not open two screens.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.tvCity:
                // Sends the current city label to the picker. Its reply is handled in
                // onActivityResult under request code 1002.
                ActivityUtils.startActivityForResult(this, new Intent(this, CitySelectActivity.class).putExtra("city", tvCity.getText().toString()), 1002);
                break;
            case R.id.adrDesc:
                // Started without a result request. The chosen place comes back as an
                // EventMapAdrData over EventBus.
                ActivityUtils.startActivity(new Intent(this, AdrSearchActivity.class).putExtra("city", tvCity.getText().toString()));
                break;
            case R.id.gpsBtn:
                // Uses the cached fix when there is one. Without it, a new location request is
                // made, and that fix recenters the map only if isFirstLoc is still true.
                if (Constants.GPS_longitude != 0) {
                    tvCity.setText(Constants.GPS_city);
                    isFirstLoc = false;
                    ll = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
                    MapUtils.setGPS(Constants.GPS_latitude, Constants.GPS_longitude, baiduMap);
                } else {
                    AdrSelectByMapActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);
                }
                break;
        }
    }

    /**
     * Created on the main thread, so messages posted from the worker thread in onGetMessageEvent
     * are handled on the main thread. There it sets the address text, city and ll, then centers
     * the map.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://搜索结果回调
                    // mapView is nulled in onDestroy, so a message arriving after destruction is
                    // skipped.
                    if (mapView == null) {
                        break;
                    }
                    EventMapAdrData data = (EventMapAdrData) msg.obj;
                    adrDesc.setText(data.getAdrName());
                    tvCity.setText(data.getCity());
                    ll = new LatLng(data.getLatitude(), data.getLongitude());
                    MapUtils.setGPS(data.getLatitude(), data.getLongitude(), baiduMap);
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(final EventMapAdrData data) {//点击地址详情后的回调
        // Only type code 303 is acted on. The data reaches the handler from a new thread after a
        // 200 ms sleep rather than being applied directly.
        if (data.getTypeCode() == 303) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 100;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered first, so no further search result reaches this activity.
        // Nulling mapView afterwards makes the handler and GPSSuccess treat the screen as gone.
        EventBus.getDefault().unregister(this);
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        geocoder.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }
}
