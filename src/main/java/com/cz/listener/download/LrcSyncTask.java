package com.cz.listener.download;

import com.cz.freeback.FreeBackUtils;
import com.cz.listener.localdb.LocalDbHelper;
import com.cz.listener.localdb.LrcStorage;

final class LrcSyncTask implements Runnable {

	final DownloadService service;

	LrcSyncTask(DownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		service.isSyncingLrc = true;
		int localLen = 0;
		// Keeps fetching from the local count as offset until 1700 rows exist or the network
		// drops. dataLoaded is set only when 1700 is reached.
		do {
			if (localLen >= 1700
					|| !FreeBackUtils.isNetworkConnected(service))
				break;
			localLen = LocalDbHelper.getInstance(
					service).countListeners();
			LrcStorage.prepareSync(service);
			LrcStorage.fetchLrcEntries(service, localLen);
		} while (true);
		if (localLen >= 1700) {
			DownloadService.dataLoaded = true;
		}
		service.isSyncingLrc = false;
	}
}
