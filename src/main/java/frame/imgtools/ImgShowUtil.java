package frame.imgtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one picture by url off the main thread and shows it down-sampled on an ImageView.
 * With a cachePath the bytes are kept there and read back next time.
 */
public class ImgShowUtil {
	private String url;
	private String cachePath;
	private int timeout;

	public ImgShowUtil(String url, String cachePath, int timeoutMs) {
		this.url = url;
		this.cachePath = cachePath;
		this.timeout = timeoutMs;
	}

	public void setCoverDownCompressHeight(final ImageView view, int placeholderRes, final int maxHeight) {
		view.setImageResource(placeholderRes);
		if (url == null || url.length() == 0) {
			return;
		}
		view.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = load();
				if (bytes == null) {
					return;
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
				int sample = 1;
				while (maxHeight > 0 && opts.outHeight / sample > maxHeight) {
					sample *= 2;
				}
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
				if (bitmap == null) {
					return;
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show another url by now.
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private byte[] load() {
		File cache = cachePath == null ? null : new File(cachePath, String.valueOf(url.hashCode()));
		try {
			InputStream in;
			HttpURLConnection conn = null;
			if (cache != null && cache.exists()) {
				in = new FileInputStream(cache);
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				in = conn.getInputStream();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			if (conn != null) {
				conn.disconnect();
				if (cache != null) {
					cache.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(cache);
					out.write(bos.toByteArray());
					out.close();
				}
			}
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
