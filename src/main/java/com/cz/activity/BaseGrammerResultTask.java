/*
 * Shows a loaded grammar entry in the activity's content view, or a no-data toast when the entry
 * is null, then closes the loading dialog. It sets views, so it has to run on the UI thread.
 */
package com.cz.activity;

import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.cz.listener.localdb.GrammarEntity;

final class BaseGrammerResultTask implements Runnable {
    final BaseGrammerActivity activity;

    private final GrammarEntity cachedItem;

    BaseGrammerResultTask(BaseGrammerActivity activity, GrammarEntity cachedItem) {
        this.activity = activity;
        this.cachedItem = cachedItem;
    }

    @Override
    public final void run() {
        if (cachedItem == null) {
            FreeBackUtils.showToastRes(activity, R.string.no_date_queryd);
        } else {
            activity.contentView.setText(cachedItem.content);
            // The text size is applied again on each result, from the activity's current
            // contentTextSize.
            activity.contentView.setTextSize(activity.contentTextSize);
            activity.showNextView();
        }
        // The loading dialog is closed on both branches.
        activity.refreshDialog();
    }
}
