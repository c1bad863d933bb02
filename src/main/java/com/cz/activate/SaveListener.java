/*
 * Receives the outcome of saveActivate through one method per outcome, each called on the helper's
 * handler thread.
 */
package com.cz.activate;

public interface SaveListener {

	void onSaveFailed(String phone);

	void onActivated(ActivateInfo info);

	void onNotActivated(String phone);

}
