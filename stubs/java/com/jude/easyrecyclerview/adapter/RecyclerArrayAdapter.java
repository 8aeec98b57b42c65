// Stand-in for the com.jude.easyrecyclerview library, which no registry serves: a RecyclerView adapter over a
// list, with item clicks and one footer that shows the "more" view (binding it calls onLoadMore), the "no more"
// view or the error view, by the load state.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library's adapter, this stub takes no header or footer views (no addHeader or
 * addFooter), so positions count from the first item and the only extra row is the load-state
 * footer.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private static final int INITIAL = 0, MORE = 1, NOMORE = 2, ERROR = 3;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private View mMoreView, mNoMoreView, mErrorView;
    private FrameLayout mFooter;
    private RecyclerView mRecyclerView;
    private int mStatus = INITIAL;
    private boolean mLoadingMore;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        holder.setData(getItem(position));
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        mMoreView = inflate(res);
        mLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(int res) {
        mNoMoreView = inflate(res);
        notifyDataSetChanged();
    }

    public View setError(int res) {
        mErrorView = inflate(res);
        notifyDataSetChanged();
        return mErrorView;
    }

    public void stopMore() {
        setStatus(NOMORE);
    }

    public void pauseMore() {
        setStatus(ERROR);
    }

    public void resumeMore() {
        setStatus(MORE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addAll(Collection<? extends T> collection) {
        int start = mObjects.size();
        if (collection != null) mObjects.addAll(collection);
        // Into an empty list the whole set changes, so the list shows the new items from the top (not the footer).
        if (start == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(start, mObjects.size() - start);
        // After data arrives: more to come while data came, else the end.
        if (mLoadMoreListener != null) setStatus(mObjects.size() > start ? MORE : NOMORE);
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mObjects.clear();
        setStatus(INITIAL);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mObjects.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            RecyclerView.LayoutManager lm = ((RecyclerView) parent).getLayoutManager();
            if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                footer.setLayoutParams(lp);
            } else {
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(footer);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) mItemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            mFooter = (FrameLayout) holder.itemView;
            showFooter();
            if (mStatus == MORE && !mLoadingMore && mLoadMoreListener != null) {
                mLoadingMore = true;
                mLoadMoreListener.onLoadMore();
            }
        } else {
            OnBindViewHolder(holder, position);
        }
    }

    private boolean hasFooter() {
        return mMoreView != null || mNoMoreView != null || mErrorView != null;
    }

    private View inflate(int res) {
        return LayoutInflater.from(mContext).inflate(res, new FrameLayout(mContext), false);
    }

    // A new "more" state rebinds the footer, so that it asks for the next page if it is still on screen.
    private void setStatus(int status) {
        mStatus = status;
        mLoadingMore = false;
        showFooter();
        if (status == MORE && mLoadMoreListener != null && mRecyclerView != null && !mRecyclerView.isComputingLayout())
            notifyItemChanged(mObjects.size(), "footer");
    }

    // Puts the view of the current state into the footer.
    private void showFooter() {
        if (mFooter == null) return;
        View view = mStatus == MORE ? mMoreView : mStatus == NOMORE ? mNoMoreView : mStatus == ERROR ? mErrorView : null;
        if (mFooter.getChildCount() == 0 || mFooter.getChildAt(0) != view) {
            mFooter.removeAllViews();
            if (view != null) {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                mFooter.addView(view);
            }
        }
    }
}
