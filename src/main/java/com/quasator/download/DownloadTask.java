/*
 * Runnable queued by CCFileDownloader; it runs the downloader's current worker on a pool thread.
 */
package com.quasator.download;

final class DownloadTask implements Runnable {

	final CCFileDownloader downloader;

	DownloadTask(CCFileDownloader downloader) {
		this.downloader = downloader;
	}

	public final void run() {
		downloader.worker.begin();
	}
}
