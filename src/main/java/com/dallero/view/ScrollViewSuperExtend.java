package com.dallero.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A page that scrolls its header away above a list. The list's fragment tells through
 * OnInterceptTouchListener whether the list is at its top: only then may the page take the
 * gesture; once the page is scrolled to its end, an upward drag goes to the list.
 */
public class ScrollViewSuperExtend extends ScrollView {

    public interface OnInterceptTouchListener {
        boolean needIntercept();
    }

    private OnInterceptTouchListener listener;
    private float downY;

    public ScrollViewSuperExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (listener != null && (!listener.needIntercept() || (!canScrollVertically(1) && ev.getY() < downY))) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The last view of the page (the list's container) is as tall as this view, so the
     * list inside shows a screenful of rows instead of one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup page = (ViewGroup) getChildAt(0);
            View last = page.getChildAt(page.getChildCount() - 1);
            if (last != null) {
                last.getLayoutParams().height = MeasureSpec.getSize(heightMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The page scrolls only when the user drags it: a view inside that takes focus, as the list
     * does once its rows load, does not scroll the header away.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
