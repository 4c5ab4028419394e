/*
 * Robolectric tests of the login screen and the feedback (About) screen against SchoolServer. Each
 * test drives an activity by typing into its EditTexts and clicking its buttons, then checks the
 * latest toast, the saved user, and the JSON body the server last received for applogin.php or
 * yijian.php. The refusal cases take that last body before and after and compare them by identity,
 * which shows that no request went out. The base class's waitFor polls until an asynchronous
 * answer has arrived.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.ui.home.AboutActivity;
import com.belnelio.dujiaoshou.ui.login.LoginActivity;
import com.belnelio.dujiaoshou.ui.tab.MainTabActivity;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

public class LoginFeedbackTest extends AppTestBase {
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the newest toast shows exactly this text, so an earlier toast with other text
	 * keeps it waiting.
	 */
	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Builds a fresh LoginActivity through its whole lifecycle, fills both fields and clicks
	 * login. The request runs asynchronously, so callers must wait for the outcome themselves.
	 */
	private LoginActivity login(String user, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_username, user);
		type(a, R.id.et_password, password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void rightPasswordSavesUser() {
		LoginActivity a = login("student", "123456");
		// The activity finishing marks a successful login. Only after that are the stored name and
		// the static Constants.username checked.
		waitFor(a::isFinishing);
		assertEquals("student", SharedpreferencesUtil.getUserName(context));
		assertEquals("student", Constants.username);
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		// Taken before the blank-password attempt. SchoolServer stores a new object for every
		// applogin.php body, so assertSame below shows the attempt sent nothing.
		JSONObject before = SchoolServer.lastRequest("applogin.php");
		login("student", " ");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		// The local refusal shows no wait dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertSame(before, SchoolServer.lastRequest("applogin.php"));
		LoginActivity a = login("student", "wrong");
		waitToast("用户名或密码错误");
		assertEquals("", SharedpreferencesUtil.getUserName(context));
		assertEquals("", Constants.username);
		assertFalse(a.isFinishing());
	}

	@Test
	public void feedbackIsSentWhenLoggedIn() {
		login();
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		type(a, R.id.et_suggest, "多出些练习题");
		a.findViewById(R.id.btn_refer).performClick();
		waitToast("提交成功");
		JSONObject sent = SchoolServer.lastRequest("yijian.php");
		assertEquals("student", sent.getString("username"));
		assertEquals("多出些练习题", sent.getString("detail"));
		// an account the server doesn't know: its refusal is shown, not a success
		SharedpreferencesUtil.saveUser(context, "nobody", "x");
		// A new AboutActivity is built after the saved user changes. SchoolServer answers
		// yijian.php for an unknown username with the error awaited here.
		a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		type(a, R.id.et_suggest, "多出些练习题");
		a.findViewById(R.id.btn_refer).performClick();
		waitToast("用户不存在");
	}

	@Test
	public void feedbackRefusedWithoutUserOrTextAndBackGoesHome() {
		network(-1); // home tab then sends nothing, so any wait dialog would be the feedback's
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 2 holds the About screen. Its live instance is taken from the tab's
		// LocalActivityManager so the typing and clicks reach the screen that is on show.
		tabs.getTabHost().setCurrentTab(2);
		Activity about = tabs.getLocalActivityManager().getCurrentActivity();
		JSONObject before = SchoolServer.lastRequest("yijian.php");
		type(about, R.id.et_suggest, "建议");
		about.findViewById(R.id.btn_refer).performClick();
		// Not logged in yet, so it is refused at once with a toast.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		login();
		type(about, R.id.et_suggest, "  ");
		about.findViewById(R.id.btn_refer).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertSame(before, SchoolServer.lastRequest("yijian.php"));
		// Back on the embedded screen must switch the parent tab host to tab 0.
		about.findViewById(R.id.btn_left).performClick();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}
}
