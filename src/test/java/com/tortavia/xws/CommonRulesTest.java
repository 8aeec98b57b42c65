/*
 * Checks the shared helpers that the screens call, each against fixed inputs under Robolectric. It
 * covers the MD5 helper and the uid, imei and sign query that GuideDialogActivity builds from
 * stored login values. It also covers the relative-or-dated time text, emoji detection and the two
 * image shrinkers. The image test writes solid-colour PNGs to temp files with png and reads back
 * only their size with bounds.
 */
package com.tortavia.xws;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.tortavia.xws.activity.GuideDialogActivity;
import com.tortavia.xws.common.BitmapUtils;
import com.tortavia.xws.common.ImageFactory;
import com.tortavia.xws.common.IsContainsEmoji;
import com.tortavia.xws.common.TimeUtil;
import com.tortavia.xws.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the common classes that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void md5SignOfTheScreensFollowsTheStoredLogin() {
        // The first value is the standard MD5 of "abc", so the helper returns the full digest as
        // lowercase hex. The second value checks that non-ASCII input is hashed as well.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5Str("abc"));
        assertEquals("ab6dcda178ff015d8e0c4239fecd5adf", Utils.getMD5Str("小鱼"));

        Context app = TestSupport.app();
        TestSupport.loginAs("1");
        Utils.saveValue(app, "car_num", "2");
        Utils.save(app, "access_token", "wb-token-xiaoyu");
        GuideDialogActivity screen = Robolectric.buildActivity(GuideDialogActivity.class).setup().get();
        // getParameter begins with a separator, which substring(1) drops so that the rest parses
        // as a query string.
        Uri q = Uri.parse("x://h/?" + screen.getParameter().substring(1));
        assertEquals("1", q.getQueryParameter("uid"));
        // The sign is the MD5 of uid, then imei, then the salt, joined in that order.
        assertEquals(Utils.getMD5Str("1" + q.getQueryParameter("imei") + "SIGN_SALT_PLACEHOLDER"), q.getQueryParameter("sign"));

        Utils.logout_option(app);
        assertEquals("0", Utils.getValue(app, "uid", "x"));
        assertEquals("0", Utils.getValue(app, "car_num", "x"));
        assertEquals("0", Utils.get(app, "access_token", "0"));
        // Asking the same screen again after logout gives uid 0. So getParameter reads the stored
        // values on each call rather than once at creation.
        q = Uri.parse("x://h/?" + screen.getParameter().substring(1));
        assertEquals("0", q.getQueryParameter("uid"));
        assertEquals(Utils.getMD5Str("0" + q.getQueryParameter("imei") + "SIGN_SALT_PLACEHOLDER"), q.getQueryParameter("sign"));
    }

    @Test
    public void timeTextIsRelativeWithinTheLimitThenADate() {
        // twoDays is 86400 * 2, a limit counted in seconds, while the timestamps are in
        // milliseconds.
        long now = System.currentTimeMillis(), twoDays = 86400 * 2;
        // Traced cases: 20 s ago gives "just now" (刚刚), 310 s gives 5 minutes because the extra 10
        // s are dropped, 3 h 1 min gives 3 hours, and 25 h gives 1 day.
        assertEquals("刚刚", TimeUtil.getMixTimeFromTimestamp(now - 20000, twoDays, null));
        assertEquals("5分钟前", TimeUtil.getMixTimeFromTimestamp(now - 310000, twoDays, null));
        assertEquals("3小时前", TimeUtil.getMixTimeFromTimestamp(now - 3 * 3600000 - 60000, twoDays, null));
        assertEquals("1天前", TimeUtil.getMixTimeFromTimestamp(now - 25 * 3600000L, twoDays, null));
        TimeZone saved = TimeZone.getDefault();
        // The far older timestamp is past the limit, so the result is a date. A fixed UTC zone
        // makes its text the same on any machine, and the finally block restores the zone for
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023-11-14 22:13", TimeUtil.getMixTimeFromTimestamp(1700000000000L, twoDays, null));
            // A non-null pattern replaces the default year-month-day hour:minute layout.
            assertEquals("11-14", TimeUtil.getMixTimeFromTimestamp(1700000000000L, twoDays, "MM-dd"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void emojiIsFoundButPlainChineseTextIsNot() {
        assertTrue(IsContainsEmoji.containsEmoji("好看😀"));
        assertTrue(IsContainsEmoji.containsEmoji("爱❤"));
        assertFalse(IsContainsEmoji.containsEmoji("很好用，推荐！100% ok~"));
        // Empty input has no emoji and gives false.
        assertFalse(IsContainsEmoji.containsEmoji(""));
    }

    /**
     * Writes a solid red w x h ARGB bitmap as a PNG to a temp file, which is removed when the JVM
     * exits.
     */
    private static File png(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = File.createTempFile("src", ".png");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    private static BitmapFactory.Options bounds(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is decoded. decodeFile fills outWidth and outHeight and loads no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        return o;
    }

    @Test
    public void shrinkAndCompressHalveWhileTheImageStaysLargeEnough() throws Exception {
        // WriteActivity shrinks to at least 240 x 310: 500x640 -> 250x320
        File src = png(500, 640), dst = File.createTempFile("dst", ".png");
        // 500x640 halves once to 250x320. A second halving to 125x160 would fall under 240x310, so
        // it stops there.
        new ImageFactory().getSmallBitmap(src.getAbsolutePath(), dst.getAbsolutePath(), 240, 310);
        BitmapFactory.Options o = bounds(dst);
        assertEquals(250, o.outWidth);
        assertEquals(320, o.outHeight);
        // The first two bytes are read to check the format actually written, whatever the file
        // name says.
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(dst);
        in.read(head);
        in.close();
        assertEquals(0xFFD8, (head[0] & 0xff) << 8 | head[1] & 0xff); // JPEG

        // CertificationActivity keeps at least 480 x 800: 960x1600 -> 480x800
        File c = BitmapUtils.compressBitmap(png(960, 1600).getAbsolutePath(), 2);
        o = bounds(c);
        assertEquals(480, o.outWidth);
        assertEquals(800, o.outHeight);
        // Both outputs are deleted here; the sources go when the JVM exits.
        assertTrue(c.delete() && dst.delete());
    }
}
