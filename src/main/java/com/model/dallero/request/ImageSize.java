package com.model.dallero.request;

import java.io.Serializable;

/**
 * Size of one image (origin or thumb) in ImageSizeContainer.
 */
public class ImageSize implements Serializable {
}
