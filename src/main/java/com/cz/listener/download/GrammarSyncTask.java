/*
 * Fills local data from the network on a thread started by DownloadService's init action. It pulls
 * questions in batches until enough are stored. It then loads all grammar entries at once when
 * fewer than 370 are stored. isSyncingGrammar stays true for the whole run.
 */
package com.cz.listener.download;

import android.util.Log;

import com.cz.data.QuestionDbHelper;
import com.cz.freeback.FreeBackUtils;
import com.cz.listener.localdb.LocalDbHelper;
import com.cz.listener.localdb.LrcStorage;
import com.cz.util.DebugLog;

import java.util.ArrayList;

final class GrammarSyncTask implements Runnable {

	final DownloadService service;

	GrammarSyncTask(DownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		service.isSyncingGrammar = true;
		// -1 never matches a count, so the first pass always fetches unless 1000 exist or there is
		// no network. Example: counts 0, 200, 200 fetch twice, then stop on the repeated 200.
		int lastLen = -1;
		// Fetches entries from the local count onward until 1000 exist, which sets dataLoaded,
		// until a fetch adds nothing, or until the network drops.
		do {
			int localLen;
			if (!FreeBackUtils.isNetworkConnected(service))
				break;
			localLen = QuestionDbHelper.getInstance(
					service).count();
			DebugLog.debug("DownloadService",
					(new StringBuilder()).append(
							"start from service~local_size:")
							.append(localLen).toString());
			if (localLen >= 1000) {
				DownloadService.dataLoaded = true;
				break;
			}
			if (localLen == lastLen)
				break;
			lastLen = localLen;
			LrcStorage.init(service);
			// The local count is the offset, so each batch continues after the rows already
			// stored.
			LrcStorage.fetchQuestions(service, localLen);
		} while (true);
		int size = LocalDbHelper.getInstance(service)
				.countGrammars();
		Log.d("DownloadService", "size->370");
		// Grammars are loaded only with fewer than 370 stored and a live network; saveGrammars
		// receives the whole list.
		if (size < 370
				&& FreeBackUtils.isNetworkConnected(service)) {
			LrcStorage.init(service);
			ArrayList es = LrcStorage.loadGrammarEntries();
			DebugLog.debug("DownloadService",
					(new StringBuilder())
							.append("initGrammerDatas grammer entity size->")
							.append(es.size()).toString());
			LocalDbHelper.getInstance(service).saveGrammars(es);
		}
		service.isSyncingGrammar = false;
	}
}
