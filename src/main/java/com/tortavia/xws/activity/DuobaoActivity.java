/*
 * Opens a mobile web site in a WebView, logged in through a signed URL built from the stored init
 * data and phone number, and once the first page finishes it loads the activity detail page for
 * the id passed in the intent. When the intent carries a url extra, that page is loaded as given
 * and the detail step is skipped. Page scripts reach the app through an object named contact,
 * which can show messages or open another instance of this screen on a new page. WeChat and Alipay
 * pay links go to outside apps, other links load in the same view, and the back key walks the
 * WebView history.
 */
package com.tortavia.xws.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多宝活动
 */
@SuppressLint("JavascriptInterface")
public class DuobaoActivity extends BaseActivity {

    private final String TAG = "WebActivity";

    private TextView txtTitle;
    private TextView txtRight;
    private ImageView imageBack;
    private WebView webview;

    /**
     * Holds the first page to load; onCreate must assign it before setWebView, whose posted load
     * reads it.
     */
    private String url;

    private String ordernum; // 订单号
    private String ordertitle; // 订单标题
    private String money; // 订单金额
    private String chargeType;
    private String id;

    private String pay_yve = "";
    private String pay_yve_cash = "";
    private String pay_other = "";
    private String pay_other_cash = "";
    private String type = "";
    private String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duobao);
        webview = (WebView) findViewById(R.id.webview);
        id=getIntent().getStringExtra("id");

        //获取友盟渠道号
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored init JSON supplies the logo and user name; if it is empty or fails to parse,
        // the missing values stay empty strings, and a failure on username keeps a logo already
        // read.
        String strInit = Utils.getValue(mContext, "init", "");
        String logo = "";
        String uname = "";
        String phone = Utils.getValue(mContext, "phone", "");
        if (!TextUtils.isEmpty(strInit)) {
            try {
                JSONObject jo = new JSONObject(strInit);
                logo = jo.getString("logo");
                uname = jo.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The name and logo are percent-encoded with Uri.encode while phone is appended as stored;
        // sign is the MD5 from Utils.getMD5Str of uid followed by a fixed string, so changing
        // either part changes the signature sent.
        url = "http://m.duobao.example/index.php?tp=login/dzlogin&umstat=" + "wysy01" + "&uname=" + Uri.encode(uname) + "&phone="
                + phone +"&logo="+Uri.encode(logo)
                + getParameter() + "&sign=" + Utils.getMD5Str(uid + "YOUR_SIGN_KEY");
        // httpget opens this screen on the page that it names, with no step on to an activity's detail
        if (getIntent().getStringExtra("url") != null) {
            // A url extra replaces the whole signed login address, so pages opened through httpget
            // carry none of these parameters.
            url = getIntent().getStringExtra("url");
            loadDetailOnFinish = false;
        }
        setWebView();
    }

    /**
     * Settings and clients are all set before the first load, and the load itself is posted to the
     * view's queue so it runs after onCreate returns.
     */
    private void setWebView() {
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        webview.getSettings().setDatabaseEnabled(true); // 开启 database storage API
        webview.getSettings().setAppCacheEnabled(true); // 开启 Application Caches
        // Integer.MAX_VALUE leaves the application cache with no practical size limit.
        webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE);
        webview.getSettings().setJavaScriptEnabled(true);
        // Every page loaded here can call the ContactPlugin methods through the JavaScript object
        // named contact.
        webview.addJavascriptInterface(new ContactPlugin(), "contact");
        webview.setWebViewClient(new MyWebViewClient());
        // 设置 WebChromeClient 类
        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        // 设置 WebChromeClient 类
        webview.setWebChromeClient(wvcc);
        // GBK applies only to pages that do not declare their own charset.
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
     * Any message loads the detail page for id; the only sender is onPageFinished, and it sends
     * once per screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            webview.loadUrl("http://m.duobao.example/index.php?tp=activity/activity_detail&info_id=" + id);

            super.handleMessage(msg);
        }
    };

    /**
     * Stays true until the first page finishes, so the detail page follows the login page exactly
     * once; onCreate clears it when a url extra is given.
     */
    boolean loadDetailOnFinish = true;

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failing page is replaced by the bundled network_error.html asset.
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.contains("weixin://wap/pay?") || url.contains("alipays://platformapi/startApp")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                // When no installed app handles the scheme, startActivity throws; the message is
                // printed and the link still counts as handled.
                System.out.println(e.getMessage());
                return true;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The first finished page, the login page in the default case, triggers the detail
            // load, and clearing the flag keeps the detail page's own finish from triggering it
            // again.
            if (loadDetailOnFinish) {
                handler.sendEmptyMessage(0);
                loadDetailOnFinish = false;
            }
        }
    }

    /**
     * Page scripts call these methods through the contact object: msg goes through Utils.showMsg
     * and showToast shows a short Toast.
     */
    private final class ContactPlugin {

        @JavascriptInterface
        public void msg(String msg) {
            Utils.showMsg(mContext, msg);
        }


        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(DuobaoActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        //http跳转
        @JavascriptInterface
        public void httpget(String tp) {
            Intent intent = new Intent();
            intent.setClass(mContext, DuobaoActivity.class);
            intent.putExtra("url", Constants.DOMAIN_PAGE + "/index.php?tp=" + tp);
            DuobaoActivity.this.startActivity(intent);
        }

        //http跳转
        @JavascriptInterface
        public void httpget(String tp, String str) {
            String url = Constants.DOMAIN_PAGE + "/index.php?tp=" + tp + str;
            Intent intent = new Intent();
            intent.setClass(mContext, DuobaoActivity.class);
            intent.putExtra("url", url);
            DuobaoActivity.this.startActivity(intent);
        }
    }

    class Cmb {
        public String MerchantCode;
        public String Amount;
        public String Date;
        public String BranchID;
        public String CoNo;
        public String BillNo;
        public String MerchantUrl;
        public String MerchantPara;
        public String MerchantRetUrl;
        public String MerchantRetPara;
        public String ExpireTimeSpan;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("http://m.duobao.example/".equals(webview.getUrl())) {
                finish();
            } else {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
