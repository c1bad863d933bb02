/*
 * Builds a form-style query string by appending name=value& pairs, and encodes it as UTF-8 bytes
 * for a request body.
 */
package com.telmelia.guan;

import org.apache.http.util.EncodingUtils;

public final class RequestParams {
	
	public RequestParams(String paramString) {
		this.paramString = paramString;
	}
	
	private String paramString = null;
	
	/**
	 * Example: starting from "a=1&", addParam("b", "2") gives "a=1&b=2&"; values are appended as
	 * given.
	 */
	public void addParam(String name, String value) {
		String param = name + "=" + value + "&";
		if(paramString != null) {
			paramString += param;
		}
		else {
			paramString = param;
		}
	}
	
	public byte[] toBytes() {
		byte[] buffer = null;
		// The buffer stays null when no string was ever set.
		if(paramString != null) {
			buffer = EncodingUtils.getBytes(paramString, "utf-8");
		}
		return buffer;
	}
}
