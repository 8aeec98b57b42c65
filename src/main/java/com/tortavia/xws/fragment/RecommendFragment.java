/*
 * Shows a server page in a WebView and lets that page call back into the app through a bridge
 * object registered as "contact". onViewCreated sets up the view and calls load(), which builds
 * the address from Constants.DOMAIN_PAGE, getPage() and getParameter(). Through the bridge the
 * page reloads itself, shows messages, starts login, or opens other pages in WebActivity.
 * Subclasses swap the page through getPage() and getLayoutResource(), and the bridge through
 * contact(); bridge methods run on a WebView thread rather than the main thread, which is why
 * reloads are posted to the view.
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

/**
 * The recommend page in a WebView with the "contact" bridge. OneTrialFragment and MyFragment show
 * other pages the same way.
 */
public class RecommendFragment extends BaseFragment {
	/**
	 * Protected so subclasses can reach the view; it is set in onViewCreated, so load() must not
	 * run before that.
	 */
	protected WebView webview;
	private String url;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_web;
	}

	protected String getPage() {
		return "front/recommend";
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		webview = (WebView) rootView.findViewById(R.id.webview);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// JavaScript must be on for the page to reach the contact bridge registered next.
		webview.getSettings().setJavaScriptEnabled(true);
		// The object comes from contact(), so an override returning a ContactPlugin subclass adds
		// calls under the same "contact" name.
		webview.addJavascriptInterface(contact(), "contact");
		webview.getSettings().setDefaultTextEncodingName("GBK");
		webview.getSettings().setUseWideViewPort(true);
		load();
	}

	protected void load() {
		// For OneTrialFragment getPage() returns "front/onetrial&id=" plus getFid(), so a fid of 7
		// gives .../index.php?tp=front/onetrial&id=7 followed by getParameter().
		url = Constants.DOMAIN_PAGE + "/index.php?tp=" + getPage() + getParameter();
		// Posted because localRefresh calls load() from the bridge thread, while loadUrl belongs
		// on the view's thread; the runnable reads the url field as it is when it runs.
		webview.post(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl(url);
			}
		});
	}

	/**
	 * Nothing loads lazily or on update; the page loads once in onViewCreated and again only
	 * through localRefresh.
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	public void update() {

	}

	protected ContactPlugin contact() {
		return new ContactPlugin();
	}

	/**
	 * goods true adds the "right" and "share" extras, both "1", which only goodsdetail asks for.
	 */
	private void open(String url, boolean goods) {
		Intent intent = new Intent(mContext, WebActivity.class).putExtra("url", url);
		if (goods) {
			intent.putExtra("right", "1").putExtra("share", "1");
		}
		IntentUtils.getInstance().startActivity(mContext, intent);
	}

	protected class ContactPlugin {
		@JavascriptInterface
		public void localRefresh() {
			load();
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
		public void login() {
			IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, LoginActivity.class));
		}

		@JavascriptInterface
		public void httpget(String tp) {
			open(Constants.DOMAIN_PAGE + "/index.php?tp=" + tp + getParameter(), false);
		}

		/**
		 * Each key of the JSON object becomes "&key=value" ahead of getParameter(); tp
		 * "front/list" with {"a":"1"} opens .../index.php?tp=front/list&a=1 plus the parameters.
		 * Invalid JSON is only logged and nothing opens.
		 */
		@JavascriptInterface
		public void httpget(String tp, String json) {
			try {
				JSONObject jo = new JSONObject(json);
				StringBuilder sb = new StringBuilder();
				Iterator<String> it = jo.keys();
				while (it.hasNext()) {
					String key = it.next();
					sb.append("&" + key + "=" + jo.getString(key));
				}
				open(Constants.DOMAIN_PAGE + "/index.php?tp=" + tp + sb.toString() + getParameter(), false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goodsdetail(String gid) {
			// The sign is the MD5 of gid, the inherited uid and imei, and a fixed string joined in
			// that order, appended last after getParameter().
			String sign = Utils.getMD5Str(gid + uid + imei + "SIGN_SALT_PLACEHOLDER");
			open(Constants.DOMAIN_PAGE + "/index.php?tp=front/goodsdetail&gid=" + gid + getParameter() + "&sign=" + sign, true);
		}

		@JavascriptInterface
		public void goodsdetail(String gid, String name) {
			// The name argument is ignored.
			goodsdetail(gid);
		}
	}
}
