// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.bean;

/**
 * One signed-in platform account; the platform is the lower-case SHARE_MEDIA name, e.g. "sina".
 */
public class SnsAccount {
    private final String platform;
    private final String userName;
    private final String accountIconUrl;

    public SnsAccount(String platform, String userName, String accountIconUrl) {
        this.platform = platform;
        this.userName = userName;
        this.accountIconUrl = accountIconUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountIconUrl() {
        return accountIconUrl;
    }
}
