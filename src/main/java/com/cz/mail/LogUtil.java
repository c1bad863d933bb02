/*
 * Two static pass-throughs with no state; each call forwards its tag and message unchanged,
 * leaving any formatting or storage to the callees.
 */
package com.cz.mail;

import com.cz.freeback.ErrorLog;
import com.cz.util.DebugLog;

/**
 * The mail/activate code's logger: the same logging as DebugLog and ErrorLog, under this name.
 */
public final class LogUtil {

	public static void log(final String tag, final String message) {
		DebugLog.debug(tag, message);
	}

	public static void logError(final String tag, final String message) {
		ErrorLog.logError(tag, message);
	}
}
