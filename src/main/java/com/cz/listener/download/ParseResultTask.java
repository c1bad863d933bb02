/*
 * Runs on LrcDownloader's handler thread, parses the downloaded file there and passes the entries
 * to onLoaded; a parse failure passes null.
 */
package com.cz.listener.download;

import com.cz.listener.download.LrcDownloader.DownloadCallback;

import java.io.File;

final class ParseResultTask implements Runnable {

	final LrcDownloader downloader;
	private final DownloadCallback callback;
	private final File file;

	ParseResultTask(LrcDownloader downloader, DownloadCallback callback,
			File file) {
		super();
		this.downloader = downloader;
		this.callback = callback;
		this.file = file;
	}

	@Override
	public final void run() {
		callback.onLoaded(LrcDownloader.parseLrcFile(file));
	}
}
