// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        // A code that none of the app's own requests uses.
        super(0x5153);
    }
}
