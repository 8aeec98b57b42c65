/*
 * Wraps a ViewPager made in code and turns its pages with a Runnable that reposts itself. setItems
 * swaps the list, sets the adapter and restarts the timer, and detaching from the window stops it.
 */
package com.tortavia.xws.autorolllayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tortavia.xws.bean.BigEye;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一个 ViewPager 显示 BigEye 的图片，每 3 秒翻到下一张，最后一张后回到第一张。
 */
public class AutoRollLayout extends FrameLayout {
    private static final long DELAY = 3000;
    private ViewPager pager;
    private List<BigEye> items = new ArrayList<BigEye>();

    private Runnable roll = new Runnable() {
        @Override
        public void run() {
            // With zero or one image nothing moves, but the timer still reposts. Example with 4
            // images: page 3 goes to (3 + 1) % 4 = 0.
            if (adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, DELAY);
        }
    };

    public AutoRollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setItems(List<BigEye> items) {
        this.items = items;
        // Setting the same adapter again makes the pager rebuild its pages for the new list.
        pager.setAdapter(adapter);
        // Removing first stops repeated setItems calls from stacking several timers.
        removeCallbacks(roll);
        postDelayed(roll, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached, the view rolls again only after another setItems call.
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }

    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page is a new ImageView loaded by Glide from getImg(); destroyItem discards it,
            // so pages are never reused.
            Glide.with(getContext()).load(items.get(position).getImg()).into(iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
