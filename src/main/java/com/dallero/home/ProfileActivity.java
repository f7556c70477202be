/*
 * Shows one user's profile. onCreate starts a loader that fetches the user and fills the header,
 * and places the user's timeline fragment under R.id.content. The three buttons swap that content
 * through show, which also points the scroll view's touch interception at the new fragment. The
 * user token read from the intent is shared by the loader and every fragment built here.
 */
package com.dallero.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.home.user.ProfileFragmentV2;
import com.dallero.home.user.UserFollowFragment;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.view.ScrollViewSuperExtend;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.ProfileRequest;
import com.model.dallero.request.account.User;
import com.squareup.picasso.Picasso;

import roboguice.inject.InjectView;

/**
 * One user's page for the "user_token" extra, built like PetActivity: a header from ProfileRequest
 * and, under R.id.content, the user's timeline (ProfileFragmentV2, or ProfileFragment as the other
 * list) or the pets the user follows (UserFollowFragment).
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The outer scroll view; show hands it the current content fragment as its touch-intercept
     * listener.
     */
    @InjectView(R.id.scroll)
    ScrollViewSuperExtend scrollView;

    @Inject
    private Picasso picasso;

    /**
     * Read once from the "user_token" extra; it keys the profile request and every content
     * fragment.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        userToken = getIntent().getStringExtra("user_token");
        // restartLoader drops any loader already under id 0, so the profile is requested again on
        // each onCreate instead of reusing a previous result.
        getSupportLoaderManager().restartLoader(0, null, userLoader);
        findViewById(R.id.btn_new_list).setOnClickListener(this);
        findViewById(R.id.btn_old_list).setOnClickListener(this);
        findViewById(R.id.fans).setOnClickListener(this);
        // The timeline list is the content shown first.
        show(ProfileFragmentV2.newInstance(userToken));
    }

    private LoaderManager.LoaderCallbacks<User> userLoader = new LoaderManager.LoaderCallbacks<User>() {
        @Override
        public Loader<User> onCreateLoader(int id, Bundle bundle) {
            // Origin.NET names the network as the source for this profile request.
            return new RequestLoader<User>(ProfileActivity.this, new ProfileRequest(userToken), Request.Origin.NET);
        }

        @Override
        public void onLoadFinished(Loader<User> loader, User user) {
            // When the load gives no user, the header keeps its layout defaults.
            if (user == null) {
                return;
            }
            // The avatar is resized to 100 by 100, centre-cropped and cut to a circle; an empty
            // URL leaves the image view as it was.
            if (!TextUtils.isEmpty(user.imageInfo.originUrl)) {
                picasso.load(user.imageInfo.originUrl).resize(100, 100).centerCrop()
                        .transform(new CircleImageTransaction(100)).into((ImageView) findViewById(R.id.image_user));
            }
            ((TextView) findViewById(R.id.user_name)).setText(user.userName);
            ((TextView) findViewById(R.id.user_desc)).setText(user.desc);
            ((TextView) findViewById(R.id.week_champion)).setText("活跃度 " + user.active);
            ((TextView) findViewById(R.id.fans)).setText("关注 " + user.followingNos);
        }

        @Override
        public void onLoaderReset(Loader<User> loader) {
        }
    };

    private void show(Fragment fragment) {
        // The "消息" action of ProfileFragment belongs to that list only.
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost that this swap may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
        // Every fragment passed to show must implement
        // ScrollViewSuperExtend.OnInterceptTouchListener, or this cast throws ClassCastException.
        scrollView.setOnInterceptTouchListener((ScrollViewSuperExtend.OnInterceptTouchListener) fragment);
    }

    @Override
    public void onClick(View v) {
        // Each case compares against the fragment on screen, so tapping the button for the current
        // content does nothing and the list is not rebuilt.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        switch (v.getId()) {
            case R.id.btn_new_list:
                if (!(fragment instanceof ProfileFragmentV2)) {
                    show(ProfileFragmentV2.newInstance(userToken));
                }
                break;
            case R.id.btn_old_list:
                if (!(fragment instanceof ProfileFragment)) {
                    show(ProfileFragment.newInstance(userToken));
                }
                break;
            case R.id.fans:
                if (!(fragment instanceof UserFollowFragment)) {
                    show(UserFollowFragment.getInstance(userToken));
                }
                break;
            default:
                break;
        }
    }
}
