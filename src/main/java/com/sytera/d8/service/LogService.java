/*
 * Records user rows and key/value log rows through DataAccess and writes the whole log table to a
 * text file. saveLog inserts one timestamped row and then calls getAllLog. getAllLog reads every
 * row through getLogEntity, joins them into text and passes that text to getLogFile for writing.
 * getLogFile writes into a D8Cache folder on external storage when it is mounted, and into the
 * app's cache directory otherwise. Every method reaches the database through the D8Application
 * instance.
 */
package com.sytera.d8.service;

import android.content.Context;
import android.os.Environment;

import com.sytera.d8.cache.ACache;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.db.DataAccess;
import com.sytera.d8.entity.LogEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.tools.DateTool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class LogService {

	/**
	 * 存入用户信息
	 * 
	 * @param user
	 * @return
	 */
	public static boolean saveUser(UserEntity user) {
		boolean flag = false;
		// Inserts first; a false result is taken to mean the row exists, and the result of the
		// update is returned instead.
		flag = DataAccess.Insert(D8Application.getInstance(), user);
		if (!flag) {
			DataAccess.Update(D8Application.getInstance(), user);
			flag = DataAccess.Update(D8Application.getInstance(), user);
		}
		return flag;
	}

	public static boolean saveLog(String key, String value) {
		LogEntity logEntity = new LogEntity();
		logEntity.setid(DataAccess.getId());
		logEntity.setkey(key);
		logEntity.setvalue(value);
		logEntity.settime(DateTool.getNow());
		boolean falg=DataAccess.Insert(D8Application.getInstance(), logEntity);
		// Rewrites the full log file after each insert, so saveLog also needs a logged-in user; a
		// failed file write does not change the returned insert result.
		getAllLog(D8Application.getInstance());
		return falg;
	}

	public static ArrayList<LogEntity> getLogEntity() {
		return DataAccess.SelectAll(LogEntity.class,D8Application.getInstance());
	}

	public static boolean deleteLog() {
		String sql = "delete from log";
		return DataAccess.ExecSQL(D8Application.getInstance(), sql);
	}

	/**
	 * One line per row as key=value=time, e.g. key "a", value "1" gives "a=1=<time>\n". The file
	 * name is user code + "_" + getToday2() + ".log", so same-day calls overwrite it. Needs
	 * getLoginUser() non-null.
	 */
	public static File getAllLog(Context ctx) {
		ACache.get(ctx);
		String log = "";
		ArrayList<LogEntity> list = getLogEntity();
		for (int i = 0; i < list.size(); i++) {
			log += list.get(i).getkey() + "=" + list.get(i).getvalue() + "="
					+ list.get(i).gettime() + "\n";
		}
		String filePath = D8Application.getInstance().getLoginUser().getCode()
				+ "_" + DateTool.getToday2() + ".log";
		return LogService.getLogFile(ctx, filePath, log);
	}

	public static File getLogFile(Context context, String filename, String value) {
		BufferedWriter bw = null;
		File file;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory(), "D8Cache");
		} else {
			file = context.getCacheDir();
		}

		if (!file.exists()) {
			file.mkdirs();
		}
		File fl = new File(file, filename);
		try {
			// FileWriter without append truncates any existing file of that name before writing.
			bw = new BufferedWriter(new FileWriter(fl), 1024);
			bw.write(value);
		} catch (IOException e) {
			e.printStackTrace();
			fl = null;
		} finally {
			if (bw != null) {
				try {
					// The nested try makes close still run if flush throws; a failure in either
					// one also sets the result to null.
					try {
						bw.flush();
					} finally {
						bw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					fl = null;
				}
			}
		}
		// Returns the file written, or null when it could not be written.
		return fl;
	}
}
