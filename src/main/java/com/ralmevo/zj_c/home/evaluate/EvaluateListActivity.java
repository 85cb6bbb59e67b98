/*
 * Shows a paged list of user evaluations for one relation id, which is read from the intent
 * extras. getEvaluate requests the current pageIndex, and the result arrives in onResponse.
 * onResponse stores totalPage, replaces the list on page 1 or appends to it on later pages, then
 * passes the same list object to the adapter. Pull-to-refresh and every onResume restart at page
 * 1, while load-more moves forward only while pages remain. onError undoes a load-more page step
 * so the same page can be requested again.
 */
package com.ralmevo.zj_c.home.evaluate;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 用户评价列表
 */
public class EvaluateListActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback{
    private RefreshLayout refresh;
    private RecyclerView recycler_evaluate;
    private EvaluateListAdapter evaluateListAdapter;
    private List<EvaluateBean.Data.FeedUserEvaluate> list;
    /**
     * 1-based number of the page being requested; it is raised before a load-more request and
     * lowered again in onError.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until a response carries a total, so a load-more before then finds 2 <= 0 false and
     * only shows the no-more-data toast.
     */
    private int totalPage;
    private long  relation_id;
    private EvaluateBean evaluateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_list;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("用户评价");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // The extra must be stored under "relation_id"; its value is sent as the id parameter of
        // every page request.
        relation_id = getIntent().getExtras().getLong("relation_id");
        list = new ArrayList<>();
        // An isWant value of 0 makes the adapter show its no-want layout on every row.
        evaluateListAdapter = new EvaluateListAdapter(this,0);
        refresh = findViewById(R.id.refresh);
        recycler_evaluate = findViewById(R.id.recycler_evaluate);
        recycler_evaluate.setLayoutManager(new LinearLayoutManager(this));
        recycler_evaluate.setAdapter(evaluateListAdapter);

        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Example: with totalPage 3 and pageIndex 2, 3 <= 3 holds and page 3 is loaded; at
                // pageIndex 3, 4 > 3 ends loading with the toast.
                if (pageIndex + 1 <= totalPage) {
                    // The delayed finish only acts as a fallback close; onResponse and onError
                    // call finishLoadMore() without a delay once the request ends.
                    refreshLayout.finishLoadMore(5000);
                    pageIndex++;
                    getEvaluate();
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShort(getResources().getString(R.string.no_more_date));
                }
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(5000);
                pageIndex = 1;
                getEvaluate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and reloads from page 1 so the list is replaced, not appended.
        pageIndex = 1;
        getEvaluate();
    }

    public void onClick(View view) {
        if(ButtonUtils.isFastClick()){return;}
        switch (view.getId()){
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }

    /**
     * The TAG passed with the request is the endpoint path, which onResponse matches in its
     * switch; the dialog opened here is closed in both callbacks.
     */
    private void getEvaluate(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id",""+relation_id)
                .addParams("pageNum",""+pageIndex)
                .addParams("pageSize", ConstantUtil.PAGE_SIZE),"/general/homefeed/public/getEvaluate",this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String TAG) {
        try {
            Utils.dismissDialog(this);
            refresh.finishRefresh();
            refresh.finishLoadMore();
            // Only a failed load-more page is rolled back; a failed page 1 keeps pageIndex at 1.
            if(pageIndex > 1){pageIndex--;}
        }catch (Exception e2){}
    }
 
    @Override
    public void onResponse(String response, int id, String TAG) {
        try {
            Utils.dismissDialog(this);
            refresh.finishRefresh();
            refresh.finishLoadMore();
            switch (TAG){
                case "/general/homefeed/public/getEvaluate"://获取用户评价
                    if (!CheckUtil.IsEmpty(response)) {
                        evaluateBean  = GsonUtils.fromJson(response,EvaluateBean.class);
                        if (!CheckUtil.IsEmpty(evaluateBean)) {
                            // totalPage keeps its old value when a response has no total.
                            if (!CheckUtil.IsEmpty(evaluateBean.getData().getTotalPage())) {
                                totalPage =  evaluateBean.getData().getTotalPage();
                            }
                            if (!CheckUtil.IsEmpty(evaluateBean.getData().getList())) {
                                // The adapter holds this same list object, so clearing it here
                                // also clears the adapter's data. If page 1 comes back with an
                                // empty list, the clear is skipped and the old rows stay.
                                if (pageIndex == 1) {list.clear();}
                                list.addAll(evaluateBean.getData().getList());
                                evaluateListAdapter.setdata(list);
                            }
                        }
                    }
                    break;
            }
        }catch (Exception e){
            // Parse or null errors are only logged, so the list keeps its previous content.
            Log.i("异常了","~~~~~~~~~~~~~~~~~~~~~");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            // While a video plays full screen, Back only leaves full screen and clears the shared
            // flag; a second Back then closes the screen.
            if (ConstantUtil.IS_FULL_PLAYING) {
                JzvdStd.backPress();
                ConstantUtil.IS_FULL_PLAYING = false;
            }else {
                finish();
            }
            // Returning true in both branches stops the default Back handling from finishing the
            // activity a second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
