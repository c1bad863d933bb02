/*
 * Applies one batch of loaded entries to the list on the UI thread. A non-empty batch is added to
 * the adapter's items and the list is shown. An empty batch marks the list ended when rows already
 * exist; otherwise it shows the empty view with a network or no-data message. Either way
 * refreshDialog runs last, which dismisses the loading dialog.
 */
package com.cz.listener.activity;

import android.view.View;

import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.cz.util.DebugLog;

import java.util.ArrayList;

final class ListUpdater implements Runnable {
    final SimpleBaseActivity activity;
    private final ArrayList list;
    private final boolean append;
    ListUpdater(SimpleBaseActivity activity, ArrayList list, boolean append) {
        this.activity = activity;
        this.list = list;
        this.append = append;
    }
    @Override
    public final void run() {
        if (list.size() != 0) {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            if (activity.adapter.getItems() != null) {
                activity.adapter.getItems().addAll(list);
            } else {
                activity.adapter.setItems(list);
            }
            // On the first batch the scroll listener and adapter are attached together; later
            // batches only need a redraw.
            if (activity.listView.getAdapter() == null) {
                activity.listView.setOnScrollListener(activity);
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            DebugLog.error(activity.logTag, "onRequestDone network status->false");
            activity.dialog2.dismiss();
            int count = activity.adapter.getItems().size();
            if (count != 0) {
                activity.listEnded = true;
            } else {
                activity.emptyView.setVisibility(View.VISIBLE);
                if (!FreeBackUtils.isNetworkConnected(activity)) {
                    activity.emptyView.setText(R.string.net_work);
                } else {
                    activity.emptyView.setText(R.string.no_date_queryd);
                }
                activity.listView.setVisibility(View.GONE);
            }

        }
        activity.refreshDialog();
    }
}
