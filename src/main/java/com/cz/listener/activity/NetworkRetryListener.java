/*
 * Retry handler for the empty view: a tap checks connectivity, logs the result, and calls loadData
 * only when the device is connected, so offline taps change nothing.
 */
package com.cz.listener.activity;

import android.view.View;

import com.cz.freeback.FreeBackUtils;
import com.cz.util.DebugLog;

final class NetworkRetryListener implements View.OnClickListener {
    final SimpleBaseActivity activity;
    NetworkRetryListener(SimpleBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        boolean isConnected = FreeBackUtils.isNetworkConnected(this.activity);
        DebugLog.error(this.activity.logTag, "onScroll network status->" + isConnected);
        if (isConnected) {
            this.activity.loadData();
        }
    }
}
