/*
 * Plays one video through an Android MediaPlayer drawn on this SurfaceView and lets a
 * MediaController drive it. Playback needs both a source URI and a surface. setVideoPath,
 * setCCVideoPath and setVideoURI supply the URI, and PlayerSurfaceCallback supplies the surface;
 * each of these paths calls openVideo. openVideo builds a fresh MediaPlayer, attaches the
 * package's listener objects and prepares asynchronously. Those listeners write back into the
 * package-private fields here (playState, prepared, duration, bufferPercentage, position) and
 * forward events to the callbacks the caller registered. The control methods read these fields to
 * decide whether the MediaPlayer may be touched.
 */
package com.quasator.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放器
 */
public class CCPlayer extends SurfaceView implements MediaController.MediaPlayerControl {	
	MediaController mediaController;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	MediaPlayer.OnErrorListener errorListener;
	/**
	 * Set true only by PlayerPreparedListener once the asynchronous prepare has finished, and
	 * false again in openVideo. getBufferPercentage, pause, seekTo and start act on the
	 * MediaPlayer only while it is true.
	 */
	boolean prepared;
	
	/**
	 * Length in milliseconds, cached by onPrepared or by the first getDuration call that sees a
	 * positive value; -1 when there is no MediaPlayer.
	 */
	int duration;
	/**
	 * Last percentage reported by PlayerBufferingUpdateListener; openVideo sets it back to 0 for
	 * each new MediaPlayer.
	 */
	int bufferPercentage;
	
	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;

	// 循环播放
	boolean looping = false;

	// 播放状态
	int playState = 0;
	
	/**
	 * Seek target in milliseconds asked for before preparation finished; PlayerPreparedListener
	 * seeks there when it is above 0.
	 */
	int position;
	
	private Uri videoUri;
	private String videoPath;
	
	private Context mContext;


	public static final int DEFINITION_PHONE = 0;
	public static final int DEFINITION_PAD = 1;
	
	/**
	 * Each listener object holds this view and writes straight into its package-private fields.
	 */
	private SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);
	private MediaPlayer.OnPreparedListener internalPreparedListener = new PlayerPreparedListener(this);
	private MediaPlayer.OnCompletionListener internalCompletionListener = new PlayerCompletionListener(this);
	private MediaPlayer.OnErrorListener internalErrorListener = new PlayerErrorListener(this);
	private MediaPlayer.OnSeekCompleteListener internalSeekListener = new PlayerSeekCompleteListener(this);
	private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new PlayerBufferingUpdateListener(this);
	

	/**
	 * 播放管理器
	 */
	public CCPlayer(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CCPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		init();
	}

	public CCPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * 重定向
	 */
	private static String resolveRedirects(String vurl) throws Exception {
		// Returns on status 200 with the URL the connection ended at, which already includes any
		// redirect the connection followed by itself. A 301 or 302 that reaches this code is
		// followed by hand, resolving Location against the current URL so relative targets work.
		// Any other status throws, and connection failures propagate.
		while (true) {
			URL url = new URL(vurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			int responseCode = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			conn.disconnect();
			if (responseCode == 200) {
				return conn.getURL().toString();
			} else if (responseCode == 301 || responseCode == 302) {
				// 跟随Location头部给出的新地址
				vurl = new URL(url, location).toString();
			} else {
				throw new Exception("视频地址错误");
			}
		}
	}

	/**
	 * 初始化surface的显示以及播放状态
	 */
	private void init() {
		// The callback makes openVideo run again once the surface exists; the push-buffers type is
		// what older platform versions need for video output.
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		setFocusable(true);
		setFocusableInTouchMode(true);

		// playState is 0 here and after stopPlayback, 1 while prepareAsync runs, 2 after
		// onPrepared, 3 after start, 4 after pause, 5 on completion and -1 on an error.
		playState = 0;
		requestFocus();
	}
	
	/**
	 * 绑定播放器与MediaController
	 */
	private void attachMediaController() {
		// Both objects must exist. This runs from setMediaController and again from openVideo
		// after the new MediaPlayer is built, so whichever of the two comes second does the
		// binding.
		if(mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			mediaController.setAnchorView(this);
			mediaController.setEnabled(true);
		}
	}

	/**
	 * 打开播放视频
	 */
	final void openVideo() {
		// Called from setVideoURI and from surfaceCreated, it returns early until both the URI and
		// the surface are known, so those two may arrive in either order. Any earlier MediaPlayer
		// is reset and released before a new one is made.
		if (videoUri == null || surfaceHolder == null)
			return;

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);
			mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
			mediaPlayer.setOnSeekCompleteListener(internalSeekListener);
			bufferPercentage = 0;
			
			mediaPlayer.setDataSource(mContext, videoUri);
			prepared = false;
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			
			// prepareAsync returns at once; PlayerPreparedListener starts playback later, so
			// nothing here calls start.
			playState = 1;
			mediaPlayer.prepareAsync();
			attachMediaController();

		} catch (IOException ex) {
			// A source that cannot be opened ends in playState -1 without calling the caller's
			// error listener.
			playState = -1;
		} catch (IllegalArgumentException ex) {
			playState = -1;
		}
	}

	/**************************** 接口实现 ****************************/
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// 0 is reported until the current MediaPlayer has been prepared.
		if (mediaPlayer != null && prepared) {
			return bufferPercentage;
		} else {
			return 0;
		}
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	@Override
	public int getDuration() {
		// Example: before preparation MediaPlayer may report -1, which is returned but not cached.
		// Once a positive length such as 93000 ms is seen, it is returned from then on without
		// asking the player.
		if (mediaPlayer != null) {
			if (duration > 0) {
				return duration;
			}
			duration = mediaPlayer.getDuration();
			return duration;
		}
		duration = -1;
		return duration;
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only states 2 to 5 toggle the controller. The touch is never consumed, since false is
		// returned.
		if (mediaPlayer != null && playState != -1 && playState != 0 && playState != 1) {
			if (mediaController != null) {
				if (mediaController.isShowing()) {
					mediaController.hide();
				} else {
					mediaController.show();
				}
			}
		}

		return false;
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.pause();
			playState = 4;
		}
	}

	@Override
	public void seekTo(int i) {
		if (mediaPlayer != null && prepared) {
			// Before preparation the target is kept in position, and PlayerPreparedListener
			// applies it.
			mediaPlayer.seekTo(i);
		} else {
			position = i;
		}
	}
	
	
	
	/**
	 * 设置视频数据源路径
	 * @param path 视频地址
	 */
	public void setVideoPath(String path) {
		videoPath = path;
		setVideoURI(Uri.parse(videoPath));
	}
	
	/**
	 * 设置云视频数据源<br>(清晰度采用默认的普清)
	 */
	public void setCCVideoPath(String userID, String videoID) {
		setCCVideoPath(userID, videoID, DEFINITION_PHONE);
	}
	
	/**
	 * 设置云视频数据源
	 * @param definition 清晰度(0普清, 1高清)
	 */
	public void setCCVideoPath(String userID, String videoID, int definition) {
		// 普清
		if(definition == DEFINITION_PHONE) {
			// Definitions 0 and 1 select the plain file or its pad variant; any other value leaves
			// videoPath as it was.
			videoPath = "http://media.example/file/" + userID + "/" + videoID + ".mp4";
		} 
		// 高清
		else if(definition == DEFINITION_PAD) {
			videoPath = "http://media.example/file/" + userID + "/" + videoID + ".mp4?shdtype=pad";
		}
		
		try {
			// Redirects are resolved on the calling thread, which blocks for the network round
			// trips. On failure the unresolved address is still passed to setVideoURI.
			videoPath = resolveRedirects(videoPath);
		} catch (Exception e) {
			Log.e("CCPlayer", "视频地址错误");
		}
		setVideoURI(Uri.parse(videoPath));
	}
	
	/**
	 * 设置视频Uri地址
	 */
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		// The URI is stored even without a surface; openVideo then waits for surfaceCreated.
		openVideo();
	}
	
	@Override
	public void start() {
		if (mediaPlayer != null & prepared) {
			mediaPlayer.start();
			playState = 3;
		}
	}
	
	/**
	 * 设置循环播放
	 * @param looping 是否循环
	 */
	public void setLooping(boolean looping) {
		// Read only in onPrepared, so a change takes effect at the next openVideo.
		this.looping = looping;
	}
	
	/**
	 * 设置播放控制本
	 */
	public void setMediaController(MediaController controller) {
		// The previous controller is hidden so it does not stay on screen after being replaced.
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}
	
	/**
	 * 设置结束事件监听器
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}
	
	/**
	 * 设置错误监听器
	 */
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * 设置初始化监听器
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}
	
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
	}
	
	public void stopPlayback() {
		// playState returns to 0. Because videoUri is kept, a later surfaceCreated opens the same
		// video again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			playState = 0;
			mediaPlayer = null;
		}
	}
	

	@Override
	public int getAudioSessionId() {
		// 0 when there is no MediaPlayer.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}
}
