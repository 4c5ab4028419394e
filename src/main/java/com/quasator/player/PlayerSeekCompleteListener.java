/*
 * Forwards seek completions to the listener set through CCPlayer.setOnSeekCompleteListener, and
 * does nothing when none is set.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	
	final CCPlayer player;
	
	PlayerSeekCompleteListener(CCPlayer player) {
		this.player = player;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if(player.seekCompleteListener != null) {
			player.seekCompleteListener.onSeekComplete(mp);
		}
		
	}

}
