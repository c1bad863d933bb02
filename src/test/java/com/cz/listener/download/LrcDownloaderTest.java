/*
 * Robolectric tests for LrcDownloader.parseLrcFile, fed with temporary files written as GBK, that
 * check how tag lines, timed lines and untimed lines become LrcEntry objects.
 */
package com.cz.listener.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cz.listener.download.model.LrcEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LrcDownloaderTest {

	/**
	 * Writes the text as GBK bytes, so the Chinese expectations below hold only if the parser
	 * reads the file as GBK.
	 */
	private static File lrc(String text) throws Exception {
		File file = File.createTempFile("test", ".lrc");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("gbk"));
		}
		return file;
	}

	@Test
	public void parsesTimedLinesWithTheirSecondLine() throws Exception {
		// The [ti:] tag line yields no entry, and the untimed line "你好" becomes the subText of the
		// timed line above it.
		ArrayList lines = LrcDownloader.parseLrcFile(lrc("[ti:Farm]\n[00:00.00]Hello.\n你好\n[00:02.50]Bye.\n"));
		assertEquals(2, lines.size());
		LrcEntry first = (LrcEntry) lines.get(0), second = (LrcEntry) lines.get(1);
		assertEquals("00:00.00", first.time);
		assertEquals("Hello.", first.text);
		assertEquals("你好", first.subText);
		assertEquals("00:02.50", second.time);
		assertEquals("Bye.", second.text);
	}

	@Test
	public void aTimedLineWithoutTextFailsTheFile() throws Exception {
		// A single timed line without text makes the whole result null, and the entry before it is
		// not returned either.
		assertNull(LrcDownloader.parseLrcFile(lrc("[00:00.00]Hello.\n[00:02.50]\n")));
	}
}
