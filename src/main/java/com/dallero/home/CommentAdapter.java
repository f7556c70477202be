package com.dallero.home;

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
import com.model.dallero.request.timeline.Comment;

import java.util.List;

/**
 * Comment rows of a post, on the caller's own list (the caller adds to it and notifies). The
 * avatar (tag: the author's id) and the delete mark (tag: the Comment, shown on the given user's
 * own comments) report to the given listener.
 */
public class CommentAdapter extends BaseListAdapter<Comment> {
    private View.OnClickListener listener;
    private String token;

    public CommentAdapter(Context context, List<Comment> comments, View.OnClickListener listener, String token) {
        super(context, comments);
        this.listener = listener;
        this.token = token;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, null);
        }
        Comment comment = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        image.setTag(comment.userId);
        image.setOnClickListener(listener);
        if (comment.userImageInfo != null) {
            picasso.load(comment.userImageInfo.originUrl).resize(100, 100)
                    .transform(new CircleImageTransaction(100)).into(image);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(comment.userName);
        ((TextView) convertView.findViewById(R.id.content)).setText(comment.text);
        ((TextView) convertView.findViewById(R.id.time)).setText(TimeUtils.getTimeStr(comment.created));
        View del = convertView.findViewById(R.id.del_comment);
        del.setTag(comment);
        del.setOnClickListener(listener);
        del.setVisibility(comment.userId != null && comment.userId.equals(token) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
