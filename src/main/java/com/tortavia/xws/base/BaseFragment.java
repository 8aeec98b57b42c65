package com.tortavia.xws.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavia.xws.common.Utils;

/**
 * Base of the tab and page fragments: inflates getLayoutResource() once (in the theme given by
 * setTheme, if any) and shows that same view each time the fragment comes back, calls lazyLoad
 * when the fragment becomes visible, and builds getParameter() like BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected String uid, imei, ver;
    private String fid;
    private Context theme;
    private View view;

    public void setTheme(Context theme) {
        this.theme = theme;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
        uid = Utils.getValue(context, "uid", "0");
        imei = BaseActivity.getImei(context);
        ver = BaseActivity.getVer(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            if (theme != null) {
                inflater = inflater.cloneInContext(theme);
            }
            view = inflater.inflate(getLayoutResource(), container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        uid = Utils.getValue(mContext, "uid", "0");
    }

    public String getParameter() {
        uid = Utils.getValue(mContext, "uid", "0");
        return BaseActivity.parameter(uid, imei, ver);
    }

    /** Loads the data the first time the fragment is seen. */
    protected abstract void lazyLoad();

    /** Refreshes the data shown. */
    public abstract void update();

    protected abstract int getLayoutResource();
}
