/*
 * Bmob completion hook for saveActivate. It forwards the exception, which SaveResultTask reads as
 * success when null, together with the listener and info to the helper's handler.
 */
package com.cz.activate;

import cn.bmob.BmobException;
import cn.bmob.SaveCallback;

final class SaveDoneCallback extends SaveCallback {

	private final SaveListener listener;
	private final ActivateInfo info;

	SaveDoneCallback(ActivateHelper activateHelper, SaveListener listener,
			ActivateInfo info) {
		this.helper = activateHelper;
		this.listener = listener;
		this.info = info;
	}

	public final void done(BmobException e) {
		helper.handler.post(new SaveResultTask(this, e, listener, info));
	}

	final ActivateHelper helper;
}
