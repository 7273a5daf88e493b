// Stand-in for the QQ SDK's log helpers (the SDK can't be had here): the level mask and the external storage's
// free room, as its logger f asks for them.
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

public class d {

	static class a {
		/** Whether the mask lets this level through. */
		static boolean a(int mask, int level) {
			return (mask & level) == level;
		}
	}

	static class b {
		/** External storage, or null when none is mounted. */
		static c b() {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				return null;
			return new c(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
		}
	}

	static class c {
		private final long available;

		c(long available) {
			this.available = available;
		}

		/** Free bytes. */
		long c() {
			return available;
		}
	}
}
