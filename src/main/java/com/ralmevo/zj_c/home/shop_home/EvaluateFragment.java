/*
 * Shows one shop's evaluations as a paged list inside a tab. It loads page 1 when the page first
 * becomes visible, then reacts to refresh and load-more requests that arrive over EventBus as
 * Message objects. Requests go through NetUtils with this fragment as callback, and onResponse
 * either replaces the list (page 1) or appends to it before handing it to EvaluateListAdapter.
 * pageIndex and totalPage are shared between the request, the callbacks and the load-more check.
 * Each finished or refused request posts completion messages back onto EventBus.
 */
package com.ralmevo.zj_c.home.shop_home;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.evaluate.EvaluateBean;
import com.ralmevo.zj_c.home.evaluate.EvaluateListAdapter;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluateFragment extends LazyFragment implements NetUtils.Callback {

    private View view;
    private RecyclerView recyclerView;

    /**
     * Tab index of this page; a refresh or load-more message acts only when the tab taken from its
     * arg1 matches it.
     */
    private int positions;
    /**
     * Page currently requested or last loaded, starting at 1; onLoadMore raises it before a
     * request and onError lowers it again on failure.
     */
    private int pageIndex = 1;

    private EvaluateBean evaluateBean;
    private List<EvaluateBean.Data.FeedUserEvaluate> list;
    private EvaluateListAdapter evaluateListAdapter;
    private String shopId;
    private boolean isPrepared;
    /**
     * Page count reported by the last response; it stays 0 until one arrives, so load-more is
     * refused before the first page loads.
     */
    private int totalPage;
    /**
     * Last tab index received in a message, kept when a later message's arg1 is judged empty by
     * CheckUtil.
     */
    private int viewPagerCurrent;


    /**
     * Used when the framework recreates this page. onCreate reads the values back from the
     * arguments that the other constructor keeps.
     */
    public EvaluateFragment() {
    }

    /**
     * Stores shopId and position both in the fields and in the arguments Bundle under "shopId" and
     * "positions".
     */
    public EvaluateFragment(String shopId, int position) {
        this.shopId = shopId;
        this.positions = position;
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        bundle.putInt("positions", position);
        setArguments(bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the framework recreates reads its values back from the kept arguments.
        if (getArguments() != null) {
            shopId = getArguments().getString("shopId");
            positions = getArguments().getInt("positions");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_evaluate, container, false);
        initView();
        // isPrepared must be set before lazyLoad, which returns early while it is false.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView() {
        // The check avoids a second registration when the view is created again while the fragment
        // is still registered; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        list = new ArrayList<>();

        recyclerView = ((RecyclerView) view.findViewById(R.id.recyclerView));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        evaluateListAdapter = new EvaluateListAdapter(getActivity(), 1);
        recyclerView.setAdapter(evaluateListAdapter);
    }


    private void getEvaluate() {
        // onResponse recognises the reply by comparing its type argument with this same path
        // string. The progress dialog shown below is dismissed in both onError and onResponse.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("shopId", shopId)
                        .addParams("pageNum", pageIndex + "")
                        .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                , "/general/homefeed/public/getShopEvaluate", this);
        Utils.showDialog(getActivity());
    }


    @Override
    public void onError(Call call, Exception e, int id, String type) {
        try {
            Utils.dismissDialog(getActivity());
            finishMessage();
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again; for example a failed request for page 3 leaves pageIndex at 2, while a failed
            // page 1 stays at 1.
            if (pageIndex > 1) --pageIndex;
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int id, String type) {
        try {
            Utils.dismissDialog(getActivity());
            finishMessage();
            switch (type) {
                case "/general/homefeed/public/getShopEvaluate":
                    if (!CheckUtil.IsEmpty(response)) {
                        evaluateBean = GsonUtils.fromJson(response, EvaluateBean.class);
                        if (!CheckUtil.IsEmpty(evaluateBean)) {

                            // totalPage only changes when the response carries a value that
                            // CheckUtil does not treat as empty.
                            if (!CheckUtil.IsEmpty(evaluateBean.getData().getTotalPage()))
                                totalPage = evaluateBean.getData().getTotalPage();
                            if (!CheckUtil.IsEmpty(evaluateBean.getData().getList())) {

                                // Page 1 replaces the shown items and later pages append; an empty
                                // page list leaves the current items as they are.
                                if (pageIndex == 1) {
                                    list.clear();
                                }
                                list.addAll(evaluateBean.getData().getList());
                                evaluateListAdapter.setdata(list);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Log.i("异常了", "~~~~~~~~~~~~~~~~~~~~~");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Message message) {
        // Every Message posted on EventBus reaches both onRefresh and onLoadMore; the what code
        // (200 refresh, 201 load more) decides which one acts.
        switch (message.what) {
            case 200:
                if (!CheckUtil.IsEmpty(message.arg1)) {
                    viewPagerCurrent = message.arg1;
                }
                if (positions == viewPagerCurrent) {
                    pageIndex = 1;
                    getEvaluate();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(Message message) {
        switch (message.what) {
            case 201:
                if (!CheckUtil.IsEmpty(message.arg1)) {
                    viewPagerCurrent = message.arg1;
                }
                if (positions == viewPagerCurrent) {

                    // With totalPage 3, pageIndex 2 loads page 3, while pageIndex 3 gives 4 > 3
                    // and shows the no-more-data toast instead.
                    if (pageIndex + 1 <= totalPage) {
                        ++pageIndex;
                        getEvaluate();
                    } else {
                        // Posts the completion messages even though no request was made, so
                        // whatever waits on them is released.
                        finishMessage();
                        ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                    }
                }
                break;
        }
    }


    /**
     * Posts two Messages, with what 202 and 203, after every request outcome and after a refused
     * load-more.
     */
    private void finishMessage() {
        Message message = new Message();
        message.what = 202;
        EventBus.getDefault().post(message);

        Message message1 = new Message();
        message1.what = 203;
        EventBus.getDefault().post(message1);
    }


    @Override
    protected void lazyLoad() {
        // isVisible is inherited from LazyFragment; both flags must be true before page 1 is
        // fetched.
        if (!isPrepared || !isVisible) {
            return;
        }
        pageIndex = 1;
        getEvaluate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))//加上判断
            EventBus.getDefault().unregister(this);
    }
}
