/*
 * Static helpers: download a handout file on its own thread, create a file under the video path,
 * report the network type, and format the current time for PullService's stored poll time.
 */
package com.belnelio.dujiaoshou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.belnelio.dujiaoshou.model.SdCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUtil {

	/**
	 * 下载讲义到 jiangyiPDF 目录，h 不为空时成功发 1，失败发 0
	 */
	public static void DownloadFile(final String url, final Handler h) {
		new Thread() {
			public void run() {
				// The name is the text after the last "/". For example, ".../a/b.pdf" gives
				// "b.pdf".
				String name = url.substring(url.lastIndexOf("/") + 1);
				File dir = new File(Environment.getExternalStorageDirectory() + "/djsvideos/CC/jiangyiPDF/");
				File file = new File(dir, name);
				boolean ok = false;
				try {
					// The result of mkdirs is ignored. If the folder is missing, the
					// FileOutputStream throws and the download takes the failure path.
					dir.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					// Only HTTP 200 writes the file. Any other status leaves ok false.
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						out.close();
						in.close();
						ok = true;
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed or partial download is deleted so a half-written file isn't left under
				// that name.
				if (!ok) {
					file.delete();
				}
				if (h != null) {
					// The handler gets 1 on success and 0 otherwise. The message is handled on the
					// handler's thread, not on this download thread.
					h.sendEmptyMessage(ok ? 1 : 0);
				}
			}
		}.start();
	}

	public static File createFile(String name, String ext) {
		File file = new File(SdCard.getTestVideoPath(), name + ext);
		// Parent folders are created and an existing file is returned untouched. An IOException is
		// only logged, so the returned File may not exist on disk.
		file.getParentFile().mkdirs();
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 0 无网络，1 wifi，2 手机网络
	 */
	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return 0;
		}
		// Every active network that is not Wi-Fi counts as 2, not only mobile data.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}

	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
