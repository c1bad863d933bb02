/*
 * Click handler for a row's control icon. It carries the entry and position captured when the row
 * was bound and forwards them to startPlayback.
 */
package com.cz.listener.activity;

import android.view.View;

import com.cz.listener.download.model.DownloadEntity;

final class PlayClickListener implements View.OnClickListener {
    final SimpleBaseActivity activity;
    private final DownloadEntity item;
    private final int position;
    PlayClickListener(SimpleBaseActivity activity, DownloadEntity item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }
    @Override
    public final void onClick(View view) {
    	this.activity.startPlayback(this.item, this.position);
    }
}
