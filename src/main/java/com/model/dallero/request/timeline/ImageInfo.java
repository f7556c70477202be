/*
 * Carries thumbnail and original image URLs with their heights and widths; it does not override
 * equals, so two instances compare by identity.
 */
package com.model.dallero.request.timeline;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String thumbUrl;
    public String originUrl;
    public int thumbHeight;
    public int thumbWidth;
    public int originHeight;
    public int originWidth;
}
