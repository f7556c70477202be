/*
 * Shows the user's own group topics in two lists, the ones they published and the ones they
 * commented on, each filled by its own loader into its own LinearLayout. onActivityCreated starts
 * loader 0 for published topics and loader 1 for commented topics, and pull-to-refresh restarts
 * both. Each finished load goes through addItemView, which hides the shared progress view, ends
 * the refresh animation and rebuilds that container with one clickable row per topic; a row opens
 * GroupCommentDetailActivity with the topic's identity.
 */
package com.dallero.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallero.BaseFragment;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.utils.CollectionUtils;
import com.dallero.utils.TimeUtils;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.model.dallero.request.Request;
import com.model.dallero.request.group.MyGroupListRequest;
import com.model.dallero.request.group.Topic;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.inject.InjectView;

public class MyGroupListFragment extends BaseFragment{
	
	@Inject
	private Picasso picasso;
	@InjectView(R.id.publish_container)
	private LinearLayout publishContainer;
	@InjectView(R.id.comment_container)
	private LinearLayout commentContainer;
	/**
	 * Shared by both lists and hidden by the first load to finish, whichever it is.
	 */
	@InjectView(R.id.progress_bar_container)
	private View progressBar;

	// Loads the topics the user commented on into commentContainer
	private LoaderManager.LoaderCallbacks<List<Topic>> commentLoader = new LoaderManager.LoaderCallbacks<List<Topic>>() {

		@Override
		public Loader<List<Topic>> onCreateLoader(int id, Bundle args) {
			return new RequestLoader<List<Topic>>(getActivity(), 
					new MyGroupListRequest("commented"), Request.Origin.BOTH);
		}

		@Override
		public void onLoadFinished(Loader<List<Topic>> loader, List<Topic> topics) {
			addItemView(commentContainer, topics);
		}

		// Rows already added stay in commentContainer after a reset; nothing is cleared here.
		@Override
		public void onLoaderReset(Loader<List<Topic>> loader) {
			
		}
	};
	
	// Loads the topics the user published into publishContainer
	private LoaderManager.LoaderCallbacks<List<Topic>> publishLoader = new LoaderManager.LoaderCallbacks<List<Topic>>() {

		@Override
		public Loader<List<Topic>> onCreateLoader(int id, Bundle args) {
			return new RequestLoader<List<Topic>>(getActivity(), 
					new MyGroupListRequest("published"), Request.Origin.BOTH);
		}

		@Override
		public void onLoadFinished(Loader<List<Topic>> loader,List<Topic> topics) {
			addItemView(publishContainer, topics);
		}

		// Rows already added stay in publishContainer after a reset.
		@Override
		public void onLoaderReset(Loader<List<Topic>> loader) {
			
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The refresh listener must be set here, before either load can finish, because
		// addItemView calls onRefreshComplete on this same view.
		View view = inflater.inflate(R.layout.detail_fragment, null);
		((PullToRefreshScrollView) view.findViewById(R.id.refresh_view))
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The ids 0 and 1 must match those in onActivityCreated so restartLoader replaces
				// the existing loaders instead of creating new ones.
				getLoaderManager().restartLoader(0, null, publishLoader);
				getLoaderManager().restartLoader(1, null, commentLoader);
			}
		
		});
		return view;
	}

	private void addItemView(LinearLayout container, final List<Topic> topics){
		// Runs on every finished load, even an empty one, so the spinner and pull-to-refresh state
		// never stay stuck.
		progressBar.setVisibility(View.GONE);
		((PullToRefreshScrollView) getView().findViewById(R.id.refresh_view)).onRefreshComplete();
		// On a null or empty result the old rows are kept; the container is cleared only when new
		// topics arrived, so a failed refresh does not blank the list.
		if(!CollectionUtils.isEmpty(topics)){
			container.removeAllViews();
			for(final Topic topic : topics){
				View view = getActivity().getLayoutInflater().inflate(R.layout.my_group_item, null);
				TextView content = (TextView) view.findViewById(R.id.content);
				TextView name = (TextView) view.findViewById(R.id.name);
				content.setText(topic.title);
				// User name and formatted time are joined with no separator.
				name.setText(topic.user.userName+TimeUtils.getTimeStr(topic.created));
				ImageView image = (ImageView) view.findViewById(R.id.image);
				// Rows without a thumbnail URL keep the layout's default image; the row is freshly
				// inflated, so no old avatar can remain.
				if(!TextUtils.isEmpty(topic.user.imageInfo.thumbUrl)){
					picasso.load(topic.user.imageInfo.thumbUrl).resize(100, 100).into(image);
				}
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), GroupCommentDetailActivity.class);
						// Each listener captures its own final topic, so every row opens its own
						// topic.
						intent.putExtra("id", topic.identity);
						startActivity(intent);
					}
				});
				container.addView(view);
			}
		}
	}
	
	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses a loader with the same id that already exists, for example after a
		// configuration change, and delivers its last result again instead of starting a new
		// request.
		getLoaderManager().initLoader(0, null, publishLoader);
		getLoaderManager().initLoader(1, null, commentLoader);
	};
	
}
