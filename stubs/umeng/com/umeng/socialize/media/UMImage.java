// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share: a drawable resource or a URL.
 */
public class UMImage {
    public final int resId;
    public final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
