package com.tortavia.xws.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.tortavia.xws.common.Utils;

/**
 * Base of the screens: keeps the logged-in uid, the device imei and the app version, and builds
 * the common query string (getParameter) that every backend call carries.
 */
public class BaseActivity extends FragmentActivity {
    protected Activity mContext;
    protected String uid, imei, ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        uid = Utils.getValue(this, "uid", "0");
        imei = getImei(this);
        ver = getVer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uid = Utils.getValue(this, "uid", "0");
    }

    /** Starts with "&", so it can be appended to a query; signed with uid + imei. */
    public String getParameter() {
        uid = Utils.getValue(this, "uid", "0");
        return parameter(uid, imei, ver);
    }

    static String parameter(String uid, String imei, String ver) {
        return "&pt=1&appid=99&uid=" + uid + "&imei=" + imei + "&ver=" + ver
                + "&sign=" + Utils.getMD5Str(uid + imei + "SIGN_SALT_PLACEHOLDER");
    }

    static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    static String getVer(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
