/*
 * Lists dance-music audios a page at a time and lets each row open that audio's works, preview it,
 * or start a recording with it, all through the adapter's item action listener (actions 1, 2 and
 * 3). List pages go out as request type 161, first from onCreate and then whenever the list is
 * scrolled to its last row, and onTaskResult appends them. A preview first asks for download info
 * (type 61) and plays the returned URL with a MediaPlayer owned by this screen. The paused flag
 * and pausedUrl hold a URL that arrives while the screen is paused until onResume plays it.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.MusicListDetailActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.util.ArrayList;

/**
 * 舞曲列表：点条目看该舞曲的作品，试听，使用舞曲录制
 */
public class AudioListActivity extends BaseActivity {

	private ImageButton backButton;
	private ListView listView;
	/**
	 * The adapter shows this list directly, so every change is followed by notifyDataSetChanged,
	 * and item positions from the listener index into it.
	 */
	private ArrayList<Audio> audios = new ArrayList<Audio>();
	private RecordingAudioAdapter adapter;
	/**
	 * Paging cursor sent with every list request. Both begin at 0 and are replaced by the start
	 * and limit of each successful result.
	 */
	private int start, limit;
	/**
	 * True while a list request is out, which keeps the scroll listener from sending another;
	 * cleared by a type-161 result or a task error.
	 */
	private boolean loading;
	private boolean hasMore = true;
	private MediaPlayer player; // 试听
	private Audio pendingAudio; // 等待试听信息返回的舞曲
	private String pausedUrl; // 暂停时返回的试听地址, 恢复时播放
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_list);
		backButton = (ImageButton) findViewById(R.id.audio_list_back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.audio_list_listView);
		adapter = new RecordingAudioAdapter(this, -1, null, audios, new RecordingAudioItemView.ItemActionListener() {
			@Override
			public void onItemAction(int action, int pos, String str) {
				Audio audio = audios.get(pos);
				if (action == 1) { // 该舞曲的作品
					Intent intent = new Intent(AudioListActivity.this, MusicListDetailActivity.class);
					intent.putExtra("audioId", audio.getAudioId());
					intent.putExtra("audioName", audio.getMusicName());
					startActivity(intent);
				} else if (action == 2) { // 播放试听
					// Read before all rows are reset: tapping the row that is playing only stops
					// it, while tapping any other row stops the current preview and requests this
					// one.
					boolean playing = audio.getPlayStatus() == 1;
					for (int i = 0; i < audios.size(); i++) {
						audios.get(i).setPlayStatus(0);
					}
					stopPreview();
					if (!playing) {
						audio.setPlayStatus(1);
						// Only this audio may start when the type-61 result comes back.
						pendingAudio = audio;
						DownloadAudioInfoParam param = new DownloadAudioInfoParam();
						param.setAudioId(audio.getAudioId());
						sendControlTask(param.toJson().toString(), 61, "audio/downloadaudioinfo.json");
					}
					adapter.notifyDataSetChanged();
				} else if (action == 3) { // 使用舞曲录制
					stopPreview();
					Intent intent = new Intent(AudioListActivity.this, MyRecordingActivity.class);
					intent.putExtra("audio", audio);
					startActivity(intent);
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部时加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && hasMore) {
					// Fires when the list is not empty, its last row is on screen, no request is
					// in flight and the last page was not empty. With rows 3 to 7 visible out of
					// 8, 3 + 5 >= 8 loads the next page.
					loadData();
				}
			}
		});
		loadData();
	}

	private void loadData() {
		loading = true;
		AudioListParam param = new AudioListParam();
		param.setStart(start);
		param.setLimit(limit);
		sendControlTask(param.toJson().toString(), 161, "audio/audiolist.json");
	}

	private void stopPreview() {
		if (player != null) {
			// The field is cleared after release so later calls do nothing and playPreview can
			// build a fresh player.
			player.release();
			player = null;
		}
	}

	private void playPreview(String url) {
		stopPreview();
		try {
			player = new MediaPlayer();
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparation runs in the background and sound starts in the prepared listener, so
			// this returns before playback begins.
			player.prepareAsync();
		} catch (Exception e) {
			showToast("试听失败");
			stopPreview();
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 161: {
			loading = false;
			AudioListResult result = (AudioListResult) request.result;
			if (result.bStatus.code == 0 && result.audioArrayList != null) {
				// A start of 0 means the first page, so any old rows are dropped before the new
				// ones are added.
				if (start == 0) {
					audios.clear();
				}
				// An empty page marks the end and stops further scroll-triggered loads.
				hasMore = result.audioArrayList.size() > 0;
				audios.addAll(result.audioArrayList);
				start = result.start;
				limit = result.limit;
				adapter.notifyDataSetChanged();
			}
			break;
		}
		case 61: {
			DownloadAudioInfoResult result = (DownloadAudioInfoResult) request.result;
			// Dropped when no preview is waiting or the waiting audio has been reset to status 0
			// by another tap.
			if (pendingAudio == null || pendingAudio.getPlayStatus() != 1) {
				break;
			}
			pendingAudio = null;
			if (result.dai != null && result.dai.url != null) {
				// While paused the URL is kept for onResume instead of starting sound behind
				// another screen.
				if (paused) {
					pausedUrl = result.dai.url;
				} else {
					playPreview(result.dai.url);
				}
			} else {
				showToast(result.bStatus.message);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		loading = false;
		super.onTaskError(what, resultCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.audio_list_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (pausedUrl != null) {
			playPreview(pausedUrl);
			pausedUrl = null;
		}
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Stopping here means a preview never keeps playing once the screen is left.
		stopPreview();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
