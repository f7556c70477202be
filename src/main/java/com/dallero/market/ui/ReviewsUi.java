/*
 * Binds the comment list screen to its views and routes clicks by view id. Back finishes the
 * activity. Avatar, reply-count and delete clicks take an id from the clicked view's tag and pass
 * it to the controller. Comment data arrives through setShopData, which builds a new
 * CommentAdapter each time.
 */
package com.dallero.market.ui;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.market.controller.IReviewsUiController;
import com.dallero.market.ui.adapter.CommentAdapter;
import com.dallero.market.ui.widget.IReviews;
import com.model.dallero.request.timeline.Comment;

import java.util.List;

public class ReviewsUi implements IReviews, OnClickListener, CommentAdapter.AdapterClickCallBack {
 
     private ListView mUserComments;
     private TextView tvBack;
     private EditText etComment;
     
     private Activity mActivity;
	 private View mRootView;
	 private IReviewsUiController mUiController;
	 
	 private UserCenter mUserCenter;//用户登录中心
	 private CommentAdapter mAdapter;
	 
	 public ReviewsUi(Activity activity, IReviewsUiController controller) {
		 mActivity = activity;
		 mUiController = controller;
		 mRootView = mActivity.getWindow().getDecorView();
		 mUserCenter = new UserCenter(activity);
		 findView();
		 bindEvent();
	 }
	 
	 private void bindEvent() {
		 
	}

	private void findView() {
		mUserComments = (ListView) mRootView.findViewById(R.id.lv_dallero_list);
		etComment = (EditText) mRootView.findViewById(R.id.et_comment);
		tvBack = (TextView) mRootView.findViewById(R.id.btn_back);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btn_back:
			if (mActivity != null) mActivity.finish();
			break;
		case R.id.iv_avatar:
            // The view's tag must hold the id as a String; any other non-null type makes this cast
            // throw.
            String userId = (String) v.getTag();
            mUiController.onClickAvatar(userId);
			break;
		case R.id.tv_reply_count:  //查看所有回复
			String id = (String) v.getTag();
			mUiController.onUnfoldReplys(id);
			break;
		case R.id.tv_delete_comment:
			String commentId = (String)v.getTag();
			mUiController.onDeleteClick(commentId);
			// The list redraws right after the delete callback, so any change the controller made
			// to the list data while handling it shows at once.
			mAdapter.notifyDataSetChanged();
			break;
			
			default:
				 break;
		}
	}

	@Override
	public void refreshUnfold(List<Comment> commentList) {
	}

	@Override
	public void setShopData(List<Comment> commentList) {
		// This object is passed to the adapter as both the click listener and the avatar callback,
		// so row clicks come back through onClick and OnAvatarClickListener.
		mAdapter = new CommentAdapter(mActivity, commentList, mUiController, this, mUserCenter, this);
		mUserComments.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyShopDataChanged() {
		// mAdapter is created only in setShopData, so this must not be called before it.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnAvatarClickListener(String userId) {
		// Avatar clicks reported by the adapter reach the controller the same way as the iv_avatar
		// case in onClick.
		mUiController.onClickAvatar(userId);
	}
}
