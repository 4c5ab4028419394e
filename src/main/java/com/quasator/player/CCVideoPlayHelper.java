/*
 * A VideoView that plays videos addressed by a user id and a video id on the media host. It builds
 * the file address for the chosen definition, resolves HTTP redirects on a worker thread, and
 * hands the final address to VideoView.setVideoURI on the main thread. The rest of playback is the
 * standard VideoView.
 */
package com.quasator.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频播放器
 */
public final class CCVideoPlayHelper extends VideoView {
	private String videoPath;

	/* 视频地址头部 */
	private static String baseUrl = "http://media.example/file/";
	
	public static final int DEFINITION_PHONE = 0;
	public static final int DEFINITION_PAD = 1;
	
	
	public CCVideoPlayHelper(Context context) {
		super(context);
	}
	
	public CCVideoPlayHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CCVideoPlayHelper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重定向
	 */
	private static String resolveRedirects(String vurl) throws Exception {
		// On status 200 it returns the connection's final URL. A 301 or 302 is followed by hand
		// against the Location header, and any other status throws.
		while (true) {
			URL url = new URL(vurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// This setter is static and changes the default for every later HttpURLConnection in
			// the process. With automatic following on, only redirects the connection will not
			// follow by itself, such as a switch between http and https, reach the 301/302 branch.
			HttpURLConnection.setFollowRedirects(true);
			// 5-second read timeout for each hop of the loop.
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
							+ "application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, "
							+ "application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, "
							+ "application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", "http://media.example/flash/player.swf");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent", "Android,iPhone");
			conn.setRequestProperty("Connection", "Keep-Alive");
			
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

	/**************************** 功能函数 ****************************/
	
	/**
	 * 设置云服务播放URI(清晰度采用默认的普清)
	 */
	public final void setVideoCCURI(String userid, String videoid) {
		setVideoCCURI(userid, videoid, DEFINITION_PHONE);
	}
	
	/**
	 * 设置云服务播放URI
	 * @param definition 清晰度(0普清, 1高清)
	 */
	public final void setVideoCCURI(String userid, String videoid, int definition) {
		// Any definition other than 0 or 1 keeps the earlier videoPath, which is null on the first
		// call. In that case resolveRedirects fails, and only a stack trace is printed.
		if(definition == DEFINITION_PHONE) {
			videoPath = baseUrl + userid + "/" + videoid + ".mp4";
		} else if(definition == DEFINITION_PAD) {
			videoPath = baseUrl + userid + "/" + videoid + ".mp4?shdtype=pad";
		}
		
		// Resolved off the main thread, where network calls are refused; the source is set on it
		// afterwards through the main looper (a view's own post may be lost while it is being attached). If resolution fails, setVideoURI is not called and the view keeps its
		// previous source.
		final String path = videoPath;
		new Thread(new Runnable() {
			public void run() {
				try {
					final Uri uri = Uri.parse(resolveRedirects(path));
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							setVideoURI(uri);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
