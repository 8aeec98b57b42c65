/*
 * Shows a real-name verification screen and drives it from the record passed in the intent. Its
 * dstatus value decides whether the name, ID number and three photo slots are read-only (approved
 * "1", pending "2") or open again after a failed review ("3"). Tapping a photo slot opens a
 * single-image picker, compresses the picked file, uploads it and stores the returned URL in
 * listUrl at that slot's index. The submit click checks the name, the ID and all three URLs before
 * posting them. The three ImageViews, listUrl and the ONEFLAG/TWOFLAG/THREEFLAG indices share one
 * slot order: up, down, hold.
 */
package com.tortavia.xws.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.tortavia.xws.R;
import com.tortavia.xws.authoritymanager.AuthorityManager;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.bean.RealInfo;
import com.tortavia.xws.common.BitmapUtils;
import com.tortavia.xws.common.LoadingImage;
import com.tortavia.xws.gsonbean.realid.Certification;
import com.tortavia.xws.gsonbean.realid.ImageUrl;
import com.tortavia.xws.gsonbean.realid.RealPerson;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CertificationActivity extends BaseSlideActivity {
    ImageView back, image1, image2, image3, imageEg1, imageEg2, imageEg3;
    Button submit;
    Context context;
    Handler handler;
    ImageLoader imageLoader;
    EditText realname, IDcard;
    final String AUDITING = "实名认证正在审核中";
    final String AUDITED = "实名认证已通过审核";
    final String AUDITFAILURE = "实名认证审核失败";
    LinearLayout lineParent;
    /**
     * Arguments for setImageEgVisible: GONE (false) hides the three example icons and VISIBLE
     * (true) shows them.
     */
    final boolean GONE = false;
    final boolean VISIBLE = true;
    /**
     * getIntentData replaces this instance with the record from the intent, so only code that runs
     * before onCreate sees it.
     */
    RealInfo realInfo = new RealInfo();
    Gson gson;
    /**
     * Uploaded photo URLs indexed by ONEFLAG, TWOFLAG and THREEFLAG. A null entry means that slot
     * has no photo yet, and it blocks submission. After a failed review the entries start out as
     * the server's earlier URLs.
     */
    String[] listUrl = new String[3];
    LoadingImage loadingImage;
    /**
     * Only the failed-review branch attaches this to the name field, so editing there reopens the
     * form for a new submission.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change that leaves text in the field, so each keystroke repeats it.
            // It loads an empty model into the three previews, shows the example icons and turns
            // the button back into an active submit button. listUrl is left as it was, so the
            // earlier URLs still pass the submit check.
            if (!s.toString().equals("")) {
                Glide.with(context).load("").into(image1);
                Glide.with(context).load("").into(image2);
                Glide.with(context).load("").into(image3);
                setImageEgVisible(VISIBLE);
                IDcard.setHint("您的身份证号码");
                submit.setBackgroundColor(Color.WHITE);
                submit.setText("提交");
                submit.setTextColor(getResources().getColor(R.color.white));
                submit.setClickable(true);
                submit.setBackground(getResources().getDrawable(R.drawable.shape_button2));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Example pictures opened in a popup by imageEg1, imageEg2 and imageEg3, in this index order.
     */
    int[] exampleDrawable = {R.drawable.example_on, R.drawable.exmaple_down, R.drawable.exampe_hold};
    /**
     * Slot indices into listUrl. They are also passed to BitmapUtils.compressBitmap as the slot
     * number.
     */
    final int ONEFLAG = 0;
    final int TWOFLAG = 1;
    final int THREEFLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification,true);
        loadingImage = new LoadingImage(CertificationActivity.this);
        imageLoader = ImageLoader.getInstance();
        handler = new Handler();
        gson = new Gson();
        context = CertificationActivity.this;
        AuthorityManager.applySDCardRead6(CertificationActivity.this);
        AuthorityManager.applySDCardWrite6(CertificationActivity.this);
        AuthorityManager.applyCamera6(CertificationActivity.this);
        getIntentData();
        initView();
        setListener();
        // The order here matters. realInfo must be loaded, and the views found, before this reads
        // them. It also runs after setListener because View.setOnClickListener makes a view
        // clickable again. Calling canClick(false) afterwards keeps the fields, photos and button
        // locked for statuses 1 and 2.
        judgeDstatus(realInfo.getDstatus());
    }

    public void getIntentData() {
        // Callers must supply a RealInfo under the key "realInfo", since onCreate reads its
        // dstatus right after this.
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
    }

    /**
     * Any value other than "1", "2" or "3" matches no branch, so the layout defaults and the
     * listeners from setListener stay as they are.
     */
    private void judgeDstatus(String dstatus) {
        //dstatus=1审核通过，dstatus==2正在审核，dstatus==3审核失败
        if (dstatus.equals("1")) {
            //审核通过
            canClick(false);
            setImageEgVisible(GONE);
            realname.setText(realInfo.getName());
            IDcard.setText(realInfo.getSfz());
            setValue();
            submit.setBackgroundColor(Color.WHITE);
            submit.setText("实名认证已通过审核");
            submit.setTextColor(getResources().getColor(R.color.text));
        } else if (dstatus.equals("2")) {
            //正在审核
            canClick(false);
            setImageEgVisible(GONE);
            realname.setText(realInfo.getName());
            IDcard.setText(realInfo.getSfz());
            Glide.with(this).load(realInfo.getPic_up()).into(image1);
            Glide.with(this).load(realInfo.getPic_down()).into(image2);
            Glide.with(this).load(realInfo.getPic_hold()).into(image3);
            submit.setBackgroundColor(Color.WHITE);
            submit.setText("实名认证正在审核中");
            submit.setTextColor(getResources().getColor(R.color.text));
        } else if (dstatus.equals("3")) {
            //审核失败
            canClick(true);
            setImageEgVisible(GONE);
            // The old name and ID go in as hints, not text, so both fields start empty. canSubmit
            // later fills them with these values if they are still empty.
            realname.setHint(realInfo.getName());
            IDcard.setHint(realInfo.getSfz());
            setValue();
            // Seeding listUrl with the earlier URLs lets a resubmission pass the photo check even
            // if the user replaces none of the photos.
            listUrl[ONEFLAG] = realInfo.getPic_up();
            listUrl[TWOFLAG] = realInfo.getPic_down();
            listUrl[THREEFLAG] = realInfo.getPic_hold();
            submit.setBackgroundColor(Color.WHITE);
            // Overrides the canClick(true) above for the button only. It stays inert and shows the
            // failure text until the watcher or canSubmit makes it clickable.
            submit.setClickable(false);
            submit.setText("实名认证审核失败");
            submit.setTextColor(getResources().getColor(R.color.text));
            submit.setPadding(16, 16, 16, 16);
            // In this state a photo tap first calls canSubmit and then opens the picker.
            realname.addTextChangedListener(watcher);
            image1.setOnClickListener(click);
            image2.setOnClickListener(click);
            image3.setOnClickListener(click);
        }
    }

    /**
     * Loads the three stored URLs from realInfo into the previews in slot order.
     */
    public void setValue() {
        Glide.with(this).load(realInfo.getPic_up()).into(image1);
        Glide.with(this).load(realInfo.getPic_down()).into(image2);
        Glide.with(this).load(realInfo.getPic_hold()).into(image3);
    }

    /**
     * Locks or unlocks both text fields, the three photo slots and the submit button together. The
     * back button and the example icons are left alone.
     */
    public void canClick(Boolean clickable) {
        realname.setFocusable(clickable);
        realname.setEnabled(clickable);
        realname.setClickable(clickable);
        IDcard.setFocusable(clickable);
        IDcard.setEnabled(clickable);
        IDcard.setClickable(clickable);
        image1.setClickable(clickable);
        image2.setClickable(clickable);
        image3.setClickable(clickable);
        submit.setClickable(clickable);
    }

    private void setImageEgVisible(boolean visible) {
        if (visible) {
            imageEg1.setVisibility(View.VISIBLE);
            imageEg2.setVisibility(View.VISIBLE);
            imageEg3.setVisibility(View.VISIBLE);
        } else {
            imageEg1.setVisibility(View.GONE);
            imageEg2.setVisibility(View.GONE);
            imageEg3.setVisibility(View.GONE);
        }
    }

    //将按钮改为提交
    public void canSubmit() {
        // Called before the picker opens on a failed-review record, so the button becomes an
        // active submit button as soon as a photo is being replaced.
        setImageEgVisible(VISIBLE);
        // The old values fill only empty fields, so corrections typed after a failed review stay.
        if (realname.length() == 0) realname.setText(realInfo.getName());
        if (IDcard.length() == 0) IDcard.setText(realInfo.getSfz());
        submit.setBackgroundColor(Color.WHITE);
        submit.setText("提交");
        submit.setTextColor(getResources().getColor(R.color.white));
        submit.setClickable(true);
        submit.setBackground(getResources().getDrawable(R.drawable.shape_button2));
    }

    private void initView() {
        lineParent = (LinearLayout) findViewById(R.id.line_parent);
        back = (ImageView) findViewById(R.id.back);
        realname = (EditText) findViewById(R.id.realname);
        IDcard = (EditText) findViewById(R.id.idcard);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image1.setScaleType(ImageView.ScaleType.FIT_XY);
        image2.setScaleType(ImageView.ScaleType.FIT_XY);
        image3.setScaleType(ImageView.ScaleType.FIT_XY);
        imageEg1 = (ImageView) findViewById(R.id.imageEg1);
        imageEg2 = (ImageView) findViewById(R.id.imageEg2);
        imageEg3 = (ImageView) findViewById(R.id.imageEg3);
        submit = (Button) findViewById(R.id.submit);
    }

    /**
     * Every view shares one click handler, which dispatches on the view id.
     */
    private void setListener() {
        back.setOnClickListener(click);
        image1.setOnClickListener(click);
        image2.setOnClickListener(click);
        image3.setOnClickListener(click);
        imageEg1.setOnClickListener(click);
        imageEg2.setOnClickListener(click);
        imageEg3.setOnClickListener(click);
        submit.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.image1:
                    // Only a failed-review record ("3") reactivates the button before the picker
                    // opens.
                    if (realInfo.getDstatus().equals("3")) {
                        canSubmit();
                    }
                    changePic(image1, ONEFLAG);
                    break;
                case R.id.image2:
                    if (realInfo.getDstatus().equals("3")) {
                        canSubmit();
                    }
                    changePic(image2, TWOFLAG);
                    break;
                case R.id.image3:
                    if (realInfo.getDstatus().equals("3")) {
                        canSubmit();
                    }
                    changePic(image3, THREEFLAG);
                    break;
                case R.id.imageEg1:
                    showPopupWindow(context, exampleDrawable[0]);
                    break;
                case R.id.imageEg2:
                    showPopupWindow(context, exampleDrawable[1]);
                    break;
                case R.id.imageEg3:
                    showPopupWindow(context, exampleDrawable[2]);
                    break;
                case R.id.submit:
                    // The checks run in the order name, ID, photos, and only the first failure is
                    // reported. For example, an empty name with missing photos shows only the name
                    // message.
                    if (realname.getText().toString().equals("")) {
                        realname.setFocusable(true);
                        Toast.makeText(CertificationActivity.this, "请填写您的姓名", Toast.LENGTH_SHORT).show();
                    } else if (IDcard.getText().toString().equals("")) {
                        IDcard.setFocusable(true);
                        Toast.makeText(CertificationActivity.this, "请填写您身份证号", Toast.LENGTH_SHORT).show();
                    } else if (listUrl[ONEFLAG] == null || listUrl[TWOFLAG] == null || listUrl[THREEFLAG] == null) {
                        Toast.makeText(CertificationActivity.this, "请您按要求上传相关照片", Toast.LENGTH_SHORT).show();
                    } else {
                        submitCertification();
                    }
                    break;
            }
        }
    };


    /**
     * Builds a new focusable popup that wraps its content on every tap and centres it over
     * lineParent.
     */
    private void showPopupWindow(Context context, int drawable) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_idcard, null);
        ImageView image = (ImageView) contentView.findViewById(R.id.imagepopup);
        image.setImageResource(drawable);
        PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(lineParent, Gravity.CENTER, 0, 0);
    }

    //提交身份证信息
    public void submitCertification() {
        // The string from getParameter() is appended to the save URL's query, and the form values
        // go as POST params named name, sfz and pic1 to pic3.
        String url = "https://service.example/index.php?tp=front/realname&op=save" + getParameter();
        OkHttpUtils.post(url)
                .params("name", realname.getText().toString())
                .params("sfz", IDcard.getText().toString())
                .params("pic1", listUrl[ONEFLAG])
                .params("pic2", listUrl[TWOFLAG])
                .params("pic3", listUrl[THREEFLAG])
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        Certification certi = gson.fromJson(body, Certification.class);
                        String msg = certi.getMsg();
                        String status = certi.getStatus();
                        certi.getData();
                        // Status "0" shows the server's msg and "1" confirms and closes the
                        // screen. Any other status changes nothing on screen.
                        if (status.equals("0")) {
                            Toast.makeText(CertificationActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("1")) {
                            Toast.makeText(CertificationActivity.this, "提交成功等待审核", Toast.LENGTH_SHORT).show();
                            CertificationActivity.this.finish();
                        }
                    }

                });

    }

    public void changePic(final ImageView image, final int flag) {
        AndroidImagePicker.getInstance().pickSingle(CertificationActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {

            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                // Only the first picked item is used. If the picker returns nothing or
                // compressBitmap returns null, no upload starts and the slot keeps its old URL.
                if (items != null && items.size() > 0) {
                    File file = new File(items.get(0).path);
                    File newFile = BitmapUtils.compressBitmap(file.getAbsolutePath(), flag);
                    if (newFile != null) {
                        uploadingImg(image, newFile, flag);
                    }
                }
            }
        });
    }

    /**
     * Uploads one compressed photo. On success the returned URL becomes listUrl[flag] and the
     * preview for that slot.
     */
    public void uploadingImg(final ImageView image, final File newfile, final int flag) {
        String strUrl = "https://img.service.example/app/user_certi.php?" + getParameter();
        OkHttpUtils.post(strUrl)//
                .params("file", newfile)//
                .execute(new StringCallback() {
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // The compressed copy is deleted only here, when the upload fails.
                        super.onError(isFromCache, call, response, e);
                        //如果上传文件失败，这压缩的文件删除
                        if (newfile.exists()) {
                            newfile.delete();
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        Log.d("result", "onResponse: " + body);
                        RealPerson realperson = gson.fromJson(body, RealPerson.class);
                        ImageUrl data = realperson.getData();
                        // A response without data leaves url null. In that case listUrl[flag] is
                        // not changed and the slot keeps any earlier URL.
                        final String url = data != null ? data.getUrl() : null;
                        // The same view is loaded twice: ImageLoader loads it here and drives the
                        // progress dialog, and Glide loads it again in the posted runnable.
                        showImageLoad(url, image);
                        // The handler was created in onCreate, so the listUrl write and the Glide
                        // load run on the activity's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (url != null) {
                                    listUrl[flag] = url;
                                    Glide.with(context).load(listUrl[flag]).placeholder(R.drawable.animation_list).into(image);
                                    Log.d("result", "run: ###########" + listUrl[flag]);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Wraps ImageLoader so a progress dialog shows while the image loads and is cancelled on both
     * success and failure.
     */
    public void showImageLoad(final String url, final ImageView image) {
        imageLoader.displayImage(url, image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                //加载图片时开始
                loadingImage.buildProgressDialog("图片加载中");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // IO_ERROR gets its own message, and the other listed failure types share a
                // generic one.
                switch (failReason.getType()) {
                    case IO_ERROR://文件I/O错误
                        message = "文件I/O传输错误";
                        break;
                    case DECODING_ERROR:
                    case NETWORK_DENIED:
                    case OUT_OF_MEMORY:
                    case UNKNOWN:
                        message = "原因不明错误";
                        break;
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                loadingImage.cancelProgressDialog();

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadingImage.cancelProgressDialog();
            }
        });
    }

}
