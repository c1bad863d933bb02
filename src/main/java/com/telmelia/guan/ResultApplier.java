/*
 * Runnable posted to PageSearchView's handler that applies one search response on that thread.
 * Null results show the error; otherwise the count is stored before the items are added.
 */
package com.telmelia.guan;

final class ResultApplier implements Runnable {
	
	ResultApplier(PageSearchView view, AppItem[] results, int allCount) {
		this.view = view;
		this.results = results;
		this.allCount = allCount;
	}
	
	final PageSearchView view;
	final AppItem[] results;
	final int allCount;
	@Override
	public void run() {
		if(results == null) {
			view.showLoadError();
		}
		else {
			view.allCount = allCount;
			view.addResults(results);
		}
	}

}
