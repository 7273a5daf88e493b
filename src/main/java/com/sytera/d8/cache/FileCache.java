/*
 * Maps a URL to a file in the app cache's files folder, named by the URL's hashCode. It can also
 * clear a URL from that folder and from the shared universal-image-loader caches.
 */
package com.sytera.d8.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * 按地址缓存的文件, 每个地址一个文件
 */
public class FileCache {

	private File dir;

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "files");
		dir.mkdirs();
	}

	/** 地址对应的缓存文件, 可能还不存在 */
	public File getFile(String url) {
		// Only computes the path; nothing is created or checked.
		return new File(dir, String.valueOf(url.hashCode()));
	}

	/** 删除地址的缓存, 包括图片加载器的缓存, 下次重新下载 */
	public void deleteFile(String url) {
		getFile(url).delete();
		// Clearing the image loader's disk and memory caches as well makes the next image display
		// of this URL fetch it again instead of showing the old copy.
		DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
	}
}
