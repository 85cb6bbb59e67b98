/*
 * Shows the shop tab of the search results, loaded page by page from the same feed search endpoint
 * into SearchShopAdapter. Each request sends the position, sort order, page, page size, type and
 * keyword. Page 1 is requested on lazy load, on every onResume, on pull-to-refresh, on the sort
 * events and on keyword event 10001. Load-more moves forward while pageIndex stays within
 * totalPage. onResponse replaces pageList for page 1 and appends later pages, and any failure
 * steps pageIndex back. The EventBus subscription runs from view creation until onDestroy.
 */
package com.ralmevo.zj_c.home.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索 店铺页面
 */
public class SearchShopFragment extends LazyFragment implements NetUtils.Callback {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLay;
    private View view;
    private boolean isPrepared;
    private SearchShopAdapter searchShopAdapter;
    private int searchType = 0; // orderBy 参数
    /**
     * Sent as the "type" parameter. Here it plays no part in choosing which event code triggers a
     * keyword reload.
     */
    private int type = 0;
    private int pageIndex = 1;
    /**
     * Set from the last successful response. While it is 0, load-more stops at once and shows the
     * no-more toast.
     */
    private int totalPage;
    private String key = "";//keyword搜索的关键字
    private List<HomeDataBean.DataBean.ListBean> pageList = new ArrayList<>();

    public SearchShopFragment() {
    }

    /**
     * Puts type and key into the arguments bundle as well, so onCreate can restore them if the
     * framework rebuilds the fragment.
     */
    public SearchShopFragment(int type, String key) {
        this.type = type;
        this.key = key;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("key", key);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the framework recreates reads its values back from the kept arguments.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            key = getArguments().getString("key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_shop, container, false);
        initView();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView() {
        // initView runs on every view creation and EventBus rejects a second registration, so the
        // check comes first.
        if (!EventBus.getDefault().isRegistered(SearchShopFragment.this)) {
            EventBus.getDefault().register(SearchShopFragment.this);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLay = view.findViewById(R.id.refreshLay);
        refreshLay.setEnableRefresh(true);
        refreshLay.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchShopAdapter = new SearchShopAdapter(getActivity());
        recyclerView.setAdapter(searchShopAdapter);
        refreshLay.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Makes the header close within 5000 ms even if no callback arrives. onResponse
                // and onError close it sooner when they run.
                refreshLayout.finishRefresh(5000);
                pageIndex = 1;
                getData();
            }
        });
        refreshLay.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageIndex 1 and totalPage 2, page 2 is loaded. With 2 of 2, the
                // footer closes with the no-more toast.
                if (pageIndex + 1 <= totalPage) {
                    // Sets the same 5000 ms limit for the footer while the next page loads.
                    refreshLayout.finishLoadMore(5000);
                    pageIndex++;
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData eventbusData) {
        // Unlike the type-based code in SearchHdFragment, this tab's keyword code is fixed at
        // 10001.
        switch (eventbusData.getCode()) {
            case 10010:// 排序方式 0
                searchType = 0;
                pageIndex = 1;
                getData();
                break;
            case 10011:// 排序方式 1
                searchType = 1;
                pageIndex = 1;
                getData();
                break;
            case 10012:// 排序方式 2
                searchType = 2;
                pageIndex = 1;
                getData();
                break;
            case 10001:// 按关键字搜索
                // The new keyword starts again at page 1, so the response replaces the old rows.
                pageIndex = 1;
                key = eventbusData.getMessage();
                getData();
                break;
            case 10000:
            case 10002:
            case 10003:
                // A search from another tab: the new key loads when this tab is shown.
                key = eventbusData.getMessage();
                break;
        }
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        try {
            // Any exception thrown during error handling is caught and ignored.
            Utils.dismissDialog(getActivity());
            switch (tag) {
                case "/general/homefeed/public/feedSearchList/":
                    refreshLay.finishRefresh();
                    refreshLay.finishLoadMore();
                    // Undoes the load-more increment so that the next load-more asks for the same
                    // page.
                    if (pageIndex > 1)
                        pageIndex--;
                    break;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResponse(String string, int id, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            switch (tag) {
                case "/general/homefeed/public/feedSearchList/":
                    refreshLay.finishRefresh();
                    refreshLay.finishLoadMore();
                    // A parse failure, or a null list inside the data, throws into the catch
                    // below.
                    HomeDataBean bannerBean = GsonUtils.fromJson(string, HomeDataBean.class);
                    // Missing data counts as a failure: the page goes back and the list stays as
                    // it was.
                    if (bannerBean.getData() == null) {
                        if (pageIndex > 1)
                            pageIndex--;
                        return;
                    }
                    totalPage = bannerBean.getData().getTotalPage();
                    // Page 1 clears the old rows. Example: two page-1 responses in a row each
                    // clear before adding, so the list holds one page, not two.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    pageList.addAll(bannerBean.getData().getList());
                    // Passes the same pageList object each time, and the adapter redraws all rows.
                    searchShopAdapter.setData(pageList);
                    break;
            }
        } catch (Exception e) {
            // Rolls back the page and tells the user the data could not be read.
            if (pageIndex > 1)
                pageIndex--;
            ToastUtil.toastShortMessage("数据异常，请重试！");
        }
    }

    @Override
    protected void lazyLoad() {
        // Also called from onCreateView, so the first load waits until both the views exist and
        // the tab is visible.
        if (isPrepared && isVisible) {
            pageIndex = 1;
            getData();
        }
    }

    private void getData() {
        // The path doubles as the tag that sends the response to the matching branch in onResponse
        // or onError.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "")
                .addParams("orderBy", searchType + "")
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                .addParams("type", type + "")
                .addParams("word", key), "/general/homefeed/public/feedSearchList/", this);
        // Opened after the request is queued and dismissed in both callbacks.
        Utils.showDialog(getActivity());
    }

    @Override
    public void onResume() {
        // Requests page 1 with the current key and order every time the fragment resumes.
        super.onResume();
        // Together with lazyLoad, this can send page 1 twice when the view first appears. Each
        // page-1 response clears the list first, so rows are not duplicated.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop reaching the fragment once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(SearchShopFragment.this)) {
            EventBus.getDefault().unregister(SearchShopFragment.this);
        }
    }
}
