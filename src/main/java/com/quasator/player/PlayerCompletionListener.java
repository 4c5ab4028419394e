/*
 * Sets CCPlayer's playState to 5 and forwards completion to the caller's listener, passing the
 * player's current MediaPlayer rather than the argument.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final CCPlayer player;

	PlayerCompletionListener(CCPlayer player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		player.playState = 5;
		if (player.completionListener != null)
			player.completionListener.onCompletion(player.mediaPlayer);
		
	}

}
