/*
 * Builds and sends one cloud request: callers fill params with putString or putObject, then
 * execute posts it and returns the r object or throws BmobException. The error code is the cloud's
 * own (999 when it gives none), 100 for network trouble, and 999 when the answer is not the
 * expected JSON.
 */
package cn.bmob;

import cn.bmob.util.ApiConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the cloud: POST &lt;apiHost&gt;/&lt;apiPath&gt;/&lt;command&gt; with the form field d holding
 * params as JSON; the answer is {"r":{"rt":true,"data":...}}, or {"r":{"rt":false,"code":..,"error":..}}.
 */
final class BmobCommand {
	final String command;
	final JSONObject params = new JSONObject();
	private boolean backoff;

	BmobCommand(String command) {
		this.command = command;
	}

	/** Network failures are tried again, twice, after 0.5 s and 1 s. */
	void setBackoff() {
		backoff = true;
	}

	void putString(String key, String value) {
		putObject(key, value);
	}

	void putObject(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			// Wrapped as an unchecked exception so callers need no throws clause; JSONObject
			// rejects a null key or a non-finite number.
			throw new RuntimeException(e.getMessage());
		}
	}

	/** Answers the cloud's "r" object. */
	Object execute() throws BmobException {
		for (int attempt = 0;; attempt++) {
			try {
				JSONObject r = new JSONObject(post()).getJSONObject("r");
				if (!r.getBoolean("rt"))
					throw new BmobException(r.optInt("code", 999), r.optString("error"));
				return r;
			} catch (IOException e) {
				// Without setBackoff the first IOException ends the call. With it, attempts 0 and
				// 1 sleep and try again, and attempt 2 gives up.
				if (!backoff || attempt == 2)
					throw new BmobException(100, "Network error: " + e.getMessage());
				try {
					// The wait is 500 << 0 = 500 ms after the first failure and 500 << 1 = 1000 ms
					// after the second.
					Thread.sleep(500L << attempt);
				} catch (InterruptedException ie) {
					throw new BmobException(100, "Network error: interrupted");
				}
			} catch (JSONException e) {
				throw new BmobException(999, "Bad answer: " + e.getMessage());
			}
		}
	}

	private String post() throws IOException {
		HttpPost post = new HttpPost(ApiConfig.apiHost + "/" + ApiConfig.apiPath + "/" + command);
		post.setHeader("a", Bmob.applicationId);
		post.setParams(ApiConfig.httpParams());
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("d", params.toString()));
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		// A fresh client is made for each call and the HTTP status is not checked, so an error
		// page whose body is not JSON surfaces as code 999.
		HttpResponse response = new DefaultHttpClient().execute(post);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
