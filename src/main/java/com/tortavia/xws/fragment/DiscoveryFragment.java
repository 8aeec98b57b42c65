/*
 * Builds a discovery screen with a search box and clear button, a banner read from JSON stored
 * under "eye", two horizontal lists of fixed sample goods, and buttons that open FriendActivity
 * and NoteActivity. onViewCreated wires up the views, then fills the banner and, through
 * initAdapter, builds the list data and adapters. The lists come from initDatas rather than from
 * the network. Pull-to-refresh only hides its spinner after a second and reloads nothing.
 */
package com.tortavia.xws.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tortavia.xws.R;
import com.tortavia.xws.activity.FriendActivity;
import com.tortavia.xws.activity.NoteActivity;
import com.tortavia.xws.autorolllayout.AutoRollLayout;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.bean.BigEye;
import com.tortavia.xws.bean.Goods;
import com.tortavia.xws.common.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
    private AutoRollLayout pager;
    private EditText edtSearch;
    private LinearLayout layClear;
    private Button btnClear;
    private ImageView imgFriend, imgNote;
    private RecyclerView recLife, recHot;
    private ArrayList<Goods> lifeDatas, hotDatas;
    private ArrayList<Integer> datas;
    private boolean isRefresh = false;
    private SwipeRefreshLayout refresh;
    private List<BigEye> eyeList;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_discovery;
    }

    @Override
    public void update() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.RefreshLayout);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The delay only keeps the spinner showing for 1000 ms; no data is fetched again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 1000);

            }
        });
        layClear = (LinearLayout) view.findViewById(R.id.layout_clear_search_text);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the clear-button row visible only while the box holds text, so the row
                // hides again once all the text is deleted.
                int lens = edtSearch.getText().length();
                if (lens > 0) {
                    layClear.setVisibility(View.VISIBLE);
                } else {
                    layClear.setVisibility(View.GONE);

                }
            }
        });
        imgFriend = (ImageView) view.findViewById(R.id.imgFriend);
        imgFriend.setOnClickListener(this);
        imgNote = (ImageView) view.findViewById(R.id.imgNote);
        imgNote.setOnClickListener(this);
        pager = (AutoRollLayout) view.findViewById(R.id.headPage);
        initPager();
        recLife = (RecyclerView) view.findViewById(R.id.recLife);
        recHot = (RecyclerView) view.findViewById(R.id.recHot);
        initAdapter();
    }


    /**
     * initDatas must run first because the adapters are given the list objects themselves. Each
     * list scrolls horizontally with its own layout manager; the life list shows 2 items and the
     * hot list shows 3.
     */
    private void initAdapter() {
        initDatas();
        LinearLayoutManager lifeLayout = new LinearLayoutManager(mContext);
        lifeLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recLife.setLayoutManager(lifeLayout);
        LinearLayoutManager hotLayout = new LinearLayoutManager(mContext);
        hotLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recHot.setLayoutManager(hotLayout);
        LineAdapter lifeAdapter = new LineAdapter(mContext, lifeDatas);
        recLife.setAdapter(lifeAdapter);
        LineAdapter hotAdapter = new LineAdapter(mContext, hotDatas);
        recHot.setAdapter(hotAdapter);
    }

    private void initPager() {
        try {
            // Any exception from reading or parsing the stored JSON, or from setItems, is caught
            // and printed, and the banner gets no new items.
            eyeList = JSON.parseArray(Utils.getValue(getActivity(), "eye", ""), BigEye.class);
            pager.setItems(eyeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClear:
                // setText("") also fires afterTextChanged, which hides layClear as well.
                edtSearch.setText("");
                layClear.setVisibility(View.GONE);
                break;
            case R.id.imgFriend:
                startActivity(new Intent(mContext, FriendActivity.class));
                break;
            case R.id.imgNote:
                startActivity(new Intent(mContext, NoteActivity.class));
                break;
        }
    }

    /**
     * Binds Goods entries to recommend_item rows and keeps the list it is given by reference
     * rather than as a copy.
     */
    public class LineAdapter extends RecyclerView.Adapter<LineAdapter.ViewHolder> {
        private List<Goods> mDatas;
        private LayoutInflater mInflater;

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;
            TextView mTxt;

            public ViewHolder(View arg0) {
                super(arg0);
            }

        }

        public LineAdapter(Context context, List<Goods> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        }

        @Override
        public int getItemCount() {
            // Counts the list it holds: 2 for lifeDatas and 3 for hotDatas.
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // getImg holds a drawable resource id, so it goes to setImageResource. The two views
            // were looked up once, in onCreateViewHolder.
            viewHolder.mImg.setImageResource(mDatas.get(position).getImg());
            viewHolder.mTxt.setText(mDatas.get(position).getName());

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so that the row's layout params are resolved.
            View view = mInflater.inflate(
                    R.layout.recommend_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.imgGoods);
            viewHolder.mTxt = (TextView) view
                    .findViewById(R.id.txtName);
            return viewHolder;
        }


    }

    /**
     * Fixed sample data: lifeDatas holds $20 and $30, and hotDatas holds $50, $60 and $70, each
     * item with a nav drawable.
     */
    private void initDatas() {
        datas = new ArrayList<Integer>(Arrays.asList(
                R.drawable.nav01, R.drawable.nav02,
                R.drawable.nav03, R.drawable.nav04, R.drawable.nav01, R.drawable.nav02, R.drawable.nav03, R.drawable.nav04));

        lifeDatas = new ArrayList<Goods>();
        Goods g1 = new Goods();
        g1.setImg(R.drawable.nav01);
        g1.setName("$20");
        Goods g2 = new Goods();
        g2.setImg(R.drawable.nav02);
        g2.setName("$30");
        lifeDatas.add(g1);
        lifeDatas.add(g2);
        hotDatas = new ArrayList<Goods>();
        Goods g3 = new Goods();
        g3.setImg(R.drawable.nav03);
        g3.setName("$50");
        Goods g4 = new Goods();
        g4.setImg(R.drawable.nav02);
        g4.setName("$60");
        Goods g5 = new Goods();
        g5.setImg(R.drawable.nav01);
        g5.setName("$70");
        hotDatas.add(g3);
        hotDatas.add(g4);
        hotDatas.add(g5);
    }

}
