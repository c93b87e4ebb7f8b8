/*
 * Declares the image operations the app reaches through ImageLoadHelper: loading from a url or a
 * local file name into an ImageView as a circle, with rounded corners, plain, or blurred.
 * Overloads add a fit type, a placeholder and an OnLoadImageFinishListener callback. Context is
 * typed Object, and width, height and fit type are set through setters that ImageLoadHelper resets
 * on each fetch.
 */
package com.prilavex.peiyin.util.loadImageView;

import android.widget.ImageView;

public interface IImageLoader {
	
	boolean checkParams(Object context, ImageView view, String url);
	
	/**
	 * ImageView 的圆形显示
	 */
	void loadCircleImage(Object context, ImageView view, String url);
	
	/**
	 * ImageView 的圆形显示
	 */
	void loadCircleImage(Object context, ImageView view, String url, OnLoadImageFinishListener onLoadImageFinishListener);
	
	/**
	 * ImageView 的圆形显示
	 */
	void loadCircleImage(Object context, ImageView view, String url, int fitType, int placeholder);
	
	/**
	 * ImageView 的圆形显示
	 */
	void loadCircleImage(Object context, ImageView view, String url, int fitType, int placeholder, OnLoadImageFinishListener onLoadImageFinishListener);

	/**
	 * ImageView 的圆形显示
	 */
	void loadCircleImageFile(Object context, ImageView view, String filename);

	/**
	 * ImageView 的圆形显示
	 */
	void loadCircleImageFile(Object context, ImageView view, String filename, int fitType, int placeholder);

	/**
	 * @param radius 圆角的弧度
	 */
	void loadRoundImage(Object context, ImageView view, String url, int radius);
	
	/**
	 * @param radius 圆角的弧度
	 */
	void loadRoundImage(Object context, ImageView view, String url, int fitType, int placeholder, int radius);
	
	/**
	 * ImageView显示
	 */
	void loadImage(Object context, ImageView view, String url);
	
	/**
	 * ImageView显示
	 */
	void loadImage(Object context, ImageView view, String url, OnLoadImageFinishListener onLoadImageFinishListener);
	
	/**
	 * ImageView显示
	 */
	void loadImage(Object context, ImageView view, String url, int fitType, int placeholder, OnLoadImageFinishListener onLoadImageFinishListener);
	
	/**
	 * fitType takes ImageLoadHelper.CENTER_CROP (0) or FIT_CENTER (1); this overload has no
	 * completion callback.
	 */
	void loadImage(Object context, ImageView view, String url, int fitType, int placeholder);
	
	/**
	 * ImageView显示
	 */
	void loadImageFile(Object context, ImageView view, String filename);
	
	/**
	 * ImageView显示
	 */
	void loadImageFile(Object context, ImageView view, String filename, OnLoadImageFinishListener onLoadImageFinishListener);

	void loadImageFile(Object context, ImageView view, String filename, int fitType, int placeholder);
	
	/**
	 * File-name counterpart of the url loadImage that takes fit type, placeholder and callback.
	 */
	void loadImageFile(Object context, ImageView view, String filename, int fitType, int placeholder, OnLoadImageFinishListener onLoadImageFinishListener);
	
	/**
	 * 处理模糊图片操作
	 */
    void loadBlurImage(Object context, ImageView view, String filename);
	
	/**
	 * 处理模糊图片操作
	 */
    void loadBlurImage(Object context, ImageView view, String filename,
			int fitType, int placeholder);
	
	/**
	 * Returning IImageLoader lets these setters be chained on the value from
	 * ImageLoadHelper.getImageLoader.
	 */
	IImageLoader setWidth(int width);
	
	IImageLoader setHeight(int height);
	
	IImageLoader setFitType(int fitType);
}
