/*
 * Shows notes from a notes server in a two-column staggered grid, one page at a time, in one of
 * three modes chosen by the "flag" extra: "3" for fresh notes, "2" for the notes of the category
 * in "sortid" (titled by "headtitle"), and "1" for the current user's notes. onCreate reads the
 * extras, builds the views and loads page 1. Pull-to-refresh clears the adapter and reloads page
 * 1, and load-more asks for the next page. Each fetch callback turns the response into Note
 * objects and posts them through the main-thread handler, where list is replaced by that page and
 * appended to the adapter. NoteHolder binds each note and sends like taps to the server, and a
 * detail screen returning result 100 copies its like state back into the matching item.
 */
package com.tortavia.xws.activity;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.Note;
import com.tortavia.xws.common.DensityUtil;
import com.tortavia.xws.common.ReBound;
import com.tortavia.xws.common.TimeUtil;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.common.WHUtils;
import com.tortavia.xws.gsonbean.mynote.MyNote;
import com.tortavia.xws.gsonbean.mynote.MyNoteData;
import com.tortavia.xws.gsonbean.mynote.MyNoteInfo;
import com.tortavia.xws.gsonbean.mynote.UserInfo;
import com.tortavia.xws.gsonbean.sortnote.SortNote;
import com.tortavia.xws.gsonbean.sortnote.SortNoteData;
import com.tortavia.xws.gsonbean.sortnote.SortNoteInfo;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//瀑布流详情界面
public class AllNoteActivity extends BaseSlideActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    /**
     * context and activity both hold this screen; NoteHolder uses them for Glide, toasts and the
     * screen width.
     */
    Context context;
    Activity activity;
    /**
     * Created in onCreate on the main thread, so runnables posted from network callbacks update
     * list and the adapter on the UI thread.
     */
    private Handler handler;
    Gson gson;
    NoteAdapter adapter = null;
    /**
     * Overwritten by getIntentData; initData only loads for "1", "2" or "3", so any other value
     * leaves the grid empty and the title unset.
     */
    String flag = "0";
    ImageView back;
    ImageView addNote;
    TextView txtTitle;
    /**
     * Category id, sent only by initSortData.
     */
    String id;
    String title;

    //点赞成功后界面接收同步
    String iszan;
    String zancount;
    int position;

    /**
     * Holds only the most recently loaded page, not the whole feed, because every fetch callback
     * replaces it; onLoadMore uses its size to detect the last page.
     */
    List<Note> list;
    RelativeLayout comLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall, true);
        MyApplication.getInstance().addActivity(this);
        Log.d("result", "activity: 方法进来了");
        context = this;
        activity = this;
        handler = new Handler();
        gson = new Gson();
        list = new ArrayList<>();

        getIntentData();
        initView();
        setListener();
        adapter.clear();
        initData(1);
    }

    private void initView() {
        comLayout = (RelativeLayout) findViewById(R.id.comLayout);
        back = (ImageView) findViewById(R.id.back);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        addNote = (ImageView) findViewById(R.id.add_note);
        // This adapter is replaced by the one created when the recycler view's adapter is set
        // below, and that second instance is the one every later call uses.
        adapter = new NoteAdapter(this);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);

        //管理器设置 有多列 与排列方向 列数 方向
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //适配器设置
        recyclerView.setAdapter(adapter = new NoteAdapter(this));
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        // Tapping the error footer retries the load-more that failed.
        adapter.setError(R.layout.view_error)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.resumeMore();
                    }
                });

        //添加样式 边边 上下左右间距
        SpaceDecoration itemDecoration = new SpaceDecoration((int) Utils.convertDpToPixel(10, this));
        itemDecoration.setPaddingEdgeSide(true);    //主要是边界
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(false);
        recyclerView.addItemDecoration(itemDecoration);

        //刷新事件设置
        recyclerView.setRefreshing(true);
        recyclerView.setRefreshListener(this);

        //item点击时间
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Note note = adapter.getItem(position);
                Intent intent = new Intent(context, NotedetailsActivity.class);
                // The position travels to the detail screen so it can send it back as
                // "backposition" and onActivityResult can update that same item; request code 1 is
                // ignored on return.
                intent.putExtra("position", position).putExtra("note_id", note.getId());
                IntentUtils.getInstance().startActivityforResult(mContext, intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case 100:
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = intent.getExtras();
                        iszan = bundle.getString("iszan");
                        position = bundle.getInt("backposition");
                        zancount = bundle.getString("zancount");
                        // Changes the Note held by the adapter, then notifyItemChanged rebinds
                        // only that cell, which runs isDefLike with the new values.
                        adapter.getItem(position).setIszan(iszan);
                        adapter.getItem(position).setZan(zancount);
                        adapter.notifyItemChanged(position);
                    }
                });
                break;
        }

    }

    //设置监听器
    private void setListener() {
        back.setOnClickListener(click);
        addNote.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.add_note:
                    // uid null or "0" counts as not logged in: the login screen opens and this
                    // screen closes.
                    if (uid == null || uid.equals("0")) {
                        IntentUtils.getInstance().startActivity(mContext,new Intent(AllNoteActivity.this, LoginActivity.class));
                        Toast.makeText(AllNoteActivity.this, "请登录您的账号", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        IntentUtils.getInstance().startActivity(mContext,new Intent(AllNoteActivity.this, WriteActivity.class));
                    }
                    break;
            }
        }
    };

    //获取其他界面传来的数据
    public void getIntentData() {
        flag = getIntent().getStringExtra("flag");
        id = getIntent().getStringExtra("sortid");
        title = getIntent().getStringExtra("headtitle");
    }

    /**
     * Last page requested; onLoadMore pre-increments it and onRefresh resets it to 1, so after a
     * refresh the next load-more asks for page 2.
     */
    int page = 1;

    @Override
    public void onLoadMore() {
        Log.d("result", "onLoadMore: #########");

        // A page with fewer than 16 notes is taken as the last one, e.g. if page 3 returned 9
        // notes the no-more footer is shown and no request is sent.
        if (list.size() < 16) {
            adapter.stopMore();
        } else {

            // After a one-second delay the next page is fetched and appended through the same
            // loader as the first page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int morepage = ++page;
                    Log.d("result", "run: " + morepage);
                    initData(morepage);
                }
            }, 1000);

        }

    }

    @Override
    public void onRefresh() {

        // After one second the grid is cleared and page 1 is reloaded, so old and new pages never
        // mix.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                initData(1);
                AllNoteActivity.this.page = 1;
            }
        }, 1000);


    }


    /**
     * Sets the title for the mode and dispatches the page number to the matching loader.
     */
    private void initData(int page) {
        if (flag.equals("3")) {
            txtTitle.setText("新鲜笔记");
            initDetailsData(page);
        } else if (flag.equals("2")) {
            txtTitle.setText(title);
            initSortData(page);
        } else if (flag.equals("1")) {
            txtTitle.setText("我的笔记");
            initMyData(page);
        }
    }

    //新鲜笔记
    private void initDetailsData(int page) {
        // Query parameters from getParameter() are appended before the page number, as in every
        // request on this screen.
        String url = "http://notes.example/index.php?tp=front/notes&op=freshnote" + getParameter() + "&page=" + page;
        OkHttpUtils
                .get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            // The result is unused, but the call throws JSONException when "data"
                            // is missing or not an array, so such a response goes to the catch
                            // block before fastjson parses it.
                            jo.getJSONArray("data");
                            final List<Note> xlist = JSON.parseArray(jo.getString("data"), Note.class);
                            for (int i = 0; i < xlist.size(); i++) {
                                // Every note gets a wrap-content height; the grid cell height is
                                // actually fixed later in setData from the scale.
                                xlist.get(i).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces list with this page and appends it to the adapter,
                                    // so the adapter grows while list stays one page long.
                                    list = xlist;
                                    adapter.addAll(list);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    //我的笔记
    private void initMyData(int page) {
        Log.d("result", "initMyData: " + uid);
        // Requests the notes of the user in uid rather than a category or the fresh feed.
        String url = "http://notes.example/index.php?tp=front/usernote&id=" + uid + getParameter() + "&page=" + page;
        Log.d("result", "initMyData: " + url);

        OkHttpUtils
                .get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        final List<Note> clist = new ArrayList<>();
                        // Parsed with Gson into MyNote, whose data holds the note records and one
                        // userinfo block.
                        MyNote mynote = gson.fromJson(s, MyNote.class);
                        MyNoteData data = mynote.getData();
                        MyNoteInfo[] noteinfo = data.getNoteinfo();
                        UserInfo userinfo = data.getUserinfo();

                        for (int i = 0; i < noteinfo.length; i++) {
                            Note note = new Note();
                            MyNoteInfo info = noteinfo[i];
                            note.setScale(info.getScale());
                            note.setId(info.getId());
                            note.setTitle(info.getTitle());
                            note.setContent(info.getContent());
                            note.setImages(info.getImages());
                            note.setLocation(info.getLocation());
                            note.setZan(info.getZan());
                            note.setShoucang(info.getShoucang());
                            note.setOntime(info.getOntime());
                            note.setIszan(info.getIszan());
                            // Author fields come from the single userinfo block, so every note in
                            // this mode shows the same author name and avatar.
                            note.setUid(userinfo.getUid());
                            note.setLogo(userinfo.getLogo());
                            note.setUsername(userinfo.getUsername());

                            clist.add(note);
                        }

                        for (int i = 0; i < clist.size(); i++) {
                            clist.get(i).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        Log.d("result", "onResponse: " + clist);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                list = clist;
                                adapter.addAll(list);
                            }
                        });
                    }
                });


    }

    //分类笔记
    public void initSortData(int page) {

        // Category mode sends the id from the "sortid" extra.
        String url = "http://notes.example/index.php?tp=front/notes&op=showcatnote&id=" + id + getParameter() + "&page=" + page;
        OkHttpUtils
                .get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        final List<Note> slist = new ArrayList<>();
                        SortNote sortnote = gson.fromJson(s, SortNote.class);
                        SortNoteData data = sortnote.getData();
                        SortNoteInfo[] noteinfo = data.getNoteinfo();

                        for (int i = 0; i < noteinfo.length; i++) {
                            Note note = new Note();
                            SortNoteInfo info = noteinfo[i];
                            note.setScale(info.getScale());
                            note.setId(info.getId());
                            note.setTitle(info.getTitle());
                            note.setContent(info.getContent());
                            note.setImages(info.getImages());
                            note.setZan(info.getZan());
                            note.setShoucang(info.getShoucang());
                            note.setOntime(info.getOntime());
                            note.setIszan(info.getIszan());
                            // Here each record carries its own author fields, and location is not
                            // copied onto the note in this mode.
                            note.setUid(info.getUid());
                            note.setLogo(info.getLogo());
                            note.setUsername(info.getUsername());

                            slist.add(note);
                        }

                        for (int i = 0; i < slist.size(); i++) {
                            slist.get(i).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                list = slist;
                                adapter.addAll(list);
                                Log.d("result", "run: 获取到的集合长度" + list.size());
                            }
                        });
                    }
                });
    }

    /**
     * The field initializers calling $ run after the superclass constructor has inflated
     * item_note, so the views already exist when they are looked up.
     */
    class NoteHolder extends BaseViewHolder<Note> {
        private ImageView mImgframe = $(R.id.imgparent);
        private TextView mContent = $(R.id.tv_content);
        private ImageView mIcon;
        private TextView mName;
        private TextView txtTime;
        private ImageView mZan;
        private TextView mTzan;
        private TextView noteTitle;

        public NoteHolder(ViewGroup parent) {
            super(parent, R.layout.item_note);

            //截取部分内容
            if (mContent.getLineCount() > 6) {
                int length = mContent.getText().length();
                int lineEndIndex = mContent.getLayout().getLineEnd(5); //行号从0开始计算
                String text = "..." + mContent.getText().toString().substring(length - lineEndIndex, length);
                mContent.setText(text);
            }

            mIcon = $(R.id.img_icon);

            mName = $(R.id.txt_name);

            txtTime = $(R.id.txt_time);

            mZan = $(R.id.xin);

            mTzan = $(R.id.txt_zan);

            noteTitle = $(R.id.note_title);
        }

        //解析赞的数量，无法解析时按0处理
        private int parseZan(String zan) {
            try {
                return Integer.parseInt(zan.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Binds like state without animation, used whenever a cell is bound. A count below 99 is
         * shown as the server string and 99 or more as "99", e.g. "150" shows "99"; an unparseable
         * count counts as 0 and its raw string is shown; a null count hides the label.
         */
        public void isDefLike(String action, String zan) {
            /**
             *
             * action 为 1 表示已赞，否则未赞；zan 为赞的数量
             * 第一要确定是否已赞，然后确定是否显示赞的数量
             * */
            if (action.equals("1")) {
                mZan.setImageResource(R.drawable.xin_light);
                if (zan != null) {
                    int zanTnt = parseZan(zan);
                    mTzan.setVisibility(View.VISIBLE);
                    if (zanTnt < 99) {
                        mTzan.setText(zan);
                    } else {
                        mTzan.setText("99");
                    }
                } else {
                    mTzan.setVisibility(View.GONE);
                }
            } else {
                mZan.setImageResource(R.drawable.xin);
                if (zan != null) {
                    mTzan.setVisibility(View.VISIBLE);
                    int zanTnt = parseZan(zan);
                    if (zanTnt < 99) {
                        mTzan.setText(zan);
                    } else {
                        mTzan.setText("99");
                    }
                } else {
                    mTzan.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Same display rules as isDefLike, but plays the ReBound bounce on the heart; it runs only
         * after the server answers a like tap.
         */
        public void isLike(String action, String zan) {

            if (action.equals("1")) {
                mZan.setImageResource(R.drawable.xin_light);
                ReBound.toReBound(mZan, 1.6f, 0.6f, 40, 5);
                if (zan != null) {
                    int zanTnt = parseZan(zan);
                    mTzan.setVisibility(View.VISIBLE);
                    if (zanTnt < 99) {
                        mTzan.setText(zan);
                    } else {
                        mTzan.setText("99");
                    }
                } else {
                    mTzan.setVisibility(View.GONE);
                }
            } else {
                ReBound.toReBound(mZan, 1.6f, 0.6f, 40, 5);
                mZan.setImageResource(R.drawable.xin);
                if (zan != null) {
                    mTzan.setVisibility(View.VISIBLE);
                    int zanTnt = parseZan(zan);
                    if (zanTnt < 99) {
                        mTzan.setText(zan);
                    } else {
                        mTzan.setText("99");
                    }
                } else {
                    mTzan.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void setData(final Note data) {
            // Cell width is the screen width minus 30dp of spacing, halved. With a 1080px screen
            // at density 3, (1080 - 90) / 2 = 495px.
            int imgViewWidth = (WHUtils.getScreenWidth(activity) - DensityUtil.dip2px(context, 30)) / 2;
            String scaleStr = data.getScale()[0];
            float scale = Float.parseFloat(scaleStr);
            // The first scale entry is a width-to-height ratio, so 0.75 gives 495 / 0.75 = 660px.
            // Setting the height before Glide loads gives the cell its final size in advance.
            int newHeight = (int) ((float) imgViewWidth / scale);

            ViewGroup.LayoutParams params = mImgframe.getLayoutParams();
            params.height = newHeight;
            mImgframe.setLayoutParams(params);
            // Only the first image of the note is shown, with placeholder and error drawables.
            Glide.with(context)
                    .load(data.getImages()[0])
                    .placeholder(R.drawable.shape_imgloding)
                    .error(R.drawable.imgfailure)
                    .into(mImgframe);

            // The avatar is cropped to a circle and the transformed result is cached on disk.
            Glide
                    .with(getContext())
                    .load(data.getLogo())
                    .bitmapTransform(new CropCircleTransformation(Glide.get(getContext()).getBitmapPool()))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mIcon);

            // ontime is in seconds, hence the multiplication by 1000; the second argument is two
            // days in seconds (60 * 60 * 24 * 2 = 172800).
            txtTime.setText(TimeUtil.getMixTimeFromTimestamp(Long.parseLong(data.getOntime()) * 1000, 60 * 60 * 24 * 2, null));
            mContent.setText(data.getContent());
            noteTitle.setText(data.getTitle());
            mName.setText(data.getUsername());
            isDefLike(data.getIszan(), data.getZan());
            // Captured so the callback can update the same Note object that was bound here.
            final Note note = data;

            mZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not-logged-in users (uid null or "0") only get a toast, and no request is
                    // sent.
                    if (uid == null || uid.equals("0")) {
                        Toast.makeText(context, "对不起，您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        String url = "http://notes.example/index.php?tp=front/notes&op=zan&" + "note_id=" + data.getId() + getParameter();
                        OkHttpUtils
                                .get(url)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(boolean b, String dstr, Request request, @Nullable Response response) {
                                        try {
                                            JSONObject json = new JSONObject(dstr);
                                            JSONObject data = json.getJSONObject("data");
                                            String action = data.getString("action");
                                            String zan = data.getString("zan");
                                            // The server's action and count are written onto the
                                            // Note itself, so a later rebind of this item shows
                                            // the new state.
                                            note.setIszan(action);
                                            note.setZan(zan);
                                            // The holder may have been recycled for another note
                                            // before the reply arrives, so the animated update
                                            // runs only if it is still bound to this note.
                                            if (getAdapterPosition() >= 0 && adapter.getItem(getAdapterPosition()) == note) isLike(action, zan);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A reply without the expected "data", "action" or
                                            // "zan" keys shows a failure toast, and the note is
                                            // left unchanged.
                                            Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                        }
                                        Log.e("test", dstr);
                                    }
                                });

                    }
                }
            });


        }
    }

    /**
     * Creates a NoteHolder for every view type, so all cells share the item_note layout.
     */
    public class NoteAdapter extends RecyclerArrayAdapter<Note> {
        public NoteAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoteHolder(parent);
        }

    }

    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
