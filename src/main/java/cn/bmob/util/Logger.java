/*
 * Routes SDK messages to the app's DebugLog under the fixed tag Bmob.
 */
package cn.bmob.util;

import com.cz.util.DebugLog;

/** The SDK's log, written through the app's DebugLog. */
public final class Logger {
	public static void debug(String message) {
		DebugLog.debug("Bmob", message);
	}

	public static void error(String message) {
		DebugLog.error("Bmob", message);
	}
}
