/*
 * Lists events page by page below a header that shows the first banner and a row of recommended
 * events, each of which opens MatchDetailActivity with its Event attached. getRequest asks
 * getOffset for the page number, which advances once the adapter exists and resets to 1 on
 * refresh. onLoadFinished refreshes the header, clears the list on refresh, appends the new
 * events, and stops paging when a page comes back empty. The header view is created in
 * onCreateView and must exist before any load finishes.
 */
package com.dallero.match;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseConfig;
import com.dallero.base.BaseListAdapter;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.utils.CollectionUtils;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.match.Event;
import com.model.dallero.request.match.EventContainer;
import com.model.dallero.request.match.MatchListRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MatchListFragment extends PullToRefreshListFragment<EventContainer> {
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pull-to-refresh view from super is placed inside this layout, below its mock action
        // bar, and this layout is what gets returned.
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.mock_action_bar_layout, null);
        View view = super.onCreateView(inflater, mainLayout, savedInstanceState);
        header = getActivity().getLayoutInflater().inflate(R.layout.match_title, null);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDividerHeight(0);
        // Sizes three square recommend cells across the width less 45dp: a 1080px width with 135px
        // of margin gives (1080-135)/3 = 315px each.
        recommendImageSize = (int) ((BaseConfig.width - BaseConfig.dp2px(45)) / 3f);
        listView.addHeaderView(header);
        mainLayout.addView(view);
        return mainLayout;
    }

    @Override
    public Request getRequest() {
        return new MatchListRequest(getActivity(), getOffset());
    }

    @Override
    public BaseAdapter createAdapter() {
        return new MatchItemAdater(getActivity());
    }

    @Inject
    private Picasso picasso;
    private View header;
    private int recommendImageSize;

    @Override
    public void onLoadFinished(Loader<EventContainer> loader, final EventContainer data) {
        // The header is updated on every load that carries data, even when the list part below is
        // skipped.
        if (data != null) {
            initHeaderView(data.getBanners(), data.getRecommends());
        }
        // Only a page load or a refresh load changes the list; when neither flag is set the list
        // is left as it is.
        if (isPageLoading || refresh) {
            isPageLoading = false;
            if (getListAdapter() == null) {
                setListAdapter(createAdapter());
            }
            // On refresh the old items are cleared before the new page is appended, so the list
            // then holds only the first page.
            if (refresh) {
                getPullToRefreshListView().onRefreshComplete();
                if (getListAdapter() != null) {
                    ((BaseListAdapter) getListAdapter()).clear();
                }
                refresh = false;
            }
            if (data != null && !CollectionUtils.isEmpty(data.getEvents())) {
                hasNextPage = true;

                if (getListAdapter() == null) {
                    setListAdapter(createAdapter());
                }
                ((BaseListAdapter) getListAdapter()).appendData(data.getEvents());
            } else {
                // An empty or missing page ends paging and removes the load-more footer.
                hasNextPage = false;
                getListView().removeFooterView(footer);
                footerAdded = false;
            }
        }
    }

    private void initHeaderView(List<Event> banners, List<Event> recommends) {
        // Recommends are redrawn only when banners are present, and recommends must then be
        // non-null.
        if (!CollectionUtils.isEmpty(banners)) {
            final Event banner = banners.get(0);
            ImageView imageView = (ImageView) header.findViewById(R.id.banner);
            picasso.load(banner.getImageInfo().originUrl).fit().centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                    intent.putExtra("event", banner);
                    startActivity(intent);
                }
            });

            LinearLayout container = (LinearLayout) header.findViewById(R.id.today_hot_container);
            // Cleared first so that repeated loads replace the recommend cells rather than add to
            // them.
            container.removeAllViews();
            for (Event event : recommends) {
                container.addView(generateImageView(event));
            }
        }
    }

    private View generateImageView(final Event event) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.today_hot_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("#" + event.getTitle() + "#");
        // Each cell is recommendImageSize square, with 10dp right and bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(recommendImageSize, recommendImageSize);
        layoutParams.rightMargin = BaseConfig.dp2px(10);
        layoutParams.bottomMargin = BaseConfig.dp2px(10);
        view.setLayoutParams(layoutParams);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                intent.putExtra("event", event);
                startActivity(intent);
            }
        });
        picasso.load(event.getImageInfo().originUrl).fit().centerCrop().into(image);
        return view;
    }

    @Override
    public int getOffset() {
        // Each call changes page, so it must be called once per request. The first load, made with
        // no adapter, asks for page 1; each later call adds one; a refresh sets it back to 1.
        if (getListAdapter() != null) {
            page++;
        }
        if (refresh) {
            page = 1;
        }
        return page;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A tap on the header row comes with a negative position.
        if (position < 0) {
            return;
        }
        Event item = (Event) getListAdapter().getItem(position);
        if (item != null) {
            Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
            intent.putExtra("event", item);
            startActivity(intent);
        }
    }
}
