/*
 * Search entry screen: it lists the user's saved search keys from the local SQLite store and
 * recommended shops fetched from the server, and starts SearchResultActivity with the chosen key.
 * A search from the keyboard action or the search button first saves a HomeSearchBean record and
 * then calls goSearch, while tapping a saved key searches with it without saving again. onResume
 * reloads the records and refetches shops whenever the screen returns, and onResponse rebuilds the
 * shop list and its click handler for each response. The key field is shared state: every path
 * sets it before goSearch reads it.
 */
package com.ralmevo.zj_c.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.sqlite.controller.SearchRecordController;
import com.ralmevo.zj_c.sqlite.entity.HomeSearchBean;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity implements View.OnClickListener, DailogUtils.DialogCallback, NetUtils.Callback {


    private RecyclerView recyclerView, recyclerView2;
    private EditText search_key;
    /**
     * Last chosen search key, written by each search path just before goSearch sends it as the
     * "key" extra.
     */
    private String key = "";
    /**
     * The record click listener reads positions from this list, so it is refreshed in onResume
     * together with the adapter's data.
     */
    private List<HomeSearchBean> searchBeans;
    private SearchRecordAdapter searchRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        findViewById(R.id.seachBtn).setOnClickListener(this);
        findViewById(R.id.clearBtn).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        search_key = findViewById(R.id.search_key);
        search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否重复点击
                if (ButtonUtils.isFastClick()) {
                    // A rapid repeat is dropped, and returning false marks the editor action as
                    // not consumed.
                    return false;
                }
                //判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (CheckUtil.IsEmpty(search_key.getText().toString())) {
                        ToastUtils.showShort("请先输入搜索内容");
                        // Empty input shows a prompt and neither saves a record nor navigates.
                        return false;
                    }
                    key = search_key.getText().toString();
                    //保存搜索记录
                    HomeSearchBean homeSearchBean = new HomeSearchBean();
                    // Records are stored under a "general"-prefixed user id, and the time keeps
                    // minute precision in the form "yyyy-MM-dd HH:mm".
                    homeSearchBean.setUser_id("general" + ConstantUtil.USER_ID);
                    homeSearchBean.setSearch_key(search_key.getText().toString());
                    homeSearchBean.setTime(TimeUtils.date2String(new Date(), "yyyy-MM-dd HH:mm"));
                    SearchRecordController.getInstance(SearchActivity.this).insertOrReplace(homeSearchBean);
                    //跳转搜索结果页面
                    goSearch();
                    // Only the search action id is consumed; every other action id falls through
                    // to false.
                    return true;
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(Utils.getFlexManager(this));
        recyclerView2.setLayoutManager(Utils.getFlexManager(this));

        //搜索记录 recyclerView
        searchBeans = SearchRecordController.getInstance(this).searchAll();
        searchRecordAdapter = new SearchRecordAdapter(this, searchBeans);
        recyclerView.setAdapter(searchRecordAdapter);
        //记录点击事件
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Searches again with a saved key without writing a new record.
                key = searchBeans.get(position).getSearch_key();
                goSearch();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when returning from SearchResultActivity, so a key saved before navigating
        // shows up in the list.
        searchBeans = SearchRecordController.getInstance(this).searchAll();
        if (searchRecordAdapter != null) {
            searchRecordAdapter.setData(searchBeans);
            searchRecordAdapter.notifyDataSetChanged();
        }
        // 把搜索记录跟 店铺的处理   分开
        getShopData();
    }

    private void getShopData() {
        // With no city code set, nothing is fetched and no dialog is shown; the query itself sends
        // only the GPS coordinates, as lat and lon strings.
        if (ConstantUtil.CITY_CODE == null) return;
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + ""), "/general/homefeed/public/recommendShops", this);
        // Shown after the request starts; onResponse and onError both dismiss it.
        Utils.showDialog(this);
    }

    @Override
    public void onClick(View v) {
        //判断是否重复点击
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // This only asks for confirmation; the records are cleared in onCancel when the dialog
            // reports index 2001.
            case R.id.clearBtn:
                //清空记录
                new DailogUtils().setTitle(null)
                        .setContent("确定删除历史记录吗？")
                        .setLeftBtnText("删除")
                        .setRightBtnText("取消")
                        .setLefBtnColor(getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                        .dialog(this, 2001, this).show();
                break;
            case R.id.rl_left_imageview:
                finish();
                break;
            // Same save-then-navigate steps as the keyboard search action, so the two paths must
            // be kept in step.
            case R.id.seachBtn:
                //搜索动作
                if (CheckUtil.IsEmpty(search_key.getText().toString())) {
                    ToastUtils.showShort("请先输入搜索内容");
                    return;
                }
                key = search_key.getText().toString();
                //保存搜索记录
                HomeSearchBean homeSearchBean = new HomeSearchBean();
                homeSearchBean.setUser_id("general" + ConstantUtil.USER_ID);
                homeSearchBean.setSearch_key(search_key.getText().toString());
                homeSearchBean.setTime(TimeUtils.date2String(new Date(), "yyyy-MM-dd HH:mm"));
                SearchRecordController.getInstance(this).insertOrReplace(homeSearchBean);
                //跳转搜索结果页面
                goSearch();
                break;
        }

    }

    private void goSearch() {
        // SearchResultActivity reads this extra under the name "key" in its initView.
        ActivityUtils.startActivity(new Intent(this, SearchResultActivity.class)
                .putExtra("key", key));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onConfirm(int index) {

    }

    @Override
    public void onCancel(int index) {
        // 2001 is the index the clear-records dialog was built with; the database is emptied and
        // the adapter is given an empty list.
        if (index == 2001) {
            SearchRecordController.getInstance(this).deleteAll();
            searchRecordAdapter.setData(new ArrayList<>());
            searchRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Call call, Exception e, int index, String url) {
        try {

            // Only the loading dialog is closed, and the recommended list is left as it was.
            Utils.dismissDialog(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int index, String url) {
        try {
            Utils.dismissDialog(this);
            // Responses are routed by request path, so this case string must match the path passed
            // in getShopData.
            switch (url) {
                case "/general/homefeed/public/recommendShops":
                    RecommendBean bean = GsonUtils.fromJson(response, RecommendBean.class);
                    // A null bean or empty data leaves the current shop list untouched; the dialog
                    // has already been dismissed above.
                    if (CheckUtil.IsEmpty(bean) || CheckUtil.IsEmpty(bean.getData()))
                        return;
                    List<RecommendBean.RecommendShopDTO> list = bean.getData();
                    // A fresh adapter is made for each response, and the click listener below is
                    // attached again to match it.
                    RecommendAdapter adapter = new RecommendAdapter(this, list);
                    recyclerView2.setAdapter(adapter);
                    //记录点击事件
                    ItemClickSupport.addTo(recyclerView2).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            // The listener closes over this response's list, so a position maps to
                            // the shop the adapter shows; the id is sent as a string through +"".
                            ActivityUtils.startActivity(new Intent(context, ShopHomeActivity.class)
                                    .putExtra("shopId",list.get(position).getShopId()+"")
                                    .putExtra("logo",list.get(position).getShopLogo())
                                    .putExtra("name",list.get(position).getShopName()));
                        }
                    });

                    break;
            }
        } catch (Exception e) {
            // Parse or view errors are printed and otherwise ignored.
            e.printStackTrace();
        }
    }
}
