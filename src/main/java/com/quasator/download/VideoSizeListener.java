/*
 * Records the video size the player reports. When both sides are known, it fixes the surface
 * buffer to that size and requests a new layout so that onMeasure uses it.
 */
package com.quasator.download;

import android.media.MediaPlayer;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	final CCVideoView videoView;

	VideoSizeListener(CCVideoView videoView) {
		this.videoView = videoView;
	}

	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		// A zero width or height means the size is not known yet, so the surface is left
		// unchanged.
		if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0)) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			videoView.requestLayout();
		}
	}
}
