/*
 * Shows another chat user's public profile: avatar and nickname from the intent extras, a paged
 * list of that user's posts, an add-friend button whose visibility depends on a Tencent IM
 * friendship check, and a report entry in the title bar. The posts come from
 * /general/personal/public/friendsBaseList, requested with user_id, which initView derives from
 * card_userId. pageIndex and totalPage carry paging state between onResume, pull-to-refresh,
 * load-more and the network callbacks. Videos in the list play through Jzvd and are released when
 * their row leaves the screen or the activity pauses; back in full-screen playback only exits full
 * screen.
 */
package com.ralmevo.zj_c.chat.report_chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.friend_add.FriendAddApplyActivity;
import com.ralmevo.zj_c.my.moodlist.MyMoodAdapter;
import com.ralmevo.zj_c.my.moodlist.MyMoodListBean;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChatUserHomeActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private ConsecutiveScrollerLayout scrollView;
    private LinearLayout layout_chat_user_home;
    private SmartRefreshLayout chat_user_home_smart;
    private CircleImageView chat_user_home_head;
    private TextView chat_user_home_nickName;
    private ImageView chat_user_home_addFriend;
    /**
     * Caller-supplied profile data; card_type 1 means card_userId carries a prefix that must be
     * stripped to get user_id.
     */
    private String card_headImg;
    private String card_nickName;
    private String card_userId;
    private int card_type;

    /**
     * ID used for the posts request; it equals card_userId minus its prefix when card_type is 1.
     */
    private String user_id;
    /**
     * Posts gathered across pages; the list is cleared when page 1 arrives and handed to the
     * adapter after every successful response.
     */
    private List<MyMoodListBean.DataBean.ListBean> pageList =new ArrayList<>();
    private MyMoodAdapter myMoodAdapter;
    /**
     * Page last requested, starting at 1; after a failed load-more, onError steps it back so the
     * same page is asked for again next time.
     */
    private int pageIndex =1;
    /**
     * Page count from the last successful response; until one arrives it is 0, so load-more only
     * shows the no-more-data toast.
     */
    private int totalPage;
    private RecyclerView chat_user_home_recycler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_user_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_home);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        layout_chat_user_home =findViewById(R.id.layout_chat_user_home);
        chat_user_home_smart =findViewById(R.id.chat_user_home_smart);
        chat_user_home_head =findViewById(R.id.chat_user_home_head);
        chat_user_home_nickName =findViewById(R.id.chat_user_home_nickName);
        chat_user_home_addFriend =findViewById(R.id.chat_user_home_addFriend);
        chat_user_home_recycler =findViewById(R.id.chat_user_home_recycler);

        card_headImg =getIntent().getExtras().getString("card_headImg");
        card_nickName =getIntent().getExtras().getString("card_nickName");
        card_userId =getIntent().getExtras().getString("card_userId");
        card_type =getIntent().getExtras().getInt("card_type");

        chat_user_home_addFriend.setOnClickListener(this);

        Glide.with(this).load(card_headImg).into(chat_user_home_head);

        chat_user_home_nickName.setText(card_nickName);



        scrollView =findViewById(R.id.scrollView);

        // Once the header block has scrolled out of view, the title changes from the generic
        // profile label to the user's nickname, and it changes back when the user scrolls up
        // again.
        scrollView.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollY) {
                if(scrollY >layout_chat_user_home.getHeight()){
                    setMiddleTitleText(card_nickName);
                }else {
                    setMiddleTitleText("个人主页");
                }
            }
        });

        // For card_type 1 either the 7-character "general" prefix or, failing that, the first 10
        // characters are dropped, e.g. "general123" gives user_id "123"; other types use the ID
        // unchanged.
        if(1 ==card_type){
            if(card_userId.startsWith("general")){
                user_id =card_userId.substring(7,card_userId.length());

            }else{
                user_id =card_userId.substring(10,card_userId.length());
            }
        }else{
            user_id =card_userId;
        }
        chat_user_home_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The delayed finish of 5000 ms closes the spinner even if no response comes;
                // onResponse and onError finish it sooner.
                chat_user_home_smart.finishRefresh(5000);
                // 刷新数据
                pageIndex =1;
                getFriendsBaseList();
            }
        });

        chat_user_home_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                chat_user_home_smart.finishLoadMore(5000);
                // Example: with totalPage 3 and pageIndex 3, the check 4 <= 3 fails, so no request
                // is sent and the no-more-data toast is shown instead.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    getFriendsBaseList();
                } else {
                    chat_user_home_smart.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }
        });

        myMoodAdapter = new MyMoodAdapter(this,2);
        chat_user_home_recycler.setLayoutManager(new LinearLayoutManager(this));
        chat_user_home_recycler.setAdapter(myMoodAdapter);

        chat_user_home_recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }


            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the detached row holds the video that is currently playing, all playback is
                // released, except in full-screen mode, so a full-screen video keeps playing while
                // the list scrolls.
                Jzvd jzvd = view.findViewById(R.id.jzvd);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null
                        && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        // This runs once per creation, so unlike the posts list the add-friend button state is not
        // refreshed on resume.
        checkFriend();

    }

    /**
     * Every return to this screen reloads the list from page 1, and the very first load happens
     * here as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex =1;
        getFriendsBaseList();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("个人主页");
        // The right-hand text starts the report flow; its tap arrives in onClick with the
        // title_right_textview id.
        setRightText("举报");
        setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (ButtonUtils.isFastClick()){
                return;
            }
            switch (v.getId()){
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.title_right_textview:
                    // fromType "2" makes ChatReport1Activity request the reason tree with type 1.
                    ActivityUtils.startActivity(new Intent(this, ChatReport1Activity.class).putExtra("fromType", "2"));
                    break;
                case R.id.chat_user_home_addFriend:
                    addFriend();
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests page pageIndex of user_id's posts with ConstantUtil.PAGE_SIZE items per page; both
     * callbacks close the dialog shown here and pick their handling by comparing against this URL
     * string.
     */
    public void getFriendsBaseList() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("userId", user_id)
                .addParams("pageNum", "" + pageIndex)
                .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                , "/general/personal/public/friendsBaseList", this);
        Utils.showDialog(context);
    }

    /**
     * Uses card_userId as given, prefix included, unlike the posts request; errors and progress
     * are ignored, which leaves the button's visibility unchanged.
     */
    private void checkFriend() {
        // 2: check the relation in both directions
        V2TIMManager.getFriendshipManager().checkFriend(card_userId, 2, new V2TIMSendCallback<V2TIMFriendCheckResult>() {

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMFriendCheckResult v2TIMFriendCheckResult) {
                // The result ID is compared with "general" in front of ConstantUtil.USER_ID, the
                // same prefix initView strips from card_userId; a match hides the button without
                // looking at the relation.
                if (v2TIMFriendCheckResult.getUserID().equals("general" + ConstantUtil.USER_ID)) {
                    chat_user_home_addFriend.setVisibility(View.GONE);
                } else {
                    // 0: no friend relation
                    if (v2TIMFriendCheckResult.getResultType() == 0) {
                        chat_user_home_addFriend.setVisibility(View.VISIBLE);
                    } else {
                        // Any relation type other than 0 hides the button.
                        chat_user_home_addFriend.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void addFriend() {
        // The apply screen receives card_userId with any prefix still on it.
        ActivityUtils.startActivity(new Intent(context, FriendAddApplyActivity.class).putExtra("id", card_userId));
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(context);
            // Only the posts URL has recovery steps; the dialog is closed for any URL.
            switch (url) {
                case "/general/personal/public/friendsBaseList":
                    chat_user_home_smart.finishRefresh();
                    chat_user_home_smart.finishLoadMore();
                    // Example: a failed load-more that moved pageIndex from 2 to 3 sets it back to
                    // 2, so the next load-more asks for page 3 again; page 1 is never stepped
                    // below.
                    if (pageIndex >1) {
                        pageIndex--;
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception ex){
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(context);
            chat_user_home_smart.finishRefresh();
            chat_user_home_smart.finishLoadMore();
            switch (url) {
                case "/general/personal/public/friendsBaseList":
                    MyMoodListBean myMoodListBean = GsonUtils.fromJson(response, MyMoodListBean.class);
                    // A response without data leaves the list and totalPage as they were.
                    if(myMoodListBean.getData() ==null) return;
                    // Page 1 comes from onResume or pull-to-refresh and replaces the list; later
                    // pages are appended.
                    if(pageIndex ==1){
                        pageList.clear();
                    }
                    // totalPage is read from every page, so later load-more checks use the newest
                    // count.
                    totalPage =myMoodListBean.getData().getTotalPage();
                    pageList.addAll(myMoodListBean.getData().getList());
                    myMoodAdapter.setdata(pageList);
                    myMoodAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video whenever the screen leaves the foreground, including when the
        // report or add-friend screen opens.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onKeyDown( int keyCode,  KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ConstantUtil.IS_FULL_PLAYING marks full-screen playback; back then leaves full
            // screen and clears the flag instead of closing the screen, and keys other than back
            // get the default handling.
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
