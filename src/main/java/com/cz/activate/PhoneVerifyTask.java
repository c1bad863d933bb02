/*
 * Local check posted by verifyPhone: it sets the activated flag on the given info and always calls
 * onResult, never onError.
 */
package com.cz.activate;

import com.cz.activate.ActivateHelper.ActivateCallback;

final class PhoneVerifyTask implements Runnable {

	final ActivateHelper helper;
	private final ActivateCallback callback;
	private final String phone;
	private final String date;
	private final ActivateInfo info;

	PhoneVerifyTask(ActivateHelper helper, String phone, String date,
			ActivateInfo info,
			ActivateCallback callback) {
		this.helper = helper;
		this.phone = phone;
		this.date = date;
		this.info = info;
		this.callback = callback;
	}

	public final void run() {
		// The info is marked activated only when the trimmed phone equals one fixed number and the
		// date equals one fixed day. Any other input yields false.
		if (phone.trim().equals("13000000000") && date.equals("2012-11-11")) {
			info.setActivated(true);
			callback.onResult(info);

		} else {
			info.setActivated(false);
			callback.onResult(info);

		}
	}
}
