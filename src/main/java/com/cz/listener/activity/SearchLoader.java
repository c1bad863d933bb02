/*
 * Looks up entries of the given type in the local database and hands the list to showResults,
 * which posts the list update to the UI thread.
 */
package com.cz.listener.activity;

import com.cz.listener.localdb.LocalDbHelper;

import java.util.ArrayList;

final class SearchLoader implements Runnable {
    final SimpleBaseActivity activity;
    private final String query;
    SearchLoader(SimpleBaseActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }
    @Override
    public final void run() {
        LocalDbHelper db = LocalDbHelper.getInstance(this.activity);
        ArrayList results = db.findListenersByType(query);
        this.activity.showResults(results, true);
    }
}
