/*
 * Shows a paged, pull-to-refresh list of the user's orders, or of refund records when the type is
 * 7, and loads every page from the server. The type given at construction picks both the adapter
 * that is attached and the request that getData sends. Requests go through NetUtils with this
 * fragment as the callback, and onResponse tells them apart by tag: page 1 replaces the kept list
 * and later pages are appended to it. pageIndex, totalPage and searchKey are shared by the refresh
 * listener, onResume, getSearchResult and both callbacks. The fragment also listens on EventBus
 * for payment results and passes a success on to the order adapter.
 */
package com.ralmevo.zj_c.my.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderListFragment extends Fragment implements NetUtils.Callback {

    /**
     * type chooses the list shown, with 7 meaning refunds; totalPage is taken from the latest
     * response and caps load-more.
     */
    private int type,totalPage;
    private View view;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyOrderListAdapter adapter;
    private MyOrderFundListAdapter fundListAdapter;
    private MyOrderListBean listBean;
    /**
     * Grows page by page for the order list and is cleared whenever a page 1 response arrives.
     */
    private List<MyOrderListBean.DataBean.ListBean> pageList = new ArrayList<>();//总订单
    /**
     * Same role as pageList, but filled only from refund responses, so it only gets rows when type
     * is 7.
     */
    private List<MyOrderFundBean.DataBean.OrderRefund> fundList = new ArrayList<>();

    /**
     * One-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int pageIndex = 1;
    /**
     * Sent as the search parameter with every request. It stays empty until getSearchResult sets
     * it, and a reload on resume keeps the last value.
     */
    private String searchKey = "";
    /**
     * Fallback that stops the refresh spinner (1002) or the load-more spinner (1001). The listener
     * posts it 3 seconds after the gesture, whether or not a response has arrived by then.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1002:
                    refreshLayout.finishRefresh();
                    break;
                case 1001:
                    refreshLayout.finishLoadMore();
                    break;
            }
        }
    };

    /**
     * Used when the framework recreates this page. onCreate reads the type back from the
     * arguments that the other constructor keeps.
     */
    public MyOrderListFragment(){
    }

    /**
     * Stores type in the field and in the arguments, so onCreate can restore it after the
     * framework rebuilds the page.
     */
    public MyOrderListFragment(int type){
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
        view = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        initView();
        return view;
    }

    /**
     * The isRegistered check keeps a second onCreateView on the same instance from registering
     * with EventBus twice.
     */
    private void initView(){
        //注册EventBus
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handler.sendEmptyMessageDelayed(1001,3000);
                // With pageIndex 2 and totalPage 3, next is 3 and page 3 is requested. At
                // pageIndex 3, next is 4, so nothing is sent and the "no more" toast shows. Before
                // any response, totalPage is 0, so load-more never sends a request.
                int isMorePage  = pageIndex + 1;
                if (isMorePage <= totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                handler.sendEmptyMessageDelayed(1002,3000);
                // Restarting at page 1 makes onResponse clear the list instead of appending to it.
                pageIndex = 1;
                getData();
            }
        });
        fundListAdapter = new MyOrderFundListAdapter(getActivity());//退款数据

        adapter = new MyOrderListAdapter(getActivity());
        // Both adapters are created, but only one is attached. Type 7 gets the refund adapter,
        // which matches the endpoint getData picks for that type.
        if(7 == type)recyclerView.setAdapter(fundListAdapter);
        else recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads from page 1 on every resume using the current searchKey.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        getData();
    }

    /**
     * Starts again at page 1, so the search results replace the current rows instead of being
     * appended.
     */
    public void getSearchResult(String searchKey){
        pageIndex = 1;
        this.searchKey = searchKey;
        getData();
    }


    /**
     * Type 3 maps to "2" and type 1 to an empty status. A type outside 1 to 7 keeps whatever
     * status was last set. The refund request sends no status at all.
     */
    private String status = "";
    private void getData(){
        switch (type){
            case 1: status = ""; break;
            case 2: status = "1";break;
            case 3: status = "2";break;
            case 4: status = "3";break;
            case 5: status = "4";break;
            case 6: status = "5";break;
            case 7: status = "6";break;
        }
        if(type == 7){
            GetBuilder httpBuilder = NetUtils.getHttpGetBuilder();
            httpBuilder.addParams("pageNum", String.valueOf(pageIndex)).
                    addParams("pageSize",ConstantUtil.PAGE_SIZE).addParams("search", searchKey);
            NetUtils.getDataByGet(httpBuilder, "/general/order/refund/getRefundList", this);
        }else {
            GetBuilder httpBuilder = NetUtils.getHttpGetBuilder();
            httpBuilder.addParams("pageNum", String.valueOf(pageIndex)).
                    addParams("pageSize",ConstantUtil.PAGE_SIZE).addParams("status", status).addParams("search", searchKey);
            NetUtils.getDataByGet(httpBuilder, "/general/order/new/order/new/getList", this);
        }
        // The loading dialog opens once the request has been handed to NetUtils, and either
        // callback closes it.
        Utils.showDialog(getActivity());
    }

    /**
     * A failed request stops both spinners and rolls back the page that load-more had raised. For
     * example, a failed page 3 sets pageIndex back to 2, so the next load-more asks for page 3
     * again. Any exception, such as one from a detached view, is swallowed.
     */
    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        try {
            Utils.dismissDialog(getActivity());
            switch (tag){
                case "/general/order/new/order/new/getList":
                case "/general/order/refund/getRefundList":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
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
                case "/general/order/new/order/new/getList":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    listBean = GsonUtils.fromJson(response,MyOrderListBean.class);
                    totalPage = listBean.getData().getTotalPage();
                    // Page 1 replaces the rows and later pages are appended, so after page 2 the
                    // list holds both pages in order.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    pageList.addAll(listBean.getData().getList());
                    // The adapter is handed the same list instance every time, not a copy.
                    adapter.setdata(pageList);
                    break;

                //退款数据
                case "/general/order/refund/getRefundList":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    MyOrderFundBean bean = GsonUtils.fromJson(response,MyOrderFundBean.class);
                    totalPage = bean.getData().getTotalPage();
                    if (pageIndex == 1) {
                        fundList.clear();
                    }
                    fundList.addAll(bean.getData().getList());
                    fundListAdapter.setdata(fundList);
                    break;
            }
        }catch (Exception exception){}
    }

    //订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData data){
        switch (data.getCode()){
            case 8888:
                adapter.setPayResult(true);
                break;
            case 7777:
                ToastUtils.showShort("支付失败");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
