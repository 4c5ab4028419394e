/*
 * Base for the Robolectric tests. Before each test it starts the stub server, clears the app's
 * static singletons and Constants fields so nothing carries over from the previous test, and makes
 * wifi the active network. Tests then use network to switch connectivity, login to act as a
 * logged-in user, and waitFor to let background threads and the main looper progress together.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.belnelio.dujiaoshou.bean.UsergroupBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.ui.course.db.CourseHandle;
import com.belnelio.dujiaoshou.utils.PreferenceUtil;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SchoolServer;

/** Starts the server replacement, resets the app's static state and offers network and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context context;

	@Before
	public void setUpApp() {
		SchoolServer.start();
		context = RuntimeEnvironment.getApplication();
		// the app's singletons would keep the previous test's application, database and preferences
		ReflectionHelpers.setStaticField(CourseHandle.class, "instance", null);
		ReflectionHelpers.setStaticField(PreferenceUtil.class, "instance", null);
		// Static fields keep their values from test to test in the same JVM, so each one is set
		// back here.
		Constants.username = "";
		Constants.coursebool = false;
		Constants.isNewVoid = true;
		Constants.usergroup = new UsergroupBean();
		Constants.usersubject = null;
		Constants.downloaders.clear();
		// Read from the application's preferences, so the value follows whatever they hold for
		// this test.
		Constants.sbt_wifi = SharedpreferencesUtil.getTuiShong(context, "sbt_wifi");
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** Makes wifi (TYPE_WIFI), mobile (TYPE_MOBILE) or no network (-1) the active one. */
	protected void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both networks are marked available, but only the chosen type is connected, so -1 leaves
		// both disconnected.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_MOBILE ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, type == ConnectivityManager.TYPE_MOBILE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// With -1 there is no active network, so getActiveNetworkInfo answers null.
		shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
	}

	/** Logs the data file's student in as LoginActivity does. */
	protected void login() {
		SharedpreferencesUtil.saveUser(context, "student", "123456");
		Constants.username = "student";
	}

	/** Runs the main looper (clock included) until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// The limit is wall time, not looper time, because the looper clock moves only when
		// idleFor advances it.
		long stop = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < stop);
			try {
				// The real sleep gives server and worker threads time to run, and idleFor then
				// runs the main-looper tasks due in the next 20 ms of fake time.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
