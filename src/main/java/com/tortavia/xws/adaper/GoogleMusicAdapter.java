/*
 * Supplies a pager with six pages, each created by FragmentFactory.createFragment for its
 * position. FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs
 * only for a page not yet made.
 */
package com.tortavia.xws.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortavia.xws.fragment.FragmentFactory;

/**
 * 首页各分类页（FragmentFactory 的 0 到 5）
 */
public class GoogleMusicAdapter extends FragmentPagerAdapter {

    public GoogleMusicAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        return 6;
    }
}
