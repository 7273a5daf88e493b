/*
 * Shows a URL in an ImageView through the shared universal-image-loader instance. defaultRes is
 * shown while loading, for an empty URI and on failure, and the image is cached in memory and on
 * disk.
 */
package com.sytera.d8.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载: 交给应用唯一的图片加载器 (universal-image-loader), 先显示默认图
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * The global loader must be initialised first, which D8Application.onCreate does at startup.
	 */
	public void DisplayImage(String url, Context context, ImageView imageView, int requiredSize, int defaultRes, int type) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
						.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build());
	}
}
