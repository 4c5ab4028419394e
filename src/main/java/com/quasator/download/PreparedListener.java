/*
 * Runs when prepareAsync finishes. It marks the player prepared, allows seeking and pausing,
 * enables the controller and notifies the caller, then applies any pending seek and any pending
 * start.
 */
package com.quasator.download;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

	final CCVideoView videoView;

	PreparedListener(CCVideoView videoView) {
		this.videoView = videoView;
	}

	public final void onPrepared(MediaPlayer mp) {
		videoView.currentState = 2;
		videoView.seekForwardable = true;
		videoView.seekBackwardable = true;
		videoView.pausable = true;

		if (videoView.preparedListener != null) {
			videoView.preparedListener.onPrepared(videoView.mediaPlayer);
		}
		if (videoView.controller != null) {
			videoView.controller.setEnabled(true);
		}

		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		// The saved position is read first because seekTo clears pendingSeek now that the state is
		// prepared.
		int seekToPosition = videoView.pendingSeek;
		if (seekToPosition != 0) {
			videoView.seekTo(seekToPosition);
		}
		if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0)) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);

			// With a known video size, playback starts here only if the surface already has that
			// size; otherwise surfaceChanged starts it after setFixedSize has resized the surface.
			// A view that is not playing but has a seek or a position shows the controller with no
			// timeout.
			if ((videoView.surfaceWidth == videoView.videoWidth) && (videoView.surfaceHeight == videoView.videoHeight))
			{
			if (videoView.targetState == 3) {
				videoView.start();
				if (videoView.controller != null)
				videoView.controller.show();
			} else if ((!videoView.isPlaying())) {
			if (seekToPosition != 0 || videoView.getCurrentPosition() > 0) {
				if (videoView.controller != null)
				videoView.controller.show(0);
				}
			}
		}
		} else if (videoView.targetState == 3) {
			// With no video size reported yet, playback starts at once if a start was asked for.
			videoView.start();
		}
	}
}
