/*
 * Tests three small UI pieces under Robolectric's paused main looper: AlertDialogView laid over an
 * activity's content, MyCountDownTimer driven by simulated time, and DigitFragment's inflated
 * page. The countdown tests share the ticks list and finished flag, which the anonymous timer from
 * timer() fills. JUnit makes a new instance for each test, so both start empty. idle() moves the
 * main looper's clock forward, so scheduled ticks run without real waiting.
 */
package com.tortavia.xws;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavia.xws.countdownview.MyCountDownTimer;
import com.tortavia.xws.dialog.AlertDialogView;
import com.tortavia.xws.fragment.DigitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR-code dialog, the countdown timer and DigitFragment. */
@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {
    /**
     * onTick values in the order they arrived.
     */
    private final List<Long> ticks = new ArrayList<Long>();
    private boolean finished;

    private MyCountDownTimer timer(long millis) {
        // Ticks every 1000 ms, so a 3000 ms timer reports 3000, 2000 and 1000.
        return new MyCountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        };
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void qrDialogShowsOnceAndGoesOnOutsideTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        AlertDialogView dialog = new AlertDialogView(activity);
        dialog.show();
        // A second show() must not add a second overlay; the content view holds exactly one child.
        dialog.show();
        assertEquals(1, content.getChildCount());
        View shade = content.getChildAt(0);
        assertTrue(shade.findViewById(R.id.rqcode_save).isShown());
        // A tap on the shade outside the dialog's body dismisses it; idle(1000) lets the scheduled
        // removal run before the children are counted.
        shade.performClick();
        idle(1000);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void countdownTicksEachSecondThenFinishes() {
        timer(3000).start();
        // At 2.5 s the ticks at 0, 1 and 2 s have run but the 3 s end has not, so onFinish is
        // still pending until the next second.
        idle(2500);
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), ticks);
        assertTrue(!finished);
        idle(1000);
        assertTrue(finished);
    }

    @Test
    public void cancelledCountdownStopsAndEmptyOneFinishesAtOnce() {
        MyCountDownTimer t = timer(3000).start();
        idle(500);
        // Cancelling after the first tick stops the later ticks and onFinish, even after 5 s more
        // of simulated time.
        t.cancel();
        idle(5000);
        assertEquals(Arrays.asList(3000L), ticks);
        assertTrue(!finished);
        // A zero-length timer finishes inside start() itself, with no idling.
        timer(0).start();
        assertTrue(finished);
    }

    @Test
    public void digitFragmentInflatesItsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DigitFragment f = new DigitFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The fragment's root view is the TextView itself.
        assertEquals("数码", ((TextView) f.getView()).getText().toString());
    }
}
