/*
 * Handles the delete button on the wrong-question list: it shows the loading dialog, then clears
 * the stored wrong questions on a new background thread through ClearWrongTask.
 */
package com.cz.activity;

import android.view.View;

/**
 * Description: 清空错题本
 */
final class ClearWrongClickListener implements View.OnClickListener {
    final WrongGrammerActivity activity;

    ClearWrongClickListener(WrongGrammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadingDialog.show();
        new Thread(new ClearWrongTask(this)).start();
    }
}
