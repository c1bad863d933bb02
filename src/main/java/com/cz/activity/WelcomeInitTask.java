/*
 * Loads the welcome screen's resources, then schedules the next step; scheduleNext runs only after
 * loadResources returns.
 */
package com.cz.activity;

final class WelcomeInitTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeInitTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadResources();
        activity.scheduleNext();
    }
}
