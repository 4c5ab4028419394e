/*
 * Ties CCPlayer's MediaPlayer to the surface's lifetime. Creation stores the holder and calls
 * openVideo, which starts preparing if a URI is already set. Destruction drops the holder and
 * releases the MediaPlayer, so a surface that returns prepares the video afresh.
 */
package com.quasator.player;

import android.view.SurfaceHolder;

final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
	
	final CCPlayer player;
	
	PlayerSurfaceCallback(CCPlayer player) {
		this.player = player;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		player.surfaceHolder = holder;
		player.openVideo();
		
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		player.surfaceHolder = null;
		if (player.mediaPlayer != null) {
			player.mediaPlayer.reset();
			player.mediaPlayer.release();
			player.mediaPlayer = null;
		}
		
	}

}
