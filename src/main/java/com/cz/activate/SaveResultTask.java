/*
 * Picks the SaveListener method to call after a save: onSaveFailed when an exception arrived,
 * otherwise onActivated or onNotActivated according to the saved flag.
 */
package com.cz.activate;

import cn.bmob.BmobException;

final class SaveResultTask implements Runnable {

	final SaveDoneCallback owner;
	private final BmobException e;
	private final SaveListener listener;
	private final ActivateInfo info;

	SaveResultTask(SaveDoneCallback saveDoneCallback, BmobException e,
			SaveListener listener, ActivateInfo info) {
		this.owner = saveDoneCallback;
		this.e = e;
		this.listener = listener;
		this.info = info;
	}

	public final void run() {
		if (e != null)
			listener.onSaveFailed(info.getPhone());
		else if (info.isActivated()) {
			// The listener gets a fresh info carrying only the phone. Sim, softname, flag and
			// objectId are not passed on.
			ActivateInfo info = new ActivateInfo();
			info.setPhone(this.info.getPhone());
			listener.onActivated(info);
		} else {
			listener.onNotActivated(info.getPhone());
		}
	}
}
