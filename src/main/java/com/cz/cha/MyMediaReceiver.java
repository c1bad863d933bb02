/*
 * Broadcast receiver that reacts to app installs and network changes for media downloads. On a
 * package-added broadcast it takes the package name and, on a Timer thread, looks up a stored
 * config for that package. If that config's id is tracked, it records the install, notifies, and
 * calls the listeners. On a connectivity change it sends a delayed message to its handler.
 * resumeDownloadsOnNetwork restarts pending tasks from MediaCatalog and attaches a
 * DownloadCallback where a tracked config exists; on wifi it restarts all of them, otherwise only
 * those not tied to wifi.
 */
package com.cz.cha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.cz.cha.a.MediaCatalog;
import com.cz.cha.a.MediaTask;
import com.cz.cha.c.DownloadCallback;
import com.cz.cha.c.MediaConfig;
import com.cz.cha.c.MediaNotifier;
import com.cz.cha.c.MediaSettings;
import com.cz.cha.c.MediaStore;
import com.cz.cha.c.MediaUtils;
import com.cz.cha.c.NetworkInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MyMediaReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive, so it holds the context of the latest broadcast.
     */
    Context context;
    /**
     * Receives the delayed message sent on connectivity changes, and is passed to each
     * DownloadCallback.
     */
    private Handler handler = new ReceiverHandler(this);
    /**
     * Static, so one callback is shared by every receiver instance; setCallback replaces it.
     */
    private static MediaListener callback = null;

    public static void setCallback(MediaListener callback) {
        MyMediaReceiver.callback = callback;
    }

    public void resumeDownloadsOnNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // With no active network, no task is restarted.
        if (info != null) {
            String type = NetworkInfoUtils.getNetworkType(context);
            MediaCatalog catalog = MediaCatalog.peekInstance();
            if (catalog == null) {
                // The catalog is created only when none exists yet.
                catalog = MediaCatalog.getInstance(context);
            }
            List tasks = catalog.getTasks();
            if (tasks != null) {
                // On wifi, every task with a non-zero state is restarted.
                if ("wifi".equalsIgnoreCase(type)) {
                    for (int i = 0; i < tasks.size(); i++) {
                        MediaTask task = (MediaTask) tasks.get(i);
                        if (task.getState() != 0) {
                            int rid = MediaUtils.parseId(task.getSource());
                            // A source that yields -1 is skipped and its task is not restarted.
                            if (rid != -1) {
                                // The stores are searched in the order 0, 3, 4, 1, 2, and the
                                // first match wins; for example, an id found in both 3 and 1 uses
                                // the config from 3.
                                MediaConfig config = MediaStore.findById(context, rid + "", 0);
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 3);
                                }
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 4);
                                }
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 1);
                                }
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 2);
                                }
                                // The callback is attached only for a tracked id that has a
                                // config, but the task starts either way.
                                if (config != null && MediaSettings.isTracked(context, rid)) {
                                    task.setCallback(new DownloadCallback(context, config, handler));
                                }
                                task.start();
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < tasks.size(); i++) {
                        MediaTask task = (MediaTask) tasks.get(i);
                        // Off wifi, tasks whose recorded network type is wifi stay stopped; other
                        // tasks with a non-zero state restart as in the wifi branch.
                        if (task.getState() != 0 && !"wifi".equalsIgnoreCase(task.getNetworkType())) {
                            int rid = MediaUtils.parseId(task.getSource());
                            if (rid != -1) {
                                MediaConfig config = MediaStore.findById(context, rid + "", 0);
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 3);
                                }
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 4);
                                }
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 1);
                                }
                                if (config == null) {
                                    config = MediaStore.findById(context, rid + "", 2);
                                }
                                if (config != null && MediaSettings.isTracked(context, rid)) {
                                    task.setCallback(new DownloadCallback(context, config, handler));
                                }
                                task.start();
                            }
                        }
                    }
                }
            }
        }
    }

    public void handlePackageAdded(Context context, String pkgName) {
        // st records which store matched, in the same 0, 3, 4, 1, 2 order; for example, a miss in
        // 0 and a hit in 3 leave st = 3, and the later lookups are skipped.
        int st = 0;
        MediaConfig config = MediaStore.findByPackage(context, pkgName, 0);
        if (config == null) {
            config = MediaStore.findByPackage(context, pkgName, 3);
            st = 3;
        }
        if (config == null) {
            config = MediaStore.findByPackage(context, pkgName, 4);
            st = 4;
        }
        if (config == null) {
            config = MediaStore.findByPackage(context, pkgName, 1);
            st = 1;
        }
        if (config == null) {
            config = MediaStore.findByPackage(context, pkgName, 2);
            st = 2;
        }
        if (config != null) {
            ArrayList trackedIds = MediaSettings.getTrackedIds(context);
            // Only a config whose id is in the tracked list goes on; a null or empty list stops
            // here.
            if (trackedIds != null && trackedIds.size() > 0 && trackedIds.contains(config.id)) {
                // The state combines 12 with the store number, and the same st is passed to
                // updateState and markInstalled.
                int state = MediaUtils.combineState(12, st);
                MediaSettings.updateState(context, config.id, state, 12, st);
                MediaStore.markInstalled(context, config.id + "", st);
                MediaNotifier.notifyInstalled(context, config.id);
                MediaUtils.showNotification(context,
                        android.R.drawable.stat_sys_download, "", config.id,
                        16, null, "", 0, true);
                // The manager's listener is called before this receiver's static callback.
                if (MyMediaManager.getListner() != null) {
                    MyMediaManager.getListner().onInstanll(config.id);
                }
                if (callback != null) {
                    callback.onPackageInstalled(config);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            String data = intent.getData().toString();
            // strip the "package:" prefix
            String pkgName = data.substring(8, data.length());
            // A java.util.Timer with zero delay runs the lookup at once on the Timer's own thread,
            // not on the thread that called onReceive.
            new Timer().schedule(new PackageAddedTask(this, pkgName), 0);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // The reaction comes 15 seconds after the change, through message 0 on the handler,
            // not at once.
            handler.sendEmptyMessageDelayed(0, 15000);
        }
    }

}
