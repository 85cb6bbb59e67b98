/*
 * Shows the order message list in pages fetched from /general/im/getOrderNews, with
 * pull-to-refresh and load-more. initView sets up the views and the listener, then asks for the
 * first page. getData sends a GET with the current pageIndex. onResponse or onError then ends the
 * animations and either appends the page to pageList or resets pageIndex. pageIndex is the page
 * being asked for and totalPage is the count from the last good response; every failed path copies
 * loadedPage back into pageIndex. The adapter is handed pageList itself, so both read one list
 * object.
 */
package com.ralmevo.zj_c.message.notice.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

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
 * 订单消息列表
 */
public class NoticeOrderListActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private RecyclerView recyclerView;
    private NoticeOrderListAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Page number sent as pageNum; set to 1 on refresh and raised by one on load-more before the
     * request goes out.
     */
    private int pageIndex = 1;
    /**
     * Last page whose data was added to pageList.
     */
    private int loadedPage = 1;
    /**
     * Zero until the first good response, so a load-more before then fails the check 2 <= 0 and
     * only shows the no-more toast.
     */
    private int totalPage;
    /**
     * Holds every row loaded so far; cleared only when page 1 comes back, otherwise pages are
     * appended in the order they arrive.
     */
    private List<NoticeOrderBean.DataBean.ListBean> pageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_order_list);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_order_list;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("订单消息");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 3 and pageIndex 2 this asks for page 3; at pageIndex 3
                // the check 4 <= 3 fails and the spinner is stopped at once.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    // stop the load-more animation after 3s even if the request hangs
                    handler.sendEmptyMessageDelayed(1006, 3000);
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // stop the refresh animation after 3s even if the request hangs
                handler.sendEmptyMessageDelayed(1005, 3000);
                // Going back to page 1 makes onResponse clear the list before adding, so a refresh
                // replaces the rows instead of adding duplicates.
                pageIndex = 1;
                getData();
            }
        });

        adapter = new NoticeOrderListAdapter(this);
        recyclerView.setAdapter(adapter);

        getData();
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                NoticeOrderListActivity.this.finish();
                break;
        }
    }

    /**
     * Handles the delayed 1005 and 1006 messages that end the refresh or load-more animation after
     * the 3 second timeout; onResponse and onError end them too, so whichever comes first stops
     * the animation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1005:
                    refreshLayout.finishRefresh();
                    break;
                case 1006:
                    refreshLayout.finishLoadMore();
                    break;
                default:
                    break;
            }
        }
    };

    private void getData() {
        // pageSize comes from ConstantUtil.PAGE_SIZE, and setUrl in the callbacks is this same
        // path, which is how onResponse and onError pick out this request.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                , "/general/im/getOrderNews", this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String setUrl) {
        try {
            Utils.dismissDialog(this);
            // Both animations are ended because the failed request may have come from either a
            // refresh or a load-more.
            switch (setUrl) {
                case "/general/im/getOrderNews":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // Goes back to the last page loaded, so the next pull asks for the page after
                    // the rows already shown.
                    pageIndex = loadedPage;
                    break;
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public void onResponse(String response, int id, String setUrl) {
        try {
            Utils.dismissDialog(this);
            switch (setUrl) {
                case "/general/im/getOrderNews":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    if (!NetUtils.checkNetResult(response)) {
                        // A false result from checkNetResult is treated like a failed request:
                        // nothing is added and the page number returns to loadedPage.
                        pageIndex = loadedPage;
                        return;
                    }

                    NoticeOrderBean bean = GsonUtils.fromJson(response, NoticeOrderBean.class);
                    if (bean.getData() == null) {
                        pageIndex = loadedPage;
                        return;
                    }

                    // Only a first-page result clears the list; e.g. a refresh that returns page 1
                    // drops the rows of pages 2 and 3 shown before.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }

                    // Updated from each page, so later load-more checks use the latest count the
                    // server sent.
                    totalPage = bean.getData().getTotalPage();
                    pageList.addAll(bean.getData().getList());
                    adapter.setdata(pageList);
                    // Recorded only after the rows are added, so a failure in parsing or adding
                    // leaves loadedPage on the previous page.
                    loadedPage = pageIndex;
                    break;
            }
        } catch (Exception e) {
            // An exception here, for example from parsing or from addAll on a null list, also
            // falls back to the last loaded page.
            pageIndex = loadedPage;
        }
    }
}
