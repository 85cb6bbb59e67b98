/*
 * Search results screen: it reads the key passed by SearchActivity, shows it in the search box,
 * and builds four tabbed fragments in a ViewPager, each created with a type number and that key.
 * New searches and sort choices are not applied here directly; they are broadcast on the default
 * EventBus as EventbusData codes for subscribers to act on. The activity registers on the bus in
 * initView and unregisters in onDestroy. The tab titles and the fragment list must stay in the
 * same order.
 */
package com.ralmevo.zj_c.home.search;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.search.result.SearchHdFragment;
import com.ralmevo.zj_c.home.search.result.SearchShopFragment;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.adapter.MyViewPagerAdapter;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.AttachPopupUtils;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AttachPopupUtils.AttachCallback {

    private TabLayout tablayout;
    private ViewPager viewPager;
    private EditText search_key;
    /**
     * Null when the intent carries no "key" extra; it seeds each fragment and the search box.
     */
    private String key = "";
    private TextView rmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
    }

    @Override
    protected void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        // EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before getFragments runs below, since each fragment is built with this
        // value.
        key = getIntent().getStringExtra("key");
        tablayout = findViewById(R.id.tablayout);
        tablayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        viewPager = findViewById(R.id.viewPager);
        rmBtn = findViewById(R.id.rmBtn);
        search_key = findViewById(R.id.search_key);
        rmBtn.setOnClickListener(this);
        findViewById(R.id.seachBtn).setOnClickListener(this);
        findViewById(R.id.rl_left_imageview).setOnClickListener(this);

        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);//标签可横向滑动
        // Title i labels fragment i from getFragments; for example "商铺" is the SearchShopFragment
        // at position 1.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), getFragments(), new String[]
                {"活动", "商铺", "信息", "其他"});
        viewPager.setAdapter(myViewPagerAdapter);
        tablayout.setupWithViewPager(viewPager);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                // Only tabs whose custom view is a TextView are resized, to 18 when selected and
                // 16 otherwise; tabs without a custom view keep their size.
                if (v != null && v instanceof TextView) {
                    ((TextView) v).setTextSize(18f);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v != null && v instanceof TextView) {
                    ((TextView) v).setTextSize(16f);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // CheckUtil.IsEmpty picks an empty string when no key was passed.
        search_key.setText(CheckUtil.IsEmpty(key) ? "" : key);
    }

    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Type numbers 1 to 4 follow tab order: positions 0, 2 and 3 use SearchHdFragment, and
        // position 1 uses SearchShopFragment.
        fragments.add(new SearchHdFragment(1, key));
        fragments.add(new SearchShopFragment(2, key));
        fragments.add(new SearchHdFragment(3, key));
        fragments.add(new SearchHdFragment(4, key));
        return fragments;
    }

    @Override
    public void onClick(View v) {
        //判断是否重复点击
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rmBtn:
                popRmDialog();
                break;
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.seachBtn:
                //搜索动作
                if (CheckUtil.IsEmpty(search_key.getText().toString())) {
                    ToastUtils.showShort("请先输入搜索内容");
                    return;
                }
                // Tabs not built yet read the new key from their arguments when they are.
                for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                    ((MyViewPagerAdapter) viewPager.getAdapter()).getItem(i).getArguments().putString("key", search_key.getText().toString());
                }
                // The code is 10000 plus the selected tab position, so the shop tab at position 1
                // gives 10001; the message carries the new key.
                EventBus.getDefault().post(new EventbusData()
                        .setCode(tablayout.getSelectedTabPosition() + 10000)
                        .setMessage(search_key.getText().toString()));
                break;
        }

    }


    private void popRmDialog() {
        // These labels are matched as text in onSelectListener, so both places must change
        // together.
        String[] strings = {"默认推荐", "最新发布", "离我最近"};
        // rmBtn anchors the popup, the empty int array supplies no icons, and 2001 is this popup's
        // index.
        AttachPopupUtils
                .popAttach(rmBtn, this, strings,
                        new int[]{}, this, R.layout.attach_layout, R.layout.item_attachpop, 2001)
                .show();
    }


    @Override
    public void onSelectListener(int resId, String content, int index) {
        // The index argument is ignored and the choice is matched by label, so the labels in
        // popRmDialog's order give 10010, 10011 and 10012.
        switch (content) {
            case "默认推荐":
                //排序
                EventBus.getDefault().post(new EventbusData()
                        .setCode(10010));
                break;
            case "离我最近":
                //排序
                EventBus.getDefault().post(new EventbusData()
                        .setCode(10012));
                break;
            case "最新发布":
                //排序
                EventBus.getDefault().post(new EventbusData()
                        .setCode(10011));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered without a check, since initView always leaves the activity registered.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData event) {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }
}
