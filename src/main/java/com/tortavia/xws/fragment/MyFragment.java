/*
 * Extends RecommendFragment with its own page, a reload rule and a wider JavaScript bridge. load()
 * records in shown the stored uid it loaded for, and after the parent's onResume the inherited uid
 * field is compared with it, reloading on mismatch. Each bridge method rereads uid from the config
 * store, calls login() when it is "0", and otherwise packs the page's values into an Intent for
 * the next screen.
 */
package com.tortavia.xws.fragment;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tortavia.xws.activity.CertificationActivity;
import com.tortavia.xws.activity.PublishCommentActivity;
import com.tortavia.xws.bean.RealInfo;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "my" tab: the user's page, shown as RecommendFragment shows its page, and loaded again
 * when the stored user has changed (a login or logout). Its bridge also opens the real-name
 * check and the goods review.
 */
public class MyFragment extends RecommendFragment {
	private String shown;

	@Override
	protected String getPage() {
		return "front/my";
	}

	@Override
	protected void load() {
		// Recorded before the parent's load runs, so a later onResume can tell whether the user
		// changed.
		shown = Utils.getValue(mContext, "uid", "0");
		super.load();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!uid.equals(shown)) {
			load();
		}
	}

	@Override
	protected ContactPlugin contact() {
		return new MyContactPlugin();
	}

	private final class MyContactPlugin extends ContactPlugin {
		/**
		 * Called from the page's JavaScript on a WebView thread, not the main thread.
		 */
		@JavascriptInterface
		public void realname(String json) {
			uid = Utils.getValue(mContext, "uid", "0");
			if (uid.equals("0")) {
				login();
			} else {
				try {
					JSONObject jo = new JSONObject(json);
					RealInfo realInfo = new RealInfo();
					realInfo.setDstatus(jo.optString("dstatus"));
					realInfo.setName(jo.optString("name"));
					realInfo.setSfz(jo.optString("sfz"));
					// The picture fields fall back to null when a key is missing, while the text
					// fields above fall back to empty strings.
					realInfo.setPic_up(jo.optString("pic1", null));
					realInfo.setPic_down(jo.optString("pic2", null));
					realInfo.setPic_hold(jo.optString("pic3", null));
					Intent intent = new Intent(mContext, CertificationActivity.class).putExtra("realInfo", realInfo);
					IntentUtils.getInstance().startActivity(mContext, intent);
				} catch (JSONException e) {
					// Malformed JSON only logs the stack trace, and no screen opens.
					e.printStackTrace();
				}
			}
		}

		@JavascriptInterface
		public void goods_comment(String ordernum, String gid, String gname, String icon) {
			uid = Utils.getValue(mContext, "uid", "0");
			if (uid.equals("0")) {
				login();
			} else {
				Intent intent = new Intent(mContext, PublishCommentActivity.class).putExtra("ordernum", ordernum)
						.putExtra("gid", gid).putExtra("gname", gname).putExtra("icon", icon);
				IntentUtils.getInstance().startActivity(mContext, intent);
			}
		}
	}
}
