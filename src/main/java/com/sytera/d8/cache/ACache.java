/*
 * Disk cache keyed by string. Every key maps to one file under the app cache's ACache folder,
 * named by the key's hashCode. Strings are stored as UTF-8 bytes and other objects by Java
 * serialization. The getters return null instead of throwing when a file is missing or does not
 * parse. get hands out one instance per directory path from a shared map.
 */
package com.sytera.d8.cache;

import android.content.Context;

import com.sytera.d8.net.HttpUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 磁盘缓存: 每个键一个文件, 放在应用缓存目录的 ACache 下
 */
public class ACache {

	/**
	 * Keyed by absolute directory path, and get is synchronized so two threads cannot create two
	 * instances for the same folder.
	 */
	private static HashMap<String, ACache> instances = new HashMap<String, ACache>();

	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		// mkdirs does nothing if the folder already exists.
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

	private File file(String key) {
		// The file name is the decimal hashCode, so key "Aa" is stored in the file "2112".
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			// A null value throws here; the exception is caught and printed, and the file has
			// already been opened and emptied by then.
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONObject value) {
		// Stored as plain text, so getAsString on the same key returns the JSON text.
		put(key, value.toString());
	}

	/**
	 * A String argument picks the String overload because it is more specific, so only other types
	 * go through serialization.
	 */
	public void put(String key, Serializable value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有时为 null */
	public String getAsString(String key) {
		try {
			FileInputStream in = new FileInputStream(file(key));
			// Reads the whole file through HttpUtil.readInputStream and decodes it as UTF-8, the
			// same charset put writes.
			String value = new String(HttpUtil.readInputStream(in), "UTF-8");
			in.close();
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	/** 没有或不是 JSON 时为 null */
	public JSONObject getAsJSONObject(String key) {
		try {
			// A missing key and text that is not JSON both end in the catch.
			return new JSONObject(getAsString(key));
		} catch (Exception e) {
			return null;
		}
	}

	/** 没有或不是对象时为 null */
	public Object getAsObject(String key) {
		try {
			// Only values written by put(String, Serializable) read back here; a text entry fails
			// the stream header check and yields null.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			return null;
		}
	}
}
