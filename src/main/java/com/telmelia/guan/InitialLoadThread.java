/*
 * Thread that, when started, asks its PageSearchView to schedule the first page, 0.
 */
package com.telmelia.guan;

final class InitialLoadThread extends Thread {
	
	InitialLoadThread(PageSearchView view) {
		this.view = view;
	}
	
	private final PageSearchView view;

	@Override
	public void run() {
		view.scheduleLoad(0);
	}
	
}
