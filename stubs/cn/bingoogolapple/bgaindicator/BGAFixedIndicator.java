// Stand-in for the BGAIndicator fixed tab strip: one tab per page title of a ViewPager, a thin
// divider between tabs (children: tab, divider, tab, ...), a tap selects the page and the
// selected tab is highlighted.
package cn.bingoogolapple.bgaindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BGAFixedIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF6600");

    private ViewPager mViewPager;
    private List<TextView> mTabs = new ArrayList<>();

    public BGAFixedIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BGAFixedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initData(int startPosition, ViewPager viewPager) {
        mViewPager = viewPager;
        removeAllViews();
        mTabs.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0) {
                // 标签之间的分隔线
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                LayoutParams dividerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                dividerParams.topMargin = dp2px(8);
                dividerParams.bottomMargin = dp2px(8);
                addView(divider, dividerParams);
            }
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(startPosition);
        onPageSelected(startPosition);
    }

    /**
     * Empty here, so nothing follows a swipe; BGAIndicator's fixed indicator moves its underline
     * as the pager scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Highlights the tab of the given page, and shows that page when the pager is elsewhere.
     */
    @Override
    public void onPageSelected(int position) {
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        // 标签可能被外面包了一层（如角标），所以按记下的标签而不是子视图来着色
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
