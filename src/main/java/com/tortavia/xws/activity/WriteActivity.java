/*
 * Lets the user compose a note with a title, text, picked images and an optional place, then
 * publishes it in two network steps. The AndroidImagePicker singleton holds the image selection.
 * The horizontal list is rebuilt from that selection plus one trailing empty-path item, which
 * serves as the add tile; this happens in the picker callbacks, after sheet actions and on every
 * onResume. Publishing checks the title, content and image count, then shrinks images over 200000
 * bytes into temporary copies. It uploads the files, then posts the note fields together with the
 * image names the upload returns. The temporary copies are deleted once the upload answers,
 * whether it succeeded or failed.
 */
package com.tortavia.xws.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.ImgLoader;
import com.pizidea.imagepicker.UilImgLoader;
import com.pizidea.imagepicker.Util;
import com.pizidea.imagepicker.bean.ImageItem;
import com.tortavia.xws.R;
import com.tortavia.xws.adaper.ImageAdapter;
import com.tortavia.xws.authoritymanager.AuthorityManager;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.ImageFactory;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.dialog.ActionSheetDialog;
import com.tortavia.xws.interf.MyClickListener;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 写笔记
 */
@SuppressLint("JavascriptInterface")
public class WriteActivity extends BaseSlideActivity implements View.OnClickListener {

    private final String TAG = "WriteActivity";

    private TextView mTvBack;
    private TextView mTvPublish;
    private EditText mEtTitle;
    private EditText mEtContent;
    /**
     * Window width in pixels, read in onCreate and used only by SelectAdapter to size its tiles.
     */
    private int screenWidth;
    /**
     * Shows the place chosen in LocationActivity; its text is sent as the note's location, and it
     * stays at its layout value if no place was chosen.
     */
    private TextView tvposition;


    ImgLoader presenter = new UilImgLoader();

    /**
     * Holds only the initial placeholder item; after that the adapter is filled straight from the
     * picker's selection.
     */
    private List<ImageItem> mItems = new ArrayList<>();

    private RelativeLayout relaLocation;
    private EasyRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write, true);


        // Asks up front for storage read, camera and storage write permissions, since the picker
        // and the compression step work with external storage.
        AuthorityManager.applySDCardRead6(this);
        AuthorityManager.applyCamera6(this);
        AuthorityManager.applySDCardWrite6(this);

        tvposition = (TextView) findViewById(R.id.position);

        mTvBack = (TextView) findViewById(R.id.txt_back);
        mTvBack.setOnClickListener(this);

        mTvPublish = (TextView) findViewById(R.id.txt_publish);
        mTvPublish.setOnClickListener(this);

        mEtTitle = (EditText) findViewById(R.id.edt_title);
        mEtContent = (EditText) findViewById(R.id.edt_content);

        relaLocation = (RelativeLayout) findViewById(R.id.location);
        relaLocation.setOnClickListener(this);

        mRecyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);

        initRecyclerView();

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Clears any selection left from an earlier session, so the list starts with just the add
        // tile; the picker then opens as soon as the screen is created.
        AndroidImagePicker.getInstance().clearSelectedImages();
        //在初始化的时候调用此方法
        AndroidImagePicker.getInstance().pickMulti(WriteActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {

            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                if (items != null && items.size() > 0) {
                    // Appends the empty-path placeholder after the picked images so the last cell
                    // stays the add tile; a null or empty result leaves the list unchanged.
                    items.add(new ImageItem("", "", 0));
                    adapter.clear();
                    adapter.addAll(items);
                }

            }
        });

    }

    /**
     * Created in initRecyclerView, which onCreate runs before onResume first rebuilds the list, so
     * it is set by then.
     */
    ImageAdapter adapter;

    private void initRecyclerView() {

        adapter = new ImageAdapter(mContext);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // An empty-path item is the add tile; with nothing picked the list holds only this one
        // item.
        ImageItem item = new ImageItem("", "", 0);
        mItems.add(item);

        adapter.addAll(mItems);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Tapping the only cell or the last one opens the picker again. For example, with
                // two images the count is 3: position 2 opens the picker, while positions 0 and 1
                // open the delete / set-as-cover sheet.
                if (adapter.getCount() == 1 || position == adapter.getCount() - 1) {
                    AndroidImagePicker.getInstance().pickMulti(WriteActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                        @Override
                        public void onImagePickComplete(List<ImageItem> items) {
                            if (items != null && items.size() > 0) {
                                items.add(new ImageItem("", "", 0));
                                adapter.clear();
                                adapter.addAll(items);
                            }
                        }
                    });
                } else {
                    new ActionSheetDialog(mContext)

                            .builder().setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("删除图片", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Removes the image from the picker's selection as
                                            // well as from the list, so publishing and the next
                                            // onResume see the same set.
                                            AndroidImagePicker.getInstance().removeItem(adapter.getItem(position));
                                            adapter.remove(position);
                                        }
                                    }).addSheetItem("设为封面", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The item at position is read twice while the adapter still
                                    // holds it: it is dropped from the selection and added again.
                                    // The whole list is then rebuilt from the selection, with a
                                    // fresh placeholder at the end.
                                    AndroidImagePicker.getInstance().removeItem(adapter.getItem(position));
                                    AndroidImagePicker.getInstance().addItem(adapter.getItem(position));
                                    List<ImageItem> imageList = AndroidImagePicker.getInstance().getSelectedImages();
                                    imageList.add(new ImageItem("", "", 0));

                                    adapter.clear();
                                    adapter.addAll(imageList);
                                }
                            }).show();


                }

            }
        });
        mRecyclerView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Binds each ImageItem to a write_item cell. A non-empty path is loaded with Glide and
     * centre-cropped, and an empty path (the placeholder) shows the drawable p. Clicks go to the
     * optional MyClickListener along with the holder's position.
     */
    public class LineAdapter extends RecyclerView.Adapter<LineAdapter.ViewHolder>{

        private List<ImageItem> mDatas;
        private LayoutInflater mInflater;
        private MyClickListener listener;  //自定义的监听器

        public List<ImageItem> getDatas(){
            return mDatas;
        }
        //有参数的构造函数
        public LineAdapter(Context context, List<ImageItem> datas) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;

        }
        public void setListener(MyClickListener listener){
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            if(!TextUtils.isEmpty(mDatas.get(i).path)){

                Glide.with(mContext)
                        .load(mDatas.get(i).path)
                        .centerCrop()
                        .into(viewHolder.mImg);

            } else {

                Glide.with(mContext)
                        .load(R.drawable.p)
                        .centerCrop()
                        .into(viewHolder.mImg);

            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.write_item,viewGroup,false);
            // The listener is captured when the holder is created, so setListener has to be called
            // before cells are created for those cells to report clicks.
            ViewHolder viewHolder = new ViewHolder(view,listener);
            viewHolder.mImg = (ImageView)view.findViewById(R.id.img);

            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView mImg;

            public ViewHolder(View view, final MyClickListener listener) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a click does nothing.
                        if(listener!=null){
                            listener.onItemClick(v,getPosition());//getPosition()是自带的,用于获取位置
                        }
                    }
                });

            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the result code is checked, so a RESULT_OK result fills the place text from the
        // "getposition" extra, while a cancelled result keeps the previous text.
        switch (resultCode) {
            case RESULT_OK:
                String position = intent.getExtras().getString("getposition");
                tvposition.setText(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                // Besides closing the screen, clears the picker selection so the next note does
                // not start with these images.
                this.finish();
                AndroidImagePicker.getInstance().clearSelectedImages();
                break;
            case R.id.location:
                Intent intent = new Intent(mContext, LocationActivity.class);
                // Uses request code 1; the chosen place comes back through onActivityResult.
                IntentUtils.getInstance().startActivityforResult(mContext, intent, 1);
                break;

            case R.id.txt_publish:

                final String strTitle = mEtTitle.getText().toString();
                final String strContent = mEtContent.getText().toString();

                // The checks run in order: title, content, images. Only the first failure is
                // reported, and publishing goes ahead only when all three pass.
                if (TextUtils.isEmpty(strTitle)) {
                    Utils.showMsg(mContext, "请填写标题");
                } else if (TextUtils.isEmpty(strContent)) {
                    Utils.showMsg(mContext, "请填写心情");
                } else if (AndroidImagePicker.getInstance().getSelectImageCount() == 0) {
                    Utils.showMsg(mContext, "请添加图片");
                } else {
                    List<ImageItem> list = AndroidImagePicker.getInstance().getSelectedImages();
                    final List<File> files = new ArrayList<>();
                    // files holds what is uploaded, in selection order; tmpFiles holds only the
                    // compressed copies made here, so removeFiles never deletes the user's own
                    // images.
                    final List<File> tmpFiles = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        File file = new File(list.get(i).path);
                        // Images over 200000 bytes are shrunk: a 350000-byte photo is uploaded as
                        // a compressed copy, while a 150000-byte one is uploaded as is.
                        if(file.length()>200000){

                            ImageFactory factory = new ImageFactory();
                            String targetFilePath = Environment
                                    .getExternalStorageDirectory()
                                    + "/"
                                    + "tmp/";

                            File targetFile = new File(targetFilePath);

                            // mkdir creates only the last directory level and its boolean result
                            // is not checked, so a failure shows up later when createNewFile
                            // throws.
                            if (!targetFile.exists()) {
                                try {
                                    targetFile.mkdir();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each copy is named by the current time in milliseconds; if a file of
                            // that name already exists it is deleted first.
                            File newFile = new File(targetFilePath + System.currentTimeMillis() + ".png");

                            if(newFile.exists()){
                                newFile.delete();
                            }
                            try {
                                newFile.createNewFile();

                                // ImageFactory writes the reduced image into newFile. If creating
                                // the file throws IOException, the original is uploaded instead
                                // and nothing is added to tmpFiles.
                                factory.getSmallBitmap(file.getAbsolutePath(), newFile.getAbsolutePath(), 240, 310);
                                files.add(newFile);
                                tmpFiles.add(newFile);

                            } catch (IOException e) {
                                e.printStackTrace();
                                files.add(file);
                            }

                        } else {
                            files.add(file);
                        }

                    }

                    final String url = "http://img.notes.example/app/notes.php?1=1" + getParameter();

                    // Step one uploads every file as a multipart part under the repeated name
                    // "pic[]"; the note itself is posted only after this answers.
                    OkHttpUtils.post(url)
                            .addFileParams("pic[]", files)
                            .execute(
                                    new StringCallback() {


                                        @Override
                                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                                            super.onError(isFromCache, call, response, e);
                                            // On upload failure the temporary copies are still
                                            // removed and the note is not posted.
                                            removeFiles(tmpFiles);
                                            Utils.showMsg(mContext, "笔记提交失败");
                                        }

                                        @Override
                                        public void onResponse(boolean b, String s, Request request, @Nullable Response response) {


                                            try {
                                                JSONObject jo = new JSONObject(s);
                                                JSONArray ja = jo.getJSONArray("data");
                                                StringBuilder sb = new StringBuilder();
                                                // Joins the names from "data" with commas and no
                                                // spaces: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg", a
                                                // single name gives no comma, and an empty array
                                                // gives "".
                                                for (int i = 0; i < ja.length(); i++) {
                                                    sb.append(ja.getString(i));
                                                    if (i < ja.length() - 1) {
                                                        sb.append(",");
                                                    }
                                                }
                                                // Step two posts the title, content, joined image
                                                // names and location text; getParameter() is
                                                // appended to the URLs of both steps.
                                                String url = Constants.DOMAIN_PAGE + "/index.php?tp=front/notes&op=newnote" + getParameter();
                                                OkHttpUtils

                                                        .post(url)
                                                        .params("title", strTitle)
                                                        .params("content", strContent)
                                                        .params("images", sb.toString())
                                                        .params("location",tvposition.getText().toString())
                                                        .execute(

                                                                new StringCallback() {
                                                                    @Override
                                                                    public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                                                                        Log.e(TAG, s);
                                                                        try {
                                                                            JSONObject jo = new JSONObject(s);
                                                                            // Status "1" means the note was accepted: a
                                                                            // pending-review message is shown and the screen
                                                                            // closes. Any other status shows the server's msg,
                                                                            // and a reply that cannot be parsed shows the
                                                                            // generic failure message.
                                                                            if ("1".equals(jo.getString("status"))) {
                                                                                Toast.makeText(mContext, "笔记提交成功,等待后台审核", Toast.LENGTH_SHORT).show();
                                                                                WriteActivity.this.finish();
                                                                            } else {
                                                                                Utils.showMsg(mContext, jo.getString("msg"));
                                                                            }
                                                                        } catch (Exception e) {
                                                                            Utils.showMsg(mContext, "笔记提交失败");
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                                                                        super.onError(isFromCache, call, response, e);
                                                                        Utils.showMsg(mContext, "笔记提交失败");
                                                                    }
                                                                }
                                                        );
                                            } catch (Exception e) {
                                                // A reply without a "data" array, or one that is not
                                                // valid JSON, ends here and the note is not posted.
                                                e.printStackTrace();
                                                Utils.showMsg(mContext, "笔记提交失败");
                                            } finally {
                                                // Runs on every upload reply, right after step two
                                                // is started or skipped, since the copies are not
                                                // needed once the upload has answered.
                                                removeFiles(tmpFiles);
                                            }

                                        }
                                    }
                            );

                }

                break;
        }
    }


    /**
     * Deletes each file in the list and ignores the result; an empty list does nothing.
     */
    private void removeFiles(List<File> files){

        if(files.size()>0){
            for(int i = 0 ; i < files.size() ; i++){
                files.get(i).delete();
            }
        }


    }

    @Override
    protected void onResume() {

        // Rebuilds the list from the picker's current selection plus the add tile whenever the
        // screen comes back, for example after picking images or after LocationActivity closes.
        List<ImageItem> imageList = AndroidImagePicker.getInstance().getSelectedImages();

        imageList.add(new ImageItem("", "", 0));
        adapter.clear();
        adapter.addAll(imageList);

        super.onResume();
    }



    @Override
    protected void onDestroy() {

        // Lets the picker release what it holds for this screen before the activity is torn down.
        AndroidImagePicker.getInstance().onDestroy();
        super.onDestroy();
    }

    class SelectAdapter extends ArrayAdapter<ImageItem> {
        public SelectAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageItem item = getItem(position);
            LayoutInflater inflater = getLayoutInflater();
            // Each tile is a third of the screen width minus 20dp. On a 1080px-wide screen at
            // density 3, 20dp is 60px, so each tile is (1080 - 60) / 3 = 340px square.
            int width = (screenWidth - Util.dp2px(mContext, 20)) / 3;

            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundColor(Color.GRAY);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
            imageView.setLayoutParams(params);


            return imageView;
        }
    }
}
