/*
 * Exercises NoteActivity's local notes grid and MoreDisActivity's category grid under Robolectric.
 * The notes test toggles a like, scrolls to the end until paging stops, refreshes and taps a card.
 * The category test checks that a grid item opens AllNoteActivity with that category's extras.
 */
package com.tortavia.xws;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tortavia.xws.activity.AllNoteActivity;
import com.tortavia.xws.activity.CommentActivity;
import com.tortavia.xws.activity.MoreDisActivity;
import com.tortavia.xws.activity.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The local notes grid (NoteActivity) and more categories (MoreDisActivity). */
@RunWith(RobolectricTestRunner.class)
public class NoteGridTest {
    @Test
    public void notesGridLikesLoadsFourPagesRefreshesAndOpensComments() throws Exception {
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        RecyclerView grid = notes.findViewById(R.id.recyclerView);
        // Position 0 is a leading row, so the first note card sits at position 1.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_zan).performClick();
        TestSupport.waitFor(() -> "1".equals(zan(grid)));
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_zan).performClick();
        TestSupport.waitFor(() -> "赞".equals(zan(grid)));

        // Each scroll to the last row, followed by 1100 ms of main-looper idle time, lets one more
        // page load. Six rounds outlast the four pages that hold the 40 cards.
        for (int i = 0; i < 6; i++) {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        // The count is one leading row, 40 cards and one footer row.
        assertEquals(1 + 40 + 1, grid.getAdapter().getItemCount());
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(41) != null);
        assertEquals("没有更多了", ((TextView) grid.findViewHolderForAdapterPosition(41).itemView).getText().toString());

        SwipeRefreshLayout refresh = notes.findViewById(R.id.RefreshLayout);
        // Marks the layout as refreshing, as a swipe would, so the wait below ends only once
        // onRefresh's reload clears the flag.
        refresh.setRefreshing(true);
        notes.onRefresh();
        TestSupport.waitFor(() -> !refresh.isRefreshing());

        grid.scrollToPosition(0);
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        View row = grid.findViewHolderForAdapterPosition(1).itemView;
        // The tap point is the row's horizontal centre, 4 px above its bottom edge, sent as a raw
        // down/up pair through the RecyclerView.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getBottom() - 4;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(CommentActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreCategoriesGridOpensCategoryNotes() throws Exception {
        TestSupport.freshBackend();
        Intent intent = new Intent(TestSupport.app(), MoreDisActivity.class).putExtra("moreid", "1");
        MoreDisActivity more = Robolectric.buildActivity(MoreDisActivity.class, intent).setup().get();
        RecyclerView grid = ((EasyRecyclerView) more.findViewById(R.id.gridrecycler)).getRecyclerView();
        // Three children are bound once the category list for moreid "1" has loaded.
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        View item = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("穿搭", ((TextView) item.findViewById(R.id.tv_more)).getText().toString());
        item.performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(AllNoteActivity.class.getName(), next.getComponent().getClassName());
        // Flag "2" with the category's sortid and name is what AllNoteActivity takes as a category
        // feed.
        assertEquals("2", next.getStringExtra("flag"));
        assertEquals("102", next.getStringExtra("sortid"));
        assertEquals("穿搭", next.getStringExtra("headtitle"));
    }

    private static String zan(RecyclerView grid) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(1);
        // Returns null while position 1 has no view holder, so waitFor conditions written as
        // "1".equals(...) never dereference null.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.txt_zan)).getText().toString();
    }
}
