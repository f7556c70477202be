/*
 * Shows a row of round user avatars built from a Comment list. setAvatars inflates one cell per
 * shown comment, loads its image with Picasso, and gives each avatar a click handler that carries
 * that comment's userId. Clicks reach the caller only through the OnAvatarClickListener set by
 * setmListener. That listener is read at click time, so it may be set before or after setAvatars.
 */
package com.dallero.market.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallero.R;
import com.dallero.utils.CircleImageTransaction;
import com.model.dallero.request.timeline.Comment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendationAvatarLayout extends LinearLayout {
	public static int MAX_LIKE_AVATAR = 7;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnAvatarClickListener mListener;

	public RecommendationAvatarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Shows at most MAX_LIKE_AVATAR avatars, taken from the first entries of comments. size must not
	 * exceed comments.size(), or get(i) throws. Existing children are removed first, so repeated calls
	 * replace the avatars rather than append.
	 */
	public void setAvatars(List<Comment> comments, int size) {

		int s = size > MAX_LIKE_AVATAR ? MAX_LIKE_AVATAR : size;
		removeAllViews();

		for (int i = 0; i < s; i++) {
			// Inflated without a parent, so the XML root's layout_ attributes are dropped and
			// addView gives the cell default LinearLayout params.
			RelativeLayout rlAvatar = (RelativeLayout) mLayoutInflater
					.inflate(R.layout.comments_header_avatar, null);
			ImageView ivAvatar = (ImageView) rlAvatar
					.findViewById(R.id.ivAvatar);
			String picUrl = comments.get(i).userImageInfo.originUrl;
			ivAvatar.setTag(i);
			// With no URL the image is left as the layout provides it, and the click handler is
			// still attached.
			if (!TextUtils.isEmpty(picUrl))
				Picasso.with(mContext).load(picUrl).centerCrop().resize(200, 200)
				.transform(new CircleImageTransaction(200)).into(ivAvatar);
			ivAvatar.setOnClickListener(new ClickListener(comments.get(i).userId));
			addView(rlAvatar);
			requestLayout();
		}
	}

	class ClickListener implements OnClickListener {

		private String userId;

		public ClickListener(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {

			// mListener is read on each click, so clicks made before a listener is set do nothing.
			if (mListener != null) {
				mListener.onAvatarClick(userId);
			}

		}

	}

	public void setmListener(OnAvatarClickListener mListener) {
		this.mListener = mListener;
	}

	public interface OnAvatarClickListener {
		public void onAvatarClick(String userId);
	}
}
