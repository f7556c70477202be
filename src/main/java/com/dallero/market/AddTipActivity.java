/*
 * Takes a shop id from the launching intent, builds an add-tip UI that calls back into this
 * activity, and posts the entered text and rating as a shop evaluation. launch starts it for a
 * result. On success the returned Comment goes back under EXTRA_EVALUATE_INFO with RESULT_OK, and
 * the screen closes whether or not the send worked.
 */
package com.dallero.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.market.controller.IAddTipUiController;
import com.dallero.market.ui.AddTipUi;
import com.dallero.market.ui.IAddTipUi;
import com.model.dallero.request.Request;
import com.model.dallero.request.market.EvaluateShopRequest;
import com.model.dallero.request.timeline.Comment;

public class AddTipActivity extends BaseActivity implements
		IAddTipUiController {
	public static final String EXTRA_EVALUATE_INFO = "extra_evaluate_info ";
	private IAddTipUi mUi;
	private String shopId;
	public static final String KEY_SHOP_ID = "shop_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_tip_layout);
		getActionBar().hide();
		// Must run before the UI is built so shopId is set by the time a send happens; with no
		// intent or no extra, shopId stays null and is passed as is to the request.
		readParams();
		mUi = new AddTipUi(this, this);
	}

	private void readParams() {
		Intent intent = getIntent();
		if (intent != null) {
			shopId = intent.getStringExtra(KEY_SHOP_ID);
		}
	}

	public static void launch(Activity from, String shopId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra(KEY_SHOP_ID, shopId);
		intent.setClass(from, AddTipActivity.class);
		from.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onSendEvaluate(final String content, final String rating) {
		// Loader id 12 with restartLoader drops the result of any earlier send still in flight, so
		// only the latest content and rating reach onLoadFinished.
		getSupportLoaderManager().restartLoader(12, null, new LoaderManager.LoaderCallbacks<Comment>() {

			@Override
			public Loader<Comment> onCreateLoader(int loaderId, Bundle args) {
				return new RequestLoader<Comment>(AddTipActivity.this, new EvaluateShopRequest(shopId, content, rating), Request.Origin.BOTH);
			}

			@Override
			public void onLoadFinished(Loader<Comment> commentLoader, Comment result) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_EVALUATE_INFO, result);
				// A null result leaves the result code unset, so the caller sees the default
				// RESULT_CANCELED while the screen still closes.
				if (result != null) {
					setResult(RESULT_OK, intent);
				}
				finish();
			}

			@Override
			public void onLoaderReset(Loader<Comment> commentLoader) {
				
			}});
	}

	@Override
	public void onBackClicked() {
		finish();
	}

	
	
}
