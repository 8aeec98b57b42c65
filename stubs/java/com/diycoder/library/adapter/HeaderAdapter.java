// Stand-in for the com.diycoder.library adapters, which no registry serves: one header row, then the items of a
// list, then (when asked) a footer saying whether more is loading or the end is reached. Positions count the header.
package com.diycoder.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderAdapter<T, H extends RecyclerView.ViewHolder, I extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1, TYPE_FOOTER = 2;

    private final Context mContext;
    private List<T> mDataList = new ArrayList<>();
    private boolean mHasMoreData = true;
    private boolean mHasFooter;

    public HeaderAdapter(Context context) {
        mContext = context;
    }

    public abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(H holder, int position);

    public abstract I onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(I holder, int position);

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public T getItemData(int position) {
        int index = position - 1;
        return index >= 0 && index < mDataList.size() ? mDataList.get(index) : null;
    }

    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        mHasMoreData = hasMoreData;
        mHasFooter = hasFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1 + mDataList.size() + (mHasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        return position > mDataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) return onCreateItemViewHolder(parent, viewType);
        if (viewType == TYPE_HEADER) {
            holder = onCreateHeaderViewHolder(parent, viewType);
        } else {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(footer) { };
        }
        if (((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams full = lp instanceof StaggeredGridLayoutManager.LayoutParams
                    ? (StaggeredGridLayoutManager.LayoutParams) lp : lp != null ? new StaggeredGridLayoutManager.LayoutParams(lp)
                    : new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            full.setFullSpan(true);
            holder.itemView.setLayoutParams(full);
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) onBindHeaderViewHolder((H) holder, position);
        else if (type == TYPE_ITEM) onBindItemViewHolder((I) holder, position);
        else ((TextView) holder.itemView).setText(mHasMoreData ? "正在加载..." : "没有更多了");
    }
}
