/*
 * Shows a snacks web page in a WebView and lets that page's script call back into the app through
 * a bridge registered as contact. onViewCreated builds the start URL from the page base, the
 * inherited getParameter() string and getFid(), then setWebView configures the view and posts the
 * load. Bridge calls either show a message or open WebActivity on a new URL that carries the same
 * getParameter() string; goods pages also carry an MD5 sign built from gid, uid, imei and a fixed
 * salt.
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

public class SnackFragment extends BaseFragment {

	/**
	 * Set by the lookup in onViewCreated, which must run before setWebView because every setting
	 * and the posted load go through this field.
	 */
	private WebView webview;
	private String url;
	
	@Override
	public void onViewCreated(View root_view, Bundle savedInstanceState) {
		super.onViewCreated(root_view, savedInstanceState);
		webview = (WebView)root_view.findViewById(R.id.webview);
		// No separator is added before getParameter(), so its text is joined directly to the tp
		// value; for example a parameter string of &k=v and id 5 gives
		// ...?tp=front/snacks&k=v&id=5.
		url = Constants.DOMAIN_PAGE + "/index.php?tp=front/snacks" + getParameter() + "&id="+getFid();
		setWebView();
	}
	
	/**
	 * Left empty, so the page is loaded only from onViewCreated and not on later update or
	 * lazy-load calls.
	 */
	@Override
	public void update() {
	}

	@Override
	protected void lazyLoad() {
	}

	private void setWebView() {
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDatabaseEnabled(true);// 开启 database storage API 功能
		webview.getSettings().setAppCacheEnabled(true);// 开启 Application Caches 功能

		webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE);// 设置缓冲大小
		webview.getSettings().setJavaScriptEnabled(true);// 设置支持javascript

		// Page script reaches the ContactPlugin methods under this name, for example
		// contact.login().
		webview.addJavascriptInterface(new ContactPlugin(), "contact");

		// Text that declares no charset is decoded as GBK.
		webview.getSettings().setDefaultTextEncodingName("GBK");
		webview.getSettings().setUseWideViewPort(true);
		// Posting queues the load on the view's UI thread to run after the current message, once
		// all the settings above are in place.
		webview.post(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl(url);
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_snack;
	}
	
	// Js与android的接口方法
	private final class ContactPlugin {

		@JavascriptInterface
		public void msg(String str) {
			Utils.showMsg(mContext, str);
		}

		@JavascriptInterface
		public void showToast(String str) {
			Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Starts LoginActivity directly, while the other bridge calls go through IntentUtils.
		 */
		@JavascriptInterface
		public void login() {
			SnackFragment.this.startActivity(new Intent(mContext,
					LoginActivity.class));
		}

		@JavascriptInterface
		public void confirm_order(String gid) {
			// The MD5 input is gid, uid, imei and the salt joined with no separators, in that
			// order; for gid 12, uid 7 and imei abc it starts with 127abc, and changing the order
			// or the salt changes every sign.
			String ss = gid + uid + imei + "YOUR_SIGN_SALT";
			String sign = Utils.getMD5Str(ss);
			String url = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/confirm_order&gid=" + gid + getParameter() + "&sign=" + sign;
			Intent home = new Intent();
			home.setClass(mContext, WebActivity.class);
			home.putExtra("url", url);
			IntentUtils.getInstance().startActivity(mContext, home);
		}

		@JavascriptInterface
		public void httpget(String tp) {
			Intent home = new Intent();
			home.setClass(mContext, WebActivity.class);
			home.putExtra("url", Constants.DOMAIN_PAGE + "/index.php?tp=" + tp
					+ getParameter());
			IntentUtils.getInstance().startActivity(mContext, home);
		}

		@JavascriptInterface
		public void httpget(String tp, String str) {
			try {
				JSONObject jo = new JSONObject(str);
				StringBuilder sb = new StringBuilder();
				Iterator it = jo.keys();
				while (it.hasNext()) {// 遍历JSONObject
					String key = (String) it.next();
					String value = jo.getString(key);
					sb.append("&" + key + "=" + value);
				}
				String url = Constants.DOMAIN_PAGE + "/index.php?tp=" + tp
						+ sb.toString() + getParameter();
				Intent home = new Intent();
				home.setClass(mContext, WebActivity.class);
				home.putExtra("url", url);
				IntentUtils.getInstance().startActivity(mContext, home);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goodslist(String cattype, String tid) {
			String url = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/goodslist&tid=" + tid + "&cattype="
					+ cattype + getParameter();
			Intent home = new Intent();
			home.setClass(mContext, WebActivity.class);
			home.putExtra("url", url);
			IntentUtils.getInstance().startActivity(mContext, home);
		}

		@JavascriptInterface
		public void goodsdetail(String gid) {
			String ss = gid + uid + imei + "YOUR_SIGN_SALT";
			String sign = Utils.getMD5Str(ss);
			String url = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/goodsdetail&gid=" + gid + getParameter() +"&sign="+sign;
			Intent home = new Intent();
			home.setClass(mContext, WebActivity.class);
			home.putExtra("url", url);
			home.putExtra("right", "1");
			home.putExtra("share", "1");
			IntentUtils.getInstance().startActivity(mContext, home);
		}
		
		@JavascriptInterface
		public void goodsdetail(String gid, String name) {
			String ss = gid + uid + imei + "YOUR_SIGN_SALT";
			String sign = Utils.getMD5Str(ss);
			String url = Constants.DOMAIN_PAGE
					+ "/index.php?tp=front/goodsdetail&gid=" + gid + getParameter() +"&sign="+sign;
			Intent home = new Intent();
			home.setClass(mContext, WebActivity.class);
			home.putExtra("url", url);
			home.putExtra("right", "1");
			home.putExtra("share", "1");
			IntentUtils.getInstance().startActivity(mContext, home);
		}
	}
    
}
