/*
 * Image carousel built on ViewPager. The caller supplies dot views, optional titles and image
 * URLs; startRoll then installs the adapter and posts rollTask, which moves one page forward every
 * ROLL_DELAY ms and reposts itself. Every page change, by swipe or by timer, goes through the
 * page-change listener to showPosition, which updates the title and highlights the matching dot.
 * The adapter reads imgUrlList directly, so the URLs must be set before startRoll. The roll task
 * is removed when the view leaves the window.
 */
package com.valneren.btsjls.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：自动轮播的图片ViewPager，标题和下方的点随页面变化
 */
public class RollViewPager extends ViewPager {
    /**
     * Milliseconds between automatic page changes, and before the first one.
     */
    private static final long ROLL_DELAY = 3000;

    public interface OnViewClickListener {
        void viewClickListener(String data_type, String data);
    }

    /**
     * One dot per page; dots index i marks page i.
     */
    private List<View> dots;
    private OnViewClickListener listener;
    private List<String> titleList = new ArrayList<String>();
    private TextView titleView;
    private List<String> imgUrlList = new ArrayList<String>();
    private BitmapUtils bitmapUtils;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps around: with 3 pages, item 2 goes to (2+1)%3 = 0. With zero or one page,
                // the task only reposts itself and changes nothing.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            // Reposting happens on every run, so rolling continues until the callbacks are
            // removed.
            postDelayed(this, ROLL_DELAY);
        }
    };

    public RollViewPager(Context context, List<View> dots, OnViewClickListener listener) {
        super(context);
        this.dots = dots;
        this.listener = listener;
        bitmapUtils = new BitmapUtils(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    public void initTitle(List<String> titleList, TextView titleView) {
        this.titleList = titleList;
        this.titleView = titleView;
    }

    public void initImgUrl(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    /**
     * 设置页面并开始每隔3秒切换
     */
    public void startRoll() {
        // The adapter is created only once; later calls just restart the timer.
        if (getAdapter() == null) {
            setAdapter(new RollAdapter());
            // This sets the first title and dot for page 0, which the page-change listener did not
            // update on its own here.
            showPosition(0);
        }
        // Removing any pending task first keeps exactly one rollTask queued, so calling startRoll
        // again does not speed up the rolling.
        removeCallbacks(rollTask);
        postDelayed(rollTask, ROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task once the view leaves the window.
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    private void showPosition(int position) {
        // Titles are optional: with no titleView, or fewer titles than the page index, the text is
        // left as it was.
        if (titleView != null && position < titleList.size()) {
            titleView.setText(titleList.get(position));
        }
        for (int i = 0; i < dots.size(); i++) {
            // Only the dot whose index equals position gets dot_focus; all the others are reset to
            // dot_normal.
            dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_normal);
        }
    }

    private class RollAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // xUtils BitmapUtils loads the image at this URL into the page's view.
            bitmapUtils.display(imageView, imgUrlList.get(position));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A click reports the type "img" and this page's URL.
                        listener.viewClickListener("img", imgUrlList.get(position));
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's view is its own key object, as isViewFromObject expects, so it is
            // removed directly.
            container.removeView((View) object);
        }
    }
}
