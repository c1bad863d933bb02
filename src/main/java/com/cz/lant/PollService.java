/*
 * Schedules a repeating wakeup alarm that broadcasts to AlarmReceiver, and runs as a service that
 * hands each start request to a PollHandler on a background HandlerThread. start sets the alarm
 * only when NetworkUtils returns a non-blank host. cancel builds the same broadcast PendingIntent,
 * so it matches the alarm that scheduleAlarm set. onCreate creates the looper and handler that
 * onStartCommand posts to, and onDestroy quits that looper.
 */
package com.cz.lant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cz.lant.common.Constants;
import com.cz.lant.common.NetworkUtils;

import java.util.Calendar;

/**
 * 
 * 轮询服务
 * 
 */
public class PollService extends Service {

	static int runCount = 0;

	/**
	 * 启动轮询服务
	 */
	public static void start(Context context) {
		if (PollService.isConfigured(context)) {
			PollService.scheduleAlarm(context);
		}
	}

	/**
	 * 取消轮询服务
	 */
	public static void cancel(Context context) {
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		Intent intentToFire = new Intent(context, AlarmReceiver.class);
		// The request code 0 and the AlarmReceiver intent match scheduleAlarm, so this cancels
		// that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
		mgr.cancel(pendingIntent);
	}

	/**
	 * 配置定时器
	 */
	private static void scheduleAlarm(Context context) {
		Log.d(Constants.TAG, Constants.ALARM_SCHEDULED_MESSAGE);
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		Intent intentToFire = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancelling before setting means each call to start restarts the 30-second first delay
		// from the current time.
		mgr.cancel(pendingIntent);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 30s后启动任务，之后每2小时重复
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
				+ 30000L, 7200000L, pendingIntent);
	}

	private static boolean isConfigured(Context context) {
		String host = NetworkUtils.getHost(context);
		// A null, empty or whitespace-only host counts as not configured.
		return host != null && !"".equals(host.trim());
	}

	// =========================================================================
	// Service

	private Looper looper;

	private PollHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no component can bind to this service.
		return null;
	}

	@Override
	public void onCreate() {
		HandlerThread handlerThread = new HandlerThread(Constants.POLL_THREAD_NAME,
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		looper = handlerThread.getLooper();
		handler = new PollHandler(this, looper);
	}

	@Override
	public void onDestroy() {
		looper.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without network the start request is dropped and the service stops; the next alarm tries
		// again.
		// START_NOT_STICKY keeps the system from restarting the service with a null intent.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message msg = handler.obtainMessage();
			// The message carries the request's startId and its intent to the handler thread.
			msg.arg1 = startId;
			msg.obj = intent;
			handler.sendMessage(msg);
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}
}
