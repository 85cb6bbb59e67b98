/*
 * Lets the user pick a city, or a district of the current city, and returns the choice to the
 * caller with result code 2001 and the extras "city" and "cityCode". City and district data come
 * from bundled JSON parsed with Gson. areaBeanList backs district switching and keyword search. A
 * second read of the same JSON is sorted by pinyin on a background thread to fill the indexed main
 * list. A grid shows recent picks from CityHistoryController, with the located city put in front
 * when it is known. Picks from the main list, a district or a search result are saved to history
 * before returning; recent and hot picks return without saving.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.sqlite.controller.CityHistoryController;
import com.ralmevo.zj_c.sqlite.entity.CityHistory;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.GetJsonDataUtil;
import com.ralmevo.zj_c.utils.search_pinyin.CNPinyin;
import com.ralmevo.zj_c.utils.search_pinyin.CNPinyinFactory;
import com.ralmevo.zj_c.utils.search_pinyin.CharIndexView;
import com.ralmevo.zj_c.utils.search_pinyin.StickyHeaderDecoration;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CitySelectActivity extends AppCompatActivity implements View.OnClickListener, CitySearchResultShow.SearchCallBack {

    private CharIndexView charIndexView;
    private RecyclerView citys_recycler;
    private AreaSelectAdapter adapter_area;
    private RecyclerView area_recycler;
    private CitysSelectAdapter adapter;
    private TextView tv_index;
    /**
     * Shared by reference with the main adapter and empty until getPinyinList delivers, so index
     * taps before then scroll nowhere.
     */
    private ArrayList<CNPinyin<AreaBean.CityList>> contactList = new ArrayList<>();
    /**
     * Districts of the city matched by the last tap on the district toggle; district grid
     * positions index into this list.
     */
    private List<AreaBean.CityList.AreaBeanList> areaBeanLists =new ArrayList<>();
    private List<AreaBean.CityList> areaBeanList =new ArrayList<>();

    private LinearLayout layout_hot;//热门推荐
    private RecyclerView hot_tip_recycler;
    private RecyclerView used_recycler;//最近使用城市
    private AdrSelectAdapter2 adapter2;
    /**
     * Display list for the recent grid: history rows in reverse of searchAll order, plus the
     * located city at index 0 once it is set. Its size drives the history cap of 9.
     */
    private List<AreaBean.CityList> cityHistoryList =new ArrayList<>();
    private Subscription subscription;
    private TextView tvCity;
    private TextView city_select_change_area;
    /**
     * True while the district grid is visible; it flips on each toggle tap.
     */
    private boolean isArea;//切换类型/区 局限定
    /**
     * Rows in the order searchAll returns them; index 0 is the row deleted once the cap is
     * reached.
     */
    private List<CityHistory> cityHistories;
    private LinearLayout searchView;
    private EditText edit_key;
    /**
     * Cleared and refilled on each non-empty edit; the index the search popup hands back points
     * into this list.
     */
    private List<AreaBean.CityList> citySearchList =new ArrayList<>();
    private BasePopupView searchPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initView();
    }

    private void initView() {
        ActivityManager.getActivityManager().addActivity(this);
        charIndexView = findViewById(R.id.charIndexView);
        citys_recycler = findViewById(R.id.citys_recycler);
        area_recycler = findViewById(R.id.area_recycler);
        used_recycler = findViewById(R.id.used_recycler);
        tv_index = findViewById(R.id.tv_index);

        layout_hot = findViewById(R.id.layout_hot);
        hot_tip_recycler = findViewById(R.id.hot_tip_recycler);
        city_select_change_area = findViewById(R.id.city_select_change_area);
        city_select_change_area.setOnClickListener(this);
        searchView = findViewById(R.id.searchView);
        edit_key = findViewById(R.id.edit_key);
        tvCity = findViewById(R.id.tvCity);
        edit_key.addTextChangedListener(textWatcher);

        // areaBeanList is read synchronously because the toggle and search use it directly, while
        // the main list loads asynchronously below.
        isArea=false;
        areaBeanList = getAreaList();
        // tvCity's text also serves as the key the district toggle matches against city names.
        String city = getIntent().getStringExtra("city");
        tvCity.setText(city);

        findViewById(R.id.rl_left_imageview).setOnClickListener(this);

        used_recycler.setLayoutManager(new GridLayoutManager(this,3));
        adapter2 = new AdrSelectAdapter2(this,1);
        used_recycler.setAdapter(adapter2);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        citys_recycler.setLayoutManager(manager);
        GridLayoutManager manager2 = new GridLayoutManager(this,3);
        area_recycler.setLayoutManager(manager2);

        charIndexView.setOnCharIndexChangedListener(new CharIndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char charIndex) {
                // Scrolls to the top the first entry whose first pinyin char equals the tapped
                // letter; because the list is sorted, tapping 'B' lands on the first B city. With
                // no match the list stays where it is.
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).getFirstChar() == charIndex) {
                        manager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }

            @Override
            public void onCharIndexSelected(String charIndex) {
                // A null value means the index is no longer touched, so the floating letter hides.
                if (charIndex == null) {
                    tv_index.setVisibility(View.INVISIBLE);
                } else {
                    tv_index.setVisibility(View.VISIBLE);
                    tv_index.setText(charIndex);
                }
            }
        });

        adapter = new CitysSelectAdapter(this,contactList);
        citys_recycler.setAdapter(adapter);
        // Header ids come from each row's first char, so the sticky headers follow the sorted
        // order.
        citys_recycler.addItemDecoration(new StickyHeaderDecoration(adapter));

        // Must run after the adapter is attached, since the result is appended to contactList and
        // announced through this adapter.
        getPinyinList();

        ItemClickSupport.addTo(citys_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // The position maps straight into contactList because the adapter renders that
                // same list.
                runAndSaveData(contactList.get(position).data);
            }
        });

        ItemClickSupport.addTo(used_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // Recent picks return at once without writing to history.
                Intent intent = new Intent();//返回的城市信息（名称和code）
                intent.putExtra("city",cityHistoryList.get(position).getCity_name());
                intent.putExtra("cityCode",cityHistoryList.get(position).getCity_code());
                setResult(2001,intent);//设置返回数据
                finish();//关闭Activity
            }
        });

        ItemClickSupport.addTo(area_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                runAndSaveArea(areaBeanLists.get(position).getArea_code(),areaBeanLists.get(position).getArea_name());
            }
        });

        // If the location is already known it is added now; otherwise message 301 calls
        // setGPSCityData once after 2000 ms, using whatever Constants.GPS_city holds at that
        // moment.
        if(!CheckUtil.IsEmpty(Constants.GPS_city)){
            setGPSCityData();
        }else {
            handler.sendEmptyMessageDelayed(301, 2000);//进入页面2s后再设置定位城市
        }

        cityHistories = CityHistoryController.getInstance(this).searchAll();
        if(cityHistories.size()>0){
            // Iterating from the end reverses the stored order, so the row searchAll returns last
            // shows first. If the located city was added above, these rows follow it; if it comes
            // later through the handler, it is inserted in front of them.
            for (int i = cityHistories.size()-1; i>=0; i--){
                AreaBean.CityList cityList =new AreaBean.CityList();
                cityList.setGPSCity(false);
                cityList.setCity_code(cityHistories.get(i).getCity_code());
                cityList.setCity_name(cityHistories.get(i).getCity_name());
                cityHistoryList.add(cityList);
            }
            adapter2.setdata(cityHistoryList);
        }

    }

    @Override
    public void onClick(View v) {
        // One debounce check covers both the back button and the district toggle.
        if (ButtonUtils.isFastClick()) {return;}
        switch (v.getId()){
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.city_select_change_area:
                // n starts at 0, so if no city name equals tvCity's trimmed text, the first city's
                // districts are shown; with duplicate names the last match wins. For example, text
                // "B" with cities [A, B, C] gives n = 1.
                int n = 0;
                for(int i = 0; i< areaBeanList.size(); i++){
                    String name = tvCity.getText().toString().trim();
                    if (name.equals(areaBeanList.get(i).getCity_name())){
                        n = i;
                    }
                }
                // The district adapter is rebuilt on every tap, including the tap that hides the
                // grid.
                areaBeanLists = areaBeanList.get(n).getAreaBeanList();
                adapter_area = new AreaSelectAdapter(CitySelectActivity.this,areaBeanLists);
                area_recycler.setAdapter(adapter_area);

                // The arrow icon tracks the new state: area_change_low while the grid is open,
                // area_change_right while it is hidden.
                if (!isArea){
                    isArea=true;
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.area_change_low);
                    city_select_change_area.setCompoundDrawablesWithIntrinsicBounds(null,null,
                            rightDrawable,null);
                    city_select_change_area.setCompoundDrawablePadding(5);
                   area_recycler.setVisibility(View.VISIBLE);
                }else {
                    isArea=false;
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.area_change_right);
                    city_select_change_area.setCompoundDrawablesWithIntrinsicBounds(null,null,
                            rightDrawable,null);
                    city_select_change_area.setCompoundDrawablePadding(5);
                    area_recycler.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Reads citys_data.json and returns the data list of the CityBean that Gson maps it onto.
     */
    private List<CityBean.DataBean> getList() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String json = getJsonDataUtil.getJson(this, "citys_data.json");
        Gson gson = new Gson();
        CityBean bean = gson.fromJson(json, CityBean.class);
        List<CityBean.DataBean> list = bean.getData();
        return list;
    }

    /**
     * Parses city_area_data.json into cities with nested district lists. It is called on the main
     * thread in initView and again on an io thread in getPinyinList.
     */
    private List<AreaBean.CityList> getAreaList() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String json = getJsonDataUtil.getJson(this, "city_area_data.json");
        Gson gson = new Gson();
        AreaBean bean = gson.fromJson(json, AreaBean.class);
        List<AreaBean.CityList> list = bean.getCityList();
        return list;
    }

    private void getPinyinList() {
        // Builds the pinyin list off the main thread and delivers it on the main thread; the
        // Subscription is kept so onDestroy can stop delivery if the screen closes first.
        subscription = Observable.create(new Observable.OnSubscribe<List<CNPinyin<AreaBean.CityList>>>() {

            @Override
            public void call(Subscriber<? super List<CNPinyin<AreaBean.CityList>>> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    // Sorting uses CNPinyin's natural ordering, which groups cities by first
                    // letter for the index scroll and the sticky headers.
                    ArrayList<CNPinyin<AreaBean.CityList>> pinyinList = CNPinyinFactory.createCNPinyinList(getAreaList());
                    Collections.sort(pinyinList);
                    subscriber.onNext(pinyinList);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CNPinyin<AreaBean.CityList>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<CNPinyin<AreaBean.CityList>> cnPinyinList) {
                        // Appends rather than replaces, so it expects one delivery into an empty
                        // list.
                        contactList.addAll(cnPinyinList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An emptied box returns early, leaving the previous results and any open popup as
            // they were.
            if (CheckUtil.IsEmpty(edit_key.getText().toString()))
                return;
            // Clearing first keeps matches from the previous keystroke out of the new result.
            citySearchList.clear();
            getSearchList();
        }
    };

    /**
     * Handles only what 301, the delayed located-city update posted in initView. The no-argument
     * Handler binds to the looper of the thread that creates the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 301) {
                setGPSCityData();
            }
        }
    };

    /**
     * An exact substring match on city names, with no pinyin matching. For example, key "州"
     * collects, in areaBeanList order, every city whose name contains that character.
     */
    private void getSearchList() {
        String key = edit_key.getText().toString();
        for (int i = 0; i< areaBeanList.size(); i++){
            if (areaBeanList.get(i).getCity_name().contains(key)){
                citySearchList.add(areaBeanList.get(i));
            }
        }
        showsearch();

    }

    /**
     * 搜索城市
     */
    private void showsearch() {
        // Dismissing the old popup first keeps a single results popup open, rebuilt each time
        // around the current citySearchList. 3001 is passed as the request code, and resultOnClick
        // does not read it.
        if (searchPop != null) searchPop.dismiss();
        searchPop = new XPopup.Builder(CitySelectActivity.this)
                .atView(searchView)
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);

                    }
                })

                .asCustom(new CitySearchResultShow(CitySelectActivity.this, citySearchList, CitySelectActivity.this, 3001));

        searchPop.show();
    }


    @Override
    protected void onDestroy() {
        // Unsubscribing and removing the pending 301 keep late callbacks from reaching a finishing
        // activity.
        if (subscription != null) subscription.unsubscribe();
        handler.removeMessages(301);
        super.onDestroy();
    }


    @Override
    public void resultOnClick(int data, int requestCode) {
        // data is the clicked index within citySearchList, the same list the popup received.
        runAndSaveData(citySearchList.get(data));
    }//不出意外这只是搜索的结果

    /**
     * Saves the pick to history, then returns it. The cap counts cityHistoryList, which may
     * include the located-city entry. For example, with a located city and 8 stored rows the size
     * is 9, so cityHistories.get(0) is deleted before the insert.
     */
    private void runAndSaveData(AreaBean.CityList data) {
        CityHistory cityHistory = new CityHistory();
        cityHistory.setCity_code(data.getCity_code());
        cityHistory.setCity_name(data.getCity_name());
        cityHistory.setUser_id("general"+ConstantUtil.USER_ID);
        if(cityHistoryList.size() >= 9){
            CityHistoryController.getInstance(this).delete("" + cityHistories.get(0).getId());
            CityHistoryController.getInstance(this).insertOrReplace(cityHistory);
        }else {
            CityHistoryController.getInstance(this).insertOrReplace(cityHistory);// 保存数据库
        }

        // Result code 2001 with "city" and "cityCode" is the contract that every exit path here
        // shares.
        Intent intent = new Intent();//返回的城市信息（名称和code）
        intent.putExtra("city",data.getCity_name());
        intent.putExtra("cityCode",data.getCity_code());
        setResult(2001,intent);//设置返回数据
        finish();//关闭Activity
    }

    /**
     * Same steps as runAndSaveData, but stores and returns a district's code and name in place of
     * a city's.
     */
    private void runAndSaveArea(String code, String name) {
        CityHistory cityHistory = new CityHistory();
        cityHistory.setCity_code(code);
        cityHistory.setCity_name(name);
        cityHistory.setUser_id("general"+ConstantUtil.USER_ID);
        if(cityHistoryList.size() >= 9){
            CityHistoryController.getInstance(this).delete("" + cityHistories.get(0).getId());
            CityHistoryController.getInstance(this).insertOrReplace(cityHistory);
        }else {
            CityHistoryController.getInstance(this).insertOrReplace(cityHistory);// 保存数据库
        }
        Intent intent = new Intent();//返回的城市信息（名称和code）
        intent.putExtra("city",name);
        intent.putExtra("cityCode",code);
        setResult(2001,intent);//设置返回数据
        finish();//关闭Activity
    }

    /**
     * 定位城市的处理
     */
    private void setGPSCityData() {
        // Marked as the located city. Inserting at index 0 shifts history rows right by one, and
        // the recent grid's click positions follow because they index this same list.
        AreaBean.CityList data = new AreaBean.CityList();
        data.setCity_name(Constants.GPS_city);
        data.setCity_code(Constants.GPS_CITY_CODE);
        data.setGPSCity(true);
        cityHistoryList.add(0,data);
        adapter2.setdata(cityHistoryList);
    }


    /**
     * Shows the hot section with one fixed entry in a three-column grid; tapping it returns that
     * entry without saving history.
     */
    private void initCity() {
        layout_hot.setVisibility(View.VISIBLE);
        hot_tip_recycler.setLayoutManager(new GridLayoutManager(this,3));

        final AdrSelectAdapter2 adapter = new AdrSelectAdapter2(this,2);
        AreaBean.CityList cityList = new AreaBean.CityList();
        cityList.setGPSCity(false);
        cityList.setCity_code("130200");
        cityList.setCity_name("唐山市");
        final List<AreaBean.CityList> cityLists =new ArrayList<>();
        cityLists.add(cityList);
        adapter.setdata(cityLists);
        hot_tip_recycler.setAdapter(adapter);

        ItemClickSupport.addTo(hot_tip_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }

                Intent intent = new Intent();//返回的城市信息（名称和code）
                intent.putExtra("city",cityLists.get(position).getCity_name());
                intent.putExtra("cityCode",cityLists.get(position).getCity_code());
                setResult(2001,intent);//设置返回数据
                finish();//关闭Activity

            }
        });
    }
}
