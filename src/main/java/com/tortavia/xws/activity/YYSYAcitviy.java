/*
 * Shows one fixed web page inside a WebView, with image buttons to go back, go forward and close
 * the screen. onCreate first binds the views and sets up caching, JavaScript and text encoding. It
 * then installs a WebViewClient that keeps links in the same view and hides the progress row when
 * a page finishes. Last, it builds the page URL from Constants.DOMAIN_PAGE plus getParameter() and
 * posts the load. The listener field handles all three button clicks by view id.
 */
package com.tortavia.xws.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class YYSYAcitviy extends BaseActivity {

	private WebView webview;

	private LinearLayout progers;

	private ImageView back_ttdb;
	private ImageView gofd_ttdb;
	private ImageView back_wysy;
	private RelativeLayout yysa_ctl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yishiyong);

		webview = (WebView) findViewById(R.id.ttdb_webview);

		progers = (LinearLayout) findViewById(R.id.progress_linear);

		back_ttdb = (ImageView) findViewById(R.id.back_ttdb_image);
		gofd_ttdb = (ImageView) findViewById(R.id.gofd_ttdb_image);
		back_wysy = (ImageView) findViewById(R.id.back_wysy_image);
		yysa_ctl = (RelativeLayout) findViewById(R.id.yysy_ctl_relative);
		// yysa_ctl is hidden at startup, and no code in this class makes it visible again.
		yysa_ctl.setVisibility(View.GONE);

		back_ttdb.setOnClickListener(listener);
		gofd_ttdb.setOnClickListener(listener);
		back_wysy.setOnClickListener(listener);

		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDatabaseEnabled(true);// 设置具有db权限

		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE);
		webview.getSettings().setJavaScriptEnabled(true);

		// WebViewClient使得你的应用程序可以处理各种提醒和请求等事件
		webview.setWebViewClient(new WebViewClient() {
			// 链接在当前WebView中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView
				// rather than leaving the screen, so the back and forward buttons walk this view's
				// own history.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// No code here shows the progress row again, so only the first finished page has
				// anything visible to hide.
				progers.setVisibility(View.GONE);
				Log.i("result", "加载成功！");
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// An error only raises a toast ("load failed"); the progress row stays up until
				// some page finishes.
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}

		});
		// GBK is used only for pages that declare no charset of their own.
		webview.getSettings().setDefaultTextEncodingName("GBK");

		webview.getSettings().setUseWideViewPort(true);

		ApplicationInfo appInfo = null;
		// The broad catch also covers a missing meta-data bundle: a null metaData makes getString
		// throw, and that is printed and ignored.
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.getString("UMENG_CHANNEL");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String strInit = Utils.getValue(mContext, "init", "");
		Utils.getValue(mContext, "phone", "");
		// An empty stored "init" value skips parsing entirely, and malformed JSON only prints a
		// stack trace, so neither case stops the page from loading.
		if (!TextUtils.isEmpty(strInit)) {
			try {
				JSONObject jo = new JSONObject(strInit);
				jo.getString("logo");
				jo.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final String url = Constants.DOMAIN_PAGE
				+ "/index.php?tp=front/freebuy&id=71" + getParameter();

		// Posting to the view's queue defers loadUrl until after onCreate returns and the view has
		// been attached.
		webview.post(new Runnable() 
		{

			@Override
			public void run() 
			{
				webview.loadUrl(url);
			}
		});

	}

	/**
	 * Field initializers run during construction, so listener is already set when onCreate
	 * registers it on the three buttons.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the three ids registered in onCreate reach this switch; goBack or goForward
			// with no history in that direction does nothing.
			switch (v.getId()) {
			case R.id.back_ttdb_image:
				webview.goBack();
				break;
			case R.id.gofd_ttdb_image:
				webview.goForward();
				break;
			case R.id.back_wysy_image:
				finish();
				break;

			}
		}
	};

}
