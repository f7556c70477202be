/*
 * Builds a list screen inside a FrameLayout. onCreateView stacks the subclass's list view with an
 * optional hidden empty view. onViewCreated then finds the ListView, installs the click handler
 * and attaches any adapter set earlier. setListAdapter may be called at any time: the adapter is
 * kept and attached once a ListView exists. onDestroyView drops the view references, so
 * getListView throws until the next view is created.
 */
package com.dallero.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallero.BaseFragment;

/**
 * A list screen in the manner of ListFragment, whose list comes from createListView() (holding a
 * ListView with id android.R.id.list) and whose empty view comes from createDefaultEmptyView().
 * Item clicks reach onListItemClick with the position in the adapter, header rows left out.
 */
public abstract class BaseListFragment extends BaseFragment {
    private ListView listView;
    private ListAdapter adapter;
    private View emptyView;

    protected abstract View createListView();

    protected View createDefaultEmptyView() {
        return null;
    }

    protected CharSequence getEmptyText() {
        return "暂无内容";
    }

    public abstract void refresh();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(createListView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView = createDefaultEmptyView();
        if (emptyView != null) {
            // The empty view starts hidden; once setListAdapter registers it, the ListView shows
            // or hides it according to the adapter's count.
            emptyView.setVisibility(View.GONE);
            root.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createListView must put a ListView with id android.R.id.list somewhere in its tree.
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ListView l = (ListView) parent;
                // Header rows are subtracted so subclasses see adapter positions: with one header,
                // a tap on the first data row arrives as position 1 and is passed on as 0.
                onListItemClick(l, v, position - l.getHeaderViewsCount(), id);
            }
        });
        // Attaches an adapter that was set before this view existed, or kept from a previous view
        // of the same fragment.
        if (adapter != null) {
            setListAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Only the views are released; the adapter field survives, so a recreated view gets it
        // back in onViewCreated.
        listView = null;
        emptyView = null;
        super.onDestroyView();
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            if (emptyView != null) {
                // The empty view is registered only together with an adapter, never before one is
                // set.
                listView.setEmptyView(emptyView);
            }
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public ListView getListView() {
        if (listView == null) {
            // Calling this before onViewCreated or after onDestroyView throws.
            throw new IllegalStateException("Content view not yet created");
        }
        return listView;
    }
}
