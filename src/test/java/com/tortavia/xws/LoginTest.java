/*
 * Drives LoginActivity through its WebView JavaScript bridge against the test backend.
 * TestSupport.js calls the bridge with a method name and arguments. openLogin reaches the screen
 * as a user would, by tapping the cart tab while logged out, and keeps the MainActivity in main so
 * a test can check its badge after login. The tests cover phone login and what it stores, wrong
 * passwords and an unreachable server, page links, Weibo and QQ sign-in, and registration followed
 * by login with the new account.
 */
package com.tortavia.xws;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.activity.RegisterActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.tortavia.xws.TestSupport.js;
import static com.tortavia.xws.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login bridge and registration; the xUtils GET and the unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity main;

    /** Opens LoginActivity as a logged-out tap on the cart tab does. */
    private LoginActivity openLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.home_rb_cart)).performClick();
        Intent i;
        // Other activities may start first, so started intents are skipped until LoginActivity's
        // appears.
        do i = shadowOf(main).getNextStartedActivity();
        while (!LoginActivity.class.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
    }

    private static WebView web(LoginActivity login) {
        return (WebView) login.findViewById(R.id.webview);
    }

    private static String nextUrl(LoginActivity login, Class<?> screen) {
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Asserts which screen was started, then returns the page URL passed in its "url" extra.
        return i.getStringExtra("url");
    }

    @Test
    public void phoneLoginStoresAccountReloadsIniAndFinishes() throws Exception {
        TestSupport.freshBackend();
        // Both are cleared so the checks below prove that the login reloaded the init data and the
        // logo.
        MyApplication.initJson = null;
        Constants.LOGO = "";
        final LoginActivity login = openLogin();
        js(web(login), "login", "13800000001", "123456");
        // Finishing alone is not enough, because the init reload completes separately; both are
        // awaited.
        waitFor(() -> login.isFinishing() && MyApplication.initJson != null);
        Context app = TestSupport.app();
        assertEquals("1", Utils.getValue(app, "uid", "0"));
        assertEquals("2", Utils.getValue(app, "car_num", ""));
        assertEquals("13800000001", Utils.getValue(app, "phone", ""));
        assertEquals("小鱼", Utils.getValue(app, "username", ""));
        // The uid is also stored as "alias" in the "jpush" preferences.
        assertEquals("1", app.getSharedPreferences("jpush", 0).getString("alias", null));
        boolean sent = false;
        // Searches every broadcast sent for the "org.wysy.login" action.
        for (Intent b : shadowOf((Application) app).getBroadcastIntents()) sent |= "org.wysy.login".equals(b.getAction());
        assertTrue(sent);
        // MainActivity's badge now shows the car_num returned by the login, so home reacts to the
        // login.
        assertEquals("2", main.badge.getText().toString());
        assertTrue(Constants.LOGO.endsWith("/uploads/logo.png"));
        assertEquals("轻奢", MyApplication.initJson.getJSONArray("category").getJSONObject(0).getString("typename"));
    }

    @Test
    public void wrongPasswordShowsMsgAndClosedServerFails() throws Exception {
        TestSupport.freshBackend();
        LoginActivity login = openLogin();
        js(web(login), "login", "13800000001", "654321");
        // The backend's message for a wrong password is shown as the toast.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        backend.BackendServer.stop(); // the routing setting now names a closed port
        js(web(login), "login", "13800000001", "123456");
        // With no server, the generic failure toast shows, no uid is stored and the screen stays
        // open.
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Utils.getValue(login, "uid", "0"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void linksOpenPagesAndOauthOpensBindOrLogsIn() throws Exception {
        TestSupport.freshBackend();
        final LoginActivity login = openLogin();
        // Each link starts exactly one screen, which nextUrl checks before returning its URL.
        js(web(login), "forget");
        assertTrue(nextUrl(login, WebActivity.class).contains("tp=front/find_pw"));
        js(web(login), "set_help");
        assertTrue(nextUrl(login, WebActivity.class).contains("tp=control/set_help"));
        js(web(login), "gozc");
        nextUrl(login, RegisterActivity.class);
        File account = File.createTempFile("sharesdk", ".properties");
        // A Weibo account that the backend does not know.
        Files.write(account.toPath(), "SinaWeibo.userId=5009999\nSinaWeibo.token=wb-token-new\nSinaWeibo.userName=新人\n".getBytes(StandardCharsets.UTF_8));
        // The property points the sign-in stub at this file for the call. Clearing it in finally
        // lets later calls fall back to the default file.
        System.setProperty("xws.sharesdk", account.getPath());
        try {
            // Argument 2 signs in with the Weibo account from the file above.
            js(web(login), "oauth", 2);
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        } finally {
            System.clearProperty("xws.sharesdk");
        }
        String bind = nextUrl(login, WebActivity.class);
        // An unknown account opens the bind page carrying its Weibo id and token, and no login
        // happens.
        assertTrue(bind, bind.contains("tp=front/bind") && bind.contains("wbid=5009999") && bind.contains("accesstoken=wb-token-new"));
        assertEquals("0", Utils.getValue(login, "uid", "0"));
        js(web(login), "oauth", 3); // the QQ account of stubs/sharesdk.properties is known to the backend
        waitFor(login::isFinishing);
        assertEquals("1", Utils.getValue(login, "uid", "0"));
        // A known account logs in directly, and its QQ openid is stored as access_token.
        assertEquals("qq-openid-xiaoyu", Utils.get(login, "access_token", ""));
    }

    @Test
    public void gozcRegistersANewUserForHome() throws Exception {
        TestSupport.freshBackend();
        LoginActivity login = openLogin();
        js(web(login), "gozc");
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextView) register.findViewById(R.id.edtPhone)).setText("13800000001");
        ((TextView) register.findViewById(R.id.edtPassword)).setText("secret+1&");
        ((TextView) register.findViewById(R.id.edtUsername)).setText("新人");
        register.findViewById(R.id.btnRegister).performClick();
        // 13800000001 belongs to the seeded user, so the backend refuses it and its message shows.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // the phone is taken: the backend's msg
        assertFalse(register.isFinishing());
        ((TextView) register.findViewById(R.id.edtPhone)).setText("13800000009");
        register.findViewById(R.id.btnRegister).performClick();
        // A new phone number registers, and the screen finishes.
        waitFor(register::isFinishing);
        assertEquals("新人", Utils.getValue(register, "username", ""));
        assertFalse("0".equals(Utils.getValue(register, "uid", "0")));
        // This flag makes home open RegisterSucceedActivity on return.
        assertTrue(Hawk.<Boolean>get("register"));
        // Resetting uid to 0 logs out, so the cart tab opens the login screen again.
        Utils.saveValue(register, "uid", "0");
        final LoginActivity again = openLogin();
        js(web(again), "login", "13800000009", "secret+1&"); // the password as typed, through the query
        waitFor(again::isFinishing);
        assertEquals("新人", Utils.getValue(again, "username", ""));
    }
}
