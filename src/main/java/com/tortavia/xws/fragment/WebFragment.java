/*
 * Shows a category page in a WebView, bridges its script to the app under the name contact, and
 * routes navigation through MyWebViewClient. onViewCreated builds the start URL with the
 * getParameter() string and calls setWebView, which configures the view and posts the first load.
 * localRefresh posts the same stored url again. When a load fails, the client swaps in a bundled
 * error page; it hands payment-scheme links to another app and loads every other link in this same
 * WebView.
 */
package com.tortavia.xws.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

public class WebFragment extends BaseFragment{

    WebView webview;
    /**
     * Kept so localRefresh can reload the start page; goodstype declares its own local url, which
     * hides this field inside that method.
     */
    String url;
	@Override
	public void onViewCreated(View root_view, Bundle savedInstanceState) {
		webview = (WebView)root_view.findViewById(R.id.webview);
		url = "http://app.example/index.php?tp=front/category"+getParameter();
    	setWebView();
	}
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_web;
	}
	@Override
	public void update() {
		
	}
	@Override
	protected void lazyLoad() {
		
	}
	

    private void setWebView() {
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDatabaseEnabled(true);//开启 database storage API 功能
        webview.getSettings().setAppCacheEnabled(true);//开启 Application Caches 功能

        webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE);// 设置缓冲大小
        webview.getSettings().setJavaScriptEnabled(true);// 设置支持javascript
        
        webview.addJavascriptInterface(new ContactPlugin(), "contact");
        // Registered so link navigation and load errors go through MyWebViewClient.
        webview.setWebViewClient(new MyWebViewClient());

        webview.getSettings().setDefaultTextEncodingName("GBK");
        webview.getSettings().setUseWideViewPort(true);

        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(url);
            }
        });


    }
    
    // Js与android的接口方法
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
        @JavascriptInterface
        public void msg(String str) {
        	Utils.showMsg(mContext, str);
        }
        
    	@JavascriptInterface
    	public void showToast(String str) {
    		Toast.makeText(mContext, str,
    				Toast.LENGTH_SHORT).show();
    	}
    		
        @JavascriptInterface
        public void goodstype(String cid) {
        	String url = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/goodstype&cid=" + cid + getParameter();
			Intent home = new Intent();
			home.setClass(mContext, WebActivity.class);
			Log.i("dddd", url);
			home.putExtra("url", url);
			IntentUtils.getInstance().startActivity(mContext, home);
		}
    }
    
    class MyWebViewClient extends WebViewClient {
    	
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The replacement page is read from the app's assets, so it can still display when the
            // network is down.
            view.loadUrl("file:///android_asset/network_error.html");
        }
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		boolean b;
    		if (url.contains("weixin://wap/pay?")) {
    			// 微信支付链接交给外部应用处理
    			Intent intent = new Intent();
    			intent.setAction("android.intent.action.VIEW");
    			Uri content_url = Uri.parse(url);
    			intent.setData(content_url);
    			try {
    				startActivity(intent);
    			} catch (ActivityNotFoundException e) {
    				// 没有能处理该链接的应用（未安装微信）
    			}
    			// true is returned even when no app could open the link, so the WebView never
    			// tries to load that scheme.
    			b = true;
    		} else {
    			// 其它链接在当前 WebView 中加载
    			view.loadUrl(url);
    			b = true;
    		}

    		return b;

    	}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

    }
}
