/*
 * Mutable holder for one image's URL, width and height, with no validation; the ints default to
 * zero when unset.
 */
package com.model.dallero.request.group;

public class ImageItem {

	public int height;
	public String url;
	public int width;
}
