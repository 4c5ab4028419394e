/*
 * Sets CCPlayer's playState to -1 and notifies the caller's error listener, ignoring its return
 * value. True is always returned, so MediaPlayer does not go on to call the completion listener.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	
	final CCPlayer player;

	PlayerErrorListener(CCPlayer player) {
		this.player = player;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		player.playState = -1;
		
		if(player.errorListener != null) {
			if(player.errorListener.onError(player.mediaPlayer, what, extra)) {
				
			}
		}
		
		return true;
	}

}
