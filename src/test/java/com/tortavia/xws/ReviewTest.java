package com.tortavia.xws;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.tortavia.xws.activity.PublishCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The goods review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest {
    /**
     * Rebuilt by open() before every test, so each test starts on a new screen.
     */
    private PublishCommentActivity review;

    @Before
    public void open() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        // getInstance() returns a shared picker whose selected images would otherwise carry over
        // from an earlier test into this screen's picture list.
        AndroidImagePicker.getInstance().clearSelectedImages();
        // The bridge gets an order number, the goods id 301, the goods name and an empty string;
        // the assert below checks that it opened the review screen and not the login screen.
        Intent intent = TestSupport.fromMyPage("goods_comment", "A20240001", "301", "面霜", "");
        assertEquals(PublishCommentActivity.class.getName(), intent.getComponent().getClassName());
        review = Robolectric.buildActivity(PublishCommentActivity.class, intent).setup().get();
        assertEquals("面霜", ((TextView) review.findViewById(R.id.goods_name)).getText().toString());
    }

    @Test
    public void uploadsPicturesThenPostsReview() throws Exception {
        EasyRecyclerView pictures = review.findViewById(R.id.pc_input_picture);
        // The list starts with one cell, which opens the picker when clicked; after two files are
        // picked the count goes from 1 to 3.
        TestSupport.waitFor(() -> pictures.getRecyclerView().getChildCount() == 1);
        pictures.getRecyclerView().getChildAt(0).performClick();
        WriteNoteTest.pick(review, WriteNoteTest.image(30, 30, false), WriteNoteTest.image(40, 40, false));
        TestSupport.waitFor(() -> pictures.getRecyclerView().getChildCount() == 3);
        rate(5, 4, 3, 2);
        ((EditText) review.findViewById(R.id.pc_content_edit)).setText("很好用");
        backend.BackendServer.stop(); // the upload fails: the user is told and can publish again
        review.findViewById(R.id.pc_comment_publish).performClick();
        // The upload result arrives asynchronously, so waitFor pumps the main looper until the
        // failure toast shows.
        TestSupport.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        // Restarting the backend from its seed lets the second click publish the same pictures,
        // text and ratings, because the screen stayed open.
        TestSupport.freshBackend();
        review.findViewById(R.id.pc_comment_publish).performClick();
        TestSupport.waitFor(() -> review.isFinishing());
        assertEquals("评论提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("succeed", Hawk.get("succeed"));
    }

    @Test
    public void refusesMissingTextOrRatingsShowsServerRefusalAndAsksBeforeCancel() throws Exception {
        EditText text = review.findViewById(R.id.pc_content_edit);
        review.findViewById(R.id.pc_comment_publish).performClick();
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
        text.setText("很好用");
        review.findViewById(R.id.pc_comment_publish).performClick();
        assertEquals("宝贝相符评分不能为空!", ShadowToast.getTextOfLatestToast());
        // Only the last bar is left at zero, so the check passes the first three ratings and stops
        // on the service-attitude one.
        rate(5, 4, 3, 0);
        review.findViewById(R.id.pc_comment_publish).performClick();
        assertEquals("服务态度评分不能为空!", ShadowToast.getTextOfLatestToast());

        // The screen is already open, so only the stored uid changes; the backend then refuses the
        // order for user "2" and the screen stays open.
        TestSupport.loginAs("2");
        rate(5, 4, 3, 2);
        review.findViewById(R.id.pc_comment_publish).performClick();
        TestSupport.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());

        // Cancel does not close the screen directly; it shows a confirmation dialog whose positive
        // button finishes the activity.
        review.findViewById(R.id.pc_comment_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你还没有完成评论！", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertTrue(review.isFinishing());
    }

    /**
     * Arguments follow the bar order agree, grade, speed, attitude; a zero leaves that rating
     * empty.
     */
    private void rate(int agree, int grade, int speed, int attitude) {
        ((RatingBar) review.findViewById(R.id.pc_rating_agree)).setRating(agree);
        ((RatingBar) review.findViewById(R.id.pc_rating_grade)).setRating(grade);
        ((RatingBar) review.findViewById(R.id.pc_rating_speed)).setRating(speed);
        ((RatingBar) review.findViewById(R.id.pc_rating_attitude)).setRating(attitude);
    }
}
