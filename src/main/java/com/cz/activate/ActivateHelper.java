/*
 * Entry point for activation: checkActivate runs a QueryTask on a new thread, saveActivate writes
 * an "activate" record through Bmob, and verifyPhone checks the phone locally. Every result comes
 * back as a Runnable posted to the shared handler. Callbacks and listeners therefore run on the
 * thread that created this helper.
 */
package com.cz.activate;

import android.content.Context;
import android.os.Handler;

import cn.bmob.BmobObject;

import com.cz.mail.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ActivateHelper {
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the helper must
	 * be created on a thread that has one, usually the UI thread.
	 */
	Handler handler = new Handler();

	public final void checkActivate(Context context, String phone,
			String softname, ActivateCallback callback) {
		new Thread(new QueryTask(this, context, phone, softname, callback))
				.start();
	}

	public final void saveActivate(ActivateInfo info, SaveListener listener)
			throws Exception {
		// Softname is the only field checked here, and the Exception is thrown before any record
		// is built or saved.
		if (info.getSoftname() == null)
			throw new Exception("软件名称不能为空!");
		BmobObject bmobObject = new BmobObject("activate");
		bmobObject.put("phone", info.getPhone());
		bmobObject.put("sim", info.getSim());
		bmobObject.put("softname", info.getSoftname());
		bmobObject.put("isactivate", info.isActivated());
		bmobObject.saveInBackground(new SaveDoneCallback(this, listener, info));
		LogUtil.logError("ActivateHelper", "save activate message success!");
	}

	public final void verifyPhone(String phone, ActivateCallback callback) {
		ActivateInfo info = new ActivateInfo();
		info.setPhone(phone);
		// Today's date is formatted as yyyy-MM-dd for PhoneVerifyTask to compare. The check is
		// posted rather than run inline, so the callback fires later, not inside this call.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		handler.post(new PhoneVerifyTask(this, phone, today, info, callback));
	}

	public interface ActivateCallback {
		void onError(String error);

		void onResult(ActivateInfo info);
	}

}
