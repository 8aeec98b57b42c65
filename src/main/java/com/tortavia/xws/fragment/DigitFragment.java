/*
 * Shows the activity_digit layout; lazyLoad and update do nothing, so it loads no data.
 */
package com.tortavia.xws.fragment;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseFragment;

public class DigitFragment extends BaseFragment {

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_digit;
    }

    @Override
    public void update() {

    }
}
