/*
 * Computes the exam score with calculateScore on whichever thread runs it, then posts
 * ExamScoreDisplayTask to the UI thread with that value.
 */
package com.cz.activity;

final class ExamScoreTask implements Runnable {
    final ExamGrammerActivity.ExamHandler handler;

    ExamScoreTask(ExamGrammerActivity.ExamHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        final int score = handler.activity.calculateScore();
        handler.activity.runOnUiThread(new ExamScoreDisplayTask(this, score));
    }
}
