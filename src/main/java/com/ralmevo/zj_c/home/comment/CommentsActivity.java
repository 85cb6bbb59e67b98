/*
 * Shows one first-level comment, passed in through the intent extra "data", together with its
 * paged list of second-level replies, and lets the user like it or open a reply dialog. initView
 * must run first: it reads the intent, binds the header views from that comment and fetches page
 * 1. getTwoComments and zan both send GET requests through NetUtils with this activity as the
 * callback, and onResponse and onError pick the handling by the request path. pageIndex, totalPage
 * and pageList are shared between the refresh listener, the EventBus handler and the response
 * handler, and together they decide whether a page replaces or extends the list.
 */
package com.ralmevo.zj_c.home.comment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.mood.CmInputDialog2;
import com.ralmevo.zj_c.home.mood.OneCommentBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentsActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {


    private RecyclerView recyclerView;
    private NestedScrollView comment_nested_scollview;
    private TextView comment_text, nickName, time, zan_num, msg_num, collect_num;
    private YLCircleImageView user_head;
    private ImageView shop, zan_img;
    private SmartRefreshLayout refreshLayout;
    /**
     * Every request takes its comment id from this value, and initView dereferences it straight
     * away, so the intent must carry it.
     */
    private OneCommentBean.DataBean.ListBean data;
    /**
     * Which reply endpoint is used is decided by a substring test on this value ("home", "mood" or
     * "evaluate"); it is also passed to the adapter and the input dialog.
     */
    private String type = "";
    /**
     * Local reply count shown in msg_num. It starts from getSecondLevel and is raised by one for
     * each matching EventBus event.
     */
    private int msgNum;
    private Comment2Adapter adapter;
    /**
     * One-based page number. onLoadMore raises it before fetching, and onError lowers it again,
     * but never below 1.
     */
    private int pageIndex = 1;
    /**
     * Set from the last reply-list response. It stays 0 until the first one arrives, so a
     * load-more before then ends at once with the no-more toast (2 <= 0 is false).
     */
    private int totalPage;
    /**
     * Holds the replies of every page loaded so far. The adapter is given this same list
     * reference.
     */
    private List<TwoCommentBean.DataBean.ListBean> pageList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        initView();
    }
    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("回复内容");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().register(this);

        data = (OneCommentBean.DataBean.ListBean) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");

        shop = findViewById(R.id.shop);
        recyclerView = findViewById(R.id.recyclerView);
        comment_text = findViewById(R.id.comment_text);
        nickName = findViewById(R.id.nickName);
        user_head = findViewById(R.id.user_head);
        time = findViewById(R.id.time);
        zan_num = findViewById(R.id.zan_num);
        msg_num = findViewById(R.id.msg_num);
        collect_num = findViewById(R.id.collect_num);
        comment_nested_scollview = findViewById(R.id.comment_nested_scollview);
        // This screen never shows the collect count.
        collect_num.setVisibility(View.GONE);
        zan_num.setOnClickListener(this);
        msg_num.setOnClickListener(this);
        findViewById(R.id.input_comment).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Comment2Adapter(this,type);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);


        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // For example, with totalPage 3 and pageIndex 3, the test 4 <= 3 fails, so only
                // the footer is stopped and the toast is shown.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex = pageIndex + 1;
                    getTwoComments();
                } else {
                    refreshlayout.finishLoadMore();
                    ToastUtils.showShort(CommentsActivity.this.getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes onResponse clear pageList instead of appending to it.
                pageIndex = 1;
                getTwoComments();
            }
        });





        Glide.with(this).load(data.getReplyHead()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(user_head);
        nickName.setText(data.getReplyName());

        // The shop badge is shown only for user type 2. When the type is empty, the visibility
        // from the layout is left as it is.
        if (!CheckUtil.IsEmpty(data.getUserType())) {
            if (2 == data.getUserType()) {
                shop.setVisibility(View.VISIBLE);
            } else {
                shop.setVisibility(View.GONE);
            }
        }

        comment_text.setText(data.getContent());
        time.setText(Utils.getTimeFormatText(data.getCreateTime()));
        zan_num.setText(data.getLikes()+"");
        msg_num.setText(data.getSecondLevel()+"");
        msgNum=data.getSecondLevel();
        // A likeType of 1 means the comment is already liked and shows home_zan; any other value
        // shows home_zan2. onResponse swaps these after a like request.
        zan_num.setCompoundDrawablesWithIntrinsicBounds(null, data.getLikeType()==1?getResources().getDrawable(R.mipmap.home_zan):getResources().getDrawable(R.mipmap.home_zan2), null,null);





        getTwoComments();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData event) {
        // All three event types are handled the same way. The handler waits
        // ConstantUtil.WAIT_TIME, adds one to the reply count, reloads from page 1 and scrolls
        // back to the top.
        switch (event.getType()) {

            case 105:
            case 1052:
            case 10086:

                try{
                    Thread.sleep(ConstantUtil.WAIT_TIME);
                }catch (InterruptedException e){
                e.printStackTrace();
                }
                msgNum=msgNum+1;
                msg_num.setText(msgNum+"");
                pageIndex=1;
                getTwoComments();
                comment_nested_scollview.scrollTo(0,0);

                break;

        }
    }


    /**
     * Sends id, pageNum (the current pageIndex) and pageSize, and shows a loading dialog that
     * onResponse or onError dismisses.
     */
    private void getTwoComments(){
        GetBuilder getBuilder=NetUtils.getHttpGetBuilder()
                .addParams("id", data.getId()+"")
                .addParams("pageNum", String.valueOf(pageIndex))
                .addParams("pageSize", ConstantUtil.PAGE_SIZE);


        // The first matching substring wins, so a type containing both "home" and "mood" goes to
        // the home endpoint.
        if(type.contains("home"))
            NetUtils.getDataByGet(getBuilder, "/general/homefeed/public/secondLevelComments/",this);
        else if(type.contains("mood"))
            NetUtils.getDataByGet(getBuilder, "/general/homefeed/secondLevelMoodComments/",this);
        else if(type.contains("evaluate"))
            NetUtils.getDataByGet(getBuilder, "/general/homefeed/secondLevelEvaluateComments",this);


        Utils.showDialog(this);


    }







    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.msg_num:
            // The reply count and the input bar both open the same input dialog, which is given
            // the top id, the comment id, the reply id and the type.
            case R.id.input_comment:
                new XPopup.Builder(CommentsActivity.this).moveUpToKeyboard(true)
                        .asCustom(new CmInputDialog2(this,data.getTopId()+"",data.getId()+"",data.getReplyId()+"",type,data.getReplyId()+""))
                        .show();
                break;
            case R.id.zan_num:
                zan();
                break;
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }

    /**
     * Asks the server for the opposite of the current state: it sends "0" when likeType is 1 and
     * "1" otherwise. Types containing "home" use commentLikes, and every other type uses
     * commentmoodLikes. Local state changes only when the response arrives.
     */
    private void zan(){

        GetBuilder getBuilder=NetUtils.getHttpGetBuilder()
                .addParams("commentId", data.getId()+"")
                .addParams("type", data.getLikeType()==1?"0":"1");

        if(type.contains("home")){
            NetUtils.getDataByGet(getBuilder, "/general/homefeed/commentLikes/",this);
        }else {
            NetUtils.getDataByGet(getBuilder, "/general/homefeed/commentmoodLikes/",this);
        }
        Utils.showDialog(this);

    }

    @Override
    public void onError(Call call, Exception e, int id, String requestUrl) {
        try {
            Utils.dismissDialog(this);
            // All three reply endpoints are handled here. Stopping both indicators and undoing
            // the page step makes the next load-more retry the same page. pageIndex never goes
            // below 1.
            switch (requestUrl) {
                case "/general/homefeed/secondLevelEvaluateComments":
                case "/general/homefeed/secondLevelMoodComments/":
                case "/general/homefeed/public/secondLevelComments/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                    break;
            }

        }catch (Exception ex){}
    }

    @Override
    public void onResponse(String response, int id, String requestUrl) {

        try {
        Utils.dismissDialog(this);

        // The cases match on the exact path strings passed to getDataByGet, including whether each
        // one ends with a slash.
        switch (requestUrl) {

            case "/general/homefeed/secondLevelEvaluateComments":
            case "/general/homefeed/secondLevelMoodComments/":
            case "/general/homefeed/public/secondLevelComments/":
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                TwoCommentBean twoCommentBean = GsonUtils.fromJson(response , TwoCommentBean.class);
                // When data is null, the indicators have already stopped, while totalPage and the
                // list are kept unchanged.
                if(twoCommentBean.getData()==null)
                    return;
                totalPage = twoCommentBean.getData().getTotalPage();
                // Page 1 replaces the list and later pages append to it. For example, with a page
                // size of 10, page 1 gives 10 rows and page 2 brings the total to 20.
                if (pageIndex == 1)
                    pageList.clear();
                pageList.addAll(twoCommentBean.getData().getList());
                adapter.setdata(pageList);
                adapter.notifyDataSetChanged();



                break;

            case "/general/homefeed/commentmoodLikes/":
            case "/general/homefeed/commentLikes/":

                // The icon and the count are both worked out from the old likeType before it is
                // flipped on the next lines. For example, with likeType 1 the icon becomes
                // home_zan2, cancelZan adjusts the count, and likeType becomes 0.
                zan_num.setCompoundDrawablesWithIntrinsicBounds(null, data.getLikeType()==1?getResources().getDrawable(R.mipmap.home_zan2):getResources().getDrawable(R.mipmap.home_zan), null,null);
                zan_num.setText( (data.getLikeType()==1) ?  Utils.cancelZan(zan_num) : Utils.addZan(zan_num));
                data.setLikeType(data.getLikeType()==1?0:1);

                break;

        }

         } catch (Exception e) {
        }
    }


}
