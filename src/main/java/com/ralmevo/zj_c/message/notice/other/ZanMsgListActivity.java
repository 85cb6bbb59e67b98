/*
 * Shows one of three message lists in pages, with pull-to-refresh and load-more; the list is
 * chosen by the type extra of the launching intent, 3001, 3002 or 3003. The type picks both the
 * screen title and the endpoint that getData calls. It is also passed to the adapter so each row
 * is worded to match. onResponse appends a page to pageList and records it as loaded, while any
 * failure returns pageIndex to the last loaded page. The adapter holds pageList itself, so both
 * read the same list.
 */
package com.ralmevo.zj_c.message.notice.other;

import android.os.Bundle;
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
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 分享、点赞、评论消息列表
 */
public class ZanMsgListActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private int pageIndex = 1;
    /**
     * Last page whose data was added to pageList.
     */
    private int loadedPage = 1;
    private int totalPage;
    private List<ZanMsgDataBean.DataBean.ListBean> pageList = new ArrayList<>();

    /**
     * Defaults to 0 when the intent has no type extra; for 0 or any other value no title is set
     * and getData sends no request.
     */
    private int type;
    private ZanMsgListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan_msg_list);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zan_msg_list;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setBackgound(R.color.white);

        // Read here, inside initActionBar, so it is set before initView builds the adapter.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 3002:
                setMiddleTitleText("点赞");
                break;
            case 3003:
                setMiddleTitleText("评论");
                break;
            case 3001:
                setMiddleTitleText("分享");
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // initActionBar reads type, so it must run before the adapter is built with type below;
        // otherwise the adapter would be given 0.
        initActionBar();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ZanMsgListActivity.this));
        adapter = new ZanMsgListAdapter(this, type);
        recyclerView.setAdapter(adapter);


        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: totalPage 2 and pageIndex 1 asks for page 2; at pageIndex 2 the check 3
                // <= 2 fails, so the spinner stops and the no-more toast shows.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes onResponse clear pageList before adding, so a refresh replaces the
                // rows.
                pageIndex = 1;
                getData();
            }
        });

        getData();
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                ZanMsgListActivity.this.finish();
                break;
        }
    }


    private void getData() {
        // Parameters are the same for all three types; only the path below changes.
        GetBuilder builder = NetUtils.getHttpGetBuilder()
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE);

        // Each type has its own endpoint; the callbacks do not check setUrl because this screen
        // only sends to one of them.
        switch (type) {
            case 3002:
                NetUtils.getDataByGet(builder, "/general/im/getLikesNews/", this);
                break;
            case 3003:
                NetUtils.getDataByGet(builder, "/general/im/getCommentNews/", this);
                break;
            case 3001:
                NetUtils.getDataByGet(builder, "/general/im/getSharesNews/", this);
                break;
        }
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String setUrl) {
        try {
            Utils.dismissDialog(this);

            // Both animations are ended because the failed request may have come from either a
            // refresh or a load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            // Goes back to the last page loaded, so the next pull asks for the page after
            // the rows already shown.
            pageIndex = loadedPage;

        } catch (Exception exception) {

        }
    }

    @Override
    public void onResponse(String response, int id, String setUrl) {
        try {
            Utils.dismissDialog(this);

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            // A false result from checkNetResult adds nothing and moves pageIndex back, just as a
            // network error does.
            if (!NetUtils.checkNetResult(response)) {
                pageIndex = loadedPage;
                return;
            }
            ZanMsgDataBean bean = GsonUtils.fromJson(response, ZanMsgDataBean.class);
            if (bean.getData() == null) {
                pageIndex = loadedPage;
                return;
            }

            // Only a first-page result clears the list; later pages are appended after the rows
            // already shown.
            if (pageIndex == 1) {
                pageList.clear();
            }

            // Updated from every good page, so the next load-more check uses the latest count.
            totalPage = bean.getData().getTotalPage();
            pageList.addAll(bean.getData().getList());
            adapter.setdata(pageList);
            // Set only after the rows are added, so a parse failure or a null list above leaves it
            // on the previous page.
            loadedPage = pageIndex;

        } catch (Exception e) {
            // Any exception, such as one from parsing the response, returns pageIndex to the last
            // loaded page.
            pageIndex = loadedPage;
        }

    }
}
