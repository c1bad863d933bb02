/*
 * Runnable run on the view's handler that starts a SearchRequestThread, which reads view and page
 * from it.
 */
package com.telmelia.guan;

final class SearchStarter implements Runnable {
	
	SearchStarter(PageSearchView view, int page) {
		this.view = view;
		this.page = page;
	}
	
	final PageSearchView view;
	final int page;

	@Override
	public void run() {
		Thread thread = new SearchRequestThread(this);
		thread.start();
	}
	
}
