/*
 * Drives the friend list screen through its two entries. The first button of FriendActivity lists
 * Weibo friends matched by the backend. The second button of FriendrecommendationActivity lists
 * users matched from the phone's contacts, which the Contacts provider below supplies. choose taps
 * the entry and builds FriendDetailActivity from the intent it started. Rows load asynchronously,
 * so the tests call waitForRows before reading them.
 */
package com.tortavia.xws;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tortavia.xws.activity.FriendActivity;
import com.tortavia.xws.activity.FriendDetailActivity;
import com.tortavia.xws.activity.FriendrecommendationActivity;
import com.tortavia.xws.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.tortavia.xws.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Friends: Weibo friends and phone contacts matched on the backend, search, follow. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /** Taps one choice of the friends screen and opens the list screen it starts. */
    private static FriendDetailActivity choose(Class<? extends FriendActivity> screen, int button) {
        // Any subclass of FriendActivity can be passed, and the tapped button decides which list
        // the started intent asks for.
        FriendActivity choice = Robolectric.buildActivity(screen).setup().get();
        choice.findViewById(button).performClick();
        Intent i = shadowOf(choice).getNextStartedActivity();
        return Robolectric.buildActivity(FriendDetailActivity.class, i).setup().get();
    }

    private static RecyclerView list(FriendDetailActivity a) {
        // EasyRecyclerView wraps the real RecyclerView, which holds the adapter and the row views.
        return ((EasyRecyclerView) a.findViewById(R.id.recyclerview)).getRecyclerView();
    }

    private static String text(RecyclerView list, int pos, int id) {
        // The row at pos must already be laid out. Otherwise findViewHolderForAdapterPosition
        // returns null and this call throws.
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        // Waiting for the last row's view holder as well as the count ensures that text can read
        // every row.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
    }

    @Test
    public void weiboFriendsAreMatchedFilteredAndFollowed() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        Utils.save(TestSupport.app(), "access_token", "wb-token-xiaoyu"); // as the Weibo sign-in stores them
        Utils.save(TestSupport.app(), "sinaUid", "5001001");
        // The fresh backend's seed gives two friends: the first already followed (已关注) and the
        // second not yet (关注).
        FriendDetailActivity a = choose(FriendActivity.class, R.id.btnFirst);
        RecyclerView list = list(a);
        waitForRows(list, 2);
        assertEquals("阿青", text(list, 0, R.id.txt_name));
        assertEquals("已关注", text(list, 0, R.id.txt_concern));
        assertEquals("木木", text(list, 1, R.id.txt_name));
        assertEquals("关注", text(list, 1, R.id.txt_concern));

        ((EditText) a.findViewById(R.id.edtSearch)).setText("木");
        // Typing filters the loaded rows by name, and "木" leaves one.
        waitForRows(list, 1);
        assertEquals("木木", text(list, 0, R.id.txt_name));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_concern).performClick();
        // The toast is the follow-success message, after which the row turns to the followed
        // label.
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", text(list, 0, R.id.txt_concern));
    }

    /** The phone's contacts, a fresh cursor per query as the contacts provider gives. */
    public static class Contacts extends ContentProvider {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single column, Phone.NUMBER, holds three numbers, one of them written with spaces.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
            for (String n : new String[]{"138 0000 0003", "13900000000", "13800000001"}) c.addRow(new Object[]{n});
            return c;
        }

        /**
         * Only query has behaviour; the other methods are the minimum a ContentProvider must
         * implement.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneContactsAreMatched() throws Exception {
        TestSupport.freshBackend();
        TestSupport.loginAs("1");
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries to
        // Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        RecyclerView list = list(choose(FriendrecommendationActivity.class, R.id.btnSecond));
        // Of the three numbers, the backend returns one matching user, not yet followed.
        waitForRows(list, 1);
        assertEquals("木木", text(list, 0, R.id.txt_name));
        assertEquals("关注", text(list, 0, R.id.txt_concern));
    }
}
