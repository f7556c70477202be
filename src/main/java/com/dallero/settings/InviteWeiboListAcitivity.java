/*
 * Lets the user compose and send a Sina Weibo post inviting friends. onCreate puts a share button
 * in the action bar and checks the stored Weibo token through getOauthInfo. With no token it
 * starts OAuth through mController; otherwise it shows WeiboFriendListFragment. oauthListener
 * saves the received token into the injected "setting" preferences and then shows the same
 * fragment. addUser appends mentions to the editor, a watcher keeps a remaining-character count,
 * and onClick posts the edited text. onActivityResult forwards results to the SSO handler so the
 * login flow can finish.
 */
package com.dallero.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.R;
import com.google.gson.Gson;
import com.google.inject.name.Named;
import com.model.dallero.request.account.OauthInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import javax.inject.Inject;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class InviteWeiboListAcitivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in by RoboGuice once setContentView runs, so these views are usable only after that
     * call in onCreate.
     */
    @InjectView(R.id.edit_text)
    private EditText editText;

    @InjectView(R.id.text_count)
    private TextView textCount;

    /**
     * Holds OAuth info as JSON keyed by provider name; written by oauthListener and read by
     * getOauthInfo.
     */
    @Named("setting")
    @Inject
    private SharedPreferences sharedPreferences;

    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Default post text, loaded into the editor in onCreate; it ends with the invite link.
     */
    String content = "( ´ ▽ ` )ﾉ 我已经登记入驻@爪爪之家 这个有趣的宠物社区啦！如果你也相信“这个世界，唯有爱与萌宠不可辜负”的话，就一起来逛逛吧^^ http://pawhome.example/now ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_weibo_container);
        // The inflated text view becomes the action bar's share button, and its taps go to
        // onClick.
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.custom_layout, null);

        tv.setText("分享");
        tv.setOnClickListener(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Gravity.RIGHT places the custom view at the right end of the action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.RIGHT);

        getSupportActionBar().setCustomView(tv, params);


        // The Sina SSO handler is registered before doOauthVerify, so that onActivityResult can
        // later find it by request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // No saved entry, or one without a token, means the user is not authorized yet, so the
        // friend list is shown only after OAuth succeeds.
        if (getOauthInfo("weibo") == null) {
            mController.doOauthVerify(this, SHARE_MEDIA.SINA, oauthListener);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new WeiboFriendListFragment()).commitAllowingStateLoss();
        }

        // The image is set once here, while the text is set from the editor at send time.
        mController.setShareImage(new UMImage(this, R.drawable.share_weibo));


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Weibo posts are limited to 140 characters
                int left = 140 - s.length();
                // For example, a 150-character text gives left = -10 and shows the over-limit
                // message, while exactly 140 characters gives 0 remaining.
                if (left >= 0) {
                    textCount.setText("还可以输入" + left + "字");
                } else {
                    textCount.setText("文字超出限制");
                }


            }
        });

        // The text is set after the watcher is attached, so the count shows at once for the
        // default message; setSelection puts the cursor at its end.
        editText.setText(content);
        editText.setSelection(content.length());

    }

    public void addUser(String name) {
        StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
        stringBuilder.append("@" + name);
        editText.setText(stringBuilder.toString());
    }

    /**
     * @功能描述 : 根据requestCode获取对应的SsoHandler
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is looked up by request code, and results for codes with no registered
        // handler are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private SocializeListeners.UMAuthListener oauthListener = new SocializeListeners.UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Ln.d("onStart");
        }

        @Override
        public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
            // A null bundle saves nothing and leaves the friend list unshown.
            if (bundle != null) {
                OauthInfo info = new OauthInfo();
                info.uid = bundle.getString("uid");

                info.provider = "weibo";
                // "access_key" wins over "access_token"; if neither key is present, token stays as
                // OauthInfo created it.
                if (bundle.containsKey("access_key")) {
                    info.token = bundle.getString("access_key");
                } else if (bundle.containsKey("access_token")) {
                    info.token = bundle.getString("access_token");
                }


                // Saved under "weibo", the same key getOauthInfo reads, so the next launch skips
                // OAuth; apply writes asynchronously.
                sharedPreferences.edit().putString(info.provider, new Gson().toJson(info)).apply();


                // commitAllowingStateLoss lets the replace go through even if this callback
                // arrives after the activity's state was saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new WeiboFriendListFragment()).commitAllowingStateLoss();
            }
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA share_media) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    private OauthInfo getOauthInfo(String type) {
        // A missing key yields "", and Gson returns null for empty input, which the next check
        // handles.
        String oauthJson = sharedPreferences.getString(type, "");
        OauthInfo oauthInfo = new Gson().fromJson(oauthJson, OauthInfo.class);

        if (oauthInfo == null) {
            return null;
        }

        // An entry without a token counts as not logged in, so OAuth runs again.
        if (TextUtils.isEmpty(oauthInfo.token)) {
            return null;
        }

        return oauthInfo;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only a view with the btn_ok id triggers the post.
            case R.id.btn_ok:


                // The editor is read at tap time, so added mentions and edits are part of the
                // post.
                mController.setShareContent(editText.getText().toString());
                mController.directShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

                    }
                });
                break;
        }
    }
}
