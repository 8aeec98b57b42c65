package com.tortavia.xws.base;

import android.view.MotionEvent;

/**
 * A screen that can be closed by swiping right from its left edge, when its content is set
 * with setContentView(layout, true).
 */
public class BaseSlideActivity extends BaseActivity {
    private boolean slide;
    private float downX, downY;

    public void setContentView(int layoutResID, boolean slide) {
        setContentView(layoutResID);
        this.slide = slide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slide) {
            int width = getWindow().getDecorView().getWidth();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && downX < width / 10
                    && ev.getX() - downX > width / 3 && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
