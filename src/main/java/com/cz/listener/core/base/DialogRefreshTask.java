/*
 * Runnable that dismisses the loading dialog of the given BaseActivity when refreshDialog runs it.
 */
package com.cz.listener.core.base;

final class DialogRefreshTask implements Runnable {
	final BaseActivity activity;

	DialogRefreshTask(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void run() {
		activity.loadingDialog.dismiss();
	}
}
