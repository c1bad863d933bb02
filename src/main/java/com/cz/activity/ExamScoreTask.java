package com.cz.activity;

final class ExamScoreTask implements Runnable {
    final ExamGrammerActivity.ExamHandler wrapper;

    ExamScoreTask(ExamGrammerActivity.ExamHandler wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        // The score is computed here and shown only through runOnUiThread, where view updates
        // belong.
        final int score = wrapper.activity.calculateScore();
        wrapper.activity.runOnUiThread(new ExamScoreDisplayTask(this, score));
    }
}
