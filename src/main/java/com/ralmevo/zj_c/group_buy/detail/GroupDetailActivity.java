/*
 * Shows one group-buy activity: getData asks the server for its details, sending the "id" and
 * optional "teamId" extras from the launching Intent and the stored GPS position, and onResponse
 * routes each reply by its request path. The detail reply becomes detailBean, which sets the
 * button layout from the response code, may start a countdown to the next 10:00 through setTimer,
 * and fills the page through setData and setMarquee. Taps on the create or join buttons check
 * expiry, city and the user's place in the member list before opening OrderConfirmActivity. The
 * create button instead toggles a reminder through controlTip when its label asks for it. Sharing
 * and chat copy activity fields into static ConstantUtil values or a ChatInfo, then start other
 * screens.
 */
package com.ralmevo.zj_c.group_buy.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.stx.xmarqueeview.XMarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.home.MarqueeBean;
import com.ralmevo.zj_c.home.home.MarqueeViewAdapter;
import com.ralmevo.zj_c.home.yi_long_content.ContentBean;
import com.ralmevo.zj_c.home.yi_long_content.LongContentAdapter;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.AutoPlayUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.adapter.ImageAdapter;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.FlowLayout;
import com.ralmevo.zj_c.utils.view.JzvdStd;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;
import com.zhy.http.okhttp.builder.GetBuilder;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * 拼团详情
 */
public class GroupDetailActivity extends AppCompatActivity implements View.OnClickListener , NetUtils.Callback , DailogUtils.DialogCallback,ShareCallBack {

    /**
     * Text views bound once in initView and filled by setData and onResponse; creatGroup and
     * joinGroup are also read or relabelled by onClick, setTimer and the reservation reply.
     */
    private TextView useRule,phone,start_time,yxtime,use_time,tv_finish,price,originalPrice,groupType,title,desc,
        distance,surplus,creatGroup,goGroupBtn,joinGroup,shopName,havedNum;
    /**
     * Holds one avatar slot per seat in the group; setData passes it a URL list sized to the
     * activity's head count.
     */
    private FlowLayout imgs;
    private CircleImageView shop_img;
    private ImageView shareBtn;
    private RoundButton hour_t,min_t,mills_t;
    /**
     * Activity id from the "id" Intent extra, sent as the "id" parameter of the detail request.
     */
    private String id ;
    /**
     * Optional group id from the "teamId" extra; it is sent with the detail request only when
     * non-empty and is passed on as "joinId" when the user joins.
     */
    private String teamId ;
    /**
     * First number from the detail reply's phone list, dialled by the phone button; it stays null
     * when the reply carries no phones.
     */
    private String phoneNumber ;
    /**
     * Parsed detail reply; it is null until the detail response arrives, and the click, share,
     * chat and reservation code all read it inside try blocks.
     */
    private GroupDetailBean detailBean;
    private Banner banner;
    /**
     * A single builder kept for the activity's whole life; setData appends the reserve or member
     * count to it and colours only the number.
     */
    private final SpannableStringBuilder style = new SpannableStringBuilder();
    /**
     * Countdown shown in the hour, minute and second buttons; it is cancelled before a new one is
     * made and again in onDestroy so that no tick touches views after the screen is gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * list holds every candidate marquee entry and listData the ten picked for display; both are
     * rebuilt on each setMarquee call.
     */
    private List<MarqueeBean> list,listData;//公告滚动
    private  XMarqueeView group_xmar;//公告滚动

    private RecyclerView recyclerView ;
    private LinearLayoutManager linearLayoutManager;
    private LongContentAdapter longContentAdapter;
    private NestedScrollView activity_group_detail_scollview ;
    /**
     * Visible item range of the content list, refreshed whenever scrolling stops and used to
     * choose which video to play.
     */
    public int lastVisibleItem, firstVisibleItem, visibleCount;//视频自动播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // Everything, including the first network request, runs from initView once the layout is
        // set.
        initView() ;
    }
    private void initView() {
        // Registers this screen with the app's ActivityManager.
        ActivityManager.getActivityManager().addActivity(this);
        // Makes the status bar immersive with dark icons and pads the title bar so the layout
        // still fits under the status bar.
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));

        // Both extras are read once here; getData and the join path use the stored copies.
        id = getIntent().getStringExtra("id") ;
        teamId = getIntent().getStringExtra("teamId") ;
        // Back, create, customer-service and phone buttons all route to onClick, which switches on
        // the view id.
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.creatGroup).setOnClickListener(this);
        findViewById(R.id.kefuBtn).setOnClickListener(this);
        findViewById(R.id.phoneBtn).setOnClickListener(this);
        activity_group_detail_scollview = findViewById(R.id.activity_group_detail_scollview);
        banner = findViewById(R.id.banner) ;
        shareBtn = findViewById(R.id.shareBtn) ;
        group_xmar = findViewById(R.id.group_xmar);//滚动
        hour_t = findViewById(R.id.hour);
        min_t = findViewById(R.id.min);
        mills_t = findViewById(R.id.mills);
        recyclerView = findViewById(R.id.recyclerView);
        useRule = findViewById(R.id.useRule) ;
        phone = findViewById(R.id.phone) ;
        start_time = findViewById(R.id.start_time) ;
        yxtime = findViewById(R.id.yxtime) ;
        use_time = findViewById(R.id.use_time) ;
        tv_finish = findViewById(R.id.tv_finish) ;
        price = findViewById(R.id.price) ;
        originalPrice = findViewById(R.id.originalPrice) ;
        groupType = findViewById(R.id.groupType) ;
        title = findViewById(R.id.title) ;
        desc = findViewById(R.id.desc) ;
        distance = findViewById(R.id.distance) ;
        surplus = findViewById(R.id.surplus) ;
        creatGroup = findViewById(R.id.creatGroup) ;
        goGroupBtn = findViewById(R.id.goGroupBtn) ;
        imgs = findViewById(R.id.imgs) ;
        joinGroup = findViewById(R.id.joinGroup) ;
        shopName = findViewById(R.id.shopName) ;
        shop_img = findViewById(R.id.shop_img) ;
        havedNum = findViewById(R.id.havedNum) ;
        shareBtn.setOnClickListener(this);
        goGroupBtn.setOnClickListener(this);
        creatGroup.setOnClickListener(this);
        joinGroup.setOnClickListener(this);

        // The long-content list uses a vertical LinearLayoutManager, which the scroll listener
        // queries for the first and last visible positions.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        longContentAdapter = new LongContentAdapter(this);
        recyclerView.setAdapter(longContentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Video playback is chosen only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // visibleCount is the span between the two positions, e.g. first 2 and
                        // last 5 give 3.
                        visibleCount = lastVisibleItem - firstVisibleItem;
                        //根据屏幕自动播放可见区域Item视频
                        AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.jzvd,firstVisibleItem, lastVisibleItem);

                    } catch (Exception e) {
                        // Any failure while picking a video is printed and ignored so scrolling
                        // carries on.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Runs last so every view field is bound before the response handler fills them.
        getData() ;
    }

    /**
     * Dialog with id 2001 and only a confirm button; onConfirm closes this screen when that id
     * comes back.
     */
    private void popFinish() {
        new DailogUtils().setTitle("该活动已结束,看看其他活动吧")
                .setContent(null).setLeftBtnText("").setRightBtnText("确定")
                .setLefBtnColor(getResources().getColor(R.color.text_999999))
                .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).dialog(GroupDetailActivity.this, 2001,GroupDetailActivity.this).show();
    }

    @Override
    public void onClick(View view) {
        try {
            // When ButtonUtils.isFastClick reports a rapid repeat, the tap is dropped before any
            // branch runs.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()){
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.creatGroup:
                    // The create button serves two roles chosen by its current label, which
                    // onResponse sets from isBegin and reseverStatus: "提醒我" and "取消提醒" both go to
                    // controlTip, which sends the opposite of the stored reservation status.
                    if ("提醒我".equals(creatGroup.getText().toString().trim())){//预约
                        controlTip() ;
                    } else if ("取消提醒".equals(creatGroup.getText().toString().trim())){//取消预约
                        controlTip() ;
                    } else {
                        // An isOver value of 1 blocks ordering with a toast; any other or empty
                        // value lets the check pass.
                        if (!CheckUtil.IsEmpty(detailBean.getData().getIsOver())){
                            if (1 == detailBean.getData().getIsOver()){
                                ToastUtil.toastShortMessage("该活动已过期") ;
                                return;
                            }
                        }

                        // When the GPS city differs from the chosen city and the user has not yet
                        // acknowledged it, dialog 2002 is shown and the order is stopped;
                        // confirming it sets IS_CHANGE_CITY, so the next tap goes through.
                        if (!Constants.GPS_city.equals(ConstantUtil.CITY) && !ConstantUtil.IS_CHANGE_CITY){
                            new DailogUtils().setTitle("您所购买的商品不在您的城市")
                                    .setContent(null).setLeftBtnText(null).setRightBtnText("我知道了")
                                    .setLefBtnColor(getResources().getColor(R.color.text_999999))
                                    .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).dialog(GroupDetailActivity.this, 2002,GroupDetailActivity.this).show();
                            return;
                        }
                        // bool ends true only when the current user is found in the member list
                        // and that entry is marked chief with "1".
                        boolean bool = false ;


                        // With no members or no logged-in user id, nothing can match, so opening a
                        // new group is allowed.
                        if ( CheckUtil.IsEmpty(detailBean.getData().getListMem()) || CheckUtil.IsEmpty(ConstantUtil.USER_ID) ){
                            bool = false ;
                        } else {
                            // The loop stops at the first entry whose user id, turned into a
                            // string, equals USER_ID; e.g. members [A, B(chief "1")] with user B
                            // gives true, while user A gives false because the loop breaks at A
                            // without setting bool.
                            for (int i = 0; i < detailBean.getData().getListMem().size(); i++) {
                                String  user ="" + detailBean.getData().getListMem().get(i).getUserId();
                                if (!ConstantUtil.USER_ID.equals(user)){//不等于
                                    bool = false ;
                                } else {//等于
                                    if ( "1".equals(detailBean.getData().getListMem().get(i).getIsChief()) ){
                                        bool = true ;
                                    }
                                    break ;
                                }
                            }
                        }

                        // A new group order uses joinType "1" and no joinId; subId carries the
                        // activity id as a string.
                        if (!bool) {
                            Intent intent = new Intent(GroupDetailActivity.this, OrderConfirmActivity.class) ;
                            intent.putExtra("type","2");
                            intent.putExtra("detailType","1");
                            intent.putExtra("joinType","1");//joinType == 1 创建拼团活动  = 2参与拼团
                            intent.putExtra("subId",""+detailBean.getData().getId());
                            ActivityUtils.startActivity(intent);
                        } else {
                            // A chief of an unfinished group gets a toast instead of a second
                            // group.
                            ToastUtil.toastShortMessage("您有未成团的活动，快去分享朋友一起参与吧！");
                        }
                    }
                    break;
                case R.id.joinGroup:
                    // Joining applies the same expiry and city checks as creating, in the same
                    // order.
                    if (!CheckUtil.IsEmpty(detailBean.getData().getIsOver())){
                        if (1 == detailBean.getData().getIsOver()){
                            ToastUtil.toastShortMessage("该活动已过期") ;
                            return;
                        }
                    }
                    if (!Constants.GPS_city.equals(ConstantUtil.CITY) && !ConstantUtil.IS_CHANGE_CITY){
                        new DailogUtils().setTitle("您所购买的商品不在您的城市")
                                .setContent(null).setLeftBtnText(null).setRightBtnText("我知道了")
                                .setLefBtnColor(getResources().getColor(R.color.text_999999))
                                .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).dialog(GroupDetailActivity.this, 2002,GroupDetailActivity.this).show();
                        return;
                    }

                    // boo is true as soon as the current user appears anywhere in the member list,
                    // chief or not, so any existing member is refused.
                    boolean boo = false ;
                    if ( CheckUtil.IsEmpty(detailBean.getData().getListMem()) || CheckUtil.IsEmpty(ConstantUtil.USER_ID) ){
                        boo = false ;
                    } else {
                        // Each member id is compared as a string; the first match sets boo and
                        // ends the loop.
                        for (int i = 0; i < detailBean.getData().getListMem().size(); i++) {
                            String  user ="" + detailBean.getData().getListMem().get(i).getUserId();
                            if (!ConstantUtil.USER_ID.equals(user)){//不等于
                                boo = false ;
                            } else {
                                boo = true ;
                                break ;
                            }
                        }
                    }


                    // A join order sends joinType "2" and the teamId from the launching Intent as
                    // joinId.
                    if (!boo){
                        Intent intent = new Intent(GroupDetailActivity.this, OrderConfirmActivity.class) ;
                        intent.putExtra("type","2");
                        intent.putExtra("detailType","1");
                        intent.putExtra("joinId",teamId) ;
                        intent.putExtra("joinType","2");//joinType == 1 创建拼团活动  = 2参与拼团
                        intent.putExtra("subId",""+detailBean.getData().getId());
                        ActivityUtils.startActivity(intent);
                    } else {
                        ToastUtil.toastShortMessage("您已参与过该活动，请勿重新参与！");
                    }
                    break;
                case R.id.shareBtn:
                    popShare() ;
                    break;
                case R.id.kefuBtn:
                    ImChat() ;
                    break;
                case R.id.phoneBtn:
                    // Dials the first listed phone number.
                    PhoneUtils.dial(phoneNumber) ;
                    break;
            }
        } catch (Exception e) {
            // Any exception in a click branch, such as detailBean still being null, is printed and
            // the tap is ignored.
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    private void popShare() {
        // Fills the shared ConstantUtil.shareEntity before the share dialog opens; the dialog
        // reports back through shareResult because this activity is passed as its callback.
        try {
            ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);
            // The first activity image is the share picture; with no images the shop logo is used
            // instead.
            if (!CheckUtil.IsEmpty(detailBean.getData().getImages())){
                ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getImages().get(0));
            } else {
                ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getShopLogo());
            }
            ConstantUtil.shareEntity.setTextContent(detailBean.getData().getActivityName());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            //        分享底部dialog
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(this,this,1))
                    .show();
        } catch (Exception e) {
        }

    }
    /**
     * 初始化滚动条数据
     * @param listData
     */
    private void initMarquee(List<MarqueeBean> listData) {
        // A fresh adapter is attached each call, then given the chosen entries.
        MarqueeViewAdapter coloredAdapter = new MarqueeViewAdapter(new ArrayList<>(), this);
        group_xmar.setAdapter(coloredAdapter);
        coloredAdapter.setData(listData);
    }


    private void ImChat() {
        // Chat type 1 with the shop's IM id as the peer, handed to ChatActivity in the "chatInfo"
        // extra.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1) ;
        chatInfo.setId(detailBean.getData().getShopIm());
        Intent intent = new Intent(this, ChatActivity.class);

        intent.putExtra("chatInfo", chatInfo);
        // NEW_TASK is added to the chat Intent before it is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 请求网络数据
     */
    private void getData() {
        // lat and lon are turned into strings by appending an empty string to the stored GPS
        // values.
        GetBuilder builder = NetUtils.getHttpGetBuilder()
                .addParams("id", id)
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "");
        // teamId is added only when present, so a plain activity view asks without a group id.
        if (!CheckUtil.IsEmpty(teamId)){
            builder.addParams("teamId", teamId) ;
        }

        // The path string here must match the case label in onResponse exactly, or the reply is
        // not handled.
        NetUtils.getDataByGet(builder, "/general/activity/public/vtivityInfo", this);
        // The loading dialog opened here is closed in onResponse or onError.
        Utils.showDialog(this);
    }
    /**
     * 预约
     */
    private void controlTip() {
        // type is "0" when reseverStatus is 1 and "1" otherwise, so the request always asks for
        // the opposite of the stored state; the reply handler flips the local status to match.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("cityCode", ConstantUtil.CITY_CODE)
                        .addParams("id", detailBean.getData().getId()+"")
                        .addParams("type", (detailBean.getData().getReseverStatus() == 1 ? "0" : "1"))
                , "/general/activity/activityReserve/", this);
        Utils.showDialog(this);
    }

    private void setTimer() {
        // A running countdown is stopped first so two timers never write to the same views.
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        // calendar becomes the target time and cal only supplies the current hour.
        Calendar calendar = new GregorianCalendar();
        Calendar cal = Calendar.getInstance();
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        // At or after 10:00 the target is 10:00 tomorrow; e.g. at 14:30 the countdown starts at 19
        // h 30 min, while at 08:15 it targets today's 10:00 and starts at 1 h 45 min.
        if (nowHour >= 10) {//已过10点 倒计时直接到明天10点
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        } else {
            calendar.setTime(new Date());
            // Adding zero days keeps today's date; only the clock fields are then reset to
            // 10:00:00.
            calendar.add(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        Date endDate = calendar.getTime();
        long endLong = endDate.getTime();
        long startLong = System.currentTimeMillis();
        // The duration is the gap between the target and now, ticking once a second.
        countDownTimer = new CountDownTimer(endLong - startLong, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Utils.getTimeDateByMills returns an array whose first three items fill the hour,
                // minute and second buttons in that order.
                String[] rs = Utils.getTimeDateByMills(millisUntilFinished);
                hour_t.setText(rs[0]);
                min_t.setText(rs[1]);
                mills_t.setText(rs[2]);
            }

            @Override
            public void onFinish() {
                hour_t.setText("00");
                min_t.setText("00");
                mills_t.setText("00");
                goGroupBtn.setVisibility(View.GONE);
                creatGroup.setVisibility(View.GONE);
                joinGroup.setVisibility(View.VISIBLE);
                joinGroup.setText("活动结束");
                joinGroup.setClickable(false);
                joinGroup.setBackgroundResource(R.drawable.btn_gray);
            }
        }.start();
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // On a failed request only the loading dialog is closed; the page keeps whatever it
        // already shows.
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {

        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(this);
            // Replies are told apart by the request path, which must equal the strings passed to
            // NetUtils.getDataByGet.
            switch (url){
                case "/general/activity/public/vtivityInfo" : //活动详情
                    // Replaces detailBean on every detail reply; the click handlers use this
                    // latest copy.
                    detailBean = GsonUtils.fromJson(response,GroupDetailBean.class) ;
                    // GROUP_START shows only the create button and starts the countdown.
                    if (detailBean.getCode() == ServerCode.GROUP_START){//可创建
                        creatGroup.setVisibility(View.VISIBLE);
                        creatGroup.setBackgroundResource(R.drawable.btn_creatgroup2);
                        joinGroup.setVisibility(View.GONE);
                        setTimer() ;
                    }
                    // GROUP_JOIN shows both the create button and a "参与拼团" join button and starts
                    // the countdown.
                    if (detailBean.getCode() == ServerCode.GROUP_JOIN){//可加入
                        creatGroup.setVisibility(View.VISIBLE);
                        creatGroup.setBackgroundResource(R.drawable.btn_creatgroup);
                        joinGroup.setVisibility(View.VISIBLE);
                        joinGroup.setText("参与拼团");
                        joinGroup.setBackgroundResource(R.drawable.btn_joingroup);
                        setTimer() ;
                    }

                    // GROUP_IS_FINISH hides the create button, shows a grey, unclickable end label
                    // and sets the counters to 00 without starting a timer.
                    if (detailBean.getCode() == ServerCode.GROUP_IS_FINISH){//活动结束
                        creatGroup.setVisibility(View.GONE);

                        joinGroup.setVisibility(View.VISIBLE);
                        joinGroup.setText("活动结束");
                        joinGroup.setClickable(false);
                        joinGroup.setBackgroundResource(R.drawable.btn_gray);

                        hour_t.setText("00");
                        min_t.setText("00");
                        mills_t.setText("00");
                    }

                    // isBegin 0 labels the create button as a reminder toggle chosen by
                    // reseverStatus; any other value labels it "我要开团". onClick reads this label to
                    // pick its branch.
                    if (!CheckUtil.IsEmpty(detailBean.getData().getIsBegin())){
                        if (detailBean.getData().getIsBegin() == 0){//预约
                            if (detailBean.getData().getReseverStatus() == 0){//未预约
                                creatGroup.setText("提醒我");
                            }else {
                                creatGroup.setText("取消提醒");
                            }

                        } else {//活动已开始
                            creatGroup.setText("我要开团");
                        }
                    }
                    // Page content is filled after the buttons are set up.
                    setData(detailBean.getData());
                    break;
                case "/general/activity/activityReserve/" : //活动预约

                    // Only a reply that reaches onResponse flips the local status, e.g. 0 becomes
                    // 1 and the label turns to "取消提醒"; an error reply leaves both unchanged.
                    detailBean.getData().setReseverStatus(detailBean.getData().getReseverStatus() == 1 ? 0 : 1);
                    creatGroup.setText(detailBean.getData().getReseverStatus() == 1 ? "取消提醒" : "提醒我");
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling a reply only writes a log line.
            Log.i("异常了","~~~~~");
        }

    }

    private void setData(GroupDetailBean.DataBean data) {
        try {
            // 公告
            setMarquee();
            // activityDetails is a JSON string of its own, parsed into ContentBean and handed to
            // the long-content list.
            if (!CheckUtil.IsEmpty(data.getActivityDetails())) {
                ContentBean contentBean = GsonUtils.fromJson(data.getActivityDetails(), ContentBean.class);
                longContentAdapter.setdata(contentBean.getData());
            }
            //banner
            if (data.getImages()!=null && data.getImages().size()>0){
                // The banner is set up only when there is at least one image, with a circle
                // indicator and this activity as its lifecycle owner.
                ImageAdapter adapter = new ImageAdapter(data.getImages(),this);
                banner.setAdapter(adapter)
                        .addBannerLifecycleObserver(this)
                        .setIndicator(new CircleIndicator(this));
            }

            // Each optional field below is written only when non-empty, so a missing field keeps
            // the layout's default text.
            if (!CheckUtil.IsEmpty(data.getUserRule())){
                useRule.setText(data.getUserRule());//使用规则
            }
            // With more than one number each is prefixed by a newline, so the label sits on its
            // own line with one number per line below; a single number follows the label directly.
            if (!CheckUtil.IsEmpty(data.getPhones())){
                String phones = "" ;
                if ( data.getPhones().size() > 1){
                    for (int i = 0; i < data.getPhones().size(); i++) {
                        phones += "\n" + data.getPhones().get(i);
                    }
                } else {
                    phones = data.getPhones().get(0) ;
                }

                phone.setText("联系电话：" + phones);//电话
                // The dial button always uses the first number in the list.
                phoneNumber = data.getPhones().get(0) ;
            }

            if (!CheckUtil.IsEmpty(data.getUseStartTime())){
                start_time.setText("生效时间：" + data.getUseStartTime());//生效时间
            }

            // Both dates are cut at the first space, dropping any time-of-day part, and joined
            // with " - ".
            if (!CheckUtil.IsEmpty(data.getStartTime()) && !CheckUtil.IsEmpty(data.getEndTime()) ){
                yxtime.setText("有效期：" + data.getStartTime().split(" ")[0]
                        + " - " + data.getEndTime().split(" ")[0]);//有效期
            }

            if (!CheckUtil.IsEmpty(data.getUserTime())){
                use_time.setText("使用时间：" + data.getUserTime());//使用时间
            }

            // Prices are passed as strings to Utils.fenToYuan and shown after a ￥ sign.
            if (!CheckUtil.IsEmpty(data.getActivityPrice())){
                price.setText("￥" + Utils.fenToYuan(""+data.getActivityPrice()) );//拼团价格
            }

            if (!CheckUtil.IsEmpty(data.getOriginalPrice())){
                originalPrice.setText("￥" + Utils.fenToYuan(""+data.getOriginalPrice()));//原价
                // The strike-through and anti-alias flags replace the paint's existing flags on
                // the original price.
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //添加中线
            }

            // Head count, title, stock and description are set with no empty check, so the text is
            // whatever the reply holds.
            groupType.setText(data.getActivityNumber() + "人团");//拼团人数

            title.setText(data.getActivityName());//标题

            surplus.setText("仅剩" + data.getActivityTotal() + "件");//剩余

            desc.setText(data.getActivityBriefly());//描述
            shopName.setText(!CheckUtil.IsEmpty(data.getShopName()) ? data.getShopName() : "");//店铺名称

            // Distance is formatted by Utils.getKmByM.
            distance.setText(Utils.getKmByM(data.getDistance()));//距离

            // Before the start the line shows the reserve count with "后开始"; after it the line
            // shows the member count with "后结束"; with no count the finish label is hidden.
            if (!CheckUtil.IsEmpty(data.getIsBegin())){
                if (data.getIsBegin() == 0){
                    if (!CheckUtil.IsEmpty(data.getReserve())){
                        tv_finish.setVisibility(View.VISIBLE);
                        tv_finish.setText("后开始");
                        // The span runs from index 2 to length minus 4, covering just the number;
                        // e.g. "已有5人预约，" has length 7, so only index 2, the "5", turns red.
                        style.append("已有" + data.getReserve() + "人预约，");
                        ForegroundColorSpan fcsSearch = new ForegroundColorSpan(Color.parseColor("#FA1A1B"));
                        style.setSpan(fcsSearch, 2, style.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        havedNum.setText(style);
                    } else {
                        tv_finish.setVisibility(View.GONE);
                    }

                } else {
                    // Same layout as the reserve branch, using peopleNums and "人成团，", which is
                    // also four characters long, so the span still covers only the number.
                    if (!CheckUtil.IsEmpty(data.getPeopleNums())) {
                        tv_finish.setVisibility(View.VISIBLE);
                        tv_finish.setText("后结束");
                        style.append("已有" + data.getPeopleNums() + "人成团，");
                        ForegroundColorSpan fcsSearch = new ForegroundColorSpan(Color.parseColor("#FA1A1B"));
                        style.setSpan(fcsSearch, 2, style.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        havedNum.setText(style);
                    } else {
                        tv_finish.setVisibility(View.GONE);
                    }

                }
            }

            // The shop logo loads at full size with a placeholder until the image arrives.
            Glide.with(GroupDetailActivity.this)
                    .load(data.getShopLogo())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.defalt_sfang)
                            .override(Target.SIZE_ORIGINAL))
                    .into(shop_img);
            // One URL per seat: member icons fill the first seats and the literal string "null"
            // fills the rest; e.g. a 3-person group with one member gives [icon, "null", "null"].
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < data.getActivityNumber(); i++) {
                // The index check keeps the member list from being read past its end when it has
                // fewer entries than seats.
                if (data.getListMem() != null && i <= data.getListMem().size() - 1) {
                    urls.add(data.getListMem().get(i).getIcon());
                } else {
                    urls.add("null");
                }
            }
            // The flag is set before the URLs are handed to the FlowLayout.
            imgs.setFlag(true);
            imgs.setUrls(urls);
        } catch (Exception e) {

        }
    }
    /**
     * 弹窗确认
     */
    @Override
    public void onConfirm(int dialogId) {
        // 2001 comes from the ended-activity dialog and closes the screen; 2002 comes from the
        // city dialog and records that the user accepted the other city.
        switch (dialogId){
            case 2001:
                GroupDetailActivity.this.finish() ;
                break;
            case 2002:
                ConstantUtil.IS_CHANGE_CITY = true ;
                break;
        }
    }

    /**
     * Cancelling either dialog needs no action.
     */
    @Override
    public void onCancel(int dialogId) {

    }

    @Override
    public void shareResult(int result) {
        // Only result 504 is handled; it fills the static ConstantUtil fields that describe this
        // activity and opens AdrBookActivity to pick whom to send it to.
        switch (result){
            case 504://自定义分享item点击回调
                try {
                    // These fields are static, so they stay set for whichever screen reads them
                    // next.
                    ConstantUtil.IS_INTENT = true ;
                    ConstantUtil.CUSTOM_TYPE = "3"; //活动类型
                    ConstantUtil.ID = ""+detailBean.getData().getId() ;//id
                    ConstantUtil.TEXT = detailBean.getData().getActivityName() ;//活动标题
                    // The first image is used when there is one; otherwise an empty string is
                    // stored.
                    if (!CheckUtil.IsEmpty(detailBean.getData().getImages())){
                        ConstantUtil.IMAGE_URL = detailBean.getData().getImages().get(0);//活动图片
                    }else {
                        ConstantUtil.IMAGE_URL="";
                    }
                    ConstantUtil.PRICE = Utils.fenToYuan(""+detailBean.getData().getActivityPrice());//价格
                    ConstantUtil.SHOP_ID = detailBean.getData().getShopId() ;//卖家ID
                    if (!CheckUtil.IsEmpty(detailBean.getData().getListMem())){
                        // The group id comes from the first member entry, or is empty when there
                        // are no members.
                        ConstantUtil.TEAM_ID = ""+detailBean.getData().getListMem().get(0).getTeamId() ;//团队ID
                    } else {
                        ConstantUtil.TEAM_ID = "" ;//团队ID
                    }
                    ConstantUtil.ACTIVITY_TYPE = 2 ;
                    ConstantUtil.IS_AUTO = true ;//是否自动分享
                    Constants.CHAT_SETTYPE = 0 ;

                    // NEW_TASK is set on the address-book Intent, replacing any other flags.
                    Intent intent = new Intent(this, AdrBookActivity.class) ;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent) ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * 公告
     */
    private void setMarquee() {
        // Builds twenty fixed entries in one of three forms, then shows ten picked at random.
        list = new ArrayList<>();
        listData = new ArrayList<>();
        // With isBegin empty no branch runs, list stays empty, and the picking loop below adds
        // nothing.
        if (!CheckUtil.IsEmpty(detailBean.getData().getIsBegin() )){
            if (detailBean.getData().getIsBegin()  == 0){//还未开始
                // Before the start, more than 10 reservations give "参与了预约" entries, and 10 or
                // fewer give "正在浏览" entries; after the start the entries read "参与了拼团".
                if (10 < detailBean.getData().getReserve()){//预约人数超过10人时显示
                    MarqueeBean marqueeBean = new MarqueeBean();
                    // Each entry pairs a masked display name with a remote image address; the
                    // three branches use the same names and icons in the same order and differ
                    // only in the text suffix.
                    marqueeBean.setName("回* 1小时前参与了预约");
                    marqueeBean.setIcon("https://pics7.baidu.com/feed/94cad1c8a786c917f9877b2476aa2ac93ac75740.jpeg?token=70f708b42ca1dbbb6faf59919177ba44") ;

                    MarqueeBean marqueeBean1 = new MarqueeBean();
                    marqueeBean1.setName("自** 1小时前参与了预约");
                    marqueeBean1.setIcon("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fup.enterdesk.com%2Fedpic%2Fc8%2Fdd%2Fb9%2Fc8ddb934a69d90216f1b406cf3975475.jpg&refer=http%3A%2F%2Fup.enterdesk.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1628759045&t=008eb97988288c8f35b0e3f88fdc20a3") ;

                    MarqueeBean marqueeBean2 = new MarqueeBean();
                    marqueeBean2.setName("云** 1小时前参与了预约");
                    marqueeBean2.setIcon("https://img2.baidu.com/it/u=2421505363,3507499484&fm=26&fmt=auto&gp=0.jpg") ;


                    MarqueeBean marqueeBean3 = new MarqueeBean();
                    marqueeBean3.setName("永** 1小时前参与了预约");
                    marqueeBean3.setIcon("https://gimg2.baidu.com/image_search/src=http%3A%2F%2F5b0988e595225.cdn.sohucs.com%2Fimages%2F20200507%2F611083a06f4b486186df0558bb7a5925.jpeg&refer=http%3A%2F%2F5b0988e595225.cdn.sohucs.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1628759097&t=a8508213573ff3ed9db944c3b35a75ad") ;

                    MarqueeBean marqueeBean4 = new MarqueeBean();
                    marqueeBean4.setName("烟** 1小时前参与了预约");
                    marqueeBean4.setIcon("https://img2.baidu.com/it/u=325567737,3478266281&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean5 = new MarqueeBean();
                    marqueeBean5.setName("沁** 1小时前参与了预约");
                    marqueeBean5.setIcon("https://img1.baidu.com/it/u=2152275414,3673602278&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean6 = new MarqueeBean();
                    marqueeBean6.setName("初** 1小时前参与了预约");
                    marqueeBean6.setIcon("https://img0.baidu.com/it/u=3355887662,1298272292&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean7 = new MarqueeBean();
                    marqueeBean7.setName("叶** 1小时前参与了预约");
                    marqueeBean7.setIcon("https://img0.baidu.com/it/u=3087360587,4181846315&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean8 = new MarqueeBean();
                    marqueeBean8.setName("何** 1小时前参与了预约");
                    marqueeBean8.setIcon("https://img2.baidu.com/it/u=4279862829,1731592080&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean9 = new MarqueeBean();
                    marqueeBean9.setName("清** 1小时前参与了预约");
                    marqueeBean9.setIcon("https://img2.baidu.com/it/u=862151004,1790968205&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean10 = new MarqueeBean();
                    marqueeBean10.setName("追* 1小时前参与了预约");
                    marqueeBean10.setIcon("https://img1.baidu.com/it/u=1523831513,3624886683&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean11 = new MarqueeBean();
                    marqueeBean11.setName("他** 1小时前参与了预约");
                    marqueeBean11.setIcon("https://img1.baidu.com/it/u=2873885303,266657759&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean12 = new MarqueeBean();
                    marqueeBean12.setName("风** 1小时前参与了预约");
                    marqueeBean12.setIcon("https://img1.baidu.com/it/u=3922546505,1626096669&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean13 = new MarqueeBean();
                    marqueeBean13.setName("人** 1小时前参与了预约");
                    marqueeBean13.setIcon("https://img0.baidu.com/it/u=2396062275,2007001069&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean14 = new MarqueeBean();
                    marqueeBean14.setName("别** 1小时前参与了预约");
                    marqueeBean14.setIcon("https://img2.baidu.com/it/u=410663524,286617139&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean15 = new MarqueeBean();
                    marqueeBean15.setName("耳* 1小时前参与了预约");
                    marqueeBean15.setIcon("https://img2.baidu.com/it/u=3305138210,511099719&fm=15&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean16 = new MarqueeBean();
                    marqueeBean16.setName("吟** 1小时前参与了预约");
                    marqueeBean16.setIcon("https://img2.baidu.com/it/u=4178582520,2293021476&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean17 = new MarqueeBean();
                    marqueeBean17.setName("半** 1小时前参与了预约");
                    marqueeBean17.setIcon("https://img1.baidu.com/it/u=3256244582,1034542787&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean18 = new MarqueeBean();
                    marqueeBean18.setName("树** 1小时前参与了预约");
                    marqueeBean18.setIcon("https://img0.baidu.com/it/u=3219260113,2778810564&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean19 = new MarqueeBean();
                    marqueeBean19.setName("闲** 1小时前参与了预约");
                    marqueeBean19.setIcon("https://img1.baidu.com/it/u=3076224053,3675535608&fm=15&fmt=auto&gp=0.jpg") ;

                    // Exactly twenty entries are added, which the random index below relies on.
                    list.add(marqueeBean);
                    list.add(marqueeBean1);
                    list.add(marqueeBean2);
                    list.add(marqueeBean3);
                    list.add(marqueeBean4);
                    list.add(marqueeBean5);
                    list.add(marqueeBean6);
                    list.add(marqueeBean7);
                    list.add(marqueeBean8);
                    list.add(marqueeBean9);
                    list.add(marqueeBean10);
                    list.add(marqueeBean11);
                    list.add(marqueeBean12);
                    list.add(marqueeBean13);
                    list.add(marqueeBean14);
                    list.add(marqueeBean15);
                    list.add(marqueeBean16);
                    list.add(marqueeBean17);
                    list.add(marqueeBean18);
                    list.add(marqueeBean19);
                } else {//正在浏览
                    // Same twenty names and icons with the "正在浏览" suffix.
                    MarqueeBean marqueeBean = new MarqueeBean();
                    marqueeBean.setName("回* 正在浏览");
                    marqueeBean.setIcon("https://pics7.baidu.com/feed/94cad1c8a786c917f9877b2476aa2ac93ac75740.jpeg?token=70f708b42ca1dbbb6faf59919177ba44") ;

                    MarqueeBean marqueeBean1 = new MarqueeBean();
                    marqueeBean1.setName("自** 正在浏览");
                    marqueeBean1.setIcon("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fup.enterdesk.com%2Fedpic%2Fc8%2Fdd%2Fb9%2Fc8ddb934a69d90216f1b406cf3975475.jpg&refer=http%3A%2F%2Fup.enterdesk.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1628759045&t=008eb97988288c8f35b0e3f88fdc20a3") ;

                    MarqueeBean marqueeBean2 = new MarqueeBean();
                    marqueeBean2.setName("云** 正在浏览");
                    marqueeBean2.setIcon("https://img2.baidu.com/it/u=2421505363,3507499484&fm=26&fmt=auto&gp=0.jpg") ;


                    MarqueeBean marqueeBean3 = new MarqueeBean();
                    marqueeBean3.setName("永** 正在浏览");
                    marqueeBean3.setIcon("https://gimg2.baidu.com/image_search/src=http%3A%2F%2F5b0988e595225.cdn.sohucs.com%2Fimages%2F20200507%2F611083a06f4b486186df0558bb7a5925.jpeg&refer=http%3A%2F%2F5b0988e595225.cdn.sohucs.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1628759097&t=a8508213573ff3ed9db944c3b35a75ad") ;

                    MarqueeBean marqueeBean4 = new MarqueeBean();
                    marqueeBean4.setName("烟** 正在浏览");
                    marqueeBean4.setIcon("https://img2.baidu.com/it/u=325567737,3478266281&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean5 = new MarqueeBean();
                    marqueeBean5.setName("沁** 正在浏览");
                    marqueeBean5.setIcon("https://img1.baidu.com/it/u=2152275414,3673602278&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean6 = new MarqueeBean();
                    marqueeBean6.setName("初** 正在浏览");
                    marqueeBean6.setIcon("https://img0.baidu.com/it/u=3355887662,1298272292&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean7 = new MarqueeBean();
                    marqueeBean7.setName("叶** 正在浏览");
                    marqueeBean7.setIcon("https://img0.baidu.com/it/u=3087360587,4181846315&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean8 = new MarqueeBean();
                    marqueeBean8.setName("何** 正在浏览");
                    marqueeBean8.setIcon("https://img2.baidu.com/it/u=4279862829,1731592080&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean9 = new MarqueeBean();
                    marqueeBean9.setName("清** 正在浏览");
                    marqueeBean9.setIcon("https://img2.baidu.com/it/u=862151004,1790968205&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean10 = new MarqueeBean();
                    marqueeBean10.setName("追* 正在浏览");
                    marqueeBean10.setIcon("https://img1.baidu.com/it/u=1523831513,3624886683&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean11 = new MarqueeBean();
                    marqueeBean11.setName("他** 正在浏览");
                    marqueeBean11.setIcon("https://img1.baidu.com/it/u=2873885303,266657759&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean12 = new MarqueeBean();
                    marqueeBean12.setName("风** 正在浏览");
                    marqueeBean12.setIcon("https://img1.baidu.com/it/u=3922546505,1626096669&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean13 = new MarqueeBean();
                    marqueeBean13.setName("人** 正在浏览");
                    marqueeBean13.setIcon("https://img0.baidu.com/it/u=2396062275,2007001069&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean14 = new MarqueeBean();
                    marqueeBean14.setName("别** 正在浏览");
                    marqueeBean14.setIcon("https://img2.baidu.com/it/u=410663524,286617139&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean15 = new MarqueeBean();
                    marqueeBean15.setName("耳* 正在浏览");
                    marqueeBean15.setIcon("https://img2.baidu.com/it/u=3305138210,511099719&fm=15&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean16 = new MarqueeBean();
                    marqueeBean16.setName("吟** 正在浏览");
                    marqueeBean16.setIcon("https://img2.baidu.com/it/u=4178582520,2293021476&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean17 = new MarqueeBean();
                    marqueeBean17.setName("半** 正在浏览");
                    marqueeBean17.setIcon("https://img1.baidu.com/it/u=3256244582,1034542787&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean18 = new MarqueeBean();
                    marqueeBean18.setName("树** 正在浏览");
                    marqueeBean18.setIcon("https://img0.baidu.com/it/u=3219260113,2778810564&fm=26&fmt=auto&gp=0.jpg") ;

                    MarqueeBean marqueeBean19 = new MarqueeBean();
                    marqueeBean19.setName("闲** 正在浏览");
                    marqueeBean19.setIcon("https://img1.baidu.com/it/u=3076224053,3675535608&fm=15&fmt=auto&gp=0.jpg") ;

                    list.add(marqueeBean);
                    list.add(marqueeBean1);
                    list.add(marqueeBean2);
                    list.add(marqueeBean3);
                    list.add(marqueeBean4);
                    list.add(marqueeBean5);
                    list.add(marqueeBean6);
                    list.add(marqueeBean7);
                    list.add(marqueeBean8);
                    list.add(marqueeBean9);
                    list.add(marqueeBean10);
                    list.add(marqueeBean11);
                    list.add(marqueeBean12);
                    list.add(marqueeBean13);
                    list.add(marqueeBean14);
                    list.add(marqueeBean15);
                    list.add(marqueeBean16);
                    list.add(marqueeBean17);
                    list.add(marqueeBean18);
                    list.add(marqueeBean19);
                }
            } else {//已开始
                // Same twenty names and icons with the "参与了拼团" suffix.
                MarqueeBean marqueeBean = new MarqueeBean();
                marqueeBean.setName("回* 1小时前参与了拼团");
                marqueeBean.setIcon("https://pics7.baidu.com/feed/94cad1c8a786c917f9877b2476aa2ac93ac75740.jpeg?token=70f708b42ca1dbbb6faf59919177ba44") ;

                MarqueeBean marqueeBean1 = new MarqueeBean();
                marqueeBean1.setName("自** 1小时前参与了拼团");
                marqueeBean1.setIcon("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fup.enterdesk.com%2Fedpic%2Fc8%2Fdd%2Fb9%2Fc8ddb934a69d90216f1b406cf3975475.jpg&refer=http%3A%2F%2Fup.enterdesk.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1628759045&t=008eb97988288c8f35b0e3f88fdc20a3") ;

                MarqueeBean marqueeBean2 = new MarqueeBean();
                marqueeBean2.setName("云** 1小时前参与了拼团");
                marqueeBean2.setIcon("https://img2.baidu.com/it/u=2421505363,3507499484&fm=26&fmt=auto&gp=0.jpg") ;


                MarqueeBean marqueeBean3 = new MarqueeBean();
                marqueeBean3.setName("永** 1小时前参与了拼团");
                marqueeBean3.setIcon("https://gimg2.baidu.com/image_search/src=http%3A%2F%2F5b0988e595225.cdn.sohucs.com%2Fimages%2F20200507%2F611083a06f4b486186df0558bb7a5925.jpeg&refer=http%3A%2F%2F5b0988e595225.cdn.sohucs.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1628759097&t=a8508213573ff3ed9db944c3b35a75ad") ;

                MarqueeBean marqueeBean4 = new MarqueeBean();
                marqueeBean4.setName("烟** 1小时前参与了拼团");
                marqueeBean4.setIcon("https://img2.baidu.com/it/u=325567737,3478266281&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean5 = new MarqueeBean();
                marqueeBean5.setName("沁** 1小时前参与了拼团");
                marqueeBean5.setIcon("https://img1.baidu.com/it/u=2152275414,3673602278&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean6 = new MarqueeBean();
                marqueeBean6.setName("初** 1小时前参与了拼团");
                marqueeBean6.setIcon("https://img0.baidu.com/it/u=3355887662,1298272292&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean7 = new MarqueeBean();
                marqueeBean7.setName("叶** 1小时前参与了拼团");
                marqueeBean7.setIcon("https://img0.baidu.com/it/u=3087360587,4181846315&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean8 = new MarqueeBean();
                marqueeBean8.setName("何** 1小时前参与了拼团");
                marqueeBean8.setIcon("https://img2.baidu.com/it/u=4279862829,1731592080&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean9 = new MarqueeBean();
                marqueeBean9.setName("清** 1小时前参与了拼团");
                marqueeBean9.setIcon("https://img2.baidu.com/it/u=862151004,1790968205&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean10 = new MarqueeBean();
                marqueeBean10.setName("追* 1小时前参与了拼团");
                marqueeBean10.setIcon("https://img1.baidu.com/it/u=1523831513,3624886683&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean11 = new MarqueeBean();
                marqueeBean11.setName("他** 1小时前参与了拼团");
                marqueeBean11.setIcon("https://img1.baidu.com/it/u=2873885303,266657759&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean12 = new MarqueeBean();
                marqueeBean12.setName("风** 1小时前参与了拼团");
                marqueeBean12.setIcon("https://img1.baidu.com/it/u=3922546505,1626096669&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean13 = new MarqueeBean();
                marqueeBean13.setName("人** 1小时前参与了拼团");
                marqueeBean13.setIcon("https://img0.baidu.com/it/u=2396062275,2007001069&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean14 = new MarqueeBean();
                marqueeBean14.setName("别** 1小时前参与了拼团");
                marqueeBean14.setIcon("https://img2.baidu.com/it/u=410663524,286617139&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean15 = new MarqueeBean();
                marqueeBean15.setName("耳* 1小时前参与了拼团");
                marqueeBean15.setIcon("https://img2.baidu.com/it/u=3305138210,511099719&fm=15&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean16 = new MarqueeBean();
                marqueeBean16.setName("吟** 1小时前参与了拼团");
                marqueeBean16.setIcon("https://img2.baidu.com/it/u=4178582520,2293021476&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean17 = new MarqueeBean();
                marqueeBean17.setName("半** 1小时前参与了拼团");
                marqueeBean17.setIcon("https://img1.baidu.com/it/u=3256244582,1034542787&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean18 = new MarqueeBean();
                marqueeBean18.setName("树** 1小时前参与了拼团");
                marqueeBean18.setIcon("https://img0.baidu.com/it/u=3219260113,2778810564&fm=26&fmt=auto&gp=0.jpg") ;

                MarqueeBean marqueeBean19 = new MarqueeBean();
                marqueeBean19.setName("闲** 1小时前参与了拼团");
                marqueeBean19.setIcon("https://img1.baidu.com/it/u=3076224053,3675535608&fm=15&fmt=auto&gp=0.jpg") ;

                list.add(marqueeBean);
                list.add(marqueeBean1);
                list.add(marqueeBean2);
                list.add(marqueeBean3);
                list.add(marqueeBean4);
                list.add(marqueeBean5);
                list.add(marqueeBean6);
                list.add(marqueeBean7);
                list.add(marqueeBean8);
                list.add(marqueeBean9);
                list.add(marqueeBean10);
                list.add(marqueeBean11);
                list.add(marqueeBean12);
                list.add(marqueeBean13);
                list.add(marqueeBean14);
                list.add(marqueeBean15);
                list.add(marqueeBean16);
                list.add(marqueeBean17);
                list.add(marqueeBean18);
                list.add(marqueeBean19);
            }
        }



        // Draws ten entries with repetition allowed, so the same name can show more than once; the
        // empty check ends the loop at once when no branch filled the list.
        for (int i = 0; i < 10 && !list.isEmpty(); i++) {
            Random random = new Random();
            // nextInt(20) gives 0 to 19, matching the twenty entries each branch adds; changing
            // the count in any branch means changing this bound too.
            int index = random.nextInt(20);
            MarqueeBean marqueeBean = list.get(index);
            listData.add(marqueeBean);
        }

        // The picked entries replace any previous marquee content through a new adapter.
        initMarquee(listData) ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All videos are released when the screen leaves the foreground.
        Jzvd.releaseAllVideos();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer write to this screen's views.
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        Jzvd.releaseAllVideos();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full-screen video when ConstantUtil.IS_FULL_PLAYING is set and clears
        // that flag; otherwise it closes the screen, and the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
