/*
 * Binds Topic items to hot_group_item rows: the author's round avatar, name, topic title, content,
 * creation time and, when there is one, a thumbnail of the topic image. Rows are recycled through
 * a Holder kept in the row tag. For that reason both image views are set in both branches of their
 * condition; otherwise a reused row would keep the previous topic's image or visibility.
 */
package com.dallero.group;

import android.content.Context;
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
import com.model.dallero.request.group.Topic;

public class HotGroupListAdapter extends BaseListAdapter<Topic> {

    public HotGroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder = null;

        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.hot_group_item, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.name = (TextView) view.findViewById(R.id.user_name);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.contentImage = (ImageView) view.findViewById(R.id.content_image);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        Topic topic = getItem(i);

        // The avatar is loaded only when its URL is non-empty; otherwise a recycled row drops the
        // previous author's avatar and its pending load.
        if (!TextUtils.isEmpty(topic.user.imageInfo.originUrl)) {
            // The image is resized to 100x100 before the circle crop, which uses the same 100.
            picasso.load(topic.user.imageInfo.originUrl).resize(100, 100).transform(new CircleImageTransaction(100)).into(holder.image);
        } else {
            picasso.cancelRequest(holder.image);
            holder.image.setImageResource(R.color.bg_tab_normal);
        }

        holder.title.setText(topic.title);
        holder.name.setText(topic.user.userName);
        holder.date.setText(TimeUtils.getDetailTimeStr(topic.created));
        holder.content.setText(topic.content);

        // A thumbnail needs both a non-null image and a non-empty thumbUrl; its 80dp size is
        // converted to pixels by BaseConfig.dp2px.
        if (topic.image != null && !TextUtils.isEmpty(topic.image.thumbUrl)) {
            holder.contentImage.setVisibility(View.VISIBLE);
            picasso.load(topic.image.thumbUrl).resize(BaseConfig.dp2px(80), BaseConfig.dp2px(80)).into(holder.contentImage);
        } else {
            // Hiding the view is enough here; a load still pending from a previous bind is not
            // cancelled.
            holder.contentImage.setVisibility(View.GONE);
        }

        return view;

    }


    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    public static class Holder {
        ImageView image;
        TextView name;
        TextView date;
        TextView content;
        TextView title;
        ImageView contentImage;

    }
}
