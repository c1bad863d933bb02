/*
 * Runnable that writes the formatted track length into the player's total-time label;
 * onDurationKnown posts it through the view's Handler.
 */
package com.cz.listener.display;

final class TotalTimeSetter implements Runnable {
	final PlayComponentView view;
	private final String text;

	TotalTimeSetter(PlayComponentView playcomponentview, String totalTime) {
		view = playcomponentview;
		text = totalTime;
	}

	@Override
	public final void run() {
		view.totalTimeView.setText(text);
	}
}
