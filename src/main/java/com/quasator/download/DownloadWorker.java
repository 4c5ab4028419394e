/*
 * Downloads one file over HTTP into local storage, starting from a byte offset, and reports
 * progress, completion, errors and deletion to the listener. begin runs on a pool thread. It first
 * learns the content length from a plain GET when the length is unknown, then sends a second
 * request with a Range header from downloadedBytes and writes the body into the file after the
 * 2-byte header. It sets its owner's status directly. pause and requestDelete are called from
 * other threads and only set flags that the read loop checks.
 */
package com.quasator.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

final class DownloadWorker {
	private final int bufferSize = 1024;
	private long downloadedBytes;
	private URL url;
	private File file;
	private long contentLength;
	/**
	 * Volatile because pause is called from another thread while begin reads the flag in its loop.
	 * begin also sets it itself to end the loop once the file is complete.
	 */
	private volatile boolean paused;
	/**
	 * Checked only after the read loop exits, so the delete is reported once writing has stopped.
	 */
	private boolean deleteRequested = false;
	private DownloadListenner listener;
	private String videoId;
	private CCFileDownloader owner;
	private RandomAccessFile outputFile;
	private HttpURLConnection connection;
	private InputStream inputStream;
    // the stored file has a 2-byte header before the data and 2 zero bytes after it
    private final long headOffset = 2;
    private final long tailOffset = 2;
	public DownloadWorker(URL url, File file, DownloadListenner listener, String videoid) {
		this.url = url;
		this.file = file;
		this.paused = false;
		this.listener = listener;
		this.videoId = videoid;
	}

	/**
	 * Count of data bytes already in the file, not counting the header; the write position in the
	 * file is this count plus headOffset.
	 */
	final void setStartPosition(long startPos) {
		downloadedBytes = startPos;
	}

	final void setOwner(CCFileDownloader owner) {
		this.owner = owner;
	}

	/**
	 * The same headers go on both the length request and the ranged request. setFollowRedirects is
	 * static, so it applies to every HttpURLConnection in the process.
	 */
	private static void configureConnection(HttpURLConnection conn)
	throws ProtocolException {
		HttpURLConnection.setFollowRedirects(true);
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Referer", "http://media.video.example/flash/player.swf");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("User-Agent", "Android,iPhone");
		conn.setRequestProperty("Connection", "Keep-Alive");
	}
	
	public final void begin() {
		owner.setStatus(CCFileDownloader.STATUS_DOWNLOADING);
		listener.handleStatus(videoId, CCFileDownloader.STATUS_DOWNLOADING);
		// The length is fetched only when it is unknown, and this first connection is closed as
		// soon as the response code and length have been read.
		if(contentLength <= 0){
			try {
				connection = (HttpURLConnection) url.openConnection();
				DownloadWorker.configureConnection(connection);
				connection.connect();
				if (connection.getResponseCode() != 200) {
					connection.disconnect();
					listener.handleException(new RuntimeException(CCFileDownloader.NET_EXCEPTION), videoId);
					owner.setStatus(CCFileDownloader.STATUS_PAUSE);
					return;
				} else {
					contentLength = connection.getContentLength();
					if (connection != null)
						connection.disconnect();
				}
			} catch (IOException e) {
				if (connection != null)
					connection.disconnect();
				listener.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), videoId);
				owner.setStatus(CCFileDownloader.STATUS_PAUSE);
				return;
			}
		}
		
		// getContentLength returns -1 when the server sends no length. Without a positive length
		// the end of the file can't be detected, so the download stops in STATUS_PAUSE.
		if(contentLength <= 0){
			listener.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), videoId);
			owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			connection = (HttpURLConnection) url.openConnection();
			DownloadWorker.configureConnection(connection);
		} catch (IOException e) {
			listener.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), videoId);
			owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		
		System.out.println(downloadedBytes + "---start");
		System.out.println(contentLength + "----end");
		
		// Example: with 5,000 of 20,000 bytes already stored, the header reads bytes=5000-20000,
		// and writing starts at file offset 5,002.
		connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-" + contentLength);
	   
		try {
			// Mode rwd writes each change to the file's content to the storage device before the
			// write call returns.
			outputFile = new RandomAccessFile(file, "rwd");
			outputFile.seek(downloadedBytes + headOffset);
		} catch (IOException e) {
			listener.handleException(new Exception(CCFileDownloader.FILE_CREATE_FAILED), videoId);
			owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		
		try {
			inputStream = connection.getInputStream();
			// a server that ignores Range sends the whole file, which is then written from its start
			if (connection.getResponseCode() == 200) {
				downloadedBytes = 0;
				outputFile.seek(headOffset);
			}
		} catch (IOException e) {
			try {
				outputFile.close();
			} catch (IOException e1) {
			}
			listener.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), videoId);
			owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		
		byte[] buffer = new byte[bufferSize];
		int len = 0;
		try {
			// The read runs before paused is checked, so a chunk read after a pause is dropped
			// without being counted and is fetched again on resume.
			while ((len = inputStream.read(buffer, 0, bufferSize)) != -1 && !paused) {
				outputFile.write(buffer, 0, len);
				downloadedBytes += len;
				
				// At exactly the expected length, the 2 zero tail bytes are appended and paused is
				// set so the loop exits. Progress is still reported once more below, with the full
				// count.
				if (downloadedBytes == contentLength) {
					outputFile.write(new byte[(int) tailOffset]);
					paused = true;
					owner.setStatus(CCFileDownloader.STATUS_DONE);
					listener.handleFinish(videoId);
				}
				listener.handleProcess(downloadedBytes, contentLength, videoId);  
			}
			// the server closed the connection before all bytes came
			if (len == -1 && downloadedBytes < contentLength) {
				listener.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), videoId);
				owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			}
		} catch (IOException e) {
			try {
				outputFile.close();
				inputStream.close();
			} catch (IOException e1) {
			}
			connection.disconnect();
			listener.handleException(new Exception(CCFileDownloader.FILE_WRITE_FAILED), videoId);
			owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		if (deleteRequested) {
			listener.handleDelete(videoId);
			deleteRequested = false;
		}
		
		try { 
			outputFile.close();
		} catch (IOException e) {
			listener.handleException(new Exception(CCFileDownloader.FILE_CLOSE_FAILED), videoId);
			owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			listener.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), videoId);
			owner.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		connection.disconnect();
	}
	
	final void resume(){
		paused = false;
	}
	
	final void requestDelete() {
		deleteRequested = true;
	}
	
	public final void pause() {
		paused = true;
	}
}
