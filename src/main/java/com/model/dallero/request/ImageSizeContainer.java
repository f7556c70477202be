/*
 * Serializable holder that pairs an original and a thumbnail ImageSize through plain getters and
 * setters.
 */
package com.model.dallero.request;

import java.io.Serializable;

public class ImageSizeContainer implements Serializable{
	private ImageSize origin;
	private ImageSize thumb;
	public ImageSize getOrigin() {
		return origin;
	}
	public void setOrigin(ImageSize origin) {
		this.origin = origin;
	}
	public ImageSize getThumb() {
		return thumb;
	}
	public void setThumb(ImageSize thumb) {
		this.thumb = thumb;
	}
	
}
