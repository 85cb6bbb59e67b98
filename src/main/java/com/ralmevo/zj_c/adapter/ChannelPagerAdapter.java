/*
 * Supplies a ViewPager with one fragment per page from a fragment list, and takes each page's tab
 * title from the channel at the same index. The two lists are matched only by position.
 */
package com.ralmevo.zj_c.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralmevo.zj_c.home.OneFragment;
import com.ralmevo.zj_c.home.chanel.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private List<OneFragment> mFragments = new ArrayList<>();
    private List<Channel> mChannels = new ArrayList<>();

    public ChannelPagerAdapter(List<OneFragment> fragments, List<Channel> channels,
                               FragmentManager fragmentManager) {
        super(fragmentManager);
        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        this.mFragments = fragments == null ? new ArrayList<OneFragment>() : fragments;
        this.mChannels = channels == null ? new ArrayList<Channel>() : channels;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The channel list is indexed with the pager position, so it needs at least as many
        // entries as the fragment list.
        return mChannels.get(position).title;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as removed when notifyDataSetChanged is called,
        // so all pages are rebuilt after the lists change.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
