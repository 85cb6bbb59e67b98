/*
 * Lists the user's own moods page by page in MyMoodAdapter. The fragment has no refresh layout of
 * its own: a caller passes a SmartRefreshLayout to onRefresh or onLoadMore. Page 1 is fetched
 * again on every onResume and whenever the fragment becomes visible, provided ConstantUtil.token
 * is non-empty. Each reply or error posts an EventBus Message with what 204. When a scroll
 * callback reports no vertical change, the visible range goes to AutoPlayUtils to drive video
 * playback, and videos are released on refresh, pause and destroy.
 */
package com.ralmevo.zj_c.my.moodlist;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.AutoPlayUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MoodMyFragment extends Fragment implements NetUtils.Callback {
    private static final String MY_MOOD_URL = "/general/personal/getMoodList/";

    private View view;
    private ConsecutiveScrollerLayout mood_my_scroller;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * These are public and updated only from the scroll listener below.
     */
    public int firstVisibleItem, lastVisibleItem, visibleCount;


    private int pageIndex = 1;
    private int totalPage;
    private List<MyMoodListBean.DataBean.ListBean> pageList = new ArrayList<>();
    private MyMoodAdapter myMoodAdapter;

    public MoodMyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mood_my, container, false);
        initView();
        return view;
    }

    private void initView() {
        mood_my_scroller = view.findViewById(R.id.mood_my_scroller);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        myMoodAdapter = new MyMoodAdapter(getActivity(), 2);
        recyclerView.setAdapter(myMoodAdapter);

        mood_my_scroller.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int dx, int scrollY, int dy) {
                // Only callbacks that report no vertical change recompute the visible range and
                // trigger autoplay.
                if (dy == 0) {
                    try {
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // For example, first 3 and last 5 give visibleCount 2.
                        visibleCount = lastVisibleItem - firstVisibleItem;
                        AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.jzvd, firstVisibleItem, lastVisibleItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //加载更多
    public void onLoadMore(SmartRefreshLayout refreshLayout) {
        // Caps the footer at 5 seconds. The else branch closes it at once.
        refreshLayout.finishLoadMore(5000);
        if (pageIndex + 1 <= totalPage) {
            // Unlike onError in the activity, nothing here steps this back if the request fails.
            pageIndex++;
            getMyMood();
        } else {
            refreshLayout.finishLoadMore();
            ToastUtils.showShort(getResources().getString(R.string.no_more_date));
        }
    }

    public void onRefresh(SmartRefreshLayout refreshLayout) {
        // Stops any playing video before the rows are replaced.
        Jzvd.releaseAllVideos();
        refreshLayout.finishRefresh(5000);
        pageIndex = 1;
        getMyMood();
    }

    /**
     * 我的动态
     */
    public void getMyMood() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("pageNum", pageIndex + "").addParams("pageSize", ConstantUtil.PAGE_SIZE),
                MY_MOOD_URL, this);
        Utils.showDialog(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With an empty token no request is made and the list keeps its rows.
        if (isVisibleToUser && !CheckUtil.IsEmpty(ConstantUtil.token)) {
            pageIndex = 1;
            getMyMood();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
            pageIndex = 1;
            getMyMood();
        }
    }

    @Override
    public void onError(Call call, Exception e, int type, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            // Posted on the error path as well, so subscribers hear back after every request.
            Message message = new Message();
            message.what = 204;
            EventBus.getDefault().post(message);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String data, int type, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            // Posted before parsing, so subscribers get it even if parsing later throws.
            Message message = new Message();
            message.what = 204;
            EventBus.getDefault().post(message);
            switch (tag) {
                case MY_MOOD_URL:
                    MyMoodListBean myMoodListBean = GsonUtils.fromJson(data, MyMoodListBean.class);
                    // A null data object leaves the list unchanged, and pageIndex stays at the
                    // value it was advanced to.
                    if (myMoodListBean.getData() == null) return;
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    totalPage = myMoodListBean.getData().getTotalPage();
                    pageList.addAll(myMoodListBean.getData().getList());
                    myMoodAdapter.setdata(pageList);
                    myMoodAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases videos when the fragment leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
