/*
 * Shows one list of search results that is loaded lazily and page by page from the feed search
 * endpoint, with rows drawn by HomeAdapter. Each request sends the GPS position, the sort order,
 * the page number, the page size, this list's type and the keyword. Pull-to-refresh, the first
 * load and the sort and keyword events reset pageIndex to 1, and load-more moves pageIndex forward
 * while it stays within totalPage. The network callbacks close the refresh indicators and the
 * dialog. A page-1 response replaces pageList and later pages are appended, and a failed later
 * page moves pageIndex back so the next load-more asks for it again.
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
import com.ralmevo.zj_c.home.home.HomeAdapter;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.http.NetUtils;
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
 * 搜索结果列表
 */
public class SearchHdFragment extends LazyFragment implements NetUtils.Callback {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLay;
    private View view;
    /**
     * Set to true once the views exist, and lazyLoad checks it together with LazyFragment's
     * isVisible, so no request reaches views that have not been built.
     */
    private boolean isPrepared;
    private HomeAdapter searchAdapter;
    /**
     * The sort events 10010, 10011 and 10012 set it to 0, 1 or 2.
     */
    private int searchType = 0;// orderBy 参数
    /**
     * Sent as the "type" parameter and also used to work out which keyword event code belongs to
     * this list.
     */
    private int type;
    /**
     * A 1-based page number that holds the page last requested, so a failure must undo the
     * load-more increment.
     */
    private int pageIndex = 1;
    private String key = "";
    /**
     * Holds every page loaded so far, and the adapter is given this same list object each time.
     */
    private List<HomeDataBean.DataBean.ListBean> pageList = new ArrayList<>();
    /**
     * Taken from the last successful response. It starts at 0, so a load-more before any response
     * finishes at once and shows the no-more toast.
     */
    private int totalPage;

    public SearchHdFragment() {
    }

    /**
     * Stores the values both in the fields and in the arguments bundle, so a copy rebuilt through
     * the no-argument constructor still finds them in onCreate.
     */
    public SearchHdFragment(int type, String key) {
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
        iniView();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void iniView() {
        // iniView runs each time a view is created, and EventBus throws if the same subscriber
        // registers twice, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLay = view.findViewById(R.id.refreshLay);
        refreshLay.setEnableRefresh(true);
        refreshLay.setEnableLoadMore(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        searchAdapter = new HomeAdapter(getActivity(), 0);
        recyclerView.setAdapter(searchAdapter);
        refreshLay.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onResponse clear pageList before it adds the new
                // rows, which drops the old results.
                pageIndex = 1;
                getData();
            }
        });
        refreshLay.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageIndex 2 and totalPage 3, page 3 is requested. With pageIndex 3
                // and totalPage 3, the footer closes and the no-more toast is shown.
                if (pageIndex + 1 <= totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }

            }
        });
    }

    /**
     * Runs on the main thread because getData opens a dialog and the handlers change state that
     * the view callbacks read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData eventbusData) {
        // 按关键字搜索: 10000 plus the shown tab's index, which is this list's type less one.
        if (eventbusData.getCode() == 10000 + type - 1) {
            pageIndex = 1;
            key = eventbusData.getMessage();
            getData();
            return;
        }
        // Each sort event keeps the current key, starts again at page 1 and reloads.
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
            case 10000:
            case 10001:
            case 10002:
            case 10003:
                // A search from another tab: the new key loads when this tab is shown.
                key = eventbusData.getMessage();
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // onCreateView also calls this, so the first load happens once both the views exist and
        // the fragment is visible, whichever comes last.
        if (isPrepared && isVisible) {
            pageIndex = 1;
            getData();
        }
    }

    private void getData() {
        // The path is also the tag that NetUtils passes back, and the callbacks use it to choose
        // their branch. pageSize comes from ConstantUtil and word is the current key.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "")
                .addParams("orderBy", searchType + "")
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                .addParams("type", type + "")
                .addParams("word", key), "/general/homefeed/public/feedSearchList/", this);
        // The dialog is shown after the request is queued, and both onResponse and onError dismiss
        // it.
        Utils.showDialog(getActivity());
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        // Any exception thrown while handling the error is swallowed.
        try {
            Utils.dismissDialog(getActivity());
            switch (tag) {
                case "/general/homefeed/public/feedSearchList/":
                    refreshLay.finishRefresh();
                    refreshLay.finishLoadMore();
                    // Undoes the load-more increment so that the next load-more asks for the same
                    // page again. Page 1 is never moved below 1.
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
                    // A JSON parse failure, or a null list in the data, throws and lands in the
                    // catch block below, which rolls back the page.
                    HomeDataBean bannerBean = GsonUtils.fromJson(string, HomeDataBean.class);
                    // Missing data is treated like a failed request: the page is rolled back and
                    // the list is left as it was.
                    if (bannerBean.getData() == null) {
                        if (pageIndex > 1)
                            pageIndex--;
                        return;
                    }
                    totalPage = bannerBean.getData().getTotalPage();
                    // Page 1 replaces the rows and later pages append. Example: 10 rows from page
                    // 1 plus 10 rows from page 2 give a list of 20.
                    if (pageIndex == 1)
                        pageList.clear();
                    pageList.addAll(bannerBean.getData().getList());
                    searchAdapter.setdata(pageList);
                    break;
            }
        } catch (Exception ignored) {
            // Same rollback as in onError, here for responses that cannot be parsed or applied.
            if (pageIndex > 1)
                pageIndex--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in iniView, so a destroyed fragment no longer receives
        // search or sort events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaches the adapter from the RecyclerView when the fragment is destroyed.
        recyclerView.setAdapter(null);
    }
}
