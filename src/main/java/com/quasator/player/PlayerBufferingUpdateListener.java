/*
 * Copies each buffering percentage the MediaPlayer reports into CCPlayer.bufferPercentage, which
 * getBufferPercentage exposes once the player is prepared.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class PlayerBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

	final CCPlayer player;
	
	PlayerBufferingUpdateListener(CCPlayer player) {
		this.player = player;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		player.bufferPercentage = percent;
	}

}
