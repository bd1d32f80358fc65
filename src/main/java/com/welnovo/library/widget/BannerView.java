/*
 * Auto-scrolling image banner. setData builds one ImageView per item, loads its thumb through
 * Universal Image Loader, and a ViewPager pages through the images. A Runnable on a Handler moves
 * one page forward every INTERVAL ms and then posts itself again. pause, resume and detaching from
 * the window start or stop that chain.
 */
package com.welnovo.library.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图
 */
public class BannerView extends FrameLayout {
    // 轮播间隔
    private static final long INTERVAL = 3000;

    private ViewPager viewPager;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private Handler handler = new Handler();
    /**
     * Paging wraps at the end, so with 3 images page 2 goes to 0. With one image or none it stops
     * posting, which ends the chain.
     */
    private Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = imageViews.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置广告数据，开始轮播
     */
    public void setData(List<Data> data) {
        // Stopping first keeps the old chain from paging while the list is being rebuilt.
        pause();
        imageViews.clear();
        if (data != null) {
            for (Data item : data) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(item.getThumb(), imageView);
                imageViews.add(imageView);
            }
        }
        // A fresh adapter makes the ViewPager reload all pages from the new list.
        viewPager.setAdapter(new BannerAdapter());
        resume();
    }

    /**
     * 暂停轮播
     */
    public void pause() {
        handler.removeCallbacks(turnTask);
    }

    /**
     * 继续轮播
     */
    public void resume() {
        // Removing the task before posting keeps repeated resume calls from running two chains at
        // double speed.
        handler.removeCallbacks(turnTask);
        if (imageViews.size() > 1) {
            handler.postDelayed(turnTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain so the handler no longer posts for a view that has left the window.
        pause();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is the stored ImageView itself, so the same instance is added back when a
            // page returns and is removed in destroyItem.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 一条广告，由服务器advertlist中的一项解析
     */
    public static class Data {
        // 图片地址
        private String thumb;
        // 链接地址
        private String linkurl;

        public String getThumb() {
            return thumb;
        }
    }
}
