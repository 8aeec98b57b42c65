/*
 * Builds the home screen's tabbed pager. The category list from the application's init JSON, with
 * a local first tab in front, gives both the page count and the tab titles shown by a
 * TabPageIndicator. Pages are BasePager objects created once per position and cached in
 * columnPagerMap, and one page-change listener pauses the page being left and resumes the new one.
 * A second listener stores the selected position with Hawk, shows a one-time guide overlay on page
 * 1 for signed-in users, and otherwise calls the YingDaoShow callback. Other code can switch tabs
 * through the Handler registered with MyApplication or through succeed().
 */
package com.tortavia.xws.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.viewpagerindicator.TabPageIndicator;
import com.tortavia.xws.R;
import com.tortavia.xws.activity.GuideView;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.Category;
import com.tortavia.xws.bean.Yindao;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.interf.SucceedListener;
import com.tortavia.xws.view.BasePager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HostFragment extends BaseFragment implements View.OnClickListener,SucceedListener {

    private ViewPager pager;

    private TabPageIndicator indicator;
    private List<Category> categories = new ArrayList<>();

    private Context theme;
    private TabAdapter tabAdapter;
    public static final int SET_PAGELIST = 0;
    public static final int SET_CURRENT_PAGE = 1;

    /**
     * Set through setShow; it has to be set before any page other than 1 is selected, since
     * onPageSelected calls it with no null check.
     */
    private ContainerFragment.YingDaoShow show;
    private static boolean isStart = true;

    private Calendar calendar;

    private TextView dy_text;

    private GuideView guideView;

    public void setShow(ContainerFragment.YingDaoShow show) {
        this.show = show;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //添加Styled主题
        if (theme == null) {
            // The styled context goes to setTheme before super.onCreate, and the null check keeps
            // a single wrapper per fragment instance.
            theme = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        calendar = Calendar.getInstance();
        pager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (TabPageIndicator) view
                .findViewById(R.id.indicator);

        dy_text=(TextView)view.findViewById(R.id.yd_text);

        // The first tab is a local Category that only has a type name and no id set; the server
        // categories follow in their JSON order. Any exception is swallowed, which leaves
        // categories empty or holding just the first tab.
        try {
            String strCate = MyApplication.initJson.getString("category");
            List<Category> cats = JSON.parseArray(strCate, Category.class);

            Category recommand = new Category();
            recommand.setTypename("精品试用");
            categories.add(recommand);
            categories.addAll(cats);
        }catch (Exception e){

        }

        // The pager uses the view-based adapter below, not TabAdapter, and the indicator takes its
        // titles from that adapter's getPageTitle.
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(opcl);

        indicator.setViewPager(pager);

        // Registering this handler lets code elsewhere send SET_CURRENT_PAGE messages that switch
        // this fragment's tab.
        MyApplication.getInstance().setHostHandler(handler);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                // The position is stored on every selection, page 0 included, before the
                // page-specific handling.
                Hawk.put("pager_position",position);
                    if (position == 1) {

                        uid = Utils.getValue(mContext, "uid", "0");
                        if (!uid.equals("0")) {

                            // The guide is shown only while isKanja() is true, and the flag is
                            // saved back as false right after, so later visits to page 1 skip it.
                            Yindao yindao = Hawk.get("is_yindao");
                            if(yindao.isKanja()) {

                                setGuideView();
                                yindao.setKanja(false);
                                Hawk.put("is_yindao", yindao);

                            }
                        }


                    } else {
                        show.show();
                    }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });
    }

    private void setGuideView() {
        // 创建自定义引导页面View
        ImageView iv1 = new ImageView(getActivity());
        iv1.setImageResource(R.drawable.yd_miandan);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        iv1.setLayoutParams(params1);

        // guideView is a field so the click callback, created before build returns, can hide the
        // built instance. The overlay targets dy_text with a rectangle of radius 25, offsets -200
        // and -60, and scales against the stored screen size, defaulting to 1080 by 1920.
        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(dy_text)
                .setCustomGuideView(iv1)
                .setOffset(-200, -60)
                .setRaduisSise(25,25)
                .setScale(Hawk.get("width", 1080), Hawk.get("height", 1920))
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                        guideView.setVisibility(View.GONE);
                    }
                }).build();

        guideView.show();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void succeed() {
        // Jumps to the second tab; when the pager was elsewhere, this also runs the page-1 guide
        // logic in the listener above.
        pager.setCurrentItem(1);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_host;
    }

    /**
     * The no-argument constructor ties this Handler to the Looper of the thread that constructs
     * the fragment. SET_CURRENT_PAGE moves the indicator, and with it the pager, to msg.arg1;
     * SET_PAGELIST is accepted but does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_PAGELIST:
                    break;
                case SET_CURRENT_PAGE:
                    indicator.setCurrentItem( msg.arg1);
                    break;
            }
        }
    };

    /**
     * Page objects cached by position; entries are never removed here, so each position is created
     * and initialized once for the life of this fragment.
     */
    private HashMap<Integer, BasePager> columnPagerMap = new HashMap<Integer, BasePager>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCategory:

                break;

            default:
                break;
        }
    }

    /**
     * Remembers the last selected page: on each selection it pauses that one, then resumes the
     * cached page for the new position, skipping either step when nothing is cached.
     */
    public ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {
        BasePager pager;

        @Override
        public void onPageSelected(int position) {
            //当选中某一页，那么首先暂停原页面,记载新页面
            if (pager != null) {
                pager.onPause();
            }
            pager = columnPagerMap.get(position);
            if (pager != null) {
                pager.onResume();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    class TabAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public TabAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }
        @Override
        public int getItemPosition(Object object) {
            // Calls update() on every fragment it is asked about, then returns the superclass's
            // default result.
            BaseFragment f = (BaseFragment)object;
            if(f != null){
                f.update();
            }
            return super.getItemPosition(object);
        }
        @Override
        public Fragment getItem(final int position) {
            // Each fragment comes from FragmentFactory for its position and gets the id of the
            // matching category as its fid.
            BaseFragment f = FragmentFactory.createFragment(position);
            f.setFid(categories.get(position).getId());
            return f;
        }
        @Override
        public CharSequence getPageTitle(int position) {

            return categories.get(position).getTypename();
        }
        @Override
        public int getCount() {

            return categories.size();
        }
    }

    @Override
    public void update() {

    }

    /**
     * Item objects are the page views themselves, which is why isViewFromObject compares by
     * identity.
     */
    PagerAdapter adapter = new PagerAdapter() {

        private boolean isFirst = true;
        @Override
        public int getCount() {

            return categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return categories.get(position).getTypename();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the BasePager stays cached, and the same view is added
            // back when this position is instantiated again.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            BasePager pager = columnPagerMap.get(position);
            if (pager == null) {
                BasePager basePager = BasePager.getImpl(position);
                basePager.setFid(categories.get(position).getId());
                basePager.init(mContext, position);
                columnPagerMap.put(position, basePager);
            }
            pager = columnPagerMap.get(position);
            container.addView(pager.getView());
            //首页首次创建时激活
            if (isFirst && position == 0) {
                pager.onResume();
                isFirst = false;
            }
            return pager.getView();
        }

    };
}
