/*
 * Binds Comment objects to shop_comment_item rows: user name, text folded to three lines, time,
 * star image, avatar and, for the login user's own comments, delete and owner markers. Which of
 * these features work depends on the constructor. The six-argument one enables the expand toggle,
 * the owner block and the shared click listener. Each row's fold state lives in its ViewHolder and
 * is reset whenever the row is rebound, because convertView reuse would otherwise carry one
 * comment's state to another.
 */
package com.dallero.market.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseListAdapter;
import com.dallero.market.controller.IReviewsUiController;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.model.dallero.request.timeline.Comment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<Comment> {
    /**
     * Line limit for folded comment text; only longer text gets the expand toggle.
     */
    private static final int CONTENT_MAX_LINES = 3;
    private Context mContext;
    private IReviewsUiController mUiController;
    private AdapterClickCallBack mAdapterClickCallBack;
    private List<Comment> list;
    /**
     * SHRINK_UP_STATE means folded to CONTENT_MAX_LINES and SPREAD_STATE means every line shows;
     * ViewHolder.mState holds one of the two.
     */
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    private UserCenter mUserCenter;
    /**
     * Shared by every row for avatar and delete taps; it may be null.
     */
    private View.OnClickListener clickListener;

    /**
     * In this adapter the controller is only checked for null, which turns on the expand toggle;
     * userCenter turns on the owner and delete markers.
     */
    public CommentAdapter(Context context, List<Comment> item, IReviewsUiController controller,AdapterClickCallBack callBack,UserCenter userCenter,View.OnClickListener clickListener) {
        super(context, item);
        this.mContext = context;
        this.mUiController = controller;
        this.mAdapterClickCallBack=callBack;
        this.clickListener = clickListener;
        this.mUserCenter = userCenter;
    }

    /**
     * Leaves mUiController, mUserCenter and clickListener null. getView then skips the toggle and
     * the delete/owner block, and avatar taps go to the callback.
     */
    public CommentAdapter(Context context, List<Comment> item,AdapterClickCallBack callBack) {
        super(context, item);
        this.mContext = context;
        this.mAdapterClickCallBack=callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // mData is the list held by the base adapter, and position must fall within it.
        final Comment comment = this.mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_comment_item, null);
            holder = new ViewHolder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.tvLayer = (TextView) convertView.findViewById(R.id.tv_layer);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ivStar = (ImageView) convertView.findViewById(R.id.iv_star);
            // These two views are looked up only when a controller was given, while the owner
            // block below uses them whenever mUserCenter is set, so both values come from the same
            // constructor.
            if (mUiController != null) {
                holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete_comment);
                holder.tvOwner= (TextView) convertView.findViewById(R.id.tv_owner);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (comment != null) {
            // A recycled row starts folded, without the toggle of the comment it showed before.
            holder.tvLayer.setVisibility(View.GONE);
            holder.tvLayer.setCompoundDrawables(null, null, null, null);
            holder.tvContent.setMaxLines(CONTENT_MAX_LINES);
            holder.mState = SHRINK_UP_STATE;

            // Posted so the check runs after the TextView has laid out the new text, when
            // getLayout can report a line count. A five-line comment exceeds the limit of 3 and
            // shows the toggle; a three-line comment does not.
            holder.tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (mUiController != null && holder.tvContent.getLayout().getLineCount() > CONTENT_MAX_LINES) {
                        holder.tvLayer.setVisibility(View.VISIBLE);
                        holder.tvLayer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap flips the state: from expanded the text goes back to 3
                                // lines with the spread icon, and from folded the limit is lifted
                                // to Integer.MAX_VALUE with the shrink icon.
                                if (holder.mState == SPREAD_STATE) {
                                    holder.tvContent.setMaxLines(CONTENT_MAX_LINES);
                                    holder.tvContent.requestLayout();
                                    Drawable drawable = context.getResources().getDrawable(R.drawable.btn_spread);
                                    // setCompoundDrawables draws nothing without bounds, so the
                                    // bounds are set to the drawable's minimum size first.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    holder.tvLayer.setCompoundDrawables(null, null, drawable, null);//收缩状态
                                    holder.mState = SHRINK_UP_STATE;
                                } else if (holder.mState == SHRINK_UP_STATE) {
                                    holder.tvContent.setMaxLines(Integer.MAX_VALUE);
                                    holder.tvContent.requestLayout();
                                    Drawable drawable = context.getResources().getDrawable(R.drawable.btn_shrink_up);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    holder.tvLayer.setCompoundDrawables(null, null, drawable, null);//展开状态
                                    holder.mState = SPREAD_STATE;
                                }
                            }
                        });

                    }
                }
            });
            // A comment without image info hides the avatar, and so does image info whose
            // originUrl is empty.
            if (comment.userImageInfo != null) {
                holder.ivAvatar.setVisibility(View.VISIBLE);
                String avatarUrl = comment.userImageInfo.originUrl;
                if (!TextUtils.isEmpty(avatarUrl)) {
                    // The avatar is loaded at 300 by 300, center cropped, then passed through
                    // CircleImageTransaction(300).
                    Picasso.with(mContext).load(avatarUrl).centerCrop().resize(300, 300).transform(new CircleImageTransaction(300)).into(holder.ivAvatar);
                } else {
                    holder.ivAvatar.setVisibility(View.GONE);
                }
                // The shared clickListener tells rows apart by tag: the avatar carries the
                // commenter's userId, and the delete button carries the comment id. Without one,
                // the avatar tap goes to the AdapterClickCallBack.
                holder.ivAvatar.setOnClickListener(clickListener != null ? clickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapterClickCallBack.OnAvatarClickListener(comment.userId);
                    }
                });
                holder.ivAvatar.setTag(comment.userId);
            } else {
                holder.ivAvatar.setVisibility(View.GONE);
            }
            if (mUserCenter != null) {
                // A comment counts as the user's own when its userId equals the login user's
                // token; only then are the delete and owner markers shown.
                if (!TextUtils.isEmpty(comment.userId) && comment.userId.equals(mUserCenter.getLoginUser().token)) {
                    holder.tvDelete.setVisibility(View.VISIBLE);
                    holder.tvDelete.setOnClickListener(clickListener);
                    holder.tvDelete.setTag(comment.id);
                    holder.tvOwner.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDelete.setVisibility(View.GONE);
                    holder.tvOwner.setVisibility(View.GONE);
                }
            }
            holder.tvUserName.setText(comment.userName);
            holder.tvContent.setText(comment.text);
            holder.tvTime.setText(TimeUtils.getTimeStr(comment.created));
            // The rating uses the same half-step star mapping as ShopDetailUi.
            holder.ivStar.setImageBitmap(getStarBitMap(comment.getRating()));

        }
        return convertView;
    }

    public void refreshUnfold(List<Comment> list) {
    }

    /**
     * Exact comparison against the half steps from 0.0 to 5.0; any other value, e.g. 2.3, shows
     * the zero-star image.
     */
    private Bitmap getStarBitMap(double value) {
        Bitmap bitmap = null;
        if (value == 0.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_0);
        } else if (value == 0.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_0_5);
        } else if (value == 1.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_1);
        } else if (value == 1.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_1_5);
        } else if (value == 2.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_2);
        } else if (value == 2.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_2_5);
        } else if (value == 3.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_3);
        } else if (value == 3.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_3_5);
        } else if (value == 4.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_4);
        } else if (value == 4.5) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_4_5);
        } else if (value == 5.0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_5);
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_star_0);
        }
        return bitmap;
    }

    class ViewHolder {
        TextView tvUserName;
        TextView tvContent;
        TextView tvTime;
        private TextView tvLayer, tvOwner;
        private TextView tvDelete;
        private ImageView ivAvatar,ivStar;
        /** This row's own expand/collapse state. */
        private int mState = SHRINK_UP_STATE;

    }

    /**
     * ShopDetailUi implements this and forwards the userId to its controller's onClickAvatar.
     */
    public interface AdapterClickCallBack{
        public void OnAvatarClickListener(String userId);
    }
}
