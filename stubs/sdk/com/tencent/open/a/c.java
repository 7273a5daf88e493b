// Stand-in for the QQ SDK's log settings (the SDK can't be had here): the fields its logger f reads.
package com.tencent.open.a;

class c {

	/** Levels written to the file: info (4), warn (8), error (16) and the header (32). */
	static final int b = 4 | 8 | 16 | 32;
	/** The file's name, in external storage or the app's files folder. */
	static final String d = "tencent/openSDK_LOG.txt";
	/** Free bytes external storage needs to be used. */
	static final long f = 8 * 1024 * 1024;
	/** Bytes and milliseconds after which the file is turned over. */
	static final int m = 256 * 1024;
	static final long n = 24 * 60 * 60 * 1000L;
	/** A line: its time (format g), level letter, tag, thread and message (format i); charset c; buffer h chars. */
	static final String g = "yyyy-MM-dd HH:mm:ss.SSS";
	static final String i = "%s %s/%s(%s): %s\n";
	static final String c = "UTF-8";
	static final int h = 8 * 1024;
	/** The name of an older file: the file's path and its number, 1 the newest. */
	static final String e = "%s.%d";
}
