/*
 * Lists comments passed in as a serializable list and handles the actions its ReviewsUi reports
 * back: deleting a comment, opening a commenter's profile and unfolding replies. Deletion and
 * unfolding each run as a loader request. A delete removes the matching comment from the same list
 * object the UI was given and asks the UI to redraw; unfolded replies go straight to the UI.
 */
package com.dallero.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.home.ProfileActivity;
import com.dallero.market.controller.IReviewsUiController;
import com.dallero.market.ui.ReviewsUi;
import com.model.dallero.request.Request;
import com.model.dallero.request.market.DeleteCommentRequest;
import com.model.dallero.request.market.UnfoldReplyRequest;
import com.model.dallero.request.timeline.Comment;

import java.io.Serializable;
import java.util.List;

public class ReviewsActivity extends BaseActivity implements
		IReviewsUiController {
	private ReviewsUi mUi;
	private List<Comment> commentList;
	public static final String KEY_COMMENT_LIST = "comment_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviews_layout);
		getActionBar().hide();
		// Must run before setShopData so the UI gets the list from the intent; with no extra, the
		// UI is handed null.
		readParams();
		mUi = new ReviewsUi(this, this);
		mUi.setShopData(commentList);
	}

	private void readParams() {
		Intent intent = getIntent();
		if (intent != null) {
			commentList = (List<Comment>) intent
					.getSerializableExtra(KEY_COMMENT_LIST);
		}
	}

	@Override
	public void onDeleteClick(final String reviewId) {
		// Loader id 12; onUnfoldReplys uses 13, so neither replaces a pending load of the other.
		getSupportLoaderManager().restartLoader(12, null, new LoaderManager.LoaderCallbacks<String>() {

			@Override
			public Loader<String> onCreateLoader(int loaderId, Bundle args) {
				return new RequestLoader<String>(ReviewsActivity.this, new DeleteCommentRequest(reviewId), Request.Origin.BOTH);
			}

			@Override
			public void onLoadFinished(Loader<String> stringLoader, String message) {
				// A null or empty message counts as failure and changes nothing; otherwise the
				// message is shown and the first comment with this id is removed.
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(ReviewsActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					for (Comment comment : commentList) {
						if (reviewId.equals(comment.id)) {
							commentList.remove(comment);
							// Leaving the loop right after remove avoids going on with an iterator
							// the change has invalidated, which could throw
							// ConcurrentModificationException.
							break;
						}
					}
					mUi.notifyShopDataChanged();
				}
			}

			@Override
			public void onLoaderReset(Loader<String> stringLoader) {
				
			}});
		
	}

	@Override
	public void onReplyClick(String reviewId) {

	}

	@Override
	public void onClickAvatar(String userId) {
        Intent intent = new Intent(this, ProfileActivity.class);
        // The comment's user id is passed as the "user_token" extra that the profile screen
        // expects.
        intent.putExtra("user_token", userId);
        startActivity(intent);
	}

	@Override
	public void onUnfoldReplys(final String commentId) {
		// Id 13, apart from onDeleteClick's 12; the latest unfold request wins.
		getSupportLoaderManager().restartLoader(13, null, new LoaderManager.LoaderCallbacks<List<Comment>>() {

			@Override
			public Loader<List<Comment>> onCreateLoader(int loaderId, Bundle args) {
				return new RequestLoader<List<Comment>>(ReviewsActivity.this, new UnfoldReplyRequest(commentId), Request.Origin.BOTH);
			}

			@Override
			public void onLoadFinished(Loader<List<Comment>> listLoader, List<Comment> data) {
				// Data may be null after a failed load; it is passed on as is.
				mUi.refreshUnfold(data);
			}

			@Override
			public void onLoaderReset(Loader<List<Comment>> listLoader) {
				
			}});
	}
	
	public static void launch(Activity from, List<Comment> commentList) {
		Intent intent = new Intent();
		// The cast requires a Serializable list at run time; readParams reads it back with
		// getSerializableExtra.
		intent.putExtra(KEY_COMMENT_LIST, (Serializable)commentList);
		intent.setClass(from, ReviewsActivity.class);
		from.startActivity(intent);
	}
}
