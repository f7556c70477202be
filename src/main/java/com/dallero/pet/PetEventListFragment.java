/*
 * Shows a pet's event timeline as a paged list of PetTimeLine items, drawn by PetHomeListAdapter
 * and fetched with PetHomeListRequest. getInstance stores the pet id in the arguments and onCreate
 * reads it back. onRefresh sets a flag that makes the next URL start from the newest items.
 * Otherwise the URL carries the created value of the last loaded item as a cursor. Tapping an item
 * opens TimeLineDetailActivity with its id and type.
 */
package com.dallero.pet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallero.TimeLineFragment;
import com.dallero.base.BaseListAdapter;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.pet.PetHomeListRequest;
import com.model.dallero.request.pet.PetTimeLine;

public class PetEventListFragment extends TimeLineFragment {

    private String petId;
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
        // The refresh argument is ignored; paging depends on the refresh field that getUrl reads.
        return new PetHomeListRequest(getUrl());
    }

    @Override
    public void onRefresh() {
        refresh=true;
        super.onRefresh();
    }

    protected String getUrl() {
        Uri uri = Uri.parse(String.format("http://api.service.example/ios/pet/%s/timeline/event", petId));
        Uri.Builder builder = uri.buildUpon();
        // Page onward from the last loaded item unless refreshing
        if (!refresh) {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                // For example, if the last loaded item's created is 1500, the URL gets
                // ?cursor=1500 appended.
                builder.appendQueryParameter("cursor", String.valueOf(((PetTimeLine) mAdapter.getItem(mAdapter.getCount() - 1)).created));
            }
        }
        // The flag is cleared after every build, so only the first URL built after onRefresh drops
        // the cursor.
        refresh = false;
        return builder.toString();
    }

    @Override
    public void onItemClick(PLA_AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        PetTimeLine timeLine = (PetTimeLine) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        intent.putExtra("id", timeLine.id);
        intent.putExtra("type", timeLine.type);
        startActivity(intent);
    }

    public static Fragment getInstance(String petId) {
        Fragment fragment = new PetEventListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pet_id", petId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
