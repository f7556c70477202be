/*
 * Wraps a platform ListView so it can stand in wherever a PLA_AbsListView is expected, and adds a
 * pull-down header label and an optional footer label. onTouchEvent adds up the downward drag
 * while the first row is on screen, shows the header, and starts a refresh when the finger lifts
 * past PULL_TO_REFRESH. The footer is attached only by setPullLoadEnable, and a click on it calls
 * startLoadMore. The refreshing and loadingMore flags block repeats until the listener's work ends
 * and it calls stopRefresh or stopLoadMore.
 */
package com.dallero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.view.pla.lib.internal.PLA_AbsListView;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;

/**
 * A ListView with pull-to-refresh (drag down at the top, then release) and a "load more" footer.
 * Both end in the IXListViewListener; stopRefresh and stopLoadMore reset them.
 */
public class XListView extends ListView implements PLA_AbsListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Threshold in raw pixels of drag, not scaled by density; a total pull of 151 starts a refresh
     * on release, while 150 does not.
     */
    private static final int PULL_TO_REFRESH = 150;

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no gesture is being tracked; a MOVE that arrives in this state starts from its own
     * position and so counts as zero distance.
     */
    private float lastY = -1;
    /**
     * Total downward drag since the last DOWN, never below 0.
     */
    private float pull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added through super before any caller header, so it is always the first row and cannot
        // be selected.
        header = createLabel(context, "下拉刷新");
        header.setVisibility(View.GONE);
        super.addHeaderView(header, null, false);
        // Built here but not attached; setPullLoadEnable(true) adds it.
        footer = createLabel(context, "查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private static TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // 12dp turned into pixels, e.g. density 2.0 gives 24 px above and below the text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setText(text);
        return label;
    }

    @Override
    public void addHeaderView(View v) {
        // Caller headers are also added as non-selectable, like the pull header.
        super.addHeaderView(v, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        // Removing first means repeated calls with true still leave only one footer.
        removeFooterView(footer);
        if (enable) {
            addFooterView(footer, null, false);
        }
    }

    /**
     * Each platform callback is forwarded with this list as the view, so PLA listeners receive a
     * PLA_AbsListView.
     */
    public void setOnScrollListener(final PLA_AbsListView.OnScrollListener l) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                l.onScrollStateChanged(XListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                l.onScroll(XListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener l) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                l.onItemClick(XListView.this, view, position, id);
            }
        });
    }

    public void startLoadMore() {
        // Ignores extra clicks until stopLoadMore clears the flag.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        footer.setText("正在加载...");
        // The flag is set even without a listener, so the footer keeps its loading text until
        // stopLoadMore.
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("查看更多");
    }

    public void stopRefresh() {
        // Also the only place the header is hidden after a refresh that was started.
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only upward moves with pull > 0 are counted, so after a pull the user can drag
                // back and shrink it to hidden.
                if (!refreshing && getFirstVisiblePosition() == 0 && (pull > 0 || dy > 0)) {
                    // Moves of +100, +80 and -30 give pull 100, 180 and 150; the label switches at
                    // 180 and back at 150.
                    pull = Math.max(0, pull + dy);
                    header.setVisibility(pull > 0 ? View.VISIBLE : View.GONE);
                    header.setText(pull > PULL_TO_REFRESH ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A release past the threshold with a listener starts the refresh; the header
                // stays visible until stopRefresh.
                if (!refreshing && pull > PULL_TO_REFRESH && listener != null) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    listener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(View.GONE);
                }
                pull = 0;
                break;
            default:
                break;
        }
        // The event is always passed on, so normal list scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }
}
