/*
 * Drives CertificationActivity under Robolectric, with native graphics so photo previews can be
 * checked by their pixels. One test uploads three photos to the test backend, fills in name and ID
 * number, submits, and reads the stored record back by reflection. Another checks how the dstatus
 * passed in sets the form and how submit validates. The third points the app at a local server
 * that refuses the upload and checks that typed corrections survive. Every test logs in first and
 * opens the form through open(), which replaces the form field.
 */
package com.tortavia.xws;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tortavia.xws.activity.CertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The real-name check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationTest {
    /**
     * The activity under test; each open() builds a new one and overwrites it.
     */
    private CertificationActivity form;

    @Test
    public void uploadsAndShowsThreePhotosThenSubmits() throws Exception {
        // The record is later read from index 0 of the backend's list, so the test starts from a
        // fresh backend.
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        open("0");
        // For each of the three slots: tap it, feed the picker a 1000 by 1700 picture, and wait
        // until the slot draws red.
        for (int id : new int[]{R.id.image1, R.id.image2, R.id.image3}) {
            ImageView photo = form.findViewById(id);
            photo.performClick();
            WriteNoteTest.pick(form, WriteNoteTest.image(1000, 1700, false));
            TestSupport.waitFor(() -> showsRed(photo));  // the picked red picture, back from the backend
        }
        // No I/O error toast may appear during the three uploads.
        assertFalse(ShadowToast.showedToast("文件I/O传输错误"));
        text(R.id.realname).setText("王小鱼");
        text(R.id.idcard).setText("11010119900307123X");
        form.findViewById(R.id.submit).performClick();
        // A successful submit finishes the activity, so this waits for the backend's answer.
        TestSupport.waitFor(() -> form.isFinishing());
        assertTrue(ShadowToast.showedToast("提交成功等待审核"));
        // realnames is a static field, hence setAccessible and get(null).
        Field stored = backend.BackendServer.class.getDeclaredField("realnames");
        stored.setAccessible(true);
        Map<?, ?> record = (Map<?, ?>) ((List<?>) stored.get(null)).get(0);
        assertEquals("2", record.get("dstatus"));  // pending review
        assertEquals("王小鱼", record.get("name"));
    }

    @Test
    public void dstatusSetsFormStateAndSubmitChecksNameIdAndPhotos() throws Exception {
        TestSupport.loginAs("1");
        // dstatus "1": the button reads as passed, fields are locked and the example pictures are
        // hidden.
        open("1");
        assertEquals("实名认证已通过审核", text(R.id.submit).getText().toString());
        assertEquals("王小鱼", text(R.id.realname).getText().toString());
        // Both must be false: the name field is disabled and submit is not clickable.
        assertFalse(text(R.id.realname).isEnabled() || form.findViewById(R.id.submit).isClickable());
        assertEquals(View.GONE, form.findViewById(R.id.imageEg1).getVisibility());
        open("2");
        assertEquals("实名认证正在审核中", text(R.id.submit).getText().toString());
        assertFalse(text(R.id.idcard).isEnabled() || form.findViewById(R.id.image1).isClickable());
        // dstatus "3": the old name becomes the hint, and submit stays blocked until the user
        // types; one character is enough to turn the button into a clickable "提交".
        open("3");
        assertEquals("实名认证审核失败", text(R.id.submit).getText().toString());
        assertEquals("王小鱼", text(R.id.realname).getHint().toString());
        assertFalse(form.findViewById(R.id.submit).isClickable());
        text(R.id.realname).setText("王");
        assertEquals("提交", text(R.id.submit).getText().toString());
        assertTrue(form.findViewById(R.id.submit).isClickable());

        // With dstatus "0" the checks run in the order name, ID number, photos; each click shows
        // the toast for the first missing item, and the form is still open after all three.
        open("0");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        text(R.id.realname).setText("王小鱼");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请填写您身份证号", ShadowToast.getTextOfLatestToast());
        text(R.id.idcard).setText("11010119900307123X");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请您按要求上传相关照片", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void failedReviewKeepsTypedCorrectionsAndSlotWhenUploadIsRefused() throws Exception {
        TestSupport.loginAs("1");
        open("3");
        text(R.id.realname).setText("王大鱼");
        text(R.id.idcard).setText("110101199003071234");
        // Time the refusing server answered; 0 means not yet.
        AtomicLong answered = new AtomicLong();
        // Port 0 lets the system pick a free loopback port; backlog 0 takes the default.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", x -> {
            // HTTP succeeds but the body carries status "0" and a failure message, so the upload
            // is refused by content.
            byte[] body = "{\"status\":\"0\",\"msg\":\"上传失败\"}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
            answered.set(System.currentTimeMillis());
        });
        refusing.start();
        // The xws.backend property sends the app's requests to this server.
        System.setProperty("xws.backend", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            form.findViewById(R.id.image1).performClick();
            WriteNoteTest.pick(form, WriteNoteTest.image(1000, 1700, false));
            // Waits one more second after the answer so the activity has handled the refusal
            // before the fields are checked.
            TestSupport.waitFor(() -> answered.get() > 0 && System.currentTimeMillis() > answered.get() + 1000);
        } finally {
            // Stopped in finally so the port is released even if the wait fails.
            refusing.stop(0);
        }
        assertEquals("王大鱼", text(R.id.realname).getText().toString());
        assertEquals("110101199003071234", text(R.id.idcard).getText().toString());
        // Submit stays usable after the refusal, so the corrections can still be sent.
        assertTrue(form.findViewById(R.id.submit).isClickable());
    }

    /** As the my page passes the user's record. */
    private void open(String dstatus) throws Exception {
        // The record carries dstatus, name and sfz as JSON; fromMyPage returns the intent the my
        // page would send, checked next to target CertificationActivity.
        Intent intent = TestSupport.fromMyPage("realname", "{\"dstatus\":\"" + dstatus + "\",\"name\":\"王小鱼\",\"sfz\":\"11010119900307123X\"}");
        assertEquals(CertificationActivity.class.getName(), intent.getComponent().getClassName());
        form = Robolectric.buildActivity(CertificationActivity.class, intent).setup().get();
    }

    /** Red at its centre, as the JPEG that BitmapUtils made of the picked picture is. */
    private static boolean showsRed(View view) {
        // The view must be laid out first; a width or height of 0 makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int pixel = shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Thresholds 0xf0 (240) and 0x10 (16) allow for JPEG loss: a centre pixel of (250, 4, 3)
        // counts as red, (230, 0, 0) does not.
        return Color.red(pixel) > 0xf0 && Color.green(pixel) < 0x10 && Color.blue(pixel) < 0x10;
    }

    private TextView text(int id) {
        // Shortcut for reading form fields and the submit button as TextViews.
        return form.findViewById(id);
    }
}
