/*
 * Shows a weekly ranking of users in a single stack of rows, using the same layout as the pet
 * ranking but hiding its second section. The loader runs a CampionLIstRequest built with "user".
 * When the load finishes, the container is rebuilt with one row per entry; each row hides its home
 * view and does not fill a pet name. Tapping a row opens ProfileActivity with the entry's identity
 * as "user_token".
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
import com.model.dallero.request.Request;
import com.model.dallero.request.pet.Campion;
import com.model.dallero.request.pet.CampionLIstRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class WeekCampionRightFragment extends BaseFragment {

    /**
     * Read from the "id" argument in onCreate.
     */
    private String id;

    @InjectView(R.id.list01)
    private LinearLayout linearLayout;

    @Inject
    private Picasso picasso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to have been set, as getInstance does; otherwise there is nothing to
        // read here.
        id = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.week_campion_item_layout, null);
        // The shared layout has a second section; only list01 is filled here, so that section is
        // hidden for the fragment's lifetime.
        view.findViewById(R.id.last_campion).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is reused across recreation, so an existing loader redelivers its result
        // instead of loading again.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<List<Campion>>() {
            @Override
            public Loader<List<Campion>> onCreateLoader(int id, Bundle args) {
                return new RequestLoader<List<Campion>>(getActivity(),
                        new CampionLIstRequest(getActivity(), "user"), Request.Origin.BOTH);
            }

            @Override
            public void onLoadFinished(Loader<List<Campion>> loader, List<Campion> data) {
                // Cleared first so a redelivered result does not append duplicate rows.
                linearLayout.removeAllViews();
                // With no entries, the container stays empty.
                if (!CollectionUtils.isEmpty(data)) {
                    for (int i = 0; i < data.size(); i++) {
                        final Campion campion = data.get(i);
                        View view = getActivity().getLayoutInflater().inflate(R.layout.user_campion_item, null);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                // The entry's identity is passed under "user_token" for the
                                // profile screen to read.
                                intent.putExtra("user_token", campion.identity);
                                startActivity(intent);
                            }
                        });
                        TextView textView = (TextView) view.findViewById(R.id.index);
                        // Rank is position plus one; for example, the third entry, at i = 2, shows
                        // "3".
                        textView.setText(i + 1 + "");
                        TextView userName = (TextView) view.findViewById(R.id.user_name);
                        userName.setText(campion.userName);
                        TextView awardText = (TextView) view.findViewById(R.id.award);
                        // Concatenated with an empty string so setText receives a String.
                        awardText.setText(campion.active+"");
                        // The row layout is shared with the pet ranking; the home view is hidden
                        // because these rows describe users.
                        view.findViewById(R.id.home).setVisibility(View.GONE);
                        ImageView imageView = (ImageView) view.findViewById(R.id.image);
                        // The image is loaded only when both the avatar and its thumbnail URL are
                        // present; rows are freshly inflated, so nothing stale remains.
                        if (campion.avatar != null) {
                            if (!TextUtils.isEmpty(campion.avatar.thumbUrl)) {
                                picasso.load(campion.avatar.thumbUrl).into(imageView);
                            }
                        }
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
     * Stores the token under "id", which onCreate reads back.
     */
    public static Fragment getInstance(String userToken) {
        Fragment fragment = new WeekCampionRightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", userToken);
        fragment.setArguments(bundle);
        return fragment;
    }
}
