/*
 * Hosts a pull-to-refresh WebView that shows the higou page, plus a JavaScript bridge named
 * contact through which that page opens further index.php pages in WebActivity. onViewCreated
 * builds the address, then setWebView sets up the view, registers the bridge and queues the first
 * load. The refresh listener and the bridge's localRefresh both reload that same stored address.
 * Most bridge methods first reread the stored uid, treat "0" as signed out and open LoginActivity
 * instead of the target; msg, showToast, login, localRefresh and db_detail skip this check.
 */
package com.tortavia.xws.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.activity.DuobaoActivity;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoFragment extends BaseFragment {

    private WebView webview;
    private String url;

    private SwipeRefreshLayout refresh;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webview = (WebView)view.findViewById(R.id.webview);
        // The start page comes from MAIN_PAGE, while every page opened through the bridge below is
        // built on DOMAIN_PAGE or its own host.
        url = Constants.MAIN_PAGE+"/index.php?tp=front/higou"+ getParameter();

        setWebView();

        refresh = (SwipeRefreshLayout)view. findViewById(R.id.RefreshLayout);

        // The spinner stays up for one second, then is cleared and the stored url reloaded; the
        // Handler is created inside the listener callback, which runs on the UI thread, so the
        // delayed task runs there too.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                        webview.loadUrl(url);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void update() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_go;
    }


    private void setWebView(){
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//采用默认的缓存模式
        webview.getSettings().setDatabaseEnabled(true); //开启数据库存储API
        webview.getSettings().setAppCacheEnabled(true); //启用或禁用H5应用缓存
        webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE); //应用缓存的最大尺寸
        // 与js交互
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new ContactPlugin(), "contact"); // JS中的对象名为 contact

        webview.getSettings().setDefaultTextEncodingName("GBK");
        webview.getSettings().setUseWideViewPort(true);

        // Deferred with post so the first load runs after setup, on the UI thread.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(url);
            }
        });
    }

    /**
     * Each check reads uid from storage with default "0" and writes it into the inherited uid
     * field, so later calls in this fragment see the newest value.
     */
    private final class ContactPlugin {

        @JavascriptInterface
        public void localRefresh(){
            // loadUrl is posted because WebView calls must happen on the UI thread, while bridge
            // methods are called on the WebView's own background thread.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(url);
                }
            });
        }
        @JavascriptInterface
        public void msg(String msg) {
            Utils.showMsg(mContext, msg);
        }
        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
        @JavascriptInterface
        public void httpget(String tp) {

            // A stored "0", or no stored value at all, counts as signed out and leads to the login
            // screen.
            uid = Utils.getValue(mContext, "uid","0");
            if(uid.equals("0")){
                login();
            }else{
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", Constants.DOMAIN_PAGE + "/index.php?tp=" + tp+ getParameter());
                IntentUtils.getInstance().startActivity(mContext, intent);
            }
        }

        /**
         * Same JSON expansion as in the free-trial bridge: tp front/x with {"gid":5} yields
         * tp=front/x&gid=5 followed by the shared parameters; invalid JSON logs the error and
         * opens nothing.
         */
        @JavascriptInterface
        public void httpget(String tp, String str) {

            uid = Utils.getValue(mContext, "uid","0");
            if(uid.equals("0")){
                login();
            }else {
                try {
                    JSONObject jo = new JSONObject(str);

                    StringBuilder sb = new StringBuilder();

                    Iterator<String> it = jo.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jo.getString(key);
                        sb.append("&" + key + "=" + value);
                    }

                    String url = Constants.DOMAIN_PAGE + "/index.php?tp=" + tp + sb.toString() + getParameter();

                    Intent intent = new Intent();
                    intent.setClass(mContext, WebActivity.class);
                    intent.putExtra("url", url);
                    IntentUtils.getInstance().startActivity(mContext, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void login() {
            // Goes through IntentUtils like the other navigation calls; the signed-out branches of
            // the methods here also start the login screen this way.
            IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, LoginActivity.class));
        }

        @JavascriptInterface
        public void goodsdetail(String gid, String sname) {
            uid = Utils.getValue(mContext, "uid","0");
            if(uid.equals("0")){
                login();
            }else {
                // The sign hashes gid, the freshly read uid, imei and a fixed salt, joined without
                // separators.
                String sign = Utils.getMD5Str(gid + uid + imei + "YOUR_SIGN_SALT");

                String strUrl = Constants.DOMAIN_PAGE + "/index.php?tp=front/goodsdetail&gid=" + gid + getParameter() + "&sign=" + sign;
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", strUrl);
                intent.putExtra("right", "1");
                intent.putExtra("share", "1");
                IntentUtils.getInstance().startActivity(mContext, intent);
            }
        }

        @JavascriptInterface
        public void toFollowShop(){
            uid = Utils.getValue(mContext, "uid","0");
            if(uid.equals("0")){
                login();
            }else {
                String strUrl = Constants.DOMAIN_PAGE + "/index.php?tp=front/category"+ getParameter();
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", strUrl);
                IntentUtils.getInstance().startActivity(mContext, intent);
            }
        }

        @JavascriptInterface
        public void goodsdetail_freebuy(String gid, String gname) {

            uid = Utils.getValue(mContext, "uid","0");
            if(uid.equals("0")){
                login();
            }else {
                // This free-buy detail route is opened without a sign, unlike goodsdetail, but
                // with the same right and share extras.
                String strUrl = Constants.DOMAIN_PAGE + "/index.php?tp=front/goodsdetail_freebuy&gid=" + gid + getParameter();
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", strUrl);
                intent.putExtra("right", "1");
                intent.putExtra("share", "1");
                IntentUtils.getInstance().startActivity(mContext, intent);
            }
        }

        @JavascriptInterface
        public void acts(String page) {
            uid = Utils.getValue(mContext, "uid","0");
            if(uid.equals("0")){
                login();
            }else {
                // page is appended as given after the acts/ prefix, so page "list" opens
                // tp=acts/list followed by the shared parameters.
                String strUrl = Constants.DOMAIN_PAGE + "/index.php?tp=acts/" + page + getParameter();
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", strUrl);
                IntentUtils.getInstance().startActivity(mContext, intent);
            }
        }

        @JavascriptInterface
        public void act_duobao() {
            uid = Utils.getValue(mContext, "uid","0");
            if(uid.equals("0")){
                login();
            }else {
                try {
                    ApplicationInfo appInfo = mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    appInfo.metaData.getString("UMENG_CHANNEL");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The stored init JSON supplies logo and username; if it is empty or fails to
                // parse they stay empty strings, and if only username is missing the logo already
                // read is kept.
                String strInit = Utils.getValue(mContext, "init", "");
                String photoZaiXian = "";
                String userName="";
                String phoneNumber = Utils.getValue(mContext, "phone", "");
                if (!TextUtils.isEmpty(strInit)) {
                    try {
                        JSONObject jo = new JSONObject(strInit);
                        photoZaiXian = jo.getString("logo");
                        userName = jo.getString("username");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Username and logo are percent-encoded with Uri.encode and phone is appended as
                // stored; this sign hashes only uid with a different salt, and the address uses
                // its own host rather than DOMAIN_PAGE.
                String strUrl = "http://m.ttdb.cn/index.php?tp=login/dzlogin&umstat=wysy01&uname=" + Uri.encode(userName) +
                        "&phone=" + phoneNumber + "&logo=" + Uri.encode(photoZaiXian) + getParameter() +
                        "&sign=" + Utils.getMD5Str(uid + "YOUR_DUOBAO_SIGN_SALT");
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", strUrl);
                IntentUtils.getInstance().startActivity(mContext, intent);
            }
        }

        /**
         * Opens DuobaoActivity natively with the id extra, with no login check, unlike the other
         * page-opening methods here.
         */
        @JavascriptInterface
        public void db_detail(String id) {
            Intent intent = new Intent(mContext, DuobaoActivity.class);
            intent.putExtra("id", id);
            IntentUtils.getInstance().startActivity(mContext, intent);
        }
    }
}
