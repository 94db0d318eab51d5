package com.velrivex.common.topicpage.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The topic page's tabs (all, newest), one fragment a page in the order given.
 */
public class TopicPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public TopicPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
