package com.tortavia.xws.activity;

import com.tortavia.xws.common.Constants;

/**
 * The search page, shown as a web page with the shop's bridge.
 */
public class SearchActivity extends WebActivity {

	@Override
	protected String pageUrl() {
		return Constants.DOMAIN_PAGE + "/index.php?tp=front/search" + getParameter();
	}
}
