/*
 * Exercises the group tab fragment inside a minimal host activity against the in-process backend,
 * with every request sent over the network path. Each test seeds data first: `fill` publishes
 * twenty topics as a freshly registered user, then the logged-in user publishes and comments on
 * one topic of their own. The tab's three ViewPager pages are then reached through their
 * pager-assigned fragment tags and checked in turn: hot topics, all groups and the user's own
 * topics. Navigation is verified through the intents Robolectric records as started, so no real
 * screen is launched.
 */
package com.dallero.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.CommonWebActivity;
import com.dallero.GroupFragment;
import com.dallero.R;
import com.dallero.match.MatchDetailActivity;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.model.dallero.request.Request;
import com.model.dallero.request.group.GroupCommentRequest;
import com.model.dallero.request.group.JoinGroupRequest;
import com.model.dallero.request.group.PublishGroupItemRequest;
import com.model.dallero.request.group.Topic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group tab (GroupFragment) and its three pages against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class GroupTabTest {

    /** Stands in for MainActivity's group tab. */
    public static class Host extends RoboSherlockFragmentActivity {
        /**
         * Kept as a field so the test can reach the tab's child fragment manager and detach and
         * reattach the same instance.
         */
        GroupFragment tab = new GroupFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout main = new FrameLayout(this);
            // The transaction below adds the tab into this container by id, so the frame must
            // carry that id before the add.
            main.setId(R.id.fragment);
            setContentView(main);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, tab).commit();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Runs once before all tests of the class, so they share one started server.
        Backend.start();
    }

    /**
     * Joins the group before publishing, then recovers the new topic's id by scanning the store
     * for the title, because the publish request's result is not used. Callers therefore pass
     * unique titles, e.g. with a nanoTime suffix. The scan holds the store's monitor, as every
     * store access in these tests does. If no topic has the title, an AssertionError is thrown.
     */
    static String publish(String group, String title, String picture) throws Exception {
        new JoinGroupRequest(group, "join").execute(Request.Origin.NET);
        new PublishGroupItemRequest(RuntimeEnvironment.getApplication(), group, "内容 " + title, picture, title).execute(Request.Origin.NET);
        synchronized (Backend.server.store()) {
            for (com.dallero.server.Store.Topic t : Backend.server.store().topics.values()) {
                if (t.title.equals(title)) {
                    // The first topic with a matching title wins, so a reused title could return
                    // an older topic.
                    return t.id;
                }
            }
        }
        throw new AssertionError("not published: " + title);
    }

    /** A page of topics by another user. */
    static void fill(String group) throws Exception {
        // The fillers belong to a newly registered user rather than the user who logs in later.
        // This keeps the later "my topics" page down to the single topic the test expects there.
        Backend.register();
        for (int i = 0; i < 20; i++) {
            publish(group, "filler " + i, null);
        }
    }

    private static Fragment page(Host host, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A page
        // that has not been instantiated yet gives null.
        return host.tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
    }

    private static void tap(View view) {
        // Sends the tap as a raw down and up at (10,10), 50 ms apart, straight to the view, for
        // views that detect clicks from touch input.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void tabShowsGroupsHotTopicsWithAdsAndMyTopics() throws Exception {
        // Filling must come before login, because `fill` registers and thereby switches to another
        // user.
        fill("g2");
        Backend.login();
        final String title = "tab topic " + System.nanoTime();
        final String id = publish("g1", title, null);
        // Commenting puts the same topic into the comment list of the "my topics" page as well.
        new GroupCommentRequest(id, "first").execute(Request.Origin.NET);

        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
        // The tab opens on page 1, the hot topics page, whose title is checked next.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("热门话题", pager.getAdapter().getPageTitle(1));

        // Hot topics: the slide ads and the topic; an ad opens its page or its contest.
        final HotGroupListFragment hot = (HotGroupListFragment) page(host, 1);
        // The hot list loads asynchronously, so the test waits until the adapter exists and holds
        // the new topic.
        Backend.waitFor(() -> hot.getListAdapter() != null && indexOf(hot, id) >= 0);
        GroupPager ads = (GroupPager) hot.getView().findViewById(R.id.pager);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // Two ads are expected: the first opens a web page with a url extra, the second opens a
        // contest with an event_id extra.
        assertEquals(2, ads.getAdapter().getCount());
        tap(ads);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/", web.getStringExtra("url"));
        // Switching without animation lets the next tap land on the second ad at once.
        ads.setCurrentItem(1, false);
        tap(ads);
        Intent contest = shadowOf(host).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), contest.getComponent().getClassName());
        assertEquals("event1", contest.getStringExtra("event_id"));
        ListView list = hot.getListView();
        // ListView positions count header views first. An adapter index of 3 with one header gives
        // row 4.
        int row = indexOf(hot, id) + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(0), row, 0);
        assertEquals(id, shadowOf(host).getNextStartedActivity().getStringExtra("id"));
        // Clicking the last header position must start nothing.
        list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount() - 1, 0);
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        // Paging to the end, then pull-to-refresh back to the first page; showing the tab again
        // (MainActivity detaches and attaches it) keeps the rows.
        hot.onScroll(list, 0, list.getCount(), list.getCount());
        // The expected count is every topic in the store, capped at two pages of 20. With 21
        // topics stored, `all` is 21.
        final int all = Math.min(40, Backend.server.store().topics.size());
        Backend.waitFor(() -> hot.getListAdapter().getCount() == all);
        // Refreshing drops back to the first page only. The twenty fillers ensure at least one
        // full page exists.
        hot.onRefresh(hot.getPullToRefreshListView());
        Backend.waitFor(() -> hot.getListAdapter().getCount() == 20);
        // Each transaction is executed at once so the tab's view is really destroyed and rebuilt
        // before the checks.
        host.getSupportFragmentManager().beginTransaction().detach(host.tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().beginTransaction().attach(host.tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The hot page's view is recreated on attach, so the test waits until its ad pager has an
        // adapter again.
        Backend.waitFor(() -> hot.getView() != null && ((GroupPager) hot.getView().findViewById(R.id.pager)).getAdapter() != null);
        assertEquals(20, hot.getListAdapter().getCount());

        // The pager is looked up again because reattaching built a new view hierarchy.
        pager = (ViewPager) host.findViewById(R.id.pager);
        // All groups: the seed groups under the totals header; a row opens the group.
        pager.setCurrentItem(0, false);
        final GroupListFragment groupList = (GroupListFragment) page(host, 0);
        // Three seed groups are expected, matching the total shown in the header.
        Backend.waitFor(() -> groupList.getListAdapter() != null && groupList.getListAdapter().getCount() == 3);
        assertEquals("截止到今天共有3个公开小组", ((TextView) groupList.getView().findViewById(R.id.total_group)).getText().toString());
        ListView groups = groupList.getListView();
        // The header position is ignored; the first data row opens the first group, g1.
        groups.performItemClick(groups.getChildAt(0), groups.getHeaderViewsCount() - 1, 0);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        groups.performItemClick(groups.getChildAt(0), groups.getHeaderViewsCount(), 0);
        Intent group = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("g1", group.getStringExtra("id"));

        // My topics: the topic is both published and commented by the user.
        pager.setCurrentItem(2, false);
        // Page 2 lists published and commented topics in two separate containers.
        final View mine = page(host, 2).getView();
        // Each container must hold exactly the one topic this test created.
        Backend.waitFor(() -> ((LinearLayout) mine.findViewById(R.id.publish_container)).getChildCount() == 1
                && ((LinearLayout) mine.findViewById(R.id.comment_container)).getChildCount() == 1);
        View published = ((LinearLayout) mine.findViewById(R.id.publish_container)).getChildAt(0);
        assertEquals(title, ((TextView) published.findViewById(R.id.content)).getText().toString());
        published.performClick();
        assertEquals(id, shadowOf(host).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * Linear scan of the hot list's adapter for a topic with the given identity. Returns its
     * adapter index, or -1 when absent.
     */
    private static int indexOf(HotGroupListFragment hot, String id) {
        for (int i = 0; i < hot.getListAdapter().getCount(); i++) {
            if (((Topic) hot.getListAdapter().getItem(i)).identity.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
