/*
 * Shows one home-feed goods post, taken from the serializable "data" intent extra, together with
 * its recommendations, one user evaluation and a paged comment list. Each onResume sends the
 * detail and comments requests through NetUtils with this activity as callback, and onResponse
 * switches on the request path to fill the views or to flip the local like, collect and follow
 * state after the matching toggle request. The parsed detail is kept in detailBean and read later
 * by the click handlers, the toggle requests and shareResult, so those only work once the first
 * detail response has arrived; exceptions in those places are caught. A ConsecutiveScrollerLayout
 * with sticky section headers and a TabLayout drive each other, and a drag slides the price bar
 * out to the right. An EventBus event of type 1041 bumps the comment count and reloads the first
 * page of comments.
 */
package com.ralmevo.zj_c.home.yi_long_content;

import android.animation.ValueAnimator;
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
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.detail.HomeDetailBean;
import com.ralmevo.zj_c.home.evaluate.EvaluateListActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.mood.CmInputDialog2;
import com.ralmevo.zj_c.home.mood.OneCommentBean;
import com.ralmevo.zj_c.home.shop_home.ShopInfoBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.MyEvaluateDetailsActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.AutoPlayUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.adapter.NineGridViewAdapter2;
import com.ralmevo.zj_c.utils.entity.EventbusData;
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
 * Implements NetUtils.Callback, so every request here passes this and its result arrives in
 * onResponse or onError keyed by path. It also implements ShareCallBack to receive ShareDialog
 * results in shareResult, and OnSrcViewUpdateListener because HomeImgAdapter hands this activity
 * to the XPopup image viewer.
 */
public class DiscusGoodsActivity extends AppCompatActivity implements View.OnClickListener,
        NetUtils.Callback, ShareCallBack, OnSrcViewUpdateListener {

    private RelativeLayout recomendLay,evaluateLay,commentsLay;
    private CircleImageView shop_logo,ev_shopImg;
    private TextView shop_name,tv_discus_goods_zanBtn,tv_discus_goods_replyBtn,discus_goods_followBtn;
    private TextView ev_username,ev_content,ev_time,collect_num,zan_num,msg_num,price,price2,deliverType,time,short_content;
    private TabLayout tablayout;
    private LinearLayout title_bar,layout_discus_goods_evaluate;
    private RecyclerView contentList, recomendList,commentsList,imgList;
    private NineGridView nineGrideView;
    private JzvdStd jzvd,ev_jzvd;
    private ImageView ev_singleImg;
    private ConsecutiveScrollerLayout scrollView;
    private RelativeLayout priceLay,priceLay2;

    private LongContentAdapter longContentAdapter;
    private RecomendAdapter2 recomendAdapter2;

    /**
     * List item read from the intent in initView. getData, getComments, zan and collect
     * dereference it with no null check, so the caller must pass the "data" extra. Its id,
     * relationId, relationType, shopId and userType feed the requests and the chat setup.
     */
    private HomeDataBean.DataBean.ListBean dataBean;
    /**
     * Null until the first getInfo response is parsed. zan, collect, zanEvaluate, controlFollow's
     * caller, the share code and most click cases read through it, and onClick's try/catch absorbs
     * the exception if one is tapped before then.
     */
    private HomeDetailBean detailBean;
    private ContentBean contentBean;
    /**
     * Same object as detailBean.getData().getInfo(), assigned in the same response case. Used for
     * the shop name, logo, time and the isOver check in the price-bar click.
     */
    private HomeDetailBean.DataBean.InfoBean data;

    /**
     * True while the price bar is slid out by a drag. The scroll listener only starts the hide
     * animation when it is false, and the price-bar click first slides the bar back and clears it
     * instead of acting.
     */
    private boolean isHide;

    /**
     * Visible range of contentList, captured each time the scroller reports state 0, so that
     * AutoPlayUtils can choose which item video to play.
     */
    private int firstVisibleItem, lastVisibleItem,visibleCount;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Comment page sent as pageNum. When it is 1 the comments response clears pageList before
     * appending; any other value appends to the pages already held.
     */
    private int pageIndex = 1;
    private int totalPage;
    /**
     * One list object that holds every loaded comment page. It is handed to comment1Adapter again
     * after each response, so clearing or appending here is what the list shows.
     */
    private List<OneCommentBean.DataBean.ListBean> pageList = new ArrayList<>();
    private Comment1Adapter comment1Adapter;

    /**
     * 0 means the shop is not followed and any other value means it is. controlFollow sends the
     * opposite as its type, and setFollowText styles the button from it.
     */
    private int isFollow;
    /**
     * Taken from the detail response and sent by controlFollow. It stays 0 until the detail has
     * loaded with a non-empty shopId.
     */
    private long shopId;
    /**
     * Comment count shown in msg_num. It is seeded from the detail response and incremented
     * locally by the 1041 event, so it is not fetched again on a new comment.
     */
    private int msgNum;

    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discus_goods);
        initView();
    }
    /**
     * Binds the views, sets up the lists, tabs and scroll listeners, and registers for EventBus.
     * No request is sent here; onResume sends them after this has run.
     */
    private void initView(){
        title_bar = findViewById(R.id.title_bar);
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, title_bar);
        ActivityManager.getActivityManager().addActivity(this);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // call harmless; onDestroy undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        // Read before any request is built. A missing extra leaves dataBean null, and getData in
        // the following onResume then throws.
        dataBean = (HomeDataBean.DataBean.ListBean) getIntent().getSerializableExtra("data");
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.evaluateMore).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        findViewById(R.id.reportBtn).setOnClickListener(this);
        findViewById(R.id.input_comment).setOnClickListener(this);
        discus_goods_followBtn = findViewById(R.id.discus_goods_followBtn);
        discus_goods_followBtn.setOnClickListener(this);
        shop_logo = findViewById(R.id.shop_logo);
        shop_name = findViewById(R.id.shop_name);
        tablayout = findViewById(R.id.tablayout);
        layout_discus_goods_evaluate = findViewById(R.id.layout_discus_goods_evaluate);
        layout_discus_goods_evaluate.setOnClickListener(this);
        tv_discus_goods_zanBtn = findViewById(R.id.tv_discus_goods_zanBtn);
        tv_discus_goods_zanBtn.setOnClickListener(this);
        tv_discus_goods_replyBtn = findViewById(R.id.tv_discus_goods_replyBtn);

        recomendLay = findViewById(R.id.recomendLay);
        evaluateLay = findViewById(R.id.evaluateLay);
        commentsLay = findViewById(R.id.commentsLay);
        commentsList = findViewById(R.id.commentsList);
        scrollView = findViewById(R.id.scrollView);
        imgList = findViewById(R.id.ev_imgList);
        recomendList = findViewById(R.id.recomendList);
        ev_shopImg = findViewById(R.id.ev_shopImg);

        contentList = findViewById(R.id.contentList);
        ev_username = findViewById(R.id.ev_username);
        ev_content = findViewById(R.id.ev_content);
        ev_time = findViewById(R.id.ev_time);

        ev_singleImg = findViewById(R.id.ev_singleImg);
        ev_jzvd = findViewById(R.id.ev_jzvd);

        short_content = findViewById(R.id.short_content);

        nineGrideView = findViewById(R.id.nineGrideView);
        jzvd = findViewById(R.id.jzvd);

        collect_num = findViewById(R.id.collect_num);
        zan_num = findViewById(R.id.zan_num);
        msg_num = findViewById(R.id.msg_num);
        price = findViewById(R.id.price);
        price2 = findViewById(R.id.price2);
        deliverType = findViewById(R.id.deliverType);
        time = findViewById(R.id.time);

        priceLay = findViewById(R.id.priceLay);
        priceLay2 = findViewById(R.id.priceLay2);

        priceLay.setOnClickListener(this);
        collect_num.setOnClickListener(this);
        zan_num.setOnClickListener(this);
        msg_num.setOnClickListener(this);
        // Each list gets its own LinearLayoutManager. Only contentList's manager is kept in a
        // field, because the scroll listener asks it for the visible positions.
        commentsList.setLayoutManager(new LinearLayoutManager(this));

        recomendList.setLayoutManager(new LinearLayoutManager(this));

        linearLayoutManager = new LinearLayoutManager(this);
        contentList.setLayoutManager(linearLayoutManager);
        longContentAdapter = new LongContentAdapter(this);
        contentList.setAdapter(longContentAdapter);

        recomendAdapter2 = new RecomendAdapter2(this);
        recomendList.setAdapter(recomendAdapter2);

        // The "home_two" tag is passed to Comment1Adapter as given; its meaning lives in that
        // adapter.
        comment1Adapter = new Comment1Adapter(this,"home_two");
        commentsList.setAdapter(comment1Adapter);

        // onTabSelected switches on the tab text, so these four labels must match its case strings
        // exactly. Their order also fixes the indices 1 to 3 used by getTabAt in the sticky
        // listener.
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tablayout.addTab(tablayout.newTab().setText("详情"));
        tablayout.addTab(tablayout.newTab().setText("推荐"));
        tablayout.addTab(tablayout.newTab().setText("用户评价"));
        tablayout.addTab(tablayout.newTab().setText("热门评论"));
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the first tab scrolls to the top and hides the tab bar. The other tabs
                // scroll their section header to the top of the ConsecutiveScrollerLayout.
                switch (tab.getText().toString()){
                    case "详情":
                        scrollView.scrollTo(0,0);
                        // The bar becomes visible again only when recomendLay turns sticky, as
                        // handled in the sticky listener below.
                        tablayout.setVisibility(View.GONE);
                        break;
                    case "推荐":
                        scrollView.scrollToChild(recomendLay);
                        break;
                    case "用户评价":
                        scrollView.scrollToChild(evaluateLay);
                        break;
                    case "热门评论":
                        scrollView.scrollToChild(commentsLay);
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
        // Keeps the tab selection in step with manual scrolling. Each section header that becomes
        // sticky selects its tab, and that selection runs onTabSelected, which scrolls to the same
        // header.
        scrollView.setOnStickyChangeListener(new ConsecutiveScrollerLayout.OnStickyChangeListener() {
            @Override
            public void onStickyChange(View oldSticky, View newSticky) {
                // A null newSticky means no header is pinned. If recomendLay was the one just
                // released, the user has scrolled back above the recommendations, so the tab bar
                // is hidden. Releases of the other headers leave it as it is.
                if(newSticky==null){
                    if (oldSticky!=null){
                        if(oldSticky.getId()==R.id.recomendLay){
                            tablayout.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
                switch (newSticky.getId()){
                    case R.id.recomendLay:
                        // The recommend header is the first one that shows the tab bar. The
                        // evaluation and comments cases only change the selection, because the bar
                        // is already visible by the time they can pin.
                        tablayout.setVisibility(View.VISIBLE);
                        tablayout.getTabAt(1).select();
                        break;
                    case R.id.evaluateLay:
                        tablayout.getTabAt(2).select();
                        break;
                    case R.id.commentsLay:
                        tablayout.getTabAt(3).select();
                        break;
                }
            }
        });
        // Starts the scroller at the top. Any tab selection changes come only from the listeners
        // registered above.
        scrollView.scrollTo(0,0);
        // rawState 1 is handled as the start of a drag, 0 as the scroll coming to rest, and 2 is
        // ignored. The try/catch keeps a failure in the visible-item lookup or in AutoPlayUtils
        // from escaping the callback.
        scrollView.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int l, int t, int rawState) {
                try {
                    switch (rawState) {
                        case 1:
                            // 开始拖动时把价格栏移出屏幕
                            if(!isHide){
                                // The flag is set before animating, so the repeated state-1
                                // callbacks during one drag start the hide animation only once.
                                isHide = true;
                                startTranslationXAnimator(view);
                            }
                            break;
                        case 0:
                            // Visible positions are read only when the scroll settles.
                            // AutoPlayUtils then receives the list, the R.id.jzvd player id and
                            // the range. visibleCount is stored but not read in this class.
                            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            visibleCount = lastVisibleItem - firstVisibleItem;
                            AutoPlayUtils.onScrollPlayVideo(contentList, R.id.jzvd, firstVisibleItem, lastVisibleItem);
                             break;
                        case 2:
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        getData();
        getComments();
    }
    /**
     * 收到新评论后刷新评论列表
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData messageEvent){
        if(messageEvent.getType()== 1041){
            try {
                Thread.sleep(ConstantUtil.WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            msgNum++;
            msg_num.setText(""+msgNum);
            pageIndex=1;
            getComments();
            scrollView.scrollToChild(commentsLay);
        }
    }
    /**
     * The path string passed here is the key that onResponse switches on, so it must stay
     * identical to the matching case label, trailing slash included. Every id is turned into a
     * string with ""+.
     */
    private void getData(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", ""+dataBean.getId())
                .addParams("relationId", ""+dataBean.getRelationId())
                .addParams("relationType", ""+dataBean.getRelationType())
                .addParams("shopId", ""+dataBean.getShopId()),
                "/general/homefeed/public/getInfo/",
                this);
        Utils.showDialog(this);
    }
    /**
     * Comments are keyed by the post's relationId, not by the feed id, and fetched one page at a
     * time using pageIndex and ConstantUtil.PAGE_SIZE.
     */
    private void getComments(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id", ""+dataBean.getRelationId())
                .addParams("pageNum", String.valueOf(pageIndex))
                .addParams("pageSize", ConstantUtil.PAGE_SIZE),
                "/general/homefeed/public/getcomments/",
                this);
        Utils.showDialog(this);
    }
    /**
     * 点赞
     */
    private void zan(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", ""+dataBean.getId())
                .addParams("type",
                        detailBean.getData().getInfo().getLikeType()==1?
                                "0":"1"),
                "/general/homefeed/likes/",
                this);
        Utils.showDialog(this);
    }
    /**
     * 收藏
     */
    private void collect(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", ""+dataBean.getId())
                .addParams("type",
                        detailBean.getData().getInfo().getFeedCollectType()==1?
                                "0":"1"),
                "/general/homefeed/collects/",
                this);
        Utils.showDialog(this);
    }
    @Override
    public void onError(Call call, Exception e, int requestCode, String errorMsg) {
        try {
            Utils.dismissDialog(this);
        }catch (Exception ee){

        }
    }
    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/homefeed/public/getInfo/"://详情接口
                    // data is set from the same parse, so the two fields always refer to one
                    // detail object.
                    detailBean = GsonUtils.fromJson(response, HomeDetailBean.class);
                    data = detailBean.getData().getInfo();
                    if(!CheckUtil.IsEmpty( data.getShopName())){
                        shop_name.setText(data.getShopName());
                    }
                    if(!CheckUtil.IsEmpty( data.getShopLogo())){
                        shop_logo.setVisibility(View.VISIBLE);
                        Glide.with(this).load(data.getShopLogo())
                                .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                                .into(shop_logo);
                    }
                    // relationType 2 means articleContent holds a JSON document for the
                    // long-content list. relationType 3 is handled at the end of this case through
                    // setShort, and other values render neither.
                    if(detailBean.getData().getInfo().getRelationType()==2){
                        setLongContent(data.getArticleContent());
                    }
                    // An icon of home_zan2 stands for likeType 0 and home_zan for any other value.
                    // The like response and the evaluation-like response use the same mapping
                    // after their flip.
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            detailBean.getData().getInfo().getLikeType()==0?
                                    getResources().getDrawable(R.mipmap.home_zan2):
                                    getResources().getDrawable(R.mipmap.home_zan),
                            null,
                            null);
                    // home_collect stands for feedCollectType 0 and my_collect for any other
                    // value, matching the collects response case.
                    collect_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            detailBean.getData().getInfo().getFeedCollectType()==0?
                                    getResources().getDrawable(R.mipmap.home_collect):
                                    getResources().getDrawable(R.mipmap.my_collect),
                            null,
                            null);
                    zan_num.setText(""+detailBean.getData().getInfo().getLikes());
                    collect_num.setText(""+detailBean.getData().getInfo().getFeedCollects());
                    msg_num.setText(""+detailBean.getData().getInfo().getComments());
                    // Seeds the local counter that the 1041 event increments.
                    msgNum=detailBean.getData().getInfo().getComments();

                    time.setText(Utils.getTimeFormatText(
                            data.getCreateTime()));
                    // isTalk 1 selects the chat-icon price label and isTalk 2 the buy-icon one,
                    // with both price bars shown; any other value hides both. The price-bar click
                    // acts on the same two values. The price is passed to Utils.fenToYuan as a
                    // string and prefixed with ￥.
                    if(detailBean.getData().getInfo().getIsTalk()==1){
                        price2.setText("￥"+ Utils.fenToYuan(""+detailBean.getData().getInfo().getPrice()));
                        price.setText("议价￥"+Utils.fenToYuan(""+detailBean.getData().getInfo().getPrice()));
                        price.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.mipmap.msg_icon),
                                null,
                                null,
                                null);
                        priceLay.setVisibility(View.VISIBLE);
                        priceLay2.setVisibility(View.VISIBLE);
                    }else if(detailBean.getData().getInfo().getIsTalk()==2){
                        price2.setText("￥"+ Utils.fenToYuan(""+detailBean.getData().getInfo().getPrice()));
                        price.setText("购买￥"+Utils.fenToYuan(""+detailBean.getData().getInfo().getPrice()));
                        price.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.mipmap.sing_buy),
                                null,
                                null,
                                null);
                        priceLay.setVisibility(View.VISIBLE);
                        priceLay2.setVisibility(View.VISIBLE);
                    }else{
                        priceLay.setVisibility(View.GONE);
                        priceLay2.setVisibility(View.GONE);
                    }
                    //0==自提或物流，1==自提，2==物流
                    String detype = detailBean.getData().getInfo().getDeliverType()==0?"自提或物流":
                            detailBean.getData().getInfo().getDeliverType()==1?"自提":
                                    detailBean.getData().getInfo().getDeliverType()==2?"物流":"";
                    deliverType.setText(detype);
                    // The recommendation list is replaced only when the response has entries. An
                    // empty result leaves the items from an earlier load on screen.
                    if(!CheckUtil.IsEmpty(detailBean.getData().getListRec())){//推荐内容
                        recomendAdapter2.setdata(detailBean.getData().getListRec());
                        recomendAdapter2.notifyDataSetChanged();
                    }
                    // isFollow is overwritten only when the server value passes CheckUtil's empty
                    // test, but the button is restyled either way from whatever isFollow now
                    // holds.
                    if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getIsFollow())){//默认0，还没有关注
                        isFollow = detailBean.getData().getInfo().getIsFollow();
                    }
                    setFollowText(discus_goods_followBtn,isFollow);
                    if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getShopId())){
                         shopId = detailBean.getData().getInfo().getShopId();
                    }
                    // A null evaluation hides both the section header and its content block.
                    // Otherwise the first evaluation's author, text, time, like count, like icon
                    // and reply count are filled in.
                    if(detailBean.getData().getEvaluate()!=null){//评价数据
                        evaluateLay.setVisibility(View.VISIBLE);
                        layout_discus_goods_evaluate.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(detailBean.getData().getEvaluate().getIcon())
                                .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                                .into(ev_shopImg);

                        ev_username.setText(detailBean.getData().getEvaluate().getNickName());
                        ev_content.setText(detailBean.getData().getEvaluate().getEvaluateContent());
                        ev_time.setText(Utils.getTimeFormatText(detailBean.getData().getEvaluate().getCreateTime()));
                        tv_discus_goods_zanBtn.setText("" + detailBean.getData().getEvaluate().getLikes());
                        tv_discus_goods_zanBtn.setCompoundDrawablesWithIntrinsicBounds(
                                detailBean.getData().getEvaluate().getLikeType()==0?
                                        getResources().getDrawable(R.mipmap.home_zan2):
                                        getResources().getDrawable(R.mipmap.home_zan) ,
                                null,
                                null,
                                null);
                        tv_discus_goods_replyBtn.setText("" + detailBean.getData().getEvaluate().getComments());
                        // With imgType 1 and a non-empty image list, more than one URL goes to a
                        // 3-column grid and exactly one goes to a single ImageView sized by
                        // Utils.params in mode 1. An empty list leaves the media views as they
                        // were.
                        if(1==detailBean.getData().getEvaluate().getImgType()){
                            if(!CheckUtil.IsEmpty(detailBean.getData().getEvaluate().getImgs())){
                                imgList.setVisibility(View.VISIBLE);
                                ev_singleImg.setVisibility(View.GONE);
                                ev_jzvd.setVisibility(View.GONE);
                                if(detailBean.getData().getEvaluate().getImgs().size()>1){
                                    // A new adapter is built on every detail response. The item
                                    // decoration is added only when none exists, because this
                                    // block runs again on each resume and a second
                                    // SpaceItemDecoration would double the spacing.
                                    HomeImgAdapter homeImgAdapter = new HomeImgAdapter(this);
                                    imgList.setLayoutManager(new GridLayoutManager(this, 3));
                                    if(imgList.getItemDecorationCount()==0){
                                        SpaceItemDecoration spaceItemDecoration=new SpaceItemDecoration(5);
                                        imgList.addItemDecoration(spaceItemDecoration);
                                    }
                                    imgList.setAdapter(homeImgAdapter);
                                    // URLs are copied into a List<Object> because HomeImgAdapter,
                                    // and the XPopup image viewer it opens, take that type.
                                    List<Object> temList = new ArrayList<>();
                                    for (int i = 0; i < detailBean.getData().getEvaluate().getImgs().size(); i++) {
                                        temList.add(detailBean.getData().getEvaluate().getImgs().get(i));
                                    }
                                    homeImgAdapter.setdata(temList);
                                }else{
                                    imgList.setVisibility(View.GONE);
                                    ev_jzvd.setVisibility(View.GONE);
                                    ev_singleImg.setVisibility(View.VISIBLE);
                                    int[] widthHeight = Utils.getImageWidthHeight(detailBean.getData().getEvaluate().getImgs().get(0));
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ev_singleImg.getLayoutParams();
                                    ev_singleImg.setLayoutParams(Utils.params(widthHeight,params,1));
                                    Glide.with(this)
                                            .load(detailBean.getData().getEvaluate().getImgs().get(0))
                                            .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                                            .into(ev_singleImg);
                                }
                            }
                        }else if(2==detailBean.getData().getEvaluate().getImgType()){
                            imgList.setVisibility(View.GONE);
                            ev_singleImg.setVisibility(View.GONE);
                            ev_jzvd.setVisibility(View.VISIBLE);
                            for (int i = 0; i < detailBean.getData().getEvaluate().getImgs().size(); i++) {
                                if(detailBean.getData().getEvaluate().getImgs().get(i).endsWith(".mp4")){
                                    int[] widthHeight = Utils.getImageWidthHeight(detailBean.getData().getEvaluate().getImgs().get(i));
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ev_jzvd.getLayoutParams();
                                    ev_jzvd.setLayoutParams(Utils.params(widthHeight,params,2));
                                    ev_jzvd.setUp( detailBean.getData().getEvaluate().getImgs().get(i),"");
                                    Glide.with(this)
                                            .load(detailBean.getData().getEvaluate().getImgs().get(i)
                                                    +Constants.FIRST_VIDEO_IMG)
                                            .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                                            .into(ev_jzvd.posterImageView);
                                    break;
                                }
                            }
                        }else{
                            imgList.setVisibility(View.GONE);
                            ev_singleImg.setVisibility(View.GONE);
                            ev_jzvd.setVisibility(View.GONE);
                        }
                    }else{
                        evaluateLay.setVisibility(View.GONE);
                        layout_discus_goods_evaluate.setVisibility(View.GONE);
                    }
                    // Short content is rendered last, after every other part of the detail is in
                    // place.
                    if(detailBean.getData().getInfo().getRelationType()==3){
                        setShort();
                    }
                    break;
                case "/general/homefeed/public/getcomments/"://评论
                    // A null data block returns early, and by then the loading dialog has already
                    // been dismissed. For page 1 the held list is cleared first; the server's
                    // totalPage is stored, and the new page is appended to the same list object
                    // the adapter holds.
                    OneCommentBean oneCommentBean = GsonUtils.fromJson(response,OneCommentBean.class);
                    if(oneCommentBean.getData()==null){
                        return;
                    }
                    if(pageIndex == 1) {
                        pageList.clear();
                    }
                    totalPage = oneCommentBean.getData().getTotalPage();
                    pageList.addAll(oneCommentBean.getData().getList());
                    comment1Adapter.setdata(pageList);
                    comment1Adapter.notifyDataSetChanged();
                    break;
                // The response body is not read. The icon and count are computed from the likeType
                // held before the request, and only then flipped. Example: likeType 1 gives the
                // home_zan2 icon and the text from Utils.cancelZan, then likeType becomes 0 and
                // the cancelled toast is shown.
                case "/general/homefeed/likes/"://点赞
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            detailBean.getData().getInfo().getLikeType()==1?
                                    getResources().getDrawable(R.mipmap.home_zan2):
                                    getResources().getDrawable(R.mipmap.home_zan),
                            null,
                            null);
                    zan_num.setText(detailBean.getData().getInfo().getLikeType()==1
                            ?Utils.cancelZan(zan_num)
                            :Utils.addZan(zan_num));
                    detailBean.getData().getInfo().setLikeType(
                            detailBean.getData().getInfo().getLikeType()==1?0:1);
                    if(detailBean.getData().getInfo().getLikeType()==0){
                        ToastUtil.toastShortMessage("已取消点赞");
                    }else{
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                // Mirrors the like case for collects. Utils.cancelZan and Utils.addZan are reused
                // with collect_num to compute its new text.
                case "/general/homefeed/collects/"://收藏
                    collect_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            detailBean.getData().getInfo().getFeedCollectType()==1?
                                    getResources().getDrawable(R.mipmap.home_collect):
                                    getResources().getDrawable(R.mipmap.my_collect),
                            null,
                            null);
                    collect_num.setText(detailBean.getData().getInfo().getFeedCollectType()==1?
                            Utils.cancelZan(collect_num) :
                            Utils.addZan(collect_num));
                    detailBean.getData().getInfo().setFeedCollectType(
                            detailBean.getData().getInfo().getFeedCollectType()==1?0:1);
                    if(detailBean.getData().getInfo().getFeedCollectType()==0){
                        ToastUtil.toastShortMessage("已取消收藏");
                    }else{
                        ToastUtil.toastShortMessage("已收藏");
                    }
                    break;
                case "/general/homefeed/followShop/"://关注网店
                    // Follow state changes only when the parsed code equals
                    // ServerCode.CODE_SUCCESS. Both the local isFollow and the intent's dataBean
                    // copy are flipped. A Message with what 214 and the shop id as a string is
                    // then posted on EventBus for other subscribers.
                    if(!CheckUtil.IsEmpty(response)){
                        ShopInfoBean shopInfoBean = GsonUtils.fromJson(response, ShopInfoBean.class);
                        if(ServerCode.CODE_SUCCESS == shopInfoBean.getCode()){
                            if(isFollow==0){
                                isFollow = 1;
                            }else{
                                isFollow = 0;
                            }
                            dataBean.setIsFollow(dataBean.getIsFollow()==0?1:0);
                            setFollowText(discus_goods_followBtn,isFollow);
                            Message messageEvenbusData = new Message();
                            messageEvenbusData.what = 214;
                            messageEvenbusData.obj =""+dataBean.getShopId();
                            EventBus.getDefault().post(messageEvenbusData);
                        }
                    }
                    break;
                // A recorded share needs no UI change, so this case only benefits from the dialog
                // dismissal above.
                case "/general/homefeed/addShares/"://添加分享
                    break;
                // Unlike the feed-like case, the flip happens before the icon is chosen, so the
                // icon reads the new value. The mapping still comes out as home_zan2 for 0.
                case "/general/homefeed/evaluateLikes"://点赞
                    tv_discus_goods_zanBtn.setText(
                            detailBean.getData().getEvaluate().getLikeType()==1
                            ?Utils.cancelZan(tv_discus_goods_zanBtn)
                            :Utils.addZan(tv_discus_goods_zanBtn));
                    detailBean.getData().getEvaluate().setLikeType(
                            detailBean.getData().getEvaluate().getLikeType()==1?0:1);
                    tv_discus_goods_zanBtn.setCompoundDrawablesWithIntrinsicBounds(
                            detailBean.getData().getEvaluate().getLikeType()==0?
                                    getResources().getDrawable(R.mipmap.home_zan2):
                                    getResources().getDrawable(R.mipmap.home_zan) ,
                            null,
                            null,
                            null);
                    if(detailBean.getData().getEvaluate().getLikeType()==0){
                        ToastUtil.toastShortMessage("已取消点赞");
                    }else{
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                default:
            }
        }catch (Exception ee){
            ToastUtil.toastShortMessage("数据异常，请重试！");
        }
    }
    @Override
    public void onClick(View v) {
        try {
            if (ButtonUtils.isFastClick())return;//项目多次被点击
            switch (v.getId()){

                case R.id.discus_goods_followBtn://关注
                    controlFollow();
                    break;
                case R.id.tv_discus_goods_zanBtn://点赞评论
                    zanEvaluate();
                    break;
                case R.id.layout_discus_goods_evaluate://跳转评价详情
                    // Opens the evaluation detail screen and passes the evaluation's id as a
                    // string under the "relationId" key.
                    Intent intent = new Intent(this, MyEvaluateDetailsActivity.class);
                    intent.putExtra("relationId", "" + detailBean.getData().getEvaluate().getId());
                    startActivity(intent);
                    break;
                case R.id.priceLay:
                    // When the bar is slid out, the first tap only slides it back and clears
                    // isHide, so a second tap is needed to act. An isOver value of 1 stops there
                    // with a toast.
                    if(isHide){
                        isHide = false;
                        startTranslationXAnimators(priceLay);
                    }else{
                        if(!CheckUtil.IsEmpty(data.getIsOver())){
                            if(1==data.getIsOver()){
                                ToastUtil.toastShortMessage("该活动已过期");
                                return;
                            }
                        }
                        if(detailBean.getData().getInfo().getIsTalk()==1){//议价
                            ChatInfo info = new ChatInfo();
                            info.setType(1);
                            // The chat peer id is the poster's userId with a "shopkeeper" prefix
                            // when the list item's userType is 1, and a "general" prefix
                            // otherwise.
                            if(1 == dataBean.getUserType()){//1商家
                                info.setId("shopkeeper"+ detailBean.getData().getInfo().getUserId());
                            }else{
                                info.setId("general"+ detailBean.getData().getInfo().getUserId());
                            }
                            info.setChatName( detailBean.getData().getInfo().getShopName());
                            // These are static fields on ConstantUtil and Constants, so they hold
                            // their values across screens until the next screen overwrites them.
                            // IMAGE_URL is changed only when images is non-empty, and otherwise
                            // keeps its last value.
                            ConstantUtil.CUSTOM_TYPE="3";
                            ConstantUtil.ID=""+ detailBean.getData().getInfo().getId();
                            ConstantUtil.TEXT=detailBean.getData().getInfo().getArticleText();

                            if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getImages())){
                                ConstantUtil.IMAGE_URL = detailBean.getData().getInfo().getImages().get(0);
                            }
                            ConstantUtil.PRICE = Utils.fenToYuan(""+ detailBean.getData().getInfo().getPrice());
                            ConstantUtil.FEED_ID = dataBean.getId();
                            ConstantUtil.RELATION_ID = dataBean.getRelationId();
                            ConstantUtil.RELATION_TYPE = detailBean.getData().getInfo().getRelationType();
                            ConstantUtil.SHOP_ID = dataBean.getShopId();
                            ConstantUtil.TEAM_ID = "";
                            ConstantUtil.ACTIVITY_TYPE = 0;
                            ConstantUtil.IS_AUTO = true;
                            Constants.CHAT_SETTYPE = 0;
                            intent = new Intent(DiscusGoodsActivity.this, ChatActivity.class);
                            intent.putExtra("chatInfo", info);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }else if(detailBean.getData().getInfo().getIsTalk()==2){//购买
                            // The buy branch opens order confirmation with fixed string extras
                            // type "4", detailType "3" and joinType "0", plus the post id as
                            // subId.
                            intent = new Intent(this, OrderConfirmActivity.class);
                            intent.putExtra("type", "4");
                            intent.putExtra("detailType", "3");
                            intent.putExtra("joinType", "0");
                            intent.putExtra("subId", ""+ detailBean.getData().getInfo().getId());
                            ActivityUtils.startActivity(intent);
                        }
                    }
                    break;
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.evaluateMore:
                    // Passes the info id as the "relation_id" extra, in whatever type getId
                    // returns, not as a string.
                    intent = new Intent(this, EvaluateListActivity.class);
                    intent.putExtra("relation_id", detailBean.getData().getInfo().getId());
                    ActivityUtils.startActivity(intent);
                    break;
                case R.id.shareBtn:
                    // Fills the static ConstantUtil.shareEntity before opening the dialog. The
                    // title and URL come from ConstantUtil, the image is the first post image or
                    // else the shop logo, and the text is the article title or else the article
                    // content. The inner catch swallows any failure, so the dialog simply does not
                    // open.
                    try {
                        ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);
                        if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getImages())) {
                            ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getInfo().getImages().get(0));
                        }else{
                            ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getInfo().getShopLogo());
                        }
                        if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getArticleTitle())){
                            ConstantUtil.shareEntity.setTextContent(detailBean.getData().getInfo().getArticleTitle());
                        }else{
                            ConstantUtil.shareEntity.setTextContent(detailBean.getData().getInfo().getArticleContent());
                        }
                        ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
                        new XPopup.Builder(this).moveUpToKeyboard(false)
                                .asCustom(new ShareDialog(this,this,1)).show();
                    }catch (Exception e){}
                    break;
                case R.id.reportBtn:
                    // Opens the report screen with fromType "1"; no id of the post is passed.
                    intent = new Intent(this, ChatReport1Activity.class);
                    intent.putExtra("fromType", "1");
                    ActivityUtils.startActivity(intent);
                    break;
                // The comment count and the input field open the same comment dialog. It gets the
                // relationId, two empty strings, the "home_one" tag and the poster's userId, and
                // moves up with the keyboard.
                case R.id.msg_num:
                case R.id.input_comment:
                    new XPopup.Builder(this)
                            .moveUpToKeyboard(true)
                            .asCustom(new CmInputDialog2(this ,
                                    ""+dataBean.getRelationId() ,
                                    "" ,
                                    "",
                                    "home_one",
                                    ""+detailBean.getData().getInfo().getUserId()))
                            .show();
                    break;
                case R.id.zan_num:
                    zan();
                    break;
                case R.id.collect_num:
                    collect();
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 1关注，0，取消
     */
    private void controlFollow(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("shopId", ""+shopId)
                .addParams("type", isFollow==1?"0":"1"),
                "/general/homefeed/followShop/",
                this);
        Utils.showDialog(this);
    }
    /**
     * A follow value of 0 gives the orange "+" style; any other value gives the gray followed
     * style. The text, colour and background change together.
     */
    private void setFollowText(TextView tv,int follow){
        tv.setText(follow==0?"+ 关注":"已关注");
        tv.setTextColor(getResources()
                .getColor(follow==0?R.color.orange_F9A01D:R.color.text_666666));
        tv.setBackground(getResources()
                .getDrawable(follow==0?R.drawable.yuankuang_orange25:R.drawable.yuankuang_gray25));
    }
    /**
     * The evaluation's current likeType decides the request type in the same inverse way as zan.
     * With no evaluation in the detail, the null dereference is caught in onClick.
     */
    private void zanEvaluate(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id", ""+detailBean.getData().getEvaluate().getId())
                .addParams("type", detailBean.getData().getEvaluate().getLikeType()==1?"0":"1"),
                "/general/homefeed/evaluateLikes",
                this);
        Utils.showDialog(this);
    }
    /**
     * 短内容：文字、视频或九宫格图片
     */
    private void setShort(){
        if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getArticleContent())){
            short_content.setVisibility(View.VISIBLE);
            short_content.setText(detailBean.getData().getInfo().getArticleContent());
        }
        if(detailBean.getData().getInfo().getMessageViewType()==2){
            jzvd.setVisibility(View.VISIBLE);
            int[] widthHeight = Utils.getImageWidthHeight(detailBean.getData().getInfo()
                    .getImages().get(0));
            int width = widthHeight[0];
            int height = widthHeight[1];
            int w = ScreenUtils.getAppScreenWidth();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) jzvd.getLayoutParams();
            // The width is the app screen width minus 60 px, and the height keeps the media's
            // aspect in integer math. Example: screen 1080 and a 720x1280 video give 1020 by
            // 1020*1280/720 = 1813. A reported width of 0 throws, and onResponse's catch turns
            // that into the retry toast.
            params.width = w - 60;
            params.height = params.width * height / width;
            jzvd.setLayoutParams(params);
            jzvd.setUp( detailBean.getData().getInfo().getImages().get(0),"");

            Glide.with(this)
                    .load(
                            detailBean.getData().getInfo().getImages().get(0)+ Constants.FIRST_VIDEO_IMG)
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(jzvd.posterImageView);
        }else if(detailBean.getData().getInfo().getImages().size()>0){
            jzvd.setVisibility(View.GONE);
            nineGrideView.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < detailBean.getData().getInfo().getImages().size(); i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(detailBean.getData().getInfo().getImages().get(i));
                info.setBigImageUrl(detailBean.getData().getInfo().getImages().get(i));
                imageInfo.add(info);
            }
            nineGrideView.setAdapter(new NineGridViewAdapter2(this, imageInfo));
        }
    }
    /**
     * 长文
     */
    private void setLongContent(String content){
        if(CheckUtil.IsEmpty(content))return;
        contentBean = GsonUtils.fromJson(content, ContentBean.class);
        if(contentBean.getData()==null)return;
        contentList.setVisibility(View.VISIBLE);
        longContentAdapter.setdata(contentBean.getData());
    }
    /**
     * 分享后
     *
     * @param code 501记录分享，504发送给联系人
     */
    @Override
    public void shareResult(int code) {
        switch (code) {
            case 504:
                try {
                    ConstantUtil.IS_INTENT = true;
                    // isTalk 0 sends CUSTOM_TYPE "2" with no price. Every other value sends
                    // CUSTOM_TYPE "3" with the price passed to Utils.fenToYuan.
                    if(detailBean.getData().getInfo().getIsTalk()==0){
                        ConstantUtil.CUSTOM_TYPE = "2";
                        ConstantUtil.PRICE = null;
                    }else if(1!= detailBean.getData().getInfo().getIsTalk()
                            && 2!= detailBean.getData().getInfo().getIsTalk()){
                        ConstantUtil.ACTIVITY_TYPE = 1;
                        ConstantUtil.CUSTOM_TYPE = "3";
                        ConstantUtil.PRICE = Utils.fenToYuan(""+ detailBean.getData().getInfo().getPrice());
                    }else{//议价或购买
                        ConstantUtil.ACTIVITY_TYPE = 0;
                        ConstantUtil.CUSTOM_TYPE = "3";
                        ConstantUtil.PRICE = Utils.fenToYuan(""+ detailBean.getData().getInfo().getPrice());
                    }
                    ConstantUtil.ID = ""+ detailBean.getData().getInfo().getId();
                    if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getArticleTitle())){
                        ConstantUtil.TEXT = detailBean.getData().getInfo().getArticleTitle();
                    }else{
                        ConstantUtil.TEXT = detailBean.getData().getInfo().getArticleContent();
                    }
                    // Unlike the chat path in onClick, IMAGE_URL is reset to "" when there are no
                    // images, so no earlier value is carried over here.
                    if(!CheckUtil.IsEmpty(detailBean.getData().getInfo().getImages())){
                        ConstantUtil.IMAGE_URL = detailBean.getData().getInfo().getImages().get(0);
                    }else{
                        ConstantUtil.IMAGE_URL = "";
                    }
                    ConstantUtil.FEED_ID = dataBean.getId();
                    ConstantUtil.RELATION_ID = dataBean.getRelationId();
                    ConstantUtil.RELATION_TYPE = detailBean.getData().getInfo().getRelationType();
                    ConstantUtil.SHOP_ID = dataBean.getShopId();
                    ConstantUtil.TEAM_ID = "";
                    // ACTIVITY_TYPE is 1 only when isTalk is none of 0, 1 and 2, and 0 otherwise.
                    ConstantUtil.ACTIVITY_TYPE = (0!= detailBean.getData().getInfo().getIsTalk()
                            && 1!= detailBean.getData().getInfo().getIsTalk()
                            && 2!= detailBean.getData().getInfo().getIsTalk()) ? 1 : 0;
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent = new Intent(this, AdrBookActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is set with setFlags, which replaces any flags
                    // already on the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 501:
                try {
                    addShares();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Records a share of type "1", using the id and shopId from the loaded detail rather than from
     * the intent's list item. The response case only dismisses the dialog.
     */
    private void addShares(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("feedId", ""+detailBean.getData().getInfo().getId())
                .addParams("shopId", ""+detailBean.getData().getInfo().getShopId())
                .addParams("type", "1"),
                "/general/homefeed/addShares/",
                this);
        Utils.showDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
        // 释放所有
        Jzvd.releaseAllVideos();
    }
    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    //右移隐藏价格栏
    public void startTranslationXAnimator(View view) {
        // 获取实例对象
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.setFloatValues(0f,0f, 150f);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                priceLay.setTranslationX(animatedValue);
            }
        };
        valueAnimator.setTarget(null);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.start();
    }
    /**
     * Reverse of the hide animation: the keyframes 150, 0 and 0 bring priceLay back to 0 in the
     * first half of the fraction and hold it there. The view argument is again unused.
     */
    public void startTranslationXAnimators(View view) {
        // 获取实例对象
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.setFloatValues(150f, 0f,0f);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                priceLay.setTranslationX(animatedValue);
            }
        };
        valueAnimator.setTarget(null);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.start();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            /*
             * 当处于全屏播放时,点击返回->调用JzvdStd.backPress()
             * 之后return true，不能执行super.onKeyDown,结束该Activity
             */
            if (ConstantUtil.IS_FULL_PLAYING){
                JzvdStd.backPress();
                ConstantUtil.IS_FULL_PLAYING = false;
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }


    /**
     * Grid adapter for the evaluation images. Each cell is a square of ConstantUtil.width/3.5, so
     * a width of 1080 gives 308 after truncation. A tap opens the XPopup image viewer over the
     * whole list, starting at the tapped position.
     */
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder>{

        private Context context;
        private List<Object> list;
        public HomeImgAdapter(Context context){
            this.context=context;
        }
        /**
         * Stores the caller's list reference without copying and refreshes. In onResponse the
         * adapter is attached first and receives its list right after, within the same main-thread
         * call.
         */
        public void setdata(List<Object> list){
            this.list=list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_img2, viewGroup,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            int size = (int) (ConstantUtil.width/3.5);
            params.width = size;
            params.height = size;
            holder.img.setLayoutParams(params);
            Glide.with(context)
                    .load(list.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick())return;//项目多次被点击
                    // The viewer animates from the tapped ImageView, gets the activity as its
                    // source-view listener and loads through ImageLoaderNoCach.
                    new XPopup.Builder(context)
                            .asImageViewer(holder.img ,
                                    position ,
                                    list ,
                                    DiscusGoodsActivity.this ,
                                    new ImageLoaderNoCach())
                            .show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returns the position as the id. RecyclerView only uses item ids when stable ids are
         * enabled.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            private YLCircleImageView img;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }
    }

    /**
     * Left empty, so paging inside the image viewer never changes the source view that was passed
     * to asImageViewer.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }
}
