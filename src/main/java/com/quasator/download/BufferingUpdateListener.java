/*
 * Stores each buffering percentage the player reports in the view's bufferPercent, which
 * getBufferPercentage then hands to the media controller.
 */
package com.quasator.download;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final CCVideoView videoView;

    BufferingUpdateListener(CCVideoView videoView) {
        this.videoView = videoView;
    }

    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.bufferPercent = percent;
    }
}
