/*
 * Shows a two-column staggered feed of sample notes with a like toggle, pull-to-refresh and paged
 * loading on scroll. onCreate fills the shared data list with ten generated notes and hands it to
 * NoteAdapter. Scrolling near the end triggers scrollListener, which bumps currentPage and, after
 * a one-second delay, either appends ten more notes or shows the end-of-list footer. Tapping a row
 * opens CommentActivity, and the adapter's item-click callback flips that note's like state.
 */
package com.tortavia.xws.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.diycoder.library.decoration.SpacesItemDecoration;
import com.diycoder.library.listener.RecyclerTouchListener;
import com.diycoder.library.listener.ScrollListener;
import com.tortavia.xws.R;
import com.tortavia.xws.adaper.NoteAdapter;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.bean.NoteData;
import com.tortavia.xws.common.Constants;

import java.util.ArrayList;

public class NoteActivity extends BaseActivity implements  SwipeRefreshLayout.OnRefreshListener,NoteAdapter.OnItemClickLitener {
    private ImageView imageBack;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recNote;
    private NoteAdapter mAdapter;
    /**
     * Two columns stacked vertically; the same manager instance is given to scrollListener so it
     * can tell when the grid is near its end.
     */
    private StaggeredGridLayoutManager mLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
    private RecyclerTouchListener onTouchListener;
    /**
     * Backing list for the adapter; each initData call appends ten more notes to it rather than
     * replacing it.
     */
    private ArrayList<NoteData> data=new ArrayList<>();
    /**
     * Counts load-more triggers; loadMore stops appending once this reaches 4.
     */
    public int currentPage=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        imageBack= (ImageView) findViewById(R.id.back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.RefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // initData must run before initView so the first setDataList call already sees the ten
        // starting notes.
        initData();
        initView();
    }

    private void initData(){
        // i walks the arrays forward while j walks them backward, so note 0 takes icon imags[0]
        // and logo imags[9], note 9 takes icon imags[9] and logo imags[0]; each Constants array
        // needs at least ten entries.
        for (int i = 0,j=9; i <10; i++,j--) {
            NoteData data1=new NoteData();
            data1.setIcon(Constants.imags[i]);
            data1.setContent(Constants.contents[i]);
            data1.setNick(Constants.nicks[i]);
            data1.setTime("好多分钟前");
            data1.setLogo(Constants.imags[j]);
            // Random height from 900 up to but not including 1000, which gives the staggered grid
            // uneven tiles.
            data1.setHeight((int) (900+Math.random()*100));
            // Every generated note starts un-liked: flag "0" and the plain label.
            data1.setIsZan("0");
            data1.setZan("赞");
            data.add(data1);

        }
    }

    private void initView(){
        recNote= (RecyclerView) findViewById(R.id.recyclerView);
        recNote.setLayoutManager(mLayoutManager);
        recNote.addItemDecoration(new SpacesItemDecoration(12));
        mAdapter=new NoteAdapter(mContext);
        mAdapter.setDataList(data);
        mAdapter.setOnItemClickLitener(this);
        recNote.setAdapter(mAdapter);
        // Attaches the scroll listener that drives paged loading through onLoadMore.
        recNote.setOnScrollListener(scrollListener);
        // The item text view is registered as an independent view that fades; taps on it go to the
        // empty onIndependentViewClicked, while taps elsewhere on the row reach onRowClicked.
        onTouchListener=new RecyclerTouchListener(this, recNote);
        onTouchListener
                .setIndependentViews(R.id.tv_item_text)
                .setViewsToFade(R.id.tv_item_text)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        startActivity(new Intent(mContext,CommentActivity.class));
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                });
        recNote.addOnItemTouchListener(onTouchListener);

    }
    private void loadMore(){
       // The Runnable runs a second after onLoadMore has already incremented currentPage, so it
       // sees the new value: triggers one to three each append ten notes, and the fourth sees 4
       // and shows the end footer instead, for 40 notes in total.
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               if (currentPage==4){
                   //显示加载到底的提示
                   mAdapter.setHasMoreDataAndFooter(false,true);
               }else{

                   initData();
                   mAdapter.setDataList(data);
                   // Flips ScrollListener's static loadMore flag after a batch is added.
                   ScrollListener.setLoadMore(ScrollListener.loadMore?false:true);
               }
           }
       },1000);
    }

    @Override
    public void onRefresh() {
        // Only stops the refresh spinner after one second; no data is reloaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },1000);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Toggles between liked ("1" flag, label "1") and un-liked ("0" flag, default label); any
        // flag other than "0" counts as liked.
        if (mAdapter.getItemData(position).getIsZan().equals("0")){
            mAdapter.getItemData(position).setIsZan("1");
            mAdapter.getItemData(position).setZan("1");
        }else {
            mAdapter.getItemData(position).setIsZan("0");
            mAdapter.getItemData(position).setZan("赞");
        }
        // Redraws only the tapped tile instead of rebinding the whole grid.
        mAdapter.notifyItemChanged(position);
    }


    /**
     * Field initializers run in declaration order, so mLayoutManager is already built when this
     * listener is constructed.
     */
    private ScrollListener scrollListener = new ScrollListener(mLayoutManager) {
        @Override
        public void onLoadMore() {
            loadMore();
            currentPage++;
        }
    };
}
