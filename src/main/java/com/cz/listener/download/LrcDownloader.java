/*
 * Starts lyric downloads on new threads and delivers results through a Handler created with the
 * singleton, so getInstance must first run on a thread with a looper. LrcDownloadTask does the
 * network and file work and calls writeStream, then notifyFileReady or notifyFailed. These post
 * ParseResultTask or FailedCallbackTask to that handler. ParseResultTask parses the file into
 * LrcEntry objects with parseLrcFile.
 */
package com.cz.listener.download;

import android.os.Handler;

import com.cz.listener.download.model.LrcEntry;
import com.cz.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class LrcDownloader {

	private static LrcDownloader instance;

	private Handler h = new Handler();

	public static LrcDownloader getInstance() {
		if (instance == null) {
			instance = new LrcDownloader();
		}
		return instance;
	}

	final void notifyFailed(DownloadCallback callback) {
		// With a null callback nothing is posted and the result is dropped.
		if (callback != null) {
			h.post(new FailedCallbackTask(this, callback));
		}
	}

	void notifyFileReady(File file, DownloadCallback callback) {
		if (callback != null) {
			h.post(new ParseResultTask(this, callback, file));
		}
	}

	/**
	 * The writer is opened and closed by the LrcDownloadTask of this download alone.
	 */
	void writeStream(InputStream in, RandomAccessFile writer) throws IOException {
		// Copies in 1024-byte chunks until read returns -1; an empty body writes nothing.
		writer.seek(0L);
		byte[] bs = new byte[1024];
		int tempLen;
		while ((tempLen = in.read(bs)) != -1) {
			writer.write(bs, 0, tempLen);
		}
	}

	/**
	 * Reads the file as GBK. A line such as "[00:12.50]Hello" starts an entry with time "00:12.50"
	 * and text "Hello". A following line without "[" becomes its subText, and the last such
	 * line wins. Any exception, including a timed line with nothing after "]", makes the result
	 * null.
	 */
	static ArrayList parseLrcFile(File file) {
		InputStream in;
		BufferedReader reader;
		ArrayList lrcs = new ArrayList();
		LrcEntry lrcTag = null;
		in = null;
		reader = null;
		String line;
		try {
			in = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(in, "gbk"));
			String first;


			while ((line = reader.readLine()) != null) {
				if (line.startsWith("[")) {
					first = line.charAt(1) + "";
					// A line counts as timed only when the character after "[" is a digit. Tag
					// lines whose second character is a letter are skipped and do not close the
					// current entry.
					if (first.charAt(0) >= '0' && first.charAt(0) <= '9') {
						if (lrcTag != null) {
							lrcs.add(lrcTag);
						}
						lrcTag = new LrcEntry();
						// Every "[" is removed before the split, so "[00:01.00][00:05.00]Hi"
						// splits into three parts and only the first two are kept: time "00:01.00"
						// and text "00:05.00".
						String ss[] = (line.replace("[", "")).split("]");
						lrcTag.time = ss[0];
						lrcTag.text = ss[1];
					}
				} else if (lrcTag != null) {
					lrcTag.subText = line;
				}
			}
			// The last entry is added after the loop. A file with no timed line therefore yields a
			// list holding one null element.
			lrcs.add(lrcTag);

		} catch (Exception ex) {
			DebugLog.error("LrcDownloadManager", ex.getMessage() + "");
			if (reader != null) {

				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {

				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Callers get null, not a partial list, whenever reading or parsing fails.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lrcs;
	}

	/**
	 * Returns at once; the result arrives later through the callback on the handler's thread.
	 */
	public final void download(String url, String path,
			DownloadCallback callback) {
		(new Thread(new LrcDownloadTask(this, url, path,
				callback))).start();
	}

	/**
	 * A parse failure reaches onLoaded as a null list rather than onFailed.
	 */
	public static interface DownloadCallback {

		public abstract void onFailed();

		public abstract void onLoaded(ArrayList arraylist);
	}
}
