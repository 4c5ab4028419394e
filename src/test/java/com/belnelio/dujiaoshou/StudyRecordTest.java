/*
 * Tests the study-record screen's paging through XListView against SchoolServer, and XListView's
 * own guards on load-more and pull-to-refresh. The screen test picks a subject, then checks each
 * page request with assertPage and the row counts with rows(), which leaves out the header and
 * footer the list adds. A DataSetObserver records every change the adapter announces. The second
 * test drives a bare XListView with footer clicks and synthetic touch gestures.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.bean.Sub_studylogBean;
import com.belnelio.dujiaoshou.play.VideoplayActivity;
import com.belnelio.dujiaoshou.ui.course.LearningClassActivity;

import frame.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.SchoolServer;

public class StudyRecordTest extends AppTestBase {

	@Test
	public void studyRecordsLoadFifteenAPageAndPlayTheTappedLesson() {
		login();
		LearningClassActivity a = Robolectric.buildActivity(LearningClassActivity.class).setup().get();
		ListView subjects = a.findViewById(R.id.lv_learnclass);
		// The user's study log has two subjects; item 1 is taken below.
		waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 2);
		assertEquals("财经法规", ((Sub_studylogBean.Data) subjects.getAdapter().getItem(1)).subjectname);
		// Picking a subject loads its lessons into the second list, 15 to a page.
		subjects.performItemClick(null, 1, 1);
		XListView lv = a.findViewById(R.id.lv_courseclass);
		waitFor(() -> rows(lv) == 15);
		assertPage("202", "1", "15");
		// the rows the list view is told of, change by change: an emptied list is told before its reply comes
		List<Integer> told = new ArrayList<>();
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told.add(rows(lv));
			}
		});
		// The footer loads more. The second page asks for rows 16 to 30 but only 7 remain, so 22
		// rows show and the footer is then hidden.
		footer(lv).performClick();
		waitFor(() -> rows(lv) == 22);
		assertPage("202", "16", "30");
		assertEquals(View.GONE, footer(lv).getVisibility());
		// Refresh restarts at rows 1 to 15 and shows the footer again.
		a.onRefresh();
		waitFor(() -> rows(lv) == 15);
		assertPage("202", "1", "15");
		assertEquals(View.VISIBLE, footer(lv).getVisibility());
		lv.performItemClick(null, 0, 0); // the header
		assertNull(shadowOf(a).getNextStartedActivity());
		// Position 1 is the first data row; its lesson id goes to the player as "lession".
		lv.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoplayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("404", i.getStringExtra("lession"));
		a.findViewById(R.id.btn_left).performClick();
		// Going back and picking subject 0 reloads the lesson list with that subject's two rows.
		subjects.performItemClick(null, 0, 0);
		waitFor(() -> rows(lv) == 2);
		// Each refresh or subject change first announces an empty list and then its reply.
		// Load-more announces only the grown list.
		assertEquals(Arrays.asList(22, 0, 15, 0, 2), told);
	}

	@Test
	public void xListViewLoadsMoreOnlyWhileEnabledAndOnceUntilStoppedAndRefreshesOnAPull() {
		XListView lv = new XListView(context);
		lv.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] { "a" }));
		int[] calls = new int[2];
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		View footer = footer(lv);
		// Before setPullLoadEnable(true), a click must not reach onLoadMore.
		footer.performClick();
		lv.setPullLoadEnable(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// A second click while loading is ignored until stopLoadMore.
		footer.performClick();
		assertEquals(1, calls[1]);
		lv.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls[1]);
		lv.setPullLoadEnable(false);
		assertEquals(View.GONE, footer.getVisibility());
		// A 5-pixel pull is too small to refresh. A second long pull while refreshing is ignored
		// until stopRefresh.
		pull(lv, 5);
		assertEquals(0, calls[0]);
		pull(lv, 1000);
		pull(lv, 1000);
		assertEquals(1, calls[0]);
		lv.stopRefresh();
		pull(lv, 1000);
		assertEquals(2, calls[0]);
	}

	/**
	 * Feeds one vertical drag straight to onTouchEvent: press at y 0, move to dy, lift at dy.
	 */
	private static void pull(XListView lv, float dy) {
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, dy, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, dy, 0));
	}

	/**
	 * Joins subject, start and end into one string, so a failure shows all three at once.
	 */
	private static void assertPage(String subject, String start, String end) {
		JSONObject r = SchoolServer.lastRequest("le_studylog.php");
		assertEquals(subject + "/" + start + "/" + end, r.getString("subjectid") + "/" + r.getString("startnum") + "/" + r.getString("endnum"));
	}

	/** Data rows: the adapter's count less the header and the footer. */
	private static int rows(XListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	private static View footer(XListView lv) {
		ListAdapter ad = lv.getAdapter();
		// The last adapter position is the footer. Its first child is the view these tests click
		// and whose visibility they check.
		return ((ViewGroup) ad.getView(ad.getCount() - 1, null, lv)).getChildAt(0);
	}
}
