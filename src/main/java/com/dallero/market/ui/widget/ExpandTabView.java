/*
 * Lays out a horizontal row of toggle buttons above a hidden 300dp frame; tapping a button moves
 * that tab's view into the frame and shows it. The index open ties the pressed button to the view
 * in the frame, with -1 meaning nothing is open. Opening a tab goes through onPressBack first, so
 * the previous view is hidden and removed before the next one is added.
 */
package com.dallero.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * A bar of filter tabs. Tapping a tab opens its panel below the bar, tapping it again or
 * onPressBack closes it; one panel is open at a time.
 */
public class ExpandTabView extends LinearLayout {
	private final LinearLayout tabs;
	private final FrameLayout panel;
	private final ArrayList<ToggleButton> buttons = new ArrayList<ToggleButton>();
	private ArrayList<View> views = new ArrayList<View>();
	private int open = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabs = new LinearLayout(context);
		addView(tabs, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		panel = new FrameLayout(context);
		panel.setVisibility(GONE);
		addView(panel, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (300 * context.getResources().getDisplayMetrics().density));
	}

	/**
	 * textArray sets the number of tabs. viewArray is indexed in parallel, and each entry must
	 * implement ViewBaseAction, because the views are cast to it when opened and closed.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		views = viewArray;
		tabs.removeAllViews();
		buttons.clear();
		for (int i = 0; i < textArray.size(); i++) {
			final int position = i;
			ToggleButton button = new ToggleButton(getContext());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (open == position) {
						onPressBack();
					} else {
						openPanel(position);
					}
				}
			});
			buttons.add(button);
			tabs.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// Called after the button is added to buttons, because setTitle looks it up by index.
			setTitle(textArray.get(i), i);
		}
	}

	public void setTitle(String title, int position) {
		ToggleButton button = buttons.get(position);
		button.setText(title);
		// All three texts are set because a ToggleButton swaps its text for textOn or textOff
		// whenever its checked state changes.
		button.setTextOn(title);
		button.setTextOff(title);
	}

	public String getTitle(int position) {
		return buttons.get(position).getTextOff().toString();
	}

	/**
	 * Closes the open panel; false when none was open.
	 */
	public boolean onPressBack() {
		if (open < 0) {
			return false;
		}
		buttons.get(open).setChecked(false);
		((ViewBaseAction) views.get(open)).hide();
		panel.removeAllViews();
		panel.setVisibility(GONE);
		open = -1;
		return true;
	}

	private void openPanel(int position) {
		// Closes any open tab first, so the frame never holds two tab views.
		onPressBack();
		open = position;
		buttons.get(position).setChecked(true);
		panel.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		panel.setVisibility(VISIBLE);
		((ViewBaseAction) views.get(position)).show();
	}
}
