/*
 * Each call makes a new UTC format, so callers that share one instance must lock it, as Bmob does.
 */
package cn.bmob.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Date format of the cloud's Date values. */
public final class DateUtil {
	public static DateFormat createDateFormat() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
