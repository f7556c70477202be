/*
 * Binds TimeLine items to recycled time_line_item rows, caching each row's views in a Holder
 * stored as the row's tag. The avatar is loaded at 100x100 and cropped to a circle, and the
 * content image is scaled to the screen width. A non-empty eventName shows the event tag and wraps
 * the event name in # marks; otherwise fixed labels are used and the tag is hidden. The date text
 * comes from TimeUtils applied to the created value.
 */
package com.dallero.home.user;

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
import com.model.dallero.request.timeline.TimeLine;

public class TimeLineListAdapter extends BaseListAdapter<TimeLine>{

    public TimeLineListAdapter(FragmentActivity activity) {
        super(activity);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A row is inflated and searched only once; later calls reuse the Holder, so every field
        // must be reset on each bind.
        if (convertView== null){
            convertView = inflater.inflate(R.layout.time_line_item,null);
            holder=new Holder();
            holder.contentImage = (ImageView) convertView.findViewById(R.id.image);
            holder.userHeader = (ImageView) convertView.findViewById(R.id.user_image);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.userName= (TextView) convertView.findViewById(R.id.user_name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.topicName = (TextView) convertView.findViewById(R.id.user_topic);
            holder.event_tag = (TextView) convertView.findViewById(R.id.event_tag);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Rows are rebuilt for each item at the given position, so any value set conditionally
        // needs an else branch.
        TimeLine timeLine = getItem(position);
        // Without a picture the image is cleared, since a recycled row still holds the previous
        // item's one (or is still loading it).
        if(timeLine.userAvatar!=null && !TextUtils.isEmpty(timeLine.userAvatar.thumbUrl)){
            // The avatar is scaled to 100x100 before CircleImageTransaction(100) crops it, so the
            // transformation always gets a square 100px bitmap.
            picasso.load(timeLine.userAvatar.thumbUrl).resize(100,100).transform(new CircleImageTransaction(100)).into(holder.userHeader);
        } else {
            picasso.cancelRequest(holder.userHeader);
            holder.userHeader.setImageDrawable(null);
        }

        // resize(BaseConfig.width, 10000) with centerInside fits the picture within the screen
        // width and keeps its aspect ratio. For example, a 2000x1500 image on a 1080px screen
        // becomes 1080x810.
        if (!TextUtils.isEmpty(timeLine.imageInfo.originUrl)) {
                picasso.load(timeLine.imageInfo.originUrl).
                resize(BaseConfig.width, 10000).centerInside().
                into(holder.contentImage);
        } else {
            picasso.cancelRequest(holder.contentImage);
            holder.contentImage.setImageDrawable(null);
        }
        holder.userName.setText(timeLine.userName);
        // Both branches set the tag's visibility and both labels, because a recycled row may come
        // from the other case.
        if (!TextUtils.isEmpty(timeLine.eventName)) {
            holder.event_tag.setVisibility(View.VISIBLE);
            holder.type.setText("参加的");
            holder.topicName.setText("#"+timeLine.eventName+"#");
        } else {
            holder.type.setText("发布的");
            holder.topicName.setText("# 碎碎念 #");
            holder.event_tag.setVisibility(View.GONE);
        }
        holder.date.setText(TimeUtils.getDetailTimeStr(timeLine.created));
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; instances live only in row tags.
     */
    private static class Holder {
        ImageView contentImage;
        ImageView userHeader;
        TextView type;
        TextView userName;
        TextView date;
        TextView topicName;
        TextView event_tag;
    }
}
