/*
 * Shows the first-run guide: three swipeable intro pages with a dot indicator, plus buttons that
 * log in through a social platform with the Umeng SDK or open the register screen. Tapping a
 * platform records it in provider, then reuses a saved token from the "setting" preferences if
 * there is one, or else starts Umeng OAuth. The OAuth listener builds an OauthInfo, fetches the
 * user's profile for a name and avatar, and hands the info to OauthTask. OauthTask sends it to the
 * server off the main thread, and processResult saves the user and moves to the next screen.
 * onActivityResult passes single sign-on results back to Umeng so that OAuth can finish.
 */
package com.dallero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dallero.account.LoginActivity;
import com.dallero.account.RegisteSuccessActivity;
import com.dallero.account.UserCenter;
import com.google.gson.Gson;
import com.google.inject.name.Named;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.OauthInfo;
import com.model.dallero.request.account.OauthRequest;
import com.model.dallero.request.account.User;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;

import javax.inject.Inject;

import roboguice.util.Ln;

public class GuideLineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used later by onClick, the listener and onActivityResult, so it must
     * exist before any button is tapped.
     */
    UMSocialService mController;
    @Named("setting")
    @Inject
    private SharedPreferences sharedPreferences;
    /**
     * Holds the last clicked provider. It is the preferences key in getOauthInfo, so onClick must
     * set it before reading the stored info.
     */
    private String provider = "weibo";
    @Inject
    private UserCenter userCenter;
    private int REQUEST_FOR_REGISTER = 2;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        // The service is fetched under the descriptor "com.umeng.share" with the SOCIAL request
        // type.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        setContentView(R.layout.guide_line);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new GuidelinePageAdapter());
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        mIndicator.setFillColor(getResources().getColor(R.color.bg_top));
        mIndicator.setPageColor(getResources().getColor(R.color.white));
        mIndicator.setRadius(8);
        mIndicator.setVisibility(View.VISIBLE);
        // All five buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btn_login_douban).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_weibo).setOnClickListener(this);
        findViewById(R.id.btn_login_renren).setOnClickListener(this);
        findViewById(R.id.btn_login_register).setOnClickListener(this);


    }



    /**
     * Shared by every provider. It labels the token with the platform of its callback.
     */
    private SocializeListeners.UMAuthListener oauthListener = new SocializeListeners.UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Ln.d("onStart");
        }

        @Override
        public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
            // When the bundle is null nothing more happens: no request starts and no failure toast
            // is shown.
            if (bundle != null) {
                final OauthInfo info = new OauthInfo();
                info.uid = bundle.getString("uid");
                // The label follows the platform this callback is for, not the last button tapped.
                info.provider = LoginActivity.providerOf(share_media, provider);
                // Platforms return the token under different keys. access_key is preferred, and if
                // neither key is present, token stays unset.
                if (bundle.containsKey("access_key")) {
                    info.token = bundle.getString("access_key");
                } else if (bundle.containsKey("access_token")) {
                    info.token = bundle.getString("access_token");
                }
                // The profile is fetched before any server call so that the name and avatar can go
                // with the token.
                mController.getUserInfo(GuideLineActivity.this, new SocializeListeners.FetchUserListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, SocializeUser socializeUser) {
                        if (socializeUser != null) {
                            // Take the name and avatar from the account matching the current provider
                            for (SnsAccount snsAccount : socializeUser.mAccounts) {
                                // Umeng's platform names differ from the provider keys: qq is
                                // matched to qzone, douban2 to douban, weibo to sina and renren to
                                // renren. The loop stops at the first account that matches.
                                if (info.provider.equals("qq") && snsAccount.getPlatform().equals("qzone")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                }
                                if (info.provider.equals("douban2") && snsAccount.getPlatform().equals("douban")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                }
                                if (info.provider.equals("renren") && snsAccount.getPlatform().equals("renren")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                }
                                if (info.provider.equals("weibo") && snsAccount.getPlatform().equals("sina")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                }
                            }
                        }
                        // The login request starts whatever the status, and even with no user, in
                        // which case name and imageUrl stay unset.
                        new OauthTask(info).execute();
                    }
                });
            }
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA share_media) {
            Ln.d(e, "onError");
            // An authorization error ends the attempt with a failure toast and no server request.
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Ln.d("onStart");
        }
    };


    /**
     * Supplies the three static guide pages. Each view is inflated when its page is created and
     * removed when the pager drops it.
     */
    private class GuidelinePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a page matches its
            // object by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = getLayoutInflater().inflate(R.layout.guide_line_01, null);
                    break;
                case 1:
                    view = getLayoutInflater().inflate(R.layout.guide_line_02, null);
                    break;
                case 2:
                    view = getLayoutInflater().inflate(R.layout.guide_line_03, null);
                    break;
            }

            // Index 0 places the new page first among the container's children, and the pager
            // handles positioning.
            container.addView(view, 0);
            return view;
        }
    }

    /**
     * Sends one OauthInfo to the server on a background thread and shows the progress bar while
     * the request runs.
     */
    private class OauthTask extends AsyncTask<Void, Void, User> {

        private OauthInfo info;

        public OauthTask(OauthInfo info){
            this.info = info;
        }

        @Override
        protected void onPreExecute() {
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }

        @Override
        protected User doInBackground(Void... params) {
            User user = null;
            try {
                 // An IOException is swallowed and leaves user null, which onPostExecute turns
                 // into a failure toast.
                 user = new OauthRequest(this.info,sharedPreferences).execute(Request.Origin.BOTH);
            } catch (IOException ignored) {
            }
            return user;
        }

        @Override
        protected void onPostExecute(User user) {
            // The progress bar is hidden after either branch, so it never stays on once the
            // request has finished.
            if(user != null){
                processResult(user);
            }else{
                Toast.makeText(getApplicationContext(),"登录失败",Toast.LENGTH_SHORT).show();
            }

            findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }

    }

    /**
     * A user with a non-empty token counts as logged in. A user without one gets the server's
     * message in a toast.
     */
    private void processResult(User user) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        if (user == null) {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(user.token)) {
            Toast.makeText(GuideLineActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            // The user is saved before the next activity starts, so that screen can read the
            // stored user.
            userCenter.saveUser(user);
            // New accounts go to the register-success screen, and existing ones go straight to the
            // main screen.
            if(user.newRegister){
                startActivity(new Intent(this,RegisteSuccessActivity.class));
            }else{
                startActivity(new Intent(this, MainActivity.class));
            }
            // Finishing takes the guide off the back stack, so Back does not return to it.
            this.finish();
        } else {
            Toast.makeText(GuideLineActivity.this, user.mgs, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the JSON stored under the provider key. Both a missing entry and a stored info without
     * a token give null, which sends the caller into a new OAuth flow.
     */
    private OauthInfo getOauthInfo(String provider) {
        Gson gson = new Gson();
        String raw = sharedPreferences.getString(provider, "");
        OauthInfo info = gson.fromJson(raw, OauthInfo.class);
        if (info == null || TextUtils.isEmpty(info.token)) {
            info = null;
        }
        return info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for request code 2 closes this activity. The result is still offered
        // to Umeng below.
        if(requestCode == REQUEST_FOR_REGISTER && resultCode == RESULT_OK){
            finish();
        }

        // Umeng returns a handler only for request codes it uses for single sign-on. Any other
        // code gets null and is skipped.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        // Each login branch sets provider before anything else, because getOauthInfo uses it as
        // the key and the OAuth listener falls back to it.
        switch (v.getId()) {
            case R.id.btn_login_weibo:
                provider = "weibo";
                if (getOauthInfo(provider) == null) {
                    // If no usable token is stored, Umeng OAuth starts for the matching platform
                    // (SINA for weibo), and its callback then drives the login.
                    mController.doOauthVerify(this, SHARE_MEDIA.SINA, oauthListener);
                } else {
                    new OauthTask(getOauthInfo(provider)).execute();
                }
                break;
            case R.id.btn_login_qq:
                provider = "qq";
                if (getOauthInfo(provider) == null) {
                    mController.doOauthVerify(this, SHARE_MEDIA.QZONE, oauthListener);
                } else {
                    new OauthTask(getOauthInfo(provider)).execute();
                }
                break;
            case R.id.btn_login_renren:
                provider = "renren";
                if (getOauthInfo(provider) == null) {
                    mController.doOauthVerify(this, SHARE_MEDIA.RENREN, oauthListener);
                } else {
                    new OauthTask(getOauthInfo(provider)).execute();
                }
                break;
            case R.id.btn_login_douban:
                provider = "douban2";
                if (getOauthInfo(provider) == null) {
                    mController.doOauthVerify(this, SHARE_MEDIA.DOUBAN, oauthListener);
                } else {
                    new OauthTask(getOauthInfo(provider)).execute();
                }
                break;
            case R.id.btn_login_register:
                // The register button opens LoginActivity and closes the guide.
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;

            default:
                break;
        }
    }
}
