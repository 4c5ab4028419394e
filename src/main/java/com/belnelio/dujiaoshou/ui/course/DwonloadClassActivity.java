/*
 * Shows every lesson in the local store and lets the user play, start, pause or delete it. Lesson
 * rows in CourseHandle hold status and progress text, the shared Constants.downloaders map holds
 * live downloaders, and two local maps hold the last written percent and downloaders parked while
 * queued. Each user action and each download callback writes to the store first and then rereads
 * every row, so the list is redrawn from the store. On resume, rows still marked 下载中 that have no
 * live downloader are started again.
 */
package com.belnelio.dujiaoshou.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.LessionlistBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.play.VideoplayActivity;
import com.belnelio.dujiaoshou.ui.course.db.CourseHandle;
import com.quasator.download.CCFileDownloader;
import com.quasator.download.DownloadListenner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理: every stored lesson with its status and progress. Running downloads are kept in
 * Constants.downloaders (at most 5). The listener methods run on the download threads: they update
 * CourseHandle there and refresh the rows on the main thread.
 */
public class DwonloadClassActivity extends BaseActivity implements DownloadListenner,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Button btn_left, btn_right;
	private TextView tv_title;
	private ListView lv_download;
	private CourseHandle courseHandle;
	private List<LessionlistBean.Data> datas = new ArrayList<LessionlistBean.Data>();
	/**
	 * Progress text per video id, filled by reload; rows show it, and pause and start write it
	 * back to the store.
	 */
	private Map<String, String> progress = new HashMap<String, String>();
	/** Last percent written per video id, so only changes reach the store. */
	private Map<String, Integer> lastPercent = new ConcurrentHashMap<String, Integer>();
	/**
	 * Downloaders paused while still queued (the executor runs two at a time, and pauseDownload does
	 * nothing before a worker begins): each is stopped in handleStatus as soon as it begins.
	 */
	private Map<String, CCFileDownloader> waiting = new ConcurrentHashMap<String, CCFileDownloader>();
	private DownloadAdapter adapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.downloadclass);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_download = (ListView) findViewById(R.id.lv_download);
	}

	@Override
	public void initDatas() {
		tv_title.setText("下载管理");
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		courseHandle = CourseHandle.getinstatce(this);
	}

	@Override
	public void setDatas() {
		adapter = new DownloadAdapter();
		lv_download.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		lv_download.setOnItemClickListener(this);
		lv_download.setOnItemLongClickListener(this);
	}

	@Override
	public void ResumeDatas() {
		reload();
		for (LessionlistBean.Data data : datas) {
			// Checked before each start, so no row is started once 5 are live. A row left 下载中
			// after the static map was emptied, for example by a process restart, has no live
			// entry and is restarted here.
			if (Constants.downloaders.size() >= 5) {
				break;
			}
			if ("下载中".equals(data.status) && !Constants.downloaders.containsKey(data.uid)) {
				start(data);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void reload() {
		// The list is replaced by a fresh read; the adapter reads datas directly, so the notify
		// below shows it.
		datas = courseHandle.FindAllLession();
		progress.clear();
		for (LessionlistBean.Data data : datas) {
			progress.put(data.uid, courseHandle.getProgress(data.uid));
		}
		adapter.notifyDataSetChanged();
	}

	private void refresh() {
		// Callbacks run on download threads and reload touches the adapter, so reload is posted to
		// the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reload();
			}
		});
	}

	/** The stored file starts with a 2-byte header, so the data already held is its length - 2. */
	private void start(LessionlistBean.Data data) {
		// Removing it from waiting means handleStatus will no longer pause it when its worker
		// begins.
		CCFileDownloader queued = waiting.remove(data.uid);
		if (queued != null && queued.getStatus() == CCFileDownloader.STATUS_WAITING) {
			// Paused before it began: it is still queued, so it is simply kept.
			Constants.downloaders.put(data.uid, queued);
			return;
		}
		File file = new File(data.path);
		CCFileDownloader downloader = new CCFileDownloader(Constants.USERID, data.uid, file, this);
		Constants.downloaders.put(data.uid, downloader);
		// For example, a 1002-byte file resumes from 1000; a file of 2 bytes or less, or one that
		// does not exist (length 0), starts from 0.
		downloader.beginDownload(file.length() > 2 ? file.length() - 2 : 0);
	}

	/** Removes the lesson from the store and deletes its video and handout files. */
	private void delete(String uid) {
		// Every row with this uid has both of its files removed before the rows go; null paths are
		// skipped.
		for (LessionlistBean.Data data : courseHandle.FindAllLession()) {
			if (uid.equals(data.uid)) {
				if (data.path != null) {
					new File(data.path).delete();
				}
				if (data.teachingpath != null) {
					new File(data.teachingpath).delete();
				}
			}
		}
		courseHandle.DeleteLession(uid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LessionlistBean.Data data = datas.get(position);
		CCFileDownloader downloader = Constants.downloaders.get(data.uid);
		// Checked in this order: a finished lesson plays from its local files, a live downloader
		// is paused, and the limit of 5 only blocks starting a new one.
		if ("已下载".equals(data.status)) {
			intent = new Intent(this, VideoplayActivity.class);
			intent.putExtra("location", true);
			intent.putExtra("path", data.path);
			intent.putExtra("teachingpath", data.teachingpath);
			intent.putExtra("title", data.title);
			intent.putExtra("lession", data.lessionid);
			Jump(intent);
		} else if (downloader != null) {
			// Locked on the synchronized map itself, which is the lock handleProcess takes, so no
			// progress call can write 下载中 between removing the downloader and storing 已暂停.
			synchronized (Constants.downloaders) {
				if (downloader.pauseDownload() == CCFileDownloader.STATUS_WAITING) {
					waiting.put(data.uid, downloader);
				}
				Constants.downloaders.remove(data.uid);
				courseHandle.UpdateLession(data.uid, progress.get(data.uid), "已暂停");
			}
			reload();
		} else if (Constants.downloaders.size() >= 5) {
			alterText("最多只能同时下载5个视频文件");
		} else {
			// Marked 下载中 before starting, so ResumeDatas restarts it if it later has no live
			// downloader.
			courseHandle.UpdateLession(data.uid, progress.get(data.uid), "下载中");
			start(data);
			reload();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Read now, since the list may be reloaded before the dialog is confirmed.
		final String uid = datas.get(position).uid;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除该视频吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A live downloader, or failing that one parked in waiting, is deleted through the
				// downloader; with neither, the files and row are removed at once.
				CCFileDownloader downloader = Constants.downloaders.get(uid);
				if (downloader == null) {
					downloader = waiting.remove(uid);
				}
				if (downloader != null) {
					// Its worker calls handleDelete once it has stopped.
					downloader.deleteDownload();
				} else {
					delete(uid);
					reload();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		return true;
	}

	@Override
	public void handleStatus(String videoId, int status) {
		if (status == CCFileDownloader.STATUS_DOWNLOADING) {
			// Removed from waiting first, so a parked downloader is paused exactly once, now that
			// its worker can act on it.
			CCFileDownloader downloader = waiting.remove(videoId);
			if (downloader != null) {
				downloader.pauseDownload();
			}
		}
	}

	@Override
	public void handleProcess(long downloaded, long total, String videoId) {
		// The last call comes after handleFinish, and a paused download may still report one
		// buffer; neither may change the stored status.
		int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
		Integer last = lastPercent.get(videoId);
		synchronized (Constants.downloaders) {
			// Skipped when the size is unknown, the download is complete, the downloader is no
			// longer live, or the percent equals the last one written.
			if (total <= 0 || downloaded >= total || !Constants.downloaders.containsKey(videoId)
					|| (last != null && last == percent)) {
				return;
			}
			lastPercent.put(videoId, percent);
			courseHandle.UpdateLession(videoId, String.valueOf(percent), "下载中");
		}
		refresh();
	}

	@Override
	public void handleFinish(String videoId) {
		courseHandle.UpdateLession(videoId, "100", "已下载");
		// Once the downloader is removed, any later progress call returns early, so 已下载 stays.
		Constants.downloaders.remove(videoId);
		lastPercent.remove(videoId);
		refresh();
	}

	@Override
	public void handleException(Exception e, String videoId) {
		Integer last = lastPercent.get(videoId);
		// Keeps the last percent written in this session, or else the stored one, so the row shows
		// where it stopped.
		courseHandle.UpdateLession(videoId, last == null ? courseHandle.getProgress(videoId) : String.valueOf(last), "已暂停");
		Constants.downloaders.remove(videoId);
		refresh();
	}

	@Override
	public void handleDelete(String videoId) {
		// Clears every trace of the video: files and row, live entry and last percent.
		delete(videoId);
		Constants.downloaders.remove(videoId);
		lastPercent.remove(videoId);
		refresh();
	}

	class DownloadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DwonloadClassActivity.this).inflate(R.layout.downloaditem, null);
			}
			LessionlistBean.Data data = datas.get(position);
			// Taken from progress, which reload fills for every row; it is parsed for the bar, so
			// it must hold a whole number.
			String percent = progress.get(data.uid);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(data.title);
			((TextView) convertView.findViewById(R.id.tv_status)).setText(data.status + " " + percent + "%");
			((ProgressBar) convertView.findViewById(R.id.pb_progress)).setProgress(Integer.parseInt(percent));
			return convertView;
		}
	}
}
