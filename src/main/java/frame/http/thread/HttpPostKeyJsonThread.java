/*
 * Sends one JSON POST on its own thread and reports through the callback, passing back the
 * caller's id so one callback can serve several requests. The request's param is the body, and the
 * response is read to its end, decoded as UTF-8 and trimmed. Every failure, from a bad url to a
 * timeout or an error status (which makes getInputStream throw), ends on nullResultHC just like an
 * empty answer.
 */
package frame.http.thread;

import frame.http.HttpCallBack;
import frame.http.bean.HttpRequestBean;
import frame.http.bean.HttpResultBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the request's JSON parameter (UTF-8) to its url. A non-empty body goes to successHC,
 * anything else to nullResultHC.
 */
public class HttpPostKeyJsonThread extends Thread {
	private HttpRequestBean requestBean;
	private HttpCallBack callBack;
	private int id;

	public HttpPostKeyJsonThread(HttpRequestBean requestBean, HttpCallBack callBack, int id) {
		this.requestBean = requestBean;
		this.callBack = callBack;
		this.id = id;
	}

	@Override
	public void run() {
		String body = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestBean.getUrl()).openConnection();
			// Connecting and each read may each wait up to 10 s before the catch below takes over.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// A null param sends an empty body instead of failing.
			byte[] param = requestBean.getParam() == null ? new byte[0] : requestBean.getParam().getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(param);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			conn.disconnect();
			// After the trim, a whitespace-only answer counts as empty.
			body = bos.toString("UTF-8").trim();
		} catch (Exception e) {
			body = null;
		}
		if (body != null && body.length() > 0) {
			callBack.successHC(new HttpResultBean(body), id);
		} else {
			callBack.nullResultHC(id);
		}
	}
}
