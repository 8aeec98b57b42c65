/*
 * Shows one web page in a WebView and lets that page's JavaScript call back into the app through a
 * bridge object named contact. The address joins the free_tax route, the shared query string from
 * getParameter() and this fragment's fid. onViewCreated builds that address once per view, then
 * setWebView sets up caching and JavaScript, registers the bridge and queues the load. Each bridge
 * method builds another index.php address on the same domain and opens it in WebActivity, or it
 * shows a message or opens login.
 */
package com.tortavia.xws.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTrialFragment extends BaseFragment {

    private WebView webview;
    private String url;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webview = (WebView)view.findViewById(R.id.webview);
        // getFid() returns whatever was passed to setFid; for factory-made fragments
        // TabAdapter.getItem in HostFragment sets it right after creation, before this view
        // exists.
        url = Constants.DOMAIN_PAGE+"/index.php?tp=front/free_tax"+getParameter()+"&id="+getFid();

        setWebView();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_onetrial;
    }

    private void setWebView(){
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//采用默认的缓存模式
        webview.getSettings().setDatabaseEnabled(true); //开启数据库存储API
        webview.getSettings().setAppCacheEnabled(true); //启用或禁用H5应用缓存
        webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE); //应用缓存的最大尺寸
        // 与js交互
        webview.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl so the first page already sees window.contact;
        // page JavaScript calls these methods on a WebView background thread, not the UI thread.
        webview.addJavascriptInterface(new ContactPlugin(), "contact"); // JS中的对象名为 contact

        webview.getSettings().setDefaultTextEncodingName("GBK");
        webview.getSettings().setUseWideViewPort(true);

        // post queues the load on the view's UI message queue, so it runs after this setup pass
        // finishes rather than inline.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(url);
            }
        });
    }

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
            startActivity(new Intent(mContext, LoginActivity.class));
        }

        @JavascriptInterface
        public void confirm_order(String gid) {
            // The sign is the MD5 of gid, uid, imei and a fixed salt joined without separators,
            // e.g. gid 12 and uid 34 hash the text 1234 followed by the imei and the salt; uid is
            // the inherited field as it stands, not reread here.
            String sign = Utils.getMD5Str(gid+uid+imei+"YOUR_SIGN_SALT");
            String strUrl = Constants.DOMAIN_PAGE+"/index.php?tp=front/confirm_order&gid="+gid+getParameter()+"&sign="+sign;
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", strUrl);
            IntentUtils.getInstance().startActivity(mContext, intent);
        }

        @JavascriptInterface
        public void httpget(String tp) {
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", Constants.DOMAIN_PAGE+"/index.php?tp="+tp+getParameter());
            IntentUtils.getInstance().startActivity(mContext, intent);
        }

        /**
         * Expands a flat JSON object into extra query pairs: {"a":1,"b":"x"} becomes &a=1&b=x,
         * placed between tp and the shared parameters; getString turns non-string values into
         * text.
         */
        @JavascriptInterface
        public void httpget(String tp, String str) {

            try {
                JSONObject jo = new JSONObject(str);

                StringBuilder sb = new StringBuilder();

                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = jo.getString(key);
                    sb.append("&"+key+"="+value);
                }

                String url = Constants.DOMAIN_PAGE+"/index.php?tp="+tp+sb.toString()+getParameter();

                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", url);
                IntentUtils.getInstance().startActivity(mContext, intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goodslist(String cattype, String tid) {
            String strUrl = Constants.DOMAIN_PAGE+"/index.php?tp=front/goodslist&tid="+tid+"&cattype="+cattype+getParameter();
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", strUrl);
            IntentUtils.getInstance().startActivity(mContext, intent);
        }

        /**
         * This one-argument form signs the request like confirm_order, while the two-argument form
         * below builds the same detail address with no sign.
         */
        @JavascriptInterface
        public void goodsdetail(String gid) {
            String sign = Utils.getMD5Str(gid+uid+imei+"YOUR_SIGN_SALT");

            String strUrl = Constants.DOMAIN_PAGE+"/index.php?tp=front/goodsdetail&gid="+gid+getParameter()+"&sign="+sign;
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", strUrl);
            // Both extras are the string "1" and are handed to WebActivity under the names right
            // and share.
            intent.putExtra("right", "1");
            intent.putExtra("share", "1");
            IntentUtils.getInstance().startActivity(mContext, intent);
        }

        @JavascriptInterface
        public void goodsdetail(String gid, String name) {

            String strUrl = Constants.DOMAIN_PAGE+"/index.php?tp=front/goodsdetail&gid="+gid+getParameter();
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", strUrl);
            intent.putExtra("right", "1");
            intent.putExtra("share", "1");
            IntentUtils.getInstance().startActivity(mContext, intent);
        }

    }

    @Override
    public void update() {

    }
}
