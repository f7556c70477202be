/*
 * Shows the users that a given user follows, as a pull-to-refresh list using FollowListAdapter in
 * its PROFILE_TYPE mode. The URL is built from the token read in onCreate, and the request gets a
 * page number derived from the base class offset. needIntercept reports whether the list is at its
 * very top so that a surrounding scroll view can take the touch.
 */
package com.dallero.home.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dallero.base.PullToRefreshListFragment;
import com.dallero.pet.FollowListAdapter;
import com.dallero.view.ScrollViewSuperExtend;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.User;
import com.model.dallero.request.account.UserFollowListRequest;

import java.util.List;

public class UserFollowFragment extends PullToRefreshListFragment<List<User>> implements ScrollViewSuperExtend.OnInterceptTouchListener {

	private String userToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments set by getInstance; otherwise there is nothing to read here.
		userToken = getArguments().getString("user_token");
	}

	private String getUrl() {
		// The token fills the %s placeholder; the same URL is used for every page.
		return String.format("http://api.demo-service.example/api/user/%s/follows", userToken);
	}

	public static Fragment getInstance(String userToken) {
		Fragment fragment = new UserFollowFragment();
		Bundle bundle = new Bundle();
		bundle.putString("user_token", userToken);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The page comes from integer division. Offset 0 gives (0 + 3) / 4 = 0, offset 4 gives 7 / 4 =
	 * 1, and offset 5 gives 8 / 4 = 2.
	 */
	@Override
	public Request getRequest() {
		// Paging uses the base class offset rather than a cursor.
		// getOffset() counts rows of five users; a page holds 20 users (four rows), so this is the
		// zero-based page that comes next, a partly filled last page counting as whole.
		return new UserFollowListRequest(getUrl(), (getOffset() + 3) / 4);
	}

	@Override
	public BaseAdapter createAdapter() {
		return new FollowListAdapter(getActivity(), FollowListAdapter.PROFILE_TYPE);
	}

	@Override
	public boolean needIntercept() {
		ListView listView = null;
		// getListView can throw before the view exists; the exception is swallowed and handled
		// like an empty list.
		try {
			listView = getListView();
		} catch (Exception e) {
		}

		// Nothing to scroll, so the surrounding view may intercept.
		if ((listView == null) || (listView.getCount() < 1)) {
			return true;
		}

		// At the top only when the first row is visible and its window y matches the list's y; for
		// example, with the list at 200 and the row at 170 after scrolling, this returns false.
		if (listView.getFirstVisiblePosition() == 0) {
			View childAt = listView.getChildAt(0);
			if (childAt != null) {
				int[] childLocation = new int[2];
				int[] listLocation = new int[2];
				childAt.getLocationInWindow(childLocation);
				listView.getLocationInWindow(listLocation);
				Log.d("=====", "childLocation:" + childLocation[1] + ",listLocation:" + listLocation[1]);
				if (childLocation[1] == listLocation[1]) {
					return true;
				}
			}
		}

		return false;
	}
}
