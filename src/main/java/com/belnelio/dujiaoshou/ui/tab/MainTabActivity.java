/*
 * Hosts the home, download and feedback screens as intent tabs and lets other screens switch
 * between them. onCreate registers this activity as both Constants.homeListener and
 * Constants.tabListener, so any holder of those fields can call setTabarindex or send. send always
 * selects the tab first.
 */
package com.belnelio.dujiaoshou.ui.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.notice.HomeListener;
import com.belnelio.dujiaoshou.notice.TabListener;
import com.belnelio.dujiaoshou.ui.course.DwonloadClassActivity;
import com.belnelio.dujiaoshou.ui.home.AboutActivity;
import com.belnelio.dujiaoshou.ui.home.HomeAct;

/**
 * The launcher: three intent tabs (home, downloads, feedback).
 */
public class MainTabActivity extends TabActivity implements HomeListener, TabListener {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		// Static references to this activity, set before the tabs are built.
		Constants.homeListener = this;
		Constants.tabListener = this;
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("首页")
				.setContent(new Intent(this, HomeAct.class)));
		tabHost.addTab(tabHost.newTabSpec("download").setIndicator("下载")
				.setContent(new Intent(this, DwonloadClassActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("about").setIndicator("反馈")
				.setContent(new Intent(this, AboutActivity.class)));
	}

	@Override
	public void setTabarindex(int index) {
		// The index follows the addTab order: 0 is home, 1 is download, 2 is feedback.
		getTabHost().setCurrentTab(index);
	}

	@Override
	public void send(int tab, int flag) {
		getTabHost().setCurrentTab(tab);
		// flag 1: brings the tab host back to the front over the screen that asked.
		if (flag == 1) {
			// CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainTabActivity
			// and delivers the intent to it, instead of creating a second one.
			startActivity(new Intent(this, MainTabActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
	}
}
