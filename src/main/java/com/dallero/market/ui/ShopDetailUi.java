/*
 * Drives a shop detail screen: it looks up views across the activity's window, fills them from a
 * ShopDetail and turns taps into calls on an IShopDetailUiController. The constructor must finish
 * the view lookups before bindEvent makes this object the one click listener for all of them.
 * onClick ignores taps until setShopData has stored a detail. That detail is then changed in place
 * by the like and check-in toggles, which redraw their icons, the avatar row and the count at once
 * instead of waiting for new data. Avatar taps from the check-in row and from both comment lists
 * all end in the controller's onClickAvatar.
 */
package com.dallero.market.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.market.controller.IShopDetailUiController;
import com.dallero.market.ui.adapter.CommentAdapter;
import com.dallero.market.ui.widget.MultiListView;
import com.dallero.market.ui.widget.RecommendationAvatarLayout;
import com.model.dallero.request.market.ShopDetail;
import com.model.dallero.request.timeline.Comment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class ShopDetailUi implements IShopListUi, View.OnClickListener, CommentAdapter.AdapterClickCallBack {

    private IShopDetailUiController mUiController;
    private Activity mActivity;
    private View mRootView;
    private ImageButton btnBack;
    private TextView mTitle;
    private ImageButton mBackBtn;
    private TextView mShopName, mPhoneNumber, mHours, mAddress, mDianPingCount, mDalleRoCount, mPhotoCount, mBeenedCount;
    private ImageView mPhoto, ivCollect, ivBeened, ivStar;
    private TextView tvAddTip;
    private LinearLayout llDianping, llDallero;
    private MultiListView mDianPingComments, mUserComments;
    /**
     * The last non-null ShopDetail given to setShopData; onClick reads ids and addresses from it
     * and writes the liked flag, the checked-in flag and check-in list changes back into it.
     */
    private ShopDetail detail;
    private RecommendationAvatarLayout photoLayout;
    /**
     * mAdapter holds the DianPing comments and mUserAdapter the user comments; both are replaced
     * on every setShopData call.
     */
    private CommentAdapter mAdapter, mUserAdapter;
    private Picasso picasso;
    /**
     * Supplies the logged-in user whose token, image info and name make up the local check-in
     * entry.
     */
    private UserCenter userCenter;
    private ScrollView mSlContainer;

    public ShopDetailUi(Activity activity, IShopDetailUiController uiController) {
        mActivity = activity;
        this.mUiController = uiController;
        // The decor view spans the whole window, so findView can reach every id in the activity's
        // layout; that layout must already be set, or the lookups return null and bindEvent fails.
        mRootView = mActivity.getWindow().getDecorView();
        userCenter = new UserCenter(activity);
        // findView runs first because bindEvent attaches listeners to the views it finds.
        findView();
        bindEvent();
    }

    private void findView() {
        // Picasso comes from the activity's RoboGuice injector rather than being built here.
        picasso = RoboGuice.getInjector(mActivity).getInstance(Picasso.class);

        mPhoneNumber = (TextView) mRootView.findViewById(R.id.tv_shop_tel);
        mShopName = (TextView) mRootView.findViewById(R.id.tv_name);
        mHours = (TextView) mRootView.findViewById(R.id.tv_hours);
        mAddress = (TextView) mRootView.findViewById(R.id.tv_address);
        mDianPingCount = (TextView) mRootView.findViewById(R.id.tv_dianping_count);
        mDalleRoCount = (TextView) mRootView.findViewById(R.id.tv_dallero_count);
        mPhoto = (ImageView) mRootView.findViewById(R.id.iv_shop);
        mDianPingComments = (MultiListView) mRootView.findViewById(R.id.lv_dianping_list);
        mUserComments=(MultiListView)mRootView.findViewById(R.id.lv_user_list);
        tvAddTip = (TextView) mRootView.findViewById(R.id.tv_add_tip);
        llDianping = (LinearLayout) mRootView.findViewById(R.id.ll_dianping);
        llDallero = (LinearLayout) mRootView.findViewById(R.id.ll_dallero);
        mPhotoCount = (TextView) mRootView.findViewById(R.id.tv_photo_count);
        ivBeened = (ImageView) mRootView.findViewById(R.id.iv_beened);
        ivCollect = (ImageView) mRootView.findViewById(R.id.iv_collect);
        photoLayout = (RecommendationAvatarLayout) mRootView.findViewById(R.id.detail_photos);
        ivStar = (ImageView) mRootView.findViewById(R.id.iv_star);
        mBeenedCount = (TextView) mRootView.findViewById(R.id.tv_beened_count);
        btnBack = (ImageButton) mRootView.findViewById(R.id.btn_back);
        mSlContainer=(ScrollView)mRootView.findViewById(R.id.sl_container);
    }


    @Override
    public void setShopData(ShopDetail detail) {
        // A null detail is ignored, leaving the screen and the stored detail as they were.
        if (detail != null) {
            this.detail = detail;
            // Each new detail scrolls the container back to vertical offset 20, so it starts near
            // the top.
            mSlContainer.smoothScrollTo(0, 20);


            mShopName.setText(detail.getShopName());
            mPhoneNumber.setText(detail.getPhoneNumber());
            mHours.setText(detail.getHours());
            mAddress.setText(detail.getAddress());
            // Counts are shown in parentheses, e.g. 12 DianPing comments read (12).
            mDianPingCount.setText("(" + detail.getDianPingCommentCount() + ")");
            mDalleRoCount.setText("(" + detail.getUserCommentCount() + ")");
            // The check-in count is the number of check-ins; with none it reads (0).
            if (detail.getCheckins() != null && detail.getCheckins().size() > 0) {
                mBeenedCount.setText("(" + detail.getCheckins().size() + ")");
            } else {
                mBeenedCount.setText("(0)");
            }
            // The photo badge shows the bare number and is hidden for a zero or negative count.
            if (detail.getPhotoCount() > 0) {
                mPhotoCount.setVisibility(View.VISIBLE);
                mPhotoCount.setText("" + detail.getPhotoCount());
            } else {
                mPhotoCount.setVisibility(View.GONE);

            }
            // Each icon uses the pressed drawable when its flag is set; onClick keeps the icons in
            // step after every toggle.
            if (detail.isLiked()) {
                ivCollect.setImageResource(R.drawable.btn_collected_press);
            } else {
                ivCollect.setImageResource(R.drawable.btn_collected_normal);
            }
            if (detail.isCheckIn()) {
                ivBeened.setImageResource(R.drawable.btn_beened_press);
            } else {
                ivBeened.setImageResource(R.drawable.btn_beened_normal);
            }

            // The shop photo is resized to 400 by 220 and center cropped.
            picasso.load(detail.getPhotoUrl()).resize(400, 220).centerCrop().into(mPhoto);
            // Ratings that are not an exact half step get the zero-star image; see getStarBitMap.
            ivStar.setImageBitmap(getStarBitMap(detail.getRating()));
            if (detail.getCheckins() != null && detail.getCheckins().size() > 0) {
                // Each check-in becomes an avatar, and tapping one passes its userId to the
                // controller.
                photoLayout.setAvatars(detail.getCheckins(), detail.getCheckins().size());
                photoLayout.setmListener(new RecommendationAvatarLayout.OnAvatarClickListener() {
                    @Override
                    public void onAvatarClick(String userId) {
                        mUiController.onClickAvatar(userId);
                    }
                });
            } else {
                // With no check-ins the row is emptied, so avatars left from a previous shop
                // disappear.
                photoLayout.removeAllViews();
            }
            // Fresh adapters are built on each call; both get this object as their avatar
            // callback, which lands in OnAvatarClickListener below.
            mAdapter = new CommentAdapter(mActivity, detail.getDianpingComments(), this);
            mDianPingComments.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mUserAdapter = new CommentAdapter(mActivity, detail.getUserComments(), this);
            mUserComments.setAdapter(mUserAdapter);
            mUserAdapter.notifyDataSetChanged();
        }

    }

    /**
     * One listener serves all nine views, and onClick tells them apart by view id.
     */
    private void bindEvent() {
        tvAddTip.setOnClickListener(this);
        mPhoneNumber.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        llDianping.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivBeened.setOnClickListener(this);
        llDallero.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void notifyShopDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Until setShopData has stored a detail, every tap, back included, does nothing.
        if (detail != null) {
            switch (v.getId()) {
                case R.id.btn_back:
                    mUiController.onBackClicked();
                    break;
                case R.id.iv_shop:
                    mUiController.onPhotoClicked(detail.getId());
                    break;
                case R.id.tv_shop_tel:
                    mUiController.onCallClicked(detail.getPhoneNumber());
                    break;
                case R.id.tv_address:
                    // ShopListAdapter uses index 1 of the coordinates as latitude and index 0 as
                    // longitude, so the controller receives index 1 first.
                    mUiController.onAddressClicked(detail.getShopName(), detail.getAddress(), detail.getCoordinates().get(1), detail.getCoordinates().get(0));
                    break;
                case R.id.ll_dianping:
                    mUiController.onDianPingCommentClicked(detail.getId());
                    break;
                case R.id.ll_dallero:
                    // The user comment list itself is handed over, not the shop id.
                    mUiController.onUserComment(detail.getUserComments());
                    break;
                case R.id.iv_beened:
                    if (detail != null) {
                        // The controller receives the state before the tap (true means the user
                        // was checked in and is undoing it); only then are the local flag and the
                        // icon flipped.
                        if (detail.isCheckIn()) {
                            mUiController.onBeenedClicked(true);
                            updateCheckInState(false);
                            ivBeened.setImageResource(R.drawable.btn_beened_normal);
                            List<Comment> checkins = detail.getCheckins();
                            // Removes only the first check-in whose userId equals the login user's
                            // token, the same value the add branch below stores as userId.
                            for (int i = 0; i < checkins.size(); i++) {
                                if (checkins.get(i).userId.equals(userCenter.getLoginUser().token)) {
                                    checkins.remove(i);
                                    break;
                                }
                            }
                        } else {
                            mUiController.onBeenedClicked(false);
                            updateCheckInState(true);
                            ivBeened.setImageResource(R.drawable.btn_beened_press);

                            List<Comment> checkins = detail.getCheckins();

                            // A shop with no check-in list gets a new one, which setCheckins then
                            // stores in the detail.
                            if (detail.getCheckins() == null)
                                checkins = new ArrayList<Comment>();
                            else
                                checkins = detail.getCheckins();
                            Comment comment=new Comment();
                            comment.userId = userCenter.getLoginUser().token;
                            comment.userImageInfo = userCenter.getLoginUser().imageInfo;
                            comment.userName = userCenter.getLoginUser().userName;
                            // The new entry goes to index 0, so the user's own avatar shows first
                            // in the row.
                            checkins.add(0,comment);
                            detail.setCheckins(checkins);
                        }
                        // The avatar row and the count are redrawn, also when the last entry was
                        // removed (an empty row).
                        if (detail.getCheckins() != null) {
                            photoLayout.setAvatars(detail.getCheckins(), detail.getCheckins().size());
                            mBeenedCount.setText("(" + detail.getCheckins().size() + ")");
                        }
                    }

                    break;
                case R.id.iv_collect:
                    if (detail != null) {
                        // Same order as the check-in toggle: a detail with isLiked true sends true
                        // to the controller, then the flag becomes false and the normal icon is
                        // shown.
                        if (detail.isLiked()) {
                            mUiController.onCollectClicked(true);
                            updateLikeState(false);
                            ivCollect.setImageResource(R.drawable.btn_collected_normal);
                        } else {
                            mUiController.onCollectClicked(false);
                            updateLikeState(true);
                            ivCollect.setImageResource(R.drawable.btn_collected_press);
                        }
                    }

                    break;
                case R.id.tv_add_tip:
                    mUiController.onAddTipClicked();
                    break;
            }
        }
    }

    /**
     * Maps a rating to a star image by exact double comparison against the half steps from 0.0 to
     * 5.0; 3.5 gives img_star_3_5, while 3.7, negative values and values above 5 all give the
     * zero-star image. Each call decodes a new Bitmap from resources.
     */
    private Bitmap getStarBitMap(double value) {
        Bitmap bitmap = null;
        if (value == 0.0) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_0);
        } else if (value == 0.5) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_0_5);
        } else if (value == 1.0) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_1);
        } else if (value == 1.5) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_1_5);
        } else if (value == 2.0) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_2);
        } else if (value == 2.5) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_2_5);
        } else if (value == 3.0) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_3);
        } else if (value == 3.5) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_3_5);
        } else if (value == 4.0) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_4);
        } else if (value == 4.5) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_4_5);
        } else if (value == 5.0) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_5);
        } else {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_star_0);
        }
        return bitmap;
    }

    /**
     * Only the stored detail changes; onClick swaps the icon itself.
     */
    private void updateLikeState(boolean isLiked) {
        detail.setLiked(isLiked);
    }


    private void updateCheckInState(boolean isCheckIn) {
        detail.setCheckIn(isCheckIn);
    }

    @Override
    public void OnAvatarClickListener(String userId) {
        mUiController.onClickAvatar(userId);
    }
}
