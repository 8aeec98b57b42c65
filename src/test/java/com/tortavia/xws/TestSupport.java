package com.tortavia.xws;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.tortavia.xws.common.Utils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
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

    /** Calls a method of the page's "contact" bridge, as the page's JavaScript would. */
    public static Object js(WebView webView, String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("contact");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
