/*
 * Ties the player's life to the surface. Creating the surface opens the current source, a size
 * change may start playback, and destroying it hides the controller and releases the player.
 */
package com.quasator.download;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
  final CCVideoView videoView;

  SurfaceCallback(CCVideoView videoView) {
    this.videoView = videoView;
  }

  public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
    videoView.surfaceWidth = w;
    videoView.surfaceHeight = h;
    // Playback starts only if a start was asked for and the surface now matches the video size,
    // the case that PreparedListener leaves to this callback. Any pending seek is applied first.
    boolean isValidState = videoView.targetState == 3;
    boolean hasValidSize = (videoView.videoWidth == w) && (videoView.videoHeight == h);
    if ((videoView.mediaPlayer != null) && isValidState && hasValidSize)
    {
      if (videoView.pendingSeek != 0)
        videoView.seekTo(videoView.pendingSeek);
      videoView.start();
    }
  }

  public final void surfaceCreated(SurfaceHolder holder)
  {
    videoView.surfaceHolder = holder;

    if (videoView.useFileDescriptor)
      videoView.openVideoFd();
    else
      videoView.openVideo();
  }

  public final void surfaceDestroyed(SurfaceHolder holder)
  {
    videoView.surfaceHolder = null;
    if (videoView.controller != null)
      videoView.controller.hide();
    // Passing true also clears targetState, so a recreated surface opens the video without
    // starting it.
    videoView.releasePlayer(true);
  }
}
