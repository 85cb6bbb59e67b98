/*
 * Shows the user's evaluations in a refreshable list and fetches them one page at a time from
 * MY_EVALUATE_URL, with this fragment as the NetUtils callback. pageIndex and totalPage are shared
 * between the refresh listener and the callbacks. Refresh and resume go back to page 1, load-more
 * moves on only while the next page exists, and a failure steps back. A response replaces or
 * extends pageList before handing it to the adapter, and each request shows a loading dialog that
 * either callback dismisses.
 */
package com.ralmevo.zj_c.my.evaluate.eveluated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.evaluate.EvaluateBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 已评价: the user's own evaluations, page by page, with their follow-ups.
 */
public class MyEveluateFragment extends Fragment implements NetUtils.Callback {
    /**
     * Also serves as the request tag that onResponse switches on.
     */
    private static final String MY_EVALUATE_URL = "/general/personal/getEvaluateList/";

    private View view;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyEvaluateAdapter adapter;
    private List<EvaluateBean.Data.FeedUserEvaluate> pageList = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Stays 0 until the first reply, so load-more before any reply finds 2 <= 0 false and just
     * stops.
     */
    private int totalPage;

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public MyEveluateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_eveluate, container, false);
        initView();
        return view;
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyEvaluateAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With pageIndex 2 and totalPage 3, 3 <= 3 holds and page 3 loads; at page 3, 4 <=
                // 3 fails and the toast shows.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    // The load-more indicator has to be ended here, since no request will end it.
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                getData();
            }
        });
    }

    /**
     * Reloads from page 1 on every resume, so an evaluation added or deleted meanwhile shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        getData();
    }

    private void getData() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("pageNum", pageIndex + "").addParams("pageSize", ConstantUtil.PAGE_SIZE),
                MY_EVALUATE_URL, this);
        Utils.showDialog(getActivity());
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            // Both indicators are ended, whichever one started the request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Steps back the page that load-more advanced, so the next pull asks for it again.
            if (pageIndex > 1) {
                pageIndex--;
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            switch (tag) {
                case MY_EVALUATE_URL:
                    EvaluateBean bean = GsonUtils.fromJson(response, EvaluateBean.class);
                    // A reply without data leaves the rows and totalPage as they were.
                    if (bean.getData() == null) return;
                    totalPage = bean.getData().getTotalPage();
                    // Page 1 replaces the rows; later pages append to them.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    // A null list throws here; the catch below swallows it, and the adapter keeps
                    // its earlier rows.
                    pageList.addAll(bean.getData().getList());
                    // The same pageList instance is passed each time, and it holds all pages
                    // loaded so far.
                    adapter.setdata(pageList);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
