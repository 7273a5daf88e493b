package com.sytera.d8.cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * 磁盘缓存: 每个键一个文件, 放在应用缓存目录的 ACache 下
 */
public class ACache {

	private static HashMap<String, ACache> instances = new HashMap<String, ACache>();

	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}
}
