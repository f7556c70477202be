/*
 * Exercises the swipe-voting screen, which shows posts on two stacked cards with the newest on
 * top. A swipe of +400 px on a card must record a vote up for the logged-in user's token on that
 * post in the server store, and -400 px a vote down. The second test holds the store's lock to
 * stall every server answer while a whole batch is swiped through. It then checks that each vote
 * still arrives. Every read of store fields is done inside synchronized (store), and the last test
 * feeds an accelerometer reading to the shake listener.
 */
package com.dallero.iscute;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.R;
import com.dallero.home.HomeFixtures;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.server.Store;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.TimeLine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CuteOrNotActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * Replays one drag gesture on a view: down at (100, 100), a move to (100 + dx, 110) after 50
     * ms, and up after 100 ms. A positive dx drags right. Advancing the main looper by 500 ms then
     * runs main-thread work posted meanwhile, with its delays, before the caller checks state.
     */
    private static void swipe(View card, float dx) {
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t, which makes them one gesture; only eventTime grows.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 110, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 110, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void swipesVoteOnTheCardsOnTheServer() throws Exception {
        User me = Backend.login();
        String owner = HomeFixtures.user("owner").id;
        // Three posts exist, and the assertions below expect the two newest on the cards: Newer in
        // front, Older behind.
        HomeFixtures.post(HomeFixtures.pet(owner, "Oldest"), "zero");
        final Store.Post older = HomeFixtures.post(HomeFixtures.pet(owner, "Older"), "first");
        final Store.Post newer = HomeFixtures.post(HomeFixtures.pet(owner, "Newer"), "second");
        final Store store = Backend.server.store();

        CuteOrNotActivity activity = Robolectric.buildActivity(CuteOrNotActivity.class).setup().get();
        final TextView front = (TextView) activity.findViewById(R.id.tv_mark_top);
        Backend.waitFor(() -> "Newer".equals(front.getText().toString()));
        assertEquals("Older", ((TextView) activity.findViewById(R.id.tv_mark_bottom)).getText().toString());

        activity.findViewById(R.id.tv_cute_or_not_detail).performClick();
        // The detail link must start the timeline detail screen with the id of the post on the
        // front card.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeLineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newer.id, detail.getStringExtra("id"));

        // Top card dragged right votes up the newer post; the bottom card, now in front, dragged
        // left votes down the older one.
        swipe(activity.findViewById(R.id.dragview_top), 400);
        Backend.waitFor(() -> {
            synchronized (store) {
                return newer.voteUps.contains(me.token);
            }
        });
        swipe(activity.findViewById(R.id.dragview_bottom), -400);
        Backend.waitFor(() -> {
            synchronized (store) {
                return older.voteDowns.contains(me.token);
            }
        });

        activity.findViewById(R.id.tv_cute_or_not_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickSwipesToTheEndOfABatchVoteOnEveryCard() throws Exception {
        final User me = Backend.login();
        String owner = HomeFixtures.user("owner").id;
        for (int i = 0; i < 5; i++) {
            HomeFixtures.post(HomeFixtures.pet(owner, "Pet" + i), "post" + i);
        }
        // Fetches the batch the activity will load, straight from the network, so the test knows
        // its order and size. The front card must show batch.get(0).
        final List<TimeLine> batch = new CuteOrNotListRequest().execute(Request.Origin.NET);
        final Store store = Backend.server.store();
        final CuteOrNotActivity activity = Robolectric.buildActivity(CuteOrNotActivity.class).setup().get();
        final TextView front = (TextView) activity.findViewById(R.id.tv_mark_top);
        Backend.waitFor(() -> batch.get(0).petName.equals(front.getText().toString()));

        // Cards alternate: item i of the batch is on the top view when i is even and on the bottom
        // one when odd, which cards[i % 2] follows. For a batch of five, the swipes go top,
        // bottom, top, bottom, top.
        View[] cards = {activity.findViewById(R.id.dragview_top), activity.findViewById(R.id.dragview_bottom)};
        // The server answers nothing meanwhile: every vote is still running, and the batch after the
        // last card is not here yet.
        synchronized (store) {
            for (int i = 0; i < batch.size(); i++) {
                swipe(cards[i % 2], 400);
            }
        }
        // Once the lock is released the stalled requests are answered. No running loaders means
        // the next batch has been loaded.
        Backend.waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        swipe(cards[(batch.size() - 1) % 2], 400); // the last card, now that the next batch is here
        // Every item of the batch must end up with this user's vote up, so no swipe made while the
        // server was stalled is lost.
        for (final TimeLine item : batch) {
            Backend.waitFor(() -> {
                synchronized (store) {
                    return store.posts.get(item.id).voteUps.contains(me.token);
                }
            });
        }
    }

    @Test
    public void aShakeOpensTheGame() throws Exception {
        Backend.login();
        // A plain Activity, only created, hosts the listener; the started intent is read from its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The reading goes straight to onSensorChanged with no sensor registration. The test
        // expects these values to count as a shake and start the voting screen from the given
        // activity.
        new ShakeListenerUtils(activity).onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 20, 9.8f}).build());
        assertEquals(CuteOrNotActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
