/*
 * Runs when prepareAsync finishes. It sets playState to 2, lets the caller's listener react,
 * applies any pending seek, starts playback with the requested looping, shows the controller, and
 * finally marks the player prepared.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final CCPlayer player;

	PlayerPreparedListener(CCPlayer player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		player.playState = 2;
		// The caller's callback runs before prepared is set, so a seekTo made inside it only
		// stores position, which the seek right below then applies.
		if (player.preparedListener != null)
			player.preparedListener.onPrepared(mp);
		
		if (player.position > 0) {
			mp.seekTo(player.position);
		}
		
		mp.start();
		
		mp.setLooping(player.looping);
		if (player.mediaController != null) {
			player.mediaController.show();
		}
		
		player.prepared = true;
		player.duration = mp.getDuration();

	}

}
