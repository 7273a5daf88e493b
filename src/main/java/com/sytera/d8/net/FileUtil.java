/*
 * File helpers that join path and fileName as plain strings. path therefore needs its own trailing
 * separator, as in "dir/" + "a.apk".
 */
package com.sytera.d8.net;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件的检查、删除和保存
 */
public class FileUtil {

	public boolean isFileExist(String fileName, String path) {
		return new File(path + fileName).exists();
	}

	public boolean deleteFile(String fileName, String path) {
		return new File(path + fileName).delete();
	}

	/** 把输入流保存为 path + fileName, 进度 (百分比) 显示在 pd 上; 失败时为 null */
	public File write2SDFromInput(String path, String fileName, InputStream in, long totalLen, ProgressDialog pd) {
		File file = new File(path + fileName);
		try {
			// Creates any missing parent folders before the file is opened.
			new File(path).mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long done = 0;
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
				done += n;
				if (totalLen > 0 && pd != null)
					pd.setProgress((int) (done * 100 / totalLen));
			}
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
