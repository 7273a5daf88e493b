/*
 * Robolectric tests of f as the app starts it: where its file lies, and which priorities reach
 * logcat (read back through ShadowLog) and which reach the file. emptyFile() calls f.b() and
 * deletes f's file before each test, so each check sees only its own lines. The last test builds
 * its own a over a b in a temporary folder and checks the numbered files it leaves.
 */
package com.tencent.open.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The QQ SDK's logger f, as the app starts it (D8Application hands the SDK the app). */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void emptyFile() {
		f.b();
		f.config.file.delete();
	}

	/** f's file, after f is closed. */
	private static String file() throws Exception {
		f.b();
		return new String(Files.readAllBytes(f.config.file.toPath()), StandardCharsets.UTF_8);
	}

	/** How a line of tag qq from this thread reads in the file, after its time and level letter. */
	private static final String QQ = "/qq(" + Thread.currentThread().getName() + "): ";

	/**
	 * Priorities of the ShadowLog items under this tag, in logged order, so a test compares the
	 * whole sequence at once.
	 */
	private static List<Integer> logcat(String tag) {
		List<Integer> priorities = new ArrayList<Integer>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			priorities.add(item.type);
		return priorities;
	}

	@Test
	public void writesToLogcatAndFileUnderTheAppFiles() throws Exception {
		assertEquals("files", f.config.file.getParentFile().getParentFile().getName());
		f.c("qq", "分享完成");
		assertEquals(List.of(Log.INFO), logcat("qq"));
		String text = file();
		// A header naming the app's package and the SDK version is expected in the file.
		assertTrue(text, text.contains("com.sytera.d8.activity SDK_VERSION:2.9.3.lite"));
		// Expected line shape: time, space, level letter, slash, tag, thread name in parentheses,
		// message, newline.
		assertTrue(text, text.contains(" I" + QQ + "分享完成\n"));
	}

	@Test
	public void fileTakesInfoAndAboveLogcatTakesAll() throws Exception {
		f.a("qq", "v");
		f.b("qq", "d");
		f.a("qq", "d2", new Exception("x"));
		f.c("qq", "i");
		f.d("qq", "w");
		f.e("qq", "e");
		f.b("qq", "e2", new Exception("y"));
		assertEquals(List.of(Log.VERBOSE, Log.DEBUG, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ERROR), logcat("qq"));
		String text = file();
		// The check on QQ plus d covers both d and d2, so no debug line may reach the file.
		assertFalse(text, text.contains(QQ + "v\n") || text.contains(QQ + "d"));
		assertTrue(text, text.contains("I" + QQ + "i\n") && text.contains("W" + QQ + "w\n") && text.contains("E" + QQ + "e\n")
				&& text.contains("E" + QQ + "e2\njava.lang.Exception: y"));
	}

	@Test
	public void fileTurnsOverBySizeAndAgeKeepingTen() throws Exception {
		File log = new File(folder.getRoot(), "log.txt");
		// The assertions below lean on 100, 10 and 60000: the second message pushes past 100
		// bytes, ten numbered files remain, and times step by 60000.
		a writer = new a(new b(log, 100, c.g, c.h, c.c, c.i, 10, c.e, 60000));
		Thread thread = Thread.currentThread();
		writer.b(4, thread, 1000, "t", "first, 40 bytes or so", null);
		writer.b(4, thread, 2000, "t", "second, the file is now past 100 bytes", null);
		writer.b(4, thread, 3000, "t", "third", null);
		writer.a();
		assertTrue(new String(Files.readAllBytes(new File(log.getPath() + ".1").toPath())).contains("second"));
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("third"));
		// This write is 60000 after the last one and is expected to roll again, moving .1 to .2.
		writer.b(4, thread, 63000, "t", "a minute on", null);
		writer.a();
		assertTrue(new String(Files.readAllBytes(new File(log.getPath() + ".2").toPath())).contains("second"));
		for (int n = 0; n < 12; n++)
			writer.b(4, thread, 63000 + n * 60000, "t", "again " + n, null);
		writer.b();
		assertEquals(11, folder.getRoot().list().length);
		// again 1 in .10 means the files rolled before it have been dropped.
		assertTrue(new String(Files.readAllBytes(new File(log.getPath() + ".10").toPath())).contains("again 1\n"));
	}
}
