/*
 * Searches questions by keyword locally and falls back to LrcStorage when that yields null or
 * nothing. Any hits are copied into libItems; it then reports whether anything was found and
 * closes the dialog.
 */
package com.cz.activity;

import com.cz.listener.localdb.LrcStorage;

import java.util.ArrayList;

final class LibGrammerLoadTask implements Runnable {
    final LibGrammerActivity activity;

    private final String keyword;

    LibGrammerLoadTask(LibGrammerActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        ArrayList items = activity.questionDb.searchQuestions(keyword);
        if (items == null || items.size() == 0) {
            LrcStorage.init(activity);
            items = LrcStorage.queryQuestions(activity, keyword);
        }
        // An empty search leaves the previous libItems untouched.
        if (items != null && items.size() > 0) {
            activity.libItems.clear();
            activity.libItems.addAll(items);
        }
        activity.showResult(items != null && items.size() > 0);
        activity.refreshDialog();
    }
}
