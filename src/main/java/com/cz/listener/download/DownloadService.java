/*
 * Runs downloads one at a time from a static queue guarded by a single lock and relays their
 * events to ProgressObserver listeners on the main thread. Each startService intent carries an
 * action. The action starts the next queued task, cancels the running one, clears the queue and
 * stops the service, or syncs data on background threads. Tasks report back through
 * TaskEventListener. Finishing or pausing posts a notifier and then starts the next task, which
 * chains the queue.
 */
package com.cz.listener.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.bmob.Bmob;

import com.cz.freeback.FreeBackUtils;
import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.callback.TaskEventListener;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.util.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class DownloadService extends Service implements TaskEventListener{
	/**
	 * 数据是否是从服务器加载完成
	 */
	public static boolean dataLoaded = false;
	
	
	/**
	 * Set in onCreate, so getInstance returns null until the system creates the service;
	 * DownloadManager checks for that.
	 */
	private static DownloadService instance;
	/**
	 * Touched only under lock in this class. It keeps insertion order, so findNextTask picks the
	 * oldest waiting entity.
	 */
	private static ArrayList taskQueue = new ArrayList();
	private static final Object lock = new Object();
		
	/**
	 * A set, so adding the same observer twice keeps one entry. The notifier runnables read it on
	 * the main thread.
	 */
	HashSet listeners= new HashSet();

	
	/**
	 * Built while the service is constructed on the main thread, so every posted notifier runs
	 * there.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Each sync task sets its flag for its whole run, so a repeated init action does not start a
	 * second sync of the same kind.
	 */
	boolean isSyncingLrc;
	boolean isSyncingGrammar;
	
	public static DownloadService getInstance() {
		return instance;
	}

	public static void cancelAll() {
		synchronized (lock) {
			if (taskQueue != null) {
				DownloadEntity item;
				// The for-update cancels each entity right after it is read; the queue is emptied
				// afterwards.
				for (Iterator iterator = taskQueue.iterator(); iterator.hasNext(); item.cancel())
					item = (DownloadEntity) iterator.next();

				taskQueue.clear();
			}
		}
	}

	/**
	 * Returns null while any task is in state 3, so only one runs at a time. Otherwise returns the
	 * first task in state 1, now in state 3.
	 */
	private static DownloadEntity findNextTask() {
		synchronized (lock) {
			DebugLog.error("DownloadService", "task size->"
					+ taskQueue.size());
			DownloadEntity next = null;
			for (Iterator it = taskQueue.iterator(); it.hasNext();) {
				DownloadEntity cur = (DownloadEntity) it.next();
				// a running task blocks starting another one
				if (cur.status == 3) {
					DebugLog.error("DownloadService", "exist excute task...");
					return null;
				}
				if (next == null && cur.status == 1) {
					next = cur;
				}
			}
			// marked running here, under the lock, so a second pick cannot start it again
			if (next != null) {
				next.status = 3;
			}
			return next;
		}
	}
	

	private static void startNextTask() {
		DownloadEntity task = findNextTask();
		if (task == null) {
			DebugLog.error("DownloadService", "null task is finded to excute~");
		} else {
			DebugLog.error("DownloadService", "a task is finded to excute~");
			// The entity is already in status 3, so later picks return null until it finishes or
			// pauses.
			new Thread(task).start();
		}
	}

	private static void pauseRunningTask() {
		synchronized (lock) {
			Iterator it = taskQueue.iterator();
			do {
				if (!it.hasNext()) {
					break;
				}
				DownloadEntity cur = (DownloadEntity) it.next();
				// Cancels and removes only the first running task. The loop breaks right after the
				// removal, so the iterator is never advanced over the changed list.
				if (cur.status == 3) {
					cur.cancel();
					taskQueue.remove(cur);
					break;
				}
			} while (true);
		}
	}

	public final void addListener(ProgressObserver listener) {
		listeners.add(listener);
	}

	public final void addTask(DownloadEntity entity) {
		synchronized (lock) {
			boolean isExist = false;
			if (taskQueue != null && taskQueue.size() != 0) {
				Iterator iterator = taskQueue.iterator();
				do {
					if (!iterator.hasNext())
						break;
					DownloadEntity last = (DownloadEntity) iterator.next();
					// Entities are matched by key. A new key is queued, prepared and wired to this
					// service. A duplicate in status 5 is prepared and wired but not queued, and
					// any other duplicate is ignored.
					if (last.key.equals(entity.key)) {
						isExist = true;
						break;
					}
				} while (true);
			}
			if (!isExist) {
				taskQueue.add(entity);
				entity.prepare();
				entity.setListener(this);
			} else if (entity.status == 5) {
				entity.prepare();
				entity.setListener(this);
				return;
			}
		}
	}

	@Override
	public final void onRetry(DownloadEntity task, int retryCount) {
		// Task callbacks arrive on download threads; each one posts a runnable so observers run on
		// the main thread.
		mainHandler.post(new TaskRetryRunnable(this, task, retryCount));
	}

	@Override
	public final void onProgressUpdate(DownloadEntity entity) {
		mainHandler.post(new ProgressUpdateTask(this, entity));
	}

	public final void clearListeners() {
		if (listeners != null)
			listeners.clear();
	}

	@Override
	public final void onFinished(DownloadEntity task) {
		mainHandler.post(new TaskFinishedNotifier(this, task));
		// The next pick runs on the calling download thread and finds a task only once the
		// finished entity has left status 3.
		startNextTask();
	}

	@Override
	public final void onPaused(DownloadEntity task) {
		mainHandler.post(new TaskPausedNotifier(this, task));
		startNextTask();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restart with no intent only logs.
		if (intent == null) {
			DebugLog.error("DownloadService",
					"start download service...");
		} else {
			String action = intent.getStringExtra("key_service_action");
			if (action != null) {
				if (action.equals("init_actions")) {
					// Without network, init_actions only logs. With network, it starts each sync
					// thread whose flag shows none running.
					if (!FreeBackUtils
							.isNetworkConnected(this)) {
						DebugLog.error("DownloadService",
								"no net work-");
					} else {
						Bmob.initialize(this, "YOUR_BMOB_APP_ID");
						if (!isSyncingLrc) {
							new Thread(new LrcSyncTask(this)).start();
						}
						if (!isSyncingGrammar) {
							new Thread(new GrammarSyncTask(this)).start();
						}
					}
				} else if (action.equals("start_download")) {
					startNextTask();
				} else if (action.equals("stop_dwonload")) {
					pauseRunningTask();
				} else if (action.equals("stop_service")) {
					// Empties the queue without cancelling its entities, then stops the service.
					synchronized (lock) {
						taskQueue.clear();
					}
					DebugLog.error("DownloadService",
							"stop service,clear datas~");
					stopSelf();
				}
			}
		}
	}
}
