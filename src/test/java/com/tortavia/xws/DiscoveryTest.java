/*
 * Drives DiscoveryFragment inside a bare FragmentActivity. The banner's pages come from the JSON
 * array stored under "eye" and advance on a timer. The search box shows its clear control only
 * while it holds text, two lists have fixed sizes, and two icons start other screens. Each host
 * call builds a new fragment, so stored data is read at creation.
 */
package com.tortavia.xws;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tortavia.xws.activity.FriendActivity;
import com.tortavia.xws.activity.NoteActivity;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.fragment.DiscoveryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discovery screen: banner from the stored "eye" JSON, search clear button, local lists, friend and note buttons. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private static FragmentActivity host() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once. Idling the main looper then runs the work it
        // posted, so the views are ready when host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoveryFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ViewPager banner(FragmentActivity a) {
        // The ViewPager is the first child of the headPage container.
        return (ViewPager) ((ViewGroup) a.findViewById(R.id.headPage)).getChildAt(0);
    }

    @Test
    public void bannerSearchListsAndButtons() {
        assertEquals(0, banner(host()).getAdapter().getCount()); // nothing stored yet: an empty banner
        Utils.saveValue(TestSupport.app(), "eye",
                "[{\"img\":\"http://img.notes.example/uploads/n1a.png\"},{\"img\":\"http://img.notes.example/uploads/n2a.png\"}]");
        // A second host is built because the banner reads "eye" only when its fragment is created.
        FragmentActivity a = host();
        ViewPager banner = banner(a);
        assertEquals(2, banner.getAdapter().getCount());
        // Three seconds of main-looper time move the two-page banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());

        EditText search = (EditText) a.findViewById(R.id.edtSearch);
        search.setText("口红");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_clear_search_text).getVisibility());
        a.findViewById(R.id.btnClear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.layout_clear_search_text).getVisibility());

        // No backend is started in this test, so these row counts come from the fragment's own
        // data.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recLife)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recHot)).getAdapter().getItemCount());

        a.findViewById(R.id.imgFriend).performClick();
        // Each icon starts its screen directly; the started intent's component names it.
        assertEquals(FriendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.imgNote).performClick();
        assertEquals(NoteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
