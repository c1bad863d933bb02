/*
 * Plays the adapter's list from a given position and brings the play panel into view.
 * startPlayback posts it 200 ms late for downloaded entries. It gives playComponent the full item
 * list, the adapter and the header, redraws the list so the playing row is marked, then slides the
 * panel in through showNextView.
 */
package com.cz.listener.activity;

import com.cz.listener.display.AudioPlayer;

final class PlaybackRunnable implements Runnable {
    final SimpleBaseActivity activity;
    private final boolean autoPlay;
    private final int position;
    PlaybackRunnable(SimpleBaseActivity activity, int pos) {
        this.activity = activity;
        this.autoPlay = true;
        this.position = pos;
    }
    @Override
    public final void run() {
        if (autoPlay || (AudioPlayer.getInstance() != null && !AudioPlayer.getInstance().isPlaying())) {
            this.activity.playComponent.setPlayList(this.activity.adapter.getItems());
            this.activity.playComponent.playAt(this.position);
            this.activity.playComponent.updateVisibility();
            this.activity.playComponent.setAdapter(this.activity.adapter);
            this.activity.playComponent.setPanelView(this.activity.commonHeader);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.showNextView();
        }
    }
}
