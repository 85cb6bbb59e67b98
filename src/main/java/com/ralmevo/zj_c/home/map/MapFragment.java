/*
 * Shows a Baidu map with a horizontal row of tags above a horizontal list of shops near a chosen
 * point. onCreateView runs initView, which builds the tag row, sets up both adapters and calls
 * initMap. initMap configures the map and search objects, then calls initGps, which centres the
 * map on the stored GPS position and requests shops. Each time the map settles, markers are
 * redrawn from latLngs, which the latest shop response fills. Unless isBackData is set, the new
 * centre is also reverse-geocoded, which updates adr, latitude and longitude and requests shops
 * again. City picks, address-search events and GPS events move the map by the same routes, the
 * save dialog posts the current point as a named tag, and every network reply returns through
 * onResponse or onError.
 */
package com.ralmevo.zj_c.home.map;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.MapTagHomeBean;
import com.ralmevo.zj_c.home.chanel.TagsDataBean;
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
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.map.MapUtils;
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

public class MapFragment extends Fragment implements View.OnClickListener, NetUtils.Callback {
    private MapView mapView;
    private BaiduMap baiduMap;
    private boolean isFirstLoc = true;
    private View view;
    private TextView tvCity;
    private TextView adrDesc;

    /**
     * Row positions in the tag adapter match indexes here, which the item click handler relies on.
     */
    private List<TagBean> tagBeans;

    /**
     * Points of the shops in the latest shop-list response, drawn by addMarks.
     */
    private List<LatLng> latLngs = new ArrayList<>();

    private RecyclerView recyclerView, recyclerView2;

    /**
     * bitmapA marks shops at zoom 14 or more and bitmapB below that; both are recycled in
     * onDestroy.
     */
    private BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromResource(R.mipmap.mark2);
    private BitmapDescriptor bitmapB = BitmapDescriptorFactory.fromResource(R.mipmap.mark3);

    private MapShopsAdapter mapShopsAdapter;

    /**
     * Stays at 1 in this class, so getShopData always asks for the first page.
     */
    private int pageIndex = 1;

    private TagsDataBean.DataBean.TagListBean tagBean;

    /**
     * Sent as the tag id by saveTag; once tagBean supplies an id, that value is kept for later
     * saves.
     */
    private String id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_map_tags, container, false);
        // Must run after view is assigned, because initView looks up every widget through it.
        initView();
        return view;
    }


    private void initView() {
        // Checked because EventBus throws if the same subscriber registers twice, and initView
        // runs again whenever the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil2.immersive(getActivity());
        StatusBarUtil2.setPaddingSmart(getActivity(), view.findViewById(R.id.title_bar));

        view.findViewById(R.id.saveBtn).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView2 = view.findViewById(R.id.recyclerView2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tagBeans = new ArrayList<>();
        // Builds the two fixed tags, "关注" with type 2 at position 0 and "附近" with type 3 at
        // position 1, so stored tags start at position 2.
        for (int i = 0; i < 2; i++) {//默认
            if (i == 0) {
                TagBean bean = new TagBean();
                bean.setTabName("关注");
                bean.setType("2");
                tagBeans.add(bean);
            } else {
                TagBean bean = new TagBean();
                bean.setTabName("附近");
                bean.setType("3");
                tagBeans.add(bean);
            }
        }
        // Each stored tag keeps its own type, coordinates and tag id, which the click handler uses
        // to shape the request.
        List<HomeTagsData> homeTagsData = HomeTagsController.getInstance(getActivity()).searchAll();//数据库当中的数据
        for (int i = 0; i < homeTagsData.size(); i++) {
            TagBean bean = new TagBean();
            bean.setTabName(homeTagsData.get(i).getName());
            bean.setLatitude(homeTagsData.get(i).getLatitude());
            bean.setLongitude(homeTagsData.get(i).getLongitude());
            bean.setType(homeTagsData.get(i).getType());
            bean.setTagId(homeTagsData.get(i).getTagId());
            tagBeans.add(bean);
        }

        MapTagsAdapter mapTagsAdapter = new MapTagsAdapter(getActivity(), tagBeans, this);
        recyclerView.setAdapter(mapTagsAdapter);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mapShopsAdapter = new MapShopsAdapter(getActivity());
        recyclerView2.setAdapter(mapShopsAdapter);
        mapView = view.findViewById(R.id.mapView);
        tvCity = view.findViewById(R.id.tvCity);
        adrDesc = view.findViewById(R.id.adrDesc);
        tvCity.setOnClickListener(this);
        adrDesc.setOnClickListener(this);

        // Called only after tvCity and adrDesc are found, because initGps writes to tvCity.
        initMap();

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView3, int position, View v) {

                // Each tag click asks for the first 40 shops of that tag.
                GetBuilder getBuilder = NetUtils.getHttpGetBuilder();

                getBuilder.addParams("pageNum", "1")
                        .addParams("pageSize", "40");
                // Without a stored GPS position nothing is requested, and a toast asks the user to
                // turn on GPS.
                if (!CheckUtil.IsEmpty(Constants.GPS_latitude) && !CheckUtil.IsEmpty(Constants.GPS_longitude)) {
                    getBuilder.addParams("lat", Constants.GPS_latitude + "")
                            .addParams("lon", Constants.GPS_longitude + "");
                    // Types 2 and 3 send only the type. Type 4 also sends labelId, so a tag with
                    // tagId 12 gives type=4&labelId=12. Any other type is treated as a custom
                    // place.
                    if (tagBeans.get(position).getType().equals("2")) {
                        getBuilder.addParams("type", "2");
                    } else if (tagBeans.get(position).getType().equals("3")) {
                        getBuilder.addParams("type", "3");
                    } else if (tagBeans.get(position).getType().equals("4")) {
                        getBuilder.addParams("type", "4").addParams("labelId", tagBeans.get(position).getTagId() + "");
                    } else {//自定义类型
                        // These replace the GPS lat and lon added above, since the builder keeps
                        // one value per parameter name, so a custom tag searches around its own
                        // saved point with type 5.
                        getBuilder.addParams("lat", tagBeans.get(position).getLatitude())
                                .addParams("lon", tagBeans.get(position).getLongitude()).addParams("type", "5");
                    }
                    // Uses the same path as getShopData, so onResponse parses both replies the
                    // same way.
                    NetUtils.getDataByGet(getBuilder, "/general/homefeed/public/shopListByMap/", MapFragment.this);
                    // Loading dialog, closed again in onResponse or onError.
                    Utils.showDialog(getActivity());
                } else {
                    ToastUtil.toastShortMessage("未获得GPS信息，请确认是否打开GPS定位");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.saveBtn:
                popSaveTagDialog();
                break;
            case R.id.tvCity:
                // onActivityResult below acts only on request code 1002 paired with result code
                // 2001.
                ActivityUtils.startActivityForResult(getActivity(), new Intent(getActivity(), CitySelectActivity.class).
                        putExtra("city", tvCity.getText().toString()), 1002);
                break;
            case R.id.adrDesc:
                // Started without a result; the chosen address returns as an EventMapAdrData with
                // type code 303.
                ActivityUtils.startActivity(new Intent(getActivity(), AdrSearchActivity.class).putExtra("city", tvCity.getText().toString()));
                break;
        }
    }

    /**
     * The most recent save dialog; onResponse closes it once the save succeeds.
     */
    private Dialog mdialog;

    private void popSaveTagDialog() {
        // The old reference is dropped, and a fresh dialog is built on every open.
        if (mdialog != null) {
            mdialog = null;
        }
        mdialog = new Dialog(getActivity(), R.style.custom_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_save_tag, null);
        mdialog.setContentView(view);
        EditText edit_tag = view.findViewById(R.id.edit_tag);
        TextView saveBtn = view.findViewById(R.id.saveBtn);
        TextView adrDesc = view.findViewById(R.id.adrDesc);
        ImageView closeBtn = view.findViewById(R.id.closeBtn);
        // Neither an outside tap nor back closes it, only closeBtn or a successful save.
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.setCancelable(false);
        // Shows the address from the last reverse geocode or address event, which is an empty
        // string until one arrives.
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
                // A blank name is refused before any request is sent.
                if (CheckUtil.IsEmpty(edit_tag.getText().toString())) {
                    ToastUtils.showShort("请输入标签名称");
                    return;
                }
                saveTag(edit_tag.getText().toString());

            }
        });
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
        baiduMap.setOnMapLoadedCallback(mOnMapLoadedCallback);
        // Zoom 14 is the threshold used in onMapStatusChangeFinish, so the map starts with large
        // markers.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.00f));
        mapView.showZoomControls(false);
        View view = mapView.getChildAt(1);
        // Hidden only when that child is an ImageView or ZoomControls, so other child layouts are
        // left as they are.
        if (view != null && (view instanceof ImageView || view instanceof ZoomControls)) {
            view.setVisibility(View.INVISIBLE); // 隐藏百度的Logo
        }
        mapView.showScaleControl(false);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        //禁用3D效果
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Both search objects are created here and destroyed in onDestroy; their listener fields
        // are set by field initializers, so they already exist at this point.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        geocoder = GeoCoder.newInstance();

        geocoder.setOnGetGeoCodeResultListener(geoCoderlistener); // 设置查询结果监听者
        // Any touch clears isBackData, so dragging after an address pick reverse-geocodes the new
        // centre again.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                isBackData = false;
            }
        });
        initGps();
    }


    /**
     * Reads the globally stored GPS city and coordinates, centres the map there and loads shops
     * around that point.
     */
    private void initGps() {
        tvCity.setText(Constants.GPS_city);
        isFirstLoc = false;
        MapUtils.setGPS(Constants.GPS_latitude, Constants.GPS_longitude, baiduMap);
        getShopData(Constants.GPS_latitude + "", Constants.GPS_longitude + "");
        // Starting point for ll, which the suggestion listener falls back to when no suggestion
        // has coordinates.
        ll = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
    }

    BaiduMap.OnMapLoadedCallback mOnMapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {

        }
    };


    /**
     * Clears every overlay and then adds one fixed, non-clickable marker per entry in latLngs, so
     * an empty list leaves the map bare. For example, isBig true with three points adds three
     * bitmapA markers.
     */
    private void addMarks(boolean isBig) {
        baiduMap.clear();
        List<OverlayOptions> optionsList = new ArrayList<>();
        for (int i = 0; i < latLngs.size(); i++) {
            MarkerOptions markerOpt = new MarkerOptions().position(latLngs.get(i)).icon(isBig ? bitmapA : bitmapB).zIndex(9).clickable(false).draggable(false);
            markerOpt.animateType(MarkerOptions.MarkerAnimateType.drop);
            optionsList.add(markerOpt);
        }
        baiduMap.addOverlays(optionsList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData eventbusData) {
        // Type 301 re-centres on the stored GPS position and reloads shops, but leaves adrDesc and
        // isBackData unchanged.
        if (eventbusData.getType() == 301) {
            Log.e("FDFDF", "onGetMessageEvent: ");
            tvCity.setText(Constants.GPS_city);
            MapUtils.setGPS(Constants.GPS_latitude, Constants.GPS_longitude, baiduMap);
            getShopData(Constants.GPS_latitude + "", Constants.GPS_longitude + "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes data is present whenever the result code is 2001.
        if (requestCode == 1002 && resultCode == 2001) {//选择了城市
            String city = data.getStringExtra("city");

            tvCity.setText(city);
            // The city name is both the scope and the keyword; the listener moves the map to the
            // first suggestion that has a point.
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .city(city).keyword(city));

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventMapAdrData eventMapAdrData) {
        if (eventMapAdrData.getTypeCode() == 303) {
            // Set first so the settle caused by setGPS skips reverse geocoding and keeps the
            // address carried by the event.
            isBackData = true;
            MapUtils.setGPS(eventMapAdrData.getLatitude(), eventMapAdrData.getLongitude(), baiduMap);
            adr = eventMapAdrData.getAdrContent();
            tvCity.setText(eventMapAdrData.getCity());
            latitude = eventMapAdrData.getLatitude();
            longitude = eventMapAdrData.getLongitude();
            adrDesc.setText(eventMapAdrData.getAdrName());
            getShopData(eventMapAdrData.getLatitude() + "", eventMapAdrData.getLongitude() + "");
        }

    }

    @Override
    public void onResume() {
        // The MapView must receive the fragment's lifecycle calls itself.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    private GeoCoder geocoder;
    BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // A settled zoom of 13.5 draws bitmapB markers, while 14 or more draws bitmapA.
            if (baiduMap.getMapStatus().zoom < 14) {
                addMarks(false);
            } else {
                addMarks(true);
            }
            // isBackData suppresses only one reverse geocode and is then cleared, so the next
            // settle geocodes normally.
            if (!isBackData) {
                geocoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(mapStatus.target));
            } else {
                isBackData = false;
            }

        }
    };


    OnGetGeoCoderResultListener geoCoderlistener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Failed or empty results are ignored, so adr and the coordinates keep their previous
            // values.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {

                // Coordinates come from the geocode result itself, and shops are requested for
                // each settle that reaches here.
                if (reverseGeoCodeResult.getAddress() != null) {
                    adr = reverseGeoCodeResult.getAddress();
                    longitude = reverseGeoCodeResult.getLocation().longitude;
                    latitude = reverseGeoCodeResult.getLocation().latitude;
                    getShopData(latitude + "", longitude + "");
                }
                // The first POI names the spot; without POIs a toast is shown, but adr and the
                // coordinates have already been updated.
                if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                    adrDesc.setText(reverseGeoCodeResult.getPoiList().get(0).getName());
                } else {
                    ToastUtils.showShort("暂无准确位置信息");
                }
            }

        }
    };

    /**
     * Posts the current point as a named tag; onResponse then closes the dialog and confirms.
     */
    private void saveTag(String tag) {
        SPUtils.getInstance("user").getString("nikename");
        String userid = SPUtils.getInstance("user").getString("userId");
        PostStringBuilder postStringBuilder = NetUtils.postHttpGetBuilder();
        //id:新的没有id,编辑有id，

        if (tagBean != null) {
            id = tagBean.getId() + "";
        }
        // latitude and longitude come from the last reverse geocode or address event and stay 0.0
        // if neither has arrived yet.
        postStringBuilder.content(InputToJson.saveTag(adr, id, userid, latitude + "", longitude + "", tag, "1"));
        NetUtils.getDataByPost(postStringBuilder, "/general/homefeed/saveTag/", MapFragment.this);
        Utils.showDialog(getActivity());
    }


    private Dialog permDialog;

    /**
     * Address text shared by the reverse geocoder, the address event and the save dialog.
     */
    private String adr = "";
    private double latitude;
    private double longitude;

    /**
     * 地点搜索
     */
    private SuggestionSearch mSuggestionSearch;
    /**
     * Target for the suggestion search; it keeps its last value when no suggestion has a point.
     */
    private LatLng ll;
    /**
     * True while the next map settle should skip reverse geocoding.
     */
    private boolean isBackData = false;
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            //在此处理异步返回的检索结果
            List<SuggestionResult.SuggestionInfo> suggestionInfo = res.getAllSuggestions();
            // Takes the first suggestion that has a point; if none does, the map still animates to
            // the previous ll.
            if (suggestionInfo != null && suggestionInfo.size() > 0) {
                for (int i = 0; i < suggestionInfo.size(); i++) {
                    if (suggestionInfo.get(i).getPt() != null) {
                        ll = suggestionInfo.get(i).getPt();
                        break;
                    }
                }
                //点搜索定位地图
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                // When the map settles there, the status listener reverse-geocodes and reloads
                // shops as it does after a drag.
                baiduMap.animateMapStatus(u);
                Log.e("DFDFDF", "onGetSuggestionResult: ");

            }
        }
    };


    @Override
    public void onDestroy() {
        // Unregistered first so no event reaches the map after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        // The search objects and marker bitmaps are released here, after the map view is
        // destroyed.
        geocoder.destroy();
        mSuggestionSearch.destroy();
        bitmapA.recycle();
        bitmapB.recycle();
        super.onDestroy();
    }

    @Override
    public void onError(Call call, Exception e, int requestCode, String error) {
        // Any error while closing the loading dialog is swallowed, and no message is shown for the
        // failed request.
        try {
            Utils.dismissDialog(getActivity());
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int requestCode, String url) {
        try {
            Utils.dismissDialog(getActivity());
            // Matches the exact path strings passed to getDataByGet and getDataByPost.
            switch (url) {
                case "/general/homefeed/saveTag/"://保存标签
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    ToastUtils.showShort("操作成功");
                    break;
                case "/general/homefeed/public/shopListByMap/":
                    // A missing data object or a coordinate that does not parse, such as an empty
                    // latitude, throws here and is caught below. The shop list may already be
                    // shown by then and latLngs only partly refilled.
                    MapTagHomeBean mapTagHomeBean = GsonUtils.fromJson(response, MapTagHomeBean.class);
                    mapShopsAdapter.setdata(mapTagHomeBean.getData().getList());
                    // The shops' points, which the next settle of the map marks.
                    latLngs.clear();
                    for (MapTagHomeBean.DataBean.ListBean shop : mapTagHomeBean.getData().getList()) {
                        latLngs.add(new LatLng(Double.valueOf(shop.getLatitude()), Double.valueOf(shop.getLongitude())));
                    }
                    break;
            }
        } catch (Exception E) {
            Log.e("MapFragment", "onResponse: " + url, E);
            ToastUtils.showShort("数据加载失败");
        }
    }


    /**
     * Asks for type 2 shops with an empty labelId around the given point. It is called from
     * initGps, both event handlers and the reverse geocode listener.
     */
    private void getShopData(String lat, String lon) {
        GetBuilder getBuilder = NetUtils.getHttpGetBuilder();
        getBuilder.addParams("labelId", "").addParams("lat", lat).addParams("lon", lon).addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE).addParams("type", "2");
        NetUtils.getDataByGet(getBuilder, "/general/homefeed/public/shopListByMap/", this);
        Utils.showDialog(getActivity());

    }
}
