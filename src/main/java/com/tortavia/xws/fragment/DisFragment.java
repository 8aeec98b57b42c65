/*
 * Shows a notes page in a WebView and lets its JavaScript open native screens through a bridge
 * named contact. The page address is built once in onViewCreated and kept in url, which
 * pull-to-refresh and the bridge's localRefresh both reload. Bridge calls that lead to
 * user-specific pages read the stored uid first, and a value of "0" sends the user to
 * LoginActivity instead. Pages opened in WebActivity use DOMAIN_PAGE rather than MAIN_PAGE, with
 * the suffix from getParameter() appended last.
 */
package com.tortavia.xws.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.activity.AllNoteActivity;
import com.tortavia.xws.activity.FriendrecommendationActivity;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.MoreDisActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DisFragment extends BaseFragment {
    private WebView webview;
    private String url;
    private SwipeRefreshLayout refresh;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webview = (WebView) view.findViewById(R.id.webview);
        // Built from MAIN_PAGE, the front/notes route and the suffix from getParameter(). Because
        // it is computed once, later reloads reuse the same suffix.
        url = Constants.MAIN_PAGE+"/index.php?tp=front/notes"+ getParameter();
        Log.d("result", "onViewCreated: @@@@@@@@@@@@@@@@@"+url);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.RefreshLayout);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh runs on the main thread, so this Handler posts there; after 1000 ms
                // the spinner stops and the page reloads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                        webview.loadUrl(url);
                    }
                }, 1000);

            }
        });
        setWebView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_dis;
    }

    @Override
    public void update() {

    }

    /**
     * Settings are applied before the first load, which is posted so that it runs after the
     * current main-thread work. JavaScript has to be enabled for the bridge to be reachable.
     */
    private void setWebView() {
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE);
        webview.getSettings().setJavaScriptEnabled(true);
        // The page calls these as contact.<method>; only methods marked @JavascriptInterface are
        // exposed.
        webview.addJavascriptInterface(new ContactPlugin(), "contact");
        //编码
        webview.getSettings().setDefaultTextEncodingName("GBK");
        webview.getSettings().setUseWideViewPort(true);
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(url);
            }
        });
    }

    /**
     * WebView calls bridge methods on a background thread rather than the main thread, which is
     * why localRefresh posts its reload to the WebView.
     */
    private final class ContactPlugin {
        @JavascriptInterface
        public void localRefresh() {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(url);
                }
            });
        }

        /***
         * JS调用android的方法
         *
         * @param str
         */
        @JavascriptInterface
        public void msg(String str) {
            Utils.showMsg(mContext, str);
        }

        @JavascriptInterface
        public void showToast(String msg) {

            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void httpget(String url) {

            // uid defaults to "0" when nothing is stored, and "0" counts as not logged in.
            // Example: url "front/x" opens DOMAIN_PAGE + "/index.php?tp=front/x" followed by the
            // suffix from getParameter().
            uid = Utils.getValue(mContext, "uid", "0");
            if (uid.equals("0")) {
                //跳转到登陆界面
                login();
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", Constants.DOMAIN_PAGE + "/index.php?tp=" + url+ getParameter());
                IntentUtils.getInstance().startActivity(mContext, intent);
            }
        }

        @JavascriptInterface
        public void httpget(String url, String param) {

            uid = Utils.getValue(mContext, "uid", "0");
            if (uid.equals("0")) {
                //跳转到登陆界面
                login();
            } else {

                try {
                    // 拼接参数
                    JSONObject jo = new JSONObject(param);
                    StringBuilder parameter = new StringBuilder();
                    for (Iterator iterator = jo.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        String value = jo.getString(key);
                        parameter.append("&" + key + "=" + value);
                    }

                    String realUrl = Constants.DOMAIN_PAGE + "/index.php?tp=" + url + parameter.toString()+ getParameter();

                    Intent intent = new Intent();
                    intent.setClass(mContext, WebActivity.class);
                    intent.putExtra("url", realUrl);
                    IntentUtils.getInstance().startActivity(mContext, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void login() {

            // Also called directly by the bridge methods that require a uid.
            IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, LoginActivity.class));
        }

        /**
         * 新鲜事
         */
        @JavascriptInterface
        public void freshnote() {
            // Opens AllNoteActivity with flag "3"; there is no login check.
            IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, AllNoteActivity.class).putExtra("flag", "3"));
        }

        /**
         * 推荐好友
         */
        @JavascriptInterface
        public void tjuser() {

            // Same uid check as httpget before opening FriendrecommendationActivity.
            uid = Utils.getValue(mContext, "uid", "0");
            if (uid.equals("0")) {
                //跳转到登陆界面
                login();
            } else {
                IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, FriendrecommendationActivity.class));
            }

        }

        /**
         * 显示所有帖子
         */
        @JavascriptInterface
        public void showcatnote(String sortid, String headtitle) {

            // Flag "2" together with sortid selects a category listing. headtitle arrives
            // URL-encoded and is decoded here, so "a%20b+c" becomes "a b c". There is no login
            // check.
            Intent intent = new Intent(mContext, AllNoteActivity.class).putExtra("flag", "2").putExtra("sortid", sortid)
                    .putExtra("headtitle", URLDecoder.decode(headtitle));
            IntentUtils.getInstance().startActivity(mContext, intent);
        }

        @JavascriptInterface
        public void more(String jingid){
            Log.e("result", "more: 方法被调用" );
            // jingid is passed on unchanged as the moreid extra; there is no login check.
            Intent intent = new Intent(mContext, MoreDisActivity.class).putExtra("moreid", jingid);
            IntentUtils.getInstance().startActivity(mContext, intent);
        }
    }

}
