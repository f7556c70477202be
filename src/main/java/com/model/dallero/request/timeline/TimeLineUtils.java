/*
 * Converts an image JSON object into an ImageInfo.
 */
package com.model.dallero.request.timeline;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineUtils {

    /**
     * Reads an image object {"origin":{"url","width","height"},"thumb":{...}}. A missing size
     * leaves the url null, never "".
     */
    public static ImageInfo getImageInfo(JSONObject image) throws JSONException {
        ImageInfo imageInfo = new ImageInfo();
        // origin is required: getJSONObject throws if it is absent, and the exception goes to the
        // caller.
        JSONObject origin = image.getJSONObject("origin");
        imageInfo.originUrl = origin.optString("url", null);
        // A missing width or height becomes 0.
        imageInfo.originWidth = origin.optInt("width");
        imageInfo.originHeight = origin.optInt("height");
        JSONObject thumb = image.optJSONObject("thumb");
        // Without a thumb, the thumb fields repeat origin's url and size.
        if (thumb == null) {
            thumb = origin;
        }
        imageInfo.thumbUrl = thumb.optString("url", null);
        imageInfo.thumbWidth = thumb.optInt("width");
        imageInfo.thumbHeight = thumb.optInt("height");
        return imageInfo;
    }
}
