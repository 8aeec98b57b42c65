/*
 * Tests the web shop pages. Before each test a fresh backend is started, and the app gets the
 * phone-state permission and a fixed device id, so the signed query tail built by p() can be
 * predicted. Screens are opened as activities or as fragments in MainActivity's container. Each
 * WebView's last loaded URL is read after the looper idles, and bridge methods are invoked
 * reflectively through TestSupport.js. next() pops the application's next started activity and
 * checks its class, so each bridge call that opens a screen is followed by one next() or opens()
 * to keep later checks in step.
 */
package com.tortavia.xws;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortavia.xws.activity.AllNoteActivity;
import com.tortavia.xws.activity.DuobaoActivity;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.activity.YYSYAcitviy;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.fragment.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tortavia.xws.TestSupport.js;
import static org.robolectric.Shadows.shadowOf;

/** The web shop pages, their signed URLs and their "contact" bridges. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Device id handed to the telephony shadow in device(); it appears in every signed URL.
     */
    private static final String IMEI = "860000000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        TestSupport.freshBackend();
        // Reading the device id needs READ_PHONE_STATE, so the permission is granted before the id
        // is set.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /** getParameter() for the uid. */
    private static String p(String uid) {
        // The tail carries platform, app id, uid, device id, version and an MD5 signature over
        // uid, then device id, then a fixed suffix; for uid "1" the hash input starts with "1"
        // followed by the IMEI.
        return "&pt=1&appid=99&uid=" + uid + "&imei=" + IMEI + "&ver=1.0&sign=" + Utils.getMD5Str(uid + IMEI + "SIGN_SALT_PLACEHOLDER");
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static WebView web(View root, int id) {
        return (WebView) root.findViewById(id);
    }

    private static WebView web(Class<? extends Activity> c, Intent i, int id) {
        return web(start(c, i).getWindow().getDecorView(), id);
    }

    private static String url(WebView w) {
        // Advances the main looper by 1.1 s so loads posted with a delay have run before the last
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shadowOf(w).getLastLoadedUrl();
    }

    /**
     * Clicking a bottom tab and idling lets MainActivity swap in that tab's fragment; its WebView
     * is then found inside the container.
     */
    private static WebView tab(MainActivity m, int button) {
        m.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return web(m.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView(), R.id.webview);
    }

    /** Shows a category page as the home tabs do (setFid, then the fragment). */
    private static WebView show(MainActivity m, BaseFragment f) {
        // The fid is set before the commit so the fragment has "11" when it builds its URL; it
        // shows up as id=11 or tid=11 in the expected URLs.
        f.setFid("11");
        m.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, f).commitNow();
        return web(f.getView(), R.id.webview);
    }

    /**
     * Reads the oldest started activity not yet read and checks it is the given screen.
     */
    private Intent next(Class<?> screen) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A bridge call opens WebActivity on the expected page. */
    private Intent opens(String expected, WebView w, String name, Object... args) throws Exception {
        js(w, name, args);
        Intent i = next(WebActivity.class);
        assertEquals(expected, i.getStringExtra("url"));
        return i;
    }

    @Test
    public void pagesLoadSignedUrlsAndBridgesOpenPages() throws Exception {
        TestSupport.loginAs("1");
        // P is user 1's signed tail; D and M are the prefixes of the two page hosts.
        String P = p("1"), D = Constants.DOMAIN_PAGE + "/index.php?tp=", M = Constants.MAIN_PAGE + "/index.php?tp=";
        MainActivity m = start(MainActivity.class, null);
        WebView go = tab(m, R.id.home_rb_go);
        assertEquals(M + "front/higou" + P, url(go));
        // Blanking the page first shows that pull-to-refresh, whose listener is read by reflection
        // from the private field, reloads the tab's own URL and not the current one.
        go.loadUrl("about:blank");
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(m.findViewById(R.id.RefreshLayout))).onRefresh();
        assertEquals(M + "front/higou" + P, url(go));
        // goodsdetail opens WebActivity with the goods id and a second signature, hashed from
        // goods id, uid and device id ("301" + "1" + IMEI + suffix), and marks the page shareable.
        Intent detail = opens(D + "front/goodsdetail&gid=301" + P + "&sign=" + Utils.getMD5Str("3011" + IMEI + "YOUR_SIGN_SALT"),
                go, "goodsdetail", "301", "面霜");
        assertEquals("1", detail.getStringExtra("share"));
        // db_detail opens DuobaoActivity. It first loads a separately signed login URL, and only
        // after onPageFinished for that URL does it load detail page 7.
        js(go, "db_detail", "7");
        WebView duobao = web(DuobaoActivity.class, next(DuobaoActivity.class), R.id.webview);
        String login = "http://m.duobao.example/index.php?tp=login/dzlogin&umstat=wysy01&uname=&phone=&logo=" + P;
        assertEquals(login + "&sign=" + Utils.getMD5Str("1YOUR_SIGN_KEY"), url(duobao));
        shadowOf(duobao).getWebViewClient().onPageFinished(duobao, login);
        assertEquals("http://m.duobao.example/index.php?tp=activity/activity_detail&info_id=7", url(duobao));
        js(duobao, "httpget", "front/address");  // opens the page it names
        assertEquals(D + "front/address", url(web(DuobaoActivity.class, next(DuobaoActivity.class), R.id.webview)));

        // Opened from the goodsdetail intent, WebActivity loads exactly the url extra it was
        // given.
        WebView page = web(WebActivity.class, detail, R.id.webview);
        assertEquals(detail.getStringExtra("url"), url(page));
        opens(D + "front/pay&ordernum=A20240001" + P, page, "pay", "A20240001");
        opens(D + "front/goodslist&tid=11&cattype=2" + P, page, "goodslist", "2", "11");
        opens(D + "acts/sign" + P, page, "acts", "sign");
        // httpget's optional second argument is a JSON object whose pairs are appended as query
        // parameters, here &id=7 before the signed tail.
        opens(D + "front/address&id=7" + P, page, "httpget", "front/address", "{\"id\":\"7\"}");

        WebView cart = tab(m, R.id.home_rb_cart);
        assertEquals(M + "front/cart" + P, url(cart));
        opens(D + "front/confirm_order&gid=301" + P + "&sign=" + Utils.getMD5Str("3011" + IMEI + "SIGN_SALT_PLACEHOLDER"), cart, "confirm_order", "301");
        cart.loadUrl("about:blank");
        // localRefresh reloads the cart's own URL after it was blanked.
        js(cart, "localRefresh");
        assertEquals(M + "front/cart" + P, url(cart));
        WebView dis = tab(m, R.id.home_rb_dis);
        assertEquals(M + "front/notes" + P, url(dis));
        // The category name is passed URL-encoded and reaches AllNoteActivity decoded as its
        // header title.
        js(dis, "showcatnote", "101", "%E7%BE%8E%E5%A6%86");
        assertEquals("美妆", next(AllNoteActivity.class).getStringExtra("headtitle"));
        assertEquals(D + "front/my" + P, url(tab(m, R.id.home_rb_my)));

        // pages and urls are parallel arrays. Some pages put the id after the signed tail, and
        // BargainFragment uses id=71 rather than the fid.
        BaseFragment[] pages = {new RecommendFragment(), new OneTrialFragment(), new BargainFragment(),
                new FreeTrialFragment(), new LuxuryFragment(), new SnackFragment(), new WebFragment()};
        String[] urls = {D + "front/recommend" + P, D + "front/onetrial&id=11" + P, D + "front/freebuy&id=71" + P,
                D + "front/free_tax" + P + "&id=11", D + "front/luxury" + P + "&id=11", D + "front/snacks" + P + "&id=11",
                "http://app.example/index.php?tp=front/category" + P};
        for (int i = 0; i < pages.length; i++) {
            WebView w = show(m, pages[i]);
            assertEquals(urls[i], url(w));
            // Only indices 2 to 5 have their confirm_order and httpget bridges checked; the first
            // two pages and WebFragment only have their URL checked.
            if (i < 2 || i > 5) continue;
            js(w, "confirm_order", "301");  // names its goods
            // Only the start of this URL is compared; its trailing signature is not checked here.
            assertTrue(next(WebActivity.class).getStringExtra("url").startsWith(D + "front/confirm_order&gid=301" + P + "&sign="));
            opens(D + "front/address" + P, w, "httpget", "front/address");
        }
        // YYSYAcitviy loads the same free-buy page as BargainFragment, into a WebView with its own
        // id.
        assertEquals(D + "front/freebuy&id=71" + P, url(web(YYSYAcitviy.class, null, R.id.ttdb_webview)));
    }

    @Test
    public void loggedOutUsersAreSentToLogin() throws Exception {
        // No uid is stored in this test, so every bridge call that needs a user opens
        // LoginActivity instead of its page.
        MainActivity m = start(MainActivity.class, null);
        WebView go = show(m, new GoFragment());
        js(go, "goodsdetail", "301", "x");
        next(LoginActivity.class);
        js(go, "acts", "sign");
        next(LoginActivity.class);
        WebView cart = show(m, new CartFragment());
        js(cart, "show_number", "4");
        next(LoginActivity.class);
        // While logged out, show_number does not save the cart count, so the default "0" is read
        // back.
        assertEquals("0", Utils.getValue(app, "car_num", "0"));
        js(show(m, new DisFragment()), "tjuser");
        next(LoginActivity.class);
        WebView page = web(WebActivity.class, new Intent().putExtra("url", "http://app.example/"), R.id.webview);
        js(page, "pay", "A20240001");
        next(LoginActivity.class);
        WebView my = show(m, new MyFragment());
        js(my, "realname", "{\"dstatus\":\"1\"}");
        next(LoginActivity.class);
        js(my, "goods_comment", "A20240001", "301", "面霜", "");
        next(LoginActivity.class);
    }

    @Test
    public void cartShowNumberUpdatesMainBadge() throws Exception {
        TestSupport.loginAs("1");
        MainActivity m = start(MainActivity.class, null);
        WebView cart = tab(m, R.id.home_rb_cart);
        // show_number sets MainActivity's badge text, shows the badge and stores the count under
        // car_num; idling runs what the call scheduled before the badge is checked.
        js(cart, "show_number", "4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", m.badge.getText().toString());
        assertTrue(m.badge.isShown());
        assertEquals("4", Utils.getValue(app, "car_num", ""));
        js(cart, "show_number", "0");
        shadowOf(Looper.getMainLooper()).idle();
        // A count of "0" hides the badge again.
        assertTrue(!m.badge.isShown());
    }

    @Test
    public void weixinLinksGoOutsideAndFailedLoadsShowErrorPage() throws Exception {
        TestSupport.loginAs("1");
        MainActivity m = start(MainActivity.class, null);
        // WebActivity, DuobaoActivity and WebFragment each install their own WebViewClient, so the
        // same checks run on all three.
        WebView[] views = {web(WebActivity.class, new Intent().putExtra("url", "http://app.example/"), R.id.webview),
                web(DuobaoActivity.class, null, R.id.webview),
                show(m, new WebFragment())};
        for (WebView w : views) {
            WebViewClient client = shadowOf(w).getWebViewClient();
            // The client claims weixin: URLs and hands them to the system as an ACTION_VIEW intent
            // instead of loading them.
            assertTrue(client.shouldOverrideUrlLoading(w, "weixin://wap/pay?prepayid=wx1"));
            Intent out = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals("weixin://wap/pay?prepayid=wx1", out.getDataString());
            // A host-lookup failure replaces the page with the bundled error page; the asset open
            // below shows that file exists.
            client.onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, "down", "http://app.example/");
            assertEquals("file:///android_asset/network_error.html", url(w));
        }
        app.getAssets().open("network_error.html").close();
        // With checkActivities on, starting an unresolvable intent throws inside the app; the
        // client still returns true, so nothing escapes shouldOverrideUrlLoading.
        shadowOf(app).checkActivities(true);  // no app here handles weixin://
        assertTrue(shadowOf(views[2]).getWebViewClient().shouldOverrideUrlLoading(views[2], "weixin://wap/pay?prepayid=wx1"));
    }
}
