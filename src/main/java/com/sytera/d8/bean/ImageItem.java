/*
 * Immutable wrapper around one image's file path.
 */
package com.sytera.d8.bean;

/**
 * 相册中的一张图片
 */
public class ImageItem {

	private String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
