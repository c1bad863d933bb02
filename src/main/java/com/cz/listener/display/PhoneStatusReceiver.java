package com.cz.listener.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStatusReceiver extends BroadcastReceiver {
	/**
	 * Static so the number survives between broadcasts, which may each reach a new receiver
	 * instance.
	 */
	private static boolean outgoing;
	private static String phoneNumber = null;
	/** Set when a call paused playback, so that hanging up resumes only what a call paused. */
	private static boolean pausedByCall;

	@Override
	public void onReceive(Context context, Intent intent) {
		pausedByCall |= AudioPlayer.getInstance().isPlaying();
		// 如果是去电
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			outgoing = false;
			// 获得手机的号码
			phoneNumber = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.e("PhoneStatReceiver", "=>拔打:" + phoneNumber);
			AudioPlayer.getInstance().pause();
		} else {
			// 如果是来电
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Ringing and answered calls pause playback; returning to idle resumes it if a call
			// paused it.
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				AudioPlayer.getInstance().pause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e("PhoneStatReceiver", "=>接通:" + phoneNumber);
				AudioPlayer.getInstance().pause();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("PhoneStatReceiver", "=>挂断:");
				if (pausedByCall)
					AudioPlayer.getInstance().resume();
				pausedByCall = false;
				break;
			}
		}
	}
}
