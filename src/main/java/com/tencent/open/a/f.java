package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {

    public static volatile f instance = null;
    private static boolean headerPending = false;
    protected static final b config;
    /**
     * Every instance writes through the one config built at class load, so the file location is fixed
     * for the process.
     */
    protected a writer = new a(f.config);

    static {
        int maxLogSize = c.m;
        long rotateInterval = c.n;
        File file = logFile();
        config = new b(file, maxLogSize, c.g, c.h, c.c, c.i, 10, c.e, rotateInterval);
    }

    public static f a() {
        if (instance == null) {
            synchronized (f.class) {
                if (instance == null) {
                    instance = new f();
                    // Marks the new instance so its first message is preceded by a header line.
                    headerPending = true;
                }
            }
        }
        return instance;
    }

    private f() {
    }

    protected void log(int level, String tag, String msg, Throwable tr) {
        // the first message after creation is preceded by a line with the package name and SDK version
        if (headerPending) {
            String pkgName = Global.getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                String versionMsg = pkgName + " SDK_VERSION:2.9.3.lite";
                if (writer == null) {
                    return;
                }
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMsg, null);
                writer.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMsg,
                        null);
                headerPending = false;
            }
        }
        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        // Every message goes to e.a, but only messages accepted by d.a.a(c.b, level) reach writer.
        if (d.a.a(c.b, level)) {
            if (writer != null) {
                writer.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
            }
        }
    }

    public static final void a(String tag, String msg) {
        a().log(1, tag, msg, null);
    }

    public static final void b(String tag, String msg) {
        a().log(2, tag, msg, null);
    }

    public static final void a(String tag, String msg, Throwable tr) {
        a().log(2, tag, msg, tr);
    }

    public static final void c(String tag, String msg) {
        a().log(4, tag, msg, null);
    }

    public static final void d(String tag, String msg) {
        a().log(8, tag, msg, null);
    }

    public static final void e(String tag, String msg) {
        a().log(16, tag, msg, null);
    }

    public static final void b(String tag, String msg, Throwable tr) {
        a().log(16, tag, msg, tr);
    }

    /**
     * After closeWriter() runs, writer is null, so a still-held instance stops writing to the file. The next
     * a() builds a fresh instance.
     */
    public static void b() {
        synchronized (f.class) {
            f.a().closeWriter();
            if (instance != null) {
                instance = null;
            }
        }
    }

    protected static File logFile() {
        String fileName = c.d;
        File file = null;
        d.c storageinfo = d.b.b();
        // External storage is used only when storageinfo exists and its c() value exceeds c.f.
        // Otherwise the file goes in the app's files directory.
        if (storageinfo != null && storageinfo.c() > c.f) {
            file = new File(Environment.getExternalStorageDirectory(), fileName);
        } else {
            file = new File(Global.getFilesDir(), fileName);
        }
        return file;
    }

    protected void closeWriter() {
        if (writer != null) {
            writer.a();
            writer.b();
            writer = null;
        }
    }
}
