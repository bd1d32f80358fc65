/*
 * Base activity that fixes the startup sequence for subclasses: onCreate injects annotated views,
 * registers the activity in the application's activity list, records it as the static instance,
 * then calls init, listener and logic in that order. Handler messages reach subclasses through
 * MyHandle and handleReturnMessage.
 */
package com.welnovo.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welnovo.library.LibraryApplication;
import com.welnovo.library.util.SoftInputUtil;

import java.lang.ref.WeakReference;

import org.xutils.x;

/**
 * activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected final String TAG = this.getClass().getName();
    public static BaseActivity instance;

    // 使用handler时用异步
    public static class MyHandle<T extends BaseActivity> extends Handler {
        /**
         * Weak reference so messages still queued do not keep a finished activity in memory; once
         * it has been collected, handleMessage drops the message.
         */
        final WeakReference<T> mActivity;

        public MyHandle(T activity) {
            mActivity = new WeakReference<T>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            T activity = mActivity.get();
            if (activity != null) {
                activity.handleReturnMessage(msg);
            }
        }
    }

    /**
     * @param msg 处理handler返回信息，在子类重写
     */
    public void handleReturnMessage(Message msg) {
    }

    public abstract void init(Bundle savedInstanceState);

    protected abstract void logic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before init so subclasses can already use injected views there.
        x.view().inject(this);
        LibraryApplication.addActivity(this);
        instance = this;
        init(savedInstanceState);
        listener();
        logic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApplication.removeListActivity(this);
        // An activity created later may already have replaced instance, so it is cleared only
        // while it still points here.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 添加监听
     */
    public void listener() {

    }

    /**
     * 点击事件的监听
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 返回按钮
     */
    public void onback(View v) {
        SoftInputUtil.closeSoftInput(BaseActivity.this);
        finish();
    }
}
