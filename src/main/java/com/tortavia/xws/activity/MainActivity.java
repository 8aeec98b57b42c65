/*
 * Runs the app's main screen: a bottom radio group of five tabs, each of which swaps one fragment
 * from the fragments list into fl_container. The go and cart tabs need a login (a stored uid of
 * "0" means none), so with no login they open LoginActivity for REQUST_CODE, and onActivityResult
 * re-checks the last tab that loaded without that gate. The Handler is registered with
 * MyApplication, so messages sent to it can switch to the home or my tab or update the cart badge.
 * First-run flags in SharedPreferences and Hawk control a one-time guide activity and a two-step
 * overlay guide on the home tab, and the back key asks before exiting.
 */
package com.tortavia.xws.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.readystatesoftware.viewbadger.BadgeView;
import com.viewpagerindicator.TabPageIndicator;
import com.tortavia.xws.R;
import com.tortavia.xws.adaper.GoogleMusicAdapter;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.Yindao;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.dialog.AlertDialog;
import com.tortavia.xws.fragment.ContainerFragment;
import com.tortavia.xws.fragment.FragmentFactory;
import com.tortavia.xws.service.MessageService;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to the tab group for checked changes, and implements YingDaoShow so the home
 * ContainerFragment can ask this activity to retry the home guide through show().
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, ContainerFragment.YingDaoShow {
    /**
     * 定义请求的requestCode
     */
    public static final int REQUST_CODE = 291;
    /**
     * 显示购物车红点
     */
    public static final int MSG_SHOW_BADGE = 101;
    /**
     * 跳转到首页
     */
    public static final int MSG_SHOW_HOST = 100;
    /**
     * 跳转到我的
     */
    public static final int MSG_SHOW_MY = 102;
    /**
     * 定义请求的requestCode
     */
    public static final int REQUEST_CODE_SLIDE = 104;

    /**
     * Cart count bubble pinned to the list_rl view; it is created in initBage and later changed
     * only by MSG_SHOW_BADGE messages to handler.
     */
    public BadgeView badge;

    Context context;
    private List<Activity> list = new ArrayList<Activity>();

    /**
     * 底部栏
     */
    public RadioGroup radioGroup;
    /**
     * 首页
     */
    private RadioButton home_rb_home;
    /**
     * 分类
     */
    private RadioButton home_rb_dis;
    /**
     * go
     */
    private RadioButton home_rb_go;
    /**
     * 购物车
     */
    private RadioButton home_rb_cart;
    /**
     * 我的
     */
    private RadioButton home_rb_my;
    /**
     * Holds one fragment per tab, in the same order as the radio buttons inside the group, because
     * onCheckedChanged picks a fragment by its button's child index; adding a tab needs both a
     * button and an entry here at the matching position.
     */
    public List<Fragment> fragments;

    Gson gson = new Gson();

    /**
     * Takes over the back key: returning true stops the default back handling, so the activity is
     * never finished by back alone.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            new AlertDialog(this).builder().setTitle("退出当前账号")
                    .setMsg("再连续登陆15天，就可变身为享物达人，确定退出？")
                    .setPositiveButton("去意已决", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ends the whole process instead of finishing this activity.
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("不想走", new View.OnClickListener() {

                        // Has an empty body, so choosing to stay runs no code here.
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initMainView must run before initBage, because the badge looks up list_rl, which exists only
     * after setContentView inside initMainView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Resets the "register" flag in Hawk to false on every creation of this activity.
        Hawk.put("register", false);
        calendar = Calendar.getInstance();
        initMainView();
        initBage();
        // "isfirst" defaults to true, so the guide activity opens only on the very first launch.
        // commit() then writes false synchronously before onCreate goes on.
        SharedPreferences sp = context.getSharedPreferences("phone", MODE_PRIVATE);
        if (sp.getBoolean("isfirst", true)) {
            Log.d("result", "onCreate: " + sp.getBoolean("isfirst", false));
            Intent guide = new Intent(this, GuideDialogActivity.class);
            startActivity(guide);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isfirst", false);
            editor.commit();
        }

        // Uses a Hawk flag kept apart from the SharedPreferences one above; on the first run it
        // seeds login_yd with 3 and then clears itself.
        boolean isFirst = Hawk.get("is_fist", true);

        if (isFirst) {
            Hawk.put("login_yd", 3);
            Hawk.put("is_fist", false);
        }

        // Uses startService, so MessageService is started rather than bound to this activity.
        Intent bindIntent = new Intent(this, MessageService.class);
        startService(bindIntent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 已登录时在首页显示一次引导
     */
    private void StartGuidView() {


        // Shows the home overlay guide only when all of these hold: home is the selected tab, a
        // user is logged in, the stored Yindao still marks the home guide as pending, and
        // home_yd_show is true. Writing the Yindao back with home set to false keeps it from
        // showing again.
        uid = Utils.getValue(MainActivity.this, "uid", "0");

        if (mSeletor == R.id.home_rb_home) {
            if (!uid.equals("0")) {
                Yindao yindao = Hawk.get("is_yindao", new Yindao());
                if (yindao.isHome()) {  //首页，我有
                    boolean showHomeGuide = Hawk.get("home_yd_show", true);

                    if (showHomeGuide) {  //首页，我有，并且是第一次才执行
                        setGuideView();
                        yindao.setHome(false);
                        Hawk.put("is_yindao", yindao);
                    }
                }
            }
        }
    }

    /**
     * 首页
     */
    private void setGuideView() {

        // Builds two chained overlays. The first points at yd_text with the yd_qqhh image below
        // it; a click on it hides it and shows the second, which points at the category tab with
        // the yd_biji image above it. Both scale against the screen size stored in Hawk, or 1080
        // by 1920 if none is stored.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.yd_biji);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        iv.setLayoutParams(layoutParams);

        ImageView iv1 = new ImageView(this);
        iv1.setImageResource(R.drawable.yd_qqhh);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        iv1.setLayoutParams(layoutParams1);

        guideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(yd_text)
                .setCustomGuideView(iv1)
                .setDirction(GuideView.Direction.BOTTOM)
                .setRaduisSise(30, 30)
                .setShapeSize(-40, 4)
                .setOffset(50, -22)
                .setScale(Hawk.get("width", 1080), Hawk.get("height", 1920))
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {

                        guideView.hide();
                        guideView1.show();

                    }
                }).build();
        guideView1 = GuideView.Builder
                .newInstance(this)
                .setTargetView(home_rb_dis)
                .setCustomGuideView(iv)
                .setDirction(GuideView.Direction.TOP)
                .setShapeSize(-22, 30)
                .setRaduisSise(40, 40)
                .setOffset(-200, 25)
                .setScale(Hawk.get("width", 1080), Hawk.get("height", 1920))
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView1.hide();
                        // Also sets the view to GONE after hide(), so the last overlay no longer
                        // takes up layout space.
                        guideView1.setVisibility(View.GONE);
                    }
                })
                .build();
        // Shows only the first overlay here; the second appears through the first one's click
        // callback.
        guideView.show();

    }


    private TextView yd_text;
    private RelativeLayout parentView;
    private GuideView guideView1;
    private GuideView guideView;


    private Calendar calendar;

    /**
     * 获取参数
     */
    protected String uid;
    protected String imei;
    protected String ver;

    /**
     * Builds a query suffix that starts with "&", so it is appended to a URL that already has
     * parameters, e.g. "&pt=1&appid=99&uid=0&imei=...&ver=...&sign=...". If the package lookup
     * fails, ver keeps its earlier value, which is null on the first call, and the string then
     * holds the text "null".
     */
    public String getParameter() {
        uid = Utils.getValue(this, "uid", "0");
        imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        uid = Utils.getValue(this, "uid", "0");
        try {
            ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // sign is the MD5 of uid followed by imei and a fixed string, so it changes whenever the
        // user or the device id changes.
        String parameter = "&pt=1&appid=99&uid=" + uid + "&imei=" + imei + "&ver=" + ver + "&sign=" + Utils.getMD5Str(uid + imei + "SIGN_SALT_PLACEHOLDER");
        return parameter;
    }

    /**
     * Registers handler with the application before any tab is selected, so messages posted from
     * elsewhere can reach this screen from the start.
     */
    private void initMainView() {

        setContentView(R.layout.activity_main);

        final String isSlide = Utils.getValue(MainActivity.this, "isSlide", "0");

        MyApplication.getInstance().setMainHandler(handler);

        parentView = (RelativeLayout) findViewById(R.id.ttb);
        yd_text = (TextView) findViewById(R.id.yd_text);
        radioGroup = (RadioGroup) findViewById(R.id.rb_content_fragment_home);

        home_rb_home = (RadioButton) findViewById(R.id.home_rb_home);
        home_rb_dis = (RadioButton) findViewById(R.id.home_rb_dis);
        home_rb_go = (RadioButton) findViewById(R.id.home_rb_go);
        home_rb_cart = (RadioButton) findViewById(R.id.home_rb_cart);
        home_rb_my = (RadioButton) findViewById(R.id.home_rb_my);

        fragments = new ArrayList<Fragment>();
        // Adds the factory results in the same order as the five radio buttons: home, category,
        // go, cart, my.
        fragments.add(FragmentFactory.createFragment(20));
        fragments.add(FragmentFactory.createFragment(21));
        fragments.add(FragmentFactory.createFragment(22));
        fragments.add(FragmentFactory.createFragment(23));
        fragments.add(FragmentFactory.createFragment(24));
        // The listener is attached before check(), so this check fires onCheckedChanged and loads
        // the home fragment at startup.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.home_rb_home);

    }

    /**
     * 添加购物车数量
     */
    private void initBage() {
        // Shows the badge only when the stored cart count is neither "0" nor empty; otherwise it
        // stays hidden until a MSG_SHOW_BADGE message arrives.
        String carnum = Utils.getValue(this, "car_num", "0");

        View target = this.findViewById(R.id.list_rl);
        badge = new BadgeView(this, target);
        badge.setTextSize(12);
        badge.setBackground(getDefaultBackground());
        if (!carnum.equals("0") && !TextUtils.isEmpty(carnum)) {
            badge.setText(carnum);
            badge.show();
        }

    }

    /**
     * Converts dp to pixels with the display density and drops the fraction, e.g. 8 dp at density
     * 1.5 gives 12 px.
     */
    private int dipToPixels(int dip) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        return (int) px;

    }

    private ShapeDrawable getDefaultBackground() {
        int r = dipToPixels(8);
        // Gives all eight values, an x and y radius for each of the four corners, the same 8 dp
        // radius; the null inset makes it a filled rounded rectangle.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(getResources().getColor(R.color.head));
        return drawable;
    }

    private ViewPager pager;

    /**
     * Connects a GoogleMusicAdapter to the pager and attaches the TabPageIndicator to that pager.
     */
    private void initPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    /**
     * 当前选择项
     */
    private int mSeletor;

    /**
     * Disables every tab while a switch is under way and enables them again at the end, so a
     * second tap cannot start another transaction in the middle of this one.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setEable(false);
        mSeletor = checkedId;
        if (checkedId == R.id.home_rb_home) {
            StartGuidView();
            Log.i("dddd", "frist  " + checkedId);
        }

        // Go and cart need a login. With none, the group stays checked on the tapped button while
        // LoginActivity runs, and onActivityResult then moves the selection back.
        if (checkedId == R.id.home_rb_go || checkedId == R.id.home_rb_cart) {
            uid = Utils.getValue(this, "uid", "0");
            if (uid.equals("0")) {
                IntentUtils.getInstance().startActivityforResult(MainActivity.this, new Intent(MainActivity.this, LoginActivity.class), REQUST_CODE);
            } else {
                // Relies on the radio buttons being direct children of the group, in fragments
                // order, so that indexOfChild lines up with the list.
                int index = group.indexOfChild(group.findViewById(checkedId));

                Fragment fragment = fragments.get(index);
                // Only index 0, the home ContainerFragment, gets this activity as its guide
                // callback.
                if (index == 0) {
                    ContainerFragment cFragment = (ContainerFragment) fragment;
                    cFragment.setYingDaoShow(this);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_container, fragment);
                // commitAllowingStateLoss lets the swap go through even after state has been
                // saved, such as when a check comes from onActivityResult or from a handler
                // message.
                transaction.commitAllowingStateLoss();

            }
        } else {
            // Records only tabs that open without the login gate. Example: on the home tab,
            // tapping cart while logged out keeps seletor at home, so home is re-checked when the
            // login screen returns.
            seletor = checkedId;
            int index = group.indexOfChild(group.findViewById(checkedId));

            Fragment fragment = fragments.get(index);
            if (index == 0) {
                Log.i("dddd", "home");
                ContainerFragment cFragment = (ContainerFragment) fragment;
                cFragment.setYingDaoShow(this);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_container, fragment);
            transaction.commitAllowingStateLoss();
        }
        setEable(true);

    }

    private int seletor;

    /**
     * Re-checks the saved tab whatever resultCode LoginActivity returns, which reloads that tab's
     * fragment through onCheckedChanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUST_CODE:
                if (seletor != -1) {
                    RadioButton rb = (RadioButton)findViewById(seletor);
                    rb.setChecked(true);
                }
                break;
        }
    }

    /**
     * Sends the user back to the home tab each time a new intent brings this activity to the
     * front.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        radioGroup.check(R.id.home_rb_home);
    }

    private void setEable(boolean b) {
        home_rb_home.setEnabled(b);
        home_rb_dis.setEnabled(b);
        home_rb_go.setEnabled(b);
        home_rb_cart.setEnabled(b);
        home_rb_my.setEnabled(b);
    }


    Handler phandler = new Handler();
    /**
     * Receives messages sent through the handler registered with MyApplication. For
     * MSG_SHOW_BADGE, obj's toString() must give the count, and "0" hides the badge.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_HOST:
                    radioGroup.check(R.id.home_rb_home);
                    break;
                case MSG_SHOW_BADGE:
                    if ((msg.obj.toString()).equals("0")) {
                        badge.hide();
                    } else {
                        badge.setText(msg.obj.toString());
                        badge.show();
                    }
                    break;
                case MSG_SHOW_MY:
                    radioGroup.check(R.id.home_rb_my);
                    break;

            }
            super.handleMessage(msg);

        }
    };

    /**
     * Called through YingDaoShow, so the home fragment can re-run the home guide checks.
     */
    @Override
    public void show() {
        StartGuidView();
    }
}
