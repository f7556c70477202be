// Stand-in for the Umeng update SDK, used because the real SDK is not available here.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    /**
     * There is no update server here, so the check finds nothing.
     */
    public static void update(Context context) {
    }
}
