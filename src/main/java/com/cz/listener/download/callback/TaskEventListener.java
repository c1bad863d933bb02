/*
 * DownloadEntity.run calls onProgressUpdate on each new percent, then one of onFinished, onPaused
 * or onRetry as the run ends.
 */
package com.cz.listener.download.callback;

import com.cz.listener.download.model.DownloadEntity;

/**
 * Told by a running DownloadEntity, on its own thread, what became of it.
 */
public interface TaskEventListener {

	public void onRetry(DownloadEntity task, int retryCount);

	public void onProgressUpdate(DownloadEntity entity);

	public void onFinished(DownloadEntity task);

	public void onPaused(DownloadEntity task);
}
