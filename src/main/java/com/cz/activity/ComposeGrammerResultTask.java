/*
 * Merges one batch of loaded grammar items into the activity's adapter, then clears the loading
 * state. It touches views, so it must run on the UI thread.
 */
package com.cz.activity;

import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;

import java.util.ArrayList;

final class ComposeGrammerResultTask implements Runnable {
    final ComposeGrammerActivity activity;

    private final ArrayList items;

    ComposeGrammerResultTask(ComposeGrammerActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        // items must not be null. An empty batch sets noMoreData, and the toast appears only when
        // the adapter is still empty, that is, when nothing has been loaded yet.
        if (items.size() == 0) {
            activity.noMoreData = true;
            if (activity.adapter.getCount() == 0) {
                FreeBackUtils.showToastRes(activity, R.string.no_date_queryd);
            }
        } else {
            // The first non-empty batch fills the adapter before attaching it and registers the
            // activity as scroll listener; later batches append and notify.
            if (activity.listView.getAdapter() == null) {
                activity.adapter.addItems(items);
                activity.listView.setAdapter(activity.adapter);
                activity.listView.setOnScrollListener(activity);
            } else {
                activity.adapter.addItems(items);
                activity.adapter.notifyDataSetChanged();
            }
        }
        // Runs on every path, so loading is cleared even after an empty batch.
        activity.loadingDialog.dismiss();
        activity.loading = false;
    }
}
