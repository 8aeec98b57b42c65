/*
 * Base for pages that build their own view. init inflates a shared frame once, puts the subclass
 * layout from getLayoutResource into its fragment_container, and then records the app version and
 * device id. onResume loads uid, and getParameter joins uid, imei and ver with a hashed sign into
 * a query suffix. getImpl picks the subclass for a position.
 */
package com.tortavia.xws.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortavia.xws.R;
import com.tortavia.xws.common.Utils;

public abstract class BasePager {
    protected Context mContext, mActivity;
    protected FrameLayout rootView;
    protected String uid, imei, ver;
    private String fid;

    public void init(Context context, int positon) {
        mContext = context;
        if (rootView == null) {
            rootView = (FrameLayout) View.inflate(mContext, R.layout.fragment_pager, null);
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.fragment_container);
            // Inflating with the container but attachToRoot false gives the child the container's
            // layout params, and addView then attaches it exactly once.
            View childContent = LayoutInflater.from(mContext).inflate(getLayoutResource(), container, false);
            container.addView(childContent);
        }
        // The version is read first, so a device id refused (no phone-state permission) leaves only
        // imei at its previous value (null at first); init still returns.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            ver = info.versionName;
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public View getView() {
        return rootView;
    }
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
    protected abstract int getLayoutResource();

    /**
     * 初始化数据，绑定数据
     */
    public abstract void update();


    /**
     * Must be called on activity onResume
     */
    public void onResume() {
        uid = Utils.getValue(mContext, "uid", "0");
    }
    /**
     * Must be called on activity onPause
     */
    public void onPause() {
    }

    public static BasePager getImpl(int p) {
        BasePager impl = null;
        // Position 0 gets a FirstPager; every other value, negative included, gets a WebPager
        // given the position.
        if (p == 0) {
            impl = new FirstPager();
        } else {
            impl = new WebPager(p);
        }
        return impl;
    }


    public String getParameter() {
        // Before onResume runs, uid is null, and a refused device id leaves imei null; string
        // concatenation writes both as "null", e.g. "uid=null&imei=null".
        return "&pt=1&appid=99&" + "uid=" + uid + "&imei=" + imei + "&ver=" + ver + "&sign="
                + Utils.getMD5Str(getSign());
    }

    public String getSign() {

        return uid + imei + "YOUR_SIGN_SECRET";

    }
}
