package com.cz.activity;

import android.content.Context;

import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;

final class ExamScoreDisplayTask implements Runnable {
    final ExamScoreTask task;

    private final int score;

    ExamScoreDisplayTask(ExamScoreTask task, int score) {
        this.task = task;
        this.score = score;
    }

    @Override
    public final void run() {
        // scoreFormat receives the score as a string, while finish_exam below receives the int
        // itself.
        task.wrapper.activity.examScore.setText(String.format(
                task.wrapper.activity.scoreFormat, String.valueOf(score)));
        FreeBackUtils.showToast((Context) task.wrapper.activity, String.format(
                task.wrapper.activity.getString(R.string.finish_exam), score));
    }
}
