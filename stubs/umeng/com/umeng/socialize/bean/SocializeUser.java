// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.bean;

import java.util.List;

public class SocializeUser {
    public List<SnsAccount> mAccounts;

    public SocializeUser(List<SnsAccount> accounts) {
        mAccounts = accounts;
    }
}
