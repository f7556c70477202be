/*
 * Hosts the bottom-tab main screen: taps on the tab views call showFragment, which highlights one
 * tab icon and swaps fragments inside R.id.main by detaching the shown one and attaching, or first
 * adding, the one stored under the tab's tag. onCreate sends a logged-out user to LoginActivity
 * and finishes. Otherwise it starts a profile refresh and, from credentials saved in the "setting"
 * preferences, either an email/password login or an OAuth login, all through loaders. The selected
 * tag is saved across recreation and shown again in onCreate. The shake listener on the
 * accelerometer is active only between onResume and onPause.
 */
package com.dallero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.dallero.account.LoginActivity;
import com.dallero.account.UserCenter;
import com.dallero.home.HomeFragment;
import com.dallero.iscute.ShakeListenerUtils;
import com.dallero.market.ShopFragment;
import com.dallero.match.MatchListFragment;
import com.dallero.settings.IndexContainerFragment;
import com.dallero.settings.TakePicContainerFragment;
import com.google.inject.name.Named;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.LoginRequest;
import com.model.dallero.request.account.OauthInfo;
import com.model.dallero.request.account.OauthRequest;
import com.model.dallero.request.account.ProfileRequest;
import com.model.dallero.request.account.User;
import com.umeng.update.UmengUpdateAgent;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each tab constant is also the fragment-manager tag, so a tab's fragment is found again by
     * the same string; the saved-state key "fragment_tag" holds one of these values.
     */
    public static final String HOME_TAG = "home";
    public static final String MARKET_TAG = "market";
    public static final String GROUP_TAG = "group_tag";
    public static final String MORE_TAG = "more";
    public static final String MATCH_TAG = "match_tag";

    public static final String CAMERA_TAG = "camera_tag";

    /**
     * Tag of the tab shown last; null until the first showFragment call, so that first call always
     * runs a transaction.
     */
    private String currentTag;

    /**
     * Holds saved login data: email and pwd for a password login, or uid, name, provider and
     * access_token for the OAuth login.
     */
    @Inject
    @Named("setting")
    private SharedPreferences sharedPreferences;
    @com.google.inject.Inject
    private UserCenter userCenter;

    /**
     * Fragment attached for currentTag and detached on the next switch; it is not saved, so it
     * starts null after recreation.
     */
    private Fragment currentFragment;

    private ShakeListenerUtils shakeUtils;

    /**
     * Fetched in onResume; onPause uses it, which works because onPause only follows onResume.
     */
    private SensorManager mSensorManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Asks the update library to check for a newer app version.
        UmengUpdateAgent.update(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        shakeUtils = new ShakeListenerUtils(this);

        initViews();
        initListeners();
        // Without a logged-in user the activity finishes right after launching login, so none of
        // the loaders or fragments below are set up.
        if (!userCenter.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // restartLoader drops any existing loader with id 11, so the profile is fetched again
            // on every creation, rotation included; the login loaders below use initLoader and
            // keep an existing loader instead.
            getSupportLoaderManager().restartLoader(11, null, userLoader);
            // A fresh start opens home; after recreation the tag stored by onSaveInstanceState is
            // shown again.
            if (savedInstanceState == null) {
                showFragment(HOME_TAG);
            } else {
                showFragment(savedInstanceState.getString("fragment_tag"));
            }

            // Email plus password wins: the OAuth login with the stored token runs only when
            // either of those is empty, and neither runs when all three values are empty.
            if (!TextUtils.isEmpty(sharedPreferences.getString("email", ""))
                    && !TextUtils.isEmpty(sharedPreferences.getString("pwd", ""))) {
                getSupportLoaderManager().initLoader(12, null, loginLoader);
            } else if (!TextUtils.isEmpty(sharedPreferences.getString("access_token", ""))) {
                getSupportLoaderManager().initLoader(13, null, oauthLoader);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reselect the same tab.
        outState.putString("fragment_tag", currentTag);
    }

    public void onResume() {
        super.onResume();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registered here and removed in onPause, so shake events are only handled while the
        // screen is in the foreground.
        mSensorManager.registerListener(shakeUtils, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(shakeUtils);
    }

    /**
     * Switches to the group tab, then asks its fragment to show its first item.
     */
    public void showGroupFirstFragment() {
        showFragment(GROUP_TAG);
        // The transaction from showFragment is not executed at once, so the lookup is posted to
        // run afterwards; looking up right away could miss a fragment that was only just added.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(GROUP_TAG);
                if (fragment instanceof GroupFragment) {
                    ((GroupFragment) fragment).setShowFirstItem();
                }
            }
        });
    }

    /**
     * Choosing the match tab while logged out only opens LoginActivity and leaves the tab and
     * icons as they were. Otherwise the icons are updated and, if tag differs from currentTag, one
     * transaction detaches the shown fragment and attaches the one for tag. Example: from home to
     * market creates a ShopFragment on the first visit; going back to home re-attaches the
     * IndexContainerFragment already held under "home" instead of creating another.
     */
    public void showFragment(String tag) {
        if (MATCH_TAG.equals(tag) && !userCenter.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));

        } else {
            // Home, match, market and group each set their own icon to pressed or selected and the
            // other three to normal; MORE_TAG resets all four, and only the home branch hides the
            // action bar.
            if (tag.equals(HOME_TAG)) {
                getSupportActionBar().hide();
                findViewById(R.id.home_image).setBackgroundResource(R.drawable.ic_home_pressed);
                findViewById(R.id.match_image).setBackgroundResource(R.drawable.ic_match_normal);
                findViewById(R.id.market_image).setBackgroundResource(R.drawable.ic_market_normal);
                findViewById(R.id.group_image).setBackgroundResource(R.drawable.ic_group_normal);
            } else if (tag.equals(MATCH_TAG)) {
                findViewById(R.id.home_image).setBackgroundResource(R.drawable.ic_home_normal);
                findViewById(R.id.match_image).setBackgroundResource(R.drawable.ic_match_pressed);
                findViewById(R.id.market_image).setBackgroundResource(R.drawable.ic_market_normal);
                findViewById(R.id.group_image).setBackgroundResource(R.drawable.ic_group_normal);
            } else if (tag.equals(MARKET_TAG)) {
                findViewById(R.id.home_image).setBackgroundResource(R.drawable.ic_home_normal);
                findViewById(R.id.match_image).setBackgroundResource(R.drawable.ic_match_normal);
                findViewById(R.id.market_image).setBackgroundResource(R.drawable.ic_market_pressed);
                findViewById(R.id.group_image).setBackgroundResource(R.drawable.ic_group_normal);
            } else if (tag.equals(GROUP_TAG)) {
                findViewById(R.id.home_image).setBackgroundResource(R.drawable.ic_home_normal);
                findViewById(R.id.match_image).setBackgroundResource(R.drawable.ic_match_normal);
                findViewById(R.id.market_image).setBackgroundResource(R.drawable.ic_market_normal);
                findViewById(R.id.group_image).setBackgroundResource(R.drawable.ic_group_selected);
            } else if (tag.equals(MORE_TAG)) {
                findViewById(R.id.home_image).setBackgroundResource(R.drawable.ic_home_normal);
                findViewById(R.id.match_image).setBackgroundResource(R.drawable.ic_match_normal);
                findViewById(R.id.market_image).setBackgroundResource(R.drawable.ic_market_normal);
                findViewById(R.id.group_image).setBackgroundResource(R.drawable.ic_group_normal);
            }

            // 不是当前选中项，则替换Fragment
            if (!tag.equals(currentTag)) {
                currentTag = tag;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // A fragment detached earlier is still held by the manager under its tag, so it is
                // reused with its state rather than recreated.
                Fragment fragment = fm.findFragmentByTag(tag);
                // 从未添加过Fragment
                if (fragment == null) {
                    if (tag.equals(HOME_TAG)) {
                        fragment = new IndexContainerFragment();
                    }
                    else if (tag.equals(MATCH_TAG)) {
                        fragment = new MatchListFragment();
                    }
                    else if (tag.equals(MARKET_TAG)) {
                        fragment = new ShopFragment();
                    }
                    else if (tag.equals(MORE_TAG)) {
                        fragment = new HomeFragment();
                    } else if (tag.endsWith(GROUP_TAG)) {
                        fragment = new GroupFragment();
                    }

                    // Added with the tab's tag so later calls find it through findFragmentByTag.
                    ft.add(R.id.main, fragment, tag);
                }

                if (currentFragment != null) {
                    // Detach rather than remove: the old fragment's view is torn down but the
                    // fragment stays in the manager for reuse.
                    ft.detach(currentFragment);
                }

                currentFragment = fragment;

                ft.attach(fragment);
                // Unlike commit, this does not throw when called after the activity state was
                // saved; the change may then be lost on restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never falls through to the default behaviour: it asks for confirmation, the
        // positive button finishes the activity and the negative one just closes the dialog.
        new AlertDialog.Builder(this).setMessage("确定退出应用？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.match).setOnClickListener(this);
        findViewById(R.id.market).setOnClickListener(this);
        findViewById(R.id.group).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
    }

    private void initListeners() {

    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.home:
                showFragment(HOME_TAG);
                break;

            case R.id.match:
                showFragment(MATCH_TAG);
                break;

            case R.id.market:
                showFragment(MARKET_TAG);
                break;

            case R.id.group:
                showFragment(GROUP_TAG);
                break;

            // TakePicContainerFragment is used here as a Dialog; its content is inflated from
            // take_pic_layout with no parent view.
            case R.id.camera:
                Dialog dialog = new TakePicContainerFragment(this);
                View view = getLayoutInflater().inflate(R.layout.take_pic_layout, null);
                dialog.setContentView(view);
                dialog.show();
                break;
        }
    }

    /**
     * Loader 13 sends an OAuth request over the network built from uid, name, provider and
     * access_token in preferences; the preferences object is handed to the request as well, and
     * nothing is done with the returned user in this class.
     */
    private LoaderManager.LoaderCallbacks<User> oauthLoader = new LoaderManager.LoaderCallbacks<User>() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {

            OauthInfo oauthInfo = new OauthInfo();
            oauthInfo.uid = sharedPreferences.getString("uid", "");
            oauthInfo.name = sharedPreferences.getString("name", "");
            oauthInfo.provider = sharedPreferences.getString("provider", "");
            oauthInfo.token = sharedPreferences.getString("access_token", "");

            return new RequestLoader<User>(MainActivity.this, new OauthRequest(oauthInfo, sharedPreferences), Request.Origin.NET);
        }

        @Override
        public void onLoadFinished(Loader userLoader, User user) {
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

    /**
     * Loader 12 sends a login request from the stored pwd and email, network only; as with the
     * OAuth loader, the returned user is ignored in this class.
     */
    private LoaderManager.LoaderCallbacks<User> loginLoader = new LoaderManager.LoaderCallbacks<User>() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {

            LoginRequest request = new LoginRequest(sharedPreferences.getString("pwd", ""),
                    sharedPreferences.getString("email", ""), sharedPreferences);
            return new RequestLoader<User>(MainActivity.this, request, Request.Origin.NET);

        }

        @Override
        public void onLoadFinished(Loader userLoader, User user) {
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Loader 11 requests the logged-in user's profile with that user's token, using origin BOTH
     * where the two login loaders use NET.
     */
    private LoaderManager.LoaderCallbacks userLoader = new LoaderManager.LoaderCallbacks<User>() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            ProfileRequest profileRequest = new ProfileRequest(userCenter.getLoginUser().token);
            return new RequestLoader<User>(MainActivity.this, profileRequest, Request.Origin.BOTH);
        }

        @Override
        public void onLoadFinished(Loader<User> loader, User data) {
            // A null result leaves the stored user untouched; otherwise the current user's token
            // is copied onto the fetched profile before saving, so the saved user keeps the token
            // this session already had.
            if (data != null) {
                User currentUser = userCenter.getLoginUser();
                data.token = currentUser.token;
                userCenter.saveUser(data);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };
}
