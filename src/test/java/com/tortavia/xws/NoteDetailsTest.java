/*
 * Opens NotedetailsActivity for notes on a backend that each test resets with
 * TestSupport.freshBackend, after logging in as a given uid. The tests check the loaded screen,
 * its like, collect, follow and share actions, the activities it starts and the result it hands
 * back. Each test waits on view text or "result" log lines, because the load and each action
 * finish asynchronously. Two tests also write to the backend directly over OkHttp, posting a note
 * or comments before the screen opens.
 */
package com.tortavia.xws;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavia.xws.activity.CommentActivity;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.NotedetailsActivity;
import com.tortavia.xws.activity.WebActivity;
import com.tortavia.xws.activity.WriteCommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Note details (NotedetailsActivity, PinglunAdapter). */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailsTest {
    /** Opens a note as AllNoteActivity does and waits for it to load. */
    private static NotedetailsActivity open(String noteId) throws Exception {
        // "position" 0 comes back from the screen as "backposition", and "note_id" selects the
        // note to load.
        Intent intent = new Intent(TestSupport.app(), NotedetailsActivity.class).putExtra("position", 0).putExtra("note_id", noteId);
        final NotedetailsActivity d = Robolectric.buildActivity(NotedetailsActivity.class, intent).setup().get();
        // The title stays empty until the note arrives, so a non-empty title marks the load as
        // done.
        TestSupport.waitFor(() -> text(d, R.id.tvtitle).length() > 0);
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a, int click, Class<?> screen) {
        a.findViewById(click).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so consecutive calls
        // check consecutive clicks.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsNoteImagesCommentsAndReturnsTheLike() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("2");
        final NotedetailsActivity d = open("1");
        assertEquals("夏日口红试色", text(d, R.id.tvtitle));
        assertEquals("小鱼", text(d, R.id.tvname));
        assertEquals(2, ((ViewPager) d.findViewById(R.id.imgrecycler)).getAdapter().getCount());
        assertEquals("1/2", text(d, R.id.which_img));
        assertEquals("查看全部3条评论", text(d, R.id.look_more));
        assertEquals("2", text(d, R.id.zan_tv));
        d.findViewById(R.id.line_zan).performClick();
        // User 2 already likes note 1, so the first tap takes the like back (2 to 1) and the
        // second tap restores it.
        TestSupport.waitFor(() -> text(d, R.id.zan_tv).equals("1") && text(d, R.id.zan_count).equals("1次点赞"));
        d.findViewById(R.id.line_zan).performClick();
        TestSupport.waitFor(() -> text(d, R.id.zan_tv).equals("2"));
        d.findViewById(R.id.back_d).performClick();
        // Back finishes with code 100 and returns the final like state, the like count and the
        // position passed in by open().
        assertEquals(100, shadowOf(d).getResultCode());
        Intent back = shadowOf(d).getResultIntent();
        assertEquals("1", back.getStringExtra("iszan"));
        assertEquals("2", back.getStringExtra("zancount"));
        assertEquals(0, back.getIntExtra("backposition", -1));
    }

    @Test
    public void imagePagerKeepsOneViewPerPageAfterTheReloadOnResume() throws Exception {
        TestSupport.freshBackend();
        String url = System.getProperty("xws.backend") + "/index.php?tp=front/notes&op=newnote&uid=1", img = "http://img.notes.example/uploads/n";
        // Posts a note with three image URLs and reads its new id from data.id in the JSON reply.
        String posted = new OkHttpClient().newCall(new Request.Builder().url(url).post(new FormBody.Builder().add("title", "t").add("content", "c")
                .add("images", img + "1a.png," + img + "1b.png," + img + "2a.png").build()).build()).execute().body().string();
        TestSupport.loginAs("2");
        NotedetailsActivity d = open(new JSONObject(posted).getJSONObject("data").getString("id"));
        // Two "refresh: 3" lines mean the image pager was filled with three pages twice: at load
        // and again on resume.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("result").stream().filter(l -> l.msg.equals("refresh: 3")).count() == 2);
        ViewPager pager = (ViewPager) d.findViewById(R.id.imgrecycler);
        for (int page : new int[]{2, 0}) {
            pager.setCurrentItem(page, false);
            TestSupport.waitFor(() -> true);
        }
        // At page 0, ViewPager's default offscreen limit of 1 keeps pages 0 and 1 attached, so two
        // children means no page gained a second view after the reload.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void collectFollowAndShareReachTheBackend() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("3");
        final NotedetailsActivity d = open("2");
        d.findViewById(R.id.line_shoucang).performClick();
        TestSupport.waitFor(() -> text(d, R.id.shoucang_d).equals("已收藏") && text(d, R.id.shoucang_count).equals("1次收藏"));
        assertEquals("＋关注", text(d, R.id.attention));
        d.findViewById(R.id.attention).performClick();
        TestSupport.waitFor(() -> text(d, R.id.attention).equals("已关注"));
        d.findViewById(R.id.share_d).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share menu lists five targets. Item 0 shows a toast and sends the share, and the
        // reply is logged with a "shares" count of 1.
        assertEquals(5, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("result").stream().anyMatch(l -> l.msg.contains("\"shares\":\"1\"")));
    }

    @Test
    public void opensCommentsWritingAndTheAuthorAndNeedsALogin() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("3");
        NotedetailsActivity d = open("1");
        assertEquals("1", started(d, R.id.look_more, CommentActivity.class).getStringExtra("note_id2"));
        assertEquals("1", started(d, R.id.pinglun_d, WriteCommentActivity.class).getStringExtra("note_id"));
        assertTrue(started(d, R.id.imgicon, WebActivity.class).getStringExtra("url").contains("tp=front/notes_detail&id=1&"));
        // With uid "0", the like, collect, follow and comment controls each open LoginActivity
        // instead of acting.
        TestSupport.loginAs("0");
        NotedetailsActivity out = open("1");
        for (int id : new int[]{R.id.line_zan, R.id.line_shoucang, R.id.attention, R.id.pinglun_d}) started(out, id, LoginActivity.class);
    }

    @Test
    public void previewShowsFiveCommentsAndTheOwnerRepliesByName() throws Exception {
        TestSupport.freshBackend();
        // Adds four comments by uid 3 to note 1, taking it from three to seven comments.
        for (int i = 1; i <= 4; i++) {
            String url = System.getProperty("xws.backend") + "/index.php?tp=front/notes&op=addcomment&note_id=1&uid=3";
            new OkHttpClient().newCall(new Request.Builder().url(url).post(new FormBody.Builder().add("content", "c" + i).build()).build()).execute().close();
        }
        TestSupport.loginAs("1");
        NotedetailsActivity d = open("1");
        ListView list = (ListView) d.findViewById(R.id.listview_d);
        // The adapter holds two rows besides the comments, so subtracting them leaves the five
        // previewed comments.
        assertEquals(5, list.getAdapter().getCount() - 2);
        assertEquals("查看全部7条评论", text(d, R.id.look_more));
        // Row 5's nick text holds a ClickableSpan over its first two characters, the name 木木
        // checked below.
        TextView name = (TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.txt_nick);
        assertEquals("木木", name.getText().toString());
        ((Spanned) name.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(name);
        // Tapping the name as note owner uid 1 starts a reply to that commenter, with hint 回复木木
        // and comment id "22".
        Intent reply = shadowOf(d).getNextStartedActivity();
        assertEquals("回复木木", reply.getStringExtra("hinttext"));
        assertEquals("22", reply.getStringExtra("commentid"));
    }
}
