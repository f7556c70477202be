/*
 * Shows each market item as an image and its name in the two-line text row of a shared list
 * layout, hiding that layout's title and single-line content views. Rows are recycled through a
 * ViewHolder stored as the view tag.
 */
package com.dallero.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.view.ScaleImageView;
import com.model.dallero.request.market.MarketItem;

public class MarketAdapter extends BaseListAdapter<MarketItem> {

	public MarketAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MarketItem item = mData.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.infos_list, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.content_two_line);
			convertView.findViewById(R.id.title).setVisibility(View.GONE);
			convertView.findViewById(R.id.content).setVisibility(View.GONE);
			convertView.findViewById(R.id.content_two_line).setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		// The holder is built only when a row is inflated; recycled rows reuse it, so every call
		// rebinds size, text and image.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The view is sized from the thumb dimensions before Picasso fills it with the image at
		// the origin URL.
		holder.imageView.setImageWidth(item.imageInfo.thumbWidth);
		holder.imageView.setImageHeight(item.imageInfo.thumbHeight);
		
		holder.contentView.setText(item.name);
		picasso.load(item.imageInfo.originUrl).into(holder.imageView);
		return convertView;
	}

	class ViewHolder {
		ScaleImageView imageView;
		TextView contentView;
	}

}
