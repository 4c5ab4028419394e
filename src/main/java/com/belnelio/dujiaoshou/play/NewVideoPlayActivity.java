/*
 * Fills BaseActivity's setup steps to play one video. The title and video id come from the
 * launching intent, a MediaController is attached, and the player is pointed at the cloud account
 * in Constants.USERID with that id and started at once. There is nothing to do on resume.
 */
package com.belnelio.dujiaoshou.play;

import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.model.Constants;
import com.quasator.player.CCVideoPlayHelper;

/**
 * Plays a lesson from the video cloud by its video id ("网络一" mode). The title at the top and the
 * back key close it.
 */
public class NewVideoPlayActivity extends BaseActivity {
	private CCVideoPlayHelper videoPlayer;
	private TextView tv_title;

	@Override
	public void setContentView() {
		setContentView(R.layout.newvideoplay);
	}

	@Override
	public void initViews() {
		videoPlayer = (CCVideoPlayHelper) findViewById(R.id.videoplayer);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initDatas() {
		tv_title.setText(getIntent().getStringExtra("title"));
	}

	@Override
	public void setDatas() {
		videoPlayer.setMediaController(new MediaController(this));
		// A missing videoId extra is passed on as null.
		videoPlayer.setVideoCCURI(Constants.USERID, getIntent().getStringExtra("videoId"));
		videoPlayer.requestFocus();
		videoPlayer.start();
	}

	@Override
	public void setListener() {
		tv_title.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
