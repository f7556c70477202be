/*
 * Checks the home index page against seeded data. A pet's post and a topic each get 1000 likes,
 * and the same likers are copied onto event2, so all three can show in today's hot sections. The
 * test then clicks through the hot pet, the two ads, the hot topic and the hot event, and checks
 * which screen and extras each opens. It ends with four shortcut buttons, each checked through the
 * intent it starts.
 */
package com.dallero.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.home.index.SnsActivity;
import com.dallero.iscute.CuteOrNotActivity;
import com.dallero.market.MarketActivity;
import com.dallero.match.MatchDetailActivity;
import com.dallero.pet.PetActivity;
import com.dallero.server.Store;
import com.dallero.view.AutoScrollViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * Returns the first row whose text view shows exactly this string, or null. Every row must
     * have a TextView with id text.
     */
    private static View child(LinearLayout container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (text.equals(((TextView) container.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Clicks the view with this id and asserts the next started activity's class. The intent is
     * returned so the caller can check its extras.
     */
    private static Intent open(HomeFixtures.HomeTab activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void homePageShowsAdsAndHotPetsAndOpensShortcuts() throws Exception {
        Backend.login();
        Store.Pet pet = HomeFixtures.pet(HomeFixtures.user("owner").id, "Hot dog");
        Store.Post post = HomeFixtures.post(pet, "liked");
        Store store = Backend.server.store();
        Store.Topic topic;
        synchronized (store) {
            // Adds 1000 distinct liker ids, fan0 to fan999, to the pet's post.
            for (int i = 0; i < 1000; i++) {
                post.likes.add("fan" + i);
            }
            topic = new Store.Topic();
            topic.id = store.newId();
            topic.groupId = "g1";
            topic.userId = pet.ownerId;
            topic.title = "Hot topic";
            topic.content = "words";
            // The topic gets an uploaded one-byte image.
            topic.image = store.addUpload(new byte[] {1});
            // Created and updated are set to the same instant.
            topic.created = topic.updated = Store.now();
            for (int i = 0; i < 1000; i++) {
                topic.likes.add("fan" + i);
            }
            store.topics.put(topic.id, topic);
            // The event likes are a fresh set with the topic's 1000 ids, so neither set changes
            // with the other.
            store.eventLikes.put("event2", new java.util.HashSet<String>(topic.likes));
        }

        HomeFixtures.HomeTab activity = Robolectric.buildActivity(HomeFixtures.HomeTab.class).setup().get();
        final LinearLayout pets = (LinearLayout) activity.findViewById(R.id.today_hot_pet_container);
        Backend.waitFor(() -> child(pets, "Hot dog") != null);
        child(pets, "Hot dog").performClick();
        Intent petPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(PetActivity.class.getName(), petPage.getComponent().getClassName());
        assertEquals(pet.id, petPage.getStringExtra("pet_id"));

        // Searched within refresh_view so the pager found is the one inside that view.
        final AutoScrollViewPager ads = (AutoScrollViewPager) activity.findViewById(R.id.refresh_view).findViewById(R.id.pager);
        // Waits until ad pages exist, since the click below uses child 0.
        Backend.waitFor(() -> ads.getChildCount() > 0);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(2, ads.getAdapter().getCount());
        ads.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/", web.getStringExtra("url"));

        final LinearLayout topics = (LinearLayout) activity.findViewById(R.id.today_hot_topic_container);
        Backend.waitFor(() -> topics.getChildCount() > 0);
        // The first hot topic row must be the seeded topic.
        topics.getChildAt(0).performClick();
        assertEquals(topic.id, shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        ((LinearLayout) activity.findViewById(R.id.today_hot_event_container)).getChildAt(0).performClick();
        Intent contest = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), contest.getComponent().getClassName());
        assertEquals("event2", contest.getStringExtra("event_id"));

        open(activity, R.id.index_ssn, SnsActivity.class);
        open(activity, R.id.index_market, MarketActivity.class);
        open(activity, R.id.index_shake, CuteOrNotActivity.class);
        // The ranking screen must get id "111" and index 0. The default of -1 makes a missing
        // extra fail the check.
        Intent rank = open(activity, R.id.index_rank, WeekCampionActivity.class);
        assertEquals("111", rank.getStringExtra("id"));
        assertEquals(0, rank.getIntExtra("index", -1));
    }
}
