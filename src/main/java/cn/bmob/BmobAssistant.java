/*
 * Captures this app's crash output from logcat into private preferences and posts it to the server
 * on a later launch. onError first flushes any crash text stored by the previous run, sending it
 * only if it mentions the package name. It then starts ErrorLogReader, which clears logcat and
 * streams AndroidRuntime error lines for this package, appending each one to the "apperrorinfo"
 * store. sendErrorReport wraps the text with device and app details in JSON and posts it as one
 * form field. The static logcatClear field is shared by all reader threads, so logcat setup
 * happens at most once per process.
 */
package cn.bmob;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bmob.util.PrefsUtil;
import cn.bmob.util.Logger;
import cn.bmob.util.ApiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BmobAssistant {

	/**
	 * Set by the first reader thread and never reset, so any later ErrorLogReader skips the whole
	 * capture and only one logcat stream runs per process.
	 */
	private static Process logcatClear = null;
	private static Process logcatProcess = null;
	/**
	 * Reassigned from the context on every append or flush, so it always points at the
	 * "apperrorinfo" store.
	 */
	private static SharedPreferences errorPrefs = null;
	private static final class ErrorLogReader extends Thread {

		/**
		 * Checked before each read, so clearing it would end the loop at the next line.
		 */
		private boolean running = true;
		private Context context = null;

		public ErrorLogReader(Context context) {
			this.context = context;
		}

		@Override
		public final void run() {
			if (logcatClear == null) {
				try {
					Runtime runtime = Runtime.getRuntime();
					// Clearing the buffer first, and waiting for that to finish, keeps old entries
					// from being stored as if they came from this run.
					logcatClear = runtime.exec(new String[] { "logcat", "-c" });
					logcatClear.waitFor();
					String packageName = context.getPackageName();
					List<String> cmds = new ArrayList<String>();
					cmds.add("logcat");
					cmds.add("-v");
					cmds.add("raw");
					cmds.add("-s");
					// With -s only the AndroidRuntime tag at error level is printed, which is
					// where uncaught exception traces appear; "-v raw" drops the header so each
					// line is just the message text.
					cmds.add("AndroidRuntime:E");
					cmds.add("-p");
					cmds.add(packageName);

					logcatProcess = runtime.exec(cmds
							.toArray(new String[cmds.size()]));
					InputStream inputStream = logcatProcess.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(
							inputStream);
					BufferedReader reader = new BufferedReader(
							inputStreamReader);
					// stop once the logcat stream has ended
					String line;
					// readLine blocks until logcat prints a line, and each line is written to
					// storage at once so it outlives the crash that produced it.
					while (this.running
							&& (line = reader.readLine()) != null) {
						appendErrorLog(this.context, line);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}
	private static void sendErrorReport(Context context, String report_policy,
			String error_content) {
		SharedPreferences prefs = context.getSharedPreferences("bmob_data", Context.MODE_PRIVATE);
		// The stored app key goes into header "a" and identifies the app to the error endpoint.
		String APPKEY = prefs.getString("appkey", "");
		HttpClient http_client = new DefaultHttpClient();
		HttpPost http_post = new HttpPost(ApiConfig.apiHost + "/" + ApiConfig.apiPath + "/error");
		 http_post.setHeader("a",APPKEY);
		 http_post.setParams(ApiConfig.httpParams());
		try {
			
			JSONObject obj = new JSONObject();
			JSONObject data = new JSONObject();
//			error content
			data.put("c", error_content);
//			device id
			data.put("s", context.getSharedPreferences("bmob_data", Context.MODE_PRIVATE).getString("deviceID",""));
//			app versioncode  int
			data.put("vc", ApiConfig.getVersionCode(context));
//			app versionname
			data.put("vn", ApiConfig.getVersionName(context));
//			app osversion
			data.put("o", "Android:"+android.os.Build.VERSION.RELEASE);
//			phone brand
			data.put("p", android.os.Build.BRAND);
//			phone model
			data.put("x", android.os.Build.MODEL);
			// The timestamp uses the device's default time zone and locale.
			data.put("t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
			obj.put("data", data);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The whole JSON document travels as the single form field "d", encoded as UTF-8.
			params.add(new BasicNameValuePair("d", obj.toString()));
			http_post
					.setEntity(new UrlEncodedFormEntity(params,	"UTF-8"));
			HttpResponse response=http_client.execute(http_post);
			 // For any status other than 404 the body is read and dropped; the result never
			 // reaches the caller.
			 if(response.getStatusLine().getStatusCode()!=404){
			        	HttpEntity entity = response.getEntity();
			            // read the response body
			            EntityUtils.toString(entity);
			        }
			
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read, append and commit: for example a stored "A\n" plus log "B" becomes "A\nB\n".
	 */
	private static void appendErrorLog(Context context, String log) {
		errorPrefs = context
				.getSharedPreferences("apperrorinfo", 0);
		String error_content = errorPrefs.getString("error_content", "");
		error_content = error_content + log + "\n";
		SharedPreferences.Editor errorEditor = errorPrefs.edit();
		errorEditor.putString("error_content", error_content);
		errorEditor.commit();
	}

	private static void flushErrorLog(Context context, String report_policy) {
		errorPrefs = context.getSharedPreferences(
				"apperrorinfo", 0);
		String error_content = errorPrefs.getString("error_content", "");
		// The stored text is emptied after any non-empty read, so text that lacks the package name
		// is dropped without being sent.
		if (!error_content.equals("")) {
			if (error_content.contains(context.getPackageName())) {
				sendErrorReport(context, report_policy, error_content);
			}
			SharedPreferences.Editor errorEditor = errorPrefs.edit();
			errorEditor.putString("error_content", "");
			errorEditor.commit();
		}
	}
	public static void reportError(Context context, String error_content) {
	}
	/**
	 * Flushing runs before the reader starts, so the last run's crash is sent before new capture
	 * begins.
	 */
	public static void onError(Context context) {
		try {
			String appKey = PrefsUtil.readPref(context, "appkey");
			// A null or empty stored app key means nothing is flushed and no reader is started.
			if (appKey == null || appKey.length() == 0) {
				Logger.error("unexpected empty appkey in onError");
				return;
			}
			if (context == null) {				
				Logger.error("unexpected null context in onError");
				return;
			}
			// The app key is passed in the report_policy slot.
			flushErrorLog(context, appKey);
			new ErrorLogReader(context).start();
		} catch (Exception e) {
			Logger.error("Exception occurred in Mobclick.onError() --> "
					+ e.getMessage());
		}
	}
}
