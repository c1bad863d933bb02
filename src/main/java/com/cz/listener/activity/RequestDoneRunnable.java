/*
 * Dismisses the activity's loading dialog; refreshDialog runs it on the UI thread.
 */
package com.cz.listener.activity;

final class RequestDoneRunnable implements Runnable {
    final SimpleBaseActivity activity;
    RequestDoneRunnable(SimpleBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        this.activity.dialog2.dismiss();
    }
}
