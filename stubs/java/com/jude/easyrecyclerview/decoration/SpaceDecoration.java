// Stand-in for the com.jude.easyrecyclerview library, which no registry serves: even spacing between the items
// of a vertical list or grid, with switches for the outer edges, the top of the first row and the footer.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;
    private boolean paddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        this.paddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Only positions at or past getCount() get the footer spacing here; the EasyRecyclerView
        // decoration also gives header rows this treatment.
        if (adapter instanceof RecyclerArrayAdapter && position >= ((RecyclerArrayAdapter) adapter).getCount()) {
            if (paddingHeaderFooter) outRect.set(paddingEdgeSide ? space : 0, 0, paddingEdgeSide ? space : 0, space);
            return;
        }
        // Offsets are always worked out as for a vertical list; the library's decoration also
        // reads a horizontal orientation and swaps the sides.
        int spanCount = 1, spanIndex = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        spanIndex = Math.max(spanIndex, 0);
        if (paddingEdgeSide) {
            outRect.left = space * (spanCount - spanIndex) / spanCount;
            outRect.right = space * (spanIndex + 1) / spanCount;
        } else {
            outRect.left = space * spanIndex / spanCount;
            outRect.right = space * (spanCount - spanIndex - 1) / spanCount;
        }
        if (paddingStart && position < spanCount) outRect.top = space;
        outRect.bottom = space;
    }
}
