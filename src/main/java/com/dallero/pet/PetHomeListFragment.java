/*
 * Shows a pet's full timeline as a paged list, like PetEventListFragment but against the timeline
 * URL without "/event". PetHomeListRequest fetches pages whose URL carries the last item's created
 * value as a cursor, unless a refresh is pending. The fragment also implements
 * OnInterceptTouchListener, so PetActivity can point its ScrollViewSuperExtend at it.
 * needIntercept reports whether the list sits at its top. It must be built through getInstance so
 * onCreate finds the pet id.
 */
package com.dallero.pet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.dallero.TimeLineFragment;
import com.dallero.base.BaseListAdapter;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.view.ScrollViewSuperExtend;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.pet.PetHomeListRequest;
import com.model.dallero.request.pet.PetTimeLine;

public class PetHomeListFragment extends TimeLineFragment implements
        ScrollViewSuperExtend.OnInterceptTouchListener{
    private String petId;
    /**
     * Set by onRefresh and cleared by getUrl, so only the next URL built after a pull-to-refresh
     * omits the cursor.
     */
    private boolean refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        petId = getArguments().getString("pet_id");
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new PetHomeListAdapter(getActivity());
    }

    @Override
    protected BaseRequest getRequest(boolean refresh) {
        // The refresh argument is ignored; the refresh field decides whether a cursor is sent.
        return new PetHomeListRequest(getUrl());
    }

    @Override
    public void onItemClick(PLA_AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The item is taken from the view's adapter at the tapped position, and its id and type
        // are what TimeLineDetailActivity receives.
        PetTimeLine timeLine = (PetTimeLine) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        intent.putExtra("id", timeLine.id);
        intent.putExtra("type", timeLine.type);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        refresh=true;
        super.onRefresh();
    }

    protected String getUrl() {
        Uri uri = Uri.parse(String.format("http://api.service.example/ios/pet/%s/timeline", petId));
        Uri.Builder builder = uri.buildUpon();
        // Page onward from the last loaded item unless refreshing
        if (!refresh) {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                // For example, with 20 items loaded, the 20th item's created value becomes the
                // cursor.
                builder.appendQueryParameter("cursor", String.valueOf(((PetTimeLine) mAdapter.getItem(mAdapter.getCount() - 1)).created));
            }
        }
        refresh = false;
        return builder.toString();
    }

    public static Fragment getInstance(String petId) {
        Fragment fragment = new PetHomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pet_id", petId);
        fragment.setArguments(bundle);
        return fragment;
    }

    // True while the list is empty or scrolled to its very top
    @Override
    public boolean needIntercept() {
        boolean isTop = true;
        // listView comes from TimeLineFragment. A null or empty list reports the top, so the
        // scroll view intercepts.
        if (listView == null || listView.getCount() < 1)
            return isTop;

        if (listView.getFirstVisiblePosition() == 0) {
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                int[] childLocation = new int[2];
                int[] listLocation = new int[2];
                firstChild.getLocationInWindow(childLocation);
                listView.getLocationInWindow(listLocation);
                Log.d("=====", "childLocation:" + childLocation[1] + ",listLocation:" + listLocation[1]);
                // Equal window y for the first child and the list means the first row is not
                // scrolled at all. Any offset, or a first visible position above 0, returns false.
                if (childLocation[1] == listLocation[1]) {
                    return isTop;
                }
            }
        }

        isTop = false;
        return isTop;
    }

}
