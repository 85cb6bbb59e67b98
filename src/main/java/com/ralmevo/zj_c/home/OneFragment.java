/*
 * Shows one page of a paged feed in a view pager, choosing the request by type: a shop's info,
 * activity or expired feed, or the home feed with one of five sub-types. Loads start from lazyLoad
 * once the page is built and visible, and from bus events: an EventbusData of type 301 guarded by
 * the shared ConstantUtil.IS_LOAD flag, a Message 200 that refreshes and a 201 that loads the next
 * page, the last two only for the page whose positions matches the pager index. NetUtils calls
 * back onResponse or onError with the URL path, which picks the branch. Page 1 replaces the rows
 * and later pages append. After each reply the fragment posts Messages 202 and 203, and scroll
 * changes drive video autoplay.
 */
package com.ralmevo.zj_c.home;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.home.HomeAdapter;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.AutoPlayUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.LazyFragment;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneFragment extends LazyFragment implements NetUtils.Callback {


    /**
     * Set once onCreateView has built the views; until then lazyLoad does nothing, since a reply
     * needs the adapter to exist.
     */
    private boolean isPrepared;


    private HomeAdapter adapter;
    private List<HomeDataBean.DataBean.ListBean> pageList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ConsecutiveScrollerLayout scrollView2;
    private HomeDataBean homeDataBean;
    private int pageIndex = 1;   //一进来第一页
    /**
     * Page count from the last parsed reply. It stays 0 until one arrives, so a load-more before
     * that goes straight to the no-more-data branch, because 2 > 0.
     */
    private int totalPage;
    /**
     * Last pager index taken from a 200 or 201 message; it starts at 0 and keeps its old value
     * when a message's arg1 is judged empty.
     */
    private int viewPagerCurrent;//当前是第几个fragment
    /**
     * Chooses the request in getData, which calls equals on it, so it must be set before any load.
     */
    private String type;
    private String shopId = "";
    /**
     * This page's index in the pager. Messages 200 and 201 act only when their pager index equals
     * it, and for types 4 and 5 positions - 3 picks the tag; for example positions 5 reads tag 2.
     */
    private int positions;
    private int isShop;
    public int visibleCount, firstVisibleItem, lastVisibleItem;
    /**
     * Category tags read from the local database in initView. Types 4 and 5 index into it, so it
     * must hold an entry at positions - 3.
     */
    private List<HomeTagsData> homeTagsDataList;

    /**
     * Used when the framework recreates this page. onCreate reads the values back from the
     * arguments that the other constructors keep.
     */
    public OneFragment() {
    }

    public OneFragment(String type, int positions,int isShop) {
        super();
        this.type = type;
        this.positions = positions;
        this.isShop=isShop;
        keepArguments();

    }

    public OneFragment(String type, String shopId, int positions,int isShop) {
        super();
        this.type = type;
        this.shopId = shopId;
        this.positions = positions;
        this.isShop=isShop;
        keepArguments();


    }

    /**
     * The keys here must match the ones onCreate reads back.
     */
    private void keepArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("shopId", shopId);
        bundle.putInt("positions", positions);
        bundle.putInt("isShop", isShop);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the framework recreates reads its values back from the kept arguments.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            shopId = getArguments().getString("shopId");
            positions = getArguments().getInt("positions");
            isShop = getArguments().getInt("isShop");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        initView(view);
        // isPrepared must be set before lazyLoad runs, or the first visible page would skip its
        // load.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        scrollView2 = view.findViewById(R.id.scrollView2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the outer ConsecutiveScrollerLayout does the scrolling, which
        // is why autoplay listens to that layout and not to the list.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new HomeAdapter(getActivity(),isShop);
        recyclerView.setAdapter(adapter);
        homeTagsDataList = new ArrayList<>();  //类目
        homeTagsDataList = HomeTagsController.getInstance(getActivity()).searchAll();
        //滑动自动播放
        scrollView2.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollLayout, int scrollX, int scrollY, int oldScrollY) {
                try {
                    // The last argument is the scroll state: visible items are recomputed when the
                    // scroll comes to rest (SCROLL_STATE_IDLE, 0).
                    if (oldScrollY == 0) {
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // The span between the first and last visible positions, one less than the
                        // number of rows shown; rows 2 to 5 give 3.
                        visibleCount = lastVisibleItem - firstVisibleItem;
                        // Passes the visible range and the player's view id, so the helper can
                        // find the video view in those rows.
                        AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.jzvd, firstVisibleItem, lastVisibleItem);
                    }
                } catch (Exception e) {
                    // Any exception is logged and dropped, so a failure here never stops later
                    // scroll callbacks.
                    e.printStackTrace();
                }
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData eventbusData) {
        // Every registered fragment gets the same event. The first one to run sets the shared
        // flag, and the others skip until the flag is set false again.
        if (eventbusData.getType() == 301) {
            if (!ConstantUtil.IS_LOAD) {
                pageIndex = 1;
                ConstantUtil.IS_LOAD = true;
                getData();
            }
        }
    }

    /**
     * The shop types are matched by name. Every other type falls through to the home feed, where
     * the numbered types are told apart.
     */
    private void getData() {
        if (type.equals("ShopInfo")) {
            getShopData();
        } else if (type.equals("ShopFeed")) {
            getShopActivityForFeed();
        } else if (type.equals("ShopPexpire")) {
            getshopexpireList();
        } else {
            getHomeList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Message message) {
        // A refresh goes back to page 1, so the response clears the list before adding rows.
        if (message.what == 200) {
            if (!CheckUtil.IsEmpty(message.arg1)) {
                viewPagerCurrent = message.arg1;
            }
            if (positions == viewPagerCurrent) {
                pageIndex = 1;
                getData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(Message message) {
        if (message.what == 201) {
            if (!CheckUtil.IsEmpty(message.arg1)) {
                viewPagerCurrent = message.arg1;
            }
            if (positions == viewPagerCurrent) {
                // Example: with totalPage 3 and pageIndex 3, 4 > 3, so no request is made, but the
                // 202 and 203 messages are still posted.
                if (pageIndex + 1 > totalPage) {
                     finishMessage();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));

                } else {
                    // Incremented before the request. onError steps it back.
                    pageIndex++;
                    getData();
                }
            }
        }

    }


    /*****************************接口集合开始****************************/
    private void getHomeList() {
        // A null city code stops every home feed type, not only the city one. An empty code stops
        // only type 1 below, with a toast.
        if (ConstantUtil.CITY_CODE == null) {
            return;
        }
        // Parameters common to all home feed types; type 5 adds lat and lon a second time with the
        // tag's coordinates.
        GetBuilder getBuilder = NetUtils.getHttpGetBuilder()
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "")
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE + "");
        if (type.equals("1")) {  //同城推荐
            if (CheckUtil.IsEmpty(ConstantUtil.CITY_CODE)) {
                ToastUtil.toastShortMessage("未获得GPS信息，请确认是否打开GPS定位");
                return;
            }
            getBuilder.addParams("type", "1").addParams("areaCode", ConstantUtil.CITY_CODE);
        } else if (type.equals("2")) {
            getBuilder.addParams("type", "2");
        } else if (type.equals("3")) {
            getBuilder.addParams("type", "3");
        } else if (type.equals("4")) {  //店铺类目添加进来的数据
            // positions 3 maps to tag 0 and positions 4 to tag 1; the tag's id is sent as labelId.
            getBuilder.addParams("type", "4").addParams("labelId", homeTagsDataList.get(positions - 3).getTagId() + "");
        } else if (type.equals("5")) {  //店铺类目添加进来的数据
            getBuilder.addParams("lat", homeTagsDataList.get(positions - 3).getLatitude())
                    .addParams("lon", homeTagsDataList.get(positions - 3).getLongitude()).addParams("type", "5");
        }
        NetUtils.getDataByGet(getBuilder, "/general/homefeed/public/feedList/", this);
        // The wait dialog is shown after the call is queued; onResponse and onError both dismiss
        // it.
        Utils.showDialog(getActivity());
    }


    //获取店铺主页信息信息流
    private void getShopData() {
        // The shop feeds also need a non-null city code, though they never send it.
        if (ConstantUtil.CITY_CODE == null) {
            return;
        }
        GetBuilder getBuilder = NetUtils.getHttpGetBuilder()
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "")
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE + "")
                .addParams("shopId", shopId);

        NetUtils.getDataByGet(getBuilder, "/general/homefeed/public/getShopInfoForFeed/", this);
        Utils.showDialog(getActivity());
    }


    //获取店铺主页动态信息流
    private void getShopActivityForFeed() {
        if (ConstantUtil.CITY_CODE == null) {
            return;
        }
        GetBuilder getBuilder = NetUtils.getHttpGetBuilder()
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "")
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE + "")
                .addParams("shopId", shopId);
        NetUtils.getDataByGet(getBuilder, "/general/homefeed/public/getShopActivityForFeed/", this);
        Utils.showDialog(getActivity());
    }


    //获取过期活动信息流
    private void getshopexpireList() {
        if (ConstantUtil.CITY_CODE == null) {
            return;
        }
        GetBuilder getBuilder = NetUtils.getHttpGetBuilder()
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "")
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE + "")
                .addParams("shopId", shopId);
        NetUtils.getDataByGet(getBuilder, "/general/homefeed/public/shopexpireList/", this);
        Utils.showDialog(getActivity());
    }


    /*****************************接口集合结束****************************/
    private void finishMessage() {
        // Posts codes 202 and 203 on the bus. This runs after every response and error, and when
        // no page is left.
        Message message = new Message();
        message.what = 202;
        EventBus.getDefault().post(message);

        Message message2 = new Message();
        message2.what = 203;
        EventBus.getDefault().post(message2);

    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            switch (url) {
                case "/general/homefeed/public/feedList/":
                    // Undoes the increment made before a load-more, so the next attempt asks for
                    // the same page: a failed page 3 leaves pageIndex at 2. Page 1 never drops
                    // below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    finishMessage();
                    break;
                case "/general/homefeed/public/getShopInfoForFeed/":
                case "/general/homefeed/public/getShopActivityForFeed/":
                case "/general/homefeed/public/shopexpireList/":
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    finishMessage();
                    break;
            }
        } catch (Exception e1) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            // Runs before the reply is checked, so 202 and 203 go out even when the reply is
            // rejected or fails to parse.
            finishMessage();
            switch (url) {
                case "/general/homefeed/public/feedList/":
                    // A rejected reply leaves totalPage and the rows unchanged.
                    if (!NetUtils.checkNetResult(response)) {
                        return;
                    }
                    homeDataBean = GsonUtils.fromJson(response, HomeDataBean.class);
                    if (homeDataBean.getData() == null) {
                        return;
                    }
                    totalPage = homeDataBean.getData().getTotalPage();
                    if (pageIndex == 1) {
                        // Example: page 1 with 10 items shows 10 rows, and page 2 with 10 more
                        // then shows 20.
                        pageList.clear();
                    }
                    pageList.addAll(homeDataBean.getData().getList());
                    // The adapter is handed the same list object on every reply.
                    adapter.setdata(pageList);
                    break;
                // The three shop feeds parse into the same HomeDataBean and update the rows in the
                // same way as the home feed.
                case "/general/homefeed/public/getShopInfoForFeed/":
                    if (!NetUtils.checkNetResult(response)) {
                        return;
                    }
                    homeDataBean = GsonUtils.fromJson(response, HomeDataBean.class);
                    if (homeDataBean.getData() == null) {
                        return;
                    }
                    totalPage = homeDataBean.getData().getTotalPage();
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    pageList.addAll(homeDataBean.getData().getList());
                    adapter.setdata(pageList);
                    break;
                case "/general/homefeed/public/getShopActivityForFeed/":
                    if (!NetUtils.checkNetResult(response)) {
                        return;
                    }
                    homeDataBean = GsonUtils.fromJson(response, HomeDataBean.class);
                    if (homeDataBean.getData() == null) {
                        return;
                    }
                    totalPage = homeDataBean.getData().getTotalPage();
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    pageList.addAll(homeDataBean.getData().getList());
                    adapter.setdata(pageList);
                    break;
                case "/general/homefeed/public/shopexpireList/":
                    if (!NetUtils.checkNetResult(response)) {
                        return;
                    }
                    homeDataBean = GsonUtils.fromJson(response, HomeDataBean.class);
                    if (homeDataBean.getData() == null) {
                        return;
                    }
                    totalPage = homeDataBean.getData().getTotalPage();
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    pageList.addAll(homeDataBean.getData().getList());
                    adapter.setdata(pageList);
                    break;
            }
        } catch (Exception e) {
            // Any exception while parsing or updating the adapter ends in this toast.
            ToastUtil.toastShortMessage("数据异常，请重试！");

        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible is kept by LazyFragment. A page loads only when its views exist and it is
        // shown, and each such load starts again at page 1.
        if (!isPrepared || !isVisible) {
            return;
        }
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player, so a video in this page stops while another page or screen is in
        // front.
        Jzvd.releaseAllVideos();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so bus events stop reaching a destroyed fragment, and takes the adapter off
        // the list so that it unregisters too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        recyclerView.setAdapter(null);
        Jzvd.releaseAllVideos();
    }
}
