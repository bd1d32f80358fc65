/*
 * Base for fragments whose layout and views are bound by xUtils annotations, with init and logic
 * left to subclasses.
 */
package com.welnovo.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * fragment基类，布局和控件用xUtils注解注入
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract void init();

    protected abstract void logic();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection comes first so the bound fields exist when init and logic run, and both run
        // before the view is returned.
        View view = x.view().inject(this, inflater, container);
        init();
        logic();
        return view;
    }

    /**
     * 点击事件的监听
     */
    @Override
    public void onClick(View v) {

    }
}
