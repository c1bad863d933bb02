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
		int lastLen = -1;
		// Keeps fetching from the local count as offset until 1700 rows exist, a fetch adds
		// nothing, or the network drops. dataLoaded is set only when 1700 is reached.
		do {
			if (!FreeBackUtils.isNetworkConnected(service))
				break;
			localLen = LocalDbHelper.getInstance(
					service).countListeners();
			if (localLen >= 1700 || localLen == lastLen)
				break;
			lastLen = localLen;
			LrcStorage.init(service);
			LrcStorage.fetchListeners(service, localLen);
		} while (true);
		if (localLen >= 1700) {
			DownloadService.dataLoaded = true;
		}
		service.isSyncingLrc = false;
	}
}
