/*
 * Shows a shop's home page, looked up by the user id passed in the intent. It also handles
 * following, blocking, reporting, sharing, chatting, calling and map navigation for that shop.
 * initView binds the views and sends the shop-info request. When the reply arrives, onResponse
 * fills dataBean and shopId, builds the four-page tab pager and fills the header and group-buy
 * card, which may start a countdown. Most click, share and dialog handlers read dataBean or
 * shopId, so they depend on that reply having arrived first. Pull-to-refresh and load-more are
 * passed to the pages as EventBus Message posts, and the pages signal completion the same way.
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
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, popup-selection callback, network callback, share callback and
 * dialog callback. Every network reply therefore comes back through onResponse and is told apart
 * by its request path.
 */
public class ShopHomeByUserIdActivity extends AppCompatActivity implements View.OnClickListener, AttachPopupUtils.AttachCallback, NetUtils.Callback, ShareCallBack, DailogUtils.DialogCallback {
    private ImageView title_left_imageview,more_img,followType, shop_type,btn_share;
    private LinearLayout layout_title, foldLay, moreGroupLayout;
    private TextView title_followType,foldBtn;
    private RefreshLayout refresh;
    private TabLayout tablayout;
    private PagerAdapter pagerAdapter;
    private ConsecutiveViewPager viewPager;
    private List<String> phoneList;
    /**
     * True while the fold section is visible; it starts true to match the "收起" label set in
     * initView.
     */
    private boolean isFoldZhan = true;
    private CountDownTimer countDownTimer;
    /**
     * shopId is empty until the getShopInfoByUserId reply sets it, and follow, block and
     * share-card all send or parse it. userId, Logo and Name come from intent extras and are null
     * when an extra is absent.
     */
    private String shopId = "",userId,Logo,Name;

    /**
     * Last parsed shop-info reply; it stays null until the first successful getShopInfoByUserId
     * response.
     */
    private ShopInfoBean dataBean;
    private TextView title_shopName, shopName, shopDesc, distance2, shopAdr, phone, contactBus, busTime, goods_name, goods_list_team, goods_robbed, goods_endTime, goods_price, goods_original_price;
    private CircleImageView shop_img, title_head;
    private YLCircleImageView goods_img;
    private RelativeLayout moreGroupBtn;
    private ImageView title_shop_background;
    private ProgressBar progressBar;
    private ConsecutiveScrollerLayout scrollView;

    /**
     * Kept as fields so the dialog click listeners further down can dismiss the popup they belong
     * to.
     */
    private BasePopupView choosePhoneDialog, //拨打电话弹窗
            choosMapDialog, //地图弹窗
            choosePhoneListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window is already translucent under the status bar when
        // the layout is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_shop_home);
        initView();
    }

    protected void initView() {
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        ActivityManager.getActivityManager().addActivity(this);
        userId = getIntent().getStringExtra("userId");
        Logo = getIntent().getStringExtra("logo");
        Name = getIntent().getStringExtra("name");
        //头部
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.rightMore).setOnClickListener(this);
        findViewById(R.id.goCollege).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.layout_shop_phones).setOnClickListener(this);
        title_left_imageview = (ImageView) findViewById(R.id.title_left_imageview);
        title_head = (CircleImageView) findViewById(R.id.title_head);
        title_shopName = (TextView) findViewById(R.id.title_shopName);
        title_shop_background = (ImageView) findViewById(R.id.title_shop_background);
        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        title_followType = findViewById(R.id.title_followType);
        title_followType.setOnClickListener(this);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the global ConstantUtil.isHistory flag in step with the selected tab. The
                // title compared here must match the fourth title given to MyViewPagerAdapter in
                // onResponse.
                if(tab.getText().equals("历史活动")){
                    ConstantUtil.isHistory=true;
                }else{
                    ConstantUtil.isHistory=false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager = (ConsecutiveViewPager) findViewById(R.id.viewPager);

        /**
         * 店铺信息
         * */
        foldBtn = (TextView) findViewById(R.id.foldBtn);
        foldLay = (LinearLayout) findViewById(R.id.foldLay);
        more_img = (ImageView) findViewById(R.id.more_img);
        shop_img = (CircleImageView) findViewById(R.id.shop_img);
        shopName = (TextView) findViewById(R.id.shopName);
        followType = (ImageView) findViewById(R.id.followType);
        followType.setOnClickListener(this);
        distance2 = (TextView) findViewById(R.id.distance2);
        shopAdr = (TextView) findViewById(R.id.shopAdr);
        phone = (TextView) findViewById(R.id.phone);
        busTime = (TextView) findViewById(R.id.busTime);
        shopDesc = (TextView) findViewById(R.id.shopDesc);
        shop_type = (ImageView) findViewById(R.id.shop_type);
        btn_share=findViewById(R.id.btn_share);
        scrollView=findViewById(R.id.scrollView);
        // Initial label matches isFoldZhan starting as true, meaning the section is shown.
        foldBtn.setText("收起");
        foldBtn.setOnClickListener(this);
        contactBus = (TextView) findViewById(R.id.contactBus);
        contactBus.setOnClickListener(this);
        moreGroupBtn = (RelativeLayout) findViewById(R.id.moreGroupBtn);
        moreGroupBtn.setOnClickListener(this);
        moreGroupLayout = (LinearLayout) findViewById(R.id.moreGroupLayout);
        goods_img = (YLCircleImageView) findViewById(R.id.goods_img);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_list_team = (TextView) findViewById(R.id.goods_list_team);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        goods_robbed = (TextView) findViewById(R.id.goods_robbed);
        goods_endTime = (TextView) findViewById(R.id.goods_endTime);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_original_price = (TextView) findViewById(R.id.goods_original_price);
        moreGroupLayout.setOnClickListener(this);
        findViewById(R.id.layout_shop_address).setOnClickListener(this);
        phoneList = new ArrayList<>();
        // Sent before the refresh listeners are attached; the reply arrives later through
        // onResponse, which builds the pager.
        getShopInfo();

        refresh = (RefreshLayout) findViewById(R.id.refreshLayout);//上拉刷新控件
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The 5000 ms delayed finish is a fallback; a Message with what 202 ends the
                // refresh sooner through onRefresh below.
                refreshlayout.finishRefresh(5000);
                Message message = new Message();
                message.what = 200;
                // arg1 is the current page index plus 100, which equals the number given to that
                // page's fragment in onResponse. For example, page 2 gives 102, the number passed
                // to EvaluateFragment.
                message.arg1 = viewPager.getCurrentItem() + 100;
                EventBus.getDefault().post(message);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Same fallback and page numbering as refresh, with what 201 out and 203 expected
                // back through onLoadMore.
                refreshlayout.finishLoadMore(5000);
                Message message = new Message();
                message.what = 201;
                message.arg1 = viewPager.getCurrentItem() + 100;
                EventBus.getDefault().post(message);
            }
        });

        scrollView.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int scrollOffsetY) {
                // The title bar turns solid once the scroll passes 200 px short of the header
                // image's bottom. For example, with a 600 px image it switches when scrollY goes
                // above 400.
                if(scrollY>title_shop_background.getHeight()-200){
                    title_head.setVisibility(View.VISIBLE);
                    title_shopName.setVisibility(View.VISIBLE);
                    title_followType.setVisibility(View.VISIBLE);

                    // Hiding the header image and switching the icons to dark versions keeps them
                    // visible against the white bar.
                    title_shop_background.setVisibility(View.GONE);
                    layout_title.setBackgroundColor(Color.WHITE);
                    title_left_imageview.setImageResource(R.mipmap.back);
                    more_img.setImageResource(R.mipmap.more_icon);
                    btn_share.setImageResource(R.mipmap.btn_share_black);
                }else{
                    title_head.setVisibility(View.INVISIBLE);
                    title_shopName.setVisibility(View.INVISIBLE);
                    title_followType.setVisibility(View.INVISIBLE);

                    title_shop_background.setVisibility(View.VISIBLE);
                    // Fades the bar in proportionally. For example, with height 600 and scrollY
                    // 300, 300/600*255 = 127.5, which becomes alpha 127. In this branch scrollY is
                    // at most height-200, so alpha stays below full.
                    float alphaNumza = (float) scrollY/ (float) title_shop_background.getHeight()*255;
                    layout_title.setBackgroundColor(Color.argb((int)alphaNumza,255,255,255));
                    title_left_imageview.setImageResource(R.mipmap.btn_left_white);
                    more_img.setImageResource(R.mipmap.btn_right_white);
                    btn_share.setImageResource(R.mipmap.btn_share_white);
                }
            }
        });

        scrollView.setOnStickyChangeListener(new ConsecutiveScrollerLayout.OnStickyChangeListener() {
            @Override
            public void onStickyChange(View oldSticky, View newSticky) {
                if (newSticky != null) {
                    newSticky.getId();
                }
                if (oldSticky != null) {
                    oldSticky.getId();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // pagerAdapter is only created once shop info has loaded, so the null check covers a
        // resume before that reply arrives.
        if (!CheckUtil.IsEmpty(pagerAdapter)) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both subscribers take the Message type, so EventBus delivers every posted Message to each of
     * them; the what check picks the one meant for this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Message message){
        if (message.what == 202){
            refresh.finishRefresh();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(Message message){
        // Ends the load-more early, ahead of the 5000 ms fallback set in onLoadMore.
        if (message.what == 203){
            refresh.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks for which ButtonUtils.isFastClick returns true are dropped before any branch
            // runs.
            if (ButtonUtils.isFastClick()) return;
            // The surrounding catch absorbs exceptions such as those from reading dataBean before
            // shop info has loaded, so the click simply does nothing.
            switch (v.getId()) {
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.rightMore:
                    morePoup(more_img);
                    break;
                case R.id.share:
                    popShare();
                    break;
                case R.id.goCollege:
                    Intent groupIntent = new Intent(this, GroupDetailActivity.class);
                    // The group activity id is read from the loaded shop info and sent as a string
                    // extra.
                    groupIntent.putExtra("id", "" + dataBean.getData().getMarketGroupActivity().getId());
                    startActivity(groupIntent);
                    break;
                case R.id.foldBtn:
                    // Toggles between the two states and keeps the label, the section visibility
                    // and isFoldZhan in step.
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
                case R.id.contactBus:                   //免费咨询
                    // The dialog's buttons are handled by the onclicks listener defined below.
                    choosePhoneDialog = new XPopup.Builder(this)
                            .moveUpToKeyboard(false).asCustom(new ChoosePhoneDialog(this, onclicks)).show();
                    break;
                case R.id.followType:
                // Both follow views, in the header and in the title bar, share one handler.
                case R.id.title_followType:
                    controlFollow();
                    break;
                case R.id.moreGroupBtn:
                    Intent moreGroupIntent = new Intent(this, GroupDetailActivity.class);
                    moreGroupIntent.putExtra("id", "" + dataBean.getData().getMarketGroupActivity().getId());
                    startActivity(moreGroupIntent);
                    break;
                case R.id.layout_shop_address://地图
                    choosMapDialog = new XPopup.Builder(this).moveUpToKeyboard(false).asCustom(new ChooseMapDialog(this, onclick)).show();

                    break;
                case R.id.layout_shop_phones:
                    choosePhoneListDialog = new XPopup.Builder(this)
                            .moveUpToKeyboard(false).asCustom(new ChoosePhoneListDialog(this, phoneList)).show();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chat whose id is "shopkeeper" plus the shop's user id. For example, user id 57 gives
     * "shopkeeper57", with chat type 1.
     */
    private void ImChat() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        chatInfo.setId("shopkeeper" + dataBean.getData().getUserId());
        Intent intent = new Intent(ShopHomeByUserIdActivity.this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Each array holds a latitude and longitude pair, filled in the map dialog handler just before
     * they are passed on.
     */
    private double gd_gps[],gd_shop[];

    /**
     * Plans a transit route from the location in Constants to the given point, labelling the start
     * "当前位置".
     */
    private void startRouteBaiduApp(LatLng gcjEndLat,String endName) {
        LatLng startLat = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
        //用百度地图导航
        RouteParaOption option = new RouteParaOption()
                .startPoint(startLat)
                .endPoint(gcjEndLat)
                .startName("当前位置")
                .endName(endName)
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        try {
            // If the map app cannot handle the request, the exception is only printed and the page
            // stays as it is.
            BaiduMapRoutePlan.openBaiduMapTransitRoute(option,this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
        // Runs whether or not the route request succeeded.
        BaiduMapRoutePlan.finish(this);
    }

    /**
     * Listener for ChoosePhoneDialog. After any branch, and in the catch, the dialog is dismissed,
     * so it closes even when a branch fails.
     */
    View.OnClickListener onclicks = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (ButtonUtils.isFastClick()) return;
                switch (view.getId()) {
                    case R.id.dialog_choose_im:
                        ImChat();
                        break;
                    case R.id.dialog_choose_phone:
                        List<String> list = new ArrayList<>();
                        // Offers only the first known number. With an empty phoneList, get(0)
                        // throws, and the catch dismisses the dialog.
                        list.add(phoneList.get(0));
                        choosePhoneListDialog = new XPopup.Builder(ShopHomeByUserIdActivity.this).moveUpToKeyboard(false).asCustom(new ChoosePhoneListDialog(ShopHomeByUserIdActivity.this, list)).show();
                        break;
                    case R.id.dialog_choose_cancle:
                        choosePhoneDialog.dismiss();
                        break;
                }
                choosePhoneDialog.dismiss();
            } catch (Exception e) {
                choosePhoneDialog.dismiss();
            }
        }
    };

    /**
     * Follow state: 0 means not followed and any other value means followed, judging by the images
     * and text chosen from it. It starts at 0.
     */
    private int isFollow;
    /**
     * 关注,取消关注
     */
    private void controlFollow() {
        // Sends type "0" when isFollow is 1 and "1" otherwise. The UI is flipped only after a
        // successful reply in onResponse.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("shopId", shopId)//店铺
                .addParams("type", isFollow == 1 ? "0" : "1"),//0取消 1关注
                "/general/homefeed/followShop/", this);
        // Shows a loading dialog that onResponse or onError dismisses.
        Utils.showDialog(this);
    }

    private void morePoup(View view) {
        // onSelectListener compares against these exact strings under request code 2001.
        String[] items = {
                "举报",
                "拉黑"
        };
        AttachPopupUtils.popAttach(view, ShopHomeByUserIdActivity.this, items, new int[]{}, this, R.layout.attach_layout, R.layout.item_attachpop, 2001).show();
    }

    /**
     * Sends the device position from Constants with the user id; the reply is handled under the
     * same path in onResponse.
     */
    private void getShopInfo() {
        //店铺详情
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("lat",Constants.GPS_latitude+"")
                .addParams("lon",Constants.GPS_longitude+"")
                .addParams("userId", userId), "/general/homefeed/public/getShopInfoByUserId",this);
        Utils.showDialog(this);
    }

    private void addBlack() {
        // The block entry uses shopId parsed to a long with type 1, while the logo and name come
        // from the intent extras, not from the loaded shop info.
        PostStringBuilder getPostBuilder = NetUtils.postHttpGetBuilder();
        BlackListEnty blackListEnty = new BlackListEnty();
        blackListEnty.setBlackSub(Long.parseLong(shopId));
        blackListEnty.setBlackType(1);
        blackListEnty.setLogo(Logo);
        blackListEnty.setName(Name);
        NetUtils.getDataByPost(getPostBuilder.content(InputToJson.addBlack(blackListEnty)),"/general/personal/addBlack",this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String path) {
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {
        }
    }
    @Override
    public void onResponse(String response, int id, String path) {
        try {
            Utils.dismissDialog(this);
            switch (path) {
                case "/general/personal/addBlack":
                    if (!CheckUtil.IsEmpty(response)) {
                        // The block reply is read with ShopInfoBean only for its code and message.
                        // Success closes this page, and a TOKEN_FAILD code shows no toast.
                        ShopInfoBean data = GsonUtils.fromJson(response,ShopInfoBean.class);
                        if (ServerCode.CODE_SUCCESS == data.getCode()) {
                            finish();
                        }else if(ServerCode.TOKEN_FAILD!= data.getCode()&& !CheckUtil.IsEmpty(data.getMessage())){
                            ToastUtil.toastShortMessage(data.getMessage());
                        }
                    }
                    break;

                case "/general/homefeed/public/getShopInfoByUserId":
                    dataBean = GsonUtils.fromJson(response,ShopInfoBean.class);
                    // Converted to a string, for example 12 becomes "12". Follow, block and
                    // share-card then use this value.
                    shopId = ""+ dataBean.getData().getShopId();
                    List<Fragment> list = new ArrayList<>();
                    // Fragment numbers 100 to 103 line up with page index plus 100, which the
                    // refresh handlers put in arg1.
                    list.add(new OneFragment("ShopInfo", shopId, 100, 1));//店铺介绍
                    list.add(new OneFragment("ShopFeed", shopId, 101, 1));//店铺活动
                    list.add(new EvaluateFragment(shopId, 102));//评价
                    list.add(new OneFragment("ShopPexpire", shopId, 103, 1));//店铺历史活动
                    // The title order must match the fragment list; the tab listener in initView
                    // compares against the fourth title.
                    pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), list, new String[]{"信息", "活动", "评价","历史活动"});
                    viewPager.setAdapter(pagerAdapter);
                    // Tabs are rebuilt from the adapter just set, so the tab listener fires with
                    // these titles.
                    tablayout.setupWithViewPager(viewPager);
                    Glide.with(ShopHomeByUserIdActivity.this).load(dataBean.getData().getLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(title_head);
                    Glide.with(ShopHomeByUserIdActivity.this).load(dataBean.getData().getLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(shop_img);
                    shopName.setText(CheckUtil.IsEmpty(dataBean.getData().getName()) ? "" : dataBean.getData().getName());
                    title_shopName.setText(CheckUtil.IsEmpty(dataBean.getData().getName()) ? "" : dataBean.getData().getName());
                    shopDesc.setText(CheckUtil.IsEmpty(dataBean.getData().getDetails()) ? "" : dataBean.getData().getDetails());
                    busTime.setText(dataBean.getData().getBusinessWeek()+dataBean.getData().getBusinessTime());
                    shopAdr.setText(CheckUtil.IsEmpty(dataBean.getData().getAddressInfo()) ? "" : dataBean.getData().getAddressInfo());
                    if(!CheckUtil.IsEmpty(dataBean.getData().getPhones())) {
                        // The first number is shown on the page, while the whole list is kept for
                        // the phone dialog.
                        phone.setText(dataBean.getData().getPhones().get(0));
                        phoneList = dataBean.getData().getPhones();
                    }
                    // The consult button is shown only when the shop has a user id, which ImChat
                    // needs.
                    if(!CheckUtil.IsEmpty(dataBean.getData().getUserId())){
                        contactBus.setVisibility(View.VISIBLE);
                    }else{
                        contactBus.setVisibility(View.GONE);
                    }
                    distance2.setText(Utils.getKmByM(dataBean.getData().getDistance()));
                    // isFollow is overwritten only when the reply has a value; otherwise the
                    // previous value stays.
                    if (!CheckUtil.IsEmpty(dataBean.getData().getIsFollow())) {
                        isFollow = dataBean.getData().getIsFollow();
                    }
                    followType.setImageResource(isFollow != 0 ? R.mipmap.btn_follow_false : R.mipmap.btn_follow_true);
                    setFollowText(title_followType, isFollow);
                    // 1 hides the badge and 2 or 3 choose an image; any other value leaves the
                    // badge as the layout had it.
                    if (!CheckUtil.IsEmpty(dataBean.getData().getSetMeal())) {
                        if (1 == dataBean.getData().getSetMeal()) {
                            shop_type.setVisibility(View.GONE);
                        } else if (2 == dataBean.getData().getSetMeal()) {//宣传套餐
                            shop_type.setVisibility(View.VISIBLE);
                            shop_type.setImageResource(R.mipmap.type_propaganda);
                        } else if (3 == dataBean.getData().getSetMeal()) {//服务套餐
                            shop_type.setVisibility(View.VISIBLE);
                            shop_type.setImageResource(R.mipmap.type_service);
                        }
                    }
                    //团购活动
                    if (CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity())) {
                        moreGroupBtn.setVisibility(View.GONE);
                        moreGroupLayout.setVisibility(View.GONE);
                    } else {
                        moreGroupBtn.setVisibility(View.VISIBLE);
                        moreGroupLayout.setVisibility(View.VISIBLE);
                        if(!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getLookView()))
                            Glide.with(this).load(dataBean.getData().getMarketGroupActivity().getLookView()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(goods_img);
                        if(!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityName()))
                            goods_name.setText(dataBean.getData().getMarketGroupActivity().getActivityName());
                        if(!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityNumber()))
                            goods_list_team.setText(dataBean.getData().getMarketGroupActivity().getActivityNumber() + "人团");
                        if(!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getShopTotal()) &&!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityTotal())) {
                            // Sold count is shopTotal minus activityTotal. For example, 50 - 20 =
                            // 30 fills the bar to 30 of 50 and shows "已抢30件".
                            int hasRobAmount = dataBean.getData().getMarketGroupActivity().getShopTotal() - dataBean.getData().getMarketGroupActivity().getActivityTotal();
                            progressBar.setMax(dataBean.getData().getMarketGroupActivity().getShopTotal());
                            progressBar.setProgress(hasRobAmount);
                            goods_robbed.setText("已抢" + hasRobAmount + "件");
                        }
                        if(!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getEndTime()))
                            setRemainTime(dataBean.getData().getMarketGroupActivity().getEndTime(), 1);
                        if(!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getActivityPrice()))
                            goods_price.setText("￥" + Utils.fenToYuan("" + dataBean.getData().getMarketGroupActivity().getActivityPrice()));
                        if(!CheckUtil.IsEmpty(dataBean.getData().getMarketGroupActivity().getOriginalPrice()))
                            goods_original_price.setText("￥" + Utils.fenToYuan("" + dataBean.getData().getMarketGroupActivity().getOriginalPrice()));
                    }
                    break;
                case "/general/homefeed/followShop/":
                    if (!CheckUtil.IsEmpty(response)) {
                        ShopInfoBean data = GsonUtils.fromJson(response,ShopInfoBean.class);
                        if (ServerCode.CODE_SUCCESS == data.getCode()) {
                            // Flips locally after success: 0 becomes 1 and any other value becomes
                            // 0. It then posts what 214 with the shop id so other subscribers can
                            // react.
                            isFollow = isFollow == 0 ? 1 : 0;
                            followType.setImageResource(isFollow != 0 ? R.mipmap.btn_follow_false : R.mipmap.btn_follow_true);
                            setFollowText(title_followType, isFollow);

                            Message message = new Message();
                            message.what=214;
                            message.obj=shopId;
                            EventBus.getDefault().post(message);
                        }
                    }
                    break;

            }
        } catch (Exception e) {
        }
    }

    /**
     * 倒计时
     */
    private void setRemainTime(String date, int type) {
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        long endTimeMillis = 0l;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endTime = simpleDateFormat.parse(date);//结束时间
            endTimeMillis = endTime.getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (endTimeMillis <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(endTimeMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                String time = Utils.getFriendTime(millisUntilFinished);
                // Only type 1 is handled; other types tick without updating anything.
                if (type == 1) {
                    goods_endTime.setText(time + "后结束");
                }
            }
            public void onFinish() {
                // When time runs out, the group-buy entry and card are hidden, as when there is no
                // activity.
                if (type == 1) {
                    moreGroupBtn.setVisibility(View.GONE);
                    moreGroupLayout.setVisibility(View.GONE);
                }
            }
        };
        countDownTimer.start();
    }

    private void setTextViewStyles(TextView textView) {
        // Gradient width is estimated as text size times character count. For example, 14 px × 4
        // characters gives 56 px, and CLAMP extends the end colours past that.
        float width = textView.getPaint().getTextSize() * textView.getText().length();
        Shader shader = new LinearGradient(0, 0, width, 0, Color.parseColor("#00C5CD"), Color.parseColor("#00F5FF"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }
    private void setFollowText(TextView followText, int isFollow) {
        // Any nonzero value shows the followed text, colour and outline; 0 shows the follow
        // prompt.
        followText.setText(isFollow != 0 ? "已关注" : "+ 关注");
        followText.setTextColor(getResources().getColor(isFollow != 0 ? R.color.text_666666 : R.color.orange_F9A01D));
        followText.setBackground(getResources().getDrawable(isFollow != 0 ? R.drawable.yuankuang_gray25 : R.drawable.yuankuang_orange25));
    }

    private void popShare() {
        try {
            // Fills the global share entity before the dialog opens. The dialog's selection comes
            // back through shareResult on this activity.
            ConstantUtil.shareEntity.setTitle("店铺分享");
            ConstantUtil.shareEntity.setImgUrl(dataBean.getData().getLogo());
            ConstantUtil.shareEntity.setTextContent(dataBean.getData().getName() + "\n" + dataBean.getData().getDetails());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            new XPopup.Builder(ShopHomeByUserIdActivity.this)
                    .moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(this, this, 2))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for ChooseMapDialog. When a map app is launched, the return skips the dismiss, so
     * the dialog stays open. Otherwise, including parse failures caught below, the dialog is
     * dismissed.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (ButtonUtils.isFastClick()) return;
                switch (v.getId()) {
                    case R.id.dialog_choose_map_baidu://百度地图
                        boolean isBDMapInstalled= NavMapUtils.isAvilible(ShopHomeByUserIdActivity.this, "com.baidu.BaiduMap");
                        if(isBDMapInstalled){
                            // Shop coordinates are parsed from strings and passed to the map SDK
                            // unchanged.
                            LatLng baidulatLng = new LatLng(Double.parseDouble(dataBean.getData().getLatitude()),Double.parseDouble(dataBean.getData().getLongitude()));
                            startRouteBaiduApp(baidulatLng,dataBean.getData().getName());
                            return;
                        }else{
                            ToastUtils.showShort("请安装百度客户端后再次尝试");
                        }

                        break;

                    case R.id.dialog_choose_map_gaude://高德地图
                        // Both the shop and the device position go through GPSUtil.bd09_To_Gcj02
                        // first. Index 0 and index 1 are then passed in the same order as the
                        // inputs, latitude then longitude.
                        gd_shop = GPSUtil.bd09_To_Gcj02(Double.parseDouble(dataBean.getData().getLatitude()), Double.parseDouble(dataBean.getData().getLongitude()));
                        gd_gps = GPSUtil.bd09_To_Gcj02(Constants.GPS_latitude, Constants.GPS_longitude);
                        boolean isGDMapInstalled= NavMapUtils.isAvilible(ShopHomeByUserIdActivity.this, "com.autonavi.minimap");
                        if (isGDMapInstalled) {
                            NavMapUtils.openGaodeMapToGuide(""+gd_gps[0], ""+gd_gps[1], ""+gd_shop[0], ""+gd_shop[1], "当前位置", dataBean.getData().getName());
                            return;
                        }else{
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

    @Override
    public void onSelectListener(int position, String item, int requestCode) {
        if (requestCode == 2001) {
            if (item.equals("举报")) {
                ActivityUtils.startActivity(new Intent(this, ChatReport1Activity.class).putExtra("fromType", "2"));
            } else if (item.equals("拉黑")) {
                new DailogUtils().setTitle("是否将商家加入黑名单")
                        .setContent("加入黑名单后，将不会再浏览到有关消息，商家将无法向您发送任何消息")
                        .setLeftBtnText("仍然拉黑")
                        .setRightBtnText("取消")
                        .setLefBtnColor(getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                        .dialog(this, 2002, this)
                        .show();
            }
        }
    }

    @Override
    public void onConfirm(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {
        // Request code 2002 is the block dialog from onSelectListener, so this callback sends the
        // block request.
        if (requestCode == 2002) {
            addBlack();
        }
    }

    @Override
    public void shareResult(int index) {
        // Only index 504 is acted on. It fills the global card fields from dataBean and opens
        // AdrBookActivity.
        switch (index) {
            case 504://分享名片
                try {
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = "1";
                    if (!CheckUtil.IsEmpty(dataBean.getData().getName())) {
                        ConstantUtil.CARD_NICKNAME = dataBean.getData().getName();
                    }
                    if (!CheckUtil.IsEmpty(dataBean.getData().getUserId())) {
                        ConstantUtil.CARD_USERID = dataBean.getData().getUserId() + "";
                    }
                    if (!CheckUtil.IsEmpty(dataBean.getData().getLogo())) {
                        ConstantUtil.CARD_HEADIMG = dataBean.getData().getLogo();
                    } else {
                        ConstantUtil.CARD_HEADIMG = "";
                    }
                    ConstantUtil.CARD_TYPE = "2";
                    // If shopId has not been set yet, parseLong throws and the catch below skips
                    // opening the address book.
                    ConstantUtil.SHOP_ID = Long.parseLong(shopId);
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent = new Intent(this, AdrBookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and stops the countdown so no event or tick touches this activity's views
        // after destruction.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
    }
}
