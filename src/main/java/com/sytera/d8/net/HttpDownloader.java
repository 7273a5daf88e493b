/*
 * Runs a package download on its own thread and reports the outcome to a Handler. run() checks the
 * platform flag and connectivity, then calls downFile. downFile deletes any earlier copy, opens
 * the connection through HttpUtil and writes the stream through FileUtil with the progress dialog.
 * run() then maps downFile's -1/0/1 result to a boolean and posts it from its finally block as
 * message what 7, with the boolean stored under "downVersion".
 */
package com.sytera.d8.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpDownloader extends Thread {

	// 应用自己的下载目录, 不放在共享的 Download 目录
	public static String NEW_VERSION_PATH = D8Application.getInstance()
			.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
	/**
	 * Every download is written under this same name, and downFile deletes the previous copy
	 * first, so only one downloaded package exists in NEW_VERSION_PATH at a time.
	 */
	public static String FILE_NAME = "DB" + ".apk";

	private Handler handle = null;
	private Context context = null;
	private ProgressDialog progressDialog = null;
	private String urlStr = null;

	public HttpDownloader(Handler hander, Context context,
			ProgressDialog progressDialog, String urlStr) {
		this.handle = hander;
		this.context = context;
		this.progressDialog = progressDialog;
		this.urlStr = urlStr;
	}

	@Override
	public void run() {
		super.run();
		Bundle b = new Bundle();
		Message message = handle.obtainMessage();
		message.what = 7;
		boolean res = false;
		try {
			// When ISPC is true no download is attempted and res stays false, yet the message is
			// still sent.
			if (SystemInfoUtil.ISPC == false) {
				if (ConnectInternet.isConnectInternet(context)) {
					String errorMsg = Constant.SUCCESS;
					int result = downFile(urlStr, NEW_VERSION_PATH, FILE_NAME,
							progressDialog);
					if (result == -1) {
						errorMsg = Constant.FAILURE;
						res = false;
					} else if (result == 0) {
						errorMsg = Constant.ERROR;
						res = false;
					} else if (result == 1) {
						errorMsg = Constant.SUCCESS;
						res = true;
					}
				} else {
					res = false;
				}
			}
		} catch (Exception e) {
			res = false;
		} finally {

			Log.d("TEST", "Finally");
			b.putBoolean("downVersion", res);
			message.setData(b);
			handle.sendMessage(message);
		}
	}

	public int downFile(String urlStr, String path, String fileName,
			ProgressDialog progressDialog) {
		InputStream inputStream = null;
		HttpURLConnection urlConn = null;
		try {
			FileUtil fileUtils = new FileUtil();
			if (fileUtils.isFileExist(fileName, path)) {
				fileUtils.deleteFile(fileName, path);
			}
			urlConn = HttpUtil.getDownloadConnection(urlStr);
			// getContentLength returns -1 when the server sends no length, and that value is
			// handed on to write2SDFromInput unchanged.
			long len = urlConn.getContentLength();
			inputStream = urlConn.getInputStream();
			File resultFile = fileUtils.write2SDFromInput(path, fileName,
					inputStream, len, progressDialog);
			if (resultFile == null) {
				return 0;
			}
			// An empty file counts as failure (0), which is distinct from an exception (-1).
			if (resultFile.length() < 1) {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				//关闭输入流
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (urlConn != null) {
				try {
					//断开网络连接
					urlConn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return 1;
	}
}
