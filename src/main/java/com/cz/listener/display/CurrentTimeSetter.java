/*
 * Runnable that writes a formatted elapsed-time string into the player's current-time label;
 * onProgress posts it through the view's Handler.
 */
package com.cz.listener.display;

final class CurrentTimeSetter implements Runnable {
	final PlayComponentView view;
	private final String text;

	CurrentTimeSetter(PlayComponentView playcomponentview,
			String currentSectionTime) {
		view = playcomponentview;
		text = currentSectionTime;
	}

	@Override
	public final void run() {
		view.currentTimeView.setText(text);
	}
}
