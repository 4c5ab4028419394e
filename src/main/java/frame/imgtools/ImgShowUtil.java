/*
 * Fetches one picture's bytes on a new background thread, decodes it down-sampled by powers of two
 * to fit a height limit, and hands the bitmap to the main thread for the view. The placeholder
 * shows at once and stays when the url is empty, the download fails or the bytes do not decode.
 * The url is stored as the view's tag before the thread starts, and the posted result checks that
 * tag, so a late answer is dropped once another url has taken the view.
 */
package frame.imgtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one picture by url off the main thread and shows it down-sampled on an ImageView.
 * The only caller passes no cachePath, so nothing is cached.
 */
public class ImgShowUtil {
	private String url;
	private int timeout;

	public ImgShowUtil(String url, String cachePath, int timeoutMs) {
		this.url = url;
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
				// The first pass fills only the dimensions in opts and decodes no pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
				int sample = 1;
				// Doubles the sample until the scaled height fits: an outHeight of 1000 with a
				// maxHeight of 300 goes 1, 2, 4, since 250 is the first quotient not above 300. A
				// maxHeight of 0 or less keeps the sample at 1.
				while (maxHeight > 0 && opts.outHeight / sample > maxHeight) {
					sample *= 2;
				}
				// A fresh Options clears inJustDecodeBounds so this pass decodes the pixels.
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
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
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			conn.disconnect();
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
