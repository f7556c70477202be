/*
 * Shows a paged list of new items, where getRequest builds each list request from getUrl and
 * getAdapter supplies the list adapter. A refresh resets the page counter and requests the bare
 * URL; each other load advances the counter and adds it as a page parameter. Tapping an item opens
 * its link in a web activity.
 */
package com.dallero.newevent;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallero.CommonWebActivity;
import com.dallero.TimeLineFragment;
import com.dallero.base.BaseListAdapter;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.newevent.NewEventListRequest;
import com.model.dallero.request.newevent.NewItem;

public class NewEventFragment extends TimeLineFragment<NewItem> {
    private String URL = "http://www.daily-feed.example/ios/daily/list";
    /**
     * Pages requested after the last refresh; it is pre-incremented, so the first non-refresh load
     * asks for page 1.
     */
    int page = 0;

    @Override
    protected BaseListAdapter getAdapter() {
        return new NewEventAdapter(getActivity());
    }

    protected String getUrl(boolean isRefresh) {
        Uri uri = Uri.parse(URL);
        Uri.Builder builder = uri.buildUpon();
        if (!isRefresh) {
            // Example: with page at 2, the URL gains "?page=3" and page becomes 3.
            builder.appendQueryParameter("page", String.valueOf(++page));
        }
        return builder.toString();
    }

    @Override
    public void onRefresh() {
        // Reset before the parent refresh runs, so later non-refresh loads start from page 1
        // again.
        page = 0;
        super.onRefresh();
    }

    @Override
    protected BaseRequest getRequest(boolean isRefresh) {
        return new NewEventListRequest(getUrl(isRefresh));
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        NewItem newItem = (NewItem) parent.getItemAtPosition(position);
        // A position with no item yields null, and then nothing is opened.
        if (newItem != null) {
            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
            intent.putExtra("url", newItem.link);
            startActivity(intent);
        }
    }

}
