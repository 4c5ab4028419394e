/*
 * Opens the school-info tab screen and the question screens against SchoolServer and checks their
 * lists. The checks cover row counts from the server data, the placeholder picture when a recycled
 * row's item has none, and the open-class tap, which starts VideoplayActivity or, on a mobile
 * network, only warns. list() waits until an adapter is set, because each list fills after an
 * asynchronous request.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.belnelio.dujiaoshou.play.VideoplayActivity;
import com.belnelio.dujiaoshou.ui.question.MyquestionbankActivity;
import com.belnelio.dujiaoshou.ui.tab.CContactusOpenclassSchoolTabActivity;
import com.belnelio.dujiaoshou.ui.tab.MyanswerTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class SchoolTabsTest extends AppTestBase {
	private static ListView list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void schoolTabsListServerDataAndOpenClassPlays() {
		// Extra index 2 must select the open-class tab at start, as the next assertion checks.
		Intent start = new Intent(context, CContactusOpenclassSchoolTabActivity.class).putExtra("index", 2);
		Activity a = Robolectric.buildActivity(CContactusOpenclassSchoolTabActivity.class, start).setup().get();
		assertEquals("openclass", ((TabHost) a.findViewById(R.id.tabhost_school)).getCurrentTabTag());
		assertEquals(5, list(a, R.id.lv_gonggao).getAdapter().getCount());
		assertEquals(3, list(a, R.id.lv_dongtai).getAdapter().getCount());
		ListView xinde = list(a, R.id.lv_xinde);
		assertEquals(3, xinde.getAdapter().getCount());
		// the third has no picture: the first one's row on screen, once its picture has come, recycled for it
		// shows the placeholder
		((TabHost) a.findViewById(R.id.tabhost_school)).setCurrentTab(2);
		// Runs the layout queued by the tab switch, so the list has child rows to recycle.
		ShadowLooper.idleMainLooper();
		View xindeRow = xinde.getChildAt(0);
		ImageView head = xindeRow.findViewById(R.id.iv_head);
		// Waits until the first row's picture has replaced the placeholder. The next bind then
		// shows the placeholder only if the adapter resets it.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.wxzx_xinde_touxiang);
		// Passing the shown row as convertView rebinds it for position 2, the entry without a
		// picture.
		xinde.getAdapter().getView(2, xindeRow, xinde);
		assertEquals(R.drawable.wxzx_xinde_touxiang, shadowOf(head.getDrawable()).getCreatedFromResId());
		ListView open = list(a, R.id.lv_openclass);
		assertEquals(4, open.getAdapter().getCount());
		View row = open.getAdapter().getView(1, null, open).findViewById(R.id.rr_openclass);
		row.performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoplayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("G502", play.getStringExtra("lession"));
		assertEquals("U01", play.getStringExtra("uname"));
		// on a mobile network with the wifi-only setting on (the default) it only warns
		network(ConnectivityManager.TYPE_MOBILE);
		row.performClick();
		// Nothing is started; the click only opens a dialog.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void questionBankAndMyQuestionsListServerRows() {
		// SchoolServer filters questionlist.php by username, so the answer list depends on the
		// logged-in user.
		login();
		Activity bank = Robolectric.buildActivity(MyquestionbankActivity.class).setup().get();
		Activity answers = Robolectric.buildActivity(MyanswerTabActivity.class).setup().get();
		assertEquals(2, list(bank, R.id.lv_questionbank).getAdapter().getCount());
		assertEquals(2, list(answers, R.id.lv_myanswer).getAdapter().getCount()); // the student's own only
	}
}
