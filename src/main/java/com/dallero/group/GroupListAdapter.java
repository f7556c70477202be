/*
 * Fills group rows from BaseListAdapter's items. A Holder in each row's tag lets recycled rows
 * skip the view lookups. Thumbnails load through the base class's picasso.
 */
package com.dallero.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.model.dallero.request.group.Group;

/**
 * Rows of the all-groups list: the group's picture, name and summary.
 */
public class GroupListAdapter extends BaseListAdapter<Group> {

    public GroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder = null;

        if (view == null) {
            holder = new Holder();
            // A row is inflated only when the list has none to recycle; the Holder is built once
            // here.
            view = inflater.inflate(R.layout.group_list_item, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.content = (TextView) view.findViewById(R.id.content);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        Group group = getItem(i);

        // A group with no image, or an empty thumbnail URL, makes no load request.
        if (group.image != null && !TextUtils.isEmpty(group.image.thumbUrl)) {
            // The thumbnail is scaled to 100 by 100 pixels and cropped from the centre to fill it.
            picasso.load(group.image.thumbUrl).resize(100, 100).centerCrop().into(holder.image);
        }

        holder.name.setText(group.name);
        holder.content.setText(group.summary);

        return view;
    }


    /**
     * Static so a holder keeps no reference to the adapter.
     */
    public static class Holder {
        ImageView image;
        TextView name;
        TextView content;
    }
}
