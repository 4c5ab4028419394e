/*
 * One shared thread pool for all downloads, created on the first getInstance call.
 */
package com.quasator.download;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DownloadExecutor {
	private ThreadPoolExecutor executor = null;
	private static DownloadExecutor instance;
	private BlockingQueue taskQueue;
	
	private DownloadExecutor() {
		taskQueue = new ArrayBlockingQueue(50);
		// Two core threads serve tasks while further tasks wait in the 50-slot queue. Extra
		// threads, up to 20, are added only when the queue is full, and idle extra threads end
		// after 30 seconds.
		executor = new ThreadPoolExecutor(2, 20, 30, TimeUnit.SECONDS, taskQueue);
	}
	
	public static DownloadExecutor getInstance() {
		if (instance == null) instance = new DownloadExecutor();
		return instance;
	}
	
	public final void execute(Runnable r) {
		executor.execute(r);
	}
	
	public final void remove(Runnable r) {
		executor.remove(r);
	}
	
}
