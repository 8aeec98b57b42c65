// Stand-in for the ShareSDK one-key share menu, which no registry serves; the share service is not rebuilt.
// show() lists the platforms not hidden; the one the user picks completes the share through the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private final List<String> hidden = new ArrayList<>();
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        List<String> names = new ArrayList<>(ShareSDK.PLATFORMS);
        names.removeAll(hidden);
        new AlertDialog.Builder(context)
                .setTitle((String) params.get("title"))
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    // Picking a platform reports onComplete at once, with the share fields as the
                    // result; ShareSDK shares through that platform first and can report onError
                    // or onCancel instead.
                    if (callback != null) callback.onComplete(ShareSDK.getPlatform(names.get(which)), Platform.ACTION_SHARE, params);
                })
                .show();
    }
}
