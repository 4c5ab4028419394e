/*
 * Download tests. One starts a lesson download from the lesson list under the five-download limit,
 * watches it finish in the downloads tab and plays the stored file. The other pauses, resumes and
 * deletes a download. Holding the Constants.downloaders monitor while acting stalls the download
 * thread, which gives the tests a fixed moment at which the download is still running.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelio.dujiaoshou.bean.LessionlistBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.play.VideoplayActivity;
import com.belnelio.dujiaoshou.ui.course.DwonloadClassActivity;
import com.belnelio.dujiaoshou.ui.course.OnlineClassActivity;
import com.belnelio.dujiaoshou.ui.course.db.CourseHandle;
import com.belnelio.dujiaoshou.ui.tab.MainTabActivity;
import com.belnelio.dujiaoshou.utils.MyUtil;
import com.quasator.download.CCVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DownloadTest extends AppTestBase {
	/** CourseHandle's singleton would keep the previous test's database. */
	/** The stored file of a finished download: 2-byte header, the served bytes, 2 zero bytes. */
	static byte[] stored(String videoId) {
		// The array holds 6 004 bytes. Indices 0–1 and 6002–6003 stay zero, and index 2 + i holds
		// the low byte of hashCode + i, so byte 2 is the id's hash cast to a byte.
		byte[] b = new byte[6004];
		for (int i = 0; i < 6000; i++) {
			b[i + 2] = (byte) (videoId.hashCode() + i);
		}
		return b;
	}

	private static String status(ListView lv, int row) {
		// Reads the row through a fresh adapter view, so no laid-out child is needed.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_status)).getText().toString();
	}

	private static void tapHand(ListView lessons, int row) {
		// Clicks btn_hand on a fresh row view, which relies on getView wiring its listener.
		lessons.getAdapter().getView(row, null, lessons).findViewById(R.id.btn_hand).performClick();
	}

	@Test
	public void downloadFromLessonListThenPlayLocally() throws Exception {
		login();
		// Built first so the downloads tab exists to show the row's progress later.
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Constants.usergroup.examTypeID = "1";
		Constants.usergroup.classExamID = "101";
		Constants.usergroup.subjectExamID = "201";
		Constants.usergroup.grouptypeid = "11";
		OnlineClassActivity online = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();
		ListView years = online.findViewById(R.id.lv_onlineclass), lessons = online.findViewById(R.id.lv_courseclass);
		waitFor(() -> years.getAdapter() != null);
		shadowOf(years).performItemClick(0);
		waitFor(() -> lessons.getCount() == 3);
		CourseHandle db = CourseHandle.getinstatce(context);
		// Five placeholder entries fill the map, so the next tap hits the limit.
		for (int i = 0; i < 5; i++) {
			Constants.downloaders.put("running" + i, null);
		}
		tapHand(lessons, 0);
		assertEquals("最多只能同时下载5个视频文件", ShadowToast.getTextOfLatestToast());
		// The download was refused, so no database row was written.
		assertTrue(db.FindLession("301").isEmpty());

		Constants.downloaders.clear();
		LessionlistBean.Data lesson;
		synchronized (Constants.downloaders) { // keeps the download from finishing
			tapHand(lessons, 0);
			lesson = db.FindLession("301").get(0);
			assertEquals("下载中", lesson.status);
		}
		// The handout text is saved next to the video, with .txt appended.
		File video = new File(lesson.path), handout = new File(video.getPath() + ".txt");
		waitFor(handout::exists);
		assertEquals("第1讲讲义：会计的职能与目标。", new String(Files.readAllBytes(handout.toPath()), StandardCharsets.UTF_8));

		// The downloads list is the tab host's current child activity.
		ListView rows = tab.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_download);
		waitFor(() -> status(rows, 0).startsWith("已下载"));
		assertArrayEquals(stored("V401"), Files.readAllBytes(video.toPath()));

		shadowOf(rows).performItemClick(0);
		Intent play;
		// Other activities may have been started on the application first, so they are skipped
		// until the player's intent.
		do {
			play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!play.getComponent().getClassName().equals(VideoplayActivity.class.getName()));
		assertTrue(play.getBooleanExtra("location", false));
		assertEquals(video.getPath(), play.getStringExtra("path"));
		// only the downloaded file read from offset 2 is known to the player
		DataSource.setFileDescriptorTransform((fd, offset) -> "local@" + offset);
		// Only this source has media info, so playback starts only if the player opens the file
		// from offset 2, past the header.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("local@2"), new ShadowMediaPlayer.MediaInfo(6000, 0));
		VideoplayActivity player = Robolectric.buildActivity(VideoplayActivity.class, play).setup().get();
		CCVideoView view = player.findViewById(R.id.videoview);
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The fake surface's callbacks are called by hand so the view can start playing.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		waitFor(view::isPlaying);
		assertEquals(6000, view.getDuration());
	}

	@Test
	public void pauseResumeAndDeleteInDownloads() throws Exception {
		File video = MyUtil.createFile("VPAUSE", ".pcm");
		LessionlistBean.Data lesson = new LessionlistBean.Data();
		lesson.lessionid = "499";
		lesson.uid = "VPAUSE";
		lesson.teachingpath = video.getPath() + ".txt";
		// Recorded with a downloading status, so opening the screen is what starts the transfer.
		CourseHandle.getinstatce(context).AddLession(lesson, "0", "399", video.getPath(), "下载中", 0);
		// Only created here, so start and resume run while the lock is held.
		ActivityController<DwonloadClassActivity> screen = Robolectric.buildActivity(DwonloadClassActivity.class).create();
		ListView rows = screen.get().findViewById(R.id.lv_download);
		// holding the map's lock stops the download thread at its first progress report
		synchronized (Constants.downloaders) {
			screen.start().resume();
			// A length above the 2-byte header means the thread has begun writing.
			waitFor(() -> video.length() > 2);
			shadowOf(rows).performItemClick(0);
			assertTrue(status(rows, 0).startsWith("已暂停"));
		}
		// Tapped again after the lock is released, the row resumes and runs to the end.
		shadowOf(rows).performItemClick(0);
		waitFor(() -> status(rows, 0).startsWith("已下载"));
		// The resumed file matches a whole uninterrupted download.
		assertArrayEquals(stored("VPAUSE"), Files.readAllBytes(video.toPath()));

		// A long click followed by confirming removes the row from the list and deletes the file.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows.getCount());
		assertFalse(video.exists());
	}
}
