/*
 * Downloads one lyric file to a local path on a thread started by LrcDownloader.download, or
 * reuses a local file of more than 10 bytes. The response code is checked before any read. 404,
 * 408, other codes from 400 to 500, and codes from 501 to 600 each throw. Every exception is
 * reported as a failure through the downloader. On success the body is written from offset 0, and
 * the downloader parses the file and hands the entries to the callback on its handler thread.
 */
package com.cz.listener.download;

import com.cz.listener.download.LrcDownloader.DownloadCallback;
import com.cz.listener.download.error.HttpClientException;
import com.cz.listener.download.error.HttpServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeoutException;

final class LrcDownloadTask implements Runnable {

	final LrcDownloader downloader;
	private final String url;
	private final String path;
	private final DownloadCallback callback;

	LrcDownloadTask(LrcDownloader downloader, String url, String path,
			DownloadCallback callback) {
		super();
		this.downloader = downloader;
		this.url = url;
		this.path = path;
		this.callback = callback;
	}

	@Override
	public final void run() {
		InputStream in = null;
		RandomAccessFile writer = null;
		File file;
		HttpURLConnection con = null;
		try {
			file = new File(path);
			// a local file longer than 10 bytes is used as is
			if (!file.exists() || file.length() <= 10L) {
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setDoInput(true);
					con.setConnectTimeout(10000);
					con.setRequestMethod("GET");
					// Identity encoding asks for an uncompressed body, so the bytes written are
					// the file itself; the open range starts at byte 0.
					con.setRequestProperty("Accept-Encoding", "identity");
					con.setRequestProperty("Range", "bytes= 0-");
					// getResponseCode opens the connection, so the later connect() call has no
					// further effect.
					int respCode = con.getResponseCode();
					switch (respCode) {
					case 404:
						throw new FileNotFoundException(
								"file not find? sdcard is not avalib?");

					case 408:
						throw new TimeoutException("network connect time out!");

					default:
						// 500 lands in this client branch, so the server branch covers 501 to 600.
						// Codes below 400, such as 200 or 206, go on to the read.
						if (respCode >= 400 && respCode <= 500) {
							throw new HttpClientException(
									(new StringBuilder())
											.append("http connect client occured exception!request code is->")
											.append(respCode).toString());
						}
						if (respCode > 500 && respCode <= 600) {
							throw new HttpServerException(
									(new StringBuilder())
											.append("http connect server occured exception!request code is->")
											.append(respCode).toString());
						}
						break;
					}
					con.connect();
					in = con.getInputStream();
					// The rw mode creates the file when it is missing.
					writer = new RandomAccessFile(path, "rw");
					downloader.writeStream(in, writer);
					if (!file.exists()) {
						downloader.notifyFailed(callback);
					} else {
						downloader.notifyFileReady(file, callback);
					}
				} catch (Exception e) {
					// Failures inside the connection block, including the status exceptions above,
					// are reported once here. The outer catch handles errors outside it, such as a
					// null path.
					downloader.notifyFailed(callback);
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (con != null)
						con.disconnect();
				}

			} else {
				downloader.notifyFileReady(file, callback);
			}
		} catch (Exception e) {
			downloader.notifyFailed(callback);
		} finally {
			if (writer != null) {
				try {
					writer.close();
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
	}
}
