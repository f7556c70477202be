/*
 * Tests TimeLineDetailActivity, opened with a post id and type. `open` returns only after the
 * screen shows the post's text. Comments are added through the comment dialog, deletions are
 * confirmed through alert dialogs, and outcomes are checked both on screen and in the server
 * store. The tests cover reading, commenting, liking, sharing and opening the author and pet. They
 * also check that only one's own comments can be deleted. A comment on a post deleted in the
 * meantime must fail while keeping the dialog and its text. Deleting one's own contest entry must
 * finish the screen with RESULT_OK.
 */
package com.dallero.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dallero.Backend;
import com.dallero.Posts;
import com.dallero.R;
import com.dallero.pet.PetActivity;
import com.dallero.server.Store;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.User;
import com.model.dallero.request.del.DelRequest;
import com.model.dallero.request.pet.Pet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.dallero.Posts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeLineDetailTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * Waits for the loaded text so callers never assert against an empty screen.
     */
    static Activity open(Store.Post post, String type) throws Exception {
        Intent intent = new Intent().putExtra("id", post.id).putExtra("type", type);
        Activity activity = Robolectric.buildActivity(TimeLineDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(activity, R.id.topic_name).equals(post.text));
        return activity;
    }

    /**
     * Opens the comment dialog, types into the newest dialog shown, then confirms it.
     */
    private static void comment(Activity activity, String text) {
        activity.findViewById(R.id.btn_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void readCommentLikeAndOpenTheAuthorAndThePet() throws Exception {
        User author = Backend.register();
        Pet pet = Posts.pet("阿花");
        Store.Post post = Posts.post(pet, "今天晒太阳", null);
        User reader = Backend.login();
        Activity activity = open(post, "talk");
        assertEquals("阿花", text(activity, R.id.pet_name));
        assertEquals(author.userName, text(activity, R.id.pet_user));
        // `created` is in seconds, so it is multiplied by 1000 for Date. The expected format has
        // two spaces between date and time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date(post.created * 1000)),
                text(activity, R.id.create_time));

        comment(activity, "好可爱");
        Backend.waitFor(() -> text(activity, R.id.comment_count).equals("评论：1"));
        // Reads the store's post object directly; each comment's user id is the commenter's token.
        assertEquals("好可爱", post.comments.get(0).text);
        assertEquals(reader.token, post.comments.get(0).userId);
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, Posts.rows(list));

        activity.findViewById(R.id.fav_container).performClick();
        Backend.waitFor(() -> text(activity, R.id.fav_count).equals("赞：1"));
        assertTrue(post.likes.contains(reader.token));
        assertEquals("已赞", text(activity, R.id.btn_fav));
        // The author must get exactly two notifications about this post, one for the comment and
        // one for the like.
        assertEquals(2, Backend.server.store().notifications.stream()
                .filter(n -> n.userId.equals(author.token) && n.item.equals(post.id)).count());

        activity.findViewById(R.id.btn_share).performClick();
        TimeLineDetailFragment detail = (TimeLineDetailFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The share text starts with the owner's name, the pet's name and the post text in
        // brackets.
        assertTrue(detail.mController.getShareContent().startsWith("我关注了 " + author.userName + " 家的阿花 发布的碎碎念：【今天晒太阳】"));

        activity.findViewById(R.id.pet_user).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.token, profile.getStringExtra("user_token"));
        activity.findViewById(R.id.pet_header).performClick();
        assertEquals(pet.id, shadowOf(activity).getNextStartedActivity().getStringExtra("pet_id"));
    }

    @Test
    public void onlyOwnCommentsAreDeleted() throws Exception {
        Backend.register();
        Store.Post post = Posts.post(Posts.pet("小黑"), "出去玩", null);
        // The owner's comment is posted before switching to the reader, so its author is the
        // owner.
        new com.model.dallero.request.timeline.CommentRequest("主人的话", "talk", post.id).execute(Request.Origin.NET);
        String othersComment = post.comments.get(0).id;
        Backend.login();
        Activity activity = open(post, "talk");

        comment(activity, "我的话");
        Backend.waitFor(() -> text(activity, R.id.comment_count).equals("评论：2"));
        assertEquals(2, post.comments.size());
        // The reader cannot delete the owner's comment: the delete request returns false.
        assertFalse(new DelRequest("talk_comment", othersComment).execute(Request.Origin.NET));

        ListView list = (ListView) activity.findViewById(R.id.list);
        // Adapter positions 1 and 2 hold the owner's and then the reader's comment. Only the
        // reader's row offers a visible delete button.
        assertEquals(android.view.View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.del_comment).getVisibility());
        list.getAdapter().getView(2, null, list).findViewById(R.id.del_comment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> text(activity, R.id.comment_count).equals("评论：1"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only the reader's comment is gone; the owner's remains first.
        assertEquals(othersComment, post.comments.get(0).id);
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileIsToldToHaveFailed() throws Exception {
        Backend.login();
        Store.Post post = Posts.post(Posts.pet("米米"), "睡觉", null);
        Activity activity = open(post, "talk");
        // The post is deleted after the screen has loaded, so the screen still shows it when
        // commenting.
        assertTrue(new DelRequest("talk", post.id).execute(Request.Origin.NET));

        comment(activity, "晚安");
        Backend.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the count stays at zero.
        assertEquals("评论：0", text(activity, R.id.comment_count));
        // The dialog stays open with the typed text kept for another try.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("晚安", ((EditText) again.findViewById(R.id.edit_comment)).getText().toString());
    }

    @Test
    public void deletingOwnEntryClosesWithResultOkAndOpensTheContest() throws Exception {
        Backend.login();
        // The third argument makes this a contest entry for event1.
        Store.Post post = Posts.post(Posts.pet("豆豆"), "参赛", "event1");
        Activity activity = open(post, "event");

        // The confirm button of an event entry opens its contest.
        activity.findViewById(R.id.btn_ok).performClick();
        Intent contest = shadowOf(activity).getNextStartedActivity();
        assertEquals("event1", contest.getStringExtra("event_id"));

        activity.findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the activity to finish itself after the confirmed deletion, then checks its
        // result and the store.
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(Backend.server.store().posts.containsKey(post.id));
    }
}
