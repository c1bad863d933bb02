/*
 * Sets up the exam screen once the questions have loaded. With no questions it shows the no-data
 * view and disables navigation; otherwise it shows the current question and resets the timer,
 * score and progress labels. It sets views, so it must run on the UI thread.
 */
package com.cz.activity;

import android.util.Log;
import android.view.View;

final class ExamGrammerStartTask implements Runnable {
    final ExamGrammerActivity activity;

    ExamGrammerStartTask(ExamGrammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshDialog();
        // A null list and an empty list are handled the same way.
        if (activity.questions == null || activity.questions.size() == 0) {
            activity.noDatas.setVisibility(View.VISIBLE);
            activity.choiceLayout.setVisibility(View.GONE);
            activity.nextButton.setEnabled(false);
            activity.preButton.setEnabled(false);
            activity.progress.setVisibility(View.GONE);
            activity.questionTitle.setVisibility(View.GONE);
        } else {
            Log.d("ExamGrammerActivity", "mSubjects.size->"
                    + activity.questions.size());
            activity.showExamViews();
            activity.showQuestion(activity.currentIndex);
            // examTimeSeconds (900) is 15 minutes, which matches the "15", "00" shown just below.
            activity.remainingSeconds = activity.examTimeSeconds;
            activity.examTime.setText(String.format(
                    activity.timeFormat, "15", "00"));
            activity.examScore.setText(String.format(
                    activity.scoreFormat, "0"));
            // The total is the literal 25, so with currentIndex 0 this reads "1/25".
            activity.progress.setText(new StringBuilder().append(activity.currentIndex + 1)
                    .append("/25").toString());
        }
    }
}
