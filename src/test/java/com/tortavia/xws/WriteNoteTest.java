/*
 * Tests the note-writing screen and holds the picker helpers. pick() plays the system chooser: it
 * builds the picker activity from the screen's last started intent and returns the files as a
 * result. The publish test picks a small image and a large noisy one, makes the second the cover
 * through the action sheet, and gets a location from LocationActivity by result. After publishing,
 * it reads the saved note back from the backend over HTTP to check its location and stored image
 * sizes. The other tests cover the local checks in order and a refusal from the backend.
 */
package com.tortavia.xws;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pizidea.imagepicker.PickImageActivity;
import com.tortavia.xws.activity.LocationActivity;
import com.tortavia.xws.activity.WriteActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a note, with the action sheet's cover choice. Also holds the picking helpers that ReviewTest and CertificationTest use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteNoteTest {
    @Test
    public void publishesPickedImagesShrinkingLargeOnesWithLocation() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class).setup().get();
        // Random pixels keep the PNG large, over 200000 bytes; the stored sizes checked below show
        // it was scaled to 500x500 while the 20x20 image kept its size.
        File big = image(1000, 1000, true);
        assertTrue(big.length() > 200000);
        pick(write, image(20, 20, false), big);
        RecyclerView list = ((EasyRecyclerView) write.findViewById(R.id.recyclerview)).getRecyclerView();
        // RecyclerView makes no view holders until it is measured and laid out, so this is done by
        // hand before the item at position 1 (the big image) is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the item opens an action-sheet dialog; its entry is found by its text in the
        // dialog's view tree.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为封面");

        write.findViewById(R.id.location).performClick();
        // The location is requested with startActivityForResult; LocationActivity runs on that
        // intent and its result is fed back with receiveResult.
        Intent ask = shadowOf(write).getNextStartedActivityForResult().intent;
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, ask).setup().get();
        ((TextView) location.findViewById(R.id.edtPosition)).setText("西湖");
        location.findViewById(R.id.btnOk).performClick();
        shadowOf(write).receiveResult(ask, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        ((TextView) write.findViewById(R.id.edt_title)).setText("新笔记");
        ((TextView) write.findViewById(R.id.edt_content)).setText("今天的心情");
        write.findViewById(R.id.txt_publish).performClick();
        // Publishing is asynchronous: the screen is still open right after the click and only
        // finishes once the backend has answered.
        assertFalse(write.isFinishing());
        TestSupport.waitFor(() -> write.isFinishing());
        assertEquals("笔记提交成功,等待后台审核", ShadowToast.getTextOfLatestToast());
        assertTrue(get("front/usernote&id=1").contains("新笔记"));
        JSONObject note = new JSONObject(get("front/usernote&id=1")).getJSONObject("data").getJSONArray("noteinfo").getJSONObject(0);
        assertEquals("西湖", note.getString("location"));
        String size = new JSONObject(get("front/notes&op=getninfo&note_id=" + note.getString("id"))).getJSONObject("data").getString("size");
        // The sizes list the chosen cover first, although it was picked second.
        assertEquals("[\"500x500\",\"20x20\"]", size);
    }

    /** Taps the view that shows this text, as the user taps an action sheet's item. */
    private static boolean tap(View view, String text) {
        // Searches depth-first and returns performClick's result, which is true only when the view
        // had a click listener, so the search stops at the first clickable match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void refusesNoteWithoutImageTitleOrContent() throws Exception {
        // No backend is started; every refusal here appears as a toast right after the click.
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class).setup().get();
        TextView title = write.findViewById(R.id.edt_title), content = write.findViewById(R.id.edt_content);
        title.setText("标题");
        content.setText("心情");
        write.findViewById(R.id.txt_publish).performClick();
        // Images are checked before title and content, even though both are filled in.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        pick(write, image(20, 20, false));
        title.setText("");
        write.findViewById(R.id.txt_publish).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        title.setText("标题");
        content.setText("");
        write.findViewById(R.id.txt_publish).performClick();
        assertEquals("请填写心情", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
    }

    @Test
    public void staysAndTellsWhenTheBackendRefusesTheNote() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class).setup().get();
        pick(write, image(20, 20, false));
        ((TextView) write.findViewById(R.id.edt_title)).setText(" ");
        ((TextView) write.findViewById(R.id.edt_content)).setText("心情");
        write.findViewById(R.id.txt_publish).performClick();
        TestSupport.waitFor(() -> "标题和内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
    }

    /** The user picks these files in the system's chooser that the picker stand-in opened from this screen. */
    static void pick(Activity from, File... files) {
        // The screen started the picker when asked for images; the picker then started the system
        // chooser for a result, and that request is answered here.
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // At least one file is required because files[0] is read unconditionally. The first file
        // always goes in data, and ClipData is set only when there are several.
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        if (files.length > 1) data.setClipData(clip);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** A PNG made now: one colour, or random pixels (which don't compress). */
    static File image(int w, int h, boolean noisy) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[w * h];
        // Seeding with the width makes the noise the same on every run; OR-ing in 0xff000000 makes
        // every pixel fully opaque.
        Random random = new Random(w);
        for (int i = 0; i < pixels.length; i++) pixels[i] = noisy ? random.nextInt() | 0xff000000 : 0xffff0000;
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        // Each call writes a new temporary file.
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String get(String tp) throws Exception {
        // Queries the backend directly as user 1, at the address the app's HTTP was pointed to by
        // freshBackend().
        String url = System.getProperty("xws.backend") + "/index.php?uid=1&tp=" + tp;
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
