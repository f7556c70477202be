// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Sign-in completes for the account named by the system properties umeng.uid, umeng.token and
 * umeng.name (umeng.avatar optional); umeng.provider, when set, limits it to that SHARE_MEDIA
 * name. Sharing reports success without sending anything.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final Set<SHARE_MEDIA> verified = new LinkedHashSet<SHARE_MEDIA>();
    private String shareContent;
    private UMImage shareImage;
    private SHARE_MEDIA sharedMedia;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        String uid = System.getProperty("umeng.uid");
        String token = System.getProperty("umeng.token");
        String provider = System.getProperty("umeng.provider");
        listener.onStart(media);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(System.getProperty("umeng.name"))) {
            listener.onError(new SocializeException("no account set for " + media), media);
        } else if (!TextUtils.isEmpty(provider) && !provider.equals(media.name())) {
            listener.onError(new SocializeException(media + " is not the signed-in platform " + provider), media);
        } else {
            verified.add(media);
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("access_token", token);
            listener.onComplete(bundle, media);
        }
    }

    public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
        String avatar = System.getProperty("umeng.avatar", "");
        List<SnsAccount> accounts = new ArrayList<SnsAccount>();
        for (SHARE_MEDIA media : verified) {
            accounts.add(new SnsAccount(media.name().toLowerCase(Locale.US), System.getProperty("umeng.name"), avatar));
        }
        listener.onStart();
        listener.onComplete(200, new SocializeUser(accounts));
    }

    public void deleteOauth(Context context, SHARE_MEDIA media, SocializeListeners.SocializeClientListener listener) {
        verified.remove(media);
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void directShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        sharedMedia = media;
        listener.onStart();
        listener.onComplete(media, 200, new SocializeEntity());
    }

    /**
     * Would show the share panel; there is none here.
     */
    public void openShare(Activity activity, boolean forceLogin) {
    }

    /** The text last set; for tests. */
    public String getShareContent() {
        return shareContent;
    }

    /** The image last set; for tests. */
    public UMImage getShareImage() {
        return shareImage;
    }

    /** The platform of the last directShare; for tests. */
    public SHARE_MEDIA getSharedMedia() {
        return sharedMedia;
    }
}
