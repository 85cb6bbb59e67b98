/*
 * Shows the signed-in user's followed shops as a paged list that supports pull-to-refresh and
 * load-more. getData sends the current pageIndex, and onResponse or onError closes the refresh
 * header and footer. A new page is appended to pageList, or replaces it when it is page 1. The
 * page is stepped back whenever a request fails. pageList is handed by reference to
 * MyInterestAdapter, so rows the adapter removes after unfollowing also leave this list.
 */
package com.ralmevo.zj_c.my.interest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyInterestActivity extends AppCompatActivity implements View.OnClickListener, NetUtils.Callback {

    private static final String MY_FOLLOW_URL = "/general/personal/getFollowList/";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The page number is 1-based: a refresh resets it to 1, and load more advances it before the
     * request is sent.
     */
    private int pageIndex = 1;
    /**
     * Taken from each response and 0 until the first response arrives, so a load more before then
     * fails the check 2 <= 0 and only shows the no-more toast.
     */
    private int totalPage;
    private MyInterestAdapter adapter;
    /**
     * The same instance is given to the adapter through setdata, so the two share one list.
     */
    private List<MyInterestBean.DataBean.ListBean> pageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interest);
        initView();
    }

    private void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        ActivityManager.getActivityManager().addActivity(this);
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        TextView title_middle_textview = findViewById(R.id.title_middle_textview);
        title_middle_textview.setText("我的关注");

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyInterestAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The delay only bounds how long the header stays open, because onResponse and
                // onError call finishRefresh sooner.
                refreshLayout.finishRefresh(1000);
                pageIndex = 1;
                getData();
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With totalPage 3, pageIndex 2 loads page 3, but pageIndex 3 gives 4 <= 3, which
                // is false, so no request is made.
                if (pageIndex + 1 <= totalPage) {
                    refreshLayout.finishLoadMore(1000);
                    pageIndex++;
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }
        });
        getData();
    }

    private void getData() {
        // pageNum is sent as text, and the callbacks act only on calls whose tag equals
        // MY_FOLLOW_URL.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("pageNum", pageIndex + "").addParams("pageSize", ConstantUtil.PAGE_SIZE),
                MY_FOLLOW_URL, this);
        Utils.showDialog(this);
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the fast-click window are ignored, so finish is not called twice.
        if (ButtonUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }

    @Override
    public void onError(Call call, Exception e, int type, String tag) {
        try {
            Utils.dismissDialog(this);
            switch (tag) {
                case MY_FOLLOW_URL:
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Undoes the advance made by load more: if loading page 3 fails, pageIndex
                    // returns to 2 and the next load more asks for page 3 again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    break;
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String data, int type, String tag) {
        try {
            Utils.dismissDialog(this);
            switch (tag) {
                case MY_FOLLOW_URL:
                    MyInterestBean activityBean = new Gson().fromJson(data, MyInterestBean.class);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // With no data, totalPage and the list keep their previous values.
                    // The page advanced by load more is stepped back, as in onError.
                    if (activityBean.getData() == null) {
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        return;
                    }
                    totalPage = activityBean.getData().getTotalPage();
                    // Page 1 replaces the list, so a refresh does not duplicate rows. Later pages
                    // append.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    // A null list makes addAll throw, and the catch below steps the page back.
                    pageList.addAll(activityBean.getData().getList());
                    // Passes the shared list reference, not a copy.
                    adapter.setdata(pageList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            // Reached when parsing or reading the response throws, and steps the page back like
            // onError.
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }
}
