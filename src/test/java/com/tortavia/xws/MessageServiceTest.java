/*
 * Drives MessageService under Robolectric by seeding Hawk with the sign-in flag and the
 * goods-reminder list, starting the service, and then moving the wall clock by swapping the
 * default time zone. Posted notifications are read back from the shadowed NotificationManager by
 * id: 291 for sign-in and 0 for the first goods reminder. The stored "goodswarn" list is checked
 * after a reminder fires.
 */
package com.tortavia.xws;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.bean.GoodNotity;
import com.tortavia.xws.service.MessageService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: the service polls Calendar.getInstance(), so the clock is moved through the default time zone. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * Captured when the test instance is built, before any clockAt call, so tearDown can put back
     * the real zone.
     */
    private final TimeZone saved = TimeZone.getDefault();
    private ServiceController<MessageService> service;

    @After
    public void tearDown() {
        // service stays null if a test never reaches start, so the check avoids a
        // NullPointerException.
        if (service != null) service.destroy();
        TimeZone.setDefault(saved);
    }

    /** Sets the default zone so that the wall time now reads hh:mm:05. */
    private static void clockAt(int hh, int mm) {
        long day = 86400000L;
        // The offset is the target milliseconds into the day minus the current UTC milliseconds
        // into the day. Adding a whole day before the final % keeps the result in [0, day),
        // because Java's % goes negative when the target is earlier. For example, at 01:00:00 UTC
        // (3,600,000) clockAt(10, 30) gives 37,805,000 - 3,600,000 + 86,400,000 = 120,605,000, and
        // % day gives 34,205,000, a +09:30:05 zone. Real time keeps running, so the wall time
        // drifts on from :05 while a test waits.
        long offset = ((hh * 60 + mm) * 60000L + 5000 - System.currentTimeMillis() % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static GoodNotity good(String title, String time) {
        GoodNotity g = new GoodNotity();
        g.setTitle(title);
        g.setBody(title + " body");
        g.setTime(time);
        return g;
    }

    private static ShadowNotificationManager notes() {
        return shadowOf((NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void await(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }

    private void start(boolean signIn, GoodNotity... goods) {
        Hawk.put("sign_in", signIn);
        List<GoodNotity> list = new ArrayList<GoodNotity>();
        for (GoodNotity g : goods) list.add(g);
        Hawk.put("goodswarn", list);
        // Both Hawk values are written before the service is built, so they are in place for its
        // first start command.
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
    }

    @Test
    public void postsSignInAt1030AndGoodsReminderAtTargetMinus3() throws Exception {
        clockAt(10, 30);
        start(true, good("限时抢购", "12"));
        await(() -> notes().getNotification(291) != null);
        Notification sign = notes().getNotification(291);
        assertEquals("签到提醒", shadowOf(sign).getContentTitle().toString());
        assertEquals("签到时间到了", shadowOf(sign).getContentText().toString());

        clockAt(11, 57);
        await(() -> notes().getNotification(0) != null);
        assertEquals("限时抢购", shadowOf(notes().getNotification(0)).getContentTitle().toString());
        // "12" fires at 11:57, three minutes before its hour, and a fired reminder is removed from
        // the stored list.
        assertEquals(0, Hawk.<List<GoodNotity>>get("goodswarn").size());
    }

    @Test
    public void remindersWaitForTheirMinuteAndSignInOnlyWhileOn() throws Exception {
        // sign-in off at 10:30; "12" not due; "9" is an hour past its target
        clockAt(10, 30);
        start(false, good("午间", "12"), good("早场", "9"));
        // These sleeps let the service poll through 10:30 and 11:56 with nothing expected, so
        // neither the disabled sign-in nor the not-yet-due "12" may post early.
        Thread.sleep(1300);
        clockAt(11, 56);
        Thread.sleep(1100);
        assertEquals(0, notes().size());

        clockAt(11, 57);
        await(() -> notes().getNotification(0) != null);
        assertEquals("午间", shadowOf(notes().getNotification(0)).getContentTitle().toString());
        assertNull(notes().getNotification(1));
        assertNull(notes().getNotification(291));
        // "早场" targets 9:00, which has already passed, so it neither fires nor leaves the list.
        List<GoodNotity> left = Hawk.get("goodswarn");
        assertEquals(1, left.size());
        assertEquals("早场", left.get(0).getTitle());
    }
}
