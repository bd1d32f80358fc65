/*
 * Fixes the creation order for subclasses. onCreateView inflates the root through initRootView,
 * then calls findViewById, setListener and processLogic on it in that order. Listeners and logic
 * can therefore rely on views already found. Subclasses also act as click listeners.
 */
package com.android.qukanzhan.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment基类：创建根视图后依次查找控件、设置监听、执行逻辑
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initRootView(inflater, container);
        findViewById(view);
        setListener();
        processLogic();
        return view;
    }

    /**
     * 创建根视图
     */
    public abstract View initRootView(LayoutInflater inflater, ViewGroup container);

    /**
     * 查找控件
     */
    protected abstract void findViewById(View view);

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 执行逻辑
     */
    protected abstract void processLogic();
}
