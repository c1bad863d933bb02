/*
 * Each entity is both a listening item's data and its download job. normalize derives key and
 * status once the fields are filled, prepare queues the entity, and run, on a worker thread,
 * streams the mp3 into a .tmp file and then renames it into place. cancel only raises a flag that
 * run checks between reads, so a pause takes effect at the next buffer. Files live in the egh
 * folder of external storage.
 */
package com.cz.listener.download.model;

import android.os.Environment;

import com.cz.listener.download.callback.TaskEventListener;
import com.cz.listener.download.error.HttpClientException;
import com.cz.listener.download.error.HttpServerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One listening item (a row of the local table or the cloud) and the download of its mp3. Run on
 * a thread, it fetches file into getLocalPath() and tells its TaskEventListener of progress,
 * retries, pause and the end. status: 0 not downloaded, 1 queued, 2 downloaded, 3 downloading,
 * 4 paused, 5 failed.
 */
public final class DownloadEntity implements Runnable {
	public String title;
	public String type;
	public String desc;
	public String date;
	/** mp3 url */
	public String file;
	/** lrc url */
	public String lrc;
	public String mp3Name;
	public String lrcName;
	/** mp3 size in bytes */
	public long length;
	/** queue key: the mp3 url */
	public String key;
	public int status;
	/** bytes downloaded so far */
	public long progress;
	public int retryCount;
	public boolean deferred;
	public boolean overLimit;
	/**
	 * volatile because cancel runs on a different thread from the read loop that polls the flag.
	 */
	private volatile boolean cancelled;
	private TaskEventListener listener;

	/**
	 * Sets key and status (2 when the mp3 is already saved) after the fields were read.
	 */
	public final void normalize() {
		key = file;
		// Any file already at the local path counts as downloaded, whatever its size.
		status = new File(getLocalPath()).exists() ? 2 : 0;
	}

	/**
	 * Queues the task afresh.
	 */
	public final void prepare() {
		status = 1;
		// Resets the retry budget: run gives up once retryCount reaches 10.
		retryCount = 0;
		cancelled = false;
	}

	public final void setListener(TaskEventListener listener) {
		this.listener = listener;
	}

	/**
	 * A running download stops at its next read and reports onPaused; a queued one is unqueued.
	 */
	public final void cancel() {
		cancelled = true;
		// A queued task has not started, so it drops back to 0 at once; for a running one, run
		// itself sets status 4.
		if (status == 1) {
			status = 0;
		}
	}

	/** the download folder, made here so the mp3 and the lrc thread both find it */
	private static String folder() {
		File folder = new File(Environment.getExternalStorageDirectory(), "egh");
		folder.mkdirs();
		return folder + File.separator;
	}

	/** local path of the mp3 */
	public final String getLocalPath() {
		return folder() + mp3Name;
	}

	/** local path of the lrc */
	public final String getSaveName() {
		return folder() + lrcName;
	}

	public final int getProgress() {
		return computePercent(progress, length);
	}

	public final String getProgressText() {
		return getProgress() + "%";
	}

	/**
	 * 25 of 200 gives 12; 0 when the whole is not known.
	 */
	public static int computePercent(long part, long whole) {
		if (whole <= 0) {
			return 0;
		}
		// Multiplying before dividing keeps precision: 999 of 1000 gives 99, not 0.
		return (int) (part * 100 / whole);
	}

	/**
	 * 1536 gives "1.50K", 3145728 gives "3.00M".
	 */
	public static String formatSize(long size) {
		if (size >= 1024 * 1024) {
			return String.format("%.2fM", size / 1048576f);
		}
		if (size >= 1024) {
			return String.format("%.2fK", size / 1024f);
		}
		// Below 1024 the size prints as whole bytes, for example 1023B.
		return size + "B";
	}

	@Override
	public void run() {
		status = 3;
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream out = null;
		// Bytes go to a .tmp file first, so a partial download never appears under the final name
		// that normalize checks.
		File temp = new File(getLocalPath() + ".tmp");
		try {
			con = (HttpURLConnection) new URL(file).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			int code = con.getResponseCode();
			// Codes 400 to 500 raise HttpClientException and any code above 500 raises
			// HttpServerException; both land in the catch below.
			if (code >= 400 && code <= 500) {
				throw new HttpClientException("request code is->" + code);
			}
			if (code > 500) {
				throw new HttpServerException("request code is->" + code);
			}
			// An unknown length (-1) keeps the earlier length; if that is 0, getProgress reports
			// 0.
			if (con.getContentLength() > 0) {
				length = con.getContentLength();
			}
			in = con.getInputStream();
			out = new FileOutputStream(temp);
			// Progress restarts at 0 on every run, and no range is requested, so a resumed task
			// downloads from the first byte.
			progress = 0;
			int percent = -1;
			byte[] buffer = new byte[4096];
			int len;
			while (!cancelled && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				progress += len;
				// The listener is called only on a new whole percent: a 3000000-byte file gives
				// about 100 updates instead of one per 4096-byte read.
				if (getProgress() != percent) {
					percent = getProgress();
					listener.onProgressUpdate(this);
				}
			}
			out.close();
			out = null;
			// When cancelled mid-stream, the .tmp file is left in place and status becomes 4.
			if (cancelled) {
				status = 4;
				listener.onPaused(this);
				return;
			}
			// The file gets its final name only here, after every byte has been written.
			temp.renameTo(new File(getLocalPath()));
			status = 2;
			listener.onFinished(this);
		} catch (Exception e) {
			// A failure after cancel counts as a pause, not a retry.
			if (cancelled) {
				status = 4;
				listener.onPaused(this);
			} else {
				// the listener starts the task again while retryCount is below 10
				retryCount++;
				// For example, the tenth failure sets status 5, and onRetry still runs with a
				// count of 10.
				if (retryCount >= 10) {
					status = 5;
				}
				listener.onRetry(this, retryCount);
			}
		} finally {
			// Close errors are dropped so that the connection below is still released.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
