/*
 * Raised by DownloadEntity.run, and handled in its catch like any other failure.
 */
package com.cz.listener.download.error;

/**
 * An http answer from 501 to 600.
 */
public class HttpServerException extends Exception {

	public HttpServerException(String message) {
		super(message);
	}
}
