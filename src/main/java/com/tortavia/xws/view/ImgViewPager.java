/*
 * A ViewPager that, unless its height is fixed exactly, measures each current child with unbounded
 * height and takes the tallest as its own height.
 */
package com.tortavia.xws.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 笔记详情头部的图片 ViewPager；高度未定时取最高的一页图片的高度。
 */
public class ImgViewPager extends ViewPager {

    public ImgViewPager(Context context) {
        super(context);
    }

    public ImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only non-exact specs reach this branch; an exact height goes to super unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // Only pages already added as children count, so a taller page not yet created does
            // not affect the height.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each child report its natural height; pages of 600 and 900
                // pixels give 900.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no children the height is 0; EXACTLY makes super use this height instead of the
            // parent's limit.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
