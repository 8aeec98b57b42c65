package com.tortavia.xws.fragment;

import com.tortavia.xws.R;

/**
 * The one-yuan trial page of a category, shown as RecommendFragment shows its page.
 */
public class OneTrialFragment extends RecommendFragment {

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_onetrial;
	}

	@Override
	protected String getPage() {
		return "front/onetrial&id=" + getFid();
	}
}
