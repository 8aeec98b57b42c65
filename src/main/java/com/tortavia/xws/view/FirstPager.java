/*
 * The first home pager: a WebPager at position 0 whose address is the recommend page instead of a
 * category's goods list.
 */
package com.tortavia.xws.view;

import com.tortavia.xws.common.Constants;

/**
 * 首页第一页“精品试用”：推荐页的网页，与分类页共用布局和 contact 接口。
 */
public class FirstPager extends WebPager {

    public FirstPager() {
        super(0);
    }

    @Override
    protected String getUrl() {
        // The address carries no tid, so getFid() plays no part here.
        return Constants.DOMAIN_PAGE + "/index.php?tp=front/recommend" + getParameter();
    }
}
