/*
 * Home screen tests. They cover the banner pictures from the server or, offline, from bundled
 * drawables, the notice badge fed by PullService, and the screen each home button opens with and
 * without login or network. HomeAct is reached as the current child of MainTabActivity, and
 * started activities are read from the application's record.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnelio.dujiaoshou.ui.course.DwonloadClassActivity;
import com.belnelio.dujiaoshou.ui.home.HomeAct;
import com.belnelio.dujiaoshou.ui.home.MyClassActivity;
import com.belnelio.dujiaoshou.ui.login.LoginActivity;
import com.belnelio.dujiaoshou.ui.tab.CContactusOpenclassSchoolTabActivity;
import com.belnelio.dujiaoshou.ui.tab.MainTabActivity;
import com.belnelio.dujiaoshou.utils.PreferenceUtil;
import com.belnelio.dujiaoshou.utils.PullService;

import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class HomeTest extends AppTestBase {
	private HomeAct home() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		return (HomeAct) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Clicks, runs pending main-looper work, then checks which screen was started.
	 */
	private void tap(HomeAct home, int id, Class<?> opens) {
		home.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(opens.getName(), next().getComponent().getClassName());
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Volley's worker threads are recognised by the package name of their class.
	 */
	private static Set<Thread> volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley."))
				.collect(Collectors.toSet());
	}

	@Test
	public void launchShowsHomeWithServerPictures() throws Exception {
		Thread.sleep(200); // an earlier test's home screen may still get its pictures' answer
		ShadowLooper.idleMainLooper();
		// Threads alive before this screen are excluded, so only its own picture loaders are
		// watched.
		Set<Thread> before = volleyThreads();
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		HomeAct home = (HomeAct) tabs.get().getLocalActivityManager().getCurrentActivity();
		ViewPager pager = (ViewPager) home.findViewById(R.id.act_homepage_viewpager);
		// The pictures' answer arrives asynchronously, so the adapter is set only later.
		assertNull(pager.getAdapter());
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			NetworkImageView v = (NetworkImageView) pager.getAdapter().instantiateItem(pager, i);
			assertEquals("http://www.edu-portal.example/upload/banner" + (i + 1) + ".png", v.getImageURL());
		}
		// leaving home stops its carousel and the threads that load its pictures
		Set<Thread> pictures = volleyThreads();
		pictures.removeAll(before);
		tabs.pause().stop().destroy();
		// Six seconds of looper time would have turned the carousel if it were still running, so
		// page 0 shows it stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, pager.getCurrentItem());
		// Waits until every picture thread started for this screen has ended.
		waitFor(() -> pictures.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void offlineLaunchShowsBundledPictures() {
		// With no active network, the pages show bundled images.
		network(-1);
		ViewPager pager = (ViewPager) home().findViewById(R.id.act_homepage_viewpager);
		int[] res = { R.drawable.one, R.drawable.two, R.drawable.three };
		for (int i = 0; i < 3; i++) {
			ImageView v = (ImageView) pager.getAdapter().instantiateItem(pager, i);
			// The pages show one, two and three in that order.
			assertEquals(res[i], shadowOf(v.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void noticePollShowsBadgeUntilTapped() {
		PreferenceUtil prefs = PreferenceUtil.getInstance(context);
		HomeAct home = home();
		TextView badge = (TextView) home.findViewById(R.id.tv_mykecheng_message);
		assertEquals(View.GONE, badge.getVisibility());
		// Started directly, the service polls the stub server. It is destroyed in finally so it
		// stops even when the wait times out.
		ServiceController<PullService> service = Robolectric.buildService(PullService.class).create().startCommand(0, 0);
		try {
			waitFor(() -> badge.getVisibility() == View.VISIBLE);
		} finally {
			service.destroy();
		}
		// The badge and the stored kechengsize both hold the count 5.
		assertEquals("5", badge.getText().toString());
		assertEquals("5", prefs.getString("kechengsize"));
		home.findViewById(R.id.btn_mycourse).performClick();
		// Opening my courses hides the badge and empties the stored count.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("", prefs.getString("kechengsize"));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		HomeAct home = home();
		home.findViewById(R.id.btn_mycourse).performClick();
		// Logged out, my courses only shows a dialog, and confirming it opens LoginActivity.
		assertNull(next());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		login();
		tap(home, R.id.btn_mycourse, MyClassActivity.class);
		int[] ids = { R.id.btn_contactus, R.id.btn_schoolinfo, R.id.btn_openclass, R.id.btn_curriculavariable };
		// The index extra each button sends to the shared tab screen, in the same order as ids.
		int[] index = { 11, 12, 2, 3 };
		for (int i = 0; i < 4; i++) {
			home.findViewById(ids[i]).performClick();
			Intent intent = next();
			assertEquals(CContactusOpenclassSchoolTabActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(index[i], intent.getIntExtra("index", -1));
		}
		network(-1);
		// Offline, my courses opens the downloads screen instead.
		tap(home, R.id.btn_mycourse, DwonloadClassActivity.class);
	}
}
