/*
 * Plain data holder pairing two ImageItem values, origin and thumb, with public mutable fields and
 * no logic.
 */
package com.model.dallero.request.group;

public class Image {

	public ImageItem origin;
	public ImageItem thumb;
}
