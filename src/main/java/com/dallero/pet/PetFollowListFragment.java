/*
 * Lists the users who follow a pet, fetched page by page through PetFollowListRequest and shown by
 * FollowListAdapter. getInstance packs the pet id and adapter type into the arguments, and
 * onCreate unpacks them. The fragment must therefore be created through getInstance or with the
 * same argument keys. needIntercept lets the enclosing ScrollViewSuperExtend decide whether it
 * handles a touch itself.
 */
package com.dallero.pet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dallero.base.PullToRefreshListFragment;
import com.dallero.view.ScrollViewSuperExtend;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.User;

import java.util.List;

public class PetFollowListFragment extends PullToRefreshListFragment<List<User>>
        implements ScrollViewSuperExtend.OnInterceptTouchListener{
    private String petId;
    /**
     * Passed unchanged to FollowListAdapter; PetActivity supplies FollowListAdapter.PET_TYPE.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        petId = getArguments().getString("pet_id");
        type=getArguments().getInt("type");
    }

    private String getUrl() {
        return String.format("http://api.service.example/ios/pet/%s/followers", petId);
    }

    public static Fragment getInstance(String petId,int type) {
        Fragment fragment = new PetFollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pet_id", petId);
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Worked values: getOffset() of 0 gives page 0, 4 gives 1 and 5 gives 2.
     */
    @Override
    public Request getRequest() {
        // getOffset() counts rows of five users; a page holds 20 users (four rows), so this is the
        // zero-based page that comes next. The request sends it plus one.
        return new PetFollowListRequest(getUrl(), (getOffset() + 3) / 4);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new FollowListAdapter(getActivity(),type);
    }

    // True while the list is empty or scrolled to its very top
    @Override
    public boolean needIntercept() {
        boolean isTop = true;
        ListView listView = null;
        // If getListView fails, the list is treated as being at its top, so the scroll view
        // intercepts.
        try {
            listView = getListView();
        } catch (Exception e) {
            return isTop;
        }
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
                // The first row counts as the top only when its window y equals the list's. For
                // example, a list at 300 and a row at 280 means 20 px are scrolled off, so false
                // is returned.
                if (childLocation[1] == listLocation[1]) {
                    return isTop;
                }
            }
        }

        isTop = false;
        return isTop;
    }
}
