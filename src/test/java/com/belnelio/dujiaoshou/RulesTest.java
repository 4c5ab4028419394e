/*
 * Checks rules below the screens. First, SchoolServer answers decrypt with the app's key, and a
 * corrupted answer becomes a network-error toast. Second, CourseHandle stores and finds lessons
 * whose ids, titles and paths hold quote characters. Third, CCFileDownloader reports its statuses,
 * resumes a partial file from an offset, and copes with a server that ignores Range. The last part
 * moves the http proxy port to a one-off local HttpServer and back.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belnelio.dujiaoshou.bean.LessionlistBean;
import com.belnelio.dujiaoshou.bean.SubjectBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.ui.course.DwonloadClassActivity;
import com.belnelio.dujiaoshou.ui.course.db.CourseHandle;
import com.quasator.download.CCFileDownloader;
import com.quasator.download.DownloadListenner;

import frame.http.HttpCallBack;
import frame.http.HttpInterface;
import frame.http.bean.HttpResultBean;
import frame.http.thread.HttpPostKeyJsonThread;
import frame.util.DesUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

public class RulesTest extends AppTestBase {
	/**
	 * Reverses the server's encoding: hex text to bytes, then decryption under the key the server
	 * encrypts with, read as UTF-8.
	 */
	private static String decrypt(String hex) throws Exception {
		return new String(DesUtils.decryptMode(frame.commom.Constants.KEYBYTES, DesUtils.parseHexStr2Byte(hex)), "UTF-8");
	}

	@Test
	public void serverAnswersDecryptAndCorruptOnesGiveNetworkError() throws Exception {
		// An array cell lets the anonymous callback hand the answer back. join() ensures the write
		// has finished and is visible before it is read.
		String[] answer = new String[1];
		Thread request = new HttpPostKeyJsonThread(HttpInterface.login("student", "123456", "m"), new HttpCallBack() {
			@Override
			public void successHC(HttpResultBean result, int callBackID) {
				answer[0] = result.getString();
			}
		}, 0);
		request.start();
		request.join();
		String json = decrypt(answer[0]);
		assertEquals("student", JSON.parseObject(json).getJSONArray("data").getJSONObject(0).getString("username"));
		// Hex case must not matter: lower-case input decrypts to the same JSON.
		assertEquals(json, decrypt(answer[0].toLowerCase()));

		DwonloadClassActivity screen = Robolectric.buildActivity(DwonloadClassActivity.class).setup().get();
		// Dropping the first two hex digits removes one byte, so the cipher text is no longer a
		// whole number of 8-byte blocks. The screen's callback must turn that into the
		// network-error toast.
		screen.callBack.successHC(new HttpResultBean(answer[0].substring(2)), 0);
		// Runs whatever the callback queued on the main thread before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	private static LessionlistBean.Data lesson(String uid, String title) {
		LessionlistBean.Data d = new LessionlistBean.Data();
		d.lessionid = "L" + uid;
		d.uid = uid;
		d.title = title;
		return d;
	}

	@Test
	public void courseHandleQueries() {
		CourseHandle db = CourseHandle.getinstatce(context);
		SubjectBean.Data subject = new SubjectBean.Data();
		// Ids, path and title carry ' and " so that any value spliced into query text without
		// escaping would break a lookup.
		subject.subjectid = "S'1";
		assertFalse(db.getSubject("S'1"));
		db.AddSubject(subject, "11");
		assertTrue(db.getSubject("S'1"));
		db.AddLession(lesson("U'1", "it's \"one\""), "0", "S'1", "/p'1", "下载中", 0);
		db.AddLession(lesson("U2", "two"), "0", "S'1", "/p2", "下载中", 0);
		// Stored under another subject, so FindLession must leave it out. The two rows it keeps
		// come back in insert order.
		db.AddLession(lesson("U3", "three"), "0", "S2", "/p3", "下载中", 0);
		List<LessionlistBean.Data> found = db.FindLession("S'1");
		assertEquals(2, found.size());
		assertEquals("it's \"one\"", found.get(0).title);
		assertEquals("/p'1", found.get(0).path);
		assertEquals("U2", found.get(1).uid);

		// Only U'1's progress and status change; U2 keeps its "0".
		db.UpdateLession("U'1", "40", "已暂停");
		assertEquals("40", db.getProgress("U'1"));
		assertEquals("0", db.getProgress("U2"));
		assertEquals("已暂停", db.FindLession("S'1").get(0).status);
		db.DeleteLession("U'1");
		assertEquals("U2", db.FindLession("S'1").get(0).uid);
		assertEquals(1, db.FindLession("S'1").size());
	}

	@Test
	public void downloaderStatusesRangeAndTail() throws Exception {
		// The listener can be called off the test thread, so the list is synchronized for
		// waitFor's reads.
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		DownloadListenner listener = new DownloadListenner() {
			public void handleStatus(String videoId, int status) {
				events.add(videoId + " status " + status);
			}

			public void handleProcess(long downloaded, long total, String videoId) {
			}

			public void handleFinish(String videoId) {
				events.add(videoId + " finish");
			}

			public void handleException(Exception e, String videoId) {
				events.add(videoId + " " + e.getMessage());
			}

			public void handleDelete(String videoId) {
				events.add(videoId + " delete");
			}
		};
		File fresh = new File(context.getCacheDir(), "F1.pcm");
		CCFileDownloader downloader = new CCFileDownloader(Constants.USERID, "F1", fresh, listener);
		// A file that does not exist yet starts at STATUS_INIT, and pausing in that state returns
		// it unchanged.
		assertEquals(CCFileDownloader.STATUS_INIT, downloader.getStatus());
		assertEquals(CCFileDownloader.STATUS_INIT, downloader.pauseDownload());
		downloader.beginDownload(0);
		waitFor(() -> events.contains("F1 finish"));
		// The exact event sequence is fixed: two status reports, then finish.
		assertEquals(Arrays.asList("F1 status 4", "F1 status 1", "F1 finish"), events);
		assertEquals(CCFileDownloader.STATUS_DONE, downloader.getStatus());
		assertArrayEquals(DownloadTest.stored("F1"), Files.readAllBytes(fresh.toPath()));
		assertEquals(CCFileDownloader.STATUS_DONE, downloader.pauseDownload());
		downloader.deleteDownload();
		assertEquals("F1 delete", events.get(3));

		// a partial file (header + 1000 bytes marked 0x55) resumed at 1000 keeps them and gets the rest
		File part = new File(context.getCacheDir(), "R1.pcm");
		byte[] expected = DownloadTest.stored("R1");
		// Bytes 0 and 1 stay as stored. Bytes 2 to 1001 are set to 0x55, so the final check proves
		// they were kept rather than fetched again.
		Arrays.fill(expected, 2, 1002, (byte) 0x55);
		// Only the first 1002 bytes are on disk, which the constructor must report as a paused
		// download.
		Files.write(part.toPath(), Arrays.copyOf(expected, 1002));
		CCFileDownloader resumed = new CCFileDownloader(Constants.USERID, "R1", part, listener);
		assertEquals(CCFileDownloader.STATUS_PAUSE, resumed.getStatus());
		// The whole-file server below sends stored bytes 2 to 6001, so the download stream starts
		// after a two-byte head. Offset 1000 therefore resumes at file index 1002.
		resumed.beginDownload(1000);
		waitFor(() -> events.contains("R1 finish"));
		assertArrayEquals(expected, Files.readAllBytes(part.toPath()));

		// a server that ignores Range answers the resume with the whole file, which then replaces the part
		HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every request gets status 200 and all 6000 body bytes, whatever Range asks for.
		whole.createContext("/", ex -> {
			byte[] body = Arrays.copyOfRange(DownloadTest.stored("W1"), 2, 6002);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		whole.start();
		File ignored = new File(context.getCacheDir(), "W1.pcm");
		Files.write(ignored.toPath(), Arrays.copyOf(expected, 1002));
		// Only the http proxy port is moved, so plain-http requests reach this server.
		// SchoolServer.start() in the finally block points it back.
		System.setProperty("http.proxyPort", String.valueOf(whole.getAddress().getPort()));
		try {
			new CCFileDownloader(Constants.USERID, "W1", ignored, listener).beginDownload(1000);
			waitFor(() -> events.contains("W1 finish"));
		} finally {
			whole.stop(0);
			SchoolServer.start();
		}
		assertArrayEquals(DownloadTest.stored("W1"), Files.readAllBytes(ignored.toPath()));
	}
}
