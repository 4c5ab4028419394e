/*
 * Runs one video's download as a small state machine over the STATUS_ codes and leaves the byte
 * transfer to a DownloadWorker on the shared DownloadExecutor. beginDownload moves to
 * STATUS_WAITING and queues a DownloadTask. From the pool thread, the worker sets
 * STATUS_DOWNLOADING when it starts, STATUS_DONE when the last byte is written and STATUS_PAUSE on
 * any failure, all through setStatus. pauseDownload and deleteDownload only set flags on the
 * running worker, so the listener hears the outcome later, from that worker's thread.
 */
package com.quasator.download;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class CCFileDownloader {
	public static final int STATUS_INIT = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_WAITING = 4;
	
	public static final String NET_EXCEPTION = "网络错误";
	public static final String FILE_CREATE_FAILED = "建立文件失败";
	public static final String FILE_WRITE_FAILED = "文件写入失败";
	public static final String FILE_CLOSE_FAILED = "文件关闭错误";
	
	DownloadWorker worker;
	private URL url;
	private File file;
	private String videoId;
	private DownloadListenner listener;
	private int status;
	private Runnable task;
	
	public CCFileDownloader(String userid, String videoid, File file,  DownloadListenner listener) {
		this(userid, videoid, file, listener, 0);
	}
	
	/**
	 * An existing file is taken as a partial download, so it starts in STATUS_PAUSE and can be
	 * resumed. Type 0 and type 1 choose between two forms of the file address.
	 */
	public CCFileDownloader(String userid, String videoid, File file,  DownloadListenner listener, int type) {
		if (!file.exists()) {
			status = STATUS_INIT;
		} else {
			status = STATUS_PAUSE;
		}
		
		try {
			String address = "";
			if (type == 0) {
				address = "http://media.video.example/file/" + userid + "/" + videoid + ".mp4";
			} else if (type == 1){
				address = "http://media.video.example/file/" + userid + "/" + videoid + ".mp4?shdtype=pad";
			}
			url = new URL(address);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.file = file;
		this.videoId = videoid;
		this.listener = listener;
		
		worker = new DownloadWorker(url, file, listener, videoid);
		worker.setOwner(this);
	}
	
	final void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * If the file is gone, the given startPosition is dropped and the download starts again from
	 * byte 0 in STATUS_INIT. A download that is already waiting, running or done is left alone,
	 * and its status is returned.
	 */
	public int beginDownload(long startPosition){
		if (!file.exists()) {
			status = STATUS_INIT;
			startPosition = 0;
		}
		if (status == STATUS_DOWNLOADING || status == STATUS_DONE || status == STATUS_WAITING) {
			return status;
		}
		status = STATUS_WAITING;
		listener.handleStatus(videoId, STATUS_WAITING);
		// Each run gets a fresh worker, so a paused worker's flags and content length do not carry
		// over. DownloadTask reads the worker field when it runs, so it picks up this one.
		worker = new DownloadWorker(url, file, listener, videoId);
		worker.setOwner(this);
		worker.setStartPosition(startPosition);
		worker.resume();
		task = new DownloadTask(this);
		DownloadExecutor.getInstance().execute(task);
		return status;
	}
	
	public int getStatus(){
		return status;
	}
	
	public int pauseDownload(){
		if (status != STATUS_DOWNLOADING) {
			return status;
		}
		status = STATUS_PAUSE;
		worker.pause();
		// This removes the task only while it is still queued; a worker that is already running
		// stops through its paused flag instead.
		DownloadExecutor.getInstance().remove(task);
		return status;
	}
	
	public int deleteDownload(){
		if (status == STATUS_INIT) {
			listener.handleDelete(videoId);
		} else if (status == STATUS_WAITING) {
			DownloadExecutor.getInstance().remove(task);
			listener.handleDelete(videoId);
			status = STATUS_INIT;
		} else if (status == STATUS_DOWNLOADING) {
			DownloadExecutor.getInstance().remove(task);
			worker.requestDelete();
			worker.pause();
			status = STATUS_INIT;
		} else {
			listener.handleDelete(videoId);
			status = STATUS_INIT;
		}
		return status;
	} 
}
