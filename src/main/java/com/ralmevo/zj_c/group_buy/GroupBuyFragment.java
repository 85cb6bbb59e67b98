/*
 * Builds the group-buy screen: a scrollable tab strip bound to a ViewPager whose pages are list
 * fragments, one per tag, under one shared refresh layout. The tabs are three fixed entries
 * followed by tags read from the local store. They are rebuilt on every resume, and each pager
 * page is kept or replaced according to its tab's id. The refresh layout owns the pull gestures
 * but not the data. Each gesture and each page switch posts a Message on EventBus for the current
 * page, and a 212 reply closes the indicators.
 */
package com.ralmevo.zj_c.group_buy;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.home.TagBean;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团tab：按标签分页的拼团列表。刷新和加载更多通过EventBus交给当前页（210/211），页面用212结束。
 */
public class GroupBuyFragment extends Fragment {
    private View view;
    private ViewPager viewPager;
    private TabLayout tablayout;
    private SmartRefreshLayout refreshLayout;
    private List<TagBean> tagBeans;//标签实体集合
    private MyViewPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_group_buy, container, false);
        initView();
        return view;
    }

    private void initView() {
        // onCreateView can run again for the same fragment after its view is destroyed, while the
        // registration lasts until onDestroy, so the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil2.setPaddingSmart(getActivity(), view.findViewById(R.id.title_bar));
        tablayout = view.findViewById(R.id.group_tablayout);
        viewPager = view.findViewById(R.id.group_view_pager);
        refreshLayout = view.findViewById(R.id.group_refresh);
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addTab();
        // The adapter reads tagBeans whenever it is asked for a count or a page, so addTab must
        // fill the list before setAdapter runs.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page loads only when asked, so a newly shown page is refreshed.
                postPageMessage(210);
            }
        });
        // The first page exists only after the pager has laid out.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                postPageMessage(210);
            }
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The page answers with 212; the delay only caps the indicator when it sends no
                // request.
                GroupBuyFragment.this.refreshLayout.finishRefresh(5000);
                postPageMessage(210);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                GroupBuyFragment.this.refreshLayout.finishLoadMore(5000);
                postPageMessage(211);
            }
        });
    }

    /**
     * 210 refreshes and 211 loads more; arg1 names the page that acts.
     */
    private void postPageMessage(int what) {
        Message message = new Message();
        message.what = what;
        // The index is read at post time, so a message targets the page showing at that moment.
        // For example, a load-more on page 2 posts what 211 with arg1 2.
        message.arg1 = viewPager.getCurrentItem();
        EventBus.getDefault().post(message);
    }

    /**
     * MAIN delivers the event on the UI thread even when 212 is posted from a background callback,
     * and the refresh layout calls need that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(Message message) {
        if (message.what == 212) {//拼团列表刷新或加载结束
            // A single 212 answers either gesture, so both indicators are closed without tracking
            // which gesture started.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    public void addTab() {
        // Types "1" recommended, "2" following and "3" nearby come first; the stored tags follow
        // from position 3 with their own type "4" or "5".
        tagBeans = new ArrayList<>();
        String[] names = {"推荐", "关注", "附近"};
        for (int i = 0; i < names.length; i++) {
            TagBean tagBean = new TagBean();
            tagBean.setTabName(names[i]);
            tagBean.setType("" + (i + 1));
            tagBeans.add(tagBean);
        }
        // Each call builds a fresh list and reassigns the field, so repeated calls never duplicate
        // tabs. The stored tags keep the order in which searchAll returns them.
        List<HomeTagsData> list = HomeTagsController.getInstance(getActivity()).searchAll();
        if (!CheckUtil.IsEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                TagBean tagBean = new TagBean();
                tagBean.setTabName(list.get(i).getName());
                tagBean.setType(list.get(i).getType());
                tagBeans.add(tagBean);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored tags may have been edited meanwhile.
        addTab();
        // Without this call the pager keeps the old count and titles; with it, getItemPosition
        // decides which existing pages survive. pagerAdapter already exists here because onResume
        // follows onCreateView.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view is destroyed keeps 212 replies handled for
        // the fragment's whole life, and it releases EventBus's reference to the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The FragmentManager calls this only when it holds no page under getItemId(position).
            // The new list fragment receives the tag's type and its position.
            return new GoupBuyListFragment(tagBeans.get(position).getType(), position);
        }

        /**
         * For example, position 3 with a stored tag of type "4" named X gives the hash of "3:4:X".
         * Renaming or retyping that tag changes the id, so a different cached fragment is looked
         * up.
         */
        @Override
        public long getItemId(int position) {
            // A page is cached under this id, so it names the tag as well as the position.
            return (position + ":" + tagBeans.get(position).getType() + ":" + tagBeans.get(position).getTabName()).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A page whose tab is unchanged stays; only a changed tab's page is replaced.
            for (int i = 0; i < getCount(); i++) {
                // FragmentPagerAdapter tags each page fragment as android:switcher:<pager view
                // id>:<item id>, so this loop rebuilds those tags for every current position and
                // looks for the page's own tag among them. For example, after a stored tag is
                // renamed, its old page's tag matches no id. POSITION_NONE is then returned, and
                // the pager removes that page and calls getItem again.
                if (("android:switcher:" + viewPager.getId() + ":" + getItemId(i)).equals(((Fragment) object).getTag())) {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tagBeans.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tagBeans.get(position).getTabName();
        }
    }
}
