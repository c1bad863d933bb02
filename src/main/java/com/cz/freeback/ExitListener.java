/*
 * Callback that SystemSetActivity runs right after finishing itself when the exit item is clicked.
 */
package com.cz.freeback;

public interface ExitListener {
	public void onExit();
}
