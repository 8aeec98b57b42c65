package com.tortavia.xws.fragment;

import com.tortavia.xws.common.Utils;

/**
 * The "my" tab: the user's page, shown as RecommendFragment shows its page, and loaded again
 * when the stored user has changed (a login or logout).
 */
public class MyFragment extends RecommendFragment {
	private String shown;

	@Override
	protected String getPage() {
		return "front/my";
	}

	@Override
	protected void load() {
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
}
