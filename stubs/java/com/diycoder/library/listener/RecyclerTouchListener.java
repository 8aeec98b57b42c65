// Stand-in for the com.diycoder.library listeners, which no registry serves: taps on RecyclerView rows. A tap on
// one of the independent views of a row reports that view's id, a tap elsewhere reports the row; the views to
// fade dim while the row is pressed.
package com.diycoder.library.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnRowClickListener {
        void onRowClicked(int position);

        void onIndependentViewClicked(int independentViewID, int position);
    }

    private final RecyclerView mRecyclerView;
    private final GestureDetector mDetector;
    private Integer[] mIndependentViews = new Integer[0];
    private Integer[] mFadeViews = new Integer[0];
    private OnRowClickListener mClickListener;
    private View mPressedRow;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                return true;
            }
        });
    }

    public RecyclerTouchListener setIndependentViews(Integer... viewIds) {
        mIndependentViews = viewIds;
        return this;
    }

    public RecyclerTouchListener setViewsToFade(Integer... viewIds) {
        mFadeViews = viewIds;
        return this;
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        mClickListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPressedRow = rv.findChildViewUnder(e.getX(), e.getY());
            fade(0.5f);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            fade(1f);
        }
        mDetector.onTouchEvent(e);
        // Returning false leaves every gesture to the RecyclerView, so this listener only reports
        // taps and fades views; the library's listener can also report long clicks and swipe rows
        // open to show option views.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void fade(float alpha) {
        if (mPressedRow == null) return;
        for (Integer id : mFadeViews) {
            View view = mPressedRow.findViewById(id);
            if (view != null) view.setAlpha(alpha);
        }
    }

    private void onTap(MotionEvent e) {
        View row = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || mClickListener == null) return;
        int position = mRecyclerView.getChildAdapterPosition(row);
        if (position == RecyclerView.NO_POSITION) return;
        for (Integer id : mIndependentViews) {
            View view = row.findViewById(id);
            if (view == null || view.getVisibility() != View.VISIBLE) continue;
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            mRecyclerView.offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                mClickListener.onIndependentViewClicked(id, position);
                return;
            }
        }
        mClickListener.onRowClicked(position);
    }
}
