/*
 * Shows one note's detail screen. It reads the note id from the launching intent, fetches the
 * note's JSON with OkHttpUtils and parses it with Gson. The result fills a ListView whose header
 * holds an image pager, the author row and the note text, with comments as rows and a footer link
 * below. Network callbacks pass their UI work to a Handler built on the main thread in onCreate.
 * Like, comment, favorite and follow taps first check the inherited uid, then call their own
 * endpoints, and toggles refresh the counts through getChangeData. When the screen closes,
 * finish() returns the like state and count to the caller as result extras.
 */
package com.tortavia.xws.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.diycoder.library.widget.RoundImageView;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.R;
import com.tortavia.xws.adaper.PinglunAdapter;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.CommentData;
import com.tortavia.xws.bean.Note;
import com.tortavia.xws.bean.ReplyComment;
import com.tortavia.xws.bean.ShareNoteInfo;
import com.tortavia.xws.common.ReBound;
import com.tortavia.xws.common.TimeUtil;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.common.WHUtils;
import com.tortavia.xws.gsonbean.attention.AttenData;
import com.tortavia.xws.gsonbean.attention.Attention;
import com.tortavia.xws.gsonbean.notedetails.DetailsNoteData;
import com.tortavia.xws.gsonbean.notedetails.NoteComment;
import com.tortavia.xws.gsonbean.notedetails.NoteDetails;
import com.tortavia.xws.gsonbean.share.NoteShare;
import com.tortavia.xws.gsonbean.share.ShareData;
import com.tortavia.xws.slidedemo.base.IntentUtils;
import com.tortavia.xws.view.ImgViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener so the share sheet built in oksShare reports success, failure
 * and cancel back to this activity.
 */
public class NotedetailsActivity extends BaseSlideActivity implements PlatformActionListener {

    Activity activity;
    private LinearLayoutManager mLayoutManager;
    ImgViewPager viewPager;
    ListView listView;
    ImageView iszan,imgShoucang,imBack;
    TextView tvzan, imShare,view;
    LinearLayout linezan;
    LinearLayout tvPinglun;
    LinearLayout lineShoucang,headLayout,footerLayout;;
    RoundImageView imgIcon;
    TextView userUame, whichImg;
    TextView txtContent, tvTitle, tvTime, chShouCang, shoucangCount,tvLikeCount;
    LayoutInflater inflater;

    /**
     * Comment rows of mixed types: getData replaces this with a raw list holding both CommentData
     * and ReplyComment objects, so the adapter receives both.
     */
    List<CommentData> list = new ArrayList<>();
    Button attention;
    /**
     * zanaction and zancount mirror the latest like state and count from the server. They start
     * empty and are what finish() returns, so leaving before the first response returns empty
     * strings.
     */
    String note_id,backid,zanaction="",zancount="";
    Note note=new Note();
    String url,ver;
    PinglunAdapter adapter;
    Handler handler;
    Context context;
    /**
     * The pager adapter is built on this same list object in addlistviewhead, and getData clears
     * and refills it in place before calling refresh.
     */
    private List<ImageView> images = new ArrayList<>();
    MyPagerAdapter pagerAdapter;
    Gson gson = new Gson();
    String[] scalef;
    /**
     * Filled by getShareInfo and read again in onComplete for the share callback's surl_id, so it
     * holds the most recently fetched share data.
     */
    ShareNoteInfo shareNoteInfo=new ShareNoteInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetails,true);
        MyApplication.getInstance().addActivity(this);
        inflater = LayoutInflater.from(this);
        handler = new Handler();
        images = new ArrayList<>();
        context=this;
        activity=this;

        try {
            // If the package lookup fails, ver stays null.
            ver=this.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        // Order matters: initView builds the header views that setlistener attaches listeners to
        // and that getData writes into, so both must come after it.
        getIntentData();
        initView();
        setlistener();
        getData();

    }
    /**
     * Refetches the same note endpoint as getData but updates only the like and favorite counts
     * and the like state kept for finish(). Images, text and comments are left alone. shoucang and
     * tolike call this after a toggle.
     */
    public void getChangeData(){
        url="http://notes.example/index.php?tp=front/notes&op=getninfo&note_id="+note_id+getParameter();

        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Log.e("result", "onResponse: "+s );
                NoteDetails notedatails=gson.fromJson(s,NoteDetails.class);
                DetailsNoteData data=notedatails.getData();
                final String zan=data.getZan();
                final String iszan=data.getIszan();
                final String shoucang=data.getShoucang();
                // UI changes go through handler, which was created on the main thread in onCreate,
                // so they run there whatever thread the callback uses.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvLikeCount.setText(zan+"次点赞");
                        tvzan.setText(zan);
                        zancount=zan;
                        zanaction=iszan;
                        shoucangCount.setText(shoucang+"次收藏");


                    }
                });
            }
        });

    }
    //解析特定字符的json数据
    public void getData() {
        // The URL is kept in the field url, which getChangeData also overwrites. getParameter()
        // from the base class appends its extra query parameters.
        url = "http://notes.example/index.php?tp=front/notes&op=getninfo&note_id=" + note_id + getParameter();
        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, final String s, Request request, @Nullable Response response) {
                final NoteDetails notedatails = gson.fromJson(s, NoteDetails.class);
                DetailsNoteData data=notedatails.getData();
                data.getScale();
                final String note_id=data.getId();
                final String shoucang=data.getShoucang();
                final String title=data.getTitle();
                final String content=data.getContent();
                final String uidf=data.getUid();
                final String username=data.getUsername();
                final String ontime=data.getOntime();
                final String zan=data.getZan();
                final String iszan=data.getIszan();
                final String logo=data.getLogo();
                final String isshoucang=data.getIsshoucang();
                final String isfollow=data.getIsfollow();
                final String[] imagesUrl=data.getImages();
                final String[] size=data.getSize();
                NoteComment[] comment=data.getComment();
                final List clis= new ArrayList();
                // Each raw comment becomes a ReplyComment when its type is "2" or a CommentData
                // when it is "1". Any other type is dropped, so the list can be shorter than the
                // server array. Server order is kept.
                for (int i=0;i<comment.length;i++)
                {
                    CommentData cdata=new CommentData();
                    ReplyComment rdata=new ReplyComment();
                    NoteComment datac=comment[i];
                    if(datac.getType().equals("2")) {
                        rdata.setUsername(datac.getUsername());
                        rdata.setCommentreply(datac.getCommentreply());
                         rdata.setReplytime(datac.getReplytime());
                        rdata.setType(datac.getType());
                        rdata.setUid(datac.getUid());
                        clis.add(rdata);
                    } else if(datac.getType().equals("1")){
                        cdata.setContent(datac.getContent());
                        cdata.setTime(datac.getOntime());
                        cdata.setNick(datac.getUsername());
                        cdata.setIcon(datac.getLogo());
                        cdata.setType(datac.getType());
                        cdata.setUid(datac.getUid());
                        cdata.setCommentId(datac.getId());
                        clis.add(cdata);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The author id set here is also what attention() and the avatar click
                        // read through note.getUid().
                        note.setUsername(username);
                        note.setUid(uidf);
                        note.setId(note_id);
                        note.setLogo(logo);
                        userUame.setText(username);
                        txtContent.setText(content);
                        tvTitle.setText(title);
                        scalef = size;
                        Glide.with(context).load(logo).into(imgIcon);
                        // ontime is treated as seconds and multiplied by 1000 to get milliseconds.
                        // 86400 * 2 is two days in seconds, passed as TimeUtil's span argument.
                        tvTime.setText(TimeUtil.getMixTimeFromTimestamp(Long.parseLong(ontime) * 1000, 86400 * 2, null));
                        shoucangCount.setText(shoucang+"次收藏");
                        tvLikeCount.setText(zan+"次点赞");
                        // Clearing first keeps repeated loads, from onCreate and then onResume,
                        // from stacking duplicate pages.
                        images.clear();
                        for (int i = 0; i < imagesUrl.length; i++) {

                            // Empty URLs are skipped, so the page count and the "1/N" label count
                            // only real images.
                            if(!imagesUrl[i].equals("")) {
                                // Each ImageView is added to images at once while its bitmap loads
                                // later, so the pages exist before their bitmaps arrive and are
                                // filled in by onResourceReady.
                                final ImageView imageView = new ImageView(context);
                                Glide.with(context).load(imagesUrl[i]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        int h=resource.getHeight();
                                        int w=resource.getWidth();
                                        Log.d("result","图片宽高: "+w+"   "+h);
                                        float imgcale=(float)w/h;
                                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
                                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
                                        int screenw=WHUtils.getScreenWidth(NotedetailsActivity.this);
                                        int screenh=WHUtils.getScreenHeight(NotedetailsActivity.this);
                                        // The bitmap is scaled to fit a box screenw-32 wide and
                                        // screenh minus header height minus 57 tall, keeping its
                                        // aspect ratio. If the image is at least as wide, relative
                                        // to its height, as the box, it fits the width; otherwise
                                        // it fits the height. Example on a 1080x1920 screen with a
                                        // 100px header: the box is 1048x1763 with a ratio of about
                                        // 0.594. An 800x600 image (ratio 1.33) scales by 1048/800
                                        // = 1.31 to 1048x786. A 600x1200 image (ratio 0.5) scales
                                        // by 1763/1200 ≈ 1.47 to about 881x1763.
                                        float screenscale=(float)(screenw-32)/(float)(screenh-params1.height-57);
                                        float scale;
                                        Matrix matrix = new Matrix();
                                        if(imgcale>=screenscale) {
                                            scale = (float)(screenw-32)/ w;
                                        }else{
                                            scale = (float)(screenh-params1.height-57)/ h;
                                        }
                                        matrix.postScale(scale, scale);
                                        Bitmap newresource=Bitmap.createBitmap(resource, 0, 0, w, h, matrix, true);
                                        imageView.setImageBitmap(newresource);
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        // The placeholder Glide hands over is replaced by the
                                        // loading drawable before being passed on.
                                        super.onLoadStarted(getResources().getDrawable(R.drawable.imgloading));
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        // Likewise, the failure drawable replaces whatever error
                                        // drawable Glide supplied.
                                        errorDrawable=getResources().getDrawable(R.drawable.imgfailure);
                                        super.onLoadFailed(e, errorDrawable);
                                    }
                                });
                                images.add(imageView);
                            }
                        }
                        Log.d("result", "run: "+images.size());
                        // This passes the same list the adapter already holds, so its main effect
                        // is notifyDataSetChanged rebuilding the pages.
                        pagerAdapter.refresh(images);
                        whichImg.setText("1/" + images.size());
                        // The favorite, follow and like widgets are set from string flags; each
                        // setter reacts only to specific values such as "0" and "1".
                        setShoucang(isshoucang);
                        setAttention(isfollow);
                        isDefLike(iszan,zan);
                        zanaction=iszan;
                        // The follow button is hidden when the logged-in uid matches the note's
                        // author, so users are not offered to follow themselves.
                        if(uid.equals(uidf)){
                            attention.setVisibility(View.GONE);
                        }else
                        {
                            attention.setVisibility(View.VISIBLE);
                        }
                        zancount=zan;
                        // list now points to the new list and the adapter is refreshed with it.
                        // The footer text is replaced only when comments exist, so an empty result
                        // keeps the footer's earlier text.
                        list=clis;
                        adapter.refresh(list);
                        if(list.size()!=0) {
                            for (int i = 0; i < list.size(); i++) {

                            }
                            view.setText("查看全部" + list.size() + "条评论");
                        }

                    }
                });
            }
        });
    }

    //根据isshoucang来确定显示是否收藏过的状态
    private void setShoucang(String isshoucang) {
        // Only "1" and "0" change anything; any other value leaves the widgets as they were.
        if (isshoucang.equals("1")) {
            chShouCang.setTextColor(Color.BLACK);
            chShouCang.setText("已收藏");
            lineShoucang.setBackgroundResource(R.color.background);
            chShouCang.setTextColor(getResources().getColor(R.color.head));
            imgShoucang.setImageResource(R.drawable.shoucang_light);
        } else if (isshoucang.equals("0")) {
            chShouCang.setTextColor(Color.WHITE);
            chShouCang.setText("收藏");
            lineShoucang.setBackgroundColor(getResources().getColor(R.color.head));
            imgShoucang.setImageResource(R.drawable.shoucang);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again whenever the screen returns, for example
        // from the comment writer or the login screen, so comments and states are reloaded each
        // time.
        getData();

    }

    /**
     * Inflates the list header holding the image pager, author row, title, text and counts. The
     * pager adapter is created here on the images list, so this must run before getData can fill
     * it. addHeaderView makes the header scroll with the comments.
     */
    private void addlistviewhead() {
        View view=inflater.inflate(R.layout.head_note,null);
        attention=(Button)view.findViewById(R.id.attention);
         whichImg = (TextView) view.findViewById(R.id.which_img);
        attention.setOnClickListener(click);
        viewPager = (ImgViewPager) view.findViewById(R.id.imgrecycler);
        pagerAdapter = new MyPagerAdapter(images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageListener);

        imgIcon = (RoundImageView) view.findViewById(R.id.imgicon);
        userUame = (TextView) view.findViewById(R.id.tvname);
        txtContent = (TextView) view.findViewById(R.id.tvcontent);
        tvTitle = (TextView) view.findViewById(R.id.tvtitle);
        tvTime = (TextView) view.findViewById(R.id.tvtime);
        shoucangCount = (TextView) view.findViewById(R.id.shoucang_count);
        tvLikeCount= (TextView) view.findViewById(R.id.zan_count);
        listView.addHeaderView(view);
    }

    /**
     * In this class it is called only from initView, before any data arrives. At that point list
     * is empty, so the no-comments text is set. The TextView is kept in the field view so that
     * getData can later replace its text.
     */
    public void addListViewFooter() {
        view = (TextView) inflater.inflate(R.layout.commentfooter,null);
        if(list.size()==0){
            view.setText("暂无评论");
        } else {
            if(list.size()>5){
                view.setText("查看更多评论("+list.size()+")");
            }
        }

        view.setOnClickListener(click);
        listView.addFooterView(view);
    }

    /**
     * Reads the note id used in every request URL, and keeps the sortid extra in backid.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        note_id = intent.getStringExtra("note_id");
        backid = intent.getStringExtra("sortid");
        Log.d("result","getIntentData: "+note_id);
    }

    private void initView() {

        headLayout=(LinearLayout) findViewById(R.id.headLayout);
        footerLayout=(LinearLayout)findViewById(R.id.footerLayout);
        iszan = (ImageView) findViewById(R.id.zan_d);
        tvzan = (TextView) findViewById(R.id.zan_tv);
        imBack = (ImageView) findViewById(R.id.back_d);
        imShare = (TextView) findViewById(R.id.share_d);
        linezan = (LinearLayout) findViewById(R.id.line_zan);
        tvPinglun = (LinearLayout) findViewById(R.id.pinglun_d);
        lineShoucang = (LinearLayout) findViewById(R.id.line_shoucang);
        imgShoucang=(ImageView)findViewById(R.id.imgshoucang);
        chShouCang = (TextView) findViewById(R.id.shoucang_d);
        listView = (ListView) findViewById(R.id.listview_d);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        addlistviewhead();
        addListViewFooter();
        // The adapter receives the same list object, the shared note and the inherited uid;
        // getData later swaps in a new list through adapter.refresh.
        adapter = new PinglunAdapter(list, context,note,uid);
        listView.setAdapter(adapter);
    }
    /**
     * The back key is routed to finish() so the result extras set there are attached, and
     * returning true consumes the key. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键的事件监听
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    //监听点击时间
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button, share, like, comment, favorite, footer link,
            // avatar and follow button, told apart by view id.
            switch (v.getId()) {
                case R.id.back_d:
                    finish();
                    break;
                case R.id.share_d:
                    //分享
                  getShareInfo();
                    break;

                case R.id.line_zan:
                    //点赞
                    if(uid!=null && !uid.equals("0")) {
                        tolike();
                    } else{
                        IntentUtils.getInstance().startActivity(mContext, new Intent(NotedetailsActivity.this,LoginActivity.class));
                        Toast.makeText(NotedetailsActivity.this,"请先登录您的用户",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.pinglun_d:
                    //评论
                    if(uid!=null && !uid.equals("0")) {
                    Intent intent = new Intent(context, WriteCommentActivity.class);
                    intent.putExtra("note_id", note_id);
                    IntentUtils.getInstance().startActivity(mContext, intent);
                    } else{
                        IntentUtils.getInstance().startActivity(mContext, new Intent(NotedetailsActivity.this,LoginActivity.class));
                        Toast.makeText(NotedetailsActivity.this,"请先登录您的用户",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.line_shoucang:
                    //收藏
                    if(uid!=null && !uid.equals("0")) {
                        shoucang();
                    } else{
                        IntentUtils.getInstance().startActivity(mContext, new Intent(NotedetailsActivity.this,LoginActivity.class));
                        Toast.makeText(NotedetailsActivity.this,"请先登录您的用户",Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Opens the full comment list, passing the note id under the key "note_id2" rather
                // than "note_id".
                case R.id.look_more:
                    IntentUtils.getInstance().startActivity(mContext, new Intent(NotedetailsActivity.this, CommentActivity.class).putExtra("note_id2", note_id));
                    break;
                case R.id.imgicon:
                    // Opens the author's page in WebActivity, using the author uid that getData
                    // stored in note.
                    String url= "http://notes.example/index.php?tp=front/notes_detail&id="+note.getUid()+getParameter();
                    IntentUtils.getInstance().startActivity(mContext, new Intent(NotedetailsActivity.this, WebActivity.class).putExtra("url",url));
                    break;
                case R.id.attention:
                    if(uid!=null && !uid.equals("0")) {
                        attention();
                    } else{
                        IntentUtils.getInstance().startActivity(mContext, new Intent(NotedetailsActivity.this,LoginActivity.class));
                        Toast.makeText(NotedetailsActivity.this,"请先登录您的用户",Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

    /**
     * Must run after initView, because imgIcon exists only once the header is inflated. The follow
     * button gets its listener in addlistviewhead and the footer in addListViewFooter.
     */
    private void setlistener() {

        imgIcon.setOnClickListener(click);
        imBack.setOnClickListener(click);

        imShare.setOnClickListener(click);
        tvPinglun.setOnClickListener(click);
        linezan.setOnClickListener(click);
        lineShoucang.setOnClickListener(click);

    }
    /**
     * Fetches the share settings for this note (type=7) and copies them into shareNoteInfo on the
     * main thread. Only then does it open the share sheet, so the sheet uses the data just
     * fetched.
     */
    private void getShareInfo(){
        String url="http://notes.example/index.php?tp=api/api_share&type=7&op=getone&id="+ note_id +getParameter();
        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Log.d("result", "onResponse: "+s);

                NoteShare noteShare= gson.fromJson(s,NoteShare.class);
                ShareData data=noteShare.getData();
                final String id=data.getId();
                final String dstatus=data.getDstatus();
                final String type=data.getType();
                final String title=data.getTitle();
                final String content=data.getContent();
                final String link=data.getLink();
                final String icon=data.getIcon();
                final String surl_id=data.getSurl_id();
                final String surl_title=data.getSurl_title();
                data.getAppid();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shareNoteInfo.setTitle(title);
                        shareNoteInfo.setContent(content);
                        shareNoteInfo.setDstatus(dstatus);
                        shareNoteInfo.setLink(link);
                        shareNoteInfo.setIcon(icon);
                        shareNoteInfo.setSurl_id(surl_id);
                        shareNoteInfo.setType(type);
                        shareNoteInfo.setId(id);
                        shareNoteInfo.setSurl_title(surl_title);
                        oksShare(shareNoteInfo);
                    }
                });
            }
        });
    }
    /**
     * These flags are reset on every oksShare call, so one share's platforms do not carry into the
     * next.
     */
    private boolean hasQQ=false,hasQzone=false,hasWechat=false,hasWechatmoment=false,hasWeibo=false;
    private void oksShare(ShareNoteInfo shareNoteInfo){
        // surl_id is a comma list of platform codes 1 to 5. Each listed code keeps its platform
        // visible and each unlisted one is hidden. For "1,3" only the first and third platforms
        // stay. An empty surl_id splits to a single empty string that matches no case, so all five
        // are hidden.
        String [] spl=shareNoteInfo.getSurl_id().split(",");
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        hasQQ=hasQzone=hasWechat=hasWechatmoment=hasWeibo=false;
        for(int i=0;i<spl.length;i++) {
            switch (spl[i]){
            case "1":hasQQ=true;break;
            case "2":hasQzone=true;break;
            case "3":hasWechat=true;break;
            case "4":hasWechatmoment=true;break;
            case "5":hasWeibo=true;break;
        }}
        // These two platforms are hidden regardless of surl_id.
        oks.addHiddenPlatform("WechatFavorite");
        oks.addHiddenPlatform("ShortMessage");
        if(!hasQQ)oks.addHiddenPlatform("QQ");
        if(!hasQzone)oks.addHiddenPlatform("QZone");
        if(!hasWechat)oks.addHiddenPlatform("Wechat");
        if(!hasWechatmoment)oks.addHiddenPlatform("WechatMoments");
        if(!hasWeibo)oks.addHiddenPlatform("SinaWeibo");
        // The content text also fills the comment and site fields, and the link fills both url and
        // site url.
        oks.setTitle(shareNoteInfo.getTitle());
        oks.setTitleUrl(shareNoteInfo.getSurl_title());
        oks.setText(shareNoteInfo.getContent());
        oks.setImageUrl(shareNoteInfo.getIcon());
        oks.setUrl(shareNoteInfo.getLink());
        oks.setComment(shareNoteInfo.getContent());
        oks.setSite(shareNoteInfo.getContent());
        oks.setSiteUrl(shareNoteInfo.getLink());
        oks.setCallback(this);

        oks.show(mContext);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Utils.showMsg(mContext,"分享成功");
        Log.d("result", "onComplete: "+shareNoteInfo.getSurl_id()+"   "+platform.getId());
        String url="http://notes.example/index.php?tp=api/api_share&op=share_callback&surl_id="+shareNoteInfo.getSurl_id()+"&type=7"+getParameter();
        OkHttpUtils.post(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                Log.d("result", "onResponse: "+s);
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Utils.showMsg(mContext,"分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Utils.showMsg(mContext,"分享取消");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;

    }

    /**
     * Only "0" shows the unfollowed style; any other value, such as "1", shows the followed style.
     * This differs from setShoucang, which ignores unknown values.
     */
    private void setAttention(String action) {
        if (action.equals("0")) {
            attention.setBackgroundResource(R.drawable.shape_mybutton);
            attention.setText("＋关注");
            attention.setTextColor(Color.WHITE);

        } else  {
            attention.setBackgroundResource(R.drawable.shape_button);
            attention.setText("已关注");
            attention.setTextColor(Color.GRAY);
        }
    }

    /**
     * The pages are the ImageView objects themselves. instantiateItem adds the view at the given
     * position and returns it as the page key, which is why isViewFromObject compares by identity
     * and destroyItem removes that same object.
     */
    private class MyPagerAdapter extends PagerAdapter {
        List<ImageView> images;

        public MyPagerAdapter(List<ImageView> list) {
            this.images = list;
        }

        /**
         * Swaps in the given list and asks the pager to rebuild; getCount treats a null list as
         * zero pages.
         */
        public void refresh(List<ImageView> images) {
            this.images = images;
            Log.d("result", "refresh: " + images.size());
            this.notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position), ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            ImageView item = images.get(position);
            return images.get(position);
        }
    }

    /**
     * 显示第几页图片的监听器
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageSelected(int arg0) {
            // Positions are zero-based, so the first page shows "1/N". N is read from the
            // activity's images list at the time of the swipe.
            whichImg.setText((arg0 + 1) + "/" + images.size());
        }
    };

    //收藏
    public void shoucang() {
        // The server toggles the favorite and returns data as a JSON array whose element at index
        // 1 is the new "0" or "1" flag. That flag drives setShoucang, and getChangeData then
        // refreshes the count. A parse failure shows the favorite-failed toast.
        String url = "http://notes.example/index.php?tp=front/notes&op=shoucang&note_id=" + note_id + getParameter();

        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    String msg = jsonObj.getString("msg");
                    String isshoucang = jsonObj.getJSONArray("data").getString(1);
                    setShoucang(isshoucang);
                    getChangeData();
                    Toast.makeText(NotedetailsActivity.this, msg, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotedetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void tolike(){
        // The server toggles the like and returns data.action, "1" for liked and "0" for not
        // liked. isLike animates the icon, and the count text comes from the following
        // getChangeData rather than from this response.
        String url = "http://notes.example/index.php?tp=front/notes&op=zan&note_id=" + note_id + getParameter();

        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                try {
                    JSONObject jsonObj = new JSONObject(s);

                    JSONObject dataObject = jsonObj.getJSONObject("data");
                    final String action = dataObject.getString("action");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isLike(action);
                            getChangeData();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotedetailsActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //根据iszan来确定显示是否点过赞的状态
    private void isDefLike(String action,String like) {
        // Sets the icon, count and colour without animation, for the initial load. isLike below
        // makes the animated change after a tap and leaves the count to getChangeData.
        if (action.equals("1")) {
            iszan.setImageResource(R.drawable.zan_light);
            tvzan.setText(like);
            tvzan.setTextColor(Color.RED);

        } else if (action.equals("0")) {
            iszan.setImageResource(R.drawable.zan);
            tvzan.setText(like);
            tvzan.setTextColor(getResources().getColor(R.color.textcolor));
        }
    }
    private void isLike(String action) {
        Log.d("result", "isLike: "+action+"进来时走了这里" );
        if (action.equals("1")) {
            iszan.setImageResource(R.drawable.zan_light);
            ReBound.toReBound(iszan,1.6f,0.6f,40,5);
            tvzan.setTextColor(Color.RED);
            ReBound.toReBound(tvzan,1.6f,0.6f,40,5);
        } else if (action.equals("0")) {
            ReBound.toReBound(iszan,1.6f,0.6f,40,5);
            iszan.setImageResource(R.drawable.zan);
            tvzan.setTextColor(getResources().getColor(R.color.textcolor));
        }
    }
    //关注
    private void attention(){
        // Follows or unfollows the note's author by the uid stored in note. The server message is
        // always shown. A null followid in the reply means the user was not found; otherwise
        // action is passed to setAttention.
        String url="http://notes.example/index.php?tp=front/notes&op=follow&followid="+note.getUid()+getParameter();
        Log.d("result", "aattention: "+"关注url"+url);
        OkHttpUtils.get(url).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Log.d("result", "onResponse: "+"关注json"+s);
                Gson gson=new Gson();
                Attention attention=gson.fromJson(s,Attention.class);
                final String msg=attention.getMsg();
                AttenData data=attention.getData();
                final String id=data.getFollowid();
                final String action=data.getAction();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(NotedetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
                        if(id==null) {
                            Toast.makeText(context,"你要关注的用户不存在",Toast.LENGTH_SHORT).show();
                        }else{
                            setAttention(action);
                        }

                    }
                });
            }
        });

    }
    @Override
    public void finish() {
        // The like state, the like count and the caller's list position (1 when no "position"
        // extra was given) go back on the launching intent with result code 100.
        getIntent().putExtra("iszan",zanaction).putExtra("backposition",getIntent().getIntExtra("position",1))
                .putExtra("zancount",zancount);
        setResult(100,getIntent());
        super.finish();
    }

}
