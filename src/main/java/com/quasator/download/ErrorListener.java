/*
 * Handles player errors and open failures. It puts the view into the error state, hides the
 * controller and lets the caller's error listener handle the error first.
 */
package com.quasator.download;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

final class ErrorListener implements MediaPlayer.OnErrorListener {

	final CCVideoView videoView;

	ErrorListener(CCVideoView videoView) {
		this.videoView = videoView;
	}

	public final boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Log.d(videoView.TAG, "Error: " + framework_err + "," + impl_err);
		videoView.currentState = -1;
		videoView.targetState = -1;
		if (videoView.controller != null) {
			videoView.controller.hide();
		}

	      // When the caller's listener returns true, no dialog is shown.
	      if (videoView.errorListener != null && videoView.errorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
	        return true;
	      }

	// The dialog needs a window token, so a view that is not attached to a window shows nothing.
	// True is returned either way, so the player does not also call its completion listener.
	if ((videoView.getWindowToken() != null)) {
		new AlertDialog.Builder(videoView.mContext)
		.setMessage("视频播放错误，请重试！")
		.setPositiveButton("OK", new ErrorDialogClickListener(this))
		.setCancelable(false).show();
		
	}

		return true;
	}
}
