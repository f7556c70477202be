// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.sso;

/**
 * WeChat share settings. Nothing is sent to WeChat here, so the values are not kept; the setters
 * return the handler so that calls chain.
 */
public class UMWXHandler {

    public UMWXHandler setWXTitle(String wxTitle) {
        return this;
    }

    public UMWXHandler setCircleTitle(String circleTitle) {
        return this;
    }

    public UMWXHandler setShowWords(String showWords) {
        return this;
    }

    public UMWXHandler setIcon(int icon) {
        return this;
    }
}
