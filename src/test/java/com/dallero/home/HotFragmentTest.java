/*
 * Checks the followed-posts list of the home tab. The logged-in user is made to follow another
 * owner's pet by editing the store directly, and the list is opened with two posts of that pet.
 * Clicking one post opens its detail screen for a result. That post is then removed from the store
 * and RESULT_OK is delivered back, after which the list must drop the deleted post and keep the
 * other.
 */
package com.dallero.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.dallero.Backend;
import com.dallero.R;
import com.dallero.server.Store;
import com.dallero.view.XListView;
import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.TimeLine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * Returns the adapter index of the TimeLine item with this id, skipping items of other types.
     * Returns -1 when there is no adapter or no match.
     */
    private static int position(XListView list, String postId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TimeLine && postId.equals(((TimeLine) adapter.getItem(i)).id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void followedPostOpensAndIsGoneAfterItsDeletion() throws Exception {
        User me = Backend.login();
        Store.Pet pet = HomeFixtures.pet(HomeFixtures.user("owner").id, "Lucky");
        final Store.Post kept = HomeFixtures.post(pet, "kept");
        final Store.Post deleted = HomeFixtures.post(pet, "deleted");
        Store store = Backend.server.store();
        synchronized (store) {
            // Users are keyed by token, and following is recorded as the pet's id.
            store.users.get(me.token).following.add(pet.id);
        }

        HomeFixtures.HomeTab activity = Robolectric.buildActivity(HomeFixtures.HomeTab.class).setup().get();
        // Switches the home tab to the followed list before waiting for its rows.
        activity.findViewById(R.id.btn_attention).performClick();
        final XListView list = (XListView) activity.findViewById(R.id.list);
        Backend.waitFor(() -> position(list, deleted.id) >= 0 && position(list, kept.id) >= 0);

        int at = position(list, deleted.id);
        list.performItemClick(list.getChildAt(at), at, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TimeLineDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(deleted.id, opened.intent.getStringExtra("id"));
        assertEquals("talk", opened.intent.getStringExtra("type"));

        synchronized (store) {
            // The post is removed directly in the store, so only the returned result can make the
            // list reload.
            store.posts.remove(deleted.id);
        }
        // Delivers RESULT_OK for the intent the click started, as the detail screen does after a
        // deletion.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> position(list, deleted.id) < 0 && position(list, kept.id) >= 0);
    }
}
