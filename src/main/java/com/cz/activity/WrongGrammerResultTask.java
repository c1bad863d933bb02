/*
 * Applies a finished wrong-question load: it shows either the no-data layout or the list with its
 * total, then clears loading. It sets views, so it runs on the UI thread, where
 * WrongGrammerLoadTask posts it.
 */
package com.cz.activity;

import android.view.View;

/**
 * Description: 加载完成
 */
final class WrongGrammerResultTask implements Runnable {
    final WrongGrammerActivity activity;

    WrongGrammerResultTask(WrongGrammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.items.size() == 0) {
            activity.noDataLayout.setVisibility(View.VISIBLE);
            activity.listParent.setVisibility(View.GONE);
        } else {
            activity.noDataLayout.setVisibility(View.GONE);
            activity.listParent.setVisibility(View.VISIBLE);
            // loadData detaches the adapter, so after each load it is set again here; otherwise
            // the adapter is notified.
            if (activity.listView.getAdapter() == null) {
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
            // The total is items.size() as a string; with 7 rows, totalCountFormat is filled with
            // "7".
            activity.totalText.setText(String.format(activity.totalCountFormat, String
                    .valueOf(activity.items.size())));
        }
        // Cleared on both branches, so the next loadData can start a new load.
        activity.loading = false;
    }
}
