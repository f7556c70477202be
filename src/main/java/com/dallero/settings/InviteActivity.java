/*
 * Builds an invite screen whose buttons either open other screens or push a fixed promotional
 * message and link through the Umeng social service. onCreate wires the six buttons to onClick and
 * then calls initShare. initShare loads the share text, image and the two WEIXIN handlers into
 * mController, so the later directShare calls in onClick find them already configured. getShareUrl
 * supplies the one link used in the text, in both handlers and in the clipboard copy.
 */
package com.dallero.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dallero.BaseActivity;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created when the activity is constructed and shared by initShare and onClick; the Weibo
     * screen asks the factory with the same descriptor and request type.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_layout);

        findViewById(R.id.btn_accounts).setOnClickListener(this);
        findViewById(R.id.btn_weibo).setOnClickListener(this);
        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_weixin_friends).setOnClickListener(this);
        findViewById(R.id.btn_copy_url).setOnClickListener(this);
        findViewById(R.id.btn_score).setOnClickListener(this);

        // initShare has to run before any share button is tapped, since directShare posts whatever
        // content and handlers the controller holds.
        initShare();
    }


    private void initShare() {
        // The URL is appended to the message so the link is part of the posted text itself.
        String shareContent = "无以伦比的萌宠集中营，真实而有趣，你也来看看吧^^" + getShareUrl();
        mController.setShareContent(shareContent);


        mController.setShareImage(new UMImage(this, R.drawable.ic_launcher));
        // The same app ID is passed to both the chat and the circle handler.
        String appID = "YOUR_WEIXIN_APP_ID";
        // Each support call returns the handler for that target, whose title, icon and text are
        // then set on it.
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID, getShareUrl());
        wxHandler.setWXTitle("( ´ ▽ ` )ﾉ 我已经入驻爪爪之家(pawhome.example)啦！");
        wxHandler.setIcon(R.drawable.ic_launcher);
        wxHandler.setShowWords("无以伦比的萌宠集中营，真实而有趣，你也来看看吧^^");

        // The circle handler gets only a title and an icon, with no show words.
        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID, getShareUrl());
        circleHandler.setCircleTitle("( ´ ▽ ` )ﾉ “爪爪之家”是个有趣的宠物社区呢！");
        circleHandler.setIcon(R.drawable.ic_launcher);
    }

    private String getShareUrl() {
        return "http://pawhome.example/now";
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_accounts:
                startActivity(new Intent(this, AccountListAcitivity.class));
                break;
            case R.id.btn_weibo:
                startActivity(new Intent(this, InviteWeiboListAcitivity.class));
                break;
            case R.id.btn_weixin:
                // The post listener's callbacks are empty, so the outcome of the share is not
                // reported to the user.
                mController.directShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

                    }
                });
                break;
            case R.id.btn_weixin_friends:
                mController.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

                    }
                });
                break;

            case R.id.btn_copy_url:
                // setText replaces the clipboard contents with the plain share URL, and the toast
                // confirms the copy.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(getShareUrl());
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_score:
                // The rating button reuses the generic web screen, passing the page to load in the
                // "url" extra.
                Intent intent  = new Intent(this,CommonWebActivity.class);
                intent.putExtra("url","http://www.wandoujia.com/apps/com.dallero");
                startActivity(intent);
                break;
        }
    }
}
