/*
 * Click handler that closes the activity; onCreate attaches it to the return button in the header.
 */
package com.cz.listener.activity;

import android.view.View;

final class FinishListener implements View.OnClickListener {
    final SimpleBaseActivity activity;
    FinishListener(SimpleBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
