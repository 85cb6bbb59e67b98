/*
 * Shows a shop's home page. It reads the shop id, logo and name from the launching intent and
 * requests the shop's details. onResponse then fills the header, follow state, phones and an
 * optional group-buy card, and stores the reply in dataBean, which the later click, map, chat and
 * share handlers read. Four pager fragments keyed 100 to 103 show the tab lists, and
 * pull-to-refresh and load-more reach the visible one as EventBus Message events. Follow,
 * blacklist and report actions go through popups whose callbacks return here by request type, and
 * every network reply comes back through onResponse by path.
 */
package com.ralmevo.zj_c.home.shop_home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.android.library.YLCircleImageView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.OneFragment;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.adapter.MyViewPagerAdapter;
import com.ralmevo.zj_c.utils.map.NavMapUtils;
import com.ralmevo.zj_c.utils.view.AttachPopupUtils;
import com.ralmevo.zj_c.utils.view.ChooseMapDialog;
import com.ralmevo.zj_c.utils.view.ChoosePhoneDialog;
import com.ralmevo.zj_c.utils.view.ChoosePhoneListDialog;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.GPSUtil;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 店家主页
 */
public class ShopHomeActivity extends AppCompatActivity implements View.OnClickListener,
        AttachPopupUtils.AttachCallback, NetUtils.Callback, ShareCallBack, DailogUtils.DialogCallback {

    /**
     * Title-bar views that switch between a transparent look and a solid white look as the page
     * scrolls; the scroll listener in initView drives the switch.
     */
    private ImageView title_left_imageview, title_shop_background;
    private CircleImageView title_head, shop_img;
    private TextView title_shopName, title_followType, distance2;



    private ImageView btn_share, followType, shop_type;
    private LinearLayout layout_title, foldLay;
    private TabLayout tablayout;
    private ConsecutiveViewPager viewPager;
    private TextView foldBtn, shopName, shopAdr, busTime, phone, contactBus, shopDesc;
    /**
     * True while foldLay is shown. It starts true to match the initial 收起 label set in initView,
     * and each foldBtn click flips it along with the label and the visibility.
     */
    private boolean isFoldZhan = true;
    private PagerAdapter pagerAdapter;
    private ConsecutiveScrollerLayout scrollView;
    private LinearLayout moreGroupLayout;
    private RelativeLayout moreGroupBtn;
    private YLCircleImageView goods_img;
    private ProgressBar progressBar;
    private TextView goods_name, goods_list_team, goods_robbed, goods_endTime, goods_price, goods_original_price;

    /**
     * Starts empty so the phone list popup can open before data loads. It is replaced by the
     * server's list only when the reply holds a non-empty one.
     */
    private List<String> phoneList;
    /**
     * Null until the shop info reply is parsed. Every handler that reads it relies on its
     * surrounding catch block while it is still null.
     */
    private ShopInfoBean dataBean;
    /**
     * Replaced in initView by the intent extra, which is null if the caller supplied none. It is
     * sent as a request parameter and parsed as a long for blacklisting and sharing.
     */
    private String shopId = "";

    /**
     * Only one countdown exists at a time: setRemainTime cancels the previous one before making a
     * new one, and onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;

    /**
     * 0 means not followed and any other value means followed, as setFollowText reads it. It stays
     * 0 unless the shop info reply carries a value, and it flips locally after each successful
     * follow request.
     */
    private int isFollow;//关注

    private RefreshLayout refresh;
    /**
     * Logo and name from the launching intent, not from the server reply; only addBlack sends
     * them.
     */
    private String Logo, Name;
    private ImageView more_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so the layout draws under the status bar, where the
        // transparent title bar sits over the background image.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_shop_home);
        initView();
    }

    /**
     * Wires every view and listener, starts the shop info request and builds the pager. It runs
     * once from onCreate after setContentView, because the view lookups need the inflated layout.
     */
    protected void initView() {
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);

        ActivityManager.getActivityManager().addActivity(this);

        // These extras must be read before getShopInfo and the fragment constructors below, which
        // all take shopId.
        shopId = getIntent().getStringExtra("shopId");
        Logo = getIntent().getStringExtra("logo");
        Name = getIntent().getStringExtra("name");
        // Clicks on the back button, the menu, the group-buy entry, share and the phone row all
        // land in onClick.
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.rightMore).setOnClickListener(this);
        findViewById(R.id.goCollege).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.layout_shop_phones).setOnClickListener(this);
        title_left_imageview = findViewById(R.id.title_left_imageview);
        title_head = findViewById(R.id.title_head);
        title_shopName = findViewById(R.id.title_shopName);
        title_shop_background = findViewById(R.id.title_shop_background);
        layout_title = findViewById(R.id.layout_title);
        title_followType = findViewById(R.id.title_followType);
        title_followType.setOnClickListener(this);
        tablayout = findViewById(R.id.tablayout);
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Keeps the global ConstantUtil.isHistory in step with the chosen tab by comparing tab
        // text. It is true only while the tab titled 历史活动 is selected.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals("历史活动")) {
                    ConstantUtil.isHistory = true;
                } else {
                    ConstantUtil.isHistory = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager = findViewById(R.id.viewPager);
        foldBtn = findViewById(R.id.foldBtn);
        foldLay = findViewById(R.id.foldLay);
        more_img = findViewById(R.id.more_img);
        shop_img = findViewById(R.id.shop_img);
        shopName = findViewById(R.id.shopName);
        followType = findViewById(R.id.followType);
        followType.setOnClickListener(this);
        distance2 = findViewById(R.id.distance2);
        shopAdr = findViewById(R.id.shopAdr);
        phone = findViewById(R.id.phone);
        busTime = findViewById(R.id.busTime);
        shopDesc = findViewById(R.id.shopDesc);
        shop_type = findViewById(R.id.shop_type);
        btn_share = findViewById(R.id.btn_share);
        scrollView = findViewById(R.id.scrollView);
        foldBtn.setText("收起");
        foldBtn.setOnClickListener(this);
        contactBus = findViewById(R.id.contactBus);
        contactBus.setOnClickListener(this);
        moreGroupBtn = findViewById(R.id.moreGroupBtn);
        moreGroupBtn.setOnClickListener(this);
        moreGroupLayout = findViewById(R.id.moreGroupLayout);
        goods_img = findViewById(R.id.goods_img);
        goods_name = findViewById(R.id.goods_name);
        goods_list_team = findViewById(R.id.goods_list_team);
        progressBar = findViewById(R.id.progressBar);
        goods_robbed = findViewById(R.id.goods_robbed);
        goods_endTime = findViewById(R.id.goods_endTime);
        goods_price = findViewById(R.id.goods_price);
        goods_original_price = findViewById(R.id.goods_original_price);
        moreGroupLayout.setOnClickListener(this);
        findViewById(R.id.layout_shop_address).setOnClickListener(this);

        phoneList = new ArrayList<>();
        List<Fragment> mFragmentList = new ArrayList<>();

        // The request goes out before the adapter exists. Its reply arrives later on the callback
        // and fills only this activity's views, not the fragments.
        getShopInfo();
        // The third argument of each fragment is its key, 100 to 103 in page order. Each key must
        // equal its page index plus 100, because the refresh relay below computes its target that
        // way.
        mFragmentList.add(new OneFragment("ShopInfo", shopId, 100, 1));
        mFragmentList.add(new OneFragment("ShopFeed", shopId, 101, 1));
        mFragmentList.add(new EvaluateFragment(shopId, 102));
        mFragmentList.add(new OneFragment("ShopPexpire", shopId, 103, 1));
        // Titles pair with fragments by position, so adding or reordering a page means changing
        // both lists together.
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentList, new String[]{"信息", "活动", "评价", "历史活动"});
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter titles, which is why the tab
        // listener above can match on text.
        tablayout.setupWithViewPager(viewPager);

        refresh = findViewById(R.id.refreshLayout);

        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //结束下拉刷新 刷新的时间间隔
                refreshlayout.finishRefresh(5000);
                // finishRefresh(5000) above closes the spinner after five seconds at most, and a
                // 202 message closes it sooner through onRefresh. The event carries what 200 and
                // arg1 as the current page index plus 100. On the 评价 page (index 2), arg1 is 102,
                // the key EvaluateFragment was given.
                Message msg = new Message();
                msg.what = 200;
                msg.arg1 = viewPager.getCurrentItem() + 100;
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //结束上拉加载
                refreshlayout.finishLoadMore(5000);
                // Same relay as refresh but with what 201. A 203 message closes the spinner early
                // through onLoadMore; otherwise the 5000 ms limit ends it.
                Message msg = new Message();
                msg.what = 201;
                msg.arg1 = viewPager.getCurrentItem() + 100;
                EventBus.getDefault().post(msg);
            }


        });

        scrollView.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollY) {
                // Condenses the title bar once the scroll passes the background image's height
                // less 200 px, e.g. beyond 400 for a 600 px image. The small logo, name and follow
                // button then show, the image hides, and dark icons replace the white ones so they
                // stay visible on white.
                if (scrollY > (title_shop_background.getHeight() - 200)) {
                    title_head.setVisibility(View.VISIBLE);
                    title_shopName.setVisibility(View.VISIBLE);
                    title_followType.setVisibility(View.VISIBLE);
                    title_shop_background.setVisibility(View.GONE);
                    layout_title.setBackgroundColor(Color.WHITE);
                    title_left_imageview.setImageResource(R.mipmap.back);
                    more_img.setImageResource(R.mipmap.more_icon);
                    btn_share.setImageResource(R.mipmap.btn_share_black);
                } else {
                    title_head.setVisibility(View.INVISIBLE);
                    title_shopName.setVisibility(View.INVISIBLE);
                    title_followType.setVisibility(View.INVISIBLE);
                    title_shop_background.setVisibility(View.VISIBLE);
                    // Alpha grows linearly with scroll: with a 600 px image, scrollY 200 gives 200
                    // / 600 * 255 = 85. This branch only runs up to the height minus 200, so alpha
                    // here stays below full (at most 170 for 600 px); the other branch sets solid
                    // white.
                    float alpha = (float) scrollY / title_shop_background.getHeight() * 255;
                    layout_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    title_left_imageview.setImageResource(R.mipmap.btn_left_white);
                    more_img.setImageResource(R.mipmap.btn_right_white);
                    btn_share.setImageResource(R.mipmap.btn_share_white);
                }
            }
        });

        scrollView.setOnStickyChangeListener(new ConsecutiveScrollerLayout.OnStickyChangeListener() {
            @Override
            public void onStickyChange(@Nullable View oldSticky, @Nullable View newSticky) {

                if (newSticky != null) {
                    int id = newSticky.getId();
                }

                if (oldSticky != null) {
                    int id = oldSticky.getId();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the pager each time the activity returns to the foreground; how much the pages
        // rebuild depends on MyViewPagerAdapter.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Both subscribers receive every posted Message, including the 200 and 201 ones this activity
     * posts itself, so each one filters by what and ignores the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Message msg) {
        switch (msg.what) {
            case 202:
                // 202 is the reply that ends the refresh spinner before its 5000 ms limit.
                refresh.finishRefresh();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(Message msg) {
        switch (msg.what) {
            case 203:
                // 203 ends the load-more spinner before its 5000 ms limit.
                refresh.finishLoadMore();
                break;
        }
    }


    @Override
    public void onClick(View view) {

        // Every branch runs inside this try, so a click that needs dataBean before the shop info
        // reply arrives throws and is only logged.
        try {
            // Drops clicks that ButtonUtils.isFastClick judges too soon after the previous one.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                // Both this case and moreGroupBtn open the group-buy detail screen with the
                // activity id as a string. With no group activity in the data, the call chain
                // throws and nothing opens.
                case R.id.goCollege:
                    Intent intent = new Intent(this, GroupDetailActivity.class);
                    intent.putExtra("id", "" + dataBean.getData().getMarketGroupActivity().getId());
                    startActivity(intent);
                    break;
                case R.id.share:
                    popShare();
                    break;

                case R.id.layout_shop_phones:
                    // Shows every number in phoneList. Before the reply arrives, or when the shop
                    // has no phones, the list is empty.
                    choosePhoneListDialog = new XPopup.Builder(ShopHomeActivity.this).
                            moveUpToKeyboard(false).
                            asCustom(new ChoosePhoneListDialog(ShopHomeActivity.this,
                                    phoneList))
                            .show();
                    break;

                case R.id.layout_shop_address:
                    // The map chooser's clicks go to the onclick listener below.
                    choosMapDialog = new XPopup.Builder(ShopHomeActivity.this).
                            moveUpToKeyboard(false).
                            asCustom(new ChooseMapDialog(ShopHomeActivity.this,
                                    onclick))
                            .show();
                    break;
                case R.id.moreGroupBtn:
                    Intent in = new Intent(this, GroupDetailActivity.class);
                    in.putExtra("id", "" + dataBean.getData().getMarketGroupActivity().getId());
                    startActivity(in);
                    break;
                case R.id.followType:
                case R.id.title_followType:
                    controlFollow();
                    break;
                case R.id.foldBtn:
                    // The label names the action the next click will take, so it reads 展开 while
                    // the section is folded.
                    if (isFoldZhan) {
                        isFoldZhan = false;
                        foldBtn.setText("展开");
                        foldLay.setVisibility(View.GONE);
                    } else {
                        isFoldZhan = true;
                        foldBtn.setText("收起");
                        foldLay.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.rightMore:
                    morePoup(more_img);
                    break;
                case R.id.contactBus:
                    // The contact chooser's clicks go to onclicks below. contactBus is visible
                    // only when the shop data carries a user id.
                    choosePhoneDialog = new XPopup.Builder(ShopHomeActivity.this).
                            moveUpToKeyboard(false).
                            asCustom(new ChoosePhoneDialog(ShopHomeActivity.this, onclicks))
                            .show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the contact chooser. Every handled path ends by dismissing choosePhoneDialog, which
     * is set when the chooser is shown; a fast click returns early and leaves the chooser open.
     */
    View.OnClickListener onclicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.dialog_choose_phone:
                        // Offers only the first stored number. If phoneList is empty, get(0)
                        // throws and the catch below dismisses the chooser instead.
                        List<String> phoneLists = new ArrayList<>();
                        phoneLists.add(phoneList.get(0));
                        choosePhoneListDialog = new XPopup.Builder(ShopHomeActivity.this).
                                moveUpToKeyboard(false).
                                asCustom(new ChoosePhoneListDialog(ShopHomeActivity.this,
                                        phoneLists))
                                .show();
                        break;
                    case R.id.dialog_choose_im:
                        ImChat();
                        break;
                    case R.id.dialog_choose_cancle:
                        choosePhoneDialog.dismiss();
                        break;
                }
                // Runs after every case, so the chooser also closes once the phone list popup or
                // the chat screen has been opened.
                choosePhoneDialog.dismiss();
            } catch (Exception e) {
                choosePhoneDialog.dismiss();
            }
        }
    };

    /**
     * 去地图的dialog点击
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two map branches return right after launching navigation, which skips the
            // dismiss at the end. Every other path, including a missing app or a parse failure,
            // dismisses choosMapDialog.
            try {
                if (ButtonUtils.isFastClick()) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.dialog_choose_map_baidu:
                        // The shop's latitude and longitude arrive as strings and go to the Baidu
                        // route unconverted, while the Gaode branch converts them with
                        // GPSUtil.bd09_To_Gcj02 first. A non-numeric or null value throws, and the
                        // catch closes the dialog.
                        if (NavMapUtils.isAvilible(ShopHomeActivity.this, "com.baidu.BaiduMap")) {//传入指定应用包名
                            LatLng locationShop = new LatLng(Double.parseDouble(dataBean.getData().getLatitude()),
                                    Double.parseDouble(dataBean.getData().getLongitude()));
                            startRouteBaiduApp(locationShop, dataBean.getData().getName());
                            return;
                        } else {//未安装
                            ToastUtils.showShort("请安装百度客户端后再次尝试");
                        }
                        break;
                    case R.id.dialog_choose_map_gaude:
                        // Both the shop position and the Constants GPS position are converted. The
                        // first and second elements of each result are passed in that order as
                        // strings to openGaodeMapToGuide, with the Constants position as the
                        // start.
                        gd_shop = GPSUtil.bd09_To_Gcj02(Double.parseDouble(dataBean.getData().getLatitude()),
                                Double.parseDouble(dataBean.getData().getLongitude()));
                        gd_gps = GPSUtil.bd09_To_Gcj02(Constants.GPS_latitude, Constants.GPS_longitude);
                        if (NavMapUtils.isAvilible(ShopHomeActivity.this, "com.autonavi.minimap")) {//传入指定应用包名
                            NavMapUtils.openGaodeMapToGuide("" + gd_gps[0], "" + gd_gps[1],
                                    "" + gd_shop[0], "" + gd_shop[1], "当前位置", dataBean.getData().getName());
                            return;
                        } else {//未安装
                            ToastUtils.showShort("请安装高德地图客户端后再次尝试");
                        }
                        break;
                    case R.id.dialog_choose_cancle:
                        choosMapDialog.dismiss();
                        break;
                }
                choosMapDialog.dismiss();
            } catch (Exception e) {
                choosMapDialog.dismiss();
            }
        }
    };
    /**
     * Held so the click listeners above can dismiss the popup that invoked them; each is replaced
     * whenever its popup is shown again.
     */
    private BasePopupView choosePhoneDialog, choosMapDialog, choosePhoneListDialog;
    /**
     * Last converted shop and device positions for the Gaode branch, stored as arrays returned by
     * GPSUtil.
     */
    private double[] gd_shop, gd_gps;

    /**
     * 聊天方法
     */
    private void ImChat() {
        // The chat peer id is shopkeeper followed by the shop's user id, e.g. user id 42 gives
        // shopkeeper42, and the chat type is set to 1.
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId("shopkeeper" + dataBean.getData().getUserId());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startRouteBaiduApp(LatLng latLngShop, String shopName){
        // The start point is the Constants GPS position, named 当前位置, and the end point is the
        // shop; the transit search uses the recommended bus strategy.
        LatLng latLngUser = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
        RouteParaOption para = new RouteParaOption()
                .startPoint(latLngUser)
                .endPoint(latLngShop)
                .startName("当前位置")
                .endName(shopName)
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        // If the Baidu Map app cannot open the route, the exception is only logged.
        // BaiduMapRoutePlan.finish below runs in either case to release the route-plan resources.
        try {
            //根据设置开启百度地图客户端公交路线搜索
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, ShopHomeActivity.this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
        //释放路线规划相关的资源
        BaiduMapRoutePlan.finish(ShopHomeActivity.this);
    }

    /**
     * 控制关注
     */
    private void controlFollow() {
        // Sends the wanted state, not the current one: when isFollow is 1 it asks for 0, otherwise
        // for 1. isFollow itself flips only when the reply reports success, so a failed request
        // leaves the button as it was.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().
                addParams("shopId", shopId).
                addParams("type", isFollow == 1 ? "0" : "1"), "/general/homefeed/followShop/", this);
        // The loading dialog shown here is dismissed at the start of onResponse or onError.
        Utils.showDialog(this);
    }

    /**
     * 更多点击
     *
     * @param view
     */
    private void morePoup(View view) {
        // Shows 举报 and 拉黑 anchored to the given view, with an empty icon array. 2001 is the
        // request type that onSelectListener checks to route the choice back.
        AttachPopupUtils.popAttach(view,
                this,
                new String[]{"举报", "拉黑"},
                new int[]{},
                this,
                R.layout.attach_layout,
                R.layout.item_attachpop,
                2001).show();
    }

    /**
     * 获取信息
     */
    private void getShopInfo() {
        // Sends the Constants GPS position with the shop id; the distance shown in distance2 is
        // read from the reply.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().
                addParams("lat", Constants.GPS_latitude + "").
                addParams("lon", Constants.GPS_longitude + "").
                addParams("shopId", shopId), "/general/homefeed/public/getShopInfo/", this);
        Utils.showDialog(this);
    }

    /**
     * 拉黑
     */
    private void addBlack() {
        // Builds the blacklist body from shopId, type 1, and the logo and name from the intent. If
        // shopId is not numeric, Long.parseLong throws before any request is sent or loading
        // dialog is shown.
        PostStringBuilder builder = NetUtils.postHttpGetBuilder();
        BlackListEnty blackListEnty = new BlackListEnty();
        blackListEnty.setBlackSub(Long.parseLong(shopId));
        blackListEnty.setBlackType(1);
        blackListEnty.setLogo(Logo);
        blackListEnty.setName(Name);
        builder.content(InputToJson.addBlack(blackListEnty));

        NetUtils.getDataByPost(builder, "/general/personal/addBlack", this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // Only hides the loading dialog. No message is shown and dataBean keeps its value, so a
        // failed first load leaves the page unfilled.
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        // Requests are told apart by path, which must match the string passed to NetUtils exactly,
        // including any trailing slash. Any exception while parsing or filling views is swallowed,
        // so a malformed reply can leave the views partly filled.
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/homefeed/public/getShopInfo/":
                    // Replaces dataBean with the fresh reply; the other handlers read it from here
                    // on.
                    dataBean = GsonUtils.fromJson(response, ShopInfoBean.class);
                    Glide.with(this).
                            load(dataBean.getData().getLogo()).
                            apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(title_head);
                    Glide.with(this).
                            load(dataBean.getData().getLogo()).
                            apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(shop_img);
                    shopName.setText(CheckUtil.IsEmpty(dataBean.getData().getName()) ? "" :
                            dataBean.getData().getName());
                    title_shopName.setText(CheckUtil.IsEmpty(dataBean.getData().getName()) ? "" :
                            dataBean.getData().getName());
                    shopDesc.setText(CheckUtil.IsEmpty(dataBean.getData().getDetails()) ? "" :
                            dataBean.getData().getDetails());
                    busTime.setText(dataBean.getData().getBusinessWeek() +
                            dataBean.getData().getBusinessTime());
                    shopAdr.setText(CheckUtil.IsEmpty(dataBean.getData().getAddressInfo()) ? "" :
                            dataBean.getData().getAddressInfo());
                    // phoneList is replaced only when the reply carries numbers, so a shop without
                    // phones keeps the empty list from initView.
                    if (!CheckUtil.IsEmpty(dataBean.getData().getPhones())) {
                        phone.setText(dataBean.getData().getPhones().get(0));
                        phoneList = dataBean.getData().getPhones();
                    }

                    // The contact button needs a user id because ImChat builds the chat peer from
                    // it.
                    if (!CheckUtil.IsEmpty(dataBean.getData().getUserId())) {
                        contactBus.setVisibility(View.VISIBLE);
                    } else {
                        contactBus.setVisibility(View.GONE);
                    }
                    distance2.setText(Utils.getKmByM(dataBean.getData().getDistance()));
                    // A missing follow value leaves isFollow unchanged instead of resetting it.
                    if (!CheckUtil.IsEmpty(dataBean.getData().getIsFollow())) {
                        isFollow = dataBean.getData().getIsFollow();
                    }
                    // 0 selects btn_follow_true and any other value selects btn_follow_false; the
                    // same mapping is repeated after each follow toggle below.
                    if (isFollow == 0) {
                        followType.setImageResource(R.mipmap.btn_follow_true);
                    } else {
                        followType.setImageResource(R.mipmap.btn_follow_false);
                    }
                    setFollowText(title_followType, isFollow);
                    // Values 1 to 3 pick the badge: 1 hides it, and 2 and 3 show different images.
                    // Any other value leaves the badge as the layout set it.
                    if (!CheckUtil.IsEmpty(dataBean.getData().getSetMeal())) {
                        if (1 == dataBean.getData().getSetMeal()) {
                            shop_type.setVisibility(View.GONE);
                        } else if (2 == dataBean.getData().getSetMeal()) {
                            shop_type.setVisibility(View.VISIBLE);
                            shop_type.setImageResource(R.mipmap.type_propaganda);
                        } else if (3 == dataBean.getData().getSetMeal()) {
                            shop_type.setVisibility(View.VISIBLE);
                            shop_type.setImageResource(R.mipmap.type_service);
                        }
                    }

                    //展示商家拼团活动
                    if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity())) {
                        moreGroupBtn.setVisibility(View.VISIBLE);
                        moreGroupLayout.setVisibility(View.VISIBLE);
                        if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getLookView())) {
                            Glide.with(this).load(dataBean.getData().getMarketGroupActivity().getLookView())
                                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(goods_img);
                        }
                        if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityName())) {
                            goods_name.setText(dataBean.getData().getMarketGroupActivity().getActivityName());
                        }
                        if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityNumber())) {
                            goods_list_team.setText(dataBean.getData().getMarketGroupActivity().getActivityNumber() + "人团");
                        }

                        // Progress is the shop total minus the activity total, e.g. 50 and 20 give
                        // a bar at 30 of 50 and the text 已抢30件. Both values must be present;
                        // otherwise the bar and text keep their layout defaults.
                        if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getShopTotal()) &&
                                !CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityTotal())) {
                            int num = dataBean.getData().getMarketGroupActivity().getShopTotal() -
                                    dataBean.getData().getMarketGroupActivity().getActivityTotal();
                            progressBar.setMax(dataBean.getData().getMarketGroupActivity().getShopTotal());
                            progressBar.setProgress(num);
                            goods_robbed.setText("已抢" + num + "件");
                        }

                        if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getEndTime())) {
                            // Restarts the countdown for this end time. Type 1 makes the timer
                            // write into goods_endTime and hide the card when time runs out.
                            setRemainTime(dataBean.getData().getMarketGroupActivity().getEndTime(), 1);
                        }

                        if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityPrice())) {
                            // Prices pass through Utils.fenToYuan before the ￥ sign is prepended.
                            goods_price.setText("￥" + Utils.fenToYuan(dataBean.getData().getMarketGroupActivity().getActivityPrice() + ""));
                        }

                        if (!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getOriginalPrice())) {
                            goods_original_price.setText("￥" + Utils.fenToYuan(dataBean.getData().getMarketGroupActivity().getOriginalPrice() + ""));
                        }
                    } else {
                        // Without a group activity, the card and its button are hidden.
                        moreGroupBtn.setVisibility(View.GONE);
                        moreGroupLayout.setVisibility(View.GONE);
                    }
                    break;
                case "/general/homefeed/followShop/":
                    // The reply is parsed only to read the code. On success the local follow state
                    // flips rather than being reread from the server.
                    if (!CheckUtil.IsEmpty(response)) {
                        ShopInfoBean model_1 = GsonUtils.fromJson(response, ShopInfoBean.class);
                        if (ServerCode.CODE_SUCCESS == model_1.getCode()) {
                            if (isFollow == 0) {
                                isFollow = 1;
                            } else {
                                isFollow = 0;
                            }
                            if (isFollow == 0) {
                                followType.setImageResource(R.mipmap.btn_follow_true);
                            } else {
                                followType.setImageResource(R.mipmap.btn_follow_false);
                            }
                            setFollowText(title_followType, isFollow);

                            // Tells any EventBus subscriber that handles what 214 which shop's
                            // follow state changed, with the shop id in obj.
                            Message msg = new Message();
                            msg.what = 214;
                            msg.obj = shopId;
                            EventBus.getDefault().post(msg);
                        }
                    }
                    break;
                case "/general/personal/addBlack":
                    if (!CheckUtil.IsEmpty(response)) {
                        ShopInfoBean shopInfoBean = GsonUtils.fromJson(response, ShopInfoBean.class);
                        // A successful blacklist closes the page. Other codes show the server
                        // message unless the code is TOKEN_FAILD or the message is empty.
                        if (ServerCode.CODE_SUCCESS == shopInfoBean.getCode()) {
                            finish();
                        } else {
                            if (ServerCode.TOKEN_FAILD != shopInfoBean.getCode()) {
                                if (!CheckUtil.IsEmpty(shopInfoBean.getMessage())) {
                                    ToastUtil.toastShortMessage(shopInfoBean.getMessage());
                                }
                            }
                        }
                    }
                    break;

            }
        } catch (Exception e) {
        }
    }

    /**
     * Computes the time left from the end time string and counts it down once per second; for an
     * end time 90 seconds away, the timer starts at 90000 ms. An unparseable string leaves time at
     * 0 and a past time makes it negative, and both return before a timer is made. The previous
     * timer is already cancelled by then, so the end text keeps its old content.
     */
    private void setRemainTime(String endTime, int type) {

        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }

        // Parsed in the device's default time zone, so the count is right only when the server's
        // time uses that zone too.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            time = dfs.parse(endTime).getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (time <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Utils.getFriendTime reformats the remaining time on each tick; this local name
                // shadows the method parameter.
                String endTime = Utils.getFriendTime(millisUntilFinished);
                if (type == 1) {
                    goods_endTime.setText(endTime + "后结束");
                }
            }

            @Override
            public void onFinish() {
                // Hides the group card when the end time is reached while the page is open.
                if (type == 1) {
                    moreGroupBtn.setVisibility(View.GONE);
                    moreGroupLayout.setVisibility(View.GONE);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onSelectListener(int position, String message, int requestType) {
        // Only the 2001 menu from morePoup is handled. 举报 opens the report screen with fromType 2,
        // and 拉黑 asks for confirmation first, with request type 2002.
        if (requestType == 2001) {
            if (message.equals("举报")) {
                ActivityUtils.startActivity(new Intent(this, ChatReport1Activity.class)
                        .putExtra("fromType", "2"));
            } else if (message.equals("拉黑")) {
                // The blacklist runs from onCancel for type 2002, not from onConfirm, which does
                // nothing here. The left button is the one labelled 仍然拉黑.
                new DailogUtils().
                        setTitle("是否将商家加入黑名单").
                        setContent("加入黑名单后，将不会再浏览到有关消息，商家将无法向您发送任何消息").
                        setLeftBtnText("仍然拉黑").
                        setRightBtnText("取消").
                        setLefBtnColor(getResources().getColor(R.color.text_999999)).
                        setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).
                        dialog(ShopHomeActivity.this, 2002, this).show();
            }
        }
    }

    /**
     * Paints the text with a horizontal gradient whose width is text size times character count,
     * e.g. 14 px text of 5 characters spans 70 px. CLAMP keeps the end colour beyond that width.
     */
    private void setTextViewStyles(TextView textview) {
        //渐变
        LinearGradient linearGradient1 = new LinearGradient(
                0,
                0,
                textview.getPaint().getTextSize() * textview.getText().length(),
                0,
                Color.parseColor("#00C5CD"), Color.parseColor("#00F5FF"),
                Shader.TileMode.CLAMP);
        textview.getPaint().setShader(linearGradient1);
        textview.invalidate();
    }

    /**
     * Takes the state as a parameter that shadows the field. 0 gives the orange + 关注 style, and
     * any other value gives the grey 已关注 style.
     */
    private void setFollowText(TextView view, int isFollow) {
        view.setText(isFollow == 0 ? "+ 关注" : "已关注");
        view.setTextColor(getResources().getColor(isFollow == 0 ? R.color.orange_F9A01D : R.color.text_666666));
        view.setBackground(getResources().getDrawable(isFollow == 0 ? R.drawable.yuankuang_orange25 :
                R.drawable.yuankuang_gray25));
    }

    /**
     * Fills the global ConstantUtil.shareEntity, then shows ShareDialog with this activity as the
     * callback. Before the shop info reply, dataBean is null: the title is set, the next line
     * throws, and no dialog opens.
     */
    private void popShare() {
        try {

            ConstantUtil.shareEntity.setTitle("店铺分享");
            ConstantUtil.shareEntity.setImgUrl(dataBean.getData().getLogo());
            ConstantUtil.shareEntity.setTextContent(dataBean.getData().getName() + "\n" + dataBean.getData().getDetails());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(this, this, 2))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享结果回调
     *
     * @param type
     */
    @Override
    public void shareResult(int type) {
        // Only 504 is handled. It writes the global card fields in ConstantUtil and Constants and
        // only then opens AdrBookActivity. A non-numeric shopId makes parseLong throw after some
        // card fields are already written, and the screen does not open.
        switch (type) {
            case 504://转发到好友
                try {
                    //分享到我的好友
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = "1";
                    if (!CheckUtil.IsEmpty(dataBean.getData().getName())) {
                        ConstantUtil.CARD_NICKNAME = dataBean.getData().getName();
                    }
                    if (!CheckUtil.IsEmpty(dataBean.getData().getUserId())) {
                        ConstantUtil.CARD_USERID = dataBean.getData().getUserId() + "";
                    }
                    if (!CheckUtil.IsEmpty(dataBean.getData().getLogo())) {
                        // The head image is cleared to an empty string when missing, while a
                        // missing name or user id leaves the previous global value in place.
                        ConstantUtil.CARD_HEADIMG = dataBean.getData().getLogo();
                    } else {
                        ConstantUtil.CARD_HEADIMG = "";
                    }
                    ConstantUtil.CARD_TYPE = "2";
                    ConstantUtil.SHOP_ID = Long.parseLong(shopId);
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent1 = new Intent(this, AdrBookActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onConfirm(int type) {

    }

    @Override
    public void onCancel(int type) {
        // 2002 is the blacklist confirmation raised from onSelectListener.
        if (type == 2002) {
            addBlack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Pairs with the register call in initView, so the destroyed activity receives no more
        // Message events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
