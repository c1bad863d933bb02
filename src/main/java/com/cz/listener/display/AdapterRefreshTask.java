/*
 * Runnable that redraws the player list through its adapter, doing nothing once clearAdapter has
 * nulled it.
 */
package com.cz.listener.display;

final class AdapterRefreshTask implements Runnable {
	final PlayComponentView view;

	AdapterRefreshTask(PlayComponentView playcomponentview) {
		view = playcomponentview;
	}

	@Override
	public final void run() {
		if (view.adapter != null)
			view.adapter.notifyDataSetChanged();
	}
}
