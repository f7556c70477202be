/*
 * Builds a row of star ImageViews and paints each one as full, half or empty from a single float
 * count. Taps set whole counts; with slide on, horizontal drags over the row set counts in halves.
 */
package com.dallero.market.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of stars for a rating. Tapping a star gives that many stars; with sliding on, dragging
 * across the row sets the count in half stars, a half star showing the third image.
 */
public class TipsStarLinearLayout extends LinearLayout {
	private int selectedRes;
	private int normalRes;
	private int halfRes;
	private boolean slide;
	private float count;

	public TipsStarLinearLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setItem(int number, int selectedRes, int normalRes, int halfRes) {
		this.selectedRes = selectedRes;
		this.normalRes = normalRes;
		this.halfRes = halfRes;
		removeAllViews();
		for (int i = 0; i < number; i++) {
			final int stars = i + 1;
			ImageView star = new ImageView(getContext());
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCount(stars);
				}
			});
			addView(star);
		}
		// Repaints the new stars with the current count, which is 0 before any choice.
		setCount(count);
	}

	public void setSlide(boolean slide) {
		this.slide = slide;
	}

	public float getCount() {
		return count;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With slide on, move events are taken from the stars, so a drag that starts on a star
		// still reaches onTouchEvent.
		return slide && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!slide || getChildCount() == 0 || getWidth() == 0) {
			return super.onTouchEvent(event);
		}
		// Example: 5 stars, width 500, x 130 gives ceil(2.6) = 3 halves, so 1.5 stars: star 1 is
		// full, star 2 is half and the rest are empty.
		float halves = (float) Math.ceil(event.getX() * 2 * getChildCount() / getWidth());
		setCount(Math.max(0, Math.min(getChildCount(), halves / 2)));
		return true;
	}

	private void setCount(float count) {
		this.count = count;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i + 1 <= count ? selectedRes : i < count ? halfRes : normalRes);
		}
	}
}
