package com.dallero.view.pla.lib.internal;

import android.widget.ListAdapter;

/**
 * A scrolling list that reports its scroll position.
 */
public interface PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    interface OnScrollListener {
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
