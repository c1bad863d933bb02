/*
 * Raised by DownloadEntity.run, and handled in its catch like any other failure.
 */
package com.cz.listener.download.error;

/**
 * An http answer from 400 to 500.
 */
public class HttpClientException extends Exception {

	public HttpClientException(String message) {
		super(message);
	}
}
