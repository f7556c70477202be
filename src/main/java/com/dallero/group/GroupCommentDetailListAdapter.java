/*
 * Binds GroupComment items to rows of the comment_item layout. Each row shows the author's round
 * avatar, name, comment text and formatted time, plus a delete icon. The icon is visible only when
 * the author's token equals the token given to the constructor. Rows are reused through a
 * ViewHolder kept in the row's tag. The avatar and delete click listeners come from the caller,
 * and the adapter sets the author token as the avatar's tag and the whole comment as the delete
 * icon's tag.
 */
package com.dallero.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.model.dallero.request.group.GroupComment;

public class GroupCommentDetailListAdapter extends BaseListAdapter<GroupComment> {

    private View.OnClickListener clickListener;
    private String token;
    private View.OnClickListener delListener;

    public GroupCommentDetailListAdapter(Context activity, View.OnClickListener clickListener, String token, View.OnClickListener delListener) {
        super(activity);
        this.clickListener = clickListener;
        this.token = token;
        this.delListener = delListener;
    }

    /**
     * Returns true for every position, so each comment row can be clicked.
     */
    public boolean isEnabled(int position) {
        return true;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupComment comment = mData.get(position);


        // Only a new row builds a holder; a recycled convertView already carries one in its tag,
        // which is read just below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.delImage = (ImageView) convertView.findViewById(R.id.del_comment);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();


        // Without a listener the avatar gets neither a click handler nor a tag.
        if (clickListener != null) {
            holder.imageView.setOnClickListener(clickListener);
            // One listener serves every row, so this per-row tag is what tells the avatars apart.
            holder.imageView.setTag(comment.user.token);
        }

        // The image is resized to 100x100 before the circle crop, which uses the same 100.
        picasso.load(comment.user.imageInfo.originUrl).resize(100, 100).transform(new CircleImageTransaction(100)).into(holder.imageView);
        holder.name.setText(comment.user.userName);

        // equals is called on the comment's token, so a null constructor token never matches and
        // the icon stays hidden.
        if (comment.user.token.equals(token)) {
            holder.delImage.setVisibility(View.VISIBLE);
        } else {
            holder.delImage.setVisibility(View.GONE);
        }

        // Tag and listener are set on every bind, even when the icon is hidden, so a recycled row
        // always points at its current comment.
        holder.delImage.setTag(comment);
        holder.delImage.setOnClickListener(delListener);

        holder.content.setText(comment.title);

        holder.timeView.setText(TimeUtils.getTimeStr(comment.created));

        return convertView;
    }


    class ViewHolder {
        ImageView imageView;
        TextView content;
        TextView name;
        TextView timeView;
        ImageView delImage;
    }


}
