/*
 * Shows one group-buy listing in detail and lets the user like, collect, comment on, share,
 * navigate to and buy it. The list item passed in the "data" extra supplies every id, and onResume
 * sends the getInfo and paged-comments requests through NetUtils. Every reply comes back to
 * onResponse, which picks its branch by the request path string and fills the banner, texts,
 * prices, team list, recommendations, one user evaluation and the comment list. The parsed reply
 * is kept in detailBean and data, and the like, collect, evaluation-like, map and buy actions read
 * it, so they only work after the first getInfo reply. Tab selection and the scroller's
 * sticky-section callbacks keep the four tabs and the scroll position in step, and EventBus
 * messages trigger reloads.
 */
package com.ralmevo.zj_c.home.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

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
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.JoinCollegeDialog;
import com.ralmevo.zj_c.home.evaluate.EvaluateListActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.home.PinListBean;
import com.ralmevo.zj_c.home.mood.CmInputDialog2;
import com.ralmevo.zj_c.home.mood.OneCommentBean;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.home.yi_long_content.Comment1Adapter;
import com.ralmevo.zj_c.home.yi_long_content.ContentBean;
import com.ralmevo.zj_c.home.yi_long_content.LongContentAdapter;
import com.ralmevo.zj_c.home.yi_long_content.RecomendAdapter2;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.MyEvaluateDetailsActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.AutoPlayUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.adapter.ImageAdapter;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.map.NavMapUtils;
import com.ralmevo.zj_c.utils.view.ChooseMapDialog;
import com.ralmevo.zj_c.utils.view.ChoosePhoneListDialog;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.GPSUtil;
import com.ralmevo.zj_c.utils.view.ImageLoaderNoCach;
import com.ralmevo.zj_c.utils.view.JzvdStd;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own callback for several things. It receives NetUtils replies, results from
 * the share dialog, buttons of the DailogUtils city dialog and image-viewer paging. Each of these
 * arrives on one of the override methods below rather than through separate listener objects.
 */
public class HomeCollegeDetailActivity extends AppCompatActivity implements View.OnClickListener, NetUtils.Callback, ShareCallBack, DailogUtils.DialogCallback, OnSrcViewUpdateListener {
    private TextView title, desc, followBtn, moreBtn, shopName, useRule, collegeNum, use_time, yxtime, titleText;
    private TextView zan_num, collection_num, distance, singleBuy, creatCollege, comments_num, tv_college_detail_replyBtn, tv_college_detail_zanBtn;
    private Banner banner;
    private YLCircleImageView shop_img;
    private CircleImageView titleImg;
    private RelativeLayout commentsLay, recomendLay, evaluateLay, collegeLay;
    private LinearLayout ev_lay;
    private TextView ev_username, ev_time, ev_content;
    private CircleImageView ev_shopImg;
    private JzvdStd ev_jzvd;
    private ImageView ev_singleImg;
    /**
     * pageIndex starts at 1 and is only ever set back to 1 in this class, so each getComments call
     * asks for the first page. msgNum mirrors the shown comment count so the 1041 event can raise
     * it by one without a server round trip.
     */
    private int pageIndex = 1, totalPage, msgNum;
    private TabLayout tablayout;
    private RecyclerView contentList, commentsList, recomendList, pinList, ev_imgList;
    private LinearLayoutManager linearLayoutManager;
    private RecomendAdapter2 recomendAdapter2;
    private ConsecutiveScrollerLayout scrollView;
    private Comment1Adapter comment1Adapter;
    private LongContentAdapter longContentAdapter;
    private PinAdapter pinAdapter;
    /**
     * Holds the comments shown in commentsList; onResponse clears it before adding when pageIndex
     * is 1, so a reload replaces the list instead of appending duplicates.
     */
    private List<OneCommentBean.DataBean.ListBean> pageList = new ArrayList<>();
    /**
     * The list item from the launching Intent. It supplies feedId, relationId, relationType and
     * shopId for every request, and its isFollow flag is the one flipped locally after a follow
     * reply.
     */
    private HomeDataBean.DataBean.ListBean dataBean;
    /**
     * The parsed getInfo reply, null until the first one arrives and replaced by each later one.
     * The like, collect and evaluation-like toggles read and flip flags inside it.
     */
    private HomeDetailBean detailBean;
    /**
     * Shortcut to detailBean.getData().getInfo(), reassigned on every getInfo reply and read by
     * the two purchase buttons.
     */
    private HomeDetailBean.DataBean.InfoBean data;
    private boolean isHistory;
    /**
     * Written by the vertical scroll listener that setLongContent installs, from the positions
     * linearLayoutManager reports for contentList.
     */
    private int firstVisibleItem, lastVisibleItem, visibleCount;
    /**
     * Kept in a field so the shared onclick listener for the map chooser can dismiss the popup
     * once a choice is made.
     */
    private BasePopupView choosMapDialog;
    /**
     * Two-element results of GPSUtil.bd09_To_Gcj02; element 0 and element 1 are passed in that
     * order to the navigation call, first for the user's position and then for the shop.
     */
    private double[] gd_shop, gd_gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hone_college_detail);
        // setContentView must run first, because initView looks up every view by id and would get
        // null otherwise.
        initView();
    }

    private void initView() {
        //沉浸式状态栏
        StatusBarUtil2.immersive(this);
        //修改状态栏颜色
        StatusBarUtil2.darkMode(this);
        //避免状态栏（上）与标题栏（下）发生重叠
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        // Registers the screen with the app's ActivityManager so it can be reached from there
        // along with the other open activities.
        ActivityManager.getActivityManager().addActivity(this);
        // EventBus throws if a subscriber registers twice, so the check keeps a repeated initView
        // from failing; onDestroy unregisters with the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getSerializableExtra returns null when the key is missing, and the cast then leaves
        // dataBean null.
        dataBean = (HomeDataBean.DataBean.ListBean) getIntent().getSerializableExtra("data");
        // getExtras() must not be null here, so this screen has to be started with extras. The
        // "data" extra may be absent; getData, getComments and getAllCollectLis then return early.
        if (!CheckUtil.IsEmpty(getIntent().getExtras().getBoolean("isHistory"))) {
            isHistory = getIntent().getExtras().getBoolean("isHistory");
        }
        banner = findViewById(R.id.banner);
        ev_shopImg = findViewById(R.id.ev_shopImg);
        ev_username = findViewById(R.id.ev_username);
        ev_time = findViewById(R.id.ev_time);
        ev_content = findViewById(R.id.ev_content);
        zan_num = findViewById(R.id.zan_num);
        comments_num = findViewById(R.id.comments_num);
        collection_num = findViewById(R.id.collection_num);
        tablayout = findViewById(R.id.tablayout);
        ev_lay = findViewById(R.id.ev_lay);
        // Tapping the evaluation card opens its detail screen using the id of the evaluation from
        // the getInfo reply.
        ev_lay.setOnClickListener(this);
        ev_jzvd = findViewById(R.id.ev_jzvd);
        ev_singleImg = findViewById(R.id.ev_singleImg);
        tv_college_detail_zanBtn = findViewById(R.id.tv_college_detail_zanBtn);
        tv_college_detail_zanBtn.setOnClickListener(this);
        tv_college_detail_replyBtn = findViewById(R.id.tv_college_detail_replyBtn);
        scrollView = findViewById(R.id.scrollView);
        commentsList = findViewById(R.id.commentsList);
        contentList = findViewById(R.id.contentList);
        recomendList = findViewById(R.id.recomendList);
        pinList = findViewById(R.id.pinList);
        commentsLay = findViewById(R.id.commentsLay);
        recomendLay = findViewById(R.id.recomendLay);
        evaluateLay = findViewById(R.id.evaluateLay);
        ev_imgList = findViewById(R.id.ev_imgList);
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        followBtn = findViewById(R.id.followBtn);
        moreBtn = findViewById(R.id.moreBtn);
        distance = findViewById(R.id.distance);
        shopName = findViewById(R.id.shopName);
        shop_img = findViewById(R.id.shop_img);
        useRule = findViewById(R.id.useRule);
        collegeNum = findViewById(R.id.collegeNum);
        collegeLay = findViewById(R.id.collegeLay);
        use_time = findViewById(R.id.use_time);
        yxtime = findViewById(R.id.yxtime);
        titleText = findViewById(R.id.titleText);
        titleImg = findViewById(R.id.titleImg);
        zan_num.setOnClickListener(this);
        comments_num.setOnClickListener(this);
        collection_num.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        distance.setOnClickListener(this);
        // Each list gets its own LinearLayoutManager because a layout manager can belong to only
        // one RecyclerView.
        commentsList.setLayoutManager(new LinearLayoutManager(this));
        recomendList.setLayoutManager(new LinearLayoutManager(this));
        pinList.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field because the scroll listener in setLongContent asks it for the first and
        // last visible rows of contentList.
        linearLayoutManager = new LinearLayoutManager(this);
        contentList.setLayoutManager(linearLayoutManager);
        singleBuy = findViewById(R.id.singleBuy);
        creatCollege = findViewById(R.id.creatCollege);
        singleBuy.setOnClickListener(this);
        creatCollege.setOnClickListener(this);
        findViewById(R.id.reportBtn).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.shopLay).setOnClickListener(this);
        findViewById(R.id.evaluateMore).setOnClickListener(this);
        findViewById(R.id.phoneBtn).setOnClickListener(this);
        findViewById(R.id.college_detail_shop_more).setOnClickListener(this);

        pinAdapter = new PinAdapter(HomeCollegeDetailActivity.this);
        pinList.setAdapter(pinAdapter);
        recomendAdapter2 = new RecomendAdapter2(HomeCollegeDetailActivity.this);
        recomendList.setAdapter(recomendAdapter2);
        longContentAdapter = new LongContentAdapter(this);
        contentList.setAdapter(longContentAdapter);
        // The adapter is created here but attached only after the tabs are set up; setAdapter at
        // the end of this block connects it to commentsList.
        comment1Adapter = new Comment1Adapter(this, "home_two");
        // Tabs are added in a fixed order: index 0 details, 1 recommendations, 2 user reviews, 3
        // hot comments. The sticky listener below selects them by index, so adding or reordering
        // tabs must keep those positions.
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tablayout.addTab(tablayout.newTab().setText("详情"));
        tablayout.addTab(tablayout.newTab().setText("推荐"));
        tablayout.addTab(tablayout.newTab().setText("用户评价"));
        tablayout.addTab(tablayout.newTab().setText("热门评论"));
        commentsList.setAdapter(comment1Adapter);
        //选中标签时滚动到对应模块
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getText().toString()) {
                    case "详情":
                        // Going back to the top also hides the tab bar, since the bar is shown
                        // only while the recommendation block is pinned.
                        scrollView.scrollTo(0, 0);
                        tablayout.setVisibility(View.GONE);
                        break;
                    case "用户评价":
                        //用户评价模块
                        scrollView.scrollToChild(evaluateLay);
                        break;
                    case "热门评论":
                        //热门评论模块
                        scrollView.scrollToChild(commentsLay);
                        break;
                    case "推荐":
                        //推荐模块
                        scrollView.scrollToChild(recomendLay);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The scroller reports the child that stopped being pinned (oldView) and the one now
        // pinned (newView); newView null means nothing is pinned any more.
        scrollView.setOnStickyChangeListener((oldView, newView) -> {
            if (newView == null) {
                // Both null means no change worth handling.
                if (oldView == null) return;
                switch (oldView.getId()) {
                    // Only the recommendation block un-pinning hides the tab bar; un-pinning the
                    // review or comment block leaves it as it was.
                    case R.id.recomendLay://推荐部分取消置顶的时候隐藏tabLayout
                        tablayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                switch (newView.getId()) {
                    case R.id.recomendLay://推荐部分置顶时显示tabLayout并选中推荐
                        tablayout.setVisibility(View.VISIBLE);
                        // The index is safe because four tabs were added. Selecting a different
                        // tab also fires onTabSelected, which scrolls to that same section;
                        // selecting the already selected tab goes to onTabReselected, which does
                        // nothing.
                        TabLayout.Tab tab = tablayout.getTabAt(1);
                        tab.select();
                        break;
                    case R.id.evaluateLay://用户评价
                        // Unlike the recommendation case, pinning the review or comment block
                        // changes only the selected tab and never the bar's visibility.
                        TabLayout.Tab tab2 = tablayout.getTabAt(2);
                        tab2.select();
                        break;
                    case R.id.commentsLay://热门评论
                        TabLayout.Tab tab3 = tablayout.getTabAt(3);
                        tab3.select();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so details and the first comment page reload
        // after coming back from the order, shop or comment screens. Each call opens its own
        // loading dialog, and onResponse or onError closes one per reply.
        getData();
        getComments();
    }

//---------------------------网络请求---------------------------//

    private void getData() {
        // Without the launching item there are no ids to send, so nothing is requested and no
        // loading dialog is opened.
        if (dataBean == null) return;
        // The path string given here is also the key onResponse switches on; both must match
        // exactly or the reply is silently ignored.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", "" + dataBean.getId())
                .addParams("relationId", "" + dataBean.getRelationId())
                .addParams("relationType", "" + dataBean.getRelationType())
                .addParams("shopId", "" + dataBean.getShopId())
                , "/general/homefeed/public/getInfo/", this);
        // The loading dialog opened here is closed at the start of onResponse or onError for this
        // request.
        Utils.showDialog(this);
    }

    /**
     * Fetches every open team for the listing's relationId. Its reply shows JoinCollegeDialog only
     * when the returned list is not empty.
     */
    private void getAllCollectLis() {
        if (dataBean == null) return;
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("relationId", "" + dataBean.getRelationId())
                , "/general/homefeed/public/allCollectLisat", this);
        Utils.showDialog(this);
    }

    /**
     * The comment list is keyed by relationId, not the feed id, and asks for page pageIndex with
     * the shared page size constant.
     */
    private void getComments() {
        if (dataBean == null) return;
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id", "" + dataBean.getRelationId())
                .addParams("pageNum", String.valueOf(pageIndex))
                .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                , "/general/homefeed/public/getcomments/", this);
        Utils.showDialog(this);
    }

    /**
     * Sends the opposite of the current like state: likeType 1 sends type "0", any other value
     * sends "1". The local flag is flipped only when the reply arrives. Before the first getInfo
     * reply detailBean is null, the call throws, and the catch in onClick swallows it, so nothing
     * is sent.
     */
    private void zan() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", "" + dataBean.getId())
                .addParams("type", detailBean.getData().getInfo().getLikeType() == 1 ? "0" : "1")
                , "/general/homefeed/likes/", this);
        Utils.showDialog(this);
    }

    /**
     * Same pattern as zan for collecting: feedCollectType 1 sends "0", anything else sends "1",
     * and onResponse flips the flag afterwards.
     */
    private void collect() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", "" + dataBean.getId())
                .addParams("type", detailBean.getData().getInfo().getFeedCollectType() == 1 ? "0" : "1")
                , "/general/homefeed/collects/", this);
        Utils.showDialog(this);
    }

    /**
     * Follow state comes from the launching item rather than the detail reply: isFollow 1 sends
     * "0", anything else sends "1". This is why the flip in onResponse writes back to dataBean.
     */
    private void controlFollow() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("shopId", "" + dataBean.getShopId())
                .addParams("type", dataBean.getIsFollow() == 1 ? "0" : "1")
                , "/general/homefeed/followShop/", this);
        Utils.showDialog(this);
    }
// -------------------------------------点击事件-------------------------------//

    @Override
    public void onClick(View view) {
        try {
            // Drops taps that ButtonUtils reports as too quick, so a double tap does not send the
            // same toggle request twice.
            if (ButtonUtils.isFastClick()) return;
            switch (view.getId()) {
                case R.id.ev_lay://用户评价布局
                    // Reads the evaluation from detailBean, so the card only works once getInfo
                    // has replied.
                    startActivity(new Intent(this, MyEvaluateDetailsActivity.class).putExtra("relationId", detailBean.getData().getEvaluate().getId() + ""));
                    break;
                case R.id.distance://打开地图
                    // The chooser gets the shared onclick listener below; the popup is stored so
                    // that listener can dismiss it.
                    choosMapDialog = new XPopup.Builder(this)
                            .moveUpToKeyboard(false)
                            .asCustom(new ChooseMapDialog(this, onclick))
                            .show();
                    break;
                case R.id.zan_num://点赞
                    zan();
                    break;
                case R.id.comments_num://评论
                    // Opens the comment input with the listing's relationId and the poster's user
                    // id from the detail reply.
                    new XPopup.Builder(this)
                            .moveUpToKeyboard(true)
                            .asCustom(new CmInputDialog2(this, dataBean.getRelationId() + "", "", "", "home_one",detailBean.getData().getInfo().getUserId()+""))
                            .show();
                    break;
                case R.id.collection_num://收藏
                    collect();
                    break;
                case R.id.followBtn://关注店铺
                    controlFollow();
                    break;
                case R.id.tv_college_detail_zanBtn://点赞用户评价
                    zanEvaluate();
                    break;
                case R.id.moreBtn://查看更多
                    // Both the item and its relationId must be present because the team-list
                    // request is keyed by relationId.
                    if (CheckUtil.IsEmpty(dataBean)) return;
                    if (CheckUtil.IsEmpty(dataBean.getRelationId())) return;
                    popMoreList();
                    break;
                case R.id.college_detail_shop_more:
                case R.id.shopLay://进入店铺主页
                    // The shop screen gets id, logo and name from the launching item, so it opens
                    // even before getInfo has replied.
                    ActivityUtils.startActivity(new Intent(this, ShopHomeActivity.class)
                            .putExtra("shopId", dataBean.getShopId() + "")
                            .putExtra("logo", dataBean.getLogo())
                            .putExtra("name", dataBean.getShopName()));
                    break;
                case R.id.phoneBtn://联系商家
                    // The detail reply must exist and carry at least one phone number; only the
                    // first number is offered, even when more are listed.
                    if (CheckUtil.IsEmpty(detailBean)) return;
                    if (CheckUtil.IsEmpty(detailBean.getData().getInfo().getPhones())) return;
                    List<String> strings = new ArrayList<>();
                    strings.add(detailBean.getData().getInfo().getPhones().get(0));//只显示一个手机号
                    new XPopup.Builder(HomeCollegeDetailActivity.this)
                            .moveUpToKeyboard(false)
                            .asCustom(new ChoosePhoneListDialog(HomeCollegeDetailActivity.this, strings))
                            .show();
                    break;
                case R.id.creatCollege://发起拼单
                    // An isOver value of 1 marks the activity as ended and stops the purchase with
                    // a toast.
                    if(!CheckUtil.IsEmpty(data.getIsOver()) &&  1 == data.getIsOver()){
                        ToastUtil.toastShortMessage("该活动已过期");
                        return;
                    }
                    // Buying is blocked once when the located city differs from the selected city.
                    // For example, with GPS_city and CITY different and IS_CHANGE_CITY false, the
                    // dialog shows with type 2002 and the method returns. When the dialog reports
                    // onConfirm(2002), IS_CHANGE_CITY becomes true, and the next tap passes this
                    // check.
                    if(!Constants.GPS_city.equals(ConstantUtil.CITY) && !ConstantUtil.IS_CHANGE_CITY){
                        new DailogUtils().setTitle("您所购买的商品不在您的城市").setContent(null)
                                .setLeftBtnText(null)
                                .setRightBtnText("我知道了")
                                .setLefBtnColor(getResources().getColor(R.color.text_999999))
                                .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                                .dialog(this,2002,HomeCollegeDetailActivity.this).show();
                        return;
                    }
                    if (!CheckUtil.IsEmpty(detailBean.getData().getInfo().getId() + "")) {
                        // Starting a team differs from buying alone only in joinType, "1" here and
                        // "0" below; both send type "1", detailType "2" and the detail id as
                        // subId.
                        Intent intent2 = new Intent(this, OrderConfirmActivity.class);
                        intent2.putExtra("type", "1");
                        intent2.putExtra("detailType", "2");
                        intent2.putExtra("joinType", "1");
                        intent2.putExtra("subId", detailBean.getData().getInfo().getId() + "");
                        ActivityUtils.startActivity(intent2);
                    }
                    break;
                case R.id.singleBuy://单独购买
                    // Same expiry check as the team button above.
                    if(!CheckUtil.IsEmpty(data.getIsOver()) &&  1 == data.getIsOver()){
                        ToastUtil.toastShortMessage("该活动已过期");
                        return;
                    }
                    // Same one-time city check as the team button; confirming either dialog
                    // unlocks both buttons, because they share the static flag.
                    if(!Constants.GPS_city.equals(ConstantUtil.CITY) && !ConstantUtil.IS_CHANGE_CITY){
                        new DailogUtils().setTitle("您所购买的商品不在您的城市").setContent(null)
                                .setLeftBtnText(null)
                                .setRightBtnText("我知道了")
                                .setLefBtnColor(getResources().getColor(R.color.text_999999))
                                .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                                .dialog(this,2002,HomeCollegeDetailActivity.this).show();
                        return;
                    }
                    if (!CheckUtil.IsEmpty(detailBean.getData().getInfo().getId() + "")) {
                        // joinType "0" marks a single purchase; the other extras match the team
                        // button.
                        Intent intent1 = new Intent(this, OrderConfirmActivity.class);
                        intent1.putExtra("type", "1");
                        intent1.putExtra("detailType", "2");
                        intent1.putExtra("joinType", "0");
                        intent1.putExtra("subId", detailBean.getData().getInfo().getId() + "");
                        ActivityUtils.startActivity(intent1);
                    }
                    break;
                case R.id.reportBtn://举报
                    // The report screen gets only fromType "1" and no id of this listing.
                    ActivityUtils.startActivity(new Intent(this, ChatReport1Activity.class).putExtra("fromType", "1"));
                    break;
                case R.id.shareBtn://分享
                    popShare();
                    break;
                case R.id.evaluateMore://用户晒单
                    // The review list is keyed by the detail id from getInfo, passed under the
                    // extra name relation_id.
                    ActivityUtils.startActivity(new Intent(this, EvaluateListActivity.class).putExtra("relation_id", detailBean.getData().getInfo().getId()));
                    break;
                case R.id.rl_left_imageview:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves all three buttons of the map chooser. The branches that start navigation
     * return before the dismiss at the end, while a missing app, a cancel or any exception reaches
     * one of the dismiss calls.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (ButtonUtils.isFastClick()) return;
                switch (v.getId()) {
                    case R.id.dialog_choose_map_baidu://百度地图

                        // Navigation is offered only if that package is installed; otherwise a
                        // toast asks the user to install the app.
                        if (NavMapUtils.isAvilible(HomeCollegeDetailActivity.this, "com.baidu.BaiduMap")) {
                            // Latitude and longitude arrive as strings; a value that does not
                            // parse throws NumberFormatException, which the catch below turns into
                            // a plain dismiss.
                            LatLng ll = new LatLng(Double.parseDouble(detailBean.getData().getInfo().getLatitude()),
                                    Double.parseDouble(detailBean.getData().getInfo().getLongitude()));
                            startRouteBaiduApp(ll, detailBean.getData().getInfo().getShopName());
                            return;
                        } else {
                            ToastUtils.showShort("请安装百度客户端后再次尝试");

                        }
                        break;
                    case R.id.dialog_choose_map_gaude:

                        // Both the shop position and the user's stored GPS position go through
                        // GPSUtil.bd09_To_Gcj02 before being handed to the second map app, while
                        // the first branch passes raw values.
                        gd_shop = GPSUtil.bd09_To_Gcj02(Double.parseDouble(detailBean.getData().getInfo().getLatitude()),
                                Double.parseDouble(detailBean.getData().getInfo().getLongitude()));
                        gd_gps = GPSUtil.bd09_To_Gcj02(Constants.GPS_latitude,
                                Constants.GPS_longitude);
                        if (NavMapUtils.isAvilible(HomeCollegeDetailActivity.this, "com.autonavi.minimap")) {
                            // Argument order is start latitude, start longitude, end latitude, end
                            // longitude, then start and end names; each number is turned into a
                            // string with + "".
                            NavMapUtils.openGaodeMapToGuide(gd_gps[0] + ""  // 传递参数
                                    , gd_gps[1] + ""
                                    , gd_shop[0] + ""
                                    , gd_shop[1] + ""
                                    , "当前位置", detailBean.getData().getInfo().getShopName());
                            return;
                        } else {
                            ToastUtils.showShort("请安装高德地图客户端后再次尝试");

                        }
                        break;
                    case R.id.dialog_choose_cancle:
                        choosMapDialog.dismiss();
                        break;
                }
                // Reached after a missing-app toast or a cancel; in the cancel case dismiss runs a
                // second time here.
                choosMapDialog.dismiss();
            } catch (Exception e) {
                choosMapDialog.dismiss();
            }
        }
    };

    /**
     * Plans a public-transit route in the Baidu Maps app from the stored GPS position to the shop,
     * using the recommended bus strategy. If the app does not support this, the exception is
     * printed and no route opens. BaiduMapRoutePlan.finish is called afterwards either way.
     */
    private void startRouteBaiduApp(LatLng ll, String name) {

        LatLng GpsLl = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);        //当前位置
        RouteParaOption para = new RouteParaOption()
                .startPoint(GpsLl)        //起点 -- start
                .endPoint(ll)            //终点
                .startName("当前位置")        //起点名称
                .endName(name)    //终点名称
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);    //推荐路线

        try {
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
        BaiduMapRoutePlan.finish(this);
    }

    //分享
    private void popShare() {
        try {
            ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);
            if (!CheckUtil.IsEmpty(detailBean.getData().getInfo().getImages())) {
                ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getInfo().getImages().get(0));
            } else {
                ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getInfo().getShopLogo());
            }
            ConstantUtil.shareEntity.setTextContent(detailBean.getData().getInfo().getCollageName());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(this, this, 1))
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * Records a share on the server with type "1"; its reply is ignored in onResponse.
     */
    private void addShares() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", dataBean.getId() + "")
                .addParams("shopId", dataBean.getShopId() + "")
                .addParams("type", "1")
                , "/general/homefeed/addShares/", this);
        Utils.showDialog(this);
    }

    //拼团人数
    private void popMoreList() {
        getAllCollectLis();
    }


    //---------------------------网络请求返回值处理--------------------------------//
    @Override
    public void onError(Call call, Exception e, int i, String s) {
        try {
            Utils.dismissDialog(HomeCollegeDetailActivity.this);

        } catch (Exception e1) {

        }
    }

    /**
     * s is the body, s1 the request path that chooses the branch. Everything runs inside one try
     * with an empty catch, so an exception ends the current branch silently, leaving views set
     * before it updated and the rest unchanged.
     */
    @Override
    public void onResponse(String s, int i, String s1) {
        try {
            Utils.dismissDialog(HomeCollegeDetailActivity.this);

// ---------------基本信息---------//
            switch (s1) {
                case "/general/homefeed/public/getInfo/":
                    // Each reply replaces detailBean, so like and collect flags flipped locally
                    // are reset to the server's values on the next reload.
                    detailBean = GsonUtils.fromJson(s, HomeDetailBean.class);
                    data = detailBean.getData().getInfo();
                    // The banner gets a new adapter on every getInfo reply, and the banner is tied
                    // to the activity lifecycle via addBannerLifecycleObserver.
                    ImageAdapter adapter = new ImageAdapter(data.getImages(), this);
                    banner.setAdapter(adapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
                    // activityDetails is itself a JSON string, parsed a second time by
                    // setLongContent into the long-content list.
                    if (!CheckUtil.IsEmpty(data.getActivityDetails())) setLongContent(data.getActivityDetails());
                    //团名称
                    if (!CheckUtil.IsEmpty(data.getCollageName()))
                        title.setText(data.getCollageName());
                    //团简介
                    if (!CheckUtil.IsEmpty(data.getActivityBriefly()))
                        desc.setText(data.getActivityBriefly());

                    //已参团信息
                    if (!CheckUtil.IsEmpty(data.getCollageNum())) {
                        // A team count of 0 or less hides the whole team section.
                        if (data.getCollageNum() <= 0) {
                            collegeLay.setVisibility(View.GONE);
                        } else {
                            collegeLay.setVisibility(View.VISIBLE);
                        }
                        // The more button appears only above two teams: with 2 it stays hidden,
                        // with 3 it shows.
                        if (data.getCollageNum() <= 2) {
                            moreBtn.setVisibility(View.GONE);
                        } else {
                            moreBtn.setVisibility(View.VISIBLE);
                        }
                        collegeNum.setText(data.getCollageNum() + "人正在拼单，可选择参与");
                    }
                    //店铺Logo
                    titleText.setText(CheckUtil.IsEmpty(data.getShopName()) ? "" : data.getShopName());
                    // The title-bar logo is shown only when a logo URL exists, while the shop card
                    // image below is loaded regardless and falls back to the placeholder.
                    if (!CheckUtil.IsEmpty(data.getShopLogo())) {
                        titleImg.setVisibility(View.VISIBLE);
                        Glide.with(this).load(data.getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(titleImg);
                    }
                    use_time.setText("使用时间：" + data.getUserTime());        //使用时间
                    //有效期
                    yxtime.setText("有效期：" + data.getCollageStartTime().split(" ")[0] + " 至 " + data.getCollageEndTime().split(" ")[0]);

                    Glide.with(this).load(data.getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(shop_img);
                    //计算价格
                    //单独购买
                    if (!CheckUtil.IsEmpty(data.getAlonePrice()))
                        singleBuy.setText(Utils.fenToYuan("￥" + Utils.getDouble((double)data.getAlonePrice() / 100) + "\n单独购买"));
                    //发起拼单
                    if (!CheckUtil.IsEmpty(data.getCollagePrice()))
                        creatCollege.setText(Utils.fenToYuan("￥" + Utils.getDouble((double)data.getCollagePrice() / 100) + "\n发起拼单"));
                    //店铺名称
                    shopName.setText(CheckUtil.IsEmpty(data.getShopName()) ? "" : data.getShopName());
                    useRule.setText(CheckUtil.IsEmpty(data.getUserRule()) ? "" : data.getUserRule());
                    //店铺地址
                    distance.setText(CheckUtil.IsEmpty(data.getShopAddress()) ? "" : data.getShopAddress());
                    // The follow button state comes from the launching item, not from the detail
                    // reply.
                    setFollowText(followBtn, dataBean.getIsFollow());
                    //评论数量
                    if (!CheckUtil.IsEmpty(detailBean.getData().getInfo().getComments()))
                        msgNum = detailBean.getData().getInfo().getComments();
                    //拼团列表
                    if (!CheckUtil.IsEmpty(detailBean.getData().getListTeam()))
                        pinAdapter.setdata(detailBean.getData().getListTeam(), detailBean.getData().getInfo().getId());
                    //最新推荐
                    if (!CheckUtil.IsEmpty(detailBean.getData().getListRec())) {
                        recomendAdapter2.setdata(detailBean.getData().getListRec());
                    }
                    // The evaluation section and card are shown only when the reply includes an
                    // evaluation, and both are hidden otherwise.
                    if (detailBean.getData().getEvaluate() != null) {
                        evaluateLay.setVisibility(View.VISIBLE);
                        ev_lay.setVisibility(View.VISIBLE);
                        Glide.with(this).load(detailBean.getData().getEvaluate().getIcon())
                                .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(ev_shopImg);
                        ev_username.setText(detailBean.getData().getEvaluate().getNickName());
                        ev_content.setText(detailBean.getData().getEvaluate().getEvaluateContent());
                        ev_time.setText(Utils.getTimeFormatText(detailBean.getData().getEvaluate().getCreateTime()));
                        // likeType 0 shows the home_zan2 icon and any other value home_zan, drawn
                        // to the left of the text; the bottom like button uses the same mapping
                        // but draws it on top.
                        tv_college_detail_zanBtn.setCompoundDrawablesWithIntrinsicBounds(detailBean.getData().getEvaluate().getLikeType() == 0 ? getResources().getDrawable(R.mipmap.home_zan2) : getResources().getDrawable(R.mipmap.home_zan), null, null, null);
                        tv_college_detail_zanBtn.setText(detailBean.getData().getEvaluate().getLikes() + "");
                        tv_college_detail_replyBtn.setText(detailBean.getData().getEvaluate().getComments() + "");
                        // imgType 1 means pictures: more than one goes into a three-column grid,
                        // exactly one is shown alone and sized from its own dimensions. An empty
                        // list leaves the three views as they were.
                        if (1 == detailBean.getData().getEvaluate().getImgType()) {
                            if (!CheckUtil.IsEmpty(detailBean.getData().getEvaluate().getImgs())) {
                                ev_imgList.setVisibility(View.VISIBLE);
                                ev_singleImg.setVisibility(View.GONE);
                                ev_jzvd.setVisibility(View.GONE);
                                if (detailBean.getData().getEvaluate().getImgs().size() > 1) {
                                    HomeImgAdapter adapter1 = new HomeImgAdapter(HomeCollegeDetailActivity.this);
                                    ev_imgList.setLayoutManager(new GridLayoutManager(HomeCollegeDetailActivity.this, 3));
                                    // Replies repeat on every resume; without this check each
                                    // reload would add another spacing decoration and widen the
                                    // gaps.
                                    if (ev_imgList.getItemDecorationCount() == 0) {
                                        SpaceItemDecoration decoration = new SpaceItemDecoration(5);
                                        ev_imgList.addItemDecoration(decoration);
                                    }
                                    ev_imgList.setAdapter(adapter1);
                                    List<Object> picUrls = new ArrayList<>();
                                    for (int j = 0; j < detailBean.getData().getEvaluate().getImgs().size(); j++) {
                                        picUrls.add(detailBean.getData().getEvaluate().getImgs().get(j));
                                    }
                                    adapter1.setdata(picUrls);
                                } else {
                                    ev_imgList.setVisibility(View.GONE);
                                    ev_jzvd.setVisibility(View.GONE);
                                    ev_singleImg.setVisibility(View.VISIBLE);
                                    // Utils.getImageWidthHeight reads the picture's width and
                                    // height, and Utils.params uses them with mode 1 to size the
                                    // single image view.
                                    int[] i2 = Utils.getImageWidthHeight(detailBean.getData().getEvaluate().getImgs().get(0));//判断是横屏还是竖屏
                                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) ev_singleImg.getLayoutParams();
                                    linearParams =  Utils.params(i2,linearParams,1);
                                    ev_singleImg.setLayoutParams(linearParams);
                                    Glide.with(this).load(detailBean.getData().getEvaluate().getImgs().get(0))
                                            .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(ev_singleImg);
                                }
                            }
                        } else if (2 == detailBean.getData().getEvaluate().getImgType()) {
                            ev_imgList.setVisibility(View.GONE);
                            ev_singleImg.setVisibility(View.GONE);
                            ev_jzvd.setVisibility(View.VISIBLE);
                            for (int a = 0; a < detailBean.getData().getEvaluate().getImgs().size(); a++) {
                                if (detailBean.getData().getEvaluate().getImgs().get(a).endsWith(".mp4")) {
                                    int[] i2 = Utils.getImageWidthHeight(detailBean.getData().getEvaluate().getImgs().get(a));//判断是横屏还是竖屏
                                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) ev_jzvd.getLayoutParams();
                                    linearParams =  Utils.params(i2,linearParams,2);
                                    ev_jzvd.setLayoutParams(linearParams);
                                    ev_jzvd.setUp(detailBean.getData().getEvaluate().getImgs().get(a), "");
                                    Glide.with(this).load(detailBean.getData().getEvaluate().getImgs().get(a) + Constants.FIRST_VIDEO_IMG)
                                            .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(ev_jzvd.posterImageView);
                                    break;
                                }
                            }
                        } else {
                            // Any other imgType shows text only.
                            ev_imgList.setVisibility(View.GONE);
                            ev_singleImg.setVisibility(View.GONE);
                            ev_jzvd.setVisibility(View.GONE);
                        }
                    } else {
                        evaluateLay.setVisibility(View.GONE);
                        ev_lay.setVisibility(View.GONE);
                    }
                    //底部按钮状态
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            detailBean.getData().getInfo().getLikeType() == 0 ? getResources().getDrawable(R.mipmap.home_zan2) : getResources().getDrawable(R.mipmap.home_zan),
                            null, null);
                    collection_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            detailBean.getData().getInfo().getFeedCollectType() == 0 ? getResources().getDrawable(R.mipmap.home_collect) : getResources().getDrawable(R.mipmap.my_collect),
                            null, null);
                    zan_num.setText(detailBean.getData().getInfo().getLikes() + "");
                    collection_num.setText(detailBean.getData().getInfo().getFeedCollects() + "");
                    comments_num.setText(detailBean.getData().getInfo().getComments() + "");
                    break;
// ---------------拼单列表---------//
                case "/general/homefeed/public/allCollectLisat":
                    PinListBean pinListBean = GsonUtils.fromJson(s, PinListBean.class);
                    ConstantUtil.detailBean = pinListBean;
                    if (!CheckUtil.IsEmpty(pinListBean) && !CheckUtil.IsEmpty(pinListBean.getData()) && !CheckUtil.IsEmpty(pinListBean.getData().getList())) {
                        new XPopup.Builder(this)
                                .moveUpToKeyboard(false)
                                .asCustom(new JoinCollegeDialog(this, ConstantUtil.detailBean, dataBean.getRelationId()))
                                .show();
                    }
                    break;
// ---------------点赞---------//
                case "/general/homefeed/likes/":
                    // The reply body is not read; its arrival alone flips the state. The icon and
                    // count use the old value before the flip. For example, old likeType 1 shows
                    // home_zan2, the count goes through Utils.cancelZan, the flag becomes 0 and
                    // the toast says the like was removed.
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null, detailBean.getData().getInfo().getLikeType() == 1 ? getResources().getDrawable(R.mipmap.home_zan2) : getResources().getDrawable(R.mipmap.home_zan), null, null);
                    zan_num.setText(detailBean.getData().getInfo().getLikeType() == 1 ? Utils.cancelZan(zan_num) : Utils.addZan(zan_num));
                    detailBean.getData().getInfo().setLikeType(detailBean.getData().getInfo().getLikeType() == 1 ? 0 : 1);
                    if (detailBean.getData().getInfo().getLikeType() == 0) {    //取消点赞
                        ToastUtil.toastShortMessage("已取消点赞");
                    } else {
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
//----------------收藏---------//
                case "/general/homefeed/collects/":
                    // Same order as the like branch: old feedCollectType 1 shows home_collect and
                    // Utils.cancelZan, then the flag becomes 0 and the removed toast shows.
                    collection_num.setCompoundDrawablesWithIntrinsicBounds(null, detailBean.getData().getInfo().getFeedCollectType() == 1 ? getResources().getDrawable(R.mipmap.home_collect) : getResources().getDrawable(R.mipmap.my_collect), null, null);
                    collection_num.setText(detailBean.getData().getInfo().getFeedCollectType() == 1 ? Utils.cancelZan(collection_num) : Utils.addZan(collection_num));
                    detailBean.getData().getInfo().setFeedCollectType(detailBean.getData().getInfo().getFeedCollectType() == 1 ? 0 : 1);
                    if (detailBean.getData().getInfo().getFeedCollectType() == 0) {
                        ToastUtil.toastShortMessage("已取消收藏");
                    } else {
                        ToastUtil.toastShortMessage("已收藏");
                    }
                    break;
                //----------------关注---------//
                case "/general/homefeed/followShop/":
                    // Flips the launching item's follow flag and redraws the button. It then posts
                    // a Message with what 214 and the shop id as a string, so other subscribers
                    // can update. This activity's own Message subscribers ignore 214.
                    dataBean.setIsFollow(dataBean.getIsFollow() == 0 ? 1 : 0);
                    setFollowText(followBtn, dataBean.getIsFollow());
                    Message messageFlow = new Message();
                    messageFlow.what = 214;
                    messageFlow.obj = dataBean.getShopId() + "";
                    EventBus.getDefault().post(messageFlow);
                    break;
//---------------拉取评论列表---------//
                case "/general/homefeed/public/getcomments/":
                    OneCommentBean oneCommentBean = GsonUtils.fromJson(s, OneCommentBean.class);
                    // A reply without data returns from onResponse entirely, leaving the current
                    // list untouched.
                    if (oneCommentBean.getData() == null) return;
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    // The same list object is handed to the adapter on each reply, and
                    // notifyDataSetChanged redraws it.
                    totalPage = oneCommentBean.getData().getTotalPage();
                    pageList.addAll(oneCommentBean.getData().getList());
                    comment1Adapter.setdata(pageList);
                    comment1Adapter.notifyDataSetChanged();
                    break;
//-----------------用户评价点赞------//
                case "/general/homefeed/evaluateLikes":
                    // Here the text uses the old value, then the flag flips, then the icon uses
                    // the new value. Old 0 goes through Utils.addZan, becomes 1, shows home_zan
                    // and the liked toast.
                    tv_college_detail_zanBtn.setText(detailBean.getData().getEvaluate().getLikeType() == 1 ? Utils.cancelZan(tv_college_detail_zanBtn) : Utils.addZan(tv_college_detail_zanBtn));
                    detailBean.getData().getEvaluate().setLikeType(detailBean.getData().getEvaluate().getLikeType() == 1 ? 0 : 1);
                    tv_college_detail_zanBtn.setCompoundDrawablesWithIntrinsicBounds(detailBean.getData().getEvaluate().getLikeType() == 0 ? getResources().getDrawable(R.mipmap.home_zan2) : getResources().getDrawable(R.mipmap.home_zan), null, null, null);
                    if (detailBean.getData().getEvaluate().getLikeType() == 0) {    //取消点赞
                        ToastUtil.toastShortMessage("已取消点赞");
                    } else {
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                //---------------添加分享统计---------//
                case "/general/homefeed/addShares/":
                    // The share-count reply needs no UI change.
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 0 means not followed and shows the orange "+ 关注" style; any other value shows the gray "已关注"
     * style.
     */
    private void setFollowText(TextView followBtn, int i) {
        followBtn.setText(i == 0 ? "+ 关注" : "已关注");
        followBtn.setTextColor(getResources().getColor(i == 0 ? R.color.orange_F9A01D : R.color.text_666666));
        followBtn.setBackground(getResources().getDrawable(i == 0 ? R.drawable.yuankuang_orange25 : R.drawable.yuankuang_gray25));
    }

    /**
     * Nothing happens for an empty string or a parsed result without data, so no scroll listener
     * is installed in those cases.
     */
    private void setLongContent(String v) {
        if (CheckUtil.IsEmpty(v)) return;
        ContentBean beans = GsonUtils.fromJson(v, ContentBean.class);
        if (beans.getData() == null) return;
        longContentAdapter.setdata(beans.getData());
        // Each call installs a new listener on the scroller; the listener drives video autoplay
        // inside contentList.
        scrollView.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int x, int y, int oldScrollY) {
                // Acts only when the previous scroll offset was 0, that is on scrolls that start
                // from the very top.
                if (oldScrollY == 0) {
                    try {
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();        //获取第一个可见view的位置
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();        //获取最后一个可见view的位置
                        // For example, first row 2 and last row 5 give 3.
                        // AutoPlayUtils.onScrollPlayVideo then gets the range 2 to 5 and the jzvd
                        // view id to find players in those rows.
                        visibleCount = lastVisibleItem - firstVisibleItem;
                        AutoPlayUtils.onScrollPlayVideo(contentList, R.id.jzvd, firstVisibleItem, lastVisibleItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Evaluation like: evaluation likeType 1 sends "0", anything else sends "1"; the local flag
     * flips in onResponse.
     */
    private void zanEvaluate() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id", "" + detailBean.getData().getEvaluate().getId())
                .addParams("type", detailBean.getData().getEvaluate().getLikeType() == 1 ? "0" : "1")
                , "/general/homefeed/evaluateLikes", this);
        Utils.showDialog(this);
    }

//---------------------------分享回调---------------------------//

    @Override
    public void shareResult(int whichShare) {
        // The codes come from the share dialog. 504, sharing to a friend, stores the listing's id,
        // title, first image, price and ids in static ConstantUtil and Constants fields, then
        // opens the contact list. 501 records a share via addShares; other codes are ignored.
        switch (whichShare) {
            case 504://分享到好友
                try {
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = "3";
                    ConstantUtil.ID = detailBean.getData().getInfo().getId() + "";
                    ConstantUtil.TEXT = detailBean.getData().getInfo().getCollageName();
                    if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getImages())) {
                        ConstantUtil.IMAGE_URL = detailBean.getData().getInfo().getImages().get(0);
                    }else{
                        ConstantUtil.IMAGE_URL = "";
                    }
                    // Here the raw collage price, not divided by 100, is turned into a string
                    // before Utils.fenToYuan.
                    ConstantUtil.PRICE = Utils.fenToYuan(detailBean.getData().getInfo().getCollagePrice()+"");
                    ConstantUtil.FEED_ID = dataBean.getId();
                    ConstantUtil.RELATION_ID = dataBean.getRelationId();
                    ConstantUtil.RELATION_TYPE = detailBean.getData().getInfo().getRelationType();
                    ConstantUtil.SHOP_ID = dataBean.getShopId();
                    ConstantUtil.TEAM_ID = "";
                    ConstantUtil.ACTIVITY_TYPE = 1;
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent1 = new Intent(HomeCollegeDetailActivity.this, AdrBookActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK starts the contact screen as a new task.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 501:
                try {
                    addShares();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData event) {
        if (event.getType() == 1041) {
            try {
                Thread.sleep(ConstantUtil.WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            msgNum++;
            comments_num.setText(msgNum + "");
            pageIndex = 1;
            getComments();
            scrollView.scrollToChild(commentsLay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPinMain(Message event) {
        if (event.what == 217) {
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPinList(Message event) {
        if (event.what == 218) {
            getAllCollectLis();
        }
    }

//-------------------------评价图片列表适配器---------------------------------//

    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {

        private List<Object> list;
        private Context context;

        public HomeImgAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the list reference and redraws all rows; getItemCount reads list directly, so
         * setdata has to be called before rows are counted.
         */
        public void setdata(List<Object> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams(); //取图片控件当前的布局参数
                // Each cell is square at screen width divided by 3.5: a width of 1080 gives 308
                // after the int cast, for both width and height.
                linearParams.width = (int) (ConstantUtil.width / 3.5);// 宽度设为屏幕宽度的1/3.5
                linearParams.height = linearParams.width;
                holder.img.setLayoutParams(linearParams); //使设置好的布局参数应用到图片控件
            }
            Glide.with(context).load(list.get(position)).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) return;
                    // Opens the full-screen viewer at the tapped position over the whole list;
                    // paging reports back to onSrcViewUpdate, which does nothing, so the source
                    // view is not swapped while paging.
                    new XPopup.Builder(context).asImageViewer(holder.img, position, list, HomeCollegeDetailActivity.this, new ImageLoaderNoCach()).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private YLCircleImageView img;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }
    }

    //-------------------------回调---------------------------------//

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every Jzvd player, so video does not keep playing while the screen is hidden.
        Jzvd.releaseAllVideos();
        //倒计时暂停
        if (!CheckUtil.IsEmpty(ConstantUtil.countDownTimers)) {
            // Cancels and clears every timer in the shared static list, whichever screen added it.
            for (int i = 0; i < ConstantUtil.countDownTimers.size(); i++) {
                ConstantUtil.countDownTimers.get(i).cancel();
            }
            ConstantUtil.countDownTimers.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same guard used at registration, so no events reach the destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Repeats the onPause cleanup in case timers or players were added after the last pause.
        Jzvd.releaseAllVideos();
        //倒计时停止销毁
        if (!CheckUtil.IsEmpty(ConstantUtil.countDownTimers)) {
            for (int i = 0; i < ConstantUtil.countDownTimers.size(); i++) {
                ConstantUtil.countDownTimers.get(i).cancel();
            }
            ConstantUtil.countDownTimers.clear();
        }
    }

    @Override
    public void onSrcViewUpdate(@NonNull ImageViewerPopupView popupView, int position) {


    }

    @Override
    public void onConfirm(int type) {
        if(type == 2002){
            ConstantUtil.IS_CHANGE_CITY = true;
        }
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. While a video is full-screen it leaves full screen and clears
        // the flag; otherwise it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) //返回键
        {
            if (ConstantUtil.IS_FULL_PLAYING) {
                JzvdStd.backPress();
                ConstantUtil.IS_FULL_PLAYING = false;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
