/*
 * Holds the shared static list of selected images and turns it into what other code needs: a
 * bitmap scaled down to at most 1000 pixels per side, FormFile entries for a multipart form, or
 * File objects after each image is stored through CropImage. Both list methods read
 * tempSelectBitmap in order, so callers must fill it first.
 */
package com.sytera.d8.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytera.d8.bean.ImageItem;
import com.sytera.d8.tools.FormFile;
import com.sytera.d8.view.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * 功        能：图片加载类
 *
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();// 选择的图片的临时列表

	/**
	 * 功        能：压缩 图片到指定范围内
	 * @param filePath 图片路径
	 * @return
	 * @throws IOException
	 */
	public static Bitmap revitionImageSize(String filePath) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(filePath)));
		BitmapFactory.Options options = new BitmapFactory.Options();

		// A bounds-only decode fills outWidth and outHeight without allocating pixels; the stream
		// is then closed and reopened because this decode consumed it.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Finds the smallest shift i that brings both sides to 1000 or less, e.g. 3000x2000
			// stops at i=2 (750x500), giving inSampleSize 4.
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(filePath)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}

	/**
	 * 功        能：imgpath转化为formfile 存入list中
	 * @return
	 */
	public static ArrayList<FormFile> getImgFile(){
		ArrayList<FormFile> imgs = new ArrayList<FormFile>();
		for (int i = 0; i < tempSelectBitmap.size(); i++) {
			ImageItem imgItem = tempSelectBitmap.get(i);
			String ss = imgItem.getImagePath();
			// Keeps the text after the last slash, so /sdcard/a/b.jpg gives b.jpg.
			String fileName = ss.substring(ss.lastIndexOf("/")+1);
			FormFile f = new FormFile(fileName, new File(imgItem.getImagePath()), "img", "");
			imgs.add(f);
		}
		return imgs;
	}
	
	/**
	 * 功        能：将选取的到的imgpath 存入到list中
	 * @return
	 */
	public static ArrayList<File> getImgFiles(){
		ArrayList<File> imgs = new ArrayList<File>();
		for (int i = 0; i < tempSelectBitmap.size(); i++) {
			ImageItem imgItem = tempSelectBitmap.get(i);
			String path = CropImage.saveToMyLocal(imgItem.getImagePath());
			imgs.add(new File(path));
		}
		return imgs;
	}
	
}
