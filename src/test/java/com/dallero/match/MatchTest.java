/*
 * Robolectric tests of the contest screens against the local backend. They cover the contest list
 * with its hot strip and paging, and a contest's page with its entries, like, join flow and
 * pull-to-refresh. Each test logs in first and waits on asynchronous loads through
 * Backend.waitFor.
 */
package com.dallero.match;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallero.BaseActivity;
import com.dallero.Backend;
import com.dallero.Posts;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.pet.EditTalkActivity;
import com.dallero.pet.PublishTalkActivity;
import com.dallero.server.Store;
import com.dallero.view.XListView;
import com.model.dallero.request.account.User;
import com.model.dallero.request.match.Event;
import com.model.dallero.request.match.EventItem;
import com.model.dallero.request.pet.Pet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.dallero.Posts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /** A downward drag past the pull threshold, as XListView reads it. */
    /** Scrolls the list back to its top, as a user does before pulling, then drags it down and lets go. */
    static void pull(XListView list) {
        // Takes at most 50 upward scroll steps of 100 pixels. It stops once position 0 is first
        // and its top is not above the list, so a list that cannot scroll further never loops
        // forever.
        for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            list.scrollListBy(-100);
        }
        // All three events share one timestamp. The move goes from y 10 to y 300, a 290-pixel
        // drag, and the release at the same point ends it.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void contestListPagesAndOpensAContest() throws Exception {
        Backend.login();
        FragmentActivity host = Robolectric.setupActivity(BaseActivity.class);
        MatchListFragment list = new MatchListFragment();
        // The fragment goes into a plain BaseActivity, and executePendingTransactions creates its
        // view now, so the wait below can read its list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        Backend.waitFor(() -> Posts.rows(list.getListView()) == 5);
        // The hot strip holds three contests.
        assertEquals(3, ((LinearLayout) host.findViewById(R.id.today_hot_container)).getChildCount());

        ListView view = list.getListView();
        // Selecting the fifth contest row, the last of the first page, loads the next page and
        // brings the adapter to six.
        view.setSelection(view.getHeaderViewsCount() + 4);
        Backend.waitFor(() -> list.getListAdapter().getCount() == 6);

        // A position inside the headers opens nothing. Header count plus five is the sixth
        // contest, event6.
        shadowOf(view).performItemClick(view.getHeaderViewsCount() - 1);
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(view).performItemClick(view.getHeaderViewsCount() + 5);
        Intent contest = shadowOf(host).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), contest.getComponent().getClassName());
        assertEquals("event6", ((Event) contest.getSerializableExtra("event")).getIdentity());
    }

    @Test
    public void contestListsEntriesTakesLikesAndIsJoined() throws Exception {
        User me = Backend.login();
        Pet pet = Posts.pet("选手");
        // An entry for event2 exists before the page opens, so the entry list has a row to tap.
        Store.Post entry = Posts.post(pet, "我的参赛照", "event2");
        Intent intent = new Intent().putExtra("event_id", "event2");
        Activity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(activity, R.id.match_title).equals("我家的吃货"));
        XListView entries = (XListView) activity.findViewById(R.id.list);
        Backend.waitFor(() -> Posts.rows(entries) > 0);
        // Tapping the first entry opens the post's detail, with type "event".
        shadowOf(entries).performItemClick(entries.getHeaderViewsCount());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeLineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(entry.id, detail.getStringExtra("id"));
        assertEquals("event", detail.getStringExtra("type"));

        activity.findViewById(R.id.btn_fav).performClick();
        Backend.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The like reaches the server store under this user's token.
        assertTrue(Backend.server.store().eventLikes.get("event2").contains(me.token));

        activity.findViewById(R.id.btn_join_match).performClick();
        // With no pets in UserCenter the join button shows this toast. After one is saved, the
        // button starts PublishTalkActivity for the same contest.
        assertEquals("先有一个宠物才可以参加活动哦", ShadowToast.getTextOfLatestToast());
        new UserCenter(activity).savePets(Arrays.asList(pet));
        activity.findViewById(R.id.btn_join_match).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishTalkActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("event2", join.getStringExtra("event_id"));

        // The editor gets a photo, event2 and the pet as extras. Saving it stores a post of type
        // "entry" for that contest.
        Intent edit = new Intent().putExtra("image_uri", Posts.photo()).putExtra("event_id", "event2")
                .putExtra("pet_id", pet.id);
        Activity editor = Robolectric.buildActivity(EditTalkActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_talk)).setText("再来一张");
        editor.findViewById(R.id.btn_ok).performClick();
        Posts.finish(editor);
        Store.Post joined = Posts.latest();
        assertEquals("entry", joined.type);
        assertEquals("event2", joined.eventId);

        pull(entries);
        // Pulling reloads the entries, and the new entry comes first.
        Backend.waitFor(() -> Posts.rows(entries) == 2);
        assertEquals(joined.text, ((EventItem) entries.getItemAtPosition(entries.getHeaderViewsCount())).text);

        // A contest the server no longer has loads as null; a like is still sent and answered.
        Activity gone = Robolectric.buildActivity(MatchDetailActivity.class, new Intent().putExtra("event_id", "gone")).setup().get();
        gone.findViewById(R.id.btn_fav).performClick();
        Backend.waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
