/*
 * Sets a fixed creation order for its subclasses. After the framework's onCreate, xUtils injection
 * fills the annotated layout and fields, then loadViewLayout, findViewById, setListener and
 * processLogic run in that order. The activity itself is the click listener that subclasses
 * register.
 */
package com.android.qukanzhan.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.xutils.x;

/**
 * activity基类：先注入（@ContentView/@ViewInject），再依次加载布局、查找控件、设置监听、执行逻辑
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first, so @ViewInject fields are already set when the hooks below use
        // them.
        x.view().inject(this);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * 加载布局（未用@ContentView时在此setContentView）
     */
    protected abstract void loadViewLayout();

    /**
     * 查找控件
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 执行逻辑
     */
    protected abstract void processLogic();

    /**
     * 跳转到目标页面
     */
    protected abstract void showTargetPage();

    /**
     * 查找控件，免去强转
     */
    public <T extends View> T getViewById(int id) {
        // T is inferred from the caller's target type, so a wrong type fails with
        // ClassCastException at the call site.
        return findViewById(id);
    }
}
