/*
 * Leaves the welcome screen for TabHostActivity; finish after startActivity closes the welcome
 * activity, so Back does not return to it.
 */
package com.cz.activity;

import android.content.Intent;

final class WelcomeJumpTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeJumpTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(activity, TabHostActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
