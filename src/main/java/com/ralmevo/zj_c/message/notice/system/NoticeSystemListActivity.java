/*
 * Shows the system notices as a paged list fetched from "/general/im/getSystemNew/" with pageNum
 * and pageSize. Pull-down reloads from page 1. Pull-up asks for the next page only while it stays
 * within the totalPage of the last reply. Replies arrive in onResponse or onError: page 1 replaces
 * pageList, later pages are appended, and the list goes to NoticeSystemListAdapter by reference.
 * pageIndex is raised or reset by the listener before a request, loadedPage is set only after rows
 * are added, and any failure of this request returns pageIndex to loadedPage.
 */
package com.ralmevo.zj_c.message.notice.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 系统通知
 */
public class NoticeSystemListActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private NoticeSystemListAdapter adapter;
    /**
     * The adapter keeps this same object after setdata, so changes here reach the adapter's rows
     * once it is notified.
     */
    private List<NoticeSysBean.DataBean.ListBean> pageList = new ArrayList<>(); //总数据
    /**
     * Taken from the latest successful reply. It is 0 until then, so an early pull-up is refused
     * since 2 <= 0 is false.
     */
    private int totalPage; //总页数
    /**
     * 1-based page sent as pageNum. onLoadMore raises it, onRefresh resets it to 1, and a failed
     * request sets it back to the last page loaded.
     */
    private int pageIndex = 1;
    /**
     * Last page whose data was added to pageList.
     */
    private int loadedPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_system_list);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("系统通知");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // Both gestures run a request through getData after setting pageIndex.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: totalPage 4 and pageIndex 3 gives 4 <= 4, so page 4 is requested; at
                // pageIndex 4 the test fails and only the toast appears.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    // Fallback that closes the load-more indicator after 3000 ms if no callback
                    // has done so already.
                    handler.sendEmptyMessageDelayed(1006, 3000);
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Fallback that closes the pull-down indicator after 3000 ms.
                handler.sendEmptyMessageDelayed(1005, 3000);
                // pageList is not cleared here, so the rows stay visible until page 1 comes back.
                pageIndex = 1;
                getData();
            }
        });
        adapter = new NoticeSystemListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The initial load asks for page 1.
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_system_list;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when ButtonUtils.isFastClick reports a repeat.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.rl_left_imageview) {
            finish();
        }
    }

    /**
     * Only 1005 and 1006, posted with a delay by the listener, do anything here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1005://下拉刷新结束
                    refreshLayout.finishRefresh();
                    break;

                case 1006://上拉加载结束
                    refreshLayout.finishLoadMore();
                    break;
            }
        }
    };

    /**
     * Sends the GET with the current pageIndex and shows the loading dialog, which both callbacks
     * dismiss. The path, including its trailing slash, is the key the callbacks switch on.
     */
    private void getData() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("pageNum", "" + pageIndex)
                .addParams("pageSize", ConstantUtil.PAGE_SIZE), "/general/im/getSystemNew/", this);
        Utils.showDialog(NoticeSystemListActivity.this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(NoticeSystemListActivity.this);
            // Must match the getData path exactly, trailing slash included. Otherwise the
            // indicators stay open until the delayed handler message closes them.
            switch (url) {
                case "/general/im/getSystemNew/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Go back to the last page loaded so the next pull asks for the page after
                    // the rows already shown.
                    pageIndex = loadedPage;
                    break;
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(NoticeSystemListActivity.this);
            switch (url) {
                case "/general/im/getSystemNew/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A rejected reply keeps the rows already shown and rolls the page back.
                    if (!NetUtils.checkNetResult(response)) {
                        pageIndex = loadedPage;
                        return;
                    }
                    NoticeSysBean bean = GsonUtils.fromJson(response, NoticeSysBean.class);
                    // A reply with no data object is handled like a rejected one.
                    if (bean.getData() == null) {
                        pageIndex = loadedPage;
                        return;
                    }

                    // Page 1 replaces the rows; later pages are appended after them.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    totalPage = bean.getData().getTotalPage();
                    pageList.addAll(bean.getData().getList());
                    adapter.setdata(pageList);
                    // Set only after the rows have been appended, so a rollback always returns to
                    // a page already on screen.
                    loadedPage = pageIndex;
                    break;

            }
        } catch (Exception e) {
            // Any exception during parsing or binding rolls the page back too.
            pageIndex = loadedPage;
        }
    }
}
