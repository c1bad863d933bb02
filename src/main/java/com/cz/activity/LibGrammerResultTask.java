/*
 * Shows the outcome of a question search: it clears loading and moves to the next view, then shows
 * either the list, with the adapter attached, or the no-data view.
 */
package com.cz.activity;

import android.view.View;

final class LibGrammerResultTask implements Runnable {
    final LibGrammerActivity activity;

    private final boolean hasResult;

    LibGrammerResultTask(LibGrammerActivity activity, boolean hasResult) {
        this.activity = activity;
        this.hasResult = hasResult;
    }

    @Override
    public final void run() {
        activity.loading = false;
        activity.showNextView();
        if (hasResult) {
            // The adapter is set again on every hit, which makes the list read libItems afresh.
            activity.libListView.setAdapter(activity.libAdapter);
            activity.libListView.setOnScrollListener(activity);
            activity.listParent.setVisibility(View.VISIBLE);
            activity.noDataView.setVisibility(View.GONE);
        } else {
            activity.listParent.setVisibility(View.GONE);
            activity.noDataView.setVisibility(View.VISIBLE);
        }
    }
}
