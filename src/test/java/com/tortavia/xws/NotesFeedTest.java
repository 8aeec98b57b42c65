/*
 * Opens AllNoteActivity in the three feed modes chosen by the "flag" extra, against a freshly
 * reset backend. The tests check card text, paging, refresh, likes and the result handed back from
 * NotedetailsActivity. Cards are read through the EasyRecyclerView's inner RecyclerView, whose
 * adapter holds one row beyond the cards; that row shows "没有更多了" once paging ends. Some tests
 * first post notes straight to the backend over OkHttp, so the feed fills more than one page.
 */
package com.tortavia.xws;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tortavia.xws.activity.AllNoteActivity;
import com.tortavia.xws.activity.LoginActivity;
import com.tortavia.xws.activity.NotedetailsActivity;
import com.tortavia.xws.activity.WriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes feed (AllNoteActivity). */
@RunWith(RobolectricTestRunner.class)
public class NotesFeedTest {
    private static AllNoteActivity feed(String flag, int cards) throws Exception {
        // sortid "101" and headtitle "美妆" are passed for every flag; only the category feed uses
        // them for its title.
        Intent intent = new Intent(TestSupport.app(), AllNoteActivity.class).putExtra("flag", flag).putExtra("sortid", "101").putExtra("headtitle", "美妆");
        final AllNoteActivity a = Robolectric.buildActivity(AllNoteActivity.class, intent).setup().get();
        // Counts cards as the item count minus the one extra row, and waits because the first page
        // loads asynchronously.
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() - 1 == cards);
        return a;
    }

    private static RecyclerView list(Activity a) {
        return ((EasyRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private static String text(Activity a, int position, int id) {
        View card = list(a).findViewHolderForAdapterPosition(position).itemView;
        // id 0 reads the row's own first child, which is used for the footer row because it has no
        // card fields.
        return ((TextView) (id == 0 ? ((ViewGroup) card).getChildAt(0) : card.findViewById(id))).getText().toString();
    }

    @Test
    public void freshNotesLikeOpenDetailsAndTakeBackItsLike() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("3");
        final AllNoteActivity a = feed("3", 5);
        assertEquals("新鲜笔记", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("夏日口红试色", text(a, 0, R.id.note_title));
        assertEquals("2", text(a, 0, R.id.txt_zan));
        for (String after : new String[]{"1", "2"}) {
            list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.xin).performClick();
            TestSupport.waitFor(() -> text(a, 0, R.id.txt_zan).equals(after));
            // Rebinding from the adapter's data catches a count that changed only on screen.
            list(a).getAdapter().bindViewHolder(list(a).findViewHolderForAdapterPosition(0), 0); // as scrolling back rebinds it
            assertEquals(after, text(a, 0, R.id.txt_zan));
        }
        list(a).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The card is opened for a result, so a like changed in the details screen can flow back
        // through receiveResult.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("2", open.getStringExtra("note_id"));
        final NotedetailsActivity d = Robolectric.buildActivity(NotedetailsActivity.class, open).setup().get();
        TestSupport.waitFor(() -> ((TextView) d.findViewById(R.id.zan_tv)).getText().toString().equals("1"));
        d.findViewById(R.id.line_zan).performClick();
        TestSupport.waitFor(() -> ((TextView) d.findViewById(R.id.zan_tv)).getText().toString().equals("2"));
        d.finish();
        // Replays the details screen's result code and intent into the feed, which then updates
        // card 1's like count to "2".
        shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        TestSupport.waitFor(() -> text(a, 1, R.id.txt_zan).equals("2"));
    }

    @Test
    public void categoryAndMyNotes() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        // Flag "2" is a category feed titled by headtitle; flag "1" is the logged-in user's own
        // notes.
        AllNoteActivity cat = feed("2", 2);
        assertEquals("美妆", ((TextView) cat.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("平价面霜", text(cat, 1, R.id.note_title));
        AllNoteActivity mine = feed("1", 2);
        assertEquals("我的笔记", ((TextView) mine.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("海边小镇", text(mine, 1, R.id.note_title));
        assertEquals("小鱼", text(mine, 1, R.id.txt_name));
    }

    /** Posts a note as uid 1 straight to the backend stand-in (setup). */
    private static void postNote(String title) throws Exception {
        String url = System.getProperty("xws.backend") + "/index.php?tp=front/notes&op=newnote&uid=1";
        new OkHttpClient().newCall(new Request.Builder().url(url).post(new FormBody.Builder().add("title", title)
                .add("content", "c").add("images", "http://img.notes.example/uploads/n2a.png").build()).build()).execute().close();
    }

    @Test
    public void pagesBy16ThenEndsAndRefreshReloads() throws Exception {
        TestSupport.freshBackend();
        // Twelve new notes plus the five already present make 17: one page of 16, then a second
        // page holding one.
        for (int i = 1; i <= 12; i++) postNote("n" + i);
        final AllNoteActivity a = feed("3", 16);
        list(a).scrollToPosition(16);
        // Scrolling to the extra row loads page two, giving 17 cards plus the row, 18 items, with
        // 平价面霜 last at position 16.
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() == 18);
        assertEquals("平价面霜", text(a, 16, R.id.note_title));
        list(a).scrollToPosition(17);
        TestSupport.waitFor(() -> list(a).findViewHolderForAdapterPosition(17) != null && text(a, 17, 0).equals("没有更多了"));
        postNote("n13");
        a.onRefresh();
        list(a).scrollToPosition(0);
        // Refresh reloads only the first page: 16 cards plus one row make 17, led by the newest
        // note, n13.
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() == 17 && text(a, 0, R.id.note_title).equals("n13"));
    }

    @Test
    public void myNotesPageBy16() throws Exception {
        TestSupport.freshBackend();
        // Fifteen posts added to uid 1's two notes again make 17, so the same 16-then-1 paging
        // applies.
        for (int i = 1; i <= 15; i++) postNote("n" + i);
        TestSupport.loginAs("1");
        final AllNoteActivity a = feed("1", 16);
        list(a).scrollToPosition(16);
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() == 18);
        assertEquals("海边小镇", text(a, 16, R.id.note_title));
        list(a).scrollToPosition(17);
        TestSupport.waitFor(() -> list(a).findViewHolderForAdapterPosition(17) != null && text(a, 17, 0).equals("没有更多了"));
    }

    @Test
    public void addNoteNeedsALoginAndLikesShowUpTo99() throws Exception {
        TestSupport.freshBackend();
        AllNoteActivity a = feed("3", 5);
        a.findViewById(R.id.add_note).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Without a login, add_note opens LoginActivity and finishes the feed.
        assertTrue(a.isFinishing());
        TestSupport.loginAs("1");
        final AllNoteActivity b = feed("3", 5);
        b.findViewById(R.id.add_note).performClick();
        assertEquals(WriteActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        for (String count : new String[]{"120", "98"}) {
            list(b).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent open = shadowOf(b).getNextStartedActivityForResult().intent;
            // Fakes the details result with code 100. A count of "120" is shown as "99", while
            // "98" is shown as is.
            shadowOf(b).receiveResult(open, 100, new Intent(open).putExtra("iszan", "1").putExtra("backposition", 0).putExtra("zancount", count));
            TestSupport.waitFor(() -> text(b, 0, R.id.txt_zan).equals(count.equals("120") ? "99" : count));
        }
    }
}
