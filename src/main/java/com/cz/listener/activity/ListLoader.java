/*
 * Loads page 0 of stored entries matching the activity's param from LrcStorage, passes them to
 * showResults for posting to the UI thread, then clears the loading flag.
 */
package com.cz.listener.activity;

import com.cz.listener.localdb.LrcStorage;

import java.util.ArrayList;

final class ListLoader implements Runnable {
    final EnglishListActivity activity;
    private final int page;
    ListLoader(EnglishListActivity activity) {
        this.activity = activity;
        page = 0;
    }
    @Override
    public final void run() {
        LrcStorage.init(this.activity);
        ArrayList results = LrcStorage.query(this.activity, this.activity.param, this.page);
        this.activity.showResults(results, false);
        this.activity.loading = false;
    }
}
