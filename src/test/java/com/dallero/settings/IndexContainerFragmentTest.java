/*
 * One Robolectric test of the home tab's header. It seeds two notifications for the signed-in user
 * in the backend store and opens HomeFixtures.HomeTab. It then checks that the unread badge shows
 * 2, that the profile button starts MessageCenterActivity, and that the attention button switches
 * the pager.
 */
package com.dallero.settings;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.R;
import com.dallero.home.HomeFixtures;
import com.dallero.message.MessageCenterActivity;
import com.dallero.server.Store;
import com.model.dallero.request.account.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexContainerFragmentTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    @Test
    public void unreadMessagesShowOnTheBadgeAndTheAvatarOpensThem() throws Exception {
        User me = Backend.login();
        Store.User friend = HomeFixtures.user("friend");
        Store.Pet pet = HomeFixtures.pet(me.token, "Mimi");
        Store.Post post = HomeFixtures.post(pet, "hello");
        Store store = Backend.server.store();
        // notify writes into the store the server thread also uses, so it runs under the store's
        // lock; a like plus a comment make the two unread entries behind the expected "2".
        synchronized (store) {
            store.notify(me.token, friend.id, "like", post.id, pet.id);
            store.notify(me.token, friend.id, "comment", post.id, pet.id);
        }

        final HomeFixtures.HomeTab activity = Robolectric.buildActivity(HomeFixtures.HomeTab.class).setup().get();
        // The main looper is paused, so the clock is moved two seconds ahead to let work the
        // screen posted with a delay run before the badge is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        final TextView badge = (TextView) activity.findViewById(R.id.msg_count);
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        activity.findViewById(R.id.btn_profile).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.btn_attention).performClick();
        // Index 1 is the pager's second page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }
}
