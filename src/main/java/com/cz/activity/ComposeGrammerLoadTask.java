/*
 * Loads grammar items of the activity's composeKey type, and falls back to LrcStorage when the
 * local query returns null or nothing. It then hands the list to activity.updateItems and closes
 * the dialog.
 */
package com.cz.activity;

import com.cz.listener.localdb.LocalDbHelper;
import com.cz.listener.localdb.LrcStorage;

import java.util.ArrayList;

final class ComposeGrammerLoadTask implements Runnable {
    final ComposeGrammerActivity activity;

    ComposeGrammerLoadTask(ComposeGrammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The adapter's current item count is passed as the second argument to both queries.
        ArrayList items = LocalDbHelper.getInstance(activity).findGrammarsByType(activity.composeKey,
                activity.adapter.getCount());
        if (items == null || items.size() == 0) {
            LrcStorage.init(activity);
            items = LrcStorage.queryGrammarsByType(activity, activity.composeKey, activity.adapter.getCount());
        }
        activity.updateItems(items);
        activity.refreshDialog();
    }
}
