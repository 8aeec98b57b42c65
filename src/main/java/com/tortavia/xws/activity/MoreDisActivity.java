/*
 * Shows a three-column grid of sub-types for the id passed in the "moreid" extra. initData fetches
 * JSON by GET, turns each MoreData into a MoreClasses with a fixed height of 300, and posts the
 * list to the main thread, where it replaces list and fills the adapter. A tapped cell opens
 * AllNoteActivity with flag "2", the item's id as sortid and its type name as headtitle. A refresh
 * clears the adapter and fetches again after one second.
 */
package com.tortavia.xws.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.MoreClasses;
import com.tortavia.xws.gsonbean.sortmore.More;
import com.tortavia.xws.gsonbean.sortmore.MoreData;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 按类型显示
 */
public class MoreDisActivity extends BaseSlideActivity implements RecyclerArrayAdapter.OnLoadMoreListener,
                SwipeRefreshLayout.OnRefreshListener {


    private EasyRecyclerView gridRecyclerView;
    Context context;
    Handler  handle = new Handler();
    /**
     * Replaced as a whole on each load. onItemClick reads positions from it, so it must hold the
     * same items, in the same order, as the adapter.
     */
    List<MoreClasses> list = new ArrayList<MoreClasses>();
    GridAdapter adapter;
    Gson gson = new Gson();
    String moreid;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_dis,true);
        MyApplication.getInstance().addActivity(this);
        context = this;
        back = (ImageView) findViewById(R.id.backtodis);
        back.setOnClickListener(click);
        gridRecyclerView = (EasyRecyclerView) findViewById(R.id.gridrecycler);
        // Lays out three columns that scroll vertically; cells in a column stack by their own
        // heights.
        gridRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        adapter = new GridAdapter(this);
        gridRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(morelistener);
        initData();
    }

    private void initData() {
        moreid = getIntent().getStringExtra("moreid");
        // Takes the type id from the launching intent and appends the shared parameter suffix from
        // getParameter().
        String url = "http://shop.example/index.php?tp=front/notes&op=more&id="+moreid+getParameter();
        Log.d("result", "onResponse  more: "+url);
        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                Log.d("result", "onResponse  more: "+s);
                final List<MoreClasses> morelist = new ArrayList<MoreClasses>();
                More more = gson.fromJson(s,More.class);
                MoreData[] data = more.getData();
                // Copies only id, icon and type name from each record; data must be non-null for
                // this loop to run.
                for(int i = 0 ; i <data.length;i++){
                    MoreClasses moreClasses = new MoreClasses();
                    MoreData moredata = data[i];
                    moreClasses.setId(moredata.getId());
                    moreClasses.setImgurl(moredata.getIcon());
                    moreClasses.setTypename(moredata.getTypename());
                    morelist.add(moreClasses);
                }
                // handle was created when this activity was built, so the posted block updates
                // list and the adapter on the main thread.
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        list = morelist;
                        for(int i = 0 ; i< list.size();i++){
                            // Sets every cell to the same 300 px image height, which setData then
                            // applies to the image view.
                            list.get(i).setHeight(300);
                        }
                        adapter.addAll(list);
                    }
                });

            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms, then clears the adapter and reloads. initData adds items with addAll, so
        // the clear is what stops duplicates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                initData();
            }
        }, 1000);
    }

    class MoreViewHoldr extends BaseViewHolder<MoreClasses>{
        ImageView imgview;
        TextView textView ;
        public MoreViewHoldr(ViewGroup parent) {
            super(parent, R.layout.item_more);
            imgview = $(R.id.moreimg);
            textView = $(R.id.tv_more);

        }

        @Override
        public void setData(MoreClasses data) {
            ViewGroup.LayoutParams params = imgview.getLayoutParams();
            // Changes the existing layout params in place, so the image takes the item's height
            // once the view is next laid out.
            params.height = data.getHeight();
            // An empty URL shows the noimg drawable without loading anything; any other URL loads
            // through Glide, with a loading placeholder and a failure image.
            if(!data.getImgurl().equals("")) {
                Glide.with(getContext()).load(data.getImgurl()).placeholder(R.drawable.shape_imgloding).
                        error(R.drawable.imgfailure).into(imgview);
            }else{
                imgview.setImageResource(R.drawable.noimg);
            }
            textView.setText(data.getTypename());
        }
    }

    class GridAdapter extends RecyclerArrayAdapter<MoreClasses> {
        public GridAdapter(Context context) {
            super(context);
        }
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new MoreViewHoldr(parent);
        }
    }

    /**
     * position is used as an index into list, so it relies on list matching what the adapter
     * shows.
     */
    RecyclerArrayAdapter.OnItemClickListener morelistener = new RecyclerArrayAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(context,AllNoteActivity.class)
                    .putExtra("flag","2")
                    .putExtra("sortid",list.get(position).getId())
                    .putExtra("headtitle",list.get(position).getTypename());
            IntentUtils.getInstance().startActivity(mContext,intent);
            Log.d("result", "onItemClick: 点击了"+position);
        }

    };

    /**
     * 按钮点击事件
     */
    View.OnClickListener click = new View.OnClickListener() {
        // Only the back arrow is handled, and it closes this screen.
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.backtodis:
                    finish();
                    break;
            }
        }
    };
}
