/*
 * Shows one shop's detail page. The page is opened through launch with a shop id, and every loader
 * request uses that id. ShopDetailUi reports taps back through the IShopDetailUiController
 * methods: some open other screens, others send a like or check-in request and show the server's
 * reply as a toast. The field detail holds the loaded shop. It starts null, is set only after the
 * detail load succeeds, and is then extended by the check-in list and by tips returned from
 * AddTipActivity before being pushed to the UI again.
 */
package com.dallero.market;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.dallero.BaseActivity;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.home.ProfileActivity;
import com.dallero.market.controller.IShopDetailUiController;
import com.dallero.market.ui.IShopListUi;
import com.dallero.market.ui.ShopDetailUi;
import com.model.dallero.request.Request;
import com.model.dallero.request.market.CheckinsRequest;
import com.model.dallero.request.market.ShopDetail;
import com.model.dallero.request.market.ShopDetailRequest;
import com.model.dallero.request.match.LikeEventRequest;
import com.model.dallero.request.timeline.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one shop. Loader 11 fetches the detail, and its success starts loader 12 for check-ins;
 * the UI is filled only after that second load finishes. Check-in and collect taps use loaders 13
 * and 14.
 */
public class ShopDetailActivity extends BaseActivity implements
		IShopDetailUiController{
	/**
	 * Each path constant below is appended to this host, and the full string is handed to
	 * LikeEventRequest together with the shop id; the %s placeholder is left in the string as is.
	 */
	private final String API_HOST = "http://api.shopapp.example";
	
	private final String LIKE_URL = "/api/business/%s/like";
	private final String UNLIKE_URL = "/api/business/%s/unlike";
	private final String CHECKIN_URL = "/api/business/%s/checkin";
	private final String UNCHECKIN_URL = "/api/business/%s/uncheckin";
	
	/**
	 * Activity request codes and loader ids are separate spaces, so sharing the number 13 with the
	 * check-in loader causes no clash.
	 */
	private final int CODE_INTENT_ACTIVITY_EVALUATE = 13 ; 
	
	/**
	 * The same key is written by launch and read by analysisBundle, so the two must stay in step.
	 */
	private static final String KEY_SHOP_ID = "key_shop_id";
	
	private String mShopId;
	private IShopListUi mUi;
	/**
	 * Shared by both detail loaders and onActivityResult; anything that reads it must allow for
	 * null.
	 */
	private ShopDetail detail ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail_layout);
        getActionBar().hide();
        // mShopId must be read before initLoader, because onCreateLoader passes it straight into
        // ShopDetailRequest. mUi is created first as well, since the check-in callback writes to
        // it.
        analysisBundle();
        mUi = new ShopDetailUi(this, this);
        getSupportLoaderManager().initLoader(11, null, detailLoader);
    }
    
    private void analysisBundle(){
    	Intent intent = getIntent();
    	// Without an intent or extra, mShopId stays null and every request is built with a null
    	// id.
    	if(null != intent){
    		mShopId = intent.getStringExtra(KEY_SHOP_ID);
    	}
    }
    
    /**
     * Entry point for other screens; the shop id travels as the KEY_SHOP_ID extra.
     */
    public static void launch(Activity parent, String shopId){
    	Intent intent = new Intent();
    	intent.putExtra(KEY_SHOP_ID, shopId);
    	intent.setClass(parent, ShopDetailActivity.class);
    	parent.startActivity(intent);
    }

	@Override
	public void onAddTipClicked() {
		
		// The new tip comes back through onActivityResult.
		AddTipActivity.launch(this, mShopId,CODE_INTENT_ACTIVITY_EVALUATE);
	}

	@Override
	public void onBeenedClicked(boolean check) {
		final boolean isCheckIn = check ;
		// check is the current state: true sends the uncheckin URL, false the checkin URL. Id 13
		// is this tap's own, so it replaces only a pending check-in tap.
		getSupportLoaderManager().restartLoader(13, null, new LoaderManager.LoaderCallbacks<String>() {
			@Override
			public Loader<String> onCreateLoader(int loaderId, Bundle args) {
				// mShopId and isCheckIn are read when the loader is created, so a restart always
				// uses the latest tap's state.
				return new RequestLoader<String>(ShopDetailActivity.this, new LikeEventRequest(mShopId,
					isCheckIn ? (API_HOST + UNCHECKIN_URL)	: (API_HOST + CHECKIN_URL)), Request.Origin.BOTH);
			}

			@Override
			public void onLoadFinished(Loader<String> loader, String reply) {
				// A null or empty reply is silent; any other reply text is shown as is.
				if(!TextUtils.isEmpty(reply)){
					Toast.makeText(ShopDetailActivity.this, reply, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLoaderReset(Loader<String> loader) {

			}
		});
	}

	@Override
	public void onCollectClicked(boolean check) {
		final boolean isLiked = check ;
		// Same toggle as onBeenedClicked: true means already liked, so the unlike URL is sent.
		// Id 14 is this tap's own.
		getSupportLoaderManager().restartLoader(14, null, new LoaderManager.LoaderCallbacks<String>() {

			@Override
			public Loader<String> onCreateLoader(int loaderId, Bundle args) {
				return new RequestLoader<String>(ShopDetailActivity.this, new LikeEventRequest(mShopId,
						isLiked ? (API_HOST + UNLIKE_URL)	: (API_HOST + LIKE_URL)), Request.Origin.BOTH);
			}

			@Override
			public void onLoadFinished(Loader<String> loader, String reply) {
				if(!TextUtils.isEmpty(reply)){
					Toast.makeText(ShopDetailActivity.this, reply, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLoaderReset(Loader<String> loader) {
				
			}
		});
	}

	@Override
	public void onCallClicked(String number) {
		
		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(intent); 
	}

	@Override
	public void onPhotoClicked(String id) {
		
		Intent intent = new Intent();
		// CommonWebActivity reads the page address from the "url" extra, which is built from the
		// id passed in.
		intent.putExtra("url", "http://m.dianping.com/shop/" + id
				+ "/photos");
		intent.setClass(this, CommonWebActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDianPingCommentClicked(String id) {
		Intent intent = new Intent();
		intent.putExtra("url", "http://m.dianping.com/shop/" + id
				+ "/review_all");
		intent.setClass(this, CommonWebActivity.class);
		startActivity(intent);
	}

	@Override
	public void onUserComment(List<Comment> commentList) {
		
		ReviewsActivity.launch(this, commentList);
	}

	@Override
	public void onClickAvatar(String userId) {
		
		jumpProfile(userId);
	}
	/**
	 * Receives the id given to onClickAvatar and passes it on as the "user_token" extra.
	 */
	private void jumpProfile(String userToken){
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra("user_token", userToken);
		startActivity(intent);
	}

	@Override
	public void onAddressClicked(String name, String addr, double lat,
			double lng) {
		MarkerActivity.launch(this, name, addr, lat, lng);
	}

	@Override
	public void onBackClicked() {
		
		finish();
	}

	
    private LoaderManager.LoaderCallbacks<ShopDetail> detailLoader =	new LoaderManager.LoaderCallbacks<ShopDetail>() {
				
				@Override
				public Loader<ShopDetail> onCreateLoader(int loaderId, Bundle args) {
					return new RequestLoader<ShopDetail>(ShopDetailActivity.this, new ShopDetailRequest(mShopId), Request.Origin.NET);
				}

				@Override
				public void onLoadFinished(Loader<ShopDetail> loader, ShopDetail shopDetail) {
					// A null detail ends the chain here: loader 12 never starts and the UI is
					// never filled.
					if(shopDetail != null){
						detail = shopDetail ;
						// initLoader reuses loader 12 if it already exists, so a second detail
						// result does not fetch check-ins again.
						getSupportLoaderManager().initLoader(12, null, checkinsLoader);			
					}
				}

				@Override
				public void onLoaderReset(Loader<ShopDetail> loader) {
					
				}
			};

    private LoaderManager.LoaderCallbacks<List<Comment>> checkinsLoader = new LoaderManager.LoaderCallbacks<List<Comment>>() {

						@Override
						public Loader<List<Comment>> onCreateLoader(int loaderId,
								Bundle args) {
							return new RequestLoader<List<Comment>>(ShopDetailActivity.this, new CheckinsRequest(mShopId), Request.Origin.NET);
						}

						@Override
						public void onLoadFinished(
								Loader<List<Comment>> loader, List<Comment> checkins) {
							if(checkins != null){
								// A null or empty check-in list leaves detail's own check-ins as
								// they are, but the UI is still updated.
								if(checkins.size() > 0 && detail != null){
									detail.setCheckins(checkins);
								}
								
							}
							System.out.println("ShopDetail = " + detail);
							// The data is set before the change is signalled, so the refresh reads
							// the new detail.
							mUi.setShopData(detail);
							mUi.notifyShopDataChanged();
						}

						@Override
						public void onLoaderReset(Loader<List<Comment>> loader) {
							
						}
					} ;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Only an OK result from the tip screen is handled; a cancelled tip changes nothing.
	if(resultCode == Activity.RESULT_OK && requestCode == CODE_INTENT_ACTIVITY_EVALUATE){
	
		// Before the detail has loaded (a page made again while the tip was written) the
		// tip is left out here; the detail, when it comes, already holds it.
		if(detail != null && data.hasExtra(AddTipActivity.EXTRA_EVALUATE_INFO)){
			Comment userComment = (Comment) data.getSerializableExtra(AddTipActivity.EXTRA_EVALUATE_INFO);
			List<Comment> newComments = new ArrayList<Comment>() ; 
			// A tip is appended to the list from getUserComments when that list has entries. When
			// the list is null or empty, the tip goes into a fresh list that holds only it. For
			// example, with 2 comments and a count of 2, the list grows to 3 and the count becomes
			// 3.
			if(detail.getUserComments() != null && 
					!detail.getUserComments().isEmpty()){
				newComments = detail.getUserComments();
			}
			newComments.add(userComment);
			// The count is kept separately from the list size, so it is raised by one here and not
			// recomputed.
			detail.setUserCommentCount(detail.getUserCommentCount() + 1);
			detail.setUserComments(newComments);
			mUi.setShopData(detail);
			mUi.notifyShopDataChanged();
		    // 用户增加了评论，刷新界面
		}
     }
	}

}
