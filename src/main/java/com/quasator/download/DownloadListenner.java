/*
 * Events for one download, each naming its videoId. They arrive on download threads, so an
 * implementation that changes views must move to the main thread itself.
 */
package com.quasator.download;

/**
 * Events of one download, called on the download threads.
 */
public interface DownloadListenner {
	void handleStatus(String videoId, int status);

	void handleProcess(long downloaded, long total, String videoId);

	void handleFinish(String videoId);

	void handleException(Exception e, String videoId);

	void handleDelete(String videoId);
}
