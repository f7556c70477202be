/*
 * Pages through the logged-in user's Weibo friends using an OAuth token and uid read as JSON from
 * the "weibo" setting, and passes a tapped friend's name to the host activity. getRequest builds
 * each page request from the base class offset. onLoadFinished clears the list on refresh, appends
 * each non-empty page and stops paging at the first empty one.
 */
package com.dallero.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.dallero.base.PullToRefreshListFragment;
import com.dallero.base.quickAdapter.BaseQuickAdapter;
import com.dallero.utils.CollectionUtils;
import com.google.gson.Gson;
import com.google.inject.name.Named;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.OauthInfo;
import com.model.dallero.request.setting.WeiboFriend;
import com.model.dallero.request.setting.WeiboFriendsListRequest;

import java.util.List;

import javax.inject.Inject;

public class WeiboFriendListFragment extends PullToRefreshListFragment<List<WeiboFriend>> {

    @Inject
    @Named("setting")
    private SharedPreferences sharedPreferences;

    private OauthInfo info;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        WeiboFriend friend = (WeiboFriend) l.getAdapter().getItem(position + 1);

        // The cast requires the host to be an InviteWeiboListAcitivity.
        if (friend != null) {
            ((InviteWeiboListAcitivity) getActivity()).addUser(friend.name);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; later requests reuse this token and uid until the fragment is recreated.
        info = new Gson().fromJson(sharedPreferences.getString("weibo", ""), OauthInfo.class);
    }

    @Override
    public Request getRequest() {

        // getOffset supplies the paging position, so each request asks for the next page.
        return new WeiboFriendsListRequest(info.token, info.uid, getOffset());
    }


    @Override
    public BaseQuickAdapter createAdapter() {
        return new WeibFriendListAdapter(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<WeiboFriend>> weiboFriendsLoader, List<WeiboFriend> weiboFriends) {
        // Results that arrive while neither a page load nor a refresh is pending are dropped.
        if (!isPageLoading && !refresh) return;

        isPageLoading = false;


        if (getListAdapter() == null) {
            setListAdapter(createAdapter());
        }

        // A refresh stops the pull indicator and empties the adapter, so the new first page
        // replaces the list rather than extending it.
        if (refresh) {
            getPullToRefreshListView().onRefreshComplete();
            if (getListAdapter() != null)
                ((BaseQuickAdapter) getListAdapter()).clear();
            refresh = false;
        }

        // A null or empty page marks the end: hasNextPage goes false and the loading footer is
        // removed.
        if (weiboFriends == null || CollectionUtils.isEmpty(weiboFriends)) {
            hasNextPage = false;
            getListView().removeFooterView(footer);
            footerAdded = false;
            return;
        }

        // Any non-empty page keeps paging on, so loading continues until a page comes back empty.
        hasNextPage = true;

        if (getListAdapter() == null) {
            setListAdapter(createAdapter());
        }

        ((BaseQuickAdapter) getListAdapter()).addAll(weiboFriends);
    }
}
