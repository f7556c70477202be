/*
 * Lists groups of the kind named by the "type" argument, loading pages by offset through
 * AllGroupListRequest and leaving paging and list updates to the base fragment. A header above the
 * list shows the total public group count and the total member count. Both are read from the first
 * group of each non-empty result. Tapping a group opens GroupDetailActivity with its identity.
 */
package com.dallero.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.utils.CollectionUtils;
import com.model.dallero.request.Request;
import com.model.dallero.request.group.AllGroupListRequest;
import com.model.dallero.request.group.Group;

import java.util.List;

public class GroupListFragment extends PullToRefreshListFragment<List<Group>> {

    /**
     * String values for the type argument of getInstance, which getRequest passes on with each
     * request.
     */
    public static final String GROUP_HOT = "hot";
    public static final String GROUP_ALL = "all";
    public static final String GROUP_MINE = "mine";

    private View header;

    @Override
    public Request getRequest() {

        // The offset comes from the base fragment, and the type from the arguments set in
        // getInstance.
        return new AllGroupListRequest(getActivity(), getOffset(), getArguments().getString("type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        ListView contentView = (ListView) root.findViewById(android.R.id.list);
        header =  inflater.inflate(R.layout.hot_group_header, null);
        contentView.addHeaderView(header);

        return root;
    }

    @Override
    public void onLoadFinished(Loader<List<Group>> listLoader, List<Group> data) {
        // The base class updates the list first; the header then takes its totals from the first
        // element of this result only.
        super.onLoadFinished(listLoader, data);

        // A null or empty result keeps the previous totals. Each non-empty page overwrites them
        // with the counts carried by its own first group.
        if (!CollectionUtils.isEmpty(data)) {
            ((TextView)header.findViewById(R.id.total_group)).setText(String.format("截止到今天共有%d个公开小组", data.get(0).public_group_count));
            ((TextView)header.findViewById(R.id.total_people)).setText(String.format("共有%d位蓝星人加入", data.get(0).total_member_count));
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return new GroupListAdapter(getActivity());
    }

    /**
     * The type is stored in the arguments, so it survives recreation and is read by getRequest.
     */
    public static Fragment getInstance(String type) {

        Fragment fragment = new GroupListFragment();

        Bundle bundle = new Bundle();

        bundle.putString("type", type);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public  void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);

        // A tap on the header row gives a negative position, which is ignored.
        if (position >= 0) {
            Group group = (Group) getListAdapter().getItem(position);

            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
            intent.putExtra("id", group.identity);

            startActivity(intent);
        }


    }
}
