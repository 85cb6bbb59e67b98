/*
 * Lists the user's orders in seven tabs, each a MyOrderListFragment built with a status number
 * from 1 to 7, shown in a ViewPager linked to a scrollable TabLayout. The starting tab comes from
 * the launching intent's "type" extra. The search button passes the typed text to the fragment on
 * the current page.
 */
package com.ralmevo.zj_c.my.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.adapter.MyViewPagerAdapter;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

public class ControlOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private int type = 0;
    private TabLayout tablayout;
    private ViewPager viewPager;
    private MyViewPagerAdapter pagerAdapter;
    private EditText search_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_order);
        initView();
    }

    private void initView() {
        ActivityManager.getActivityManager().addActivity(this);
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.seachBtn).setOnClickListener(this);
        // The value is used directly as the page index at the end of initView; the default 0
        // selects the first tab, 全部.
        type = getIntent().getIntExtra("type", 0);

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        search_key = (EditText) findViewById(R.id.search_key);

        // The order here must match the titles passed to the adapter: index i holds
        // MyOrderListFragment(i + 1). For example, the fourth tab 待发货 (index 3) holds the fragment
        // built with 4.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyOrderListFragment(1));
        fragments.add(new MyOrderListFragment(2));
        fragments.add(new MyOrderListFragment(3));
        fragments.add(new MyOrderListFragment(4));
        fragments.add(new MyOrderListFragment(5));
        fragments.add(new MyOrderListFragment(6));
        fragments.add(new MyOrderListFragment(7));
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"全部", "待付款", "待分享", "待发货", "待使用", "待收货", "退款"});
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their titles and selection from the adapter set just above, so the adapter
        // must be attached first.
        tablayout.setupWithViewPager(viewPager);
        // Selecting the page after linking the tabs keeps the highlighted tab in step with the
        // opening page.
        viewPager.setCurrentItem(type);
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.seachBtn:
                // Empty search text only shows a toast and returns, so no fragment is asked to
                // search.
                if (CheckUtil.IsEmpty(search_key.getText().toString())) {
                    ToastUtils.showShort("请先输入要搜索的内容");
                    return;
                } else {
                    // instantiateItem is used to reach the fragment for the visible page. The cast
                    // relies on every page being a MyOrderListFragment, which holds for the list
                    // built in initView.
                    MyOrderListFragment fragment = (MyOrderListFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                    fragment.getSearchResult(search_key.getText().toString());
                }
                break;
        }
    }
}
