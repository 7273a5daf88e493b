// Stand-in for the QQ SDK's log file writer (the SDK can't be had here): appends its logger f's lines to the
// file b names and, when that file is past b's size or age, turns it over to numbered older files.
package com.tencent.open.a;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class a {

	private final b config;
	private Writer out;
	private long size;// bytes in the file
	private long begun;// when the file was begun (its last change, for a file found at the start)

	public a(b config) {
		this.config = config;
	}

	public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
		String line = String.format(config.lineFormat, new SimpleDateFormat(config.timeFormat).format(new Date(time)),
				"VDIWEA".charAt(e.priority(level) - Log.VERBOSE), tag, thread.getName(),
				tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
		try {
			if (out == null)
				open(time);
			if (size >= config.maxSize || time - begun >= config.maxAge) {
				b();
				turnOver();
				begun = time;
				open(time);
			}
			out.write(line);
			size += line.getBytes(config.charset).length;
		} catch (IOException ex) {
			Log.w("openSDK_LOG", ex);
		}
	}

	private void open(long time) throws IOException {
		File file = config.file;
		file.getParentFile().mkdirs();
		size = file.length();
		if (begun == 0)
			begun = file.exists() ? file.lastModified() : time;
		out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), config.charset), config.bufferSize);
	}

	/** file.1 becomes file.2 and so on, the file becomes file.1; the oldest past keep goes. */
	private void turnOver() {
		String path = config.file.getPath();
		new File(String.format(config.olderName, path, config.keep)).delete();
		for (int n = config.keep - 1; n >= 1; n--)
			new File(String.format(config.olderName, path, n)).renameTo(new File(String.format(config.olderName, path, n + 1)));
		config.file.renameTo(new File(String.format(config.olderName, path, 1)));
	}

	/** Writes out what is buffered. */
	public synchronized void a() {
		try {
			if (out != null)
				out.flush();
		} catch (IOException ex) {
			Log.w("openSDK_LOG", ex);
		}
	}

	/** Closes the file; the next line opens it again. */
	public synchronized void b() {
		try {
			if (out != null)
				out.close();
		} catch (IOException ex) {
			Log.w("openSDK_LOG", ex);
		}
		out = null;
	}
}
