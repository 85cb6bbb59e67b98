/*
 * Lets the user search addresses in one city with Baidu suggestion search, then posts the tapped
 * address and its area code on EventBus and closes. Each text change sends a suggestion request
 * for the current city. The listener keeps only suggestions from that city and puts them in
 * resultList, which the adapter shares. A tapped row's index goes to getAreaCode, which stores the
 * suggestion and asks AreaCodeUtils for an area code from its coordinates. adCodeSucess then posts
 * the event and finishes. The city can be changed through CitySelectActivity, which uses request
 * code 1001 and result code 2001.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.AreaCodeUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 地址搜索界面
 */
public class AdrSearchActivity extends AppCompatActivity implements View.OnClickListener,AreaCodeUtils.Callback {

    private LinearLayout title_bar;
    private RecyclerView recyclerView;
    private AdrSelectAdapter4 adapter;
    private EditText search_key;
    /**
     * Current search city. It comes from the launching intent's "city" extra or from
     * CitySelectActivity's result, and both the suggestion request and the result filter use it.
     */
    private String city = "";
    private TextView tvCity;
    /**
     * This list object is handed to the adapter, so clearing or refilling it here changes the
     * adapter's data once the adapter is refreshed.
     */
    private List<SuggestionResult.SuggestionInfo> resultList=new ArrayList<>();
    private SuggestionSearch mSuggestionSearch;
    private int position;//点击下标
    /**
     * Kept so onDestroy can release it; stays null until the first tap that has coordinates.
     */
    private GeoCoder mCoder;//地理编码查询
    /**
     * Set before the area code lookup starts, so adCodeSucess reads the same entry however the
     * list changes meanwhile.
     */
    private SuggestionResult.SuggestionInfo selectedInfo;//点击的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adr_search);
        initView();
    }

    /**
     * Every view, listener and the search instance is wired here once. The text watcher only fires
     * on later edits, so the search instance created after it is ready in time.
     */
    private void initView() {
        /**
         * 加入activity管理队列
         */
        ActivityManager.getActivityManager().addActivity(this);
        city=getIntent().getStringExtra("city");
        title_bar=findViewById(R.id.title_bar);
        recyclerView=findViewById(R.id.recyclerView);
        search_key=findViewById(R.id.search_key);
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvCity=findViewById(R.id.tvCity);
        //沉浸状态栏
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this,title_bar);

        tvCity.setText(city);
        tvCity.setOnClickListener(this);
        // Row taps are handled here, not in the adapter, whose own click listener only filters
        // fast clicks.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClickListener);
        search_key.addTextChangedListener(textChanged);

        //创建检索实例
        mSuggestionSearch = SuggestionSearch.newInstance();
        //建议查询结果监听事件
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        adapter=new AdrSelectAdapter4(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null or empty response returns early and leaves the previous rows on screen. Otherwise
     * only suggestions whose city equals the current city exactly are kept. For example, a
     * response with three entries, one from another city, gives two rows.
     */
    OnGetSuggestionResultListener listener=new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();
            if (list != null && list.size() > 0){
                resultList.clear();
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getCity().equals(city)){
                        resultList.add(list.get(i));
                    }
                }
                adapter.setdata(resultList,city);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Taps that come too soon after the previous one, as ButtonUtils.isFastClick judges, are
        // ignored.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()){
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.tvCity:
                // The picker gets the current city, and its choice comes back through
                // onActivityResult under request code 1001.
                Intent intent=new Intent(this,CitySelectActivity.class);
                intent.putExtra("city",city);
                ActivityUtils.startActivityForResult(this,intent, 1001);
                break;
        }
    }

    /**
     * Runs on every return to the foreground, including after the city picker, so results from the
     * earlier search or city are cleared. Setting empty text fires the watcher, but an empty key
     * sends no request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        search_key.setText("");
        resultList.clear();
        adapter.setdata(resultList,city);
    }

    /**
     * 搜索关键词监听事件
     */
    TextWatcher textChanged=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The whole field is read rather than the callback arguments. Empty text sends
            // nothing, so earlier results stay until onResume clears them.
            String key=search_key.getText().toString();
            if(!CheckUtil.IsEmpty(key)) {
                // 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(city).keyword(key));
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onDestroy() {
        // Releases the suggestion search and, if a tap created one, the geocoder.
        super.onDestroy();
        mSuggestionSearch.destroy();
        if(mCoder!=null)
        mCoder.destroy();
    }

    /**
     * 获取当前搜索点地址
     */
    ItemClickSupport.OnItemClickListener onItemClickListener=new ItemClickSupport.OnItemClickListener() {

        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
            // With an empty list no lookup is started, and a toast asks the user to choose again.
            if(resultList!=null&&resultList.size()>0){
                // The tapped index is kept in a field because getAreaCode reads it. Row indexes
                // match resultList because the adapter shows that same list.
                AdrSearchActivity.this.position=position;
                getAreaCode();
            }else {
                ToastUtils.showShort("数据异常，请重新选择");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2001 for request 1001 changes the city. onResume runs after this and
        // clears the list, so rows from the old city do not stay.
        if (1001 == requestCode && resultCode == 2001) {
            city=data.getStringExtra("city");
            tvCity.setText(city);
        }
    }
    /**
     * 根据经纬度获取地区编码
     * */
    private void getAreaCode(){
        // A suggestion without a coordinate point cannot be geocoded, so the method stops with a
        // toast and leaves selectedInfo unchanged.
        SuggestionResult.SuggestionInfo info=resultList.get(position);
        if(info.getPt()==null){
            ToastUtils.showShort("数据异常，请重新选择");
            return;
        }
        selectedInfo=info;
        // The result arrives asynchronously in adCodeSucess through setCallback(this), and the
        // returned GeoCoder is kept for onDestroy.
        mCoder=new AreaCodeUtils().getInstance()
                .setCallback(this)
                .getAreaCodeByLatLng(new LatLng(info.getPt().latitude,info.getPt().longitude));
    }
    /**
     * 回调
     */
    @Override
    public void adCodeSucess(String areaCode) {
        // The suggestion saved at the tap is read here, so later list changes do not affect it.
        // Receivers identify the event by type code 303.
        EventBus.getDefault().post(new EventMapAdrData()
                .setLatitude(selectedInfo.getPt().latitude)//纬度
                .setLongitude(selectedInfo.getPt().longitude)//经度
                .setAdrContent(selectedInfo.getAddress())//地址
                .setAdrName(selectedInfo.getKey())//地址名称
                .setCity(selectedInfo.getCity())//城市
                .setAreaCode(areaCode)//地区
                .setTypeCode(303));//地图类型
        // The screen closes right after the event is posted, so the address choice ends here.
        finish();
    }

}
