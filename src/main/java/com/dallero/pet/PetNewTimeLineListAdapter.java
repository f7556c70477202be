/*
 * Renders each PetTimeLine as a row with a circular 100px thumbnail, the full image scaled to the
 * screen width, the user name, the formatted creation time, and a topic label that depends on
 * whether the item belongs to an event. The row's views are found once and kept in a Holder
 * through the view tag. Each branch sets or clears every Holder field, so a recycled row never
 * keeps data from its previous item.
 */
package com.dallero.pet;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseConfig;
import com.dallero.base.BaseListAdapter;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.model.dallero.request.pet.PetTimeLine;

public class PetNewTimeLineListAdapter extends BaseListAdapter<PetTimeLine> {

    /**
     * The Holder caches the child views of one row so recycled rows skip the findViewById calls.
     */
    private static class Holder {
        ImageView contentImage;
        ImageView userHeader;
        TextView userName;
        TextView date;
        TextView topicName;
        TextView event_tag;
        TextView type;
    }

    public PetNewTimeLineListAdapter(FragmentActivity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.time_line_item, null);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.image);
            holder.userHeader = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.topicName = (TextView) convertView.findViewById(R.id.user_topic);
            holder.event_tag = (TextView) convertView.findViewById(R.id.event_tag);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PetTimeLine timeLine = getItem(position);

        // Without a thumbUrl the header view is cleared, so a recycled row cannot keep the image
        // it last showed.
        if (timeLine.imageInfo != null && !TextUtils.isEmpty(timeLine.imageInfo.thumbUrl)) {
            picasso.load(timeLine.imageInfo.thumbUrl).resize(100, 100).transform(new CircleImageTransaction(100)).into(holder.userHeader);

        } else {
            picasso.cancelRequest(holder.userHeader);
            holder.userHeader.setImageDrawable(null);
        }

        // With an event name, the row shows the event tag and the name wrapped in #. Otherwise it
        // shows a fixed topic and hides the tag.
        if(!TextUtils.isEmpty(timeLine.eventName)) {
            holder.event_tag.setVisibility(View.VISIBLE);
            holder.type.setText("参加的");
            holder.topicName.setText("#" + timeLine.eventName + "#");
        } else {
            holder.type.setText("发布的");
            holder.topicName.setText("# 碎碎念 #");
            holder.event_tag.setVisibility(View.GONE);
        }

        if (timeLine.imageInfo != null && !TextUtils.isEmpty(timeLine.imageInfo.originUrl)) {
            // centerInside keeps the aspect ratio inside width × 10000, so in practice only the
            // width bounds the image. For example, a 2000×1500 image on a 1080-wide screen is
            // scaled by 0.54 to 1080×810.
            picasso.load(timeLine.imageInfo.originUrl).resize(BaseConfig.width, 10000).centerInside().into(holder.contentImage);
        } else {
            // Cancelling first stops a slower earlier load from filling the recycled view after it
            // is cleared.
            picasso.cancelRequest(holder.contentImage);
            holder.contentImage.setImageDrawable(null);
        }

        holder.userName.setText(timeLine.userName);
        holder.date.setText(TimeUtils.getDetailTimeStr(timeLine.created));

        return convertView;
    }
}
