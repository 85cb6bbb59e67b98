/*
 * Shows one review of a goods item. It loads the review's details by an id taken from the intent,
 * fills the author, text, media, goods and like views, and then pages through its comments. Every
 * request goes through NetUtils with this activity as the callback. onResponse tells the replies
 * apart by the request path, and the details reply is what starts the first comments fetch. The
 * fields pageIndex and totalPage are shared by the pull-to-refresh and load-more listeners,
 * onResponse and onError. Deleting runs through a confirm dialog, sharing through ShareDialog and
 * shareResult, and an EventBus event of type 10085 reloads the comments.
 */
package com.ralmevo.zj_c.my.evaluate.no_eveluate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.evaluate.EvaluateDetailBean;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.mood.CmInputDialog2;
import com.ralmevo.zj_c.home.mood.OneCommentBean;
import com.ralmevo.zj_c.home.yi_long_content.Comment1Adapter;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.evaluate.AddEveluateActivity;
import com.ralmevo.zj_c.my.evaluate.eveluated.MyEvaluateAdapter;
import com.ralmevo.zj_c.my.evaluate.eveluated.MyEvaluatedDetailAdapter;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.ImageLoaderNoCach;
import com.ralmevo.zj_c.utils.view.JzvdStd;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//评价详情
public class MyEvaluateDetailsActivity extends AppCompatActivity implements View.OnClickListener , NetUtils.Callback, ShareCallBack , DailogUtils.DialogCallback, OnSrcViewUpdateListener {
    /**
     * Header, author, content and counter views; the like counter zan_num doubles as the
     * like/unlike button.
     */
    private TextView tv_title , time , content , userName , more_evaluate , add_evelBtn, zan_num , msg_num, collect_num, input_comment , evaluate_details_commit;
    private TextView price ,name;
    private YLCircleImageView shop_img;//img
    private RelativeLayout layout_back , layout_evaluate_share , layout_evaluate_delete;
    private RecyclerView recyclerView ,imgList , commentsList;
    private JzvdStd ev_jzvd;
    private ImageView ev_singleImg;
    private CircleImageView user_head;
    /**
     * Review id read from the launching intent; it keys both the details request and the comments
     * request.
     */
    private String relationId;
    /**
     * Parsed details reply; it stays null until the details request succeeds, and every click
     * handler, share and like path reads it.
     */
    private EvaluateDetailBean evaluateBean ;
    private ConsecutiveScrollerLayout scrollView;
    //下拉控件
    private SmartRefreshLayout refreshLayout;
    //目前页
    private int pageIndex = 1;
    //定义LinearLayoutManager 管理器
    private LinearLayoutManager linearLayoutManager;
    //定义 适配器
    private MyEvaluateAdapter adapter;
    private Comment1Adapter comment1Adapter;
    /**
     * Page count from the last comments reply; it starts at 0, so load-more reports no more data
     * until a comments page has arrived.
     */
    private int totalPage;
    /**
     * Comment count from the details reply, bumped locally by each 10085 event; msg_num is hidden,
     * so the number is kept but not shown.
     */
    private int msgNum;
    /**
     * Accumulates comment pages: page 1 replaces the contents and later pages are appended.
     */
    private List<OneCommentBean.DataBean.ListBean> commentList = new ArrayList<>();//评论列表
    /**
     * Only the value 1 shows the delete button; a missing extra reads as 0.
     */
    private int isDelete;//1可删除 0不可删除

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluate_details);
        // All setup, including the first network request, happens in initView, so the layout must
        // be set before it.
        initView();
    }

    protected void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        // Pads the title bar by the status bar height, because the immersive mode above draws
        // content under the status bar.
        StatusBarUtil2.setPaddingSmart(this, this.findViewById(R.id.title_bar));
        ActivityManager.getActivityManager().addActivity(this);
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated setup from throwing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // getExtras() must be non-null and hold relationId; the activity cannot load anything
        // without it.
        relationId =getIntent().getExtras().getString("relationId");
        isDelete = getIntent().getIntExtra("isDelete",0);
        layout_back = findViewById(R.id.layout_back);
        tv_title = findViewById(R.id.tv_title);
        layout_evaluate_share =findViewById(R.id.layout_evaluate_share);
        layout_evaluate_delete =findViewById(R.id.layout_evaluate_delete);

        scrollView = findViewById(R.id.scrollView);
        user_head =findViewById(R.id.user_head);
        userName =findViewById(R.id.userName);
        time = findViewById(R.id.time);
        content = findViewById(R.id.content);
        more_evaluate = findViewById(R.id.more_evaluate);
        add_evelBtn = findViewById(R.id.add_evelBtn);
        imgList = findViewById(R.id.imgList);
        ev_jzvd = findViewById(R.id.ev_jzvd);
        ev_singleImg = findViewById(R.id.ev_singleImg);
        shop_img = findViewById(R.id.shop_img);
        name = findViewById(R.id.name);
        price = findViewById(R.id.price);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        commentsList = findViewById(R.id.commentsList);
        zan_num = findViewById(R.id.zan_num);
        msg_num = findViewById(R.id.msg_num);
        collect_num = findViewById(R.id.collect_num);
        input_comment = findViewById(R.id.input_comment);
        // The comment and collect counters are hidden, but msg_num still receives text later so
        // the count stays current.
        msg_num.setVisibility(View.GONE);
        collect_num.setVisibility(View.GONE);
        zan_num.setOnClickListener(this);
        input_comment.setOnClickListener(this);
        evaluate_details_commit = findViewById(R.id.evaluate_details_commit);

        shop_img.setOnClickListener(this);
        add_evelBtn.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        layout_evaluate_share.setOnClickListener(this);
        layout_evaluate_delete.setOnClickListener(this);

        tv_title.setText("评价详情");
        if (1 == isDelete) {
            layout_evaluate_delete.setVisibility(View.VISIBLE);
        } else {
            layout_evaluate_delete.setVisibility(View.GONE);
        }

        // Comment adapter for the paged comment list; commentList is handed to it on each comments
        // reply.
        comment1Adapter = new Comment1Adapter(this, "evaluate_two");
        commentsList.setLayoutManager(new LinearLayoutManager(this));
        commentsList.setAdapter(comment1Adapter);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyEvaluateAdapter(this);
        recyclerView.setAdapter(adapter);

        //启用下拉刷新和上拉加载
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Closes any load-more state within 5000 ms at most; the refresh header itself is
                // closed by onResponse or onError.
                refreshlayout.finishLoadMore(5000);
                // Resetting to page 1 makes the comments reply clear the list instead of
                // appending.
                pageIndex = 1;
                getComments();
            }
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Example: totalPage 3 with pageIndex 2 fetches page 3; with pageIndex 3, 4 > 3,
                // so it only stops the footer and shows the no-more-data toast.
                if ((pageIndex + 1) <= totalPage) {
                    refreshlayout.finishLoadMore(5000);
                    pageIndex++;
                    getComments();
                } else {
                    refreshlayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }
        });

        // Starts the chain: the details reply fills the screen and then calls getComments.
        getData();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view ) {
        try{
            // Drops taps that ButtonUtils judges too fast, so double taps don't send duplicate
            // requests or open screens twice.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()){
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.layout_evaluate_share:
                    popShare();
                    break;
                case R.id.layout_evaluate_delete:
                    // Dialog 2002 labels its left button delete and its right button cancel; the
                    // deletion runs from the onCancel callback below, while onConfirm is empty.
                    new DailogUtils().setTitle("确定要删除该评价吗？").setContent("").setLeftBtnText("删除").setRightBtnText("取消")
                            .setLefBtnColor(getResources().getColor(R.color.text_999999))
                            .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                            .dialog(this, 2002, this).show();
                    break;
                case R.id.add_evelBtn://去评价
                    //跳转去评价界面
                    Intent intent =  new Intent(this, AddEveluateActivity.class);
                    // These extras copy the goods and order fields from evaluateBean, so this
                    // works only after the details reply has been parsed; any exception here ends
                    // in the catch at the bottom.
                    intent.putExtra("commodityLogo",evaluateBean.getData().getGoodsImg());
                    intent.putExtra("commodityName",evaluateBean.getData().getGoodsName());
                    intent.putExtra("commodityPrice",""+evaluateBean.getData().getGoodsPrice());
                    intent.putExtra("commodityContent",evaluateBean.getData().getGoodsBriefly());
                    intent.putExtra("evaluateType",2);
                    intent.putExtra("orderId",evaluateBean.getData().getOrderId());
                    startActivity(intent);
                    break;
                case R.id.shop_img:
                    // relationType 1 opens the group detail screen by relation id. This uses the
                    // application context, so FLAG_ACTIVITY_NEW_TASK is added.
                    if (1 == evaluateBean.getData().getRelationType()){
                        Intent intent2 = new Intent(MyApplication.getAppContext(), GroupDetailActivity.class);
                        intent2.putExtra("id", "" + evaluateBean.getData().getRelationId());
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }else if (2 == evaluateBean.getData().getRelationType()) {
                        Intent intent1 = new Intent(this, HomeCollegeDetailActivity.class);
                        HomeDataBean.DataBean.ListBean dataBean = new HomeDataBean.DataBean.ListBean();
                        dataBean.setId(evaluateBean.getData().getFeedId());
                        dataBean.setRelationId(evaluateBean.getData().getRelationId());
                        dataBean.setRelationType(evaluateBean.getData().getRelationType());
                        dataBean.setShopId(evaluateBean.getData().getShopId());
                        intent1.putExtra("data", dataBean);
                        startActivity(intent1);
                    }else {
                        Intent intent1 = new Intent(this, HomeCollegeDetailActivity.class);
                        HomeDataBean.DataBean.ListBean dataBean = new HomeDataBean.DataBean.ListBean();
                        dataBean.setId(evaluateBean.getData().getFeedId());
                        dataBean.setRelationId(evaluateBean.getData().getRelationId());
                        dataBean.setRelationType(evaluateBean.getData().getRelationType());
                        dataBean.setShopId(evaluateBean.getData().getShopId());
                        intent1.putExtra("data", dataBean);
                        startActivity(intent1);
                    }
                    break;
                case R.id.zan_num:
                    zan();
                    break;
                case R.id.input_comment:
                    // Opens the comment input popup for this review id and the reviewer's user id;
                    // moveUpToKeyboard keeps the input above the soft keyboard.
                    new XPopup.Builder(this).moveUpToKeyboard(true)
                            .asCustom(new CmInputDialog2(this, evaluateBean.getData().getId()+"","","","evaluate_one",
                                    evaluateBean.getData().getEvaluateUserId()+""))
                            .show();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
               // Exceptions from any branch, such as a null evaluateBean, are only printed and the
               // tap does nothing.
               e.printStackTrace();
        }
    }

    /**
     * 获取评论列表
     */
    private void getComments() {
        //全部列表参数
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("id",relationId)
                        .addParams("pageNum",pageIndex + "")
                        .addParams("pageSize", ConstantUtil.PAGE_SIZE),
                "/general/homefeed/getEvaluatecomments", this);
        // The loading dialog is shown after the request is queued and closed by onResponse or
        // onError, whichever runs.
        Utils.showDialog(this);
    }

    private void getData() {
        // The details request; its reply goes to the "/general/homefeed/public/evaluateInfo"
        // branch of onResponse.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("id",relationId),
                "/general/homefeed/public/evaluateInfo", this);
        Utils.showDialog(this);
    }

    //底部分享弹窗（外分享还是内分享）
    private void popShare() {
        try{
            // Writes into the shared ConstantUtil.shareEntity, so whichever screen shares last
            // sets what ShareDialog sends.
            ConstantUtil.shareEntity.setTitle("评价分享");
            // The share image is the first review image when there is one, otherwise the goods
            // image.
            if (!CheckUtil.IsEmpty(evaluateBean.getData().getImgs())){
                ConstantUtil.shareEntity.setImgUrl(evaluateBean.getData().getImgs().get(0));
            }else {
                ConstantUtil.shareEntity.setImgUrl(evaluateBean.getData().getGoodsImg());
            }
            ConstantUtil.shareEntity.setTextContent(evaluateBean.getData().getEvaluateContent());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            // ShareDialog gets this activity as its ShareCallBack; an in-app share choice comes
            // back through shareResult.
            new XPopup.Builder(this).moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(this,this,1))
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //评价点赞
    private void zan(){
        // Sends type "0" when the review is currently liked (likeType 1) and "1" otherwise. The
        // local like state is flipped only when the reply arrives.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("id", evaluateBean.getData().getId() + "")
                        .addParams("type", (1 == evaluateBean.getData().getLikeType()) ? "0" : "1"),
                "/general/homefeed/evaluateLikes", this);
        Utils.showDialog(this);
    }

    //删除评价
    private void delEvaluate() {
        // Deletes by review id; a successful reply shows a toast and closes the screen in
        // onResponse.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("id",evaluateBean.getData().getId() + ""),
                "/general/homefeed/delEvaluate", this);
        Utils.showDialog(this);
    }

    /**
     * Runs on the main thread, so the sleep below holds this screen for ConstantUtil.WAIT_TIME ms
     * before the reload is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData data ) {
        if(data.getType() == 10085){//刷新评论列表
            try {
                Thread.sleep(ConstantUtil.WAIT_TIME );//延迟刷新
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The comment count is raised locally by one rather than read back from the server.
            msgNum = msgNum + 1;
            msg_num.setText(msgNum+"");
            // Going back to page 1 makes the reply replace the list, and the scroll shows the top,
            // where the reload starts.
            pageIndex = 1;
            getComments();
            commentsList.scrollToPosition(0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onError(Call call, Exception e, int id, String url ) {
        //停止刷新
        try{
            // The loading dialog and both refresh indicators are closed first, so a failed request
            // does not leave a spinner behind.
            Utils.dismissDialog( this );
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Undoes the increment done by load-more, so the next pull asks for the same page
            // again; example: a failed fetch of page 3 leaves pageIndex at 2. Page 1 is never
            // decremented.
            if (pageIndex >1){
                pageIndex--;
            }
        }catch (Exception e2){
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResponse(String response, int id,String url ) {
        try {
            // Closing the dialog and both indicators before the switch covers every reply type,
            // including ones that later throw.
            Utils.dismissDialog(this);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // url is the same path string passed to NetUtils.getDataByGet, so a case label must
            // match the request path exactly.
            switch (url) {
                case "/general/homefeed/getEvaluatecomments"://评论列表全部
                    OneCommentBean commentBean = GsonUtils.fromJson(response,OneCommentBean.class);
                    // A reply without data returns before any list change, so the current comments
                    // stay on screen.
                    if (null == commentBean.getData()){
                        return;
                    }
                    if (pageIndex == 1){
                        commentList.clear();
                    }
                    // totalPage is refreshed from every page, and the load-more listener compares
                    // against it.
                    totalPage = commentBean.getData().getTotalPage();
                    commentList.addAll(commentBean.getData().getList());
                    // The same list object is passed each time, so the adapter always sees every
                    // page loaded so far.
                    comment1Adapter.setdata(commentList);
                    // The comments header is shown only while at least one comment is loaded.
                    if (!CheckUtil.IsEmpty(commentList)){
                        evaluate_details_commit.setVisibility(View.VISIBLE);
                    }else {
                        evaluate_details_commit.setVisibility(View.GONE);
                    }
                    break;
                case "/general/homefeed/public/evaluateInfo":
                    add_evelBtn.setVisibility(View.VISIBLE);
                    // Only this branch assigns evaluateBean; the like, delete, share and click
                    // paths all depend on it.
                    evaluateBean = GsonUtils.fromJson(response, EvaluateDetailBean.class);
                    //未超时才显示分享
                    if (0 == evaluateBean.getData().getIsOver()){
                        layout_evaluate_share.setVisibility(View.VISIBLE);
                    }else {
                        layout_evaluate_share.setVisibility(View.GONE);
                    }
                    //用户图像
                    if (0 == evaluateBean.getData().getSubType()){
                        // override(Integer.MIN_VALUE) is Glide's original-size value, so the image
                        // is not downscaled to the view.
                        Glide.with(this).load(R.mipmap.defalt_sfang)
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.defalt_sfang)
                                        .override(Integer.MIN_VALUE)
                                ).into(user_head);
                        userName.setText("匿名用户");
                    }else {
                        Glide.with(this).load(evaluateBean.getData().getIcon())
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.defalt_sfang)
                                        .override(Integer.MIN_VALUE)
                                ).into(user_head);
                        userName.setText(evaluateBean.getData().getNickName());
                    }
                    time.setText(Utils.getTimeFormatText(evaluateBean.getData().getCreateTime()));
                    // For userType 2 the text gets a 5-character merchant-reply prefix; the span 0
                    // to 4 colours its four characters but not the trailing colon.
                    if (2 == evaluateBean.getData().getUserType()){
                        SpannableStringBuilder style=new SpannableStringBuilder("商家回复："+evaluateBean.getData().getEvaluateContent());
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_2B86FE)),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(style);
                    }else {
                        content.setText(evaluateBean.getData().getEvaluateContent());
                    }

                    //商品信息
                    Glide.with(this).load(evaluateBean.getData().getGoodsImg())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.defalt_sfang)
                                    .override(Integer.MIN_VALUE)
                            ).into(shop_img);
                    name.setText(evaluateBean.getData().getGoodsName());
                    // The price is kept in fen; example: 1999 gives 19.99 before Utils.getDouble
                    // formats it after the currency sign.
                    price.setText("￥ " + Utils.getDouble(Double.valueOf(evaluateBean.getData().getGoodsPrice()) / 100.0));
                    //点赞 评价数 收藏
                    zan_num.setText(evaluateBean.getData().getLikes() + "");//点赞数
                    // likeType 0 shows the home_zan2 icon and any other value shows home_zan; the
                    // like reply branch repeats this choice after flipping.
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null, (0 == evaluateBean.getData().getLikeType())
                            ? getResources().getDrawable(R.mipmap.home_zan2)
                            : getResources().getDrawable(R.mipmap.home_zan), null, null);//点赞
                    msgNum = evaluateBean.getData().getComments() ;
                    msg_num.setText(msgNum + "");//评论数
                    //根据类型展示图片或视频
                    if (1 == evaluateBean.getData().getImgType()){//图片
                        // With imgType 1 but an empty image list, no visibility is changed, so the
                        // views keep their layout defaults.
                        if (!CheckUtil.IsEmpty(evaluateBean.getData().getImgs())) {
                            imgList.setVisibility(View.VISIBLE);
                            ev_singleImg.setVisibility(View.GONE);
                            ev_jzvd.setVisibility(View.GONE);
                            //根据图片张数判断单张图和多张图
                            if (evaluateBean.getData().getImgs().size() > 1) {
                                HomeImgAdapter homeImgAdapter = new HomeImgAdapter(this);
                                imgList.setLayoutManager(new GridLayoutManager(this, 3));
                                // A refresh runs this branch again, so the spacing decoration is
                                // added only once and does not pile up.
                                if (0 == imgList.getItemDecorationCount()) {//没有就添加，有就不添加
                                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(5);
                                    imgList.addItemDecoration(spaceItemDecoration);
                                }
                                imgList.setAdapter(homeImgAdapter);
                                // The URLs are copied into a List<Object>, the type HomeImgAdapter
                                // and the image viewer take.
                                List<Object> mImageList = new ArrayList<>();
                                for (int i = 0; i < evaluateBean.getData().getImgs().size(); i++) {
                                    mImageList.add(evaluateBean.getData().getImgs().get(i));
                                }
                                homeImgAdapter.setdata(mImageList);
                            } else {
                                imgList.setVisibility(View.GONE);
                                ev_jzvd.setVisibility(View.GONE);
                                ev_singleImg.setVisibility(View.VISIBLE);
                                int[] whs = Utils.getImageWidthHeight(evaluateBean.getData().getImgs().get(0));
                                // The cast requires ev_singleImg's parent to be a
                                // ConsecutiveScrollerLayout; Utils.params then sizes it from the
                                // image's width and height in mode 1.
                                ConsecutiveScrollerLayout.LayoutParams params = (ConsecutiveScrollerLayout.LayoutParams) ev_singleImg.getLayoutParams();
                                ev_singleImg.setLayoutParams(Utils.params(whs, params, 1));
                                Glide.with(this).load(evaluateBean.getData().getImgs().get(0)).into(ev_singleImg);
                                ev_singleImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (ButtonUtils.isFastClick()) {
                                            return;
                                        }
                                        new XPopup.Builder(MyEvaluateDetailsActivity.this)
                                                .asImageViewer(ev_singleImg, evaluateBean.getData().getImgs().get(0), new ImageLoaderNoCach())
                                                .show();
                                    }
                                });
                            }

                        }
                    }else if (2== evaluateBean.getData().getImgType()){//视频
                        imgList.setVisibility(View.GONE);
                        ev_singleImg.setVisibility(View.GONE);
                        ev_jzvd.setVisibility(View.VISIBLE);
                        // Only the first URL ending in ".mp4" is played. Its poster is loaded from
                        // the same URL plus Constants.FIRST_VIDEO_IMG, and ev_jzvd's parent must
                        // be a LinearLayout for the cast.
                        for (int i = 0; i < evaluateBean.getData().getImgs().size(); i++) {
                            if (evaluateBean.getData().getImgs().get(i).endsWith(".mp4")) {
                                int[] whs = Utils.getImageWidthHeight(evaluateBean.getData().getImgs().get(i));
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ev_jzvd.getLayoutParams();
                                ev_jzvd.setLayoutParams(Utils.params(whs, params, 2));
                                ev_jzvd.setUp(evaluateBean.getData().getImgs().get(i), "");
                                Glide.with(this).load(evaluateBean.getData().getImgs().get(i) + Constants.FIRST_VIDEO_IMG).into(ev_jzvd.posterImageView);
                                break;
                            }
                        }
                    }else {//没有图片和视频
                        imgList.setVisibility(View.GONE);
                        ev_singleImg.setVisibility(View.GONE);
                        ev_jzvd.setVisibility(View.GONE);
                    }
                    //累计评论
                    if(!CheckUtil.IsEmpty(evaluateBean.getData().getList())){
                        more_evaluate.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        MyEvaluatedDetailAdapter adapter = new MyEvaluatedDetailAdapter(this,evaluateBean.getData().getList());
                        recyclerView.setAdapter(adapter);
                    }else {
                        more_evaluate.setVisibility(View.GONE);
                    }
                    // Comments are requested only after the details are shown, so the list always
                    // follows a successful details reply.
                    getComments();
                    break;
                case "/general/homefeed/evaluateLikes"://评价点赞 取消点赞
                    // The text is computed from the old likeType before it is flipped below: a
                    // liked review gets Utils.cancelZan, an unliked one Utils.addZan.
                    zan_num.setText((1 == evaluateBean.getData().getLikeType()) ? Utils.cancelZan(zan_num) : Utils.addZan(zan_num));
                    evaluateBean.getData().setLikeType((1 == evaluateBean.getData().getLikeType()) ? 0 : 1);
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null, (0 == evaluateBean.getData().getLikeType())
                            ? getResources().getDrawable(R.mipmap.home_zan2)
                            : getResources().getDrawable(R.mipmap.home_zan), null, null);
                    if (0 == evaluateBean.getData().getLikeType()){
                        ToastUtil.toastShortMessage("已取消点赞");
                    }else {
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                // The screen closes only after the server confirms the deletion.
                case "/general/homefeed/delEvaluate"://删除评价
                    ToastUtil.toastShortMessage("删除成功！");
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a reply that does not parse, is logged with a fixed message
            // and leaves the views as they were.
            Log.i("异常了","~~~~~~~~~~~~~~~~~~~~~");
        }
    }

    @Override
    public void shareResult(int type) {
        switch (type) {
            // Only share result 504 is handled. It fills global ConstantUtil fields with this
            // review's goods and relation data and then opens the address book screen.
            case 504:
                try{
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = "3";
                    ConstantUtil.ID = evaluateBean.getData().getRelationId()+"";
                    ConstantUtil.TEXT = evaluateBean.getData().getGoodsName();
                    if (!CheckUtil.IsEmpty(evaluateBean.getData().getGoodsImg())) {
                        ConstantUtil.IMAGE_URL = evaluateBean.getData().getGoodsImg() ;
                    }else {
                        ConstantUtil.IMAGE_URL = "";
                    }
                    // The price is stored as fen and passed through Utils.fenToYuan before it is
                    // put in the global field.
                    ConstantUtil.PRICE = Utils.fenToYuan(evaluateBean.getData().getGoodsPrice()+"");
                    ConstantUtil.FEED_ID = evaluateBean.getData().getFeedId();
                    ConstantUtil.RELATION_ID = evaluateBean.getData().getRelationId();
                    ConstantUtil.RELATION_TYPE = evaluateBean.getData().getRelationType();
                    ConstantUtil.SHOP_ID = evaluateBean.getData().getShopId();
                    ConstantUtil.TEAM_ID = "";
                    // Relation types 1, 2 and 3 map to ACTIVITY_TYPE 2, 1 and 0; any other type
                    // leaves the previous global value in place.
                    if (1 == evaluateBean.getData().getRelationType()){
                        ConstantUtil.ACTIVITY_TYPE = 2;
                    } else if (2 == evaluateBean.getData().getRelationType()) {
                        ConstantUtil.ACTIVITY_TYPE = 1;
                    } else if (3 == evaluateBean.getData().getRelationType()) {
                        ConstantUtil.ACTIVITY_TYPE = 0;
                    }
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent = new Intent(this, AdrBookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter for reviews with several images. setdata must run before the RecyclerView lays
     * out, because getItemCount reads list without a null check; onResponse calls it right after
     * setAdapter.
     */
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {
        private Context context;
        private List<Object> list;
        public HomeImgAdapter(Context context) {
            this.context = context;
        }
        public void setdata(List<Object> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public HomeImgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            return new HomeImgAdapter.ViewHolder(view);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onBindViewHolder(@NonNull HomeImgAdapter.ViewHolder holder, final int position) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // Each cell is a square a third of ConstantUtil.width wide; example: width 1080 gives
            // 360 by 360.
            linearParams.width = ConstantUtil.width/3;
            linearParams.height = linearParams.width;
            holder.img.setLayoutParams(linearParams);
            Glide.with(context).load(list.get(position)).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    // Opens the viewer at the tapped position over the whole list. The activity is
                    // the source-view listener, but its onSrcViewUpdate is empty.
                    new XPopup.Builder(context).asImageViewer(holder.img, position, list, MyEvaluateDetailsActivity.this, new ImageLoaderNoCach()).show();
                }
            });
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they identify slots, not images.
            return position;
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            private YLCircleImageView img;
            public ViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }
    }

    @Override
    public void onCancel(int i) {
        // Runs for any dialog id; 2002 is the only dialog this activity opens, and its left delete
        // button lands here.
        delEvaluate();
    }

    @Override
    public void onConfirm(int i) {

    }

    @Override
    public void onSrcViewUpdate(@NonNull ImageViewerPopupView rvPopup, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here so that EventBus stops delivering 10085 events to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a video is full screen, back leaves full screen and clears the global flag;
            // otherwise it closes the screen. The key is consumed in both cases.
            if (ConstantUtil.IS_FULL_PLAYING){
                JzvdStd.backPress();//全屏中返回
                ConstantUtil.IS_FULL_PLAYING = false;
            }else {
                finish();//正常返回要做的操作
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
