/*
 * Uploads form files by unwrapping each FormFile to its File and passing the list to
 * DataUploader.uploadFiles, which reports back through handler.
 */
package com.sytera.d8.net;

import android.os.Handler;

import com.sytera.d8.tools.FormFile;
import com.sytera.d8.utils.DataUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 多文件上传; 应答与 DataUploader.uploadFiles 相同: http_ok 时 obj 为文件地址列表
 */
public class HttpSocketPost {

	public static void post(String url, Map<String, Object> params, ArrayList<FormFile> files, Handler handler) {
		ArrayList<File> list = new ArrayList<File>();
		// The order of files is kept in the list passed on.
		for (FormFile file : files)
			list.add(file.getFile());
		DataUploader.uploadFiles(url, list, handler);
	}
}
