/*
 * Drives the group page, the topic publishing form and the topic page under Robolectric against
 * the in-process server, and reads the server's Store to confirm what each action changed. Users
 * and topics are prepared through Backend, the GroupTabTest helpers and the request layer; then
 * screens are opened with the id extra, clicked, and awaited with Backend.waitFor until the screen
 * or the store shows the expected state. openWithNextPage runs the lifecycle in two steps so it
 * can catch the first page's loader and wait for the next one. Results from the picker, the camera
 * and the publish form are delivered through Robolectric's shadows.
 */
package com.dallero.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.R;
import com.dallero.home.ProfileActivity;
import com.dallero.server.Store;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.account.LoginRequest;
import com.model.dallero.request.account.User;
import com.model.dallero.request.group.GroupComment;
import com.model.dallero.request.group.GroupCommentRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's page, publishing a topic and a topic's page against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * The group or topic id travels in the "id" extra.
     */
    private static <A extends Activity> A open(Class<A> screen, String id) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads under the store's lock; returns null once the topic has been deleted.
     */
    private static Store.Topic topic(String id) {
        synchronized (Backend.server.store()) {
            return Backend.server.store().topics.get(id);
        }
    }

    /**
     * Encodes a blank 40×30 bitmap as PNG in memory, for uploads and for picked or taken photos.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Opens a group whose list is short, so that its next page loads by itself, and waits for that page. */
    private static GroupDetailActivity openWithNextPage(String id) throws Exception {
        // Only create and start run at first, so the first page's loader 100 already exists and
        // can be captured before resume.
        ActivityController<GroupDetailActivity> screen = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("id", id)).create().start();
        final LoaderManager loaders = screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment).getLoaderManager();
        final Loader<?> firstPage = loaders.getLoader(100);
        screen.postCreate(null).resume().visible();
        // The wait ends when loader 100 has been replaced by the next page's loader and no loader
        // is running; a group whose list never asks for a next page would keep it waiting.
        Backend.waitFor(() -> loaders.getLoader(100) != firstPage && !loaders.hasRunningLoaders());
        return screen.get();
    }

    @Test
    public void joinAndQuitFollowTheServerAndTheNextVisit() throws Exception {
        // Another user publishes in g3, so the user signed in below starts outside the group.
        Backend.register();
        GroupTabTest.publish("g3", "a short page " + System.nanoTime(), null);
        final User me = Backend.login();
        final GroupDetailActivity group = openWithNextPage("g3");
        final Button join = (Button) group.findViewById(R.id.btn_join);
        assertEquals("萌宠摄影", text(group, R.id.title));
        assertEquals("加入", join.getText().toString());

        // Before joining, publishing only shows a toast and starts nothing.
        group.findViewById(R.id.btn_publish).performClick();
        assertEquals("请先加入小组", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(group).getNextStartedActivity());
        GroupDetailFragment fragment = (GroupDetailFragment) group.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ListView list = fragment.getListView();
        // Position getHeaderViewsCount() - 1 is the last header, and clicking it opens nothing.
        list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount() - 1, 0);
        assertNull(shadowOf(group).getNextStartedActivity());

        join.performClick();
        // The label changes only after the server answers, and the store then lists the user's
        // token as a member of g3.
        Backend.waitFor(() -> "退出".equals(join.getText().toString()));
        assertTrue(Backend.server.store().groupMembers.get("g3").contains(me.token));

        // A fresh visit reads the membership back; quitting removes it, and a third visit shows
        // the join label again.
        final GroupDetailActivity again = openWithNextPage("g3");
        assertEquals("退出", text(again, R.id.btn_join));
        again.findViewById(R.id.btn_join).performClick();
        Backend.waitFor(() -> "加入".equals(text(again, R.id.btn_join)));
        assertTrue(!Backend.server.store().groupMembers.get("g3").contains(me.token));
        assertEquals("加入", text(openWithNextPage("g3"), R.id.btn_join));
    }

    @Test
    public void publishedTopicWithAPictureShowsFirstAfterTheReturn() throws Exception {
        GroupTabTest.fill("g2");
        Backend.login();
        GroupTabTest.publish("g2", "older topic", null);
        final GroupDetailActivity group = open(GroupDetailActivity.class, "g2");
        final GroupDetailFragment fragment = (GroupDetailFragment) group.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Waits for the first page, so the later refresh can be seen putting the new topic at row
        // 0.
        Backend.waitFor(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() > 0);
        group.findViewById(R.id.btn_publish).performClick();
        // The publish screen is started for a result; its intent is kept both to build that screen
        // and to answer the group page.
        Intent publishing = shadowOf(group).getNextStartedActivityForResult().intent;

        final PublishGroupActivity publish = Robolectric.buildActivity(PublishGroupActivity.class, publishing).setup().get();
        final String title = "new topic " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.edit_title)).setText(title);
        ((EditText) publish.findViewById(R.id.edit_content)).setText("内容");
        publish.findViewById(R.id.pet_header).performClick();
        // Choosing the gallery starts a GET_CONTENT pick, which is answered with a file written to
        // the cache.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_from_gallery).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(publish.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(png());
        out.close();
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The header holds a BitmapDrawable only once the picked picture has loaded.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso delivers in batches
            return ((ImageView) publish.findViewById(R.id.pet_header)).getDrawable() instanceof BitmapDrawable;
        });
        // The action bar's custom view submits the topic; on success the form finishes and shows a
        // toast.
        publish.getSupportActionBar().getCustomView().performClick();
        Backend.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // RESULT_OK makes the group page reload, after which the new topic is at row 0 and its
        // stored image id names an upload.
        shadowOf(group).receiveResult(publishing, Activity.RESULT_OK, null);
        Backend.waitFor(() -> title.equals(((GroupComment) fragment.getListAdapter().getItem(0)).title));
        Store.Topic stored = topic(((GroupComment) fragment.getListAdapter().getItem(0)).identity);
        assertNotNull(Backend.server.store().uploads.get(stored.image));
    }

    @Test
    public void aPhotoTakenWhileTheFormIsRecreatedShows() throws Exception {
        // The controller is kept so that the same form can be recreated below.
        ActivityController<PublishGroupActivity> form = Robolectric.buildActivity(PublishGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishGroupActivity.class).putExtra("id", "g2")).setup();
        // Below 30 the framework first scans the photo's file into the media store, which is not here.
        form.get().getApplicationInfo().targetSdkVersion = 30;
        // The photo option starts the camera for a result, with an output file in EXTRA_OUTPUT
        // where the test writes the picture.
        form.get().findViewById(R.id.pet_header).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_from_camre).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form.get()).getNextStartedActivityForResult();
        FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.write(png());
        out.close();
        // The form is recreated while the camera is in front, as under memory pressure.
        final PublishGroupActivity back = form.recreate().get();
        // The result goes to the recreated instance with the original request code, so that
        // instance must still know the output file; the header showing a bitmap proves it does.
        shadowOf(back).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) back.findViewById(R.id.pet_header)).getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void aCommentPostedBeforeTheNextPageLeavesThatPageToLoad() throws Exception {
        Backend.login();
        // The signed-in user publishes the topic, then a newly registered user adds 21 comments.
        String id = GroupTabTest.publish("g1", "paged " + System.nanoTime(), null);
        Backend.register();
        for (int i = 0; i < 21; i++) {
            new GroupCommentRequest(id, "comment " + i).execute(Request.Origin.NET);
        }
        final GroupCommentDetailActivity topic = open(GroupCommentDetailActivity.class, id);
        final GroupCommentDetailFragment fragment = (GroupCommentDetailFragment) topic.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ListView list = (ListView) topic.findViewById(R.id.list);
        // The first load shows 20 comments even though 21 exist.
        Backend.waitFor(() -> "评论：20".equals(text(topic, R.id.comment_count)));
        topic.findViewById(R.id.btn_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("mine");
        // Posting one's own comment raises the count to 21 before the next page has loaded.
        dialog.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> "评论：21".equals(text(topic, R.id.comment_count)));

        // A first visible row of 0, with the visible count and the total both equal to the full
        // count, tells the fragment that the end of the list has been reached.
        fragment.onScroll(list, 0, list.getCount(), list.getCount());
        Backend.waitFor(() -> !fragment.getLoaderManager().hasRunningLoaders());
        // Counting from the first row after the headers, "comment 20" is at index 21, after the
        // first page's 20 comments and the posted one, so the posted comment did not shift the
        // next page's offset.
        assertEquals("comment 20", ((GroupComment) list.getItemAtPosition(list.getHeaderViewsCount() + 21)).title);
    }

    @Test
    public void topicPagesCommentsRepliesLikesDeletesAndShares() throws Exception {
        final User me = Backend.login();
        // The topic carries an uploaded picture, which later gives the share controller an image.
        String picture = new UpLoadImageLoader("topic", png()).execute(Request.Origin.NET);
        String id = GroupTabTest.publish("g1", "with picture " + System.nanoTime(), picture);
        User other = Backend.register();
        for (int i = 0; i < 21; i++) {
            new GroupCommentRequest(id, "comment " + i).execute(Request.Origin.NET);
        }
        // The author signs back in with the password "secret1" and the stored-credentials
        // preferences, so the topic page sees its own author.
        new LoginRequest("secret1", me.email, RuntimeEnvironment.getApplication().getSharedPreferences("settingssettings", 0)).execute(Request.Origin.NET);

        final GroupCommentDetailActivity topic = open(GroupCommentDetailActivity.class, id);
        final GroupCommentDetailFragment fragment = (GroupCommentDetailFragment) topic.getSupportFragmentManager().findFragmentById(R.id.fragment);
        final ListView list = (ListView) topic.findViewById(R.id.list);
        Backend.waitFor(() -> "评论：20".equals(text(topic, R.id.comment_count)));
        // The header shows the author, the topic's text and no likes yet.
        assertEquals(me.userName, text(topic, R.id.name));
        assertTrue(text(topic, R.id.content).startsWith("内容 with picture"));
        assertEquals("赞：0", text(topic, R.id.fav_count));
        assertNotNull(fragment.mController.getShareImage());
        // Scrolling to the end loads the 21st comment.
        fragment.onScroll(list, 0, list.getCount(), list.getCount());
        Backend.waitFor(() -> "评论：21".equals(text(topic, R.id.comment_count)));

        topic.findViewById(R.id.btn_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("mine");
        dialog.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> "评论：22".equals(text(topic, R.id.comment_count)));
        // The store keeps comments in order, so the own comment follows the other user's 21 at
        // index 21.
        assertEquals("mine", topic(id).comments.get(21).text);

        // Tapping a comment row opens the comment dialog prefilled with "@", the commenter's name
        // and two spaces.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("@" + other.userName + "  ", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_comment)).getText().toString());

        // Scrolls to the end, then searches the visible rows upward for one that has a delete
        // view.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(list.getChildCount() - 1);
        for (int i = list.getChildCount() - 1; row.findViewById(R.id.del_comment) == null; i--) {
            row = list.getChildAt(i);
        }
        // The delete view shows on the user's own comment, while the other user's row at position
        // 1 hides it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.del_comment).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.del_comment).getVisibility());
        // A comment's avatar opens that commenter's profile, passing the user token in
        // "user_token".
        row.findViewById(R.id.image).performClick();
        Intent profile = shadowOf(topic).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(me.token, profile.getStringExtra("user_token"));
        row.findViewById(R.id.del_comment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed delete, the adapter holds 22 items, one more than the 21 comments
        // left, which matches the store.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1 + 21);
        assertEquals(21, topic(id).comments.size());

        // A like is counted once; a second tap only shows a toast.
        topic.findViewById(R.id.fav_container).performClick();
        Backend.waitFor(() -> "已赞".equals(text(topic, R.id.btn_fav)));
        assertEquals("赞：1", text(topic, R.id.fav_count));
        assertTrue(topic(id).likes.contains(me.token));
        topic.findViewById(R.id.fav_container).performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

        // The share click is required only not to throw.
        topic.findViewById(R.id.btn_share).performClick();

        // Deleting the topic after confirmation finishes the screen and removes the topic from the
        // store.
        topic.findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(topic::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(topic(id));
    }
}
