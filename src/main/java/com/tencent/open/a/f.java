package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {

    public static volatile f a_4 = null;
    private static boolean d_3 = false;
    protected static final b c_2;
    /**
     * Every instance writes through the one c_2 built at class load, so the file location is fixed
     * for the process.
     */
    protected a b_3 = new a(f.c_2);

    static {
        int maxLogSize = c.m;
        long rotateInterval = c.n;
        File file = c();
        c_2 = new b(file, maxLogSize, c.g, c.h, c.c, c.i, 10, c.e, rotateInterval);
    }

    public static f a() {
        if (a_4 == null) {
            synchronized (f.class) {
                if (a_4 == null) {
                    a_4 = new f();
                    // Marks the new instance so its first message is preceded by a header line.
                    d_3 = true;
                }
            }
        }
        return a_4;
    }

    private f() {
    }

    protected void a(int level, String tag, String msg, Throwable tr) {
        // the first message after creation is preceded by a line with the package name and SDK version
        if (d_3) {
            String pkgName = Global.getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                String versionMsg = pkgName + " SDK_VERSION:2.9.3.lite";
                if (b_3 == null) {
                    return;
                }
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMsg, null);
                b_3.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMsg,
                        null);
                d_3 = false;
            }
        }
        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        // Every message goes to e.a, but only messages accepted by d.a.a(c.b, level) reach b_3.
        if (d.a.a(c.b, level)) {
            if (b_3 != null) {
                b_3.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
            }
        }
    }

    public static final void a(String tag, String msg) {
        a().a(1, tag, msg, null);
    }

    public static final void b(String tag, String msg) {
        a().a(2, tag, msg, null);
    }

    public static final void a(String tag, String msg, Throwable tr) {
        a().a(2, tag, msg, tr);
    }

    public static final void c(String tag, String msg) {
        a().a(4, tag, msg, null);
    }

    public static final void d(String tag, String msg) {
        a().a(8, tag, msg, null);
    }

    public static final void e(String tag, String msg) {
        a().a(16, tag, msg, null);
    }

    public static final void b(String tag, String msg, Throwable tr) {
        a().a(16, tag, msg, tr);
    }

    /**
     * After d() runs, b_3 is null, so a still-held instance stops writing through b_3. The next
     * a() builds a fresh instance.
     */
    public static void b() {
        synchronized (f.class) {
            f.a().d();
            if (a_4 != null) {
                a_4 = null;
            }
        }
    }

    protected static File c() {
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

    protected void d() {
        if (b_3 != null) {
            b_3.a();
            b_3.b();
            b_3 = null;
        }
    }
}
