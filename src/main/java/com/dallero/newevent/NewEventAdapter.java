/*
 * Binds each NewItem into a recycled new_event_item row with its picture, title and description.
 */
package com.dallero.newevent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.model.dallero.request.newevent.NewItem;

/**
 * Rows of the daily list: picture, title and description.
 */
public class NewEventAdapter extends BaseListAdapter<NewItem> {

    public NewEventAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row's layout attributes apply
            // and the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.new_event_item, parent, false);
        }
        NewItem item = getItem(position);
        // TextUtils.isEmpty covers both null and the empty string, so an item with no URL gets no
        // load.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            picasso.load(item.imageUrl).into((ImageView) convertView.findViewById(R.id.image));
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.description);
        return convertView;
    }
}
