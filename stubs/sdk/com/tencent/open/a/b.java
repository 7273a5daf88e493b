// Stand-in for the QQ SDK's log file settings (the SDK can't be had here): what its file writer a needs, as
// its logger f builds them from c.
package com.tencent.open.a;

import java.io.File;

public class b {

	final File file;
	final int maxSize;
	final String timeFormat;
	final int bufferSize;
	final String charset;
	final String lineFormat;
	final int keep;
	final String olderName;
	final long maxAge;

	/** keep: how many older files are kept. */
	public b(File file, int maxSize, String timeFormat, int bufferSize, String charset, String lineFormat, int keep,
			String olderName, long maxAge) {
		this.file = file;
		this.maxSize = maxSize;
		this.timeFormat = timeFormat;
		this.bufferSize = bufferSize;
		this.charset = charset;
		this.lineFormat = lineFormat;
		this.keep = keep;
		this.olderName = olderName;
		this.maxAge = maxAge;
	}
}
