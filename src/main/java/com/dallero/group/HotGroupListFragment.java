/*
 * Shows the hot-topic feed: a header with a pager of ad images and, below it, topics loaded page
 * by page by offset through HotGroupListRequest. Every non-null result rebuilds the ad pager. Its
 * topics are appended only when a page load or refresh is pending, and a refresh clears the list
 * first. Tapping an ad routes by its link type, and tapping a topic row opens
 * GroupCommentDetailActivity with the topic's id.
 */
package com.dallero.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.match.MatchDetailActivity;
import com.dallero.utils.CollectionUtils;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.group.Ad;
import com.model.dallero.request.group.HotGroupContainer;
import com.model.dallero.request.group.HotGroupListRequest;
import com.model.dallero.request.group.Topic;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotGroupListFragment extends PullToRefreshListFragment<HotGroupContainer> {

    /**
     * Inflated in onCreateView; initHeader looks up the pager in it on each non-null result.
     */
    private View header;
    @Inject
    private Picasso picasso;

    @Override
    public Request getRequest() {
        return new HotGroupListRequest(getActivity(), getOffset());
    }

    @Override
    public BaseAdapter createAdapter() {
        return new HotGroupListAdapter(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<HotGroupContainer> listLoader, HotGroupContainer data) {

        // Runs before the pending check, so even a re-delivered result refreshes the ads.
        if (data != null) {
            initHeader(data.ads);
        }

        // A result re-delivered while no page load or refresh is pending (the tab shown again)
        // only rebuilds the header; its topics are already in the list.
        if (!isPageLoading && !refresh) {
            return;
        }

        isPageLoading = false;

        if (getListAdapter() == null) {
            setListAdapter(createAdapter());
        }

        // Old topics are dropped before the new first page is appended; resetting the flag returns
        // later loads to paging.
        if (refresh) {
            getPullToRefreshListView().onRefreshComplete();
            if (getListAdapter() != null) {
                ((BaseListAdapter) getListAdapter()).clear();
            }
            this.refresh = false;
        }

        if (data != null && !CollectionUtils.isEmpty(data.topicList)) {
            // Set again on every non-empty page, so paging resumes after an earlier empty page
            // once a refresh brings topics.
            hasNextPage = true;

            if (getListAdapter() == null) {
                setListAdapter(createAdapter());
            }

            ((BaseListAdapter) getListAdapter()).appendData(data.topicList);

        } else {
            // A null or empty page clears hasNextPage and removes the footer view.
            hasNextPage = false;
            getListView().removeFooterView(footer);
            footerAdded = false;
        }


    }

    /**
     * A null or empty list hides the pager. Otherwise each call installs a new PagerAdapter over
     * the given list.
     */
    private void initHeader(final List<Ad> ads) {

        if (CollectionUtils.isEmpty(ads)) {
            header.findViewById(R.id.pager).setVisibility(View.GONE);
            return;
        }

        header.findViewById(R.id.pager).setVisibility(View.VISIBLE);

        final GroupPager pager = (GroupPager) header.findViewById(R.id.pager);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ads.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                // The object is the ImageView returned by instantiateItem; isViewFromObject relies
                // on that same identity.
                container.removeView(((View) object));

            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // A detector is created for each page, but the touch listener below replaces the
                // pager's previous one each time, so only the last detector receives events. It
                // reads the ad from pager.getCurrentItem(), not from this page's position, so a
                // tap always opens the ad currently shown.
                final GestureDetector tapGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        Ad ad = ads.get(pager.getCurrentItem());

                        // "WEB" opens link_uri in the web activity; "EM_TOPIC" treats link_uri as
                        // a topic id, "EM_EVENT" as a contest id. Other types do nothing on tap.
                        if (ad.link_type.equals("WEB")) {
                            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                            intent.putExtra("url", ad.link_uri);

                            startActivity(intent);
                        } else if (ad.link_type.equals("EM_TOPIC")) {
                            Intent intent = new Intent(getActivity(), GroupCommentDetailActivity.class);
                            intent.putExtra("id", ad.link_uri);

                            startActivity(intent);
                        } else if (ad.link_type.equals("EM_EVENT")) {
                            Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                            intent.putExtra("event_id", ad.link_uri);

                            startActivity(intent);
                        }
                        return super.onSingleTapUp(e);
                    }
                });

                // Forward touches to the tap detector without consuming them, so paging still works
                pager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        tapGestureDetector.onTouchEvent(event);

                        return false;
                    }
                });

                // Inflated with the container for layout params but not attached, then added
                // explicitly at index 0.
                ImageView imageView = (ImageView) getLayoutInflater(null).inflate(R.layout.hot_pager_image, container, false);
                container.addView(imageView, 0);

                // fit() loads the image at the ImageView's measured size.
                HotGroupListFragment.this.picasso.load(ads.get(position).image.originUrl).fit().into(imageView);

                return imageView;
            }
        });

    }

    public static Fragment getInstance(String type) {

        Fragment fragment = new HotGroupListFragment();

        Bundle bundle = new Bundle();

        bundle.putString("type", type);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        ListView contentView = (ListView) root.findViewById(android.R.id.list);

        // Inflated without attaching to a parent, then added as the list header.
        header = inflater.inflate(R.layout.hot_group_list_header, null, false);
        contentView.addHeaderView(header);

        return root;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A tap on the header row gives a negative position.
        if (position < 0) {
            return;
        }

        Topic topic = (Topic) getListAdapter().getItem(position);

        // Opens the tapped topic by its identity in the same activity the EM_TOPIC ads use.
        Intent intent = new Intent(getActivity(), GroupCommentDetailActivity.class);
        intent.putExtra("id", topic.identity);

        startActivity(intent);
    }

}
