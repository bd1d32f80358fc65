/*
 * Shows the user's orders as three swipeable pages (unpaid, paid, finished) under a fixed tab
 * indicator, and reports the outcome of an online payment in a popup. processLogic fills the
 * fragment and title arrays, and the inner adapter reads both by position. The payment outcome
 * arrives through the "setting" shared preferences: onResume reads the "payresult" code, shows a
 * matching tip once and then clears it. Address picks and back presses are forwarded to the unpaid
 * page held in slot 0.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.base.BaseActivity;
import com.android.qukanzhan.entity.ReceivingAddress;
import com.android.qukanzhan.fragment.FinishedFragment;
import com.android.qukanzhan.fragment.PayedFragment;
import com.android.qukanzhan.fragment.PrepayFragment;
import com.welnovo.library.widget.EaseTitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单页面
 */
@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity {
    /**
     * Set to the current screen in processLogic and cleared when that screen is destroyed.
     */
    public static OrderActivity instance = null;
    @ViewInject(R.id.order_titlebar)
    EaseTitleBar titleBar;
    @ViewInject(R.id.indicator)
    BGAFixedIndicator mIndicator;// 导航条
    @ViewInject(R.id.vp_viewpager_content)
    ViewPager mContentVp;// ViewPager

    @ViewInject(R.id.content_orderlist)
    private BGARefreshLayout orderlistLayout;
    PrepayFragment prepayFragment;// 未支付部分
    PayedFragment payedFragment;// 已支付部分
    FinishedFragment finishedFragment;// 完结
    /**
     * Page titles; the length of this array is the page count the adapter reports.
     */
    private String[] mTitles;// 标题数组
    /**
     * Page fragments, indexed like mTitles. The adapter's instantiateItem can swap an entry for a
     * restored instance, so code that needs the live page reads this array and not the
     * prepayFragment field.
     */
    private Fragment[] mFragments;// 界面数组

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        // The left area calls finish directly, without going through onBackPressed, so the unpaid
        // page cannot intercept it.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void processLogic() {

        instance = this;
        // Fragments and titles share indexes: 0 is the unpaid page, 1 the paid page and 2 the
        // finished page.
        mFragments = new Fragment[3];
        mFragments[0] = prepayFragment = new PrepayFragment();
        mFragments[1] = payedFragment = new PayedFragment();
        mFragments[2] = finishedFragment = new FinishedFragment();
        mTitles = new String[3];
        mTitles[0] = getString(R.string.gouwuche);
        mTitles[1] = getString(R.string.payed);
        mTitles[2] = getString(R.string.finished);
        // The adapter reads mFragments and mTitles on demand, so both arrays must be filled before
        // this call.
        mContentVp.setAdapter(new ContentViewPagerAdapter(getSupportFragmentManager()));
        mContentVp.setOffscreenPageLimit(1);
        mIndicator.initData(0, mContentVp);
        // Replaces the limit of 1 set above: with a limit of 3 and only three pages, no created
        // page is torn down while swiping.
        mContentVp.setOffscreenPageLimit(3);

        mIndicator.getChildAt(0);
    }

    /**
     * 订单各分页的适配器，页面与标题一一对应
     */
    class ContentViewPagerAdapter extends FragmentPagerAdapter {
        public ContentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager has no fragment for
            // that position yet.
            return mFragments[position];
        }

        // 界面重建时取回恢复的分页，而不是getItem给的新分页
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mFragments[position] = (Fragment) super.instantiateItem(container, position);
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the receiving-address pick, and the chosen ReceivingAddress goes to
        // the unpaid page in slot 0. A null Intent leaves the page unchanged.
        switch (requestCode) {
        case 0:// 收货地址设置
            if (data != null) {
                ReceivingAddress receiving = (ReceivingAddress) data.getExtras().getSerializable("ReceivingAddress");

                ((PrepayFragment) mFragments[0]).setAddress(receiving);
            }
            break;

        default:
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Codes map to tips: "0" shows success, "-1" failure and "-2" cancel. Any other non-empty
        // code shows nothing but is still cleared.
        SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
        String payresult = setting.getString("payresult", "");
        if (!"".equals(payresult)) {
            if ("0".equals(payresult)) {
                showOnlinePayPopWindow(getString(R.string.pay_success));
            } else if ("-1".equals(payresult)) {
                showOnlinePayPopWindow(getString(R.string.pay_failed));

            } else if ("-2".equals(payresult)) {
                showOnlinePayPopWindow(getString(R.string.pay_cancel));
            }
            // Resetting the key to empty means each stored result is shown only once, even if the
            // screen resumes again. commit writes synchronously.
            SharedPreferences.Editor editor = setting.edit();
            editor.putString("payresult", "");
            editor.commit();
        }
    }

    /**
     * Shows a focusable, centered popup with the given tip and dims the screen to 70% opacity
     * until the popup is dismissed. The close button dismisses it and then notifies payCallBack,
     * if one was registered through setPayCallBack.
     */
    private void showOnlinePayPopWindow(String tip) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.payresult_popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);// 可以被点击
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's normal handling.
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = OrderActivity.this.getWindow().getAttributes();
        params.alpha = 0.7f;
        OrderActivity.this.getWindow().setAttributes(params);
        // Restores full opacity however the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = OrderActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                OrderActivity.this.getWindow().setAttributes(params);
            }
        });
        Button exit_cancel = (Button) contentView.findViewById(R.id.exit_cancel);
        TextView dialogtips = (TextView) contentView.findViewById(R.id.tv7);
        dialogtips.setText(tip);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.exit_cancel) {
                    popupWindow.dismiss();
                    if (payCallBack != null) {
                        payCallBack.onPayComplete();
                    }
                }
            }
        };

        exit_cancel.setOnClickListener(listener);
    }

    /**
     * Optional listener told when the user closes the payment-result popup; while it is null,
     * nobody is notified.
     */
    private PayCallBack payCallBack;

    @Override
    public void onBackPressed() {
        // The unpaid page gets the first chance to handle back, and the screen closes only when
        // that page returns false.
        if (!((PrepayFragment) mFragments[0]).onBackPressed()) {

            finish();
        }
    }

    public interface PayCallBack {
        public void onPayComplete();
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    @Override
    protected void showTargetPage() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still refers to this instance, so a newer OrderActivity
        // that has set it keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
