/*
 * Drives the daily list screen against the test backend. After logging in, it waits for a first
 * page of ten entries and loads more to reach twelve. It then refreshes through the hosting
 * fragment, pages again and clicks an entry to check the web page it opens. The items helper
 * counts the entries of the adapter wrapped by the list, so header and footer rows never enter the
 * numbers being waited for.
 */
package com.dallero.home.index;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import com.dallero.Backend;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.newevent.NewEventFragment;
import com.dallero.view.XListView;
import com.model.dallero.request.newevent.NewItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnsActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    private static int items(XListView list) {
        // Gives -1 while no adapter is set, so a wait for a count cannot match before the list is
        // filled. The cast expects the list's adapter to be a HeaderViewListAdapter, and counting
        // its wrapped adapter leaves out header and footer rows.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void dailyListPagesByNumberAndOpensAnItem() throws Exception {
        Backend.login();
        SnsActivity activity = Robolectric.buildActivity(SnsActivity.class).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.list);
        Backend.waitFor(() -> items(list) == 10);

        list.startLoadMore();
        Backend.waitFor(() -> items(list) == 12);
        assertEquals("d11", ((NewItem) list.getItemAtPosition(11)).identity);

        ((NewEventFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        // A refresh must bring the count back to ten, so it replaces the list instead of adding to
        // it. The next load-more must then reach twelve again.
        Backend.waitFor(() -> items(list) == 10);
        list.startLoadMore();
        Backend.waitFor(() -> items(list) == 12);

        list.performItemClick(null, 1, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.daily-feed.example/ios/daily/page/1", web.getStringExtra("url"));
    }
}
