package com.velrivex.common.exercise.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The campaign page's tabs, one fragment a page in the order given.
 */
public class ExerciseViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ExerciseViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
