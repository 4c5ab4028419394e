/*
 * Checks that CCPlayer holds back seek, start, pause and the buffer value while its MediaPlayer is
 * still preparing, and applies them once it is ready. The media info registered for the URI gives
 * a 10000 ms clip that takes 500 ms to prepare. The fake surface callbacks are fired by hand to
 * make the player open it.
 */
package com.quasator.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.belnelio.dujiaoshou.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** In CCPlayer's package to reach its MediaPlayer and buffer value. */
public class CCPlayerTest extends AppTestBase {
	@Test
	public void controlsWaitUntilPrepared() {
		Uri uri = Uri.parse("http://media.example/file/u/v.mp4");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(10000, 500));
		CCPlayer player = new CCPlayer(context);
		player.setVideoURI(uri);
		SurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(player).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowMediaPlayer media = shadowOf(player.mediaPlayer);
		// any call reaching the MediaPlayer while it prepares would throw
		media.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Set directly to stand for a buffering update arriving during preparation.
		// getBufferPercentage must still report 0 until the player is prepared.
		player.bufferPercentage = 40;
		player.seekTo(3000);
		player.start();
		player.pause();
		assertEquals(ShadowMediaPlayer.State.PREPARING, media.getState());
		assertEquals(0, player.getBufferPercentage());

		// Advances past the 500 ms preparation delay, after which the queued seek to 3000 and the
		// start take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(player.isPlaying());
		assertEquals(3000, player.getCurrentPosition());
		assertEquals(40, player.getBufferPercentage());
		player.pause();
		assertFalse(player.isPlaying());
		player.seekTo(1000);
		// Runs any seek callback queued on the main looper before the position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1000, player.getCurrentPosition());
		player.start();
		assertTrue(player.isPlaying());
	}
}
