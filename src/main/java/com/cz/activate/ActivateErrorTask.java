/*
 * Runnable that reports a failed activation lookup by passing the phone number to the callback's
 * onError. QueryTask posts it to the helper's handler.
 */
package com.cz.activate;

import com.cz.activate.ActivateHelper.ActivateCallback;

final class ActivateErrorTask implements Runnable {

	final ActivateHelper helper;
	private final ActivateCallback callback;
	private final String phone;

	ActivateErrorTask(ActivateHelper helper, ActivateCallback callback,
			String phone) {
		this.helper = helper;
		this.callback = callback;
		this.phone = phone;
	}

	/**
	 * The argument given to onError is the phone number, not an error text, even though the
	 * parameter is named error.
	 */
	public final void run() {
		callback.onError(phone);
	}
}
