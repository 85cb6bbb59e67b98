/*
 * Loads the paged list of refund consultation records for the order detail whose id arrives as the
 * "detailId" intent extra, and shows them in a RecyclerView inside a pull-to-refresh layout.
 * getConsultList sends a GET for the current pageIndex, and the reply returns to this activity's
 * onResponse or onError through NetUtils.Callback. Pulling down resets pageIndex to 1, pulling up
 * advances it while totalPage allows, and a failed request steps it back. The title bar's right
 * text opens the refund rules page.
 */
package com.ralmevo.zj_c.my.refund.consult;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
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
import com.ralmevo.zj_c.my.AgreementActivity;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

// 协商退款记录
public class ConsultListActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {

    private RecyclerView recyclerView;
    private ConsultListAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Kept for the whole screen and handed to the adapter on every response; page 1 replaces its
     * rows and later pages are appended.
     */
    private List<ConsultData.Data.OrderRefundConsult> list = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so a load-more
     * before then shows the no-more-data toast.
     */
    private int totalPage;
    private long detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult_list;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("协商记录");
        setRightText("退款规则");
        setRightTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        detailId = getIntent().getExtras().getLong("detailId");

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsultListAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Sets a 5000 ms upper bound on the refresh animation; onResponse and onError end
                // it sooner.
                refreshLayout.finishRefresh(5000);
                pageIndex = 1;
                getConsultList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(5000);
                // Another page is fetched only while one remains; with totalPage 3 and pageIndex 3
                // the check 4 <= 3 fails and the toast shows instead.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    getConsultList();
                } else {
                    // No request is sent on this branch, so the animation is ended at once rather
                    // than after the 5000 ms bound.
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }
        });
        getConsultList();
    }

    private void getConsultList() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("pageNum", "" + pageIndex)
                        .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                        .addParams("detailId", "" + detailId)
                ,
                "/general/order/refund/getConsultList",
                this);
        // The loading dialog shown here is closed in both onResponse and onError.
        Utils.showDialog(this);
    }

    @Override
    public void onClick(View v) {
        // Taps closer together than ButtonUtils allows are ignored, so a double tap cannot open
        // the rules page twice.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        int are = v.getId();
        if (are == R.id.rl_left_imageview) {
            finish();
        } else if (are == R.id.title_right_textview) {
            ActivityUtils.startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "3"));
        }
    }

    @Override
    public void onError(Call call, Exception e, int requestCode, String url) {
        // A failed load-more goes back to the last page that loaded, so it is asked for again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // The indicators are closed on failure too, so they do not keep spinning until the 5000 ms
        // bound.
        try {
            Utils.dismissDialog(this);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception e1) {

        }
    }

    @Override
    public void onResponse(String response, int requestCode, String url) {
        try {
            Utils.dismissDialog(this);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Only the consult-list path is handled; a reply for any other url just closes the
            // indicators.
            switch (url) {
                case "/general/order/refund/getConsultList":
                    ConsultData data = GsonUtils.fromJson(response, ConsultData.class);
                    // A reply without a data section leaves the current rows and totalPage as they
                    // were.
                    if (data.getData() == null) {
                        return;
                    }
                    // Page 1 means a first load or a pull-to-refresh, so old rows are dropped
                    // before the new page is added.
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    totalPage = data.getTotalPage();
                    list.addAll(data.getData().getList());
                    adapter.setdata(list);
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            Log.e("ConsultListActivity", "getConsultList response handling failed", e);
            ToastUtils.showShort("数据加载失败");
        }
    }
}
