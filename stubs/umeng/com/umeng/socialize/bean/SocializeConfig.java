// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

/**
 * Share and sign-in settings of one service. There is no share panel here, so removed platforms
 * change nothing.
 */
public class SocializeConfig {
    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    /**
     * The handler set, when requestCode is its own; null for any other request code.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandler != null && ssoHandler.getRequestCode() == requestCode ? ssoHandler : null;
    }

    public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
        return new UMWXHandler();
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
        return new UMWXHandler();
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
    }
}
