/*
 * A base callback with empty defaults, so a subclass overrides only the case it needs, as
 * PullService does with successHC. callBackID tells apart requests that share one callback.
 */
package frame.http;

import frame.http.bean.HttpResultBean;

/**
 * Receives the answer of a request thread. Both methods run on the request thread.
 */
public class HttpCallBack {

	public void successHC(HttpResultBean result, int callBackID) {
	}

	public void nullResultHC(int callBackID) {
	}
}
