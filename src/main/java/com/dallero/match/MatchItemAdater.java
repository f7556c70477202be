/*
 * Binds each Event from the contest list into a recycled match_item row.
 */
package com.dallero.match;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.model.dallero.request.match.Event;

/**
 * Rows of the contest list: banner, title, description, entries and likes.
 */
public class MatchItemAdater extends BaseListAdapter<Event> {

    public MatchItemAdater(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.match_item, null);
        }
        // Example: counts 12 and likes 3 show as "12人参加  3个赞", and a title of Cats shows as
        // #Cats#.
        Event event = getItem(position);
        // fit() sizes the download to the ImageView once it is laid out, and centerCrop fills it
        // by cutting the overflow.
        picasso.load(event.getImageInfo().originUrl).fit().centerCrop()
                .into((ImageView) convertView.findViewById(R.id.image));
        ((TextView) convertView.findViewById(R.id.title)).setText("#" + event.getTitle() + "#");
        ((TextView) convertView.findViewById(R.id.content)).setText(event.getDescription());
        ((TextView) convertView.findViewById(R.id.numbers)).setText(event.getCounts() + "人参加  " + event.getLikes() + "个赞");
        return convertView;
    }
}
