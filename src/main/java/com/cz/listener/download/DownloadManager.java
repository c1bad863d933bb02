/*
 * Turns a download toggle into a startService intent for DownloadService that carries an action
 * string and the entity's hash code. toggleDownload first registers the entity with the running
 * service, then picks the action from the entity's status.
 */
package com.cz.listener.download;

import android.content.Context;
import android.content.Intent;

import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.model.DownloadEntity;

/**
 * 下载管理类，操作开始，暂停下载
 * 
 * 
 */
public final class DownloadManager {

	private static DownloadManager downloadManager;

	public static DownloadManager getInstance() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	public static void toggleDownload(Context context,
			DownloadEntity entity) {
		// Until the system has created DownloadService this is null: addTask is skipped and only
		// the intent is sent.
		DownloadService service = DownloadService.getInstance();
		if (service != null) {
			service.addTask(entity);
		}
		// Status 3 is the running state, so toggling it asks the service to pause. Any other
		// status asks it to start the next queued task.
		if (entity.status == 3) {
			sendServiceAction(context, "stop_dwonload", entity);
		} else {
			sendServiceAction(context, "start_download", entity);
		}
	}

	private static void sendServiceAction(
			Context context, String action,
			DownloadEntity entity) {
		Intent intent = new Intent();
		intent.setClass(context, DownloadService.class);
		intent.putExtra("key_service_action", action);
		// A null entity sends hash code 0.
		int hashCode = 0;
		if (entity != null) {
			hashCode = entity.hashCode();
		}
		intent.putExtra("key_of_hashcode", hashCode);
		context.startService(intent);
	}

	public static void addListener(ProgressObserver listener) {
		DownloadService service = DownloadService.getInstance();
		if (service != null)
			service.addListener(listener);
	}

}
