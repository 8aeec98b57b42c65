/*
 * Drives MainActivity's home page and the choice made after registration. Each test starts as a
 * fresh process with a fresh backend. The tab row lists a fixed first tab and then the backend's
 * categories, each page loads its URL only once selected, and the category button swaps the home
 * area between HostFragment and WebFragment. The helpers mimic RegisterActivity leaving:
 * registered sets the Hawk flag "register" and cycles the activity so home starts
 * RegisterSucceedActivity for a result, then choose taps one of its buttons and returns the result
 * code, which the tests feed back to home.
 */
package com.tortavia.xws;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.activity.RegisterSucceedActivity;
import com.tortavia.xws.activity.SearchActivity;
import com.tortavia.xws.bean.Yindao;
import com.tortavia.xws.fragment.HostFragment;
import com.tortavia.xws.fragment.WebFragment;
import com.tortavia.xws.interf.SucceedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: category tabs and their pages, the category page, search, and the after-registration choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** A fresh process, started from the launcher, which loads the categories from the backend's seed. */
    @Before
    public void freshProcess() throws Exception {
        TestSupport.freshProcess();
        TestSupport.freshBackend();
    }

    @Test
    public void tabsPagesCategoryButtonAndSearch() throws Exception {
        MainActivity main = TestSupport.<MainActivity>launch().get();
        // The first tab is fixed; the four after it are the seeded categories.
        assertEquals(Arrays.asList("精品试用", "轻奢", "砍价", "免税", "零食"), texts(main.findViewById(R.id.indicator)));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertTrue(url(pager, 0).contains("tp=front/recommend"));
        // The second page has loaded nothing yet, so its last loaded URL is null.
        assertNull(url(pager, 1));
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // Selecting the page loads the goods list, with the category id appended last.
        assertTrue(url(pager, 1).contains("tp=front/goodslist") && url(pager, 1).endsWith("&tid=11"));

        View category = main.findViewById(R.id.imgCategory);
        category.performClick();  // the category page
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof WebFragment);
        // goods_sort is visible only on the category page, where the search field is hidden.
        assertTrue(main.findViewById(R.id.goods_sort).isShown());
        assertFalse(main.findViewById(R.id.edtSearch).isShown());
        // A second tap toggles back to HostFragment.
        category.performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof HostFragment);
        assertTrue(main.findViewById(R.id.edtSearch).isShown());

        // Earlier starts are cleared, so the next one read is the one the search field makes.
        shadowOf(main).clearNextStartedActivities();
        // Tapping the search field opens SearchActivity instead of editing in place.
        main.findViewById(R.id.edtSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Also the rule: each result to the home page counts login_yd down and re-stores Yindao only while it is above zero. */
    @Test
    public void afterRegistrationChoiceMovesHomeAndLoginYdCountsDown() throws Exception {
        ActivityController<MainActivity> c = TestSupport.launch();
        MainActivity main = c.get();
        // Clearing earlier starts lets registered find the RegisterSucceedActivity start on its
        // own.
        shadowOf(main).clearNextStartedActivities();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        TestSupport.loginAs("1");
        // login_yd starts at 2 here, so two results count it down to 0.
        Hawk.put("login_yd", 2);

        IntentForResult open = registered(c);
        assertEquals(SucceedListener.easy_goods, choose(open, R.id.btnFirst));
        shadowOf(main).receiveResult(open.intent, SucceedListener.easy_goods, null);
        idle();
        // easy_goods selects the second home page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, (int) Hawk.get("login_yd"));
        Yindao y = Hawk.get("is_yindao");
        assertTrue(y.isHome() && y.isDiscover() && y.isMy());
        assertFalse(y.isKanja());  // the guide on the second tab used it up

        open = registered(c);
        assertEquals(SucceedListener.hot_goods, choose(open, R.id.btnSecond));
        shadowOf(main).receiveResult(open.intent, SucceedListener.hot_goods, null);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof WebFragment);
        // hot_goods opens the category page and marks imgCategory with tag "2".
        assertEquals("2", main.findViewById(R.id.imgCategory).getTag());
        assertEquals(0, (int) Hawk.get("login_yd"));
        assertTrue(((Yindao) Hawk.get("is_yindao")).isKanja());

        // A new Yindao, whose isHome is false, is stored so that any re-store by the next result
        // would show. login_yd is already 0 here.
        Hawk.put("is_yindao", new Yindao());
        open = registered(c);
        shadowOf(main).receiveResult(open.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(0, (int) Hawk.get("login_yd"));
        assertFalse(((Yindao) Hawk.get("is_yindao")).isHome());
    }

    /** Leaving home in the second before RegisterSucceedActivity opens puts it off to the return; a recreation keeps home whole. */
    @Test
    public void leavingHomeAndRecreationKeepItWorking() throws Exception {
        ActivityController<MainActivity> c = TestSupport.launch();
        final MainActivity before = c.get();
        shadowOf(before).clearNextStartedActivities();
        // Setting the flag and cycling pause and resume schedule the start. Tapping the discovery
        // tab within that second leaves home first.
        Hawk.put("register", true);
        c.pause().resume();
        before.findViewById(R.id.home_rb_dis).performClick();
        // Real time longer than the one-second delay passes, then idling. The start did not happen
        // while away, and the flag stays set.
        Thread.sleep(1500);
        idle();
        assertTrue((Boolean) Hawk.get("register"));
        before.findViewById(R.id.home_rb_home).performClick();
        // Returning to the home tab performs the start that was put off.
        TestSupport.waitFor(() -> shadowOf(before).peekNextStartedActivityForResult() != null);
        assertEquals(RegisterSucceedActivity.class.getName(), shadowOf(before).getNextStartedActivityForResult().intent.getComponent().getClassName());

        before.findViewById(R.id.imgCategory).performClick();
        idle();
        c.recreate();  // e.g. a rotation on the category page: home comes back whole
        MainActivity main = c.get();
        idle();
        // After the recreate on the category page, both the tab row and the search field show.
        assertTrue(main.findViewById(R.id.indicator).isShown() && main.findViewById(R.id.edtSearch).isShown());
        // A new registration round on the recreated activity still moves the pager to the second
        // page.
        shadowOf(main).receiveResult(registered(c).intent, SucceedListener.easy_goods, null);
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        main.findViewById(R.id.imgCategory).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof WebFragment);
    }

    /** As RegisterActivity leaves: "register" set, home resumes and opens RegisterSucceedActivity a second later. */
    private static IntentForResult registered(ActivityController<MainActivity> c) throws Exception {
        final MainActivity main = c.get();
        Hawk.put("register", true);
        // pause().resume() runs onResume again, where the flag is checked.
        c.pause().resume();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegisterSucceedActivity.class.getName(), open.intent.getComponent().getClassName());
        // The flag is cleared once the start is made, so each round opens the screen once.
        assertFalse((Boolean) Hawk.get("register"));
        return open;
    }

    private static int choose(IntentForResult open, int button) {
        RegisterSucceedActivity done = Robolectric.buildActivity(RegisterSucceedActivity.class, open.intent).setup().get();
        done.findViewById(button).performClick();
        // Each button finishes the screen with its own result code.
        assertTrue(done.isFinishing());
        return shadowOf(done).getResultCode();
    }

    private static String url(ViewPager pager, int position) {
        // getLastLoadedUrl is null for a page whose WebView has not loaded anything.
        return shadowOf((WebView) pager.getChildAt(position).findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Collects the texts of all TextViews under v, depth first in child order.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void idle() {
        // Runs the work posted to the main thread so far.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
