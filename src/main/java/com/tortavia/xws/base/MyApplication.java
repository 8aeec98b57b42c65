package com.tortavia.xws.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets up the libraries (Hawk, the HTTP client, the image loader, push) and keeps what the
 * screens share: the open activities, the main and home handlers, and the ini data (initJson).
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** The data of the last ini/category load, e.g. "category". */
    public static JSONObject initJson;
    private List<Activity> activities = new ArrayList<Activity>();
    private Handler mainHandler, hostHandler;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        OkHttpUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Hawk.put("width", dm.widthPixels);
        Hawk.put("height", dm.heightPixels);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    public void setHostHandler(Handler handler) {
        hostHandler = handler;
    }
}
