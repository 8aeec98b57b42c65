// Stand-in for the com.diycoder.library listeners, which no registry serves: calls onLoadMore once the list shows
// one of its last rows. The static loadMore flag is true while a load runs; the caller clears it with setLoadMore.
package com.diycoder.library.listener;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 2;
    public static boolean loadMore;

    public ScrollListener(RecyclerView.LayoutManager layoutManager) {
        loadMore = false;
    }

    public static void setLoadMore(boolean loadMore) {
        ScrollListener.loadMore = loadMore;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (loadMore || recyclerView.getAdapter() == null) return;
        int last = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++)
            last = Math.max(last, recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)));
        if (last >= 0 && last >= recyclerView.getAdapter().getItemCount() - 1 - THRESHOLD) {
            loadMore = true;
            onLoadMore();
        }
    }
}
