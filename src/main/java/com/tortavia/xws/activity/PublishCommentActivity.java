/*
 * Collects a product review made of four star ratings, a text comment and optional pictures, then
 * posts it with the order number and gid taken from the launching Intent. Publishing checks the
 * comment and every rating first; with pictures selected in the shared AndroidImagePicker, it
 * uploads them and sends the review only once a Handler is signalled with the returned paths.
 * Otherwise the review is posted at once. A successful reply writes a marker into Hawk and closes
 * the screen. Touches outside the focused EditText hide the soft keyboard, and the picture strip
 * always ends in an empty placeholder item that opens the picker.
 */
package com.tortavia.xws.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.tortavia.xws.R;
import com.tortavia.xws.adaper.ImageAdapter;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.dialog.ActionSheetDialog;
import com.tortavia.xws.dialog.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentActivity extends BaseActivity {
    private static final String URL="http://shop.example/index.php?tp=front/IGoodsComment";
    /**
     * Each bar's value is kept as a string field below by the shared listener.
     */
    private RatingBar rbAgree,rbGrade,rbSpeed,rbAttitude;
    private EasyRecyclerView mRecyclerView;
    //加入评论文字
    private EditText mcomment;
    //商品图片
    private ImageView goodsPicture;
    //商品名称
    private TextView goodsName;
    //订单号
    private String id="";
    //获取gid
    private String gid="";
    //星星数据合并
    private String xing="";
    //上传图片地址
    private String pics="";
    //输入文字
    private String comment="";
    //宝贝相符
    private String agree="";
    //商品评分
    private String grade="";
    //发货速度
    private String speed="";
    //服务态度
    private String attitude="";
    private ImageAdapter adapter;
    //弹出框
    private AlertDialog dialog;
    /**
     * Created only on the picture path of getXing; its message starts the review post after the
     * upload finishes.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishcomment);
        rbAgree= (RatingBar) findViewById(R.id.pc_rating_agree);
        rbGrade= (RatingBar) findViewById(R.id.pc_rating_grade);
        rbSpeed= (RatingBar) findViewById(R.id.pc_rating_speed);
        rbAttitude= (RatingBar) findViewById(R.id.pc_rating_attitude);
        mcomment= (EditText) findViewById(R.id.pc_content_edit);
        goodsPicture= (ImageView) findViewById(R.id.pc_goods_picture);
        goodsName= (TextView) findViewById(R.id.goods_name);
        rbAgree.setOnRatingBarChangeListener(listener);
        rbSpeed.setOnRatingBarChangeListener(listener);
        rbGrade.setOnRatingBarChangeListener(listener);
        rbAttitude.setOnRatingBarChangeListener(listener);
        mRecyclerView= (EasyRecyclerView) findViewById(R.id.pc_input_picture);
        initRecyclerView();
        Intent intent=getIntent();
        // getStringExtra returns null for an absent extra, replacing the empty-string defaults.
        id=intent.getStringExtra("ordernum");
        gid=intent.getStringExtra("gid");
        Log.i("dddd"," id= "+id+"    gid = "+gid+"    uid"+getParameter());
        goodsName.setText(intent.getStringExtra("gname"));
        // Loads the product image given by the "icon" extra as a bitmap, showing the loading
        // drawable until it arrives.
        Glide.with(this).load(intent.getStringExtra("icon")).asBitmap().placeholder(R.drawable.loding).into(goodsPicture);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a finger-down can hide the keyboard; it then goes through the normal Activity
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions skip super and go straight to the window, falling back to onTouchEvent
        // when no view consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds; a null or non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
//获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons make the edges count as outside: a box at left 100, top 200,
            // width 300, height 50 keeps the keyboard only for 100<x<400 and 200<y<250.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
// 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by all four bars and switched on the bar's id; the float is truncated, so 3.5 stars
     * stores ",3".
     */
    RatingBar.OnRatingBarChangeListener listener=new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            switch (ratingBar.getId()){
                case R.id.pc_rating_agree:
                    int agrees= (int) rating;
                    agree=","+agrees;
                    break;
                case R.id.pc_rating_grade:
                    int grades= (int) rating;
                    grade=","+grades;
                    break;
                case R.id.pc_rating_speed:
                    int speeds= (int) rating;
                    speed=","+speeds;
                    break;
                case R.id.pc_rating_attitude:
                    int attitudes= (int) rating;
                    attitude=","+attitudes;
                    break;
            }
        }
    };
    //合并4个星号为以逗号连接，发起请求
    private void getXing(){
        // Checks run in order and only the first failure is shown; nothing is sent until all pass.
        comment=mcomment.getText().toString();
        //判断合法性
        if (comment.equals("")){
            Toast.makeText(this,"评论内容不能为空!",Toast.LENGTH_SHORT).show();
        }else if (agree.equals("")||agree.equals(",0")){
            Toast.makeText(this,"宝贝相符评分不能为空!",Toast.LENGTH_SHORT).show();
        }else if (grade.equals("")||grade.equals(",0")){
            Toast.makeText(this,"商品评分不能为空!",Toast.LENGTH_SHORT).show();
        }else if (speed.equals("")||speed.equals(",0")){
            Toast.makeText(this,"发货速度评分不能为空!",Toast.LENGTH_SHORT).show();
        }else if (attitude.equals("")||attitude.equals(",0")){
            Toast.makeText(this,"服务态度评分不能为空!",Toast.LENGTH_SHORT).show();
        }else{
            // The four leading commas stay in the result, so ratings 5, 4, 3 and 5 give
            // ",5,4,3,5".
            xing=agree+grade+speed+attitude;
            //处理图片上传
            List<ImageItem> list=AndroidImagePicker.getInstance().getSelectedImages();
            if (list.size()>0){
                getPictureUrl(list);
                // The request is built when the message arrives, so it reads pics after the upload
                // reply has filled it; the message code is not checked.
                handler=new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        HttpParams params=new HttpParams();
                        params.put("id",id);
                        Log.i("dddd",id);
                        params.put("gid",gid);
                        params.put("xing",xing);
                        params.put("comment",comment);
                        params.put("pics",pics);
                        publishRequset(params);
                    }
                };
            }else{
                // Without pictures the form is the same minus the "pics" field.
                HttpParams params=new HttpParams();
                params.put("id",id);
                Log.i("dddd",id);
                params.put("gid",gid);
                params.put("xing",xing);
                params.put("comment",comment);
                publishRequset(params);
            }


        }

    }
    /**
     * Routes the cancel button to the confirm-exit dialog and the publish button to validation.
     */
    public void click(View v){
        switch (v.getId()){
            case R.id.pc_comment_cancel:
                dialogShow();
                Log.i("dddd","进入该方法");
                break;
            case R.id.pc_comment_publish:
                getXing();
                break;
        }
    }


    private void initRecyclerView() {

        adapter = new ImageAdapter(this);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Empty placeholder that stands for the add-picture slot at the end of the strip.
        ImageItem item=new ImageItem("","",0);
        mItems.add(item);
        adapter.addAll(mItems);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The last item is always the placeholder, so with only the placeholder shown
                // (count 1, position 0) or a tap on the last slot, the picker opens.
                if (adapter.getCount() == 1 || position == adapter.getCount() - 1) {
                    AndroidImagePicker.getInstance().pickMulti(PublishCommentActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                        @Override
                        public void onImagePickComplete(List<ImageItem> items) {
                            // A cancelled or empty pick leaves the current strip untouched.
                            if (items == null || items.size() <= 0) {
                                return;
                            }
                            // Re-adds the placeholder after the picked images and swaps them into
                            // both the adapter and mItems.
                            items.add(new ImageItem("", "", 0));
                            adapter.clear();
                            mItems = items;
                            adapter.addAll(items);

                        }
                    });
                } else {
                    new ActionSheetDialog(PublishCommentActivity.this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("删除图片", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Removes the image from the picker's selection as
                                            // well as from the strip, so it is also dropped from
                                            // the upload list.
                                            AndroidImagePicker.getInstance().removeItem(adapter.getItem(position));
                                            adapter.remove(position);
                                        }
                                    })
                            .addSheetItem("设为封面", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Removes and re-adds the item in the picker's
                                            // selection, then rebuilds the strip from that
                                            // selection plus a new placeholder.
                                            AndroidImagePicker.getInstance().removeItem(adapter.getItem(position));
                                            AndroidImagePicker.getInstance().addItem(adapter.getItem(position));
                                            List<ImageItem> imageList = AndroidImagePicker.getInstance().getSelectedImages();
                                            imageList.add(new ImageItem("", "", 0));
                                            adapter.clear();
                                            adapter.addAll(imageList);
                                        }
                                    })
                            .show();
                }

            }

        });
        mRecyclerView.setHorizontalScrollBarEnabled(false);

    }

    /**
     * Initialized at construction, before onCreate runs initRecyclerView, even though it is
     * declared further down.
     */
    private List<ImageItem> mItems=new ArrayList<>();
    //上传图片
    private void getPictureUrl(List<ImageItem> list){

        // One File per selected image path, all sent together under the multi-file field "pic[]".
        List<File> files=new ArrayList<>();
        for (int i=0;i<list.size();i++){
            File file=new File(list.get(i).path);
            files.add(file);
        }
        // getParameter's query string is appended to the upload address.
        String url="http://img.shop.example/app/notes.php?1=1"+getParameter();
        OkHttpUtils.post(url).addFileParams("pic[]",files).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        StringBuilder sb=new StringBuilder();
                        // Joins the returned "data" array with commas, so ["a.jpg","b.jpg"]
                        // becomes "a.jpg,b.jpg".
                        for (int i=0;i<jsonArray.length();i++){
                            sb.append(jsonArray.getString(i));
                            if (i<jsonArray.length()-1){
                                sb.append(",");
                            }
                        }
                        pics=sb.toString();
                        handler.sendEmptyMessage(291);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a malformed reply the handler is never signalled, so the review is
                        // not sent.
                        Toast.makeText(mContext,"图片上传失败",Toast.LENGTH_SHORT).show();
                    }
            }
            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // Network failures also stop here without posting the review.
                Toast.makeText(mContext,"图片上传失败",Toast.LENGTH_SHORT).show();

            }
        });
    }

    View.OnClickListener dialogclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the positive button closes the screen; any other click leaves it open.
                case R.id.btn_pos:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    //显示取消评论弹出框
    private void dialogShow(){
        dialog=new AlertDialog(this).builder();
        dialog.setTitle("你还没有完成评论！");
        dialog.setMsg("你确定要退出?");
        // Both buttons share dialogclick, which tells them apart by view id.
        dialog.setNegativeButton("", dialogclick);
        dialog.setPositiveButton("", dialogclick);
        dialog.show();
    }

    private void publishRequset(HttpParams httpParams){
        String url=URL+getParameter();
        OkHttpUtils.post(url).params(httpParams).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Log.i("dddd","请求状态"+s);
                try {
                    JSONObject jb=new JSONObject(s);
                    // getString throws when any of status, msg or data is missing, so such a reply
                    // falls to the failure toast even if the status was "1".
                    String state=jb.getString("status");
                    String msg=jb.getString("msg");
                    String data=jb.getString("data");
                    // Status "1" is success; any other status shows the server's own message and
                    // keeps the screen open.
                    if (state.equals("1")){
                        Toast.makeText(mContext,"评论提交成功！",Toast.LENGTH_SHORT).show();
                        Log.i("dddd",data);
                        back();

                    }else {
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"评论提交失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void back(){
        // Stores the marker under the key "succeed" in Hawk before the screen is closed.
        Hawk.put("succeed","succeed");
        finish();
    }

}
