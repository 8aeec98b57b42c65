// Stand-in for the ShareSDK sign-in/share service, which no registry serves; the service is not rebuilt.
// authorize() and showUser() take the account from the setting file (see ShareSDK) and call back on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return ShareSDK.PLATFORMS.indexOf(name) + 1;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.account = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * SSOSetting has an empty body in this stub; in ShareSDK it chooses whether authorization may
     * go through the platform's own client app instead of a web page.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        complete(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        complete(ACTION_USER_INFOR);
    }

    private void complete(int action) {
        HashMap<String, Object> res = ShareSDK.account(name);
        if (res.containsKey("userId")) db.account = res;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (res.containsKey("userId")) listener.onComplete(this, action, res);
            else listener.onError(this, action, new Throwable("no " + name + " account in " + ShareSDK.settingFile()));
        });
    }
}
