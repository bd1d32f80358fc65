/*
 * Shows a full-screen, swipeable guide of PAGE_COUNT pages. init builds the ViewPager in code and
 * makes it the whole content view. logic then attaches an adapter that creates one CirclesFragment
 * per position. logic uses the viewPager field that init sets, so init has to run before it.
 */
package com.android.qukanzhan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.qukanzhan.fragment.CirclesFragment;
import com.welnovo.library.activity.BaseActivity;

/**
 * 引导页：三页 CirclesFragment，最后一页的文字进入主页面并关闭引导页。
 */
public class CirclesDefaultActivity extends BaseActivity {
    /**
     * 引导页的页数
     */
    private static final int PAGE_COUNT = 3;
    private ViewPager viewPager;

    @Override
    public void init(Bundle savedInstanceState) {
        // The pager is the whole screen; it needs an id for the fragments it holds.
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        setContentView(viewPager);
    }

    @Override
    protected void logic() {
        // The adapter hands fragments to the activity's support FragmentManager, which keeps them
        // alive across page swipes.
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
    }

    /**
     * 引导页的适配器，第 n 页为 CirclesFragment.newInstance(n)
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {
        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to PAGE_COUNT - 1, so 0, 1 and 2. A FragmentPagerAdapter calls
            // getItem only when the manager does not already hold a fragment for that position.
            return CirclesFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
