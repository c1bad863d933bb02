/*
 * Runs on the thread started by ClearWrongClickListener: it clears the wrong questions in the
 * database, closes the dialog, then posts ClearWrongUiTask to the UI thread to reload the list.
 */
package com.cz.activity;

/**
 * Description:清空错题本后台任务
 */
final class ClearWrongTask implements Runnable {
    final ClearWrongClickListener listener;

    ClearWrongTask(ClearWrongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.questionDb.clearWrongQuestions();
        listener.activity.refreshDialog();
        listener.activity.runOnUiThread(new ClearWrongUiTask(this));
    }
}
