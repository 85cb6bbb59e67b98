/*
 * Lets the user pick a point on a Baidu map, shows nearby shops for it as markers and a snapping
 * horizontal card list, and saves the point as a named location tag. Every center change (initial
 * location, GPS button, city pick, address search event) ends in getShopData, and when the map
 * stops moving, a reverse geocode also stores the address and coordinates and reloads shops. Shop
 * responses replace listBean, rebuild latLngs in the same order, and redraw markers, so the marker
 * at index i and the card at index i describe the same shop. Saving posts adr, latitude and
 * longitude, which reflect the last geocoded or chosen point.
 */
package com.ralmevo.zj_c.home.chanel;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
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
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.city_select.AdrSearchActivity;
import com.ralmevo.zj_c.home.chanel.city_select.CitySelectActivity;
import com.ralmevo.zj_c.home.chanel.city_select.EventMapAdrData;
import com.ralmevo.zj_c.home.chanel.city_select.MapShopsAdapter;
import com.ralmevo.zj_c.home.chanel.city_select.MapTagsAdapter;
import com.ralmevo.zj_c.home.home.TagBean;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.PermissionUtils;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.map.LocationUtil;
import com.ralmevo.zj_c.utils.map.MapUtils;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * Lets PermissionsDispatcher build the helper that getLoacation and noLocation are routed through.
 */
@RuntimePermissions
public class MapTagsActivity extends AppCompatActivity implements View.OnClickListener, LocationUtil.LocationCallback, DailogUtils.DialogCallback, NetUtils.Callback {


    private LocationClient locationClient;
    /**
     * Center of the point to be saved; set by reverse geocoding, the GPS button and address
     * events, and read by saveTag.
     */
    private double latitude, longitude;
    /**
     * Save-tag dialog; onResponse dismisses it when the save succeeds.
     */
    private Dialog mdialog;
    private Dialog permDialog;
    private GeoCoder geocoder;  //查询地址
    private TextView adrDesc;
    private TextView tvCity;
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView gps_location;
    private RecyclerView recyclerView, recyclerView2;
    private List<TagBean> tagBeans;
    /**
     * Shops from the last map response; its indices match latLngs and the cards in recyclerView2.
     */
    private List<MapTagHomeBean.DataBean.ListBean> listBean;
    private MapShopsAdapter mapShopsAdapter;
    /**
     * Tag passed in as "editData" when editing; when present its id is sent with the save so the
     * same tag is targeted.
     */
    private TagsDataBean.DataBean.TagListBean tagBean;
    /**
     * Last point the map was centered on; the suggestion listener animates to it.
     */
    private LatLng ll;
    /**
     * True until a usable fix has centered the map, so later GPS callbacks don't move it again.
     */
    private boolean isFirstLoc = true;

    /**
     * Marker positions built from listBean in the same order, so a marker index maps back to a
     * shop.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Icon used when the map zoom is 12 or more.
     */
    private BitmapDescriptor bitmapA = BitmapDescriptorFactory
            .fromResource(R.mipmap.mark2);
    /**
     * Icon used when the map zoom is below 12.
     */
    private BitmapDescriptor bitmapB = BitmapDescriptorFactory
            .fromResource(R.mipmap.mark3);
    /**
     * Page number for getShopData; nothing in this class changes it, so it stays 1.
     */
    private int pageIndex = 1;
    /**
     * Tag id sent by saveTag; stays empty unless an edited tag supplies one.
     */
    private String id = "";
    private SuggestionSearch mSuggestionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_tags);
        initView();
    }


    /**
     * Builds the tag strip from one fixed "follow" entry plus every tag stored in the local
     * database, sets up the snapping shop list, then starts the map, which in turn starts
     * locating.
     */
    private void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        ActivityManager.getActivityManager().addActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        gps_location = findViewById(R.id.gps_location);

        gps_location.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagBeans = new ArrayList<>();
        // Runs once, so the strip always starts with the single type "1" entry before the stored
        // tags.
        for (int i = 0; i < 1; i++) {
            TagBean tagBean = new TagBean();
            tagBean.setTabName("关注");
            tagBean.setType("1");
            tagBeans.add(tagBean);

        }
        listBean = new ArrayList<>();
        List<HomeTagsData> searchAll = HomeTagsController.getInstance(this).searchAll();
        for (int i = 0; i < searchAll.size(); i++) {
            TagBean tagBean = new TagBean();
            tagBean.setTabName(searchAll.get(i).getName());
            tagBean.setLatitude(searchAll.get(i).getLatitude());
            tagBean.setLongitude(searchAll.get(i).getLongitude());
            tagBean.setType(searchAll.get(i).getType());
            tagBean.setTagId(searchAll.get(i).getTagId());
            tagBeans.add(tagBean);
        }


        MapTagsAdapter tagsAdapter = new MapTagsAdapter(this, tagBeans, this);
        recyclerView.setAdapter(tagsAdapter);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Snaps the shop list one card at a time so a marker tap can scroll straight to its card.
        pagerSnapHelper.attachToRecyclerView(recyclerView2);

        mapShopsAdapter = new MapShopsAdapter(this);
        recyclerView2.setAdapter(mapShopsAdapter);


        mapView = findViewById(R.id.mapView);
        tvCity = findViewById(R.id.tvCity);
        adrDesc = findViewById(R.id.adrDesc);
        tvCity.setOnClickListener(this);
        adrDesc.setOnClickListener(this);

        initMap();

        // Tapping a tag reloads up to 40 shops around the cached GPS fix; type "1" sends type 1,
        // type "4" sends type 3 with the tag id, type "5" sends type 4 plus the tag's own
        // coordinates under the same lat/lon keys, and any other type sends no type.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((rv, position, v) -> {
            GetBuilder httpGetBuilder = NetUtils.getHttpGetBuilder();
            httpGetBuilder.addParams("pageNum", "1");
            httpGetBuilder.addParams("pageSize", "40");
            // Without a cached GPS fix no request is sent and the loading dialog is never shown.
            if (CheckUtil.IsEmpty(Constants.GPS_latitude) || CheckUtil.IsEmpty(Constants.GPS_longitude)) {
                ToastUtil.toastShortMessage("未获得GPS信息，请确认是否打开GPS定位");
                return;
            }
            httpGetBuilder.addParams("lat", "" + Constants.GPS_latitude);
            httpGetBuilder.addParams("lon", "" + Constants.GPS_longitude);
            if (tagBeans.get(position).getType().equals("1")) {
                httpGetBuilder.addParams("type", "1");
            } else if (tagBeans.get(position).getType().equals("4")) {
                httpGetBuilder.addParams("type", "3");
                httpGetBuilder.addParams("labelId", "" + tagBeans.get(position).getTagId());
            } else if (tagBeans.get(position).getType().equals("5")) {
                httpGetBuilder.addParams("lat", tagBeans.get(position).getLatitude());
                httpGetBuilder.addParams("lon", tagBeans.get(position).getLongitude());
                httpGetBuilder.addParams("type", "4");
            }
            NetUtils.getDataByGet(httpGetBuilder, "/general/homefeed/public/shopListByMap/", this);
            Utils.showDialog(this);


        });

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any view is handled.
        if (ButtonUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();

                break;
            case R.id.gps_location:
                // Re-centers on the cached GPS fix and reloads shops there without waiting for
                // reverse geocoding.
                ll = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
                MapUtils.setGPS(Constants.GPS_latitude, Constants.GPS_longitude, baiduMap);
                latitude = Constants.GPS_latitude;
                longitude = Constants.GPS_longitude;
                adrDesc.setText(ConstantUtil.MAP_POINT);
                getShopData(latitude + "", longitude + "");


                break;
            case R.id.tvCity:
                // Request code 1002 is matched in onActivityResult to read the chosen city.
                ActivityUtils.startActivityForResult(this, new Intent(this, CitySelectActivity.class)
                        .putExtra("city", tvCity.getText().toString()), 1002);

                break;
            case R.id.adrDesc:
                ActivityUtils.startActivity(new Intent(this, AdrSearchActivity.class)
                        .putExtra("city", tvCity.getText().toString()));
                break;

            case R.id.saveBtn:
                popSaveTagDialog();
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog that shows the current address and asks for a tag name; only
     * the close button or a successful save dismisses it.
     */
    private void popSaveTagDialog() {
        if (mdialog != null) {
            mdialog = null;
        }
        mdialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save_tag, null);
        mdialog.setContentView(view);

        EditText edit_tag = view.findViewById(R.id.edit_tag);
        TextView dialog_title = view.findViewById(R.id.tv_tag);
        dialog_title.setText("创建您需要的位置信息标签");
        TextView saveBtn = view.findViewById(R.id.saveBtn);
        // Local view shadows the activity's adrDesc field; it belongs to the dialog layout.
        TextView adrDesc = view.findViewById(R.id.adrDesc);
        ImageView closeBtn = view.findViewById(R.id.closeBtn);
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.setCancelable(false);
        adrDesc.setText(adr);
        mdialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });


        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and sends nothing; the dialog stays open.
                if (CheckUtil.IsEmpty(edit_tag.getText().toString())) {
                    ToastUtils.showShort("请输入标签名称");
                    return;
                }
                saveTag(edit_tag.getText().toString());

            }
        });


    }

    /**
     * Wires the map listeners, fixes zoom at 14, hides the zoom and scale controls, disables
     * rotate and tilt, creates the suggestion search and geocoder, then places the initial center
     * via initGps.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
        baiduMap.setOnMapLoadedCallback(mOnMapLoadedCallback);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));   //设置缩放级别
        mapView.showZoomControls(false); //去掉加减号
        // Hides the map's child at index 1 only when it is an ImageView or ZoomControls, as a
        // second guard on the zoom buttons.
        View zoom = mapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);

        //限制地图旋转
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        //限制地图俯仰
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);


        // The suggestion search must exist before initGps, as onActivityResult and onDestroy use
        // it.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(geoCoderlistener);

        //初始化定位
        initGps();
    }


    /**
     * Rebuilds latLngs from listBean; a latitude or longitude string that is not a number throws
     * here, and onResponse catches it.
     */
    private void getMarkLats() {
        latLngs.clear();
        for (int i = 0; i < listBean.size(); i++) {
            LatLng point = new LatLng(Double.valueOf(listBean.get(i).getLatitude()), Double.valueOf(listBean.get(i).getLongitude()));
            latLngs.add(point);
        }

    }


    /**
     * Clears every overlay and redraws one marker per entry in latLngs, using bitmapA when isShow
     * is true and bitmapB otherwise.
     */
    private void addMarks(boolean isShow) {
        baiduMap.clear();
        List<OverlayOptions> options = new ArrayList<>();
        for (int i = 0; i < latLngs.size(); i++) {
            OverlayOptions option = new MarkerOptions()
                    .position(latLngs.get(i))
                    .icon(isShow ? bitmapA : bitmapB)
                    .zIndex(11)
                    .clickable(true)
                    .draggable(false);

            options.add(option);
        }
        baiduMap.addOverlays(options);

        // Finds the shop for a tapped marker by comparing its stored coordinate strings with the
        // marker's coordinates turned into strings; for example "30.5" matches 30.5, but "30.50"
        // would not, and then nothing scrolls or opens.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                for (int i = 0; i < listBean.size(); i++) {
                    if (listBean.get(i).getLatitude().equals(marker.getPosition().latitude + "") && listBean.get(i).getLongitude().equals(marker.getPosition().longitude + "")) {
                        recyclerView2.smoothScrollToPosition(i);
                        Button button = new Button(getApplicationContext());
                        button.setText(listBean.get(i).getShopName());
                        // Shows the shop name as a button above the marker, offset by -90 on the y
                        // axis.
                        InfoWindow mInfoWindow = new InfoWindow(button, latLngs.get(i), -90);
                        baiduMap.showInfoWindow(mInfoWindow);
                        break;
                    }
                }

                return false;
            }
        });

        BaiduMap.OnMapTouchListener onMapTouchListener = new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Any finger lift on the map closes the open info window.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    baiduMap.hideInfoWindow();
                }
            }
        };
        baiduMap.setOnMapTouchListener(onMapTouchListener);


    }


    BaiduMap.OnMapLoadedCallback mOnMapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
        }
    };

    /**
     * 地图状态监听
     */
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

        // Each time panning or zooming ends, the new center is reverse geocoded; the result
        // listener then reloads shops, so every settled move triggers one request.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
                    .location(mapStatus.target);
            geocoder.reverseGeoCode(reverseGeoCodeOption);
        }

    };

    OnGetGeoCoderResultListener geoCoderlistener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        // A successful reverse geocode with an address stores it in adr, moves latitude and
        // longitude to the geocoded point and reloads shops; the first nearby place name, if any,
        // goes into adrDesc.
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult != null) {
                if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (reverseGeoCodeResult.getAddress() != null) {
                        adr = reverseGeoCodeResult.getAddress();
                        // ConstantUtil.MAP_POINT is overwritten only when it already holds text;
                        // onDestroy empties it.
                        if (!CheckUtil.IsEmpty(ConstantUtil.MAP_POINT)) {
                            ConstantUtil.MAP_POINT = adr;
                        }

                        longitude = reverseGeoCodeResult.getLocation().longitude;
                        latitude = reverseGeoCodeResult.getLocation().latitude;
                        getShopData(latitude + "", longitude + "");
                    }

                    if (reverseGeoCodeResult.getPoiList() != null) {

                        if (reverseGeoCodeResult.getPoiList().size() > 0) {
                            adrDesc.setText(reverseGeoCodeResult.getPoiList().get(0).getName());
                        }
                    }
                }

            }
        }
    };

    /**
     * Posts the tag with the current adr, latitude and longitude and the given name; the response
     * is handled in onResponse, which finishes the activity.
     */
    private void saveTag(String tagName) {
        //保存标签：地点名、id、创建者id、lat、lon、标签名字
        SPUtils.getInstance("user").getString("nikename");
        String userid = SPUtils.getInstance("user").getString("userId");
        PostStringBuilder post = NetUtils.postHttpGetBuilder();
        if (tagBean != null) {
            id = tagBean.getId() + "";
        }
        post.content(InputToJson.saveTag(adr, id, userid, latitude + "", longitude + "", tagName, "1"));
        NetUtils.getDataByPost(post, "/general/homefeed/saveTag/", this);
        Utils.showDialog(this);
    }

    /**
     * Address of the current point, filled by reverse geocoding or an address event and shown in
     * the save dialog.
     */
    private String adr = "";

    /**
     * Requests type 2 shops around the given point; onResponse handles the reply under the same
     * path string, and no loading dialog is shown for it.
     */
    private void getShopData(String latitude, String longitude) {
        GetBuilder post = NetUtils.getHttpGetBuilder();
        post.addParams("labelId", "");
        post.addParams("lat", latitude);
        post.addParams("lon", longitude);
        post.addParams("pageNum", pageIndex + "");
        post.addParams("pageSize", ConstantUtil.PAGE_SIZE);
        post.addParams("type", "2");
        NetUtils.getDataByGet(post, "/general/homefeed/public/shopListByMap/", this);


    }

    @Override
    public void onCancel(int id) {
    }

    @Override
    public void onConfirm(int id) {
        PermissionUtils.toAppSetting(this);
    }

    /**
     * Only hides the loading dialog; the list and markers keep their previous contents.
     */
    @Override
    public void onError(Call call, Exception e, int id, String message) {
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {

        }
    }

    /**
     * Responses are told apart by the request path passed as message, so each path string here
     * must match the one used when sending.
     */
    @Override
    public void onResponse(String json, int id, String message) {

        try {
            switch (message) {
                case "/general/homefeed/saveTag/":
                    mdialog.dismiss();
                    ToastUtils.showShort("操作成功");
                    finish();
                    break;

                case "/general/homefeed/public/shopListByMap/":
                    // Empties the card list first so stale shops are not shown while the new data
                    // is applied.
                    if (!CheckUtil.IsEmpty(listBean)) {
                        listBean.clear();
                        mapShopsAdapter.notifyDataSetChanged();
                    }

                    // Any parse failure or missing data throws and is caught at the end, leaving
                    // the list empty and the old markers on the map.
                    MapTagHomeBean.DataBean data = GsonUtils.fromJson(json, MapTagHomeBean.class).getData();
                    listBean = data.getList();
                    mapShopsAdapter.setdata(listBean);
                    recyclerView2.smoothScrollToPosition(0);

                    getMarkLats();
                    // Picks the icon by zoom; at the initial zoom of 14 addMarks(true) uses
                    // bitmapA, while zooming out to 10 and reloading uses bitmapB.
                    if (baiduMap.getMapStatus().zoom < 12) {
                        addMarks(false);
                    } else {
                        addMarks(true);
                    }
                    break;


            }

        } catch (Exception e) {
        }

    }

    //获取传入的标签对象，直接显示到地图上
    private void initGps() {
        // Centers on an edited tag if one was passed, else on the cached GPS city, else asks for
        // location permission and waits for GPSSuccess.
        tagBean = (TagsDataBean.DataBean.TagListBean) getIntent().getSerializableExtra("editData");
        if (tagBean != null) {
            // Tag coordinates are parsed as doubles; a non-number string throws here during
            // onCreate.
            MapUtils.setGPS(Double.parseDouble(tagBean.getLatitude()), Double.parseDouble(tagBean.getLongitude()), baiduMap);
            ll = new LatLng(Double.parseDouble(tagBean.getLatitude()), Double.parseDouble(tagBean.getLongitude()));
            getShopData(tagBean.getLatitude(), tagBean.getLongitude());
        } else if (!CheckUtil.IsEmpty(Constants.GPS_city)) {
            tvCity.setText(Constants.GPS_city);
            // The cached fix already centered the map, so later GPS callbacks won't move it.
            isFirstLoc = false;
            MapUtils.setGPS(Constants.GPS_latitude, Constants.GPS_longitude, baiduMap);
            getShopData(Constants.GPS_latitude + "", Constants.GPS_longitude + "");
            ll = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
        } else {

            MapTagsActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);

        }

    }

    /**
     * Counts failed location attempts; retries stop once it passes 10.
     */
    private int GPRS_num = 0;

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    public void getLoacation() {
        // Starts Baidu location updates with 5000 as the interval; results arrive in GPSSuccess or
        // GPSFail.
        locationClient = LocationUtil.initLocationOption(this, 5000);
        locationClient.start();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION})
    public void noLocation() {
        // Opens the settings prompt only if none is showing; its right button reaches onConfirm,
        // which opens app settings.
        if (permDialog == null || !permDialog.isShowing()) {
            permDialog = new DailogUtils().setTitle("提示").setContent("您已拒绝获取位置权限,部分功能受到限制,请前往手机设置手动开启!").setLeftBtnText("取消").setRightBtnText("设置")
                    .setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                    .dialog(this, 2001, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to the PermissionsDispatcher helper, which calls getLoacation or
        // noLocation.
        MapTagsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void GPSFail(BDLocation location) {
        // Each failure retries through the permission check; the 11th and later failures return
        // without retrying.
        GPRS_num++;
        if (GPRS_num > 10) return;
        this.isFirstLoc = true;
        MapTagsActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);

    }

    @Override
    public void GPSSuccess(BDLocation location) {
        // A null location, a zero latitude or an empty city counts as a failure and shares the
        // retry limit with GPSFail.
        if (location == null || mapView == null || location.getLatitude() == 0 || CheckUtil.IsEmpty(location.getCity())) {
            GPRS_num++;
            if (GPRS_num > 10) return;
            this.isFirstLoc = true;
            MapTagsActivityPermissionsDispatcher.getLoacationWithPermissionCheck(this);
            return;
        }
        // Only the first good fix updates the city, centers the map and loads shops.
        if (isFirstLoc) {
            Log.e("DFDFDF", "GPSSuccess: ");
            tvCity.setText(location.getCity());
            isFirstLoc = false;
            MapUtils.setGPS(location.getLatitude(), location.getLongitude(), baiduMap);
            getShopData(location.getLatitude() + "", location.getLongitude() + "");
            ll = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1002 with result code 2001; the chosen city is used as both city
        // and keyword for a suggestion search.
        if (requestCode == 1002 && resultCode == 2001) {
            String s = data.getStringExtra("city");
            tvCity.setText(s);
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .city(s).keyword(s));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventMapAdrData event) {
        // Fast repeated events are ignored, so a second event right after the first is lost.
        if (ButtonUtils.isFastClick()) return;
        //定位选择位置
        if (event.getTypeCode() == 303) {
            // Sets adr and the coordinates on a background thread after a 200 ms pause, then
            // passes the event to the handler for the view and map work.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    adr = event.getAdrContent();
                    latitude = event.getLatitude();
                    longitude = event.getLongitude();
                    Message message = new Message();
                    message.what = 100;
                    message.obj = event;
                    handler.sendMessage(message);
                }
            }).start();

        }
    }

    /**
     * Created with the activity, so it runs on the main thread where views and the map may be
     * touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Skips the update if onDestroy has already cleared mapView.
            if (msg.what == 100 && mapView != null) {
                EventMapAdrData event = (EventMapAdrData) msg.obj;
                tvCity.setText(event.getCity());
                adrDesc.setText(event.getAdrName());
                adrDesc.setText(event.getAdrName());

                //设置地图
                ll = new LatLng(event.getLatitude(), event.getLongitude());
                MapUtils.setGPS(event.getLatitude(), event.getLongitude(), baiduMap);
                getShopData(event.getLatitude() + "", event.getLongitude() + "");


            }
        }
    };

    /**
     * Animates the map to the first suggestion that has coordinates; if none has one, ll keeps its
     * previous value and the map returns there.
     */
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            List<SuggestionResult.SuggestionInfo> infoList = res.getAllSuggestions();
            if (infoList == null || infoList.size() <= 0) return;
            //取第一个带坐标的建议点

            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getPt() != null) {
                    ll = infoList.get(i).getPt();
                    break;
                }
            }

            if (ll != null) {
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);

                // When the animation settles, onMapStatusChangeFinish reverse geocodes the new
                // center and reloads shops.
                baiduMap.animateMapStatus(mMapStatusUpdate);
            }
            Log.e("DFDFDF", "onGetSuggestionResult: ");


        }
    };

    /**
     * 即将回到前台时被调用
     */
    @Override
    protected void onResume() {
        // Forwards the activity's lifecycle to the MapView.
        mapView.onResume();
        super.onResume();
    }

    /**
     * 回到后台时被调用
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops events, location, map, geocoder and suggestion search, frees both marker icons,
        // and clears MAP_POINT so the next screen starts without it.
        EventBus.getDefault().unregister(this);
        if (null != locationClient) {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Setting mapView to null makes a queued handler message skip its map update.
        mapView = null;
        geocoder.destroy();
        mSuggestionSearch.destroy();
        bitmapA.recycle();
        bitmapB.recycle();

        ConstantUtil.MAP_POINT = "";
        super.onDestroy();
    }


}
