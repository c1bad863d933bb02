/*
 * Posted to the service's main handler for each progress report. It passes the same entity to
 * every registered observer, then logs the entity's progress. Observers are called in HashSet
 * iteration order, which is unspecified.
 */
package com.cz.listener.download;

import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.util.DebugLog;

import java.util.Iterator;

final class ProgressUpdateTask implements Runnable {
	
	final DownloadService service;
	private final DownloadEntity item;

	ProgressUpdateTask(DownloadService service, DownloadEntity item) {
		super();
		this.service = service;
		this.item = item;
	}

	@Override
	public final void run() {
		if (service.listeners != null) {
			ProgressObserver cur;
			for (Iterator it = service.listeners.iterator(); it.hasNext(); cur.onProgress(item))
				cur = (ProgressObserver) it.next();

			DebugLog.error("DownloadService", (new StringBuilder())
					.append("updateProgress->").append(item.progress)
					.toString());
		}
	}
}
