/*
 * Overlays the activity's decor view with a layer painted in bgColor everywhere except a cut-out
 * around targetView, and places an optional custom guide view above or below that cut-out. Builder
 * fills in the fields, and build() adds the guide view as a child. show() attaches the layer to
 * the window, and hide() detaches it. On each layout pass, findHole recomputes the cut-out,
 * onLayout positions the guide view from it, and onDraw paints the dim layer around the hole.
 */
package com.tortavia.xws.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 引导层：盖在整个窗口上，用背景色变暗，在目标 View 周围挖出高亮区域，按方向和偏移摆放自定义引导图，点击时回调。
 */
public class GuideView extends RelativeLayout {

    public enum Direction {TOP, BOTTOM}

    public enum MyShape {CIRCULAR, RECTANGULAR}

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView, customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.RECTANGULAR;
    private int radiusX, radiusY, shapeW, shapeH, offsetX, offsetY, bgColor;
    // 偏移量按 1080x1920 的屏幕给出，按实际屏幕缩放
    private float scaleX = 1, scaleY = 1;
    private OnClickCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    public GuideView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this call, neither the dim layer nor the
        // hole would be painted.
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickedGuideView();
                }
            }
        });
    }

    public void show() {
        // The parent check makes repeated show() calls harmless; adding a view that already has a
        // parent would throw.
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Converts the target's window position into this view's coordinates, then grows it by shapeW
     * left and right and by shapeH top and bottom. Example: a 100x50 target at window (200, 300),
     * with this view at (0, 0) and shape size (10, 5), gives the rect 190,295 to 310,355.
     * targetView must be set before the first layout.
     */
    private void findHole() {
        int[] target = new int[2], own = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(own);
        float left = target[0] - own[0], top = target[1] - own[1];
        hole.set(left - shapeW, top - shapeH, left + targetView.getWidth() + shapeW,
                top + targetView.getHeight() + shapeH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        findHole();
        if (customGuideView != null) {
            int w = customGuideView.getMeasuredWidth(), h = customGuideView.getMeasuredHeight();
            // x is the hole's left edge plus the scaled offset. For TOP, y puts the guide's bottom
            // on hole.top; for BOTTOM, its top goes on hole.bottom; then offsetY is added. With
            // hole.left 190, offsetX 20 and scaleX 0.5, x is 200.
            int x = (int) (hole.left + offsetX * scaleX);
            int y = (int) ((direction == Direction.TOP ? hole.top - h : hole.bottom) + offsetY * scaleY);
            customGuideView.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Under EVEN_ODD, the area covered by both the full rectangle and the hole counts as
        // outside, so only the hole stays unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (shape == MyShape.CIRCULAR) {
            // The diameter is the larger side of the hole, so a non-square hole is fully covered
            // and the circle spills past its shorter sides.
            path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
        } else {
            path.addRoundRect(hole, radiusX, radiusY, Path.Direction.CW);
        }
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setRaduisSise(int radiusX, int radiusY) {
            guideView.radiusX = radiusX;
            guideView.radiusY = radiusY;
            return this;
        }

        public Builder setShapeSize(int width, int height) {
            guideView.shapeW = width;
            guideView.shapeH = height;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        /**
         * The ratio to 1080x1920 only scales offsetX and offsetY; a width of 540 gives scaleX 0.5.
         */
        public Builder setScale(int width, int height) {
            guideView.scaleX = width / 1080f;
            guideView.scaleY = height / 1920f;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.callback = callback;
            return this;
        }

        public GuideView build() {
            if (guideView.customGuideView != null) {
                guideView.addView(guideView.customGuideView);
            }
            return guideView;
        }
    }
}
