/*
 * Looks up the activation record for a phone on a background thread and reports back through the
 * helper's handler. It builds a Bmob query on "activate", fills an ActivateInfo from the first
 * match and posts ActivateResultTask. An empty result or a BmobException falls through to posting
 * ActivateErrorTask instead.
 */
package com.cz.activate;

import android.content.Context;

import cn.bmob.BmobException;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.cz.activate.ActivateHelper.ActivateCallback;
import com.cz.mail.DeviceUtil;
import com.cz.mail.LogUtil;

import java.util.List;

final class QueryTask implements Runnable {

	private final Context context;
	private final String phone;
	private final String softname;
	final ActivateHelper helper;

	private final ActivateCallback callback;

	QueryTask(ActivateHelper helper, Context context, String phone,
			String softname, ActivateCallback callback) {
		this.helper = helper;
		this.context = context;
		this.phone = phone;
		this.softname = softname;
		this.callback = callback;
	}

	public final void run() {

		BmobQuery query = new BmobQuery("activate");
		String deviceId2 = DeviceUtil.getDeviceId2(context);
		query.whereEqualTo("phone", phone);
		query
				.whereEqualTo("sim", deviceId2 == null ? phone : deviceId2);
		// A null softname leaves the software unfiltered, so a record for any software can match.
		if (softname != null)
			query.whereEqualTo("softname", softname);
		try {
			List list = query.find();

			if (list != null && list.size() != 0) {
				// If several records share phone and sim, only the first returned is used.
				BmobObject bmobObject = (BmobObject) list.get(0);
				ActivateInfo info = new ActivateInfo();
				info.setActivated(bmobObject.getBoolean("isactivate"));
				info.setPhone(phone);
				info.setObjectId(bmobObject.getObjectId());
				if (callback != null)
					helper.handler.post(new ActivateResultTask(helper,
							callback, info));
				// Returning here is the only way to skip the error report below.
				return;
			} else {
				LogUtil
						.logError("ActivateHelper",
								"query activate status failed!");
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		// Reached on an empty result or a query exception. With no callback, the failure is only
		// logged.
		if (callback != null)
			helper.handler.post(new ActivateErrorTask(helper, callback, phone));
		else
			LogUtil.logError("ActivateHelper", "activate failed");
	}
}
