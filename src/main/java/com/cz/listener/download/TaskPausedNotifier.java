/*
 * Posted to the main handler when a download pauses, it calls onPaused on every registered
 * observer. onPaused takes no argument, so the entity held here is not passed on.
 */
package com.cz.listener.download;

import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.model.DownloadEntity;

import java.util.Iterator;

final class TaskPausedNotifier implements Runnable {

	final DownloadService service;
	private final DownloadEntity item;

	TaskPausedNotifier(DownloadService service, DownloadEntity item) {
		super();
		this.service = service;
		this.item = item;
	}

	@Override
	public final void run() {
		if (service.listeners != null) {
			ProgressObserver cur;
			for (Iterator it = service.listeners.iterator(); it.hasNext(); cur
					.onPaused())
				cur = (ProgressObserver) it.next();
		}
	}
}
