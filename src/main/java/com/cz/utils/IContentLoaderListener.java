/*
 * Callbacks that exportDBFileToSdcard posts for loading success, failure, or missing storage.
 */
package com.cz.utils;

public interface IContentLoaderListener {

	void loadContnetDone();
	
	void loadContentError();
	
	void onDeviceUnmounted();
}
