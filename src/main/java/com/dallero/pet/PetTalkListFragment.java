/*
 * Lists a pet's talk entries in the TimeLineFragment grid and pages with the created value of the
 * last loaded item as the cursor. onRefresh raises a local flag that getUrl reads and then clears,
 * so only the next URL after a refresh goes out without a cursor. Tapping an item opens its detail
 * screen. getInstance supplies the pet id that onCreate reads.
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

public class PetTalkListFragment extends TimeLineFragment {

    private String petId;
    /**
     * This flag is set only by onRefresh and is reset by every getUrl call.
     */
    private boolean refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        petId = bundle.getString("pet_id");
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new PetHomeListAdapter(getActivity());
    }

    @Override
    public void onItemClick(PLA_AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        PetTimeLine line = (PetTimeLine) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        intent.putExtra("id", line.id);
        intent.putExtra("type", line.type);
        startActivity(intent);
    }

    @Override
    protected BaseRequest getRequest(boolean refresh) {
        return new PetHomeListRequest(getUrl());
    }

    @Override
    public void onRefresh() {
        // The flag is raised before delegating, so a URL built during the refresh omits the
        // cursor.
        refresh = true;
        super.onRefresh();
    }

    protected String getUrl() {
        Uri uri = Uri.parse(String.format("http://api.service.example/ios/pet/%s/timeline/talk", petId));
        Uri.Builder builder = uri.buildUpon();
        if(!refresh) {
            if(mAdapter != null
                    && (mAdapter.getCount() > 0)) {
                // The cursor is the created value of the last item already loaded. An empty or
                // missing adapter sends no cursor.
                builder.appendQueryParameter("cursor",String.valueOf(((PetTimeLine) mAdapter.getItem(mAdapter.getCount() - 1)).created));
            }
        }
        // Clearing the flag here makes the next call page onward again.
        refresh = false;
        return builder.toString();
    }

    public static Fragment getInstance(String petId) {
        Fragment fragment = new PetTalkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pet_id", petId);
        fragment.setArguments(bundle);
        return fragment;
    }

}
