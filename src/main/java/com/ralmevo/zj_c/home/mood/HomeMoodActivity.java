/*
 * Shows one mood post, looked up by the "id" intent extra, with a paged list of its comments, and
 * lets the user like, collect, comment on, share or report it. initView wires the views and sends
 * the detail request, while onResume and the refresh layout send comment-page requests. Every
 * request goes through NetUtils with this activity as the callback, and onResponse and onError
 * branch on the request path string, so each path literal in a request method must match its case
 * exactly. The detail response fills likeType, collectType, msgNum and userId, which the like,
 * collect and comment actions then read; before it arrives they send the field defaults.
 */
package com.ralmevo.zj_c.home.mood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.home.yi_long_content.Comment1Adapter;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;
import com.ralmevo.zj_c.utils.Utils;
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
 * desc: 说说一
 */
public class HomeMoodActivity extends AppCompatActivity implements View.OnClickListener, NetUtils.Callback, ShareCallBack, OnSrcViewUpdateListener {


    private JzvdStd jzvd;
    private ImageView singleImg;
    private RecyclerView recyclerView;

    private NestedScrollView comment_nested_scollview;
    private RecyclerView commentsList;

    private CircleImageView header_img;
    private TextView userName, time, content;
    private TextView msg_num, collect_num, zan_num;

    /**
     * Mood id from the "id" extra, sent as "id" or "moodId" in every request; getStringExtra
     * replaces the "" default with null when the extra is missing.
     */
    private String id = "";
    /**
     * Author id copied as a string from the detail response; it stays "" until then and is passed
     * to the like request and the comment dialog.
     */
    private String userId = "";
    /**
     * Last parsed detail response; the like and collect success branches write the toggled state
     * back into it and read it for their toasts.
     */
    private MoodInfoBean dataBean;
    private SmartRefreshLayout refreshLayout;

    /**
     * 1-based comment page for the next request; reset to 1 by refresh, resume and event 104, and
     * stepped back on a failed load so it always names the last page that loaded.
     */
    private int pageIndex = 1;
    /**
     * Page count from the latest comment response; it is 0 until one arrives, so load-more then
     * fails the check 2 <= 0 and reports no more data.
     */
    private int totalPage;
    /**
     * Comments gathered across pages; it is cleared when page 1 arrives and handed to
     * comment1Adapter by reference.
     */
    private List<OneCommentBean.DataBean.ListBean> pageList = new ArrayList<>();

    /**
     * Toggled locally only after the server accepts a collect request; the request itself sends
     * the opposite value.
     */
    private int collectType;// 0 未收藏 1 已收藏
    /**
     * Same pattern as collectType: the like request sends the opposite of this value, and
     * onResponse flips it on success.
     */
    private int likeType;// 0 未点赞 1 已点赞
    /**
     * Comment count shown in msg_num; set from the detail response and raised by one for each
     * event of type 104.
     */
    private int msgNum;

    /**
     * Shared comment adapter, built with the tag "mood_two" and refilled from pageList after every
     * comment page.
     */
    private Comment1Adapter comment1Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mood);

        // initView does all setup, including the first detail request; the first comment page
        // comes from onResume, which runs after onCreate.
        initView();
    }

    private void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        ActivityManager.getActivityManager().addActivity(this);
        // The isRegistered check prevents a second registration of the same subscriber, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Read before any request is built, because getData and getComments both send this id.
        id = getIntent().getStringExtra("id");
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        findViewById(R.id.reportBtn).setOnClickListener(this);
        findViewById(R.id.input_comment).setOnClickListener(this);

        jzvd = findViewById(R.id.jzvd);
        singleImg = findViewById(R.id.singleImg);
        recyclerView = findViewById(R.id.imgList);
        comment_nested_scollview = findViewById(R.id.comment_nested_scollview);

        // Three-column grid used only for posts with more than one image.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);

        commentsList = findViewById(R.id.commentsList);
        header_img = findViewById(R.id.header_img);
        userName = findViewById(R.id.userName);
        time = findViewById(R.id.time);
        content = findViewById(R.id.content);
        refreshLayout = findViewById(R.id.refreshLayout);

        zan_num = findViewById(R.id.zan_num);
        msg_num = findViewById(R.id.msg_num);
        collect_num = findViewById(R.id.collect_num);

        msg_num.setOnClickListener(this);
        collect_num.setOnClickListener(this);
        zan_num.setOnClickListener(this);

        commentsList.setLayoutManager(new LinearLayoutManager(this));
        comment1Adapter = new Comment1Adapter(this, "mood_two");
        commentsList.setAdapter(comment1Adapter);

        /*
         * refreshLayout上拉下拉刷新管理
         */
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Moves to the next page only while one remains. For example, with totalPage 3 and
            // pageIndex 2 it loads page 3; at pageIndex 3 the check 4 <= 3 fails and the user gets
            // the no-more-data toast.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (pageIndex + 1 <= totalPage) {
                    // finishLoadMore(5000) ends the indicator after 5000 ms as a fallback;
                    // onResponse and onError end it sooner.
                    refreshLayout.finishLoadMore(5000);
                    pageIndex += 1;
                    getComments();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts over at page 1, so the response branch clears pageList
                // before adding the new results.
                refreshLayout.finishRefresh(5000);
                pageIndex = 1;
                getComments();
            }
        });

        // Detail data is requested once per activity instance; comments are requested again on
        // every resume.
        getData();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloading page 1 on every return (for example from the report screen) replaces the list
        // instead of appending a duplicate first page.
        pageIndex = 1;
        getComments();
    }

    @Override
    public void onClick(View v) {
        // Returns early when ButtonUtils.isFastClick() reports true, so a double tap does not send
        // two requests or open two dialogs.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.shareBtn://分享
                // Opens the share sheet with type 1; shareResult receives its callback.
                new XPopup.Builder(this).moveUpToKeyboard(false)
                        .asCustom(new ShareDialog(this, this, 1))
                        .show();
                break;
            case R.id.reportBtn:
                // Opens the report screen with fromType "1"; no mood id is passed along.
                ActivityUtils.startActivity(new Intent(this, ChatReport1Activity.class).putExtra("fromType", "1"));
                break;
            // Tapping the comment count and tapping the input bar open the same comment dialog for
            // this mood and its author; userId is still "" if the detail response has not arrived.
            case R.id.msg_num:
                // 评论回复
                new XPopup.Builder(this)
                        .moveUpToKeyboard(true)
                        .asCustom(new CmInputDialog2(this, "" + id, "", "", "mood_one", userId))
                        .show();
                break;
            case R.id.collect_num:
                //收藏取消收藏
                collect();
                break;
            case R.id.input_comment:
                // 评论回复
                new XPopup.Builder(this)
                        .moveUpToKeyboard(true)
                        .asCustom(new CmInputDialog2(this, "" + id, "", "", "mood_one", userId))
                        .show();
                break;
            case R.id.zan_num:
                //点赞取消点赞
                zanControl();
                break;
        }
    }

    /**
     * Handles EventBus events on the main thread; only type 104 is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData d) {
        if (d.getType() == 104) {
            try {
                Thread.sleep(ConstantUtil.WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Raises the shown count locally instead of fetching the detail again, then reloads
            // comment page 1 and scrolls the nested scroll view back to the top.
            msgNum += 1;
            msg_num.setText("" + msgNum);

            pageIndex = 1;
            getComments();

            comment_nested_scollview.scrollTo(0, 0);
        }
    }

    /**
     * Sends the target state: when likeType is 1 it sends type "0" to remove the like, otherwise
     * "1". likeType itself changes only in onResponse after success.
     */
    private void zanControl() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("moodId", id)
                        .addParams("userId", userId)
                        .addParams("type", likeType == 1 ? "0" : "1")
                , "/general/homefeed/moodlikes/"
                , this);
        // The progress dialog is shown after each request and dismissed first thing in both
        // onResponse and onError.
        Utils.showDialog(this);
    }

    /**
     * Collect request carries only the mood id and the target state, chosen from collectType the
     * same way zanControl chooses from likeType.
     */
    private void collect() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("id", "" + id)
                        .addParams("type", collectType == 1 ? "0" : "1")
                , "/general/homefeed/moodCollects"
                , this);
        Utils.showDialog(this);
    }

    /**
     * Fetches the post detail, which onResponse uses to fill the header, counters and media area.
     */
    private void getData() {
        NetUtils.getDataByGet(NetUtils.
                        getHttpGetBuilder()
                        .addParams("id", id)
                , "/general/homefeed/moodInfo/"
                , this);
        Utils.showDialog(this);
    }

    /**
     * Requests comment page pageIndex with page size ConstantUtil.PAGE_SIZE; the caller sets
     * pageIndex first.
     */
    private void getComments() {
        NetUtils.getDataByGet(NetUtils.
                        getHttpGetBuilder()
                        .addParams("id", id)
                        .addParams("pageNum", String.valueOf(pageIndex))
                        .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                , "/general/homefeed/getMoodcomments/"
                , this);

        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int flag, String url) {
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/homefeed/getMoodcomments/":
                    // Ends both refresh indicators so a failed request does not leave them
                    // spinning until the 5000 ms fallback.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Undoes the increment done by onLoadMore: if loading page 3 fails, pageIndex
                    // returns to 2, so the next load-more retries page 3. Page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    break;
                case "/general/homefeed/moodlikes/":
                    ToastUtil.toastShortMessage("点赞失败！");
                    break;
                case "/general/homefeed/moodCollects":
                    ToastUtil.toastShortMessage("收藏失败！");
                    break;
            }

        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String result, int flag, String url) {
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/homefeed/moodInfo/":
                    dataBean = GsonUtils.fromJson(result, MoodInfoBean.class);

                    //头像
                    Glide.with(this).load(dataBean.getData().getIcon()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(header_img);
                    //昵称
                    userName.setText(dataBean.getData().getNickName());
                    //时间
                    time.setText(Utils.getTimeFormatText(dataBean.getData().getCreateTime()));
                    //内容
                    String content1 = dataBean.getData().getMoodContent();
                    // An empty mood text hides the text view instead of leaving a blank row.
                    content.setVisibility(CheckUtil.IsEmpty(content1) ? View.GONE : View.VISIBLE);
                    content.setText((CheckUtil.IsEmpty(content1) ? "" : content1));
                    //回复数
                    msg_num.setText("" + dataBean.getData().getComments());
                    // Seeds the counter that event 104 increments later.
                    msgNum = dataBean.getData().getComments();
                    //用户ID
                    userId = "" + dataBean.getData().getUserId();

                    // A collect state of 0 shows home_collect, and any other value shows
                    // my_collect.
                    collectType = dataBean.getData().getCollectType();
                    //收藏数
                    collect_num.setText("" + dataBean.getData().getCollects());
                    collect_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            dataBean.getData().getCollectType() == 0 ? getResources().getDrawable(R.mipmap.home_collect) : getResources().getDrawable(R.mipmap.my_collect), null, null);

                    likeType = dataBean.getData().getLikeType();
                    //点赞数
                    zan_num.setText("" + dataBean.getData().getLikes());
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            dataBean.getData().getLikeType() == 0 ? getResources().getDrawable(R.mipmap.zanbtn) : getResources().getDrawable(R.mipmap.zanbtn2), null, null);

                    //图片
                    HomeImgAdapter adapter = new HomeImgAdapter(this);
                    // moodType 1 shows images, moodType 2 shows a video, and any other type hides
                    // all three media views.
                    if (dataBean.getData().getMoodType() == 1) {
                        //图片
                        if (dataBean.getData().getImgs().size() > 1) {
                            jzvd.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            singleImg.setVisibility(View.GONE);

                            // Adds the spacing decoration only once, so binding the detail again
                            // does not stack the spacing.
                            if (recyclerView.getItemDecorationCount() == 0) {
                                recyclerView.addItemDecoration(new SpaceItemDecoration(5));
                            }
                            recyclerView.setAdapter(adapter);

                            // Copies the URLs into a List<Object> because HomeImgAdapter.setdata
                            // and the image viewer take that type.
                            List<Object> list = new ArrayList<>();
                            for (int i = 0; i < dataBean.getData().getImgs().size(); i++) {
                                list.add(dataBean.getData().getImgs().get(i));
                            }
                            adapter.setdata(list);
                        } else if (dataBean.getData().getImgs().size() == 1) {
                            recyclerView.setVisibility(View.GONE);
                            jzvd.setVisibility(View.GONE);
                            singleImg.setVisibility(View.VISIBLE);
                            //设置图片的显示尺寸
                            int[] wh = Utils.getImageWidthHeight(dataBean.getData().getImgs().get(0));
                            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) singleImg.getLayoutParams();
                            singleImg.setLayoutParams(Utils.params(wh, para, 1));

                            Glide.with(this).load(dataBean.getData().getImgs().get(0)).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(singleImg);
                            // Tapping the single image opens a full-screen viewer for that one
                            // URL, anchored on singleImg.
                            singleImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ButtonUtils.isFastClick()) {
                                        return;
                                    }
                                    new XPopup.Builder(HomeMoodActivity.this).asImageViewer(
                                                    singleImg,
                                                    dataBean.getData().getImgs().get(0),
                                                    new ImageLoaderNoCach())
                                            .show();
                                }
                            });
                        }
                    } else if (dataBean.getData().getMoodType() == 2) {
                        //视频
                        for (int i = 0; i < dataBean.getData().getImgs().size(); i++) {
                            if (dataBean.getData().getImgs().get(i).endsWith(".mp4")) {

                                jzvd.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                singleImg.setVisibility(View.GONE);

                                //设置图片的显示尺寸
                                int[] wh = Utils.getImageWidthHeight(dataBean.getData().getImgs().get(i));

                                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) jzvd.getLayoutParams();
                                jzvd.setLayoutParams(Utils.params(wh, para, 2));

                                jzvd.setUp(dataBean.getData().getImgs().get(i), "");
                                // The poster is loaded from the video URL with
                                // Constants.FIRST_VIDEO_IMG appended to it.
                                Glide.with(this).load(dataBean.getData().getImgs().get(i) + Constants.FIRST_VIDEO_IMG)
                                        .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(jzvd.posterImageView);
                                break;
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        jzvd.setVisibility(View.GONE);
                        singleImg.setVisibility(View.GONE);
                    }

                    break;
                case "/general/homefeed/getMoodcomments/":
                    // Both indicators are ended before parsing, so they stop even when the
                    // response has no data.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    OneCommentBean bean = GsonUtils.fromJson(result, OneCommentBean.class);
                    // A response without data returns early and leaves pageList, totalPage and the
                    // adapter as they were.
                    if (bean.getData() == null) {
                        return;
                    }
                    // Page 1 replaces the list and later pages append to it; for example, a resume
                    // reload clears the old comments first.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    totalPage = bean.getData().getTotalPage();
                    pageList.addAll(bean.getData().getList());
                    comment1Adapter.setdata(pageList);
                    comment1Adapter.notifyDataSetChanged();

                    break;
                case "/general/homefeed/moodlikes/":
                    // Flips the state only after the server accepted the request; Utils.cancelZan
                    // and Utils.addZan compute the new count from the text currently shown.
                    likeType = likeType == 0 ? 1 : 0;
                    zan_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            likeType == 0 ? getResources().getDrawable(R.mipmap.home_zan2) :
                                    getResources().getDrawable(R.mipmap.home_zan), null, null);
                    zan_num.setText(likeType == 0 ? Utils.cancelZan(zan_num) : Utils.addZan(zan_num));
                    // Writing the state back to dataBean keeps it in step with likeType, and the
                    // toast below reads it from there.
                    dataBean.getData().setLikeType(likeType);

                    if (dataBean.getData().getLikeType() == 0) {
                        ToastUtil.toastShortMessage("已取消点赞");
                    } else {
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                case "/general/homefeed/moodCollects":
                    // Same toggle as for likes, applied to the collect state, icon and count.
                    collectType = collectType == 0 ? 1 : 0;
                    collect_num.setCompoundDrawablesWithIntrinsicBounds(null,
                            collectType == 0 ? getResources().getDrawable(R.mipmap.home_collect) :
                                    getResources().getDrawable(R.mipmap.my_collect), null, null);
                    collect_num.setText(collectType == 0 ? Utils.cancelZan(collect_num) : Utils.addZan(collect_num));
                    dataBean.getData().setCollectType(collectType);

                    if (dataBean.getData().getCollectType() == 0) {
                        ToastUtil.toastShortMessage("已取消收藏");
                    } else {
                        ToastUtil.toastShortMessage("已收藏");
                    }

                    break;
            }
        } catch (Exception e) {
            ToastUtil.toastShortMessage("数据异常，请重试！");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    //点击返回的时候，先销毁全屏
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the player is full screen only leaves full screen and clears the flag;
        // otherwise it finishes the activity. Both paths consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ConstantUtil.IS_FULL_PLAYING) {
                JzvdStd.backPress();
                ConstantUtil.IS_FULL_PLAYING = false;
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Inner class, not static, so item clicks can pass HomeMoodActivity.this as the image viewer's
     * source-view listener.
     */
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {

        private Context context;
        private List<Object> list;

        public HomeImgAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the list reference and refreshes. getItemCount dereferences list, so this must
         * be called before the RecyclerView first lays out.
         */
        public void setdata(List<Object> l) {
            this.list = l;
            notifyDataSetChanged();
        }

        @Override
        public HomeImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            HomeImgAdapter.ViewHolder holder = new HomeImgAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(HomeImgAdapter.ViewHolder holder, final int position) {

            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // Square cells sized at ConstantUtil.width / 3.5; for example, a width of 1080 gives
            // (int) 308.57 = 308 px per side.
            para.width = (int) (ConstantUtil.width / 3.5);
            para.height = para.width;
            holder.img.setLayoutParams(para);

            Glide.with(context).load(list.get(position)).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }

                    // Opens the viewer at the tapped position over the whole URL list, so the user
                    // can swipe between the mood's images.
                    new XPopup.Builder(context).asImageViewer(
                                    holder.img, position,
                                    list, HomeMoodActivity.this,
                                    new ImageLoaderNoCach()
                            ).show()
                    ;
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private YLCircleImageView img;

            public ViewHolder(View v) {
                super(v);
                img = v.findViewById(R.id.img);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Callback from the image viewer when the shown image changes; the body is empty.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }

    /**
     * Callback from the share dialog; the body is empty.
     */
    @Override
    public void shareResult(int type) {

    }
}
