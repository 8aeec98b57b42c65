package com.tortavia.xws;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.fragment.FragmentFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: a fresh backend stand-in behind the routing setting, a stored login, waiting, the JS bridge. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in from its seed and points the app's HTTP at it. */
    public static void freshBackend() throws Exception {
        backend.BackendServer.stop();
        System.setProperty("xws.backend", backend.BackendServer.start(0));
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as a device does: the manifest's launcher, then the screen that it opens when it is done. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        final Activity launcher = Robolectric.buildActivity(activity(intent), intent).setup().get();
        waitFor(() -> launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return (ActivityController<T>) Robolectric.buildActivity(activity(next), next).setup();
    }

    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** Stores a login as LoginActivity does. */
    public static void loginAs(String uid) {
        Utils.saveValue(app(), "uid", uid);
    }

    /** Runs the main looper (real and scheduled time) until the condition holds, for up to 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** As a new process: FragmentFactory's static map of fragments and the loaded ini data are empty. */
    public static void freshProcess() throws Exception {
        Field f = FragmentFactory.class.getDeclaredField("mFragments");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        MyApplication.initJson = null;
    }

    /** Opens the my tab as a user does and calls its page's bridge as its JavaScript would; returns what that opens. */
    public static Intent fromMyPage(String call, Object... args) throws Exception {
        freshProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        js((WebView) main.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView().findViewById(R.id.webview), call, args);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Calls a method of the page's "contact" bridge, as the page's JavaScript would. */
    public static Object js(WebView webView, String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("contact");
        for (Class<?> c = bridge.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(bridge, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
