/*
 * Loads one paged list of collected items from the server into a pull-to-refresh RecyclerView,
 * with isShop choosing both the endpoint and which of the two adapters is used. Every load goes
 * through getData, which requests page pageIndex and hands the reply to onResponse or onError on
 * this fragment; those match the reply by URL, close the refresh and load-more spinners and
 * dismiss the progress dialog. Page 1 replaces the kept list while later pages are appended, and
 * totalPage from the last reply limits load-more. Loads start again from page 1 on resume, on
 * becoming visible and on pull-to-refresh.
 */
package com.ralmevo.zj_c.my.collection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.moodlist.MyMoodAdapter;
import com.ralmevo.zj_c.my.moodlist.MyMoodListBean;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyCollectionFragment extends LazyFragment implements NetUtils.Callback {

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyCollectAdapter adapter;
    private MyMoodAdapter myMoodAdapter;
    private SmartRefreshLayout refreshLayout;

    private MyCollectBean dataBean;
    private MyMoodListBean moodListBean;
    /**
     * isShop picks the endpoint in getData, the adapter in initView and, through the endpoint, the
     * reply branch in onResponse, so only the matching adapter and list are filled.
     */
    private boolean isShop = true;
    private boolean isPrepared;

    /**
     * pageIndex is the 1-based page last requested; totalPage is the count from the latest reply
     * and stays 0 until one arrives, so a load-more before any reply reports that there is no more
     * data.
     */
    private int pageIndex = 1;
    private int totalPage;

    /**
     * These lists gather every page received so far and are handed whole to the adapter after each
     * reply.
     */
    private List<MyCollectBean.DataBean.ListBean> pageList = new ArrayList<>();
    private List<MyMoodListBean.DataBean.ListBean> moodList = new ArrayList<>();

    /**
     * Used when the framework recreates this page. onCreate reads isShop back from the
     * arguments that the other constructor keeps, else it stays true.
     */
    public MyCollectionFragment(){}

    public MyCollectionFragment(boolean isShop){
        this.isShop = isShop;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShop", isShop);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the framework recreates reads its values back from the kept arguments.
        if (getArguments() != null) isShop = getArguments().getBoolean("isShop");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_collection, container, false);

        initView();

        isPrepared = true;
        return view;
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        if(isShop) {
            adapter = new MyCollectAdapter(getActivity());
            recyclerView.setAdapter(adapter);
        } else {
            myMoodAdapter = new MyMoodAdapter(getActivity(),2);
            recyclerView.setAdapter(myMoodAdapter);
        }

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The timed finishLoadMore and the delayed 1001 message both close the spinner
                // later even if no reply comes; a reply closes it sooner. Example: with totalPage
                // 3 and pageIndex 2, 3 <= 3 so page 3 is requested; at pageIndex 3, 4 > 3 shows
                // the no-more toast instead.
                refreshLayout.finishLoadMore(5000);
                handler.sendEmptyMessageDelayed(1001,3000);
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Same fallback as load-more, using message 1002; resetting to page 1 makes the
                // reply clear the list before adding.
                refreshLayout.finishRefresh(5000);
                handler.sendEmptyMessageDelayed(1002,3000);
                pageIndex = 1;
                getData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible in the pager reloads from page 1.
        if(isVisibleToUser){
            pageIndex = 1;
            getData();
        }
    }

    private void getData(){
        // The query carries the current GPS latitude and longitude from Constants, the page number
        // and ConstantUtil.PAGE_SIZE; the reply comes back to onResponse or onError with the path
        // given here, which is why both methods switch on the same two strings.
        NetUtils.getDataByGet(
                NetUtils.getHttpGetBuilder()
                        .addParams("lat",""+Constants.GPS_latitude)
                        .addParams("lon",""+Constants.GPS_longitude)
                        .addParams("pageNum",""+ pageIndex)
                        .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                , isShop ? "/general/personal/getCollectList/" : "/general/personal/getCollectMoodList/"
                ,this);
        Utils.showDialog(getActivity());
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            switch (url){
                case "/general/personal/getCollectList/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Steps the page back so the failed page is asked for again: a failure at page
                    // 2 leaves pageIndex 1, and the next load-more requests page 2 again. Any
                    // exception in this method is swallowed.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    break;
                case "/general/personal/getCollectMoodList/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    break;
            }
        }catch (Exception e2){}
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            switch (url){
                case "/general/personal/getCollectList/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    dataBean = GsonUtils.fromJson(response, MyCollectBean.class);
                    // A reply with no data section returns after the spinners are closed, leaving
                    // the list and totalPage as they were.
                    if (dataBean.getData() == null) {
                        return;
                    }
                    // Page 1 starts the list over; a later page is appended after the pages
                    // already shown.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    totalPage = dataBean.getData().getTotalPage();
                    pageList.addAll(dataBean.getData().getList());
                    adapter.setdata(pageList);
                    break;
                case "/general/personal/getCollectMoodList/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    moodListBean = GsonUtils.fromJson(response,MyMoodListBean.class);
                    if (moodListBean.getData() == null) {
                        return;
                    }
                    if (pageIndex == 1) {
                        moodList.clear();
                    }
                    totalPage = moodListBean.getData().getTotalPage();
                    moodList.addAll(moodListBean.getData().getList());
                    myMoodAdapter.setdata(moodList);
                    break;
            }
        }catch (Exception e){
            ToastUtil.toastShortMessage("数据异常，请重试！");
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, so the list is replaced.
        pageIndex = 1;
        getData();
    }


    /**
     * Delivers the delayed 1001 and 1002 messages sent by the refresh listener, closing the
     * load-more or refresh spinner three seconds after the pull.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1001:
                    refreshLayout.finishLoadMore();
                    break;
                case 1002:
                    refreshLayout.finishRefresh();
                    break;

            }
        }
    };
}
