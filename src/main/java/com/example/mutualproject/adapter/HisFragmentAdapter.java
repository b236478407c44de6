package com.example.mutualproject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.mutualproject.fragment.BaseFragment;

import java.util.List;

/**
 * Pages over the caller's own fragment list. The list is kept by reference, so a caller that
 * removes a fragment and calls notifyDataSetChanged sees the pages shift.
 */
public class HisFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<BaseFragment> fragments;

    public HisFragmentAdapter(List<BaseFragment> fragments, FragmentManager fm) {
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

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every change, so a removed fragment leaves the pager.
        return POSITION_NONE;
    }
}
