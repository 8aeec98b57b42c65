/*
 * Exercises the comment screens against the test backend under Robolectric. comments() opens note
 * 1's list and waits for its rows, row() renders one row, tapName() fires the link in a row's
 * name, write() submits text in WriteCommentActivity, and backUntil() resumes the list until a new
 * row shows. The tests cover an owner's reply by name, the three refusals of a reply, and the
 * rejection of empty and emoji text before a comment posts. Each test resets the backend and logs
 * in as a user id, where "0" is logged out.
 */
package com.tortavia.xws;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavia.xws.activity.CommentActivity;
import com.tortavia.xws.activity.WriteCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All comments (CommentActivity, AllPinglunAdapter) and writing a comment or reply (WriteCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /** Opens note 1's comments as NotedetailsActivity's "look more" does, and waits for its 3 rows. */
    private static ActivityController<CommentActivity> comments() throws Exception {
        // The note id travels under the "note_id2" extra.
        Intent intent = new Intent(TestSupport.app(), CommentActivity.class).putExtra("note_id2", "1");
        final ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        // The list is looked up again on each poll, since the adapter fills asynchronously.
        TestSupport.waitFor(() -> list(c.get()).getAdapter().getCount() == 3);
        return c;
    }

    private static ListView list(CommentActivity c) {
        return (ListView) c.findViewById(R.id.listview_c);
    }

    private static TextView row(CommentActivity c, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so any position can be read
        // without scrolling.
        return (TextView) list(c).getAdapter().getView(position, null, list(c)).findViewById(id);
    }

    /** Taps the name in a row, as a tap on its link does. */
    private static void tapName(CommentActivity c, int position) {
        // Takes the first ClickableSpan in the name text and calls its onClick directly, with no
        // touch events.
        TextView name = row(c, position, R.id.txt_nick);
        ((Spanned) name.getText()).getSpans(0, name.length(), ClickableSpan.class)[0].onClick(name);
    }

    private static WriteCommentActivity write(Intent intent, String text) {
        // Returns the activity so callers can check isFinishing: finishing means the text was
        // accepted and posted.
        WriteCommentActivity w = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
        ((EditText) w.findViewById(R.id.write_comment)).setText(text);
        w.findViewById(R.id.issue_w).performClick();
        return w;
    }

    /** Comes back to the list (it reloads on resume) until the posted row is there; the post is asynchronous. */
    private static void backUntil(final ActivityController<CommentActivity> cc, final int rows) throws Exception {
        TestSupport.waitFor(() -> {
            if (list(cc.get()).getAdapter().getCount() == rows) return true;
            // Each miss pauses and resumes the list, which makes it reload, then the wait polls
            // again.
            cc.pause().resume();
            return false;
        });
    }

    @Test
    public void ownerRepliesByNameAndTheReplyShows() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        ActivityController<CommentActivity> cc = comments();
        CommentActivity c = cc.get();
        assertEquals("木木", row(c, 0, R.id.txt_nick).getText().toString());
        assertEquals("小鱼", row(c, 2, R.id.txt_nick).getText().toString());
        assertEquals("回复了阿青:谢谢喜欢", row(c, 2, R.id.txt_content).getText().toString());
        // User "1" owns the note; tapping row 0's name opens the reply screen for comment 22.
        tapName(c, 0);
        Intent intent = shadowOf(c).getNextStartedActivity();
        assertEquals("22", intent.getStringExtra("commentid"));
        WriteCommentActivity w = write(intent, "是04号");
        assertEquals("回复评论", ((TextView) w.findViewById(R.id.commentTitle)).getText().toString());
        assertEquals("回复木木", ((EditText) w.findViewById(R.id.write_comment)).getHint().toString());
        assertTrue(w.isFinishing());
        // The reply makes a fourth row, shown at position 1 with the "回复了" prefix and the
        // replied-to name.
        backUntil(cc, 4);
        assertEquals("回复了木木:是04号", row(c, 1, R.id.txt_content).getText().toString());
    }

    @Test
    public void replyRefusedOnOwnNameToOthersAndLoggedOut() throws Exception {
        TestSupport.freshBackend();
        // Each case is user id, tapped row and expected toast: user 1 on its own comment at row 2,
        // user 2 on a note it does not own, user 0 while logged out.
        String[][] cases = {{"1", "2", "对不起，您不可以对自己的评论进行回复"}, {"2", "0", "对不起该笔记不属于你，不可以对评论进行回复"},
                {"0", "0", "对不起，您还未登录，请先登录"}};
        for (String[] k : cases) {
            TestSupport.loginAs(k[0]);
            CommentActivity c = comments().get();
            tapName(c, Integer.parseInt(k[1]));
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
            // A refusal shows the toast and starts no activity.
            assertNull(shadowOf(c).getNextStartedActivity());
        }
    }

    @Test
    public void writeRefusesEmptyAndEmojiThenPostsAComment() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("2");
        ActivityController<CommentActivity> cc = comments();
        cc.get().findViewById(R.id.add_comment).performClick();
        Intent intent = shadowOf(cc.get()).getNextStartedActivity();
        // The same intent serves three attempts; empty text keeps the screen open.
        assertFalse(write(intent, "").isFinishing());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(write(intent, "好看\uD83D\uDE00").isFinishing());
        assertEquals("请填写评论内容（暂不支持emoji表情）", ShadowToast.getTextOfLatestToast());
        assertTrue(write(intent, "想买同款").isFinishing());
        // The new comment shows at row 0.
        backUntil(cc, 4);
        assertEquals("阿青", row(cc.get(), 0, R.id.txt_nick).getText().toString());
        assertEquals("想买同款", row(cc.get(), 0, R.id.txt_content).getText().toString());
    }
}
