/*
 * Writes a JPEG copy of an image to a temp file for upload and returns the copy's path.
 */
package com.sytera.d8.view;

import android.graphics.Bitmap;

import com.sytera.d8.utils.Bimp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前把图片缩小 (边长不超过 1000) 存为本地 JPEG
 */
public class CropImage {

	/** 返回本地副本的路径; 读不出或存不下时返回原路径 */
	public static String saveToMyLocal(String srcPath) {
		try {
			Bitmap bitmap = Bimp.revitionImageSize(srcPath);
			// Named upload_*.jpg in the default temp directory. Quality 90.
			File file = File.createTempFile("upload_", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return srcPath;
		}
	}
}
