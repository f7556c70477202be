/*
 * Robolectric test of the message center. Notifications put straight into the backend store show
 * as rows, opening the screen marks them read, and each row opens what it is about. It then opens
 * the home tab to check that the unread badge is gone and that the avatar leads to settings.
 */
package com.dallero.message;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dallero.Backend;
import com.dallero.R;
import com.dallero.home.HomeFixtures;
import com.dallero.home.ProfileActivity;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.server.Store;
import com.dallero.settings.SettingsActivity;
import com.model.dallero.request.account.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    private static Intent tap(MessageCenterActivity activity, ListView list, int row) {
        // Positions are offset by the header count. The result is the next activity the screen
        // started, or null if none.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void messagesOpenWhatTheyAreAboutAndReadingClearsTheBadge() throws Exception {
        User me = Backend.login();
        Store.User liker = HomeFixtures.user("liker");
        Store.User follower = HomeFixtures.user("follower");
        Store.Pet pet = HomeFixtures.pet(me.token, "Mimi");
        Store.Post post = HomeFixtures.post(pet, "my talk");
        Store store = Backend.server.store();
        // Store calls run under the store's lock, and the like is added before the follow.
        synchronized (store) {
            store.notify(me.token, liker.id, "like", post.id, pet.id);
            store.notify(me.token, follower.id, "follow", pet.id, pet.id);
        }

        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        Backend.waitFor(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getAdapter() != null);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Counts data rows only, leaving out headers and footers.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Loading the screen has cleared the unread flag on every notification for this user.
        synchronized (store) {
            for (Store.Notification n : store.notifications) {
                assertFalse(n.userId.equals(me.token) && n.unread);
            }
        }

        // Row 0 is the later follow and opens the follower's profile. Row 1 is the like and opens
        // the post as a talk.
        Intent profile = tap(activity, list, 0);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(follower.id, profile.getStringExtra("user_token"));
        Intent detail = tap(activity, list, 1);
        assertEquals(TimeLineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post.id, detail.getStringExtra("id"));
        assertEquals("talk", detail.getStringExtra("type"));

        HomeFixtures.HomeTab home = Robolectric.buildActivity(HomeFixtures.HomeTab.class).setup().get();
        // Runs the home tab's main-looper work queued within two seconds before the badge is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        View avatar = home.findViewById(R.id.btn_profile);
        Backend.waitFor(avatar::hasOnClickListeners);
        // With everything read the count badge is hidden; the avatar then opens settings for this
        // user's token.
        assertEquals(View.GONE, home.findViewById(R.id.msg_count).getVisibility());
        avatar.performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(me.token, settings.getStringExtra("user_token"));
    }
}
