/*
 * Base fragment for a paged list that loads its data through a RequestLoader and shows it in an
 * XListView. onActivityCreated starts loader 0, and later pull-to-refresh or load-more calls
 * restart it. Before restarting, those calls set mType and refresh, which decide the data origin
 * and whether the adapter is cleared. onLoadFinished appends the result, which must be a List, to
 * the adapter supplied by the subclass. Subclasses provide the request and the adapter, and may
 * provide a header view.
 */
package com.dallero;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.base.BaseListAdapter;
import com.dallero.view.XListView;
import com.dallero.view.pla.lib.internal.PLA_AbsListView;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.google.inject.Inject;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.inject.InjectView;

abstract public class TimeLineFragment<T> extends BaseFragment implements XListView.IXListViewListener, PLA_AbsListView.OnScrollListener,
        PLA_AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<T> {

    @InjectView(R.id.progress_bar_container)
    private View progressBar;
    @Inject
    protected Picasso picasso;

    protected XListView listView;
    protected BaseListAdapter mAdapter;

    /**
     * 1 means a refresh (clear, then add) and 2 means load-more (append). The default of 2 makes
     * the first load append to the empty adapter.
     */
    protected int mType = 2;
    /**
     * Set by onRefresh and read in onCreateLoader to choose the network-only origin; nothing in
     * this class sets it back to false.
     */
    private boolean refresh;
    private int lastVisibleItem;
    protected boolean isPageLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_line, null);
        listView = (XListView) view.findViewById(R.id.list);
        // getHeaderView is called twice, so an override should return the same view each time.
        if (getHeaderView() != null) {
            listView.addHeaderView(getHeaderView());
        }
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        listView.setPullLoadEnable(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = getAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress bar stays visible until onLoadFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        // initLoader reuses an existing loader with id 0 if one exists; otherwise it calls
        // onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onRefresh() {
        refresh = true;
        mType = 1;
        // restartLoader discards the current loader and calls onCreateLoader again, which is where
        // the refresh flag takes effect.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onLoadMore() {
        mType = 2;
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // Acts only when the last visible position changes. Example: first=5, visible=4, total=10
        // gives 9, and 9 >= 9 triggers load-more unless a page is loading or the list is at its
        // top.
        if (lastVisibleItem != firstVisibleItem + visibleItemCount) {
            lastVisibleItem = firstVisibleItem + visibleItemCount;

            // firstVisibleItem != 0 keeps a list that fits on screen from firing load-more on its
            // own.
            if (visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1
                    && !isPageLoading && firstVisibleItem != 0) {
                listView.startLoadMore();
            }
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle bundle) {
        // Cleared again in onLoadFinished; while it is true, onScroll will not start another
        // load-more.
        isPageLoading = true;
        // Both branches request with page=false and differ only in origin: NET after a refresh,
        // BOTH otherwise.
        return refresh ? new RequestLoader<T>(getActivity(), getRequest(false),
                Request.Origin.NET) : new RequestLoader<T>(getActivity(), getRequest(false),
                Request.Origin.BOTH);

    }

    @Override
    public void onLoadFinished(Loader<T> listLoader, T data) {
        progressBar.setVisibility(View.GONE);

        isPageLoading = false;
        // On refresh the old items are dropped before the new data is appended below, so the list
        // is replaced rather than extended.
        if (mType == 1) {
            mAdapter.clear();
            listView.stopRefresh();
        } else if (mType == 2) {
            listView.stopLoadMore();
        }

        if (data != null) {
            // Raw cast: T must be a List, or a ClassCastException is thrown here.
            mAdapter.addItemLast((List) data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<T> listLoader) {
    }

    abstract protected BaseRequest getRequest(boolean page);

    abstract protected BaseListAdapter getAdapter();

}
