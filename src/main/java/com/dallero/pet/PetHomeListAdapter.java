/*
 * Renders PetTimeLine items as infos_list rows, each with an image sized from the thumbnail
 * dimensions, the item text and a title set between # signs. Each inflated row's views are found
 * once and kept in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.dallero.pet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.view.ScaleImageView;
import com.model.dallero.request.pet.PetTimeLine;

public class PetHomeListAdapter extends BaseListAdapter<PetTimeLine> {

    public PetHomeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PetTimeLine timeLine = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Width and height come from the thumbnail dimensions and are set before Picasso loads the
        // original image, so the ScaleImageView knows the item's size ahead of the picture.
        holder.imageView.setImageWidth(timeLine.imageInfo.thumbWidth);
        holder.imageView.setImageHeight(timeLine.imageInfo.thumbHeight);
        holder.content.setText(timeLine.text);
        // Items of type "talk" get a fixed title. Others wrap eventName in # signs, for example
        // "#Walk#".
        if ("talk".equals(timeLine.type)) {
            holder.title.setText("#碎碎念#");
        } else {
            holder.title.setText("#"+timeLine.eventName + "#");
        }
        picasso.load(timeLine.imageInfo.originUrl).into(holder.imageView);
        return convertView;
    }

    class ViewHolder {
        ScaleImageView imageView;
        TextView content;
        TextView title;
    }

}
