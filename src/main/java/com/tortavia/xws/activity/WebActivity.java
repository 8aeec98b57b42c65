package com.tortavia.xws.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page of the extra "url" under the common title bar. With "right" and "share" set to
 * "1" the action bar offers to share the page.
 */
public class WebActivity extends BaseSlideActivity {

	private WebView webview;
	private TextView txtTitle;
	private View progress;
	private String url;

	/**
	 * Posting this Runnable lets both onCreate and localRefresh load on the WebView's thread,
	 * since bridge calls arrive on another thread. It always loads the url fixed in onCreate, not
	 * the page currently shown.
	 */
	private final Runnable load = new Runnable() {
		@Override
		public void run() {
			webview.loadUrl(url);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common, true);
		url = pageUrl();
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		progress = findViewById(R.id.progress_linear);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new ContactPlugin(), "contact");
		// Pages that declare no charset are decoded as GBK.
		webview.getSettings().setDefaultTextEncodingName("GBK");
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				txtTitle.setText(title);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://")) {
					// 微信链接交给外部应用处理
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有能处理该链接的应用（未安装微信）
					}
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any reported load error swaps in the local asset page, whose title then shows in
				// the title bar.
				view.loadUrl("file:///android_asset/network_error.html");
			}
		});
		webview.post(load);
	}

	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share item appears only when both extras are "1", which open() sets for goods detail
		// pages.
		if ("1".equals(getIntent().getStringExtra("right")) && "1".equals(getIntent().getStringExtra("share"))) {
			menu.add(R.string.share_page);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(webview.getTitle());
		oks.setUrl(webview.getUrl());
		oks.show(mContext);
		return true;
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void open(String url, boolean goods) {
		Intent intent = new Intent(mContext, WebActivity.class).putExtra("url", url);
		if (goods) {
			intent.putExtra("right", "1").putExtra("share", "1");
		}
		IntentUtils.getInstance().startActivity(mContext, intent);
	}

	/**
	 * A stored uid of "0", or no stored uid, means logged out.
	 */
	private boolean loggedIn() {
		return !Utils.getValue(mContext, "uid", "0").equals("0");
	}

	/**
	 * These methods run on a WebView background thread rather than the UI thread, which is why
	 * localRefresh posts to the WebView.
	 */
	private final class ContactPlugin {
		@JavascriptInterface
		public void localRefresh() {
			webview.post(load);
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
		 * Appends each JSON key as &key=value, with the value as written, between tp and the
		 * common parameters. Example: tp "x" and {"a":"1"} give ?tp=x&a=1 followed by
		 * getParameter(). Malformed JSON opens nothing.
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
			// This sign is the MD5 of gid, uid, imei and a fixed suffix, and it follows the common
			// parameters, which carry their own sign.
			String sign = Utils.getMD5Str(gid + uid + imei + "SIGN_SALT_PLACEHOLDER");
			open(Constants.DOMAIN_PAGE + "/index.php?tp=front/goodsdetail&gid=" + gid + getParameter() + "&sign=" + sign, true);
		}

		/**
		 * name is ignored; both overloads open the same page.
		 */
		@JavascriptInterface
		public void goodsdetail(String gid, String name) {
			goodsdetail(gid);
		}

		@JavascriptInterface
		public void goodslist(String cattype, String tid) {
			open(Constants.DOMAIN_PAGE + "/index.php?tp=front/goodslist&tid=" + tid + "&cattype=" + cattype + getParameter(), false);
		}

		@JavascriptInterface
		public void confirm_order(String gid) {
			// Without a stored uid, the page is not opened; the user goes to LoginActivity and the
			// page must call again.
			if (loggedIn()) {
				String sign = Utils.getMD5Str(gid + uid + imei + "SIGN_SALT_PLACEHOLDER");
				open(Constants.DOMAIN_PAGE + "/index.php?tp=front/confirm_order&gid=" + gid + getParameter() + "&sign=" + sign, false);
			} else {
				login();
			}
		}

		@JavascriptInterface
		public void pay(String ordernum) {
			if (loggedIn()) {
				open(Constants.DOMAIN_PAGE + "/index.php?tp=front/pay&ordernum=" + ordernum + getParameter(), false);
			} else {
				login();
			}
		}

		@JavascriptInterface
		public void acts(String page) {
			open(Constants.DOMAIN_PAGE + "/index.php?tp=acts/" + page + getParameter(), false);
		}
	}
}
