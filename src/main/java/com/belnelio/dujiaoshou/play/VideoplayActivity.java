/*
 * Plays one lesson video full screen, either streamed through cc_videoview when location is false
 * or read from a local file through videoview when it is true; every later call checks location to
 * pick the same player. For streaming, initDatas either starts playback from the uname extra or
 * sends a request whose decrypted reply reaches onFinish on the main thread. Once a player is
 * prepared, the handler's PROGESS loop refreshes the seek bar and clock every 100 ms while
 * playing, and hides the top and bottom bars after about five seconds without a touch. Confirming
 * the exit dialog stops playback, posts the watched seconds and finishes. The handout button
 * downloads or opens a PDF.
 */
package com.belnelio.dujiaoshou.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quasator.download.CCVideoView;
import com.quasator.player.CCPlayer;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.LessionlistBean;
import com.belnelio.dujiaoshou.bean.OpenlessionBean;
import com.belnelio.dujiaoshou.model.WifiHandle;
import com.belnelio.dujiaoshou.utils.IDialog;
import com.belnelio.dujiaoshou.utils.MyUtil;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import frame.commom.Constants;
import frame.http.HttpCallBack;
import frame.http.HttpInterface;
import frame.http.bean.HttpResultBean;
import frame.http.thread.HttpPostKeyJsonThread;
import frame.util.DesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.vudroid.pdfdroid.PdfViewerActivity;

public class VideoplayActivity extends BaseActivity  {
	
	/**
	 * Message code for the progress loop; the same value is sent, delayed and removed, so every
	 * start and stop of the loop uses it.
	 */
	private static final int PROGESS = 0;
	private Intent intent;
	private CCPlayer cc_videoview;
	private ImageButton btn_left, btn_right,btn_viewback,btn_viewstartstop,
	                    btn_viewgoahead,ib_sound;
	private TextView tv_title,tv_timeall,tv_time;
	private SeekBar pb_play, pb_sound;
	private RelativeLayout rl_buttom,rl_top;
	private WebView wv_details;
	private Button fl_video;
	private AudioManager mAudioManager;
	/**
	 * Last value reported by pb_play, on its 0 to 1000 scale; it is read only when the user
	 * releases the thumb.
	 */
	private int progess;
	/**
	 * True while playback should advance; pausing and onStop clear it, which stops the tick loop
	 * and disables the back and ahead buttons.
	 */
	private boolean progessbool = true;
	/**
	 * Playback position in milliseconds, refreshed by setProgress on every tick and used as the
	 * base for the back and ahead steps.
	 */
	private int currentPosition = 0;
	private String leesionid = "";
	/**
	 * pro is the back or ahead step, one thirtieth of duration in milliseconds; duration is set
	 * when a player is prepared.
	 */
	private int pro = 0,duration;
	private ScrollView sl_content;
	private ImageView iv_video;
	/**
	 * timebf holds the seconds from the last setFormatTime call and is sent as study time on exit;
	 * timemistake counts milliseconds since the last touch on the controls.
	 */
	private int timebf = 0,timemistake = 0;
	/**
	 * True while the top and bottom bars are shown; tranAnim keeps it in step with their
	 * visibility.
	 */
	private boolean mistakebool=true;
	private LessionlistBean.Data data;
	private CCVideoView videoview;
	private float progessfloat;
	/**
	 * location is static, so its value is shared across instances of this activity, and initDatas
	 * sets it again from the intent each time.
	 */
	private static boolean teachingbool = false,location;
	private OpenlessionBean openlessionBean;
	private String jiangyiurl;
	private File jyfile;
	String content ;
	private String path = "";
	/**
	 * Becomes 1 just before the exit request is sent, so onFinish ignores any reply that arrives
	 * after that.
	 */
	private int userstudy = 0;
	
	private File file;
	private FileInputStream fis;
	private String contentstr = "";
	private String title = "";
		
	@Override
	public void setContentView() {
		setContentView(R.layout.palyer);
		// Runs after the layout is set, so the full-screen window flag applies to the shown
		// content.
		hideStatusBar();
	}

	@Override
	public void initDatas() {
		intent = getIntent();
		location = intent.getBooleanExtra("location", false);
		jiangyiurl = intent.getStringExtra("jiangyiurl");
		// videoview is used only when location is true; in streaming mode it is hidden further
		// down.
		videoview.requestFocus();
		leesionid = intent.getStringExtra("lession");
		tv_title.setText(R.string.onlineclass);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		btn_right.setBackgroundResource(R.drawable.button_jy);
	    // The progress bar works in thousandths of the video length: 500 means halfway, whatever
	    // the duration.
	    pb_play.setMax(1000);
		// Set SeekBar Of Sound 
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// The volume bar uses the music stream's own index range, so its progress can be passed
		// straight to setStreamVolume.
		pb_sound.setMax(maxVolume);
		pb_sound.setProgress(currentVolume);
		
		
		wv_details.getSettings().setJavaScriptEnabled(true);
		// 授权  
	    wv_details.getSettings().setJavaScriptEnabled(true);  
	    // 滚动条风格   
	    wv_details.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);  
	    // 水平不显示滚动条   
	    wv_details.setHorizontalScrollBarEnabled(false);  
	    // 设置支持缩放
	    wv_details.getSettings().setSupportZoom(true);
	    wv_details.getSettings().setBuiltInZoomControls(true);
	    wv_details.setHorizontalScrollbarOverlay(true);
	    DisplayMetrics dm = getResources().getDisplayMetrics();
        int i = dm.densityDpi;
		// Picks the WebView default zoom by screen density: high density uses FAR, medium uses
		// MEDIUM, all others CLOSE.
		if (i == DisplayMetrics.DENSITY_HIGH) {
			wv_details.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (i == DisplayMetrics.DENSITY_MEDIUM) {

			wv_details.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {
			wv_details.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		
		// Sizes the streaming player to the full display in pixels, matching the full-screen
		// window.
		cc_videoview.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels,
				dm.heightPixels));
		
		title = intent.getStringExtra("title");	
		tv_title.setText(title);
		String uname = intent.getStringExtra("uname");	
		// Streaming mode: the download-setting check comes first, and its dialog only offers to
		// stop and leave.
		if(!location){			
			// When the stored sbt_wifi setting is true and getNetType returns 2, no playback
			// starts.
			if(SharedpreferencesUtil.getTuiShong(VideoplayActivity.this, "sbt_wifi") == true && getNetType() == 2){
				dialogWithNO("不允许使用手机2G或3G播放");
			}else{
				 videoview.setVisibility(View.GONE);
				// A non-empty uname lets playback start at once with uname and the lesson id;
				// otherwise the lesson details are requested first.
				if (uname != null && !"".equals(uname)) {
					this.show();
					wv_details.loadDataWithBaseURL(null,
							"暂不提供讲义", "text/html", "utf-8", null);
					wv_details.getSettings().setJavaScriptEnabled(true);
					wv_details.setWebChromeClient(new WebChromeClient());
					cc_videoview.setCCVideoPath(uname, leesionid);
					cc_videoview.requestFocus();
					cc_videoview.start();
				}else{
					this.show();
					// Sends the lesson request with callback id 0; the reply is decrypted in
					// httpcallBack and handled by onFinish.
					HttpPostKeyJsonThread thread = new HttpPostKeyJsonThread(
							HttpInterface.openlessionRequest(leesionid, com.belnelio.dujiaoshou.model.Constants.username), httpcallBack, 0);
					thread.start();
				}
				
			}
				
		} else {
			// Local mode: the handout text file is read first, then the video file path is opened.
			cc_videoview.setVisibility(View.GONE);
			
			Log.e("pth==>", intent.getStringExtra("teachingpath"));
			file = new File(intent.getStringExtra("teachingpath"));
			// 判断是否存在
			if (file.exists()) {
				try {
					// Reads the file in 1024-char blocks; each block is appended whole, and any
					// exception is only printed.
					FileReader fr = new FileReader(file);
					char[] str = new char[1024];
					try {
						// 循环遍历
						while (fr.read(str) > -1) {
							contentstr += new String(str);
						}
						fr.close();
						wv_details.loadDataWithBaseURL(null,
								"暂不提供讲义", "text/html", "utf-8", null);
						wv_details.getSettings().setJavaScriptEnabled(true);
						wv_details.setWebChromeClient(new WebChromeClient());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			
			path = intent.getStringExtra("path");
			Log.e("video==>", path);
			file = new File(path);
			try {
				// The stream stays open while playing because the player gets its file descriptor;
				// onDestroy closes it.
				fis = new FileInputStream(file);
				// If the file cannot be opened, the exception is printed and start is still called
				// below.
				videoview.setVideoSource(fis.getFD(), file.length());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			videoview.start();
		}
		
		
	}
	public void hideStatusBar(){
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window curWindow = this.getWindow();
		curWindow.setFlags(flag, flag);
	}

	/**
	 * Slides the top bar by t to f of its own height and the bottom bar by their absolute values,
	 * over 500 ms. tranAnim(0,-1) hides both because 0 > -1; tranAnim(-1,0) shows them again.
	 */
	private void tranAnim(float t,float f){
		AnimationSet topset = new AnimationSet(true);  
		AnimationSet buttomset = new AnimationSet(true);  
		TranslateAnimation toptranslate = new  TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,t,Animation.RELATIVE_TO_SELF,f);
		TranslateAnimation buttomtranslate = new  TranslateAnimation(
                 Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                 Animation.RELATIVE_TO_SELF,Math.abs(t),Animation.RELATIVE_TO_SELF,Math.abs(f));
		toptranslate.setDuration(500);
		topset.addAnimation(toptranslate); 
		topset.setFillAfter(true);
		buttomtranslate.setDuration(500);
		buttomset.addAnimation(buttomtranslate); 
		buttomset.setFillAfter(true);
		
		rl_buttom.startAnimation(buttomtranslate);
		rl_top.startAnimation(topset);
		// The direction decides visibility and mistakebool, so tap handlers and the idle timer can
		// toggle by reading mistakebool.
		if(t>f){
			rl_buttom.setVisibility(View.GONE);
			rl_top.setVisibility(View.GONE);
			mistakebool=false;
		} else {
			rl_buttom.setVisibility(View.VISIBLE);
			rl_top.setVisibility(View.VISIBLE);
			mistakebool=true;
		}
	}
	
	@Override
	public void initViews() {
		btn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_timeall = (TextView) findViewById(R.id.tv_timeall);
		tv_time = (TextView) findViewById(R.id.tv_time);
		pb_play = (SeekBar) findViewById(R.id.pb_play);
		cc_videoview = (CCPlayer) findViewById(R.id.cc_videoview);
		btn_viewback = (ImageButton) findViewById(R.id.btn_viewback);
		btn_viewstartstop = (ImageButton) findViewById(R.id.btn_viewstartstop);
		btn_viewgoahead = (ImageButton) findViewById(R.id.btn_viewgoahead);
		pb_sound = (SeekBar) findViewById(R.id.pb_sound);
		wv_details = (WebView) findViewById(R.id.wv_details);
		rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		sl_content = (ScrollView) findViewById(R.id.sl_content);
		videoview = (CCVideoView) findViewById(R.id.videoview);
		iv_video = (ImageView) findViewById(R.id.iv_video);
	}

	@Override
	public void setDatas() {
		
		// On a streaming error, stops playback and shows a dialog that cannot be cancelled; its
		// button closes the progress dialog and stops again.
		cc_videoview.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				cc_videoview.stopPlayback();  
				AlertDialog.Builder  builder = new AlertDialog.Builder(VideoplayActivity.this);
				builder.setTitle("对不起").setMessage("视频播放失败，请稍候重试")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						disMiss();
					    cc_videoview.stopPlayback();  
						 
					}
				}).setCancelable(false).show();
				return false;
			}
		});
		videoview.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoview.stopPlayback();  
				AlertDialog.Builder  builder = new AlertDialog.Builder(VideoplayActivity.this);
				builder.setTitle("对不起").setMessage("视频播放失败，请稍候重试")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						disMiss();
					    videoview.stopPlayback();  
						 
					}
				}).setCancelable(false).show();
				return false;
			}
		});
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Both prepared listeners share the steps below: they set duration and the step
				// size, show the total time, close the progress dialog and start the tick loop.
				duration = mp.getDuration();
				iv_video.setVisibility(View.GONE);
				// The step is a thirtieth of the length, and never less than 1 ms: 90000 ms gives
				// 3000, while a clip under 30 ms would give 0 and is raised to 1.
				pro = duration / 30;
				if (pro == 0) {
					pro = 1;
				}
				 setFormatTime(tv_timeall, duration);
				 btn_viewstartstop.setImageResource(R.drawable.bofang);
				disMiss();
				handler.sendEmptyMessage(PROGESS);
				
			}
		});
		// Resume at the last played position once prepared
		cc_videoview.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Resumes where the lesson was left: playlength is in seconds, so a value of 75
				// seeks to 75000 ms.
				if(openlessionBean!=null&&openlessionBean.data!=null&&openlessionBean.data.size()>0){
					cc_videoview.seekTo(Integer.valueOf(openlessionBean.data.get(0).playlength)*1000);
				}
				duration = mp.getDuration();
				iv_video.setVisibility(View.GONE);
				pro = duration / 30;
				if (pro == 0) {
				pro = 1;
				}
				setFormatTime(tv_timeall, duration);
				btn_viewstartstop.setImageResource(R.drawable.bofang);
				disMiss();
				handler.sendEmptyMessage(PROGESS);
				
			}
		});	
		
		
		
		videoview.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_viewstartstop.setImageResource(R.drawable.stop);
			}
		});
		// A tap on the video toggles the bars; showing them also resets the idle counter so the
		// timer waits another five seconds.
		videoview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("MotionEvent==>", "CC");
				if(mistakebool){
					tranAnim(0.0f,-1.0f);
				}else{
					tranAnim(-1.0f,0.0f);
					timemistake=0;
				}
				// Returning false leaves the touch unconsumed for the view's own handling.
				return false;
			}
		});
		cc_videoview.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_viewstartstop.setImageResource(R.drawable.stop);
			}
		});
		
		cc_videoview.setOnSeekCompleteListener(new OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
		cc_videoview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("MotionEvent==>", "CC");
				if(mistakebool){
					tranAnim(0.0f,-1.0f);
				}else{
					tranAnim(-1.0f,0.0f);
					timemistake=0;
				}
				return false;
			}
		});
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_viewback.setOnClickListener(this);
		btn_viewgoahead.setOnClickListener(this);
		btn_viewstartstop.setOnClickListener(this);
		pb_play.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(!location){
					// Maps the 0 to 1000 scale back to milliseconds plus 1: progress 250 of a
					// 120000 ms video seeks to 30001.
					cc_videoview
							.seekTo((int) ((long) progess * duration / 1000.0 + 1));

				}else{
					videoview
					.seekTo((int) ((long) progess * duration / 1000.0 + 1));
				}
				Log.e("Progess==>", progess + "+");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only stored here; seeking waits for the thumb to be released so dragging does
				// not seek on every change.
				VideoplayActivity.this.progess = progress;
			}
		});
		
		// Set Listener of Sound
		pb_sound.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Any volume change counts as activity and restarts the five-second hide timer.
				timemistake=0;
				// Flags 0 changes the volume without the system volume panel.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
			}
		});
		// Touches on either bar reset the idle counter but return false so the buttons inside
		// still get them.
		rl_top.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("Top==>", "Top");
				timemistake=0;
				return false;
			}
		});
		rl_buttom.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("Buttom==>", "Buttom");
				timemistake=0;
				return false;
			}
		});
		sl_content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("MotionEvent===>", "sl_content");
				// The scroll area toggles the bars only on ACTION_UP, so one tap toggles once
				// rather than on each move event.
				if(event.getAction()==MotionEvent.ACTION_UP){
					Log.e("MotionEvent===>", "ACTION_UP==sl_content");
					if(mistakebool){
						tranAnim(0.0f,-1.0f);
					} else {
						tranAnim(-1.0f,0.0f);
						timemistake=0;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void ResumeDatas() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// leave
		case R.id.btn_left:
			timemistake=0;
			// The exit button asks first; only the dialog's confirm stops playback and finishes.
			dialog("您确定要退出观看视频吗！");
			break;
		// handout
		case R.id.btn_right:
			timemistake=0;
			setteaching();
			break;
		// Play of back
		case R.id.btn_viewback:
			timemistake=0;
			if(!location){
				// Steps back only while playing and not paused, clamped at 0; setProgress then
				// reads the new position back into currentPosition.
				if (cc_videoview.isPlaying()&&progessbool) {
					currentPosition -= pro;
					if (currentPosition < 0) {
						currentPosition = 0;
					}
					cc_videoview.seekTo(currentPosition);
					setProgress();
				}
			} else {
				if (videoview.isPlaying()&&progessbool) {
					currentPosition -= pro;
					if (currentPosition < 0) {
						currentPosition = 0;
					}
					videoview.seekTo(currentPosition);
					setProgress();
				}
			}
			break;
		// Play of goahead
		case R.id.btn_viewgoahead:
			timemistake=0;
			if(!location){
				if (cc_videoview.isPlaying()&&progessbool) {
					// Steps forward by pro and clamps at duration, so with 90000 ms and pro 3000 a
					// position of 88500 lands on 90000.
					currentPosition += pro;
					if (currentPosition>duration) {
						currentPosition = duration;
					}
					cc_videoview.seekTo(currentPosition);
					setProgress();
				}
			} else {
				if (videoview.isPlaying()&&progessbool) {
					currentPosition += pro;
					if (currentPosition>duration) {
						currentPosition = duration;
					}
					videoview.seekTo(currentPosition);
					setProgress();
				}
			}
			break;
			
		// Play of stop
		case R.id.btn_viewstartstop:
			timemistake=0;
			if(!location){
				// Toggles play and pause; the stop image marks paused and bofang marks playing,
				// and the tick loop is stopped or restarted with it.
				if (cc_videoview.isPlaying()) {
					progessbool = false;
					cc_videoview.pause();
					btn_viewstartstop.setImageResource(R.drawable.stop);
					handler.removeMessages(PROGESS);
				} else {
					cc_videoview.start();
					progessbool = true;
					handler.sendEmptyMessage(PROGESS);
					btn_viewstartstop.setImageResource(R.drawable.bofang);
				}
			} else {
				if (videoview.isPlaying()) {
					progessbool = false;
					videoview.pause();
					btn_viewstartstop.setImageResource(R.drawable.stop);
					handler.removeMessages(PROGESS);
				} else {
					videoview.start();
					progessbool = true;
					handler.sendEmptyMessage(PROGESS);
					btn_viewstartstop.setImageResource(R.drawable.bofang);
				}
			}
			break;
		default:
			break;
		}
	}
	
	// Progess of goahead and back;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Each tick while playing adds 100 ms of idle time, hides the bars once it passes 5000 ms,
		// refreshes progress and schedules the next tick; when playback is paused the loop ends
		// until something sends PROGESS again.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGESS:
				if (!location){
					if(cc_videoview.isPlaying()&&progessbool){
						timemistake+=100;
						if(timemistake>5000&&mistakebool){
							tranAnim(0.0f,-1.0f);
						}
						setProgress();
						handler.sendEmptyMessageDelayed(PROGESS, 100);
					} 
				} else {
					if(videoview.isPlaying()&&progessbool){	
						timemistake+=100;
						if(timemistake>5000&&mistakebool){
							tranAnim(0.0f,-1.0f);
						}	
						setProgress();
						handler.sendEmptyMessageDelayed(PROGESS, 100);
					}
				}  			
				break;
			default:
				break;
			}
		};
	};
	
	private Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// h receives the handout download result: what 1 opens the saved file, what 0 shows a
			// failure toast; both first close the progress dialog.
			if(msg.what==1){
				IDialog.cancelDialog();
				showDocument(Uri.fromFile(jyfile));
			}else if(msg.what==0){
				IDialog.cancelDialog();
				Toast.makeText(VideoplayActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	public void showDocument(Uri bookUri){
		// The explicit class means the file opens in the built-in PDF viewer activity rather than
		// any app matching ACTION_VIEW.
		Intent intent = new Intent( Intent.ACTION_VIEW, bookUri);
        intent.setClass( this, PdfViewerActivity.class);
        startActivity(intent);
	}
	
	private void setteaching() {
		
		teachingbool =!teachingbool;
		
		if(jiangyiurl!=null&&!jiangyiurl.equals("")){
		
		try {
			// The file name is the last path segment of the URL, so a URL ending in /b.pdf is
			// stored as b.pdf under djsvideos/CC/jiangyiPDF in external storage.
			String name[] = jiangyiurl.split("/");
			String pathName = name[jiangyiurl.split("/").length-1];
			jyfile = new File(Environment.getExternalStorageDirectory()+"/djsvideos/CC/jiangyiPDF/", pathName);
			if(jyfile.exists()){
				// A zero-length file is deleted and downloaded again; a non-empty one is opened
				// directly.
				if(jyfile.length()<1){
					jyfile.delete();
					IDialog.showDialog(VideoplayActivity.this, "正在下载讲义文件，请稍候......");
					MyUtil.DownloadFile(jiangyiurl,h);
				}else{
					showDocument(Uri.fromFile(jyfile));
				}
			}else {
				IDialog.showDialog(VideoplayActivity.this, "正在下载讲义文件，请稍候......");
				MyUtil.DownloadFile(jiangyiurl,h);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}else{
			Toast.makeText(this, "此课程暂不提供讲义", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setFormatTime(TextView tvtime, int time) {
		
		// Rounds milliseconds to seconds, rounding up when more than 100 ms remain: 61150 gives 62
		// (01:02) and 61050 gives 61 (01:01). timebf keeps the result, so the last call decides
		// the study time sent on exit.
		int timeint = time % 1000 > 100 ? time / 1000 + 1 : time / 1000;
		timebf = timeint;
		int mimite = timeint / 60;
		int second = timeint % 60;
		tvtime.setText(String.format("%02d:%02d", mimite, second));
		
	}
	
	private void setProgress() {
		try {
			int position ;
			if(!location){
				position  = cc_videoview.getCurrentPosition();
			} else {
				position  = videoview.getCurrentPosition();
			}
			currentPosition = position ;
		
			// Compares with the duration cut to whole seconds: for 61150 ms any position from
			// 61000 shows the stop image.
			if(position>=duration/1000*1000){
				btn_viewstartstop.setImageResource(R.drawable.stop);
			}
			
			// Scales the position to the 0 to 1000 bar: 30575 of 61150 gives 500. A zero duration
			// throws here, and the empty catch below skips the rest of the update.
			long pos = 1000L * position / duration;
			
			pb_play.setProgress((int) pos);
			int percent ;
			if(!location){
				percent  = cc_videoview.getBufferPercentage();
			} else {
				percent  = videoview.getBufferPercentage();
			}
			// The buffer percentage times 10 fits the same 0 to 1000 scale, so 42 percent shows as
			// 420.
			pb_play.setSecondaryProgress(percent * 10);
			setFormatTime(tv_time, position);
			} catch (Exception e) {
			
			}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only opens the exit dialog; super.onKeyDown is not called for any key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			dialog("您确定要退出观看视频吗！");
		}
		return false;
	}
	
	@Override
	public void onFinish(String content) {
		Log.e("Len====>", getcallBackID()+"***");
		// Replies are handled only before exit; after the dialog sets userstudy to 1 they are
		// ignored.
		if(userstudy==0){
			openlessionBean= JSONObject.parseObject(content, OpenlessionBean.class);
			// Code "1" means success; any other code shows the server's message and nothing plays.
			if(openlessionBean.code.equals("1")){
				if(openlessionBean.data!=null&&openlessionBean.data.size()>0){
					title = openlessionBean.data.get(0).title;
					wv_details.loadDataWithBaseURL(null,
							"暂不提供讲义", "text/html", "utf-8", null);
					wv_details.getSettings().setJavaScriptEnabled(true);
					wv_details.setWebChromeClient(new WebChromeClient());
					if (openlessionBean.data != null && openlessionBean.data.size() > 0) {
						if(openlessionBean.data.get(0).title!=null){
							tv_title.setText(openlessionBean.data.get(0).title);
						}
						Log.e("UID====>", openlessionBean.data.get(0).uid);
						Log.e("Playid====>", openlessionBean.data.get(0).playid);
						// Streaming starts with the uid and playid from the reply; the prepared
						// listener then seeks to playlength.
						cc_videoview.setCCVideoPath(openlessionBean.data.get(0).uid, openlessionBean.data.get(0).playid);
						cc_videoview.requestFocus();
						cc_videoview.start();
					}
				}
			} else {
				alterText(openlessionBean.message);
			}			
		}
	}
	
	protected void dialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Stops the player and the tick loop before the study record is sent, so
					// timebf stays at the last shown position.
					cc_videoview.stopPlayback(); 
					handler.removeMessages(PROGESS);
				userstudy =1;
				// The record carries the lesson id, user name, title, seconds watched and device
				// IP, and goes through callBack with id 1.
				HttpPostKeyJsonThread thread = new HttpPostKeyJsonThread(
						HttpInterface.userstudyRequest(leesionid,
								com.belnelio.dujiaoshou.model.Constants.username, title, String.valueOf(timebf), WifiHandle.getIp(VideoplayActivity.this)), callBack,1);
				thread.start();
				finish();
			}
		});
		
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}
	
	protected void dialogWithNO(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This dialog has no cancel button; confirming stops the player and closes the
				// activity.
				cc_videoview.stopPlayback(); 
				finish();
			}
		});
		builder.create().show();
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{ 
	  return super.onTouchEvent(event);
	}
	
	public HttpCallBack httpcallBack = new HttpCallBack() {
		@Override
		public void nullResultHC(int callBackID) {
			super.nullResultHC(callBackID);
		}

		@Override
		public void successHC(HttpResultBean result, int callBackID) {
			// The reply body is a hex string that is turned into bytes and DES-decrypted with
			// Constants.KEYBYTES before parsing.
			content = new String(DesUtils.decryptMode(Constants.KEYBYTES,DesUtils.parseHexStr2Byte(result.getString())));
			Log.e("result", content);
			// successHC may run off the main thread, so onFinish is posted to the main-thread
			// handler before it touches views.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onFinish(content);
				}
			});
			super.successHC(result, callBackID);
		}
	};
	@Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop");
        // Stopping pauses the active player and ends the tick loop; nothing resumes it
        // automatically, so the user must press play again.
        if(!location){
        	cc_videoview.pause();
        }else{
        	videoview.pause();
        }
        progessbool = false;
        btn_viewstartstop.setImageResource(R.drawable.stop);
        handler.removeMessages(PROGESS);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart");
    }

    @Override
    protected void onDestroy() {
        System.out.println("onRestart");
        // fis is opened only in local mode, so it is null after streaming and the close is
        // skipped.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
