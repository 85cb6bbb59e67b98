/*
 * Loads one tab of the block list page by page from the server and hands the gathered rows to a
 * ControlBlackAdapter. The tab is friends for type 0 and shops for type 1. The first page is
 * requested as soon as the view is built. After that, pull-to-refresh restarts at page 1 and
 * load-more asks for the next page until totalPage is reached. onResponse checks the reply with
 * NetUtils, parses it with Gson, then replaces or extends pageList, which the adapter shares and
 * shrinks when a row is unblocked.
 */
package com.ralmevo.zj_c.my.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.Utils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ControlBlackFragment extends Fragment implements NetUtils.Callback {

    private int type = 0 ;//0,好友，1：商家
    private View view;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * pageIndex starts at 1. totalPage is 0 until the first response, so a load-more before then
     * shows the "no more" toast.
     */
    private int pageIndex = 1, totalPage;
    private List<MyBlackListBean.DataBean.ListBean> pageList = new ArrayList<>();
    private ControlBlackAdapter adapter;

    /**
     * Used when the framework recreates this page. onCreate reads the type back from the
     * arguments that the other constructor keeps.
     */
    public ControlBlackFragment(){
    }

    /**
     * Stores type in the arguments as well, so onCreate can restore it when the framework rebuilds
     * the page.
     */
    public ControlBlackFragment(int type){
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the framework recreates reads its values back from the kept arguments.
        if (getArguments() != null) type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_control_black, container, false);
        initView();
        return view;
    }

    private void initView(){
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ControlBlackAdapter(getActivity(),type);
        recyclerView.setAdapter(adapter);
        // Requests page 1 right away, without waiting for a pull gesture.
        getData();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The delayed finish stops the spinner after 5 seconds at the latest, and a
                // response stops it sooner.
                refreshLayout.finishRefresh(5000);
                    pageIndex = 1;
                    getData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(5000);
                // With pageIndex 1 and totalPage 1, next is 2, which is more than 1, so no request
                // is sent and the "no more" toast shows.
                int isMorePage  = pageIndex + 1;
                if (isMorePage <= totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }
        });
    }

    private void getData(){
        GetBuilder httpBuilder = NetUtils.getHttpGetBuilder();
        // type is sent as blackType, so the server returns only this tab's entries.
        httpBuilder.addParams("blackType",""+type).addParams("pageNum", String.valueOf(pageIndex)).
                addParams("pageSize",ConstantUtil.PAGE_SIZE);
        NetUtils.getDataByGet(httpBuilder, "/general/personal/getBlackList/", this);
        Utils.showDialog(getActivity());
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            switch (tag){
                case "/general/personal/getBlackList/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Rolls back the page that load-more raised, so the same page is asked for
                    // again next time.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    break;

            }
        }catch (Exception exception){}
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            switch (tag){
                case "/general/personal/getBlackList/":
                    // A reply that fails the check returns before the spinners are stopped, so the
                    // 5-second delayed finish ends them.
                    if (!NetUtils.checkNetResult(response)) {
                        return;
                    }
                    MyBlackListBean bean = new Gson().fromJson(response,MyBlackListBean.class);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Null data leaves pageList and totalPage unchanged.
                    if(bean.getData() == null){
                        return;
                    }
                    totalPage = bean.getData().getTotalPage();
                    // Page 1 replaces the rows and later pages are appended after them.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    pageList.addAll(bean.getData().getList());;
                    adapter.setdata(pageList);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
}
