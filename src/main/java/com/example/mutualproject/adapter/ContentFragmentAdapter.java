/*
 * Pages through a fixed list of fragments with FragmentStatePagerAdapter, taking tab titles from
 * two names in a WeatherBean.
 */
package com.example.mutualproject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.example.mutualproject.bean.WeatherBean;

import java.util.List;

public class ContentFragmentAdapter extends FragmentStatePagerAdapter {

    List<Fragment> mFragments;
    private final WeatherBean weatherBean;

    public ContentFragmentAdapter(List<Fragment> fragments, FragmentManager fm, WeatherBean abuot ) {
        super(fm);
        this.mFragments = fragments;
        this.weatherBean = abuot;

    }

    @Override
    public Fragment getItem(int position) {
        Log.e("ContentFragmentAdapter","--------- getItem -----------");
        // Returns the stored fragment at that index rather than creating a new one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 gets the top name, page 1 the recommend name, and any later page the top name
        // again, so position 2 shows getTop_name().
        return position == 0 ? weatherBean.getTop_name() :  position == 1 ?weatherBean.getRecommend_name(): weatherBean.getTop_name() ;
    }
}
