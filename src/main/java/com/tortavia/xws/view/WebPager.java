/*
 * Shows one home category in a WebView, by default the goods list for getFid(), with a "contact"
 * bridge like RecommendFragment's plus a goodslist call. update() builds and configures the
 * WebView on its first call and loads getUrl() on every call; onResume calls update(), so the page
 * reloads each time the pager resumes. Bridge calls open WebActivity, show messages, start login,
 * or reload the last address. Subclasses such as FirstPager change only the address, by overriding
 * getUrl().
 */
package com.tortavia.xws.view;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页某个分类的网页（分类 id 为 getFid()），页面通过 "contact" 调用本地方法。
 */
public class WebPager extends BasePager {
    /**
     * Set only by the constructor; FirstPager passes 0.
     */
    protected int position;
    /**
     * Null until the first update(), which finds it in rootView.
     */
    private WebView webview;
    private String url;

    public WebPager(int position) {
        this.position = position;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.pager_web;
    }

    /**
     * With getFid() returning 5 the address ends with tp=front/goodslist, the getParameter() text,
     * then &tid=5.
     */
    protected String getUrl() {
        return Constants.DOMAIN_PAGE + "/index.php?tp=front/goodslist" + getParameter() + "&tid=" + getFid();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void update() {
        // Setup runs once; later calls skip it, so the bridge and client are not added twice, and
        // only reload.
        if (webview == null) {
            webview = (WebView) rootView.findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDefaultTextEncodingName("GBK");
            webview.getSettings().setUseWideViewPort(true);
            webview.addJavascriptInterface(new ContactPlugin(), "contact");
            // On a load error the view switches to the bundled network_error.html asset in place
            // of the failed page.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    view.loadUrl("file:///android_asset/network_error.html");
                }
            });
        }
        // Kept in the field so localRefresh reloads the address last loaded here.
        url = getUrl();
        webview.loadUrl(url);
    }

    private void open(String pageUrl) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", pageUrl);
        IntentUtils.getInstance().startActivity(mContext, intent);
    }

    /**
     * Private and final, so subclasses cannot extend this bridge and all of them share it as it
     * is.
     */
    private final class ContactPlugin {
        @JavascriptInterface
        public void msg(String msg) {
            Utils.showMsg(mContext, msg);
        }

        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void login() {
            IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, LoginActivity.class));
        }

        @JavascriptInterface
        public void localRefresh() {
            // Bridge methods run off the main thread, so the reload is posted to the view; the
            // bridge exists only after update() has set webview, so it is never null here.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void httpget(String tp) {
            open(Constants.DOMAIN_PAGE + "/index.php?tp=" + tp + getParameter());
        }

        /**
         * Builds "&key=value" for each JSON key ahead of getParameter(); tp "front/list" with
         * {"page":"2"} gives ?tp=front/list&page=2 plus the parameters. A JSON error is logged and
         * nothing opens.
         */
        @JavascriptInterface
        public void httpget(String tp, String str) {
            try {
                JSONObject jo = new JSONObject(str);
                StringBuilder sb = new StringBuilder();
                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    sb.append("&" + key + "=" + jo.getString(key));
                }
                open(Constants.DOMAIN_PAGE + "/index.php?tp=" + tp + sb.toString() + getParameter());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goodslist(String cattype, String tid) {
            // Unlike getUrl(), tid comes first and cattype follows, both ahead of getParameter().
            open(Constants.DOMAIN_PAGE + "/index.php?tp=front/goodslist&tid=" + tid + "&cattype=" + cattype + getParameter());
        }

        @JavascriptInterface
        public void goodsdetail(String gid) {
            // MD5 of gid, uid, imei and a fixed string in that order, appended last as sign.
            String sign = Utils.getMD5Str(gid + uid + imei + "YOUR_SIGN_SALT");
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", Constants.DOMAIN_PAGE + "/index.php?tp=front/goodsdetail&gid=" + gid + getParameter() + "&sign=" + sign);
            // These two extras are set only for goods detail pages; open() sets only the url.
            intent.putExtra("right", "1");
            intent.putExtra("share", "1");
            IntentUtils.getInstance().startActivity(mContext, intent);
        }
    }
}
