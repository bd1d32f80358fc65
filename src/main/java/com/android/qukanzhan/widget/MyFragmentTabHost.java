/*
 * Extends FragmentTabHost so that switching tabs hides and shows fragments instead of detaching
 * them. setup and addTab record the manager, the container, and each tag's class and arguments,
 * because onTabChanged performs the switch itself once the view is attached to a window. Before
 * that, it defers to the parent, which creates the first tab's fragment in onAttachedToWindow. The
 * listener is also stored here, because the override must notify it directly.
 */
package com.android.qukanzhan.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 切换标签时隐藏/显示各页面的Fragment，而不是像FragmentTabHost那样detach，
 * 这样每个Fragment只创建一次视图，切换回来时保持原样
 */
public class MyFragmentTabHost extends FragmentTabHost {
    private FragmentManager mManager;
    private int mContainerId;
    // tag -> 该标签的Fragment类和参数
    private final Map<String, Class<?>> mClasses = new LinkedHashMap<>();
    /**
     * Like mClasses, a LinkedHashMap: tabs stay in the order they were added, and re-adding a tag
     * keeps its first position but stores the newest value.
     */
    private final Map<String, Bundle> mArgs = new LinkedHashMap<>();
    private OnTabChangeListener mListener;
    private boolean mAttached;

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        mManager = manager;
        mContainerId = containerId;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        mClasses.put(tabSpec.getTag(), clss);
        mArgs.put(tabSpec.getTag(), args);
        super.addTab(tabSpec, clss, args);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        super.setOnTabChangedListener(l);
        mListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        // 父类在此创建当前标签的Fragment
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (!mAttached) {
            // 还未显示时父类只通知监听者，当前页面在onAttachedToWindow中创建
            super.onTabChanged(tabId);
            return;
        }
        FragmentTransaction ft = mManager.beginTransaction();
        // Every other tab's fragment that is still visible is hidden, leaving its view and state
        // in place.
        for (String tag : mClasses.keySet()) {
            Fragment fragment = mManager.findFragmentByTag(tag);
            if (fragment != null && !tag.equals(tabId) && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        Fragment current = mManager.findFragmentByTag(tabId);
        if (current == null) {
            // The first visit to a tab creates its fragment from the class and arguments given to
            // addTab, tagged with tabId so later switches can find it.
            current = Fragment.instantiate(getContext(), mClasses.get(tabId).getName(), mArgs.get(tabId));
            ft.add(mContainerId, current, tabId);
        } else {
            if (current.isDetached()) {
                ft.attach(current);
            }
            ft.show(current);
        }
        ft.commitAllowingStateLoss();
        // Runs the transaction immediately, so the fragment exists before the listener below hears
        // of the change.
        mManager.executePendingTransactions();
        if (mListener != null) {
            mListener.onTabChanged(tabId);
        }
    }
}
