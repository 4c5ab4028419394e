/*
 * A plain holder filled through setters. fileMap stays null unless it is set. PullService gets its
 * instances from HttpInterface helpers rather than building them itself.
 */
package frame.http.bean;

import java.util.HashMap;

/**
 * One request: the url, the JSON parameter text and, for uploads, the files.
 */
public class HttpRequestBean {
	private String url;
	private String param;
	private HashMap<String, Object> fileMap;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public HashMap<String, Object> getFileMap() {
		return fileMap;
	}

	public void setFileMap(HashMap<String, Object> fileMap) {
		this.fileMap = fileMap;
	}
}
