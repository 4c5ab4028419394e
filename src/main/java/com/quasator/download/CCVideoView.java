/*
 * Plays a video from a URI, or from a range of a file descriptor, on a SurfaceView, and serves as
 * the player for a MediaController. currentState tracks the player: -1 error, 0 idle, 1 preparing,
 * 2 prepared, 3 playing, 4 paused, 5 completed. targetState holds what the caller asked for, so
 * start, pause and seekTo made before preparation are acted on later by PreparedListener and
 * SurfaceCallback. A player is built only once both a source and a surface exist: setting the
 * source and creating the surface each try to open it, and destroying the surface releases it. The
 * listener classes in this package write straight into this view's fields.
 */
package com.quasator.download;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class CCVideoView extends SurfaceView implements MediaController.MediaPlayerControl{
	String TAG = "CCVideoView";

	int currentState = 0;
	int targetState = 0;
	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;
	private Uri videoUri;
	private Map headers;
	private FileDescriptor videoFd;
	private long fdOffset;
	private long fdLength;
	/**
	 * Chooses which of openVideoFd and openVideo is called by resume and by surface creation;
	 * setVideoSource and setVideoURI set it.
	 */
	boolean useFileDescriptor;

	private final long headOffset = 2;
	private final long tailOffset = 2;

	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;

	MediaPlayer.OnVideoSizeChangedListener videoSizeListener =
	new VideoSizeListener(this);

	MediaPlayer.OnPreparedListener internalPreparedListener =
	new PreparedListener(this);
	private MediaPlayer.OnCompletionListener internalCompletionListener =
	new CompletionListener(this);
	private MediaPlayer.OnErrorListener internalErrorListener =
	new ErrorListener(this);
	private MediaPlayer.OnBufferingUpdateListener internalBufferingListener =
	new BufferingUpdateListener(this);


	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;

	/**
	 * Position in milliseconds to seek to once the player is ready. The value 0 means none, so a
	 * request before preparation to seek to exactly 0 is not kept.
	 */
	int pendingSeek;

	/**
	 * Cached by getDuration. The value -1 means not yet known, and every open resets it to -1.
	 */
	private int duration;

	boolean pausable;
	boolean seekForwardable;
	boolean seekBackwardable;
	int bufferPercent;
	MediaController controller;
	Context mContext;
	public CCVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initVideoView();
	}
	public CCVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
		initVideoView();
	}
	public CCVideoView(Context context) {
		super(context);
		this.mContext = context;
		initVideoView();
	}

	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;

		SurfaceHolder holder = getHolder();
		holder.addCallback(surfaceCallback);

		holder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		currentState = 0;
		targetState = 0;
	}

	public boolean canPause() {
		return this.pausable;
	}

	public boolean canSeekBackward() {
		return this.seekBackwardable;
	}

	public boolean canSeekForward() {
		return this.seekForwardable;
	}

	public int getBufferPercentage() {
		// Returns the last percentage written by BufferingUpdateListener, or 0 while no player
		// exists.
		return this.mediaPlayer != null ? this.bufferPercent : 0;
	}

	public int getCurrentPosition() {
		if (isInPlaybackState())
			return this.mediaPlayer.getCurrentPosition();
		return 0;
	}

	/**
	 * Asks the player for the duration once and caches it. Outside a playback state it returns -1
	 * and clears the cache, so the next prepared player is asked again.
	 */
	public int getDuration() {
		if (isInPlaybackState()) {
			if (this.duration > 0)
			return this.duration;
			this.duration = this.mediaPlayer.getDuration();
			return this.duration;
		}
		this.duration = -1;
		return this.duration;
	}

	public boolean isPlaying() {
		return (isInPlaybackState()) && (this.mediaPlayer.isPlaying());
	}

	/**
	 * Back, volume, menu and call keys skip this handling. With a controller attached and a
	 * prepared player, headset hook and play-pause toggle playback and show or hide the
	 * controller, and stop pauses; these keys return true. Any other key toggles the controller
	 * and then still goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyCodeSupported = 
			(keyCode != KeyEvent.KEYCODE_BACK) &&
			(keyCode != KeyEvent.KEYCODE_VOLUME_UP) &&
			(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && 
			(keyCode != KeyEvent.KEYCODE_MENU) &&
			(keyCode != KeyEvent.KEYCODE_CALL) &&
			(keyCode != KeyEvent.KEYCODE_ENDCALL);

			if ((isInPlaybackState()) && (isKeyCodeSupported) && (this.controller != null)) {
				if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
					if (this.mediaPlayer.isPlaying()) {
						pause();
						this.controller.show();
					} else {
						start();
						this.controller.hide();
					}
					return true;
				}
			if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
				if (this.mediaPlayer.isPlaying()) {
					pause();
					this.controller.show();
				}
				return true;
			}
			
			toggleControllerVisibility();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * getDefaultSize uses the video's pixel size only when the spec is UNSPECIFIED; AT_MOST and
	 * EXACTLY take the spec size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
				setMeasuredDimension(width, height);
	}

	/**
	 * Builds a new player for the URI and starts preparing it. It does nothing until both the URI
	 * and the surface holder are set, so whichever of setVideoURI and surfaceCreated runs second
	 * is the one that opens the player.
	 */
	final void openVideo() {
		if ((this.videoUri == null) || (this.surfaceHolder == null)) {
			return;
		}
		// Asks the platform music player to pause, so its audio does not play over the video.
		Intent i = new Intent(
			"com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			this.mContext.sendBroadcast(i);

		// Drops any previous player but keeps targetState, so a start requested earlier still
		// applies to the new player.
		releasePlayer(false);
		try {
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
			this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);

			this.duration = -1;
			this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
			this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
			this.mediaPlayer.setOnInfoListener(this.infoListener);
			this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
			
			this.bufferPercent = 0;
			this.mediaPlayer.setDataSource(this.mContext, this.videoUri, this.headers);
			this.mediaPlayer.setDisplay(this.surfaceHolder);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setScreenOnWhilePlaying(true);
			// The state becomes 1 (preparing); PreparedListener moves it to 2 when prepareAsync
			// finishes.
			this.mediaPlayer.prepareAsync();
			this.currentState = 1;
			attachMediaController();
		} catch (IOException ex) {
			Log.w(this.TAG, "Unable to open content: " + this.videoUri, ex);
			this.currentState = -1;
			this.targetState = -1;
			this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			Log.w(this.TAG, "Unable to open content: " + this.videoUri, ex);
			this.currentState = -1;
			this.targetState = -1;
			this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}
	
	/**
	 * Same sequence as openVideo, but the player reads fdLength bytes of the descriptor starting
	 * at fdOffset.
	 */
	final void openVideoFd() {
		if ((this.videoFd == null) || (this.surfaceHolder == null)) {
			return;
		}
		
		Intent i = new Intent(
		"com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		this.mContext.sendBroadcast(i);

		releasePlayer(false);
		try {
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
			this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);

			this.duration = -1;
			this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
			this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
			this.mediaPlayer.setOnInfoListener(this.infoListener);
			this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
			
			this.bufferPercent = 0;
			this.mediaPlayer.setDataSource(this.videoFd, this.fdOffset, this.fdLength);
			this.mediaPlayer.setDisplay(this.surfaceHolder);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setScreenOnWhilePlaying(true);
			this.mediaPlayer.prepareAsync();
			this.currentState = 1;
			attachMediaController();
		} catch (IOException ex) {
			this.currentState = -1;
			this.targetState = -1;
			this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			this.currentState = -1;
			this.targetState = -1;
			this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}
	
	/**
	 * Gives the controller this view as its player and anchors it to the parent view when there is
	 * one. The controller is enabled only once the player is past preparing.
	 */
	private void attachMediaController() {
		if (this.mediaPlayer != null && this.controller != null) {
			this.controller.setMediaPlayer(this);
			View anchorView = getParent() instanceof View ?
			(View)getParent() : this;
			this.controller.setAnchorView(anchorView);
			this.controller.setEnabled(isInPlaybackState());
		}
	}

	/**
	 * Returning false does not consume the touch, so only the down event of a gesture arrives and
	 * each tap toggles the controller once.
	 */
	public boolean onTouchEvent(MotionEvent ev)
	{
		if ((isInPlaybackState()) && (this.controller != null)) {
			toggleControllerVisibility();
		}
		return false;
	}

	public boolean onTrackballEvent(MotionEvent ev)
	{
		if ((isInPlaybackState()) && (this.controller != null)) {
			toggleControllerVisibility();
		}
		return false;
	}

	/**
	 * targetState is set even when nothing is playing, so a pause asked for during preparation
	 * keeps PreparedListener and SurfaceCallback from starting playback.
	 */
	public void pause()
	{
		if (isInPlaybackState() && this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.pause();
			this.currentState = 4;
		}
		this.targetState = 4;
	}

	/**
	 * Example: a desiredSize of 320 gives 320 under AT_MOST 480, 480 under EXACTLY 480, and 320
	 * under UNSPECIFIED.
	 */
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		int result = desiredSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode)
		{
		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			result = desiredSize;
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
		}
		return result;
	}

	/**
	 * Builds a new player for whichever source was set last. Without a surface it has no effect.
	 */
	public void resume() {
		if (this.useFileDescriptor) {
			openVideoFd();
		} else {
			openVideo();
		}
	}

	/**
	 * Before the player is prepared, the position is kept in pendingSeek, and PreparedListener or
	 * SurfaceCallback apply it later.
	 */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			this.mediaPlayer.seekTo(msec);
			this.pendingSeek = 0;
		} else {
			this.pendingSeek = msec;
		}
	}

	public void setMediaController(MediaController controller) {
		if (this.controller != null) {
			this.controller.hide();
		}
		this.controller = controller;
		attachMediaController();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		this.completionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		this.errorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		this.infoListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		this.preparedListener = l;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Example: a length of 1,004 gives an offset of 2 and 1,002 bytes handed to the player.
	 */
	public void setVideoSource(FileDescriptor fd, long length) {
		this.useFileDescriptor = true;
		this.videoFd = fd;
		this.pendingSeek = 0;
		// skip the 2-byte header written in front of the downloaded data
		this.fdOffset = headOffset;
		this.fdLength = (length - headOffset);
		openVideoFd();
		requestLayout();
		invalidate();
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	/**
	 * Clears pendingSeek and opens at once. If the surface does not exist yet, openVideo returns
	 * early and surfaceCreated opens the video later.
	 */
	public void setVideoURI(Uri uri, Map headers) {
		this.useFileDescriptor = false;
		this.videoUri = uri;
		this.headers = headers;
		this.pendingSeek = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * As with pause, the target is recorded even before preparation, and PreparedListener or
	 * SurfaceCallback start the player once it is ready.
	 */
	public void start()
	{
		if (isInPlaybackState()) {
			this.mediaPlayer.start();
			this.currentState = 3;
		}
		this.targetState = 3;
	}

	/**
	 * Unlike releasePlayer, this stops the player first and always resets targetState to idle.
	 */
	public void stopPlayback() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = 0;
			this.targetState = 0;
		}
	}

	public void suspend() {
		releasePlayer(false);
	}

	/**
	 * clearTargetState is true only when the surface is destroyed. Reopening passes false, so a
	 * pending start survives.
	 */
	final void releasePlayer(boolean clearTargetState) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = 0;
			if (clearTargetState)
			this.targetState = 0;
		}
	}


	/**
	 * True from prepared onward, that is, when a player exists and the state is not error, idle or
	 * preparing. Position, duration, start and pause calls reach the player only in these states.
	 */
	private boolean isInPlaybackState() {
		return (this.mediaPlayer != null) &&
		(this.currentState != -1) && 
		(this.currentState != 0) && 
		(this.currentState != 1);

	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	private void toggleControllerVisibility() {
		if (this.controller.isShowing())
			this.controller.hide();
		else
			this.controller.show();
	}

	@Override
	public int getAudioSessionId() {
		// Returns 0 while no player exists.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}
}
