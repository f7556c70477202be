/*
 * Shows one event as a header, with its image, title, counts and join and like buttons, above a
 * paged feed of the event's items built through getRequest. The event comes either serialized in
 * the arguments or, when that is absent, is fetched by the event_id argument through loader 10,
 * and the header is filled when it returns. getUrl and onRefresh share the refresh flag: onRefresh
 * sets it so the next URL has no cursor, and getUrl clears it after each call. The like button
 * sends its request through loader 11.
 */
package com.dallero.match;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.TimeLineFragment;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseConfig;
import com.dallero.base.BaseListAdapter;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.pet.PublishTalkActivity;
import com.dallero.utils.CollectionUtils;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.google.inject.Inject;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Request;
import com.model.dallero.request.match.Event;
import com.model.dallero.request.match.EventItem;
import com.model.dallero.request.match.LikeEventRequest;
import com.model.dallero.request.match.MatchDetailListRequest;
import com.model.dallero.request.match.MatchDetailRequest;

import java.io.Serializable;

public class MatchDetailFragment extends TimeLineFragment implements View.OnClickListener {

    /**
     * Null until the arguments carry an event or the detail loader delivers one; code that needs
     * an id then falls back to the event_id argument.
     */
    private Event event;
    private View header;
    private boolean refresh;
    @Inject
    private UserCenter userCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event = (Event) getArguments().getSerializable("event");
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new MatchDetaiLListAdapter(getActivity());
    }

    private String URL = "http://api.example-host.example/ios/event/%s/feeds";

    /**
     * Example: identity 42 with 20 items whose last created is 1500 gives
     * .../event/42/feeds?cursor=1500. On refresh or with an empty adapter the cursor is left off,
     * so the first page is requested.
     */
    protected String getUrl() {
        String identity;
        if (event == null) {
            identity = getArguments().getString("event_id");
        } else {
            identity = event.getIdentity();
        }
        Uri uri = Uri.parse(String.format(URL, identity));
        Uri.Builder builder = uri.buildUpon();
        if (!refresh) {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                builder.appendQueryParameter("cursor", String.valueOf(((EventItem) mAdapter.getItem(mAdapter.getCount() - 1)).created));
            }
        }
        // Cleared on every call, so a refresh affects only the one URL built right after it.
        refresh = false;
        return builder.toString();
    }

    @Override
    public void onRefresh() {
        // Set first so that the next getUrl call, made through getRequest, omits the cursor.
        refresh = true;
        super.onRefresh();
    }

    @Override
    protected View getHeaderView() {
        // Inflated once and reused; initHeader reads this field, so it must be set before
        // initHeader runs.
        if (header == null) {
            header = getActivity().getLayoutInflater().inflate(R.layout.match_detail_header, null);
            header.findViewById(R.id.btn_fav).setOnClickListener(this);
        }
        return header;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the event already in hand, the header is filled at once and no detail request is
        // made.
        if (event != null) {
            initHeader();
            return;
        }
        String event_id = getArguments().getString("event_id");
        if (!TextUtils.isEmpty(event_id)) {
            // restartLoader drops any earlier loader 10, so a recreated view sends the detail
            // request again.
            getLoaderManager().restartLoader(10, null, matchDetailLoader);
        }
    }

    private LoaderManager.LoaderCallbacks<Event> matchDetailLoader = new LoaderManager.LoaderCallbacks<Event>() {
        @Override
        public Loader<Event> onCreateLoader(int id, Bundle args) {
            return new RequestLoader<Event>(getActivity(), new MatchDetailRequest(getArguments().getString("event_id")), Request.Origin.BOTH);
        }

        @Override
        public void onLoadFinished(Loader<Event> loader, Event data) {
            if (data != null) {
                event = data;
                initHeader();
            }
        }

        @Override
        public void onLoaderReset(Loader<Event> loader) {

        }
    };

    private void initHeader() {
        ImageView headerImage = (ImageView) header.findViewById(R.id.header_image);
        // Scales the image to the configured width while keeping its aspect ratio: a width of 1080
        // and an 800x600 original give 1080*600/800 = 810. Multiplying first keeps integer
        // precision, and originWidth must be non-zero.
        int height = BaseConfig.width * event.getImageInfo().originHeight / event.getImageInfo().originWidth;
        picasso.load(event.getImageInfo().originUrl).resize(BaseConfig.width, height).into(headerImage);

        ((TextView) header.findViewById(R.id.match_title)).setText(event.getTitle());
        ((TextView) header.findViewById(R.id.match_content)).setText(event.getDescription());
        ((TextView) header.findViewById(R.id.match_numbers)).setText("" + event.getCounts());
        ((TextView) header.findViewById(R.id.match_fav_numbers)).setText(event.getLikes() + "个赞");
        header.findViewById(R.id.btn_join_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining needs a logged-in user with at least one pet; otherwise only a toast is
                // shown.
                if (userCenter.getLoginUser() == null || CollectionUtils.isEmpty(userCenter.getLoginUser().pets)) {
                    Toast.makeText(getActivity(), "先有一个宠物才可以参加活动哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent toPublish = new Intent(getActivity(), PublishTalkActivity.class);
                toPublish.putExtra("event_id", event.getIdentity());
                startActivity(toPublish);
            }
        });
    }

    @Override
    protected BaseRequest getRequest(boolean isRefresh) {
        // isRefresh is not used here; whether a cursor is added depends on the refresh flag read
        // in getUrl.
        return new MatchDetailListRequest(getUrl());
    }

    @Override
    public void onItemClick(PLA_AdapterView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);
        // The detail screen gets the item id and the type "event".
        EventItem eventItem = (EventItem) l.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        intent.putExtra("id", eventItem.id);
        intent.putExtra("type", "event");
        startActivity(intent);
    }

    /**
     * Either argument may be null; a null event makes the fragment load the event by eventId.
     */
    public static MatchDetailFragment getInstance(Serializable event, String eventId) {
        MatchDetailFragment fragment = new MatchDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        bundle.putString("event_id", eventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点赞
            case R.id.btn_fav:
                // Loader 11 is kept apart from detail loader 10, and restartLoader discards any
                // earlier like loader, so each tap sends a new request.
                getLoaderManager().restartLoader(11, null, new LoaderManager.LoaderCallbacks<String>() {
                    @Override
                    public Loader<String> onCreateLoader(int id, Bundle args) {
                        // The event may not have loaded yet, or loaded as null; its id is then the argument.
                        return new RequestLoader<String>(getActivity(), new LikeEventRequest(event == null ? getArguments().getString("event_id") : event.getIdentity()), Request.Origin.BOTH);
                    }

                    @Override
                    public void onLoadFinished(Loader<String> loader, String data) {
                        // The response text, when present, is shown as a toast; an empty one shows
                        // nothing.
                        if (!TextUtils.isEmpty(data)) {
                            Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<String> loader) {

                    }
                });
                break;
        }
    }
}
