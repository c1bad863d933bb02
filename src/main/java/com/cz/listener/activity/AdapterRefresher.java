/*
 * Redraws the activity's list by telling its adapter the data changed; refreshList hands it to
 * runOnUiThread.
 */
package com.cz.listener.activity;

final class AdapterRefresher implements Runnable {
    final SimpleBaseActivity activity;
    AdapterRefresher(SimpleBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        this.activity.adapter.notifyDataSetChanged();
    }
}
