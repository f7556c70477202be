/*
 * Shows the timeline of followed users with cursor paging. Each request URL is built from the
 * follow endpoint, and unless a refresh is pending it carries the created value of the last loaded
 * item as its cursor. onRefresh raises a flag that the next getUrl call consumes, and coming back
 * from a detail screen with RESULT_OK starts a refresh.
 */
package com.dallero.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallero.TimeLineAdapter;
import com.dallero.TimeLineFragment;
import com.dallero.base.BaseListAdapter;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLine;
import com.model.dallero.request.timeline.TimeLineListRequest;

public class MyFollowFragment extends TimeLineFragment<TimeLine>{
    private String URL = "http://api.service.example/ios/timeline/follow";
    private boolean refresh;
    private int TIME_LINE_REQUEST = 1;
    @Override
    protected BaseListAdapter getAdapter() {
        return new TimeLineAdapter(getActivity(), true);
    }

    protected String getUrl() {
        Uri uri = Uri.parse(URL);
        Uri.Builder builder = uri.buildUpon();
        // Example: if the last loaded item has created 12345, the URL gets cursor=12345. With an
        // empty adapter or a pending refresh no cursor is added, so the first page is requested.
        if(!refresh && mAdapter != null  && mAdapter.getCount() > 0){
            builder.appendQueryParameter("cursor", String.valueOf((((TimeLine) mAdapter.getItem(mAdapter.getCount() - 1))).created));
        }
        // Clearing the flag here means only one URL after onRefresh skips the cursor.
        refresh = false;
        return builder.toString();
    }

    @Override
    public void onRefresh() {
        // Set before super.onRefresh() so that the URL built for the refresh has no cursor.
        refresh = true;
        super.onRefresh();
    }

    @Override
    protected BaseRequest getRequest(boolean page) {
        return new TimeLineListRequest(getUrl());
    }


    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        TimeLine timeLine = (TimeLine)parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        intent.putExtra("id", timeLine.id);
        intent.putExtra("type", timeLine.type);
        getParentFragment().startActivityForResult(intent, TIME_LINE_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TIME_LINE_REQUEST && resultCode == Activity.RESULT_OK)
            onRefresh();
    }
}
