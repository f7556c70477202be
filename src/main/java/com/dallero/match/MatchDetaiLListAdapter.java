/*
 * Binds each EventItem into a recycled row with its image, pet name and text.
 */
package com.dallero.match;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.view.ScaleImageView;
import com.model.dallero.request.match.EventItem;

/**
 * Entries of a contest: the picture at its proportions, the pet's name and the text.
 */
public class MatchDetaiLListAdapter extends BaseListAdapter<EventItem> {

    public MatchDetaiLListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; every field below is rebound on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.infos_list, null);
        }
        EventItem item = getItem(position);
        ScaleImageView image = (ScaleImageView) convertView.findViewById(R.id.news_pic);
        // Width and height come from the thumbnail info and are set before the load, while the
        // picture loaded comes from the origin URL.
        image.setImageWidth(item.imageInfo.thumbWidth);
        image.setImageHeight(item.imageInfo.thumbHeight);
        picasso.load(item.imageInfo.originUrl).into(image);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.petName);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.text);
        return convertView;
    }
}
