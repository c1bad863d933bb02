package com.cz.activity;

import java.util.ArrayList;

/**
 * Description: 加载错题
 */
final class WrongGrammerLoadTask implements Runnable {
    final WrongGrammerActivity activity;

    WrongGrammerLoadTask(WrongGrammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loading = true;
        ArrayList items = activity.questionDb.getWrongQuestions();
        if (items != null && items.size() > 0) {
            // Rows are appended to the activity's list, which loadData has emptied. A null or empty
            // result leaves it empty, and the result task then shows the no-data layout.
            activity.items.addAll(items);
        }
        activity.refreshDialog();
        activity.runOnUiThread(new WrongGrammerResultTask(activity));
    }
}
