/*
 * Shows a weekly ranking of pets as two stacks of rows. getInstance stores a token under "id",
 * which onCreate reads back. Once the activity exists, a RequestLoader runs a CampionLIstRequest
 * built with "pet". When the load finishes, both containers are rebuilt: entries flagged
 * isLastCampion go into the second container and all others into the first. Tapping a row opens
 * PetActivity for that entry's identity.
 */
package com.dallero.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallero.BaseFragment;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.utils.CollectionUtils;
import com.dallero.pet.PetActivity;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.pet.Campion;
import com.model.dallero.request.pet.CampionLIstRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.inject.InjectView;

public class WeekCampionLeftFragment extends BaseFragment {

    /**
     * Read from the "id" argument in onCreate.
     */
    private String id;

    /**
     * Receives every row whose entry is not flagged isLastCampion.
     */
    @InjectView(R.id.list01)
    private LinearLayout linearLayout;

    /**
     * Receives only rows whose entry is flagged isLastCampion.
     */
    @InjectView(R.id.list02)
    private LinearLayout linearLayout02;

    @Inject
    private Picasso picasso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to have been set, as getInstance does; a fragment built with the bare
        // constructor has none to read here.
        id = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.week_campion_item_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is reused across recreation, so an existing loader hands back its result
        // instead of starting the request again.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<List<Campion>>() {
            @Override
            public Loader<List<Campion>> onCreateLoader(int id, Bundle args) {
                return new RequestLoader<List<Campion>>(getActivity(), new CampionLIstRequest(getActivity(), "pet"),
                        Request.Origin.BOTH);
            }

            @Override
            public void onLoadFinished(Loader<List<Campion>> loader, List<Campion> data) {
                // Both containers are emptied first because onLoadFinished can run more than once,
                // and rows would otherwise be added twice.
                linearLayout.removeAllViews();
                linearLayout02.removeAllViews();
                // With no entries, both containers stay empty.
                if (!CollectionUtils.isEmpty(data)) {
                    for (int i = 0; i < data.size(); i++) {

                        // Declared final so the click listener below can capture the entry for
                        // this row.
                        final Campion campion = data.get(i);
                        View view = getActivity().getLayoutInflater().inflate(R.layout.user_campion_item, null);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), PetActivity.class);
                                intent.putExtra("pet_id", campion.identity);
                                startActivity(intent);
                            }
                        });
                        TextView textView = (TextView) view.findViewById(R.id.index);
                        // Ranks are 1-based and count across the whole list, not per container. If
                        // entries 0 and 2 are unflagged and entry 1 is flagged, the first
                        // container shows 1 and 3 and the second shows 2.
                        textView.setText(i + 1 + "");
                        TextView userName = (TextView) view.findViewById(R.id.user_name);
                        userName.setText(campion.userName);
                        TextView petName = (TextView) view.findViewById(R.id.pet_name);
                        petName.setText(campion.petName);
                        TextView awardText = (TextView) view.findViewById(R.id.award);
                        // Concatenated with an empty string so setText receives a String.
                        awardText.setText(campion.active + "");
                        ImageView imageView = (ImageView) view.findViewById(R.id.image);
                        // Without an avatar or thumbnail URL the image view keeps its layout
                        // default; each row is freshly inflated, so no earlier image can linger.
                        if (campion.avatar != null) {
                            if (!TextUtils.isEmpty(campion.avatar.thumbUrl)) {
                                picasso.load(campion.avatar.thumbUrl).into(imageView);
                            }
                        }
                        // This flag alone decides which container the row joins; list order is
                        // kept within each container.
                        if (campion.isLastCampion) {
                            linearLayout02.addView(view);
                        } else
                            linearLayout.addView(view);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<List<Campion>> loader) {

            }
        });
    }

    /**
     * Packs the token into the arguments so it survives fragment recreation and is available to
     * onCreate.
     */
    public static Fragment getInstance(String userToken) {
        Fragment fragment = new WeekCampionLeftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", userToken);
        fragment.setArguments(bundle);
        return fragment;
    }
}
