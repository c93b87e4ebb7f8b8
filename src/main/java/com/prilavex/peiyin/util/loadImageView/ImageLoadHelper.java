/*
 * Hands out one lazily created GlideImageLoader kept in a static field, resetting it to
 * CENTER_CROP with width and height 0 on every call so earlier settings don't carry over.
 */
package com.prilavex.peiyin.util.loadImageView;

public class ImageLoadHelper {

	private static IImageLoader imageLoader;

	public static final int CENTER_CROP = 0;

	public static final int FIT_CENTER = 1;

	public static IImageLoader getImageLoader() {
		if (null == imageLoader) {
			imageLoader = new GlideImageLoader();
		}

		imageLoader.setFitType(CENTER_CROP);
		imageLoader.setWidth(0);
		imageLoader.setHeight(0);
		return imageLoader;
	}

}
