/*
 * Shows a list of friends the user can follow, taken from one of two sources chosen by the friends
 * extra. For "sina" it fetches the Weibo friend ids using stored credentials and posts them to the
 * server; for "contact" it posts the device's phone numbers instead. The data array in the
 * server's reply becomes both the full list in data and the adapter's contents, and the search box
 * filters that list by name or phone. Each row's follow button calls a follow endpoint and
 * restyles the row from the returned action, while onCreate also starts a Weibo authorize request
 * that reports back through succeed and failure.
 */
package com.tortavia.xws.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.Friend;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.common.WeiboClient;
import com.tortavia.xws.gsonbean.sina.SinaFriends;
import com.tortavia.xws.gsonbean.sina.UserFriend;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailActivity extends BaseSlideActivity implements WeiboClient.WeiboCallBack{

    /**
     * Holds the full result of the last successful load; the search filter always reads from it,
     * while the adapter holds only the rows now shown.
     */
    private List<Friend> data = new ArrayList<>();
    private EasyRecyclerView recyclerView;
    private FrAdapter adapter;
    private EditText edtSearch;
    private ImageView imgBack;
    WeiboClient weiboClient;
    /**
     * Names the source, "sina" or "contact", as read from the intent in getIntentData.
     */
    String friends;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail, true);
        getIntentData();
        MyApplication.getInstance().addActivity(this);
        weiboClient = new WeiboClient();
        // initView must run before initData because the network callbacks write into the adapter
        // that initView creates.
        initView();
        initData();
        weiboClient.postAuthorizeCode(this);
    }

    /**
     * The friends extra is required, since initData calls equals on it.
     */
    public void getIntentData() {
        friends = getIntent().getStringExtra("friends");
    }

    /**
     * Any other source value loads nothing and leaves the list empty.
     */
    private void initData() {
        Log.d("result", "initData: 方法进来了");
        if(friends.equals("sina")){
            getSinaFriend();
        }else if(friends.equals("contact")){
            initPhoneFriend();
        }
    }

    /**
     * Keeps the comma-terminated id string from the last non-empty Weibo reply; initSinaFriend
     * receives a trimmed copy through a parameter of the same name.
     */
    String sinaList = "";
    private void getSinaFriend() {
        // The token and uid come from stored values and default to "0" when absent.
        String weiboUrl = "https://api.weibo.com/2/friendships/friends.json?&access_token="
                + Utils.get(mContext, "access_token", "0") + "&uid=" + Utils.get(mContext, "sinaUid", "0");
        OkHttpUtils.get(weiboUrl).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                // Each friend id is appended with a trailing comma, e.g. ids 11 and 22 give
                // "11,22,", which run trims to "11,22". A reply with no users returns before any
                // server call, while an empty users list sends an empty string.
                StringBuilder sb = new StringBuilder();
                SinaFriends sinaFriends = gson.fromJson(s, SinaFriends.class);
                List<UserFriend> users = sinaFriends.getUsers();
                if (users == null) return;
                for (UserFriend userFriend : users) {
                    sb.append(userFriend.getId()).append(",");
                }
                final String sina = sb.toString();
                // The handler is created with the activity on the main thread, so the server
                // request starts from that thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(sina)) {
                            initSinaFriend("");
                        } else {
                            sinaList = sina;
                            initSinaFriend(sinaList.substring(0, sinaList.length() - 1));
                        }
                    }
                });
            }
        });
    }

    Gson gson = new Gson();
    Handler handler = new Handler();

    /**
     * Status "1" with a non-empty data array replaces both the full list and the adapter contents;
     * any other status shows the server's msg, and a parse error leaves the list unchanged.
     */
    private void initSinaFriend(String sinaList) {
        String url = Constants.DOMAIN_PAGE +"/index.php?tp=front/notes&op=getwbuser" + getParameter();
        OkHttpUtils.post(url).params("wbid", sinaList).execute(new StringCallback() {
            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                Log.v("result", e != null ? String.valueOf(e.getMessage()) : "request failed");
            }

            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("1".equals(jo.getString("status"))) {
                        String str = jo.getString("data");
                        if (!TextUtils.isEmpty(str)) {
                            List<Friend> list = JSON.parseArray(str, Friend.class);
                            data = list;
                            adapter.clear();
                            adapter.addAll(list);
                        }
                    } else {
                        Toast.makeText(FriendDetailActivity.this,jo.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same flow as initSinaFriend but keyed by phone numbers. getPhones runs twice,
     * once for the log and once for the request, so the contacts are queried twice, and a status
     * other than "1" shows nothing.
     */
    private void initPhoneFriend() {
        Log.d("result", "initPhoneFriend: "+getPhones());
        String url = Constants.DOMAIN_PAGE +"/index.php?tp=front/notes&op=getuinfo" + getParameter();
        OkHttpUtils.post(url).params("mobilestr", getPhones()).execute(new StringCallback() {

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                Log.v("result", e != null ? String.valueOf(e.getMessage()) : "request failed");
            }

            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                Log.v("result", s);
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("1".equals(jo.getString("status"))) {
                        String str = jo.getString("data");
                        if (!TextUtils.isEmpty(str)) {
                            List<Friend> list = JSON.parseArray(str, Friend.class);
                            data = list;
                            adapter.clear();
                            adapter.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins every phone row from the contacts provider with commas after removing spaces only,
     * e.g. "12 34" and "5-6" give "1234,5-6"; duplicates are kept.
     */
    private String getPhones() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            String telNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String newNumber = telNumber.replaceAll(" ", "");
            sb.append(newNumber).append(",");
        }
        cursor.close();
        // Drops the trailing comma, and no rows give an empty string.
        return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0,sb.toString().length()-1);
    }

    /**
     * Creates the adapter that every later load and filter writes to.
     */
    private void initView() {
        imgBack = (ImageView) findViewById(R.id.back);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(watcher);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendDetailActivity.this.finish();
            }
        });

        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new FrAdapter(this));
    }

    /**
     * Each change rebuilds the shown list from the full data, so deleting characters brings rows
     * back. Matching is a case-sensitive substring test on username or phone, and an empty query
     * matches every row because indexOf of an empty string is 0.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("result", "onTextChanged: "+s);
            List<Friend> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getUsername().indexOf(s.toString()) != -1 || data.get(i).getPhone().indexOf(s.toString()) != -1) {
                    list.add(data.get(i));
                }
            }
            adapter.clear();
            adapter.addAll(list);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Weibo authorize results are only logged, and failure ignores the error.
     */
    @Override
    public void succeed(String s) {
        Log.d("result", "succeed: " + s);
    }

    @Override
    public void failure(String error) {

    }

    /**
     * Rows are FriendHolder views, and the adapter's own main-thread handler carries follow
     * replies back to the row.
     */
    public class FrAdapter extends RecyclerArrayAdapter<Friend> {
        Handler handler = new Handler();

        public FrAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new FriendHolder(parent);
        }

        @Override
        public void OnBindViewHolder(final BaseViewHolder holder, final int position) {
            // super binds the item through setData; the follow listener is set again on every bind
            // so it carries the current position.
            super.OnBindViewHolder(holder, position);
            ((FriendHolder) holder).mConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attention((FriendHolder) holder, position);
                }
            });
        }

        /**
         * Reads the row at the position captured at bind time and sends a GET to the follow
         * endpoint with that friend's id. On the main thread it then shows the reply's msg, stores
         * action in the Friend so later binds keep it, and restyles the row. A reply lacking msg,
         * data, followid or action only prints the exception.
         */
        private void attention(final FriendHolder holder, final int position) {
            final Friend friend = adapter.getItem(position);
            String url = "http://app.example/index.php?tp=front/notes&op=follow&followid="
                    + adapter.getItem(position).getId() + getParameter();
            Log.d("result", "aattention: 关注url" + url);
            OkHttpUtils.get(url).execute(new StringCallback() {
                @Override
                public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                    Log.d("result", "onResponse: 关注json" + s);
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        final String msg = jsonObj.getString("msg");
                        JSONObject data = jsonObj.getJSONObject("data");
                        data.getString("followid");
                        final String action = data.getString("action");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                friend.setIsfollow(action);
                                setAttention(holder, action);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * action "1" shows the followed style with the plus icon hidden, and any other value shows
         * the follow style.
         */
        private void setAttention(final FriendHolder holder, String action) {
            if (action.equals("1")) {
                holder.mConcern.setBackgroundResource(R.drawable.corner_button);
                holder.mPlus.setVisibility(View.GONE);
                holder.mTxt.setText("已关注");
                holder.mTxt.setTextColor(getResources().getColorStateList(R.color.gray));
            } else {
                holder.mConcern.setBackgroundResource(R.drawable.corner_concern);
                holder.mPlus.setVisibility(View.VISIBLE);
                holder.mTxt.setText("关注");
                holder.mTxt.setTextColor(getResources().getColorStateList(R.color.concern));
            }
        }
    }

    class FriendHolder extends BaseViewHolder<Friend> {
        private ImageView mLogo;
        private LinearLayout mConcern;
        private TextView mName;
        private ImageView mPlus;
        private TextView mTxt;

        public FriendHolder(ViewGroup parent) {
            super(parent, R.layout.item_fr);
            mLogo = $(R.id.img_logo);
            mName = $(R.id.txt_name);
            mConcern = $(R.id.btn_concern);
            mPlus = $(R.id.img_concern);
            mTxt = $(R.id.txt_concern);
        }

        @Override
        public void setData(Friend data) {
            Glide.with(getContext()).load(data.getLogo()).bitmapTransform(new CropCircleTransformation(Glide.get(getContext()).getBitmapPool())).diskCacheStrategy(DiskCacheStrategy.RESULT).into(mLogo);
            mName.setText(data.getUsername());
            if (data.getIsfollow().equals("1")) {
                mConcern.setBackground(getResources().getDrawable(R.drawable.corner_concern_gray));
                mPlus.setVisibility(View.GONE);
                mTxt.setText("已关注");
                mTxt.setTextColor(getResources().getColor(R.color.gray));
            } else {
                mConcern.setBackground(getResources().getDrawable(R.drawable.corner_concern));
                mPlus.setVisibility(View.VISIBLE);
                mTxt.setText("关注");
                mTxt.setTextColor(getResources().getColor(R.color.concern));
            }
        }
    }
}
