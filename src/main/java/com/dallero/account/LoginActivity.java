/*
 * Signs a user in with email and password or through one of four social platforms, then moves on
 * to the main screen or the registration-success screen. Email login validates the fields and
 * restarts loader 0, whose RequestLoader sends a LoginRequest and hands the User to processResult.
 * Platform login picks a provider key in onClick. It reuses a token stored under that key in the
 * "setting" preferences, or otherwise runs the social service's OAuth flow, whose listener builds
 * an OauthInfo, fetches a profile name and icon, and starts an OauthTask. OauthTask posts the
 * OauthInfo off the main thread and also ends in processResult. mController must be set in
 * onCreate before any click, result or callback uses it.
 */
package com.dallero.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.MainActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.google.gson.Gson;
import com.google.inject.name.Named;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.LoginRequest;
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
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.edit_email)
    private EditText emailEditText;

    @InjectView(R.id.edit_pwd)
    private EditText pwdEditText;

    /**
     * These preferences hold OauthInfo JSON under the provider keys "weibo", "qq", "douban2" and
     * "renren", and are also handed to LoginRequest and OauthRequest.
     */
    @Named("setting")
    @Inject
    private SharedPreferences sharedPreferences;

    @Inject
    private UserCenter userCenter;

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.login_layout);
        setUpListeners();

        // A text view labelled for registration is placed on the right of the action bar; its
        // clicks go to onClick, which dispatches on the view id.
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.custom_layout, null);
        textView.setText("注册");
        textView.setOnClickListener(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                Gravity.RIGHT|Gravity.CENTER_HORIZONTAL);
        getSupportActionBar().setCustomView(textView, layout);

        // The social service is created here, before any button, activity result or callback can
        // reach it; the Sina SSO handler is what onActivityResult later looks up by request code.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        //清除已缓存的第三方授权信息
        sharedPreferences.edit().remove("qq").apply();
        // These keys match the provider strings onClick passes to getOauthInfo, so right after
        // creation each platform button starts a fresh doOauthVerify rather than reusing a stored
        // token.
        sharedPreferences.edit().remove("douban2").apply();
        sharedPreferences.edit().remove("renren").apply();
        sharedPreferences.edit().remove("weibo").apply();
    }

    private void setUpListeners() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_login_douban).setOnClickListener(this);
        findViewById(R.id.btn_login_weibo).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_renren).setOnClickListener(this);
    }

    /** The provider name the server knows a platform by; the fallback for any other platform. */
    public static String providerOf(SHARE_MEDIA media, String fallback) {
        // For example QZONE gives "qq" and DOUBAN gives "douban2"; a platform outside the four,
        // with fallback "weibo", gives "weibo".
        return media == SHARE_MEDIA.SINA ? "weibo" : media == SHARE_MEDIA.QZONE ? "qq"
                : media == SHARE_MEDIA.DOUBAN ? "douban2" : media == SHARE_MEDIA.RENREN ? "renren" : fallback;
    }

    /**
     * Each provider case sets the shared provider field first, the key getOauthInfo reads.
     * oauthListener labels the token with the platform of its callback instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = new Intent(this, RegisteActivity.class);
                // Started for a result so that the RESULT_OK RegisteActivity sets after a
                // successful sign-up lets onActivityResult close this screen too.
                startActivityForResult(intent, REQUEST_FOR_REGISTER);
                break;
            case R.id.btn_login:
                // A failed check starts nothing; restartLoader with id 0 discards any earlier
                // login loader, so onCreateLoader reads the current field text on every valid tap.
                if (inputValid()) {
                    //登录到服务器
                    getSupportLoaderManager().restartLoader(0, null, loginLoader);
                }
                break;
            case R.id.btn_login_weibo:
                provider = "weibo";
                // A stored token skips the platform's authorization screen and goes straight to
                // the server through OauthTask; otherwise the listener's onComplete starts the
                // task later.
                if (getOauthInfo(provider) == null) {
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
        }
    }

    /**
     * Parses the JSON stored under the provider key; a parse that gives no object, or an object
     * with an empty token, becomes null, which onClick treats as not yet authorized.
     */
    private OauthInfo getOauthInfo(String provider) {
        String oauthJsonString = sharedPreferences.getString(provider, "");
        OauthInfo oauthInfo = new Gson().fromJson(oauthJsonString, OauthInfo.class);
        if (oauthInfo == null || TextUtils.isEmpty(oauthInfo.token)) {
            oauthInfo = null;
        }
        return oauthInfo;
    }

    /**
     * Shared between the startActivityForResult call in onClick and the check in onActivityResult.
     */
    private int REQUEST_FOR_REGISTER = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finish() does not return from this method, so the SSO forwarding below still runs for
        // the same result.
        if (requestCode == REQUEST_FOR_REGISTER && resultCode == RESULT_OK) {
            finish();
        }
        // The social service returns the SSO handler registered for this request code, such as the
        // Sina handler set in onCreate, so that handler can finish the authorization it started.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Common end point of email and platform login: a null user gets a failure toast, a user with
     * a token is saved and sent onward, and one without a token shows the message in mgs.
     */
    private void processResult(User user) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        if(user == null){
            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(user.token)) { //登录成功
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                userCenter.saveUser(user);
                // A user with newRegister set goes to the registration-success screen instead of
                // the main screen; finish() then removes the login screen so Back does not return
                // to it.
                if (user.newRegister) {
                    Intent intent = new Intent(LoginActivity.this, RegisteSuccessActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            } else {
                Toast.makeText(LoginActivity.this, user.mgs, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Email login has its own callbacks object and loader; platform login goes through OauthTask
     * instead.
     */
    private LoaderManager.LoaderCallbacks<User> loginLoader = new LoaderManager.LoaderCallbacks<User>() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The request is built from the fields at loader creation, and the progress bar shown
            // here is hidden again by processResult.
            LoginRequest loginRequest = new LoginRequest(pwdEditText.getText().toString(),
                    emailEditText.getText().toString(), sharedPreferences);
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            return new RequestLoader(LoginActivity.this, loginRequest, Request.Origin.NET);
        }

        @Override
        public void onLoadFinished(Loader userLoader, User user) {
            processResult(user);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: empty email,
     * email not matching EMAIL_PATTERN, empty password, then length outside 6 to 16 inclusive. A
     * 5-character password is rejected and a 16-character one passes; isValid stays true, so
     * reaching the end means all checks passed.
     */
    private boolean inputValid() {
        boolean isValid = true;
        String email = emailEditText.getText().toString();
        if(TextUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入email", Toast.LENGTH_SHORT).show();
            return false;
        }
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        if(!matcher.matches()) {
            Toast.makeText(this, "请输入正确的邮件格式", Toast.LENGTH_SHORT).show();
            return false;
        }
        String pwd = pwdEditText.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (pwd.length() > 16 || pwd.length() < 6 ) {
            Toast.makeText(this, "密码长度应在6-16字符之间", Toast.LENGTH_SHORT).show();
            return false;
        }
        return isValid;
    }

    /**
     * Assigned in onCreate and used by onClick, oauthListener and onActivityResult.
     */
    UMSocialService mController;

    /**
     * Receives the outcome of doOauthVerify for any of the four platforms; only onComplete
     * continues the login, onError shows a failure toast and onCancel only logs.
     */
    private SocializeListeners.UMAuthListener oauthListener = new SocializeListeners.UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Ln.d("onStart");
        }

        @Override
        public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
            // A null bundle ends the flow with no task and no toast.
            if (bundle != null) {
                final OauthInfo info = new OauthInfo();
                info.uid = bundle.getString("uid");
                // The label follows the platform this callback is for, not the last button tapped.
                info.provider = providerOf(share_media, provider);
                // access_key is checked before access_token, so a bundle holding both uses
                // access_key; with neither, token is not set here.
                if (bundle.containsKey("access_key")) {
                    info.token = bundle.getString("access_key");
                } else if (bundle.containsKey("access_token")) {
                    info.token = bundle.getString("access_token");
                }
                // The profile fetch adds a display name and icon to the same OauthInfo, which the
                // inner callback captures as a final local.
                mController.getUserInfo(LoginActivity.this, new SocializeListeners.FetchUserListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, SocializeUser socializeUser) {
                        if (socializeUser != null) {
                            // The first account whose platform string pairs with the provider
                            // label wins: "qq" with "qzone", "douban2" with "douban", "renren"
                            // with "renren", "weibo" with "sina"; with no match, name and imageUrl
                            // stay unset.
                            for (SnsAccount snsAccount : socializeUser.mAccounts) {
                                if (info.provider.equals("qq")
                                    && snsAccount.getPlatform().equals("qzone")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                } else if (info.provider.equals("douban2")
                                    && snsAccount.getPlatform().equals("douban")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                } else if (info.provider.equals("renren")
                                    && snsAccount.getPlatform().equals("renren")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                } else if (info.provider.equals("weibo")
                                    && snsAccount.getPlatform().equals("sina")) {
                                    info.name = snsAccount.getUserName();
                                    info.imageUrl = snsAccount.getAccountIconUrl();
                                    break;
                                }
                            }
                        }
                        // The task starts whether or not a profile was found, so a failed profile
                        // fetch still attempts the login with uid and token.
                        new OauthTask(info).execute();
                    }
                });
            }
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA share_media) {
            Ln.d(e, "onError");
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Ln.d("onStart");
        }
    };

    /**
     * Last platform key chosen in onClick, read by getOauthInfo and used as the fallback label in
     * providerOf; it is only ever assigned string literals, so the fallback is never null.
     */
    private String provider = "weibo";

    /**
     * A new instance is built for each login because an AsyncTask can execute only once; the
     * OauthInfo is fixed at construction.
     */
    private class OauthTask extends AsyncTask<Void, Void, User> {

        private OauthInfo info;

        public OauthTask(OauthInfo info) {
            this.info = info;
        }

        @Override
        protected void onPreExecute() {
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }

        @Override
        protected User doInBackground(Void... params) {
            OauthRequest request = new OauthRequest(info, sharedPreferences);
            User user = null;
            try {
                // Runs on a background thread; an IOException is caught and leaves user null,
                // which onPostExecute reports with a failure toast.
                user = request.execute(Request.Origin.BOTH);
            } catch (IOException e) {
            }
            return user;
        }

        @Override
        protected void onPostExecute(User user) {
            // onPostExecute runs on the main thread, so processResult can touch views and start
            // activities; the progress bar is hidden after either branch, even when processResult
            // has already hidden it.
            if (user != null) {
                processResult(user);
            } else {
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }
    }
}
