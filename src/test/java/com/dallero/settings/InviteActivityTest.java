/*
 * Robolectric tests of the invite screens: sharing to Weixin and copying the link, the Weibo
 * friends list with its paging and invite post, and the phone-contacts list. The contacts list is
 * fed by a stub provider registered under the contacts authority. The share field is the
 * UMSocialService for the "com.umeng.share" descriptor. It is read after each click to check which
 * medium and content were shared.
 */
package com.dallero.settings;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private final UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    @After
    public void signOut() {
        // Removes the Weibo identity that the friends-page test sets, so later tests start without
        // one.
        System.clearProperty("umeng.uid");
        System.clearProperty("umeng.token");
        System.clearProperty("umeng.name");
    }

    /**
     * Returns the class name of the next activity the screen started; Robolectric removes each
     * intent as it is read, so consecutive clicks are checked in order.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sharesToWeixinCopiesTheLinkAndOpensTheLists() throws Exception {
        Backend.login();
        Activity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        activity.findViewById(R.id.btn_weixin).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getSharedMedia());
        // The share text must end with the same invite link that the copy button puts on the
        // clipboard.
        assertTrue(share.getShareContent().endsWith("http://pawhome.example/now"));
        activity.findViewById(R.id.btn_weixin_friends).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getSharedMedia());
        activity.findViewById(R.id.btn_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://pawhome.example/now", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_accounts).performClick();
        assertEquals(AccountListAcitivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_weibo).performClick();
        assertEquals(InviteWeiboListAcitivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_score).performClick();
        assertEquals(CommonWebActivity.class.getName(), next(activity));
    }

    @Test
    public void theWeiboFriendsPageInAndOneIsInvited() throws Exception {
        Backend.login();
        // The friends page needs a signed-in Weibo identity, supplied here through the umeng
        // properties.
        System.setProperty("umeng.uid", "1234");
        System.setProperty("umeng.token", "weibo-token");
        System.setProperty("umeng.name", "微博昵称");
        InviteWeiboListAcitivity activity = Robolectric.buildActivity(InviteWeiboListAcitivity.class).setup().get();
        final WeiboFriendListFragment fragment =
                (WeiboFriendListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The first page holds 20 friends.
        Backend.waitFor(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 20);
        final ListView list = fragment.getListView();
        final int footers = list.getFooterViewsCount();
        // Reporting a scroll with the first 20 of 21 rows on screen asks for the next page, which
        // adds one loading footer while it is fetched.
        fragment.onScroll(list, 0, 20, 21);
        assertEquals(footers + 1, list.getFooterViewsCount());
        // The second page adds 5 friends: 20 + 5 = 25.
        Backend.waitFor(() -> fragment.getListAdapter().getCount() == 25);
        // Scrolling to the end again makes the screen drop the footer, and the count staying at 25
        // shows no third page was appended.
        fragment.onScroll(list, 5, 20, 26);
        Backend.waitFor(() -> list.getFooterViewsCount() == footers);
        assertEquals(25, fragment.getListAdapter().getCount());

        // The position skips any header views, so this clicks the first friend row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        EditText text = (EditText) activity.findViewById(R.id.edit_text);
        assertTrue(text.getText().toString().endsWith(" @小猫爱吃鱼"));
        // The action bar's custom view is the send button; it hands the edited text to Sina Weibo.
        activity.getSupportActionBar().getCustomView().performClick();
        assertEquals(SHARE_MEDIA.SINA, share.getSharedMedia());
        assertEquals(text.getText().toString(), share.getShareContent());
    }

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "13800000001", null});
            cursor.addRow(new Object[]{"李四", "13800000002", null});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePhoneContactsAreListed() throws Exception {
        Backend.login();
        // Registering the stub under ContactsContract.AUTHORITY routes the screen's contact
        // queries to it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity activity = Robolectric.buildActivity(AccountListAcitivity.class).setup().get();
        // The list is the first child of the activity's content root.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second stub row.
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name);
        assertEquals("李四", name.getText().toString());
    }
}
