/*
 * Chooses the question set for an exam. It counts the local question pool, loads questions either
 * remotely or from the local database by random ids, stores them in activity.questions, and then
 * calls refreshOnUiThread.
 */
package com.cz.activity;

import android.util.Log;

import com.cz.data.QuestionDbHelper;
import com.cz.listener.localdb.LrcStorage;

final class ExamGrammerLoadTask implements Runnable {
    final ExamGrammerActivity activity;

    ExamGrammerLoadTask(ExamGrammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The pool size is stored on the activity and also decides the source below.
        activity.questionPoolSize = QuestionDbHelper.getInstance(activity).count();
        Log.d("ExamGrammerActivity", "ExamGrammerActivity->local mTotalSize:"
                + activity.questionPoolSize);
        // With fewer than 30 questions stored locally, the exam comes from remote storage.
        // Otherwise 25 questions are drawn at random from the local database.
        if (activity.questionPoolSize < 30) {
            LrcStorage.init(activity);
            activity.questions = LrcStorage.queryExamQuestions();
            Log.d("ExamGrammerActivity", "ExamGrammerActivity->Remote query mTotalSize:"
                    + (activity.questions != null ? activity.questions.size() : 0));
        } else {
            activity.questions = activity.questionDb.getExamQuestions(activity.randomQuestionIds());
            Log.d("ExamGrammerActivity", "ExamGrammerActivity->Local query mTotalSize:"
                    + (activity.questions != null ? activity.questions.size() : 0));
        }
        // Called on both branches, even when questions ends up null or empty; ExamGrammerStartTask
        // treats both cases as no data.
        activity.refreshOnUiThread();
    }
}
