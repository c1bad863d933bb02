/*
 * Implement to follow downloads; only onProgress says which entity changed.
 */
package com.cz.listener.download.callback;

import com.cz.listener.download.model.DownloadEntity;

/**
 * Download events as DownloadService hands them to its observers on the main thread.
 */
public interface ProgressObserver {

	public void onProgress(DownloadEntity entity);

	public void onFinished();

	public void onPaused();

	public void onError();
}
