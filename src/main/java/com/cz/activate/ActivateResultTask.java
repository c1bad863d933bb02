/*
 * Delivers a successful query result to the callback on the helper's handler thread. The success
 * log is written only after onResult returns.
 */
package com.cz.activate;

import com.cz.activate.ActivateHelper.ActivateCallback;
import com.cz.mail.LogUtil;

final class ActivateResultTask implements Runnable {
	private final ActivateCallback callback;
	private final ActivateInfo info;
	final ActivateHelper helper;

	ActivateResultTask(ActivateHelper helper, ActivateCallback callback,
			ActivateInfo info) {
		this.helper = helper;
		this.callback = callback;
		this.info = info;
	}

	public final void run() {
		callback.onResult(info);
		LogUtil.logError("ActivateHelper", "query activate status success!");
	}
}
