package com.tortavia.xws.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.lzy.okhttputils.model.HttpParams;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Stored values, the MD5 sign and small helpers. getValue/saveValue keep the app's values
 * (uid, car_num, ...) in the SharedPreferences "config"; get/save keep the third-party login
 * (access_token, sinaUid) in "oauth".
 */
public class Utils {

    public static String getValue(Context context, String key, String defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveValue(Context context, String key, String value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String get(Context context, String key, String defValue) {
        return context.getSharedPreferences("oauth", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences("oauth", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Logs the user out: uid back to "0", the cart emptied, the third-party login forgotten. */
    public static void logout_option(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putString("uid", "0").putString("car_num", "0").remove("phone").remove("username").commit();
        context.getSharedPreferences("oauth", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The lower-case hex MD5 of the UTF-8 bytes of str. */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The device model. */
    public static String getMob() {
        return Build.MODEL;
    }

    /** The time in seconds, as PHP's time() gives it. */
    public static String getPhpStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The UMENG_CHANNEL meta-data of the application, or "" when missing. */
    public static String getUmengChannel(Context context) {
        try {
            String channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (Exception e) {
            return "";
        }
    }

    public static HttpParams mapToHttpParams(Map<String, String> map) {
        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> e : map.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return params;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
