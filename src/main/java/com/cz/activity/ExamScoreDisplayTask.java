/*
 * Puts a computed exam score into the score label and shows the finish_exam toast, reaching the
 * activity through the score task's handler. The score is fixed when the task is built.
 */
package com.cz.activity;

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
        task.handler.activity.examScore.setText(String.format(
                task.handler.activity.scoreFormat, String.valueOf(score)));
        FreeBackUtils.showToast(task.handler.activity, String.format(
                task.handler.activity.getString(R.string.finish_exam), score));
    }
}
