// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Single sign-on through another app. Sign-in here completes inside doOauthVerify, so no result
 * ever comes back for the handler's request code.
 */
public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
