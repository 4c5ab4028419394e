/*
 * At the end of playback, marks both states completed (5), hides the controller, and passes the
 * event with the view's current player to the caller's completion listener if one is set.
 */
package com.quasator.download;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final CCVideoView videoView;

	CompletionListener(CCVideoView videoView) {
		this.videoView = videoView;
	}

	public final void onCompletion(MediaPlayer mp) {
		videoView.currentState = 5;
		videoView.targetState = 5;
		if (videoView.controller != null) {
			videoView.controller.hide();
		}

		if (videoView.completionListener != null)
		videoView.completionListener.onCompletion(videoView.mediaPlayer);
	}
}
