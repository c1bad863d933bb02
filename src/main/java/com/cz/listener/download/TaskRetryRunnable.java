/*
 * Posted to the main handler when a task reports a retry. While the entity's own retryCount is
 * below 10, it reruns that same entity on a new thread. From 10 on it calls onError on every
 * registered observer instead. The check reads item.retryCount at the moment this runs.
 */
package com.cz.listener.download;

import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.model.DownloadEntity;

import java.util.Iterator;

final class TaskRetryRunnable implements Runnable {

	final DownloadService service;
	private final DownloadEntity item;
	private final int retryCount;

	TaskRetryRunnable(DownloadService service, DownloadEntity item,
			int retryCount) {
		super();
		this.service = service;
		this.item = item;
		this.retryCount = retryCount;
	}

	@Override
	public final void run() {
		if (item.retryCount < 10) {
			(new Thread(item)).start();
		} else if (service.listeners != null) {
			ProgressObserver cur;
			for (Iterator it = service.listeners.iterator(); it.hasNext(); cur
					.onError())
				cur = (ProgressObserver) it.next();
		}
	}
}
