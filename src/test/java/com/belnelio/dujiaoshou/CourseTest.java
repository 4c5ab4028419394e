/*
 * End-to-end checks of the course screens against the stub server. They cover the path from exam
 * type to a year's lessons, online and open-class playback, the wifi-only rule, the second video
 * network, the player controls and the handout viewer. Each test builds activities with
 * Robolectric, waits through list or waitFor for the server's answers, taps rows or buttons, and
 * reads the started intent with next before building the following screen from it.
 * ShadowMediaPlayer supplies media durations, and player fires the surface callbacks by hand so
 * CCPlayer can start.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.bean.CoursegrouptypeBean;
import com.belnelio.dujiaoshou.bean.UsergroupBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.play.NewVideoPlayActivity;
import com.belnelio.dujiaoshou.play.VideoplayActivity;
import com.belnelio.dujiaoshou.ui.course.OnlineClassActivity;
import com.belnelio.dujiaoshou.ui.home.ClassLeaveActivity;
import com.belnelio.dujiaoshou.ui.home.MyClassActivity;
import com.belnelio.dujiaoshou.ui.home.SubjectExamActivity;
import com.quasator.player.CCPlayer;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.vudroid.pdfdroid.PdfViewerActivity;

import stubserver.SchoolServer;

public class CourseTest extends AppTestBase {
	/**
	 * Shadow of the most recently created MediaPlayer, set by the create listener below.
	 */
	private ShadowMediaPlayer last;

	@Before
	public void media() {
		// Every source reports 600 000 ms (ten minutes) and no preparation delay unless a test
		// overrides it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> last = shadow);
	}

	@Test
	public void myCoursePathLeadsFromExamTypesToTheLessonsOfAYear() {
		login();
		MyClassActivity my = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		// The server returns two exam-type rows, and the first carries grouptype id 1.
		tap(list(my, R.id.lv_myclass, 2), 0);
		Intent i = next(my, ClassLeaveActivity.class);
		assertEquals("1", ((CoursegrouptypeBean.Data) i.getSerializableExtra("grouptype")).id);
		ClassLeaveActivity leave = Robolectric.buildActivity(ClassLeaveActivity.class, i).setup().get();
		ListView stages = list(leave, R.id.lv_classleave, 3);
		tap(stages, 2); // id "-1": not open yet
		assertNull(shadowOf(leave).getNextStartedActivity());
		tap(stages, 0);
		SubjectExamActivity subjects = Robolectric.buildActivity(SubjectExamActivity.class, next(leave, SubjectExamActivity.class)).setup().get();
		// Tapping a subject fills the global usergroup with every id picked along the path, as the
		// next assertion checks.
		tap(list(subjects, R.id.lv_subjectexam, 2), 0);
		UsergroupBean g = Constants.usergroup;
		assertEquals("1/101/201/11", g.examTypeID + "/" + g.classExamID + "/" + g.subjectExamID + "/" + g.grouptypeid);
		OnlineClassActivity online = Robolectric.buildActivity(OnlineClassActivity.class, next(subjects, OnlineClassActivity.class)).setup().get();
		tap(list(online, R.id.lv_onlineclass, 2), 0);
		list(online, R.id.lv_courseclass, 3);
		// The lesson request names the tapped year, 301.
		assertEquals("301", SchoolServer.lastRequest("lessionExam.php").getString("classId"));
		tap(online.findViewById(R.id.lv_courseclass), 0);
		Intent play = next(online, VideoplayActivity.class);
		assertEquals("401", play.getStringExtra("lession"));
		assertEquals("第1讲 会计概述", play.getStringExtra("title"));
		// A false location means online play, not a downloaded file.
		assertFalse(play.getBooleanExtra("location", true));
	}

	@Test
	public void onlineLessonPlaysFromTheCloudAndResumesAtTheStoredStudyTime() {
		login();
		Intent i = lesson().putExtra("lession", "401");
		VideoplayActivity a = Robolectric.buildActivity(VideoplayActivity.class, i).setup().get();
		CCPlayer p = player(a);
		assertEquals(DataSource.toDataSource(context, Uri.parse("http://media.example/file/U01/P401.mp4")), last.getDataSource());
		// With ten minutes of media, 7 s of looper time leaves the player about 7 s in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		int pos = p.getCurrentPosition();
		a.findViewById(R.id.btn_left).performClick();
		// Leaving asks for confirmation, and confirming sends the study time.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> a.getcallBackID() == 1); // the userstudy answer arrived
		JSONObject sent = SchoolServer.lastRequest("userstudy.php");
		assertEquals("401", sent.getString("lessionid"));
		int secs = sent.getIntValue("playlength");
		// playlength holds whole seconds, so the 1 100 ms allowance covers the dropped fraction.
		assertEquals(pos, secs * 1000, 1100);
		// A new player for the same lesson starts at the stored time.
		CCPlayer again = player(Robolectric.buildActivity(VideoplayActivity.class, i).setup().get());
		assertEquals(secs * 1000, again.getCurrentPosition(), 300);
	}

	@Test
	public void openClassPlaysByItsUid() {
		player(openClass());
		// The open-class address joins the uname and uid extras.
		assertEquals(DataSource.toDataSource(context, Uri.parse("http://media.example/file/U01/G501.mp4")), last.getDataSource());
	}

	@Test
	public void wifiOnlySettingRefusesPlayOnAMobileNetwork() {
		OnlineClassActivity a = lessons();
		network(ConnectivityManager.TYPE_MOBILE);
		tap(a.findViewById(R.id.lv_courseclass), 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		// The list refuses first with a dialog naming 3G. The player, opened directly, also
		// refuses and finishes once its dialog is confirmed.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("3G"));
		VideoplayActivity v = Robolectric.buildActivity(VideoplayActivity.class, lesson().putExtra("lession", "401")).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("不允许使用手机2G或3G播放", shadowOf(d).getMessage().toString());
		confirm(d);
		assertTrue(v.isFinishing());
	}

	@Test
	public void networkOnePlaysTheLessonVidFromTheVideoCloud() {
		OnlineClassActivity a = lessons();
		// Switches to the second video network, whose rows start NewVideoPlayActivity with the
		// lesson's videoId.
		a.findViewById(R.id.btn_net1).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		tap(a.findViewById(R.id.lv_courseclass), 1);
		Intent i = next(a, NewVideoPlayActivity.class);
		assertEquals("V402", i.getStringExtra("videoId"));
		NewVideoPlayActivity n = Robolectric.buildActivity(NewVideoPlayActivity.class, i).setup().get();
		VideoView v = n.findViewById(R.id.videoplayer);
		waitFor(() -> shadowOf(v).getVideoURIString() != null); // the address is resolved off the main thread
		// The played address is built from Constants.USERID and the videoId.
		assertEquals("http://media.example/file/" + Constants.USERID + "/V402.mp4", shadowOf(v).getVideoURIString());
	}

	@Test
	public void playerControlsPauseStepAndSeek() {
		// an hour: the seek target's arithmetic goes past an int
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		VideoplayActivity a = openClass();
		CCPlayer p = player(a);
		a.findViewById(R.id.btn_viewstartstop).performClick();
		assertFalse(p.isPlaying());
		a.findViewById(R.id.btn_viewstartstop).performClick();
		assertTrue(p.isPlaying());
		SeekBar bar = a.findViewById(R.id.pb_play);
		// A value of 900 on the bar becomes 3 240 000 ms, which is 90 % of the hour.
		bar.setProgress(900);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertPosition(p, 3240000);
		a.findViewById(R.id.btn_viewgoahead).performClick(); // duration / 30 = 120 s
		assertPosition(p, 3360000);
		a.findViewById(R.id.btn_viewback).performClick();
		// Back steps the same 120 s.
		assertPosition(p, 3240000);
	}

	@Test
	public void handoutIsDownloadedAndShownOrMissingIsToasted() {
		VideoplayActivity a = Robolectric.buildActivity(VideoplayActivity.class,
				openIntent().putExtra("jiangyiurl", "http://www.edu-portal.example/upload/handout1.pdf")).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		// The handout downloads off the main thread, so the test waits until the viewer has been
		// started.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = next(a, PdfViewerActivity.class);
		// The file keeps the url's last segment and sits under djsvideos/CC/jiangyiPDF on external
		// storage.
		File pdf = new File(Environment.getExternalStorageDirectory() + "/djsvideos/CC/jiangyiPDF/handout1.pdf");
		assertEquals(Uri.fromFile(pdf), i.getData());
		assertTrue(pdf.length() > 0);
		// An open class with no jiangyiurl extra only shows a toast.
		openClass().findViewById(R.id.btn_right).performClick();
		assertEquals("此课程暂不提供讲义", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the dialog's positive button (its handler runs on the main looper). */
	private static void confirm(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertPosition(CCPlayer p, int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The 600 ms allowance absorbs the playback that continues during the 200 ms idle.
		assertEquals(ms, p.getCurrentPosition(), 600);
	}

	private Intent lesson() {
		// Base player intent: a false location sends the player to the network, and each test adds
		// its own lesson id.
		return new Intent(context, VideoplayActivity.class).putExtra("location", false).putExtra("title", "课");
	}

	private Intent openIntent() {
		// The open class's uid and uname, from which its address is formed.
		return lesson().putExtra("lession", "G501").putExtra("uname", "U01");
	}

	private VideoplayActivity openClass() {
		return Robolectric.buildActivity(VideoplayActivity.class, openIntent()).setup().get();
	}

	/** Creates the player's surface and waits until it plays. */
	private CCPlayer player(Activity a) {
		CCPlayer p = a.findViewById(R.id.cc_videoview);
		for (SurfaceHolder.Callback c : shadowOf(p).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(p.getHolder());
		}
		waitFor(p::isPlaying);
		return p;
	}

	/**
	 * Sets the usergroup ids that the full path would, opens the first year and waits for its
	 * three lessons.
	 */
	private OnlineClassActivity lessons() {
		login();
		Constants.usergroup.examTypeID = "1";
		Constants.usergroup.classExamID = "101";
		Constants.usergroup.subjectExamID = "201";
		OnlineClassActivity a = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();
		tap(list(a, R.id.lv_onlineclass, 2), 0);
		list(a, R.id.lv_courseclass, 3);
		return a;
	}

	private static ListView list(Activity a, int id, int rows) {
		ListView lv = a.findViewById(id);
		// Waits for an exact row count, so a partly filled adapter is not taken for the answer.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private static void tap(ListView lv, int position) {
		// No row view is passed, and the position also serves as the id.
		lv.performItemClick(null, position, position);
	}

	private static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// the started activities in order.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}
}
