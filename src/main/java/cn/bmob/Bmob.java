/*
 * Holds the SDK's global state. initialize stores the app context and id and points ApiConfig at
 * the hosts, so it must run before any cloud call: BmobCommand reads the host and the id, and
 * getCacheDir needs the context. Dates go out through one shared UTC format behind a lock. Pending
 * field operations and JSON nulls are converted here at the JSON boundary.
 */
package cn.bmob;

import android.content.Context;

import cn.bmob.util.ApiConfig;
import cn.bmob.util.PrefsUtil;

import com.cz.egh.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK entry: {@link #initialize} keeps the application context and id, and reads the cloud and
 * file hosts from the app's settings (string resources cloud_host and file_host).
 */
public class Bmob {
	/** 上传文件的大小上限（10M） */
	public static final long MAX_FILE_SIZE = 10 * 1024 * 1024;
	private static final DateFormat DATE_FORMAT = cn.bmob.util.DateUtil.createDateFormat();
	public static String applicationId;
	public static Context applicationContext;

	public static void initialize(Context context, String appId) {
		// The application context lives as long as the process, so keeping it in a static field
		// does not hold on to the caller's activity.
		applicationContext = context.getApplicationContext();
		applicationId = appId;
		ApiConfig.apiHost = context.getString(R.string.cloud_host);
		ApiConfig.fileHost = context.getString(R.string.file_host);
		PrefsUtil.writePref(context, "appkey", appId);
	}

	static String formatDate(Date date) {
		// SimpleDateFormat keeps internal state while formatting, so background threads take turns
		// on this one instance.
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}

	static File getCacheDir() {
		return applicationContext.getCacheDir();
	}

	/** A pending field delete goes out as {"__op":"Delete"}. */
	static Object encodeOperation(MethodTag op) throws JSONException {
		JSONObject json = new JSONObject();
		// Any other MethodTag subtype encodes as an empty object.
		if (op instanceof DeleteMethodTag)
			json.put("__op", "Delete");
		return json;
	}

	/** A value the cloud sends as JSON null decodes to null; any other plain value to itself. */
	static Object decodeValue(Object value) {
		return value == JSONObject.NULL ? null : value;
	}
}
