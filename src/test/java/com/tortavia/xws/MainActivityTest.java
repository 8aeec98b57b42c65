/*
 * Starts the app and drives MainActivity's bottom tabs. launch goes through the launcher and loads
 * init data from the backend, while a direct buildActivity skips that path. tap clicks a view and
 * idles the main looper, shown reads the fragment in fl_container, and guides finds the guide
 * overlays attached to the window. The tests check the start-up screen, service and badge, and
 * that the go and cart tabs ask for login and a cancel returns to the earlier tab. They also check
 * the back-key exit dialog and the home guide's steps after a login through the gate.
 */
package com.tortavia.xws;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.activity.GuideDialogActivity;
import com.tortavia.xws.activity.GuideView;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.Yindao;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.fragment.ContainerFragment;
import com.tortavia.xws.fragment.DisFragment;
import com.tortavia.xws.fragment.GoFragment;
import com.tortavia.xws.fragment.MyFragment;
import com.tortavia.xws.service.MessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (through the launcher) and the tabs: the login gate, the return to the earlier tab, the home guide, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** FragmentFactory keeps its fragments in a static map: each test starts as a fresh process. */
    @Before
    public void freshProcess() throws Exception {
        TestSupport.freshProcess();
    }

    @Test
    public void startsWithHomeGuideServiceAndBadge() throws Exception {
        TestSupport.freshBackend();
        Utils.saveValue(TestSupport.app(), "car_num", "3");
        MainActivity main = TestSupport.<MainActivity>launch().get();
        // The launcher start runs the app's own Application class.
        assertTrue(TestSupport.app() instanceof MyApplication);
        // The seed backend gives four categories, kept in initJson and also stored raw under
        // "init".
        assertEquals(4, MyApplication.initJson.getJSONArray("category").length());
        assertTrue(Utils.getValue(TestSupport.app(), "init", "").contains("payment_url"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ContainerFragment);
        // The guide dialog is the first screen started; MessageService is started as a service.
        assertEquals(GuideDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        // The badge shows the car_num stored before start.
        assertEquals("3", main.badge.getText().toString());
    }

    @Test
    public void tabsOpenGoAndCartAskForLoginThenEarlierTabReturnsAndBackKeyAsks() throws Exception {
        TestSupport.freshBackend();
        backend.BackendServer.stop();  // the start still reaches MainActivity
        MainActivity main = TestSupport.<MainActivity>launch().get();
        // Earlier starts are cleared, so the login screens read below are the ones the gated tabs
        // start.
        shadowOf(main).clearNextStartedActivities();
        tap(main, R.id.home_rb_dis);
        assertTrue(shown(main) instanceof DisFragment);
        // While logged out, each gated tab starts LoginActivity for a result with REQUST_CODE and
        // leaves the shown fragment unchanged.
        for (int gated : new int[]{R.id.home_rb_cart, R.id.home_rb_go}) {
            tap(main, gated);
            IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(MainActivity.REQUST_CODE, login.requestCode);
            assertTrue(shown(main) instanceof DisFragment);
            // A cancelled login puts the checked button back on the discovery tab that was showing
            // before.
            shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
            assertEquals(R.id.home_rb_dis, main.radioGroup.getCheckedRadioButtonId());
        }
        tap(main, R.id.home_rb_my);
        assertTrue(shown(main) instanceof MyFragment);
        // back home: the home page still holds its tab row
        tap(main, R.id.home_rb_home);
        assertTrue(shown(main) instanceof ContainerFragment);
        assertTrue(main.findViewById(R.id.indicator).isShown());

        // A full key press, down then up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing()); // the dialog asks; the key does not leave as well
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog asks about logging out of the account, and its negative button closes only
        // the dialog.
        assertEquals("退出当前账号", ((TextView) ask.findViewById(R.id.txt_title)).getText().toString());
        ask.findViewById(R.id.btn_neg).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
    }

    /** Rules: login through the gate counts login_yd down and stores Yindao; the home guide shows once, logged in. */
    @Test
    public void loginFromGateSetsYindaoAndHomeGuideShowsOnce() throws Exception {
        TestSupport.freshBackend();
        // Built directly rather than launched, and login_yd begins at 3 in this fresh process.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, (int) Hawk.get("login_yd"));
        // While logged out, no guide is shown.
        assertTrue(guides(main).isEmpty());
        tap(main, R.id.home_rb_go);
        IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate.intent).setup().get();
        TestSupport.js((WebView) login.findViewById(R.id.webview), "login", "13800000001", "123456");
        TestSupport.waitFor(() -> login.isFinishing());
        // The gate login counts login_yd from 3 to 2 and stores Yindao with all four flags true.
        assertEquals(2, (int) Hawk.get("login_yd"));
        Yindao y = Hawk.get("is_yindao");
        assertTrue(y.isHome() && y.isKanja() && y.isDiscover() && y.isMy());

        // A cancelled result returns to the home tab, the tab before go, and now the home guide
        // shows.
        shadowOf(main).receiveResult(gate.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.id.home_rb_home, main.radioGroup.getCheckedRadioButtonId());
        List<GuideView> first = guides(main);
        assertEquals(1, first.size());
        // Clicking a step replaces it with a new GuideView for the next step. The second click
        // removes the last step and clears isHome.
        first.get(0).performClick();
        List<GuideView> second = guides(main);
        assertEquals(1, second.size());
        assertTrue(second.get(0) != first.get(0));
        second.get(0).performClick();
        assertTrue(guides(main).isEmpty());
        assertFalse(((Yindao) Hawk.get("is_yindao")).isHome());

        shadowOf(main).clearNextStartedActivities();
        tap(main, R.id.home_rb_go);
        // Once logged in, the go tab opens GoFragment without the gate.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(shown(main) instanceof GoFragment);
        tap(main, R.id.home_rb_home);
        // The guide does not come back once isHome is cleared.
        assertTrue(guides(main).isEmpty());
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling runs fragment transactions and posted work before the caller checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static List<GuideView> guides(MainActivity main) {
        List<GuideView> found = new ArrayList<GuideView>();
        // Only direct children of the decor view are searched, since that is where the guide
        // overlays are attached.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof GuideView) found.add((GuideView) v);
        }
        return found;
    }
}
