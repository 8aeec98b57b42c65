/*
 * Shows the cart page in a WebView and reloads it on every resume and after a pull-to-refresh. Its
 * JavaScript can open other pages, request login or report a cart count. Most bridge methods first
 * reread uid from stored values, defaulting to 0, and send the user to LoginActivity while it is
 * still 0. Otherwise they build an index.php URL on Constants.DOMAIN_PAGE and open it in
 * WebActivity. show_number also saves the count and posts it to the application's main handler as
 * a badge update.
 */
package com.tortavia.xws.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortavia.xws.R;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment {
	private WebView webview;
	private String url;
	private SwipeRefreshLayout refresh;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_cart;
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		webview = (WebView) rootView.findViewById(R.id.webview);
		// The cart itself loads from Constants.MAIN_PAGE, while pages opened from the bridge use
		// Constants.DOMAIN_PAGE.
		url = Constants.MAIN_PAGE + "/index.php?tp=front/cart" + getParameter();
		// setWebView only configures settings and the bridge and loads nothing. The first load
		// comes from onResume, which runs after view creation.
		setWebView();

		refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.RefreshLayout);
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload waits a fixed 1000 ms on a Handler bound to the calling thread's
				// looper, then hides the spinner before loading the URL again.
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
	protected void lazyLoad() {

	}

	@Override
	public void update() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting keeps the load on the UI thread after the view is ready. Coming back from
		// WebActivity or LoginActivity therefore reloads the cart page.
		webview.post(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl(url);
			}
		});
	}

	private void setWebView() {
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setAppCacheMaxSize(Integer.MAX_VALUE);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new ContactPlugin(), "contact");
		// 设置编码
		webview.getSettings().setDefaultTextEncodingName("GBK");
		webview.getSettings().setUseWideViewPort(true);
	}

	private final class ContactPlugin {
		@JavascriptInterface
		public void localRefresh() {
			// Bridge calls arrive off the UI thread, and WebView methods must run on it, so the
			// reload is posted rather than called directly.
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
			// uid is reread on every call and stored in the inherited field. A login that finished
			// after the fragment was created is picked up, and confirm_order's sign uses the new
			// value.
			uid = Utils.getValue(mContext, "uid","0");
			if(uid.equals("0")) {
				// This calls the bridge's own login(), which only starts LoginActivity. The
				// requested page is not opened, so the page has to call again after login.
				login();
			}else {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("url", Constants.DOMAIN_PAGE + "/index.php?tp=" + tp + getParameter());
				IntentUtils.getInstance().startActivity(mContext, intent);
			}
		}
		@JavascriptInterface
		public void httpget(String tp, String json) {
			uid = Utils.getValue(mContext, "uid","0");
			if(uid.equals("0")) {
				login();
			}else {
				try {
					JSONObject jo = new JSONObject(json);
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
			IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, LoginActivity.class));
		}
		@JavascriptInterface
		public void confirm_order(String gid) {
			uid = Utils.getValue(mContext, "uid","0");
			if(uid.equals("0")) {
				login();
			}else {
				String sign = Utils.getMD5Str(gid + uid + imei + "SIGN_SALT_PLACEHOLDER");
				String strUrl = Constants.DOMAIN_PAGE + "/index.php?tp=front/confirm_order&gid=" + gid + getParameter() + "&sign=" + sign;
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("url", strUrl);
				IntentUtils.getInstance().startActivity(mContext, intent);
			}
		}
		@JavascriptInterface
		public void pay(String ordernum) {
			uid = Utils.getValue(mContext, "uid","0");
			if(uid.equals("0")) {
				login();
			}else {
				String strUrl = Constants.DOMAIN_PAGE + "/index.php?tp=front/pay&ordernum=" + ordernum + getParameter();
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("url", strUrl);
				IntentUtils.getInstance().startActivity(mContext, intent);
			}
		}
		@JavascriptInterface
		public void go_pay() {

		}
		@JavascriptInterface
		public void show_number(String num) {
			uid = Utils.getValue(mContext, "uid","0");
			if(uid.equals("0")) {
				login();
			}else {
				// The count is saved under car_num. A Message with what set to MSG_SHOW_BADGE and
				// the count as obj then goes to the main handler, so the update runs on that
				// handler's looper thread instead of the bridge thread.
				Utils.saveValue(mContext, "car_num", num);
				Message msg = new Message();
				msg.obj = num;
				msg.what = MainActivity.MSG_SHOW_BADGE;// 标志是哪个界面的更新
				MyApplication.getInstance().getMainHandler().sendMessage(msg);
			}
		}
	}
}
