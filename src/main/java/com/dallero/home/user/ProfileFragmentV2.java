/*
 * Shows a user's timeline as a pull-to-refresh list with paging. The request URL is built from a
 * template holding the user token; when loading more, a cursor taken from the last loaded item is
 * appended. Each loader creation builds a fresh request, so the URL reflects the refresh state at
 * that moment. Opening an item starts the detail screen for a result, and RESULT_OK reloads the
 * list. needIntercept reports whether the list is scrolled to its very top.
 */
package com.dallero.home.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.base.BaseConfig;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.view.ScrollViewSuperExtend;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.timeline.TimeLine;
import com.model.dallero.request.timeline.TimeLineListRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfileFragmentV2 extends PullToRefreshListFragment<List<TimeLine>> implements ScrollViewSuperExtend.OnInterceptTouchListener {

    @Inject
    private Picasso picasso;

    private View header;
    private String userToken;
    /**
     * Width for one of three images across the screen after 45dp of spacing. For example, with a
     * 1080px screen and 45dp = 135px, the value is (1080 - 135) / 3 = 315.
     */
    private int commentImageSize;

    /**
     * The %s placeholder is filled with userToken in getUrl.
     */
    private String URL = "http://api.demo-service.example/ios/user/%s/timeline";
    /**
     * Request code that onActivityResult checks to recognise a return from the detail screen.
     */
    private int TIMELINE_REQUEST = 1;


    public static ProfileFragmentV2 newInstance(String userToken) {
        ProfileFragmentV2 fragment = new ProfileFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putString("user_token", userToken);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance; the token is read once and reused for every page
        // URL.
        userToken = getArguments().getString("user_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        header = getActivity().getLayoutInflater().inflate(R.layout.profie_header, null);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // A divider height of 0 removes the gap between timeline rows.
        listView.setDividerHeight(0);
        commentImageSize = (int) ((BaseConfig.width - BaseConfig.dp2px(45)) / 3f);
        return view;
    }

    /**
     * On a refresh, or when nothing is loaded yet, the URL has no cursor and fetches the first
     * page. Otherwise the last item's created value becomes the cursor; for example, a last item
     * with created 1500 yields "...?cursor=1500".
     */
    protected String getUrl() {
        Uri uri = Uri.parse(String.format(URL, userToken));
        Uri.Builder builder = uri.buildUpon();
        if (!refresh) {
            if (getListAdapter() != null && getListAdapter().getCount() > 0) {
                TimeLine timeLine = (TimeLine) getListAdapter().getItem(getListAdapter().getCount() - 1);
                builder.appendQueryParameter("cursor", String.valueOf(timeLine.created));
            }
        }
        return builder.toString();
    }

    @Override
    public Loader<List<TimeLine>> onCreateLoader(int id, Bundle bundle) {
        // Marks that a page load is in progress, set every time a loader is created.
        isPageLoading = true;
        // getRequest runs here, so the cursor is computed from the adapter's contents at loader
        // creation time.
        return new RequestLoader<List<TimeLine>>(getActivity(), getRequest(), Request.Origin.NET);
    }

    @Override
    public Request getRequest() {
        return new TimeLineListRequest(getUrl());
    }

    @Override
    public BaseAdapter createAdapter() {
        return new TimeLineListAdapter(getActivity());
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        TimeLine timeLine = (TimeLine) listView.getAdapter().getItem(position+1);
        intent.putExtra("id", timeLine.id);
        intent.putExtra("type", timeLine.type);
        // Started for a result so that onActivityResult can refresh after the detail screen
        // closes.
        startActivityForResult(intent, TIMELINE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TIMELINE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloads from the first page so any change made in the detail screen shows up.
                onRefresh(null);
            }
        }
    }

    @Override
    public boolean needIntercept() {
        ListView listView = null;
        // getListView can throw before the view exists; the exception is swallowed and handled
        // like an empty list.
        try {
            listView = getListView();
        } catch (Exception e) {
        }
        // With no list or no rows, there is nothing to scroll, so the touch is reported as
        // interceptable.
        if (listView == null || listView.getCount() < 1) {
            return true;
        }

        // The list counts as at the top only when the first row is visible and its top edge lines
        // up with the list's top edge in window coordinates. For example, with the list at y = 200
        // and the first row at 200, this returns true; after scrolling 30px the row sits at 170
        // and it returns false.
        if (listView.getFirstVisiblePosition() == 0) {
            View childAt = listView.getChildAt(0);
            if (childAt != null) {
                int[] childLocation = new int[2];
                int[] listLocation = new int[2];
                childAt.getLocationInWindow(childLocation);
                listView.getLocationInWindow(listLocation);

                Log.d("=====", "childLocation:" + childLocation[1] + ",listLocation:" + listLocation[1]);
                if (childLocation[1] == listLocation[1]) {
                    return true;
                }
            }
        }
        return false;
    }
}
