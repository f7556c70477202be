/*
 * Feeds a list with TextView rows, one per string, and gives the selected position its own
 * background resource. Each row's own click listener handles taps: it updates the selection,
 * redraws all rows and then calls the adapter's listener.
 */
package com.dallero.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of plain text for the filter lists. It keeps the caller's list, so a caller that refills
 * that list only calls notifyDataSetChanged. A tapped row becomes the selected one and is reported
 * to the OnItemClickListener.
 */
public class TextAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mListData;
	private int selectedBgRes;
	private int normalBgRes;
	private float textSize = 15;
	/**
	 * -1 means no row is selected, so every row gets normalBgRes.
	 */
	private int selectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, List<String> listData, int selectedBgRes, int normalBgRes) {
		mContext = context;
		mListData = listData;
		this.selectedBgRes = selectedBgRes;
		this.normalBgRes = normalBgRes;
	}

	public TextAdapter(Context context, String[] arrayData, int selectedBgRes, int normalBgRes) {
		// Arrays.asList wraps the array without copying, so later writes into the array show after
		// a notify.
		this(context, Arrays.asList(arrayData), selectedBgRes, normalBgRes);
	}

	public void setListData(List<String> listData) {
		// Does not notify; the caller calls notifyDataSetChanged to redraw.
		mListData = listData;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPositionNoNotify(int position) {
		// Takes effect on the next redraw, such as after notifyDataSetChanged.
		selectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public String getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so padding, size, text, background and listener are all set again on
		// each bind; convertView must be a TextView.
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setTextSize(textSize);
		view.setText(mListData.get(position));
		view.setBackgroundResource(position == selectedPosition ? selectedBgRes : normalBgRes);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// notifyDataSetChanged rebinds every visible row, so the old selection loses its
				// background before the listener runs.
				selectedPosition = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
