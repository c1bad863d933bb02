/*
 * Wraps a failed download's notice as a Runnable that can be posted to another thread; run only
 * calls onFailed.
 */
package com.cz.listener.download;

import com.cz.listener.download.LrcDownloader.DownloadCallback;

final class FailedCallbackTask implements Runnable {

	final LrcDownloader downloader;
	private final DownloadCallback callback;

	FailedCallbackTask(LrcDownloader downloader, DownloadCallback callback) {
		super();
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// Runs on LrcDownloader's handler thread.
		callback.onFailed();
	}
}
