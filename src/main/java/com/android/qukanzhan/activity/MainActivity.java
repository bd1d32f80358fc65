/*
 * Hosts four bottom tabs (home, exhibitions, buy, mine) in a MyFragmentTabHost and keeps their
 * TabIndicatorView selection in step with the current tab. processLogic builds the tabs, picks the
 * starting tab from the "index" extra, puts the mine tab behind a login check that otherwise opens
 * LoginActivity, and starts an update check. A LoginStateReceiver, registered on the local
 * broadcast manager in onCreate and removed in onDestroy, returns to home on login or logout;
 * logout also reopens LoginActivity. Back must be pressed twice within two seconds to finish, and
 * onStart and onStop open and close an app-indexing session.
 */
package com.android.qukanzhan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.base.BaseActivity;
import com.android.qukanzhan.fragment.BuySampleFragment;
import com.android.qukanzhan.fragment.HomeFragment_zyh;
import com.android.qukanzhan.fragment.SeeExhibitionFragment;
import com.android.qukanzhan.fragment.UserInfoFragment;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.view.TabIndicatorView;
import com.android.qukanzhan.widget.MyFragmentTabHost;
import com.welnovo.library.util.UpdateManager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.sdk.InMobiSdk;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press
     * always shows it.
     */
    private long mExitTime = 0;
    private int index;

    public static final String TAB_HOME = "home";

    public static final String TAB_EXHIBITION = "exhibition";

    public static final String TAB_BUY = "buy";

    public static final String TAB_MINE = "mine";
    private TabHost.TabSpec spec;
    /**
     * These are static, so each MainActivity's processLogic replaces the views that every reader
     * of these fields uses.
     */
    public static TabIndicatorView homeIndicator, exhitibionIndicator, buyIndicator,
            mineIndicator;
    public static MyFragmentTabHost tabhost;
    String userType = "0";


    @Override
    protected void showTargetPage() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViewById() {
        tabhost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        // Only 0 (home) and 3 (mine) select a tab below; LoginActivity passes 3. Any other value
        // leaves every indicator unselected.
        index = getIntent().getIntExtra("index", 0);
        tabhost.setup(this, getSupportFragmentManager(), R.id.fl_content);
        spec = tabhost.newTabSpec(TAB_HOME);
        homeIndicator = new TabIndicatorView(this);
        homeIndicator.setTitle(getString(R.string.home));
        homeIndicator.setTabIcon(R.drawable.home_n,
                R.drawable.home_p);
        spec.setIndicator(homeIndicator);
        tabhost.addTab(spec, HomeFragment_zyh.class, null);

        spec = tabhost.newTabSpec(TAB_EXHIBITION);
        exhitibionIndicator = new TabIndicatorView(this);
        exhitibionIndicator.setTitle(getString(R.string.zhanlei));
        exhitibionIndicator.setTabIcon(R.drawable.qukanzhan_n,
                R.drawable.qukanzhan_p);
        spec.setIndicator(exhitibionIndicator);
        tabhost.addTab(spec, SeeExhibitionFragment.class, null);

        spec = tabhost.newTabSpec(TAB_BUY);
        buyIndicator = new TabIndicatorView(this);
        buyIndicator.setTitle(getString(R.string.yangpingou));
        buyIndicator.setTabIcon(R.drawable.yangpingou_n,
                R.drawable.yangpingou_p);
        spec.setIndicator(buyIndicator);
        tabhost.addTab(spec, BuySampleFragment.class, null);

        spec = tabhost.newTabSpec(TAB_MINE);
        mineIndicator = new TabIndicatorView(this);
        mineIndicator.setTitle(getString(R.string.person));
        mineIndicator.setTabIcon(R.drawable.mine_n,
                R.drawable.mine_p);
        spec.setIndicator(mineIndicator);
        tabhost.addTab(spec, UserInfoFragment.class, null);

        tabhost.getTabWidget().setDividerDrawable(android.R.color.white);

        // Clears all four indicators so that exactly one is selected by the index check below.
        initTabs();

        if (index == 0) {
            tabhost.setCurrentTabByTag(TAB_HOME);
            homeIndicator.setSelect(true);
        } else if (index == 3) {
            tabhost.setCurrentTabByTag(TAB_MINE);
            mineIndicator.setSelect(true);
        }

        // 未登录时点击"我的"跳转到登录界面
        View mineTab = tabhost.getTabWidget().getChildTabViewAt(3);
        // Replacing the mine tab view's click listener overrides its normal tab switching, so the
        // tab changes only through this check. When logged out, LoginActivity opens and the
        // current tab stays.
        mineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean loginState = CommonUtil.checkLoginState(MainActivity.this);
                if (loginState) {
                    tabhost.setCurrentTabByTag(TAB_MINE);
                    mineIndicator.setSelect(true);
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
        UpdateManager manager = new UpdateManager(this);
        manager.checkUpdate();

        // Set after the initial selection, so the setCurrentTabByTag calls above do not trigger
        // onTabChanged.
        tabhost.setOnTabChangedListener(this);

        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTabChanged(String tabId) {
        // Clears every indicator and then selects the one whose tag matches. An unknown tag leaves
        // none selected.
        homeIndicator.setSelect(false);
        exhitibionIndicator.setSelect(false);
        buyIndicator.setSelect(false);
        mineIndicator.setSelect(false);
        if (TAB_HOME.equals(tabId)) {
            homeIndicator.setSelect(true);
        } else if (TAB_EXHIBITION.equals(tabId)) {
            exhitibionIndicator.setSelect(true);
        } else if (TAB_BUY.equals(tabId)) {
            buyIndicator.setSelect(true);
        } else if (TAB_MINE.equals(tabId)) {
            mineIndicator.setSelect(true);
        }
    }


    /**
     * 连续按两次返回键就退出
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at time t shows the toast and stores t. A press at t+1500 finds 1500 <=
        // 2000 and finishes, while a press at t+2500 shows the toast again and resets the timer.
        // Either way, returning true consumes the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built here because onStart, which runs after onCreate, connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // 登录、退出的广播在其他界面在前时也要收到，注册到界面销毁为止
        final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginActivity.LOGINSUCCESS);
        filter.addAction(LOGOUTSUCCESS);
        // Kept in a field so onDestroy can unregister this same instance.
        loginStateReceiver = new LoginStateReceiver();
        instance.registerReceiver(loginStateReceiver, filter);
    }

    /**
     * Builds a completed VIEW action; onStart and onStop each build a new one when they call it.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page") // TODO: Define a title for the content shown.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    LoginStateReceiver loginStateReceiver;
    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStateReceiver);
    }

    private void initTabs() {
        homeIndicator.setSelect(false);
        exhitibionIndicator.setSelect(false);
        buyIndicator.setSelect(false);
        mineIndicator.setSelect(false);
    }
    /**
     * Action this activity's receiver handles by returning to home and reopening LoginActivity. It
     * must be sent through the local broadcast manager, because that is the only place the
     * receiver is registered.
     */
    public static final String LOGOUTSUCCESS = "logoutSuccessAction";

    /**
     * Login and logout both clear the indicators and switch to home; only logout also starts
     * LoginActivity.
     */
    public class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LoginActivity.LOGINSUCCESS.equals(intent.getAction())) {
                initTabs();
                tabhost.setCurrentTabByTag(TAB_HOME);
                homeIndicator.setSelect(true);
            } else if (LOGOUTSUCCESS.equals(intent.getAction())) {
                initTabs();
                tabhost.setCurrentTabByTag(TAB_HOME);
                homeIndicator.setSelect(true);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        }
    }
}
