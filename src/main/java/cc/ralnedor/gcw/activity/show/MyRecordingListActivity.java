/*
 * Shows two lists of audio that the user can select, play or record against: a paged server list
 * in the pull-to-refresh list, and a header list whose items are loaded by AudioListLoader into
 * movieAdapter. Across both lists, selection and play state are kept exclusive, so at most one
 * item is selected or playing at a time. Server items get their stream URL through a download-info
 * request before playAudio runs, while header items pass their own URL straight to playAudio. One
 * static MediaPlayer is created in onCreate, paused in onPause and released in onDestroy, and the
 * paused flag stops audio that finishes buffering while the screen is hidden from starting.
 * Handler messages from the loader switch between the no-data text and the "more" entry, based on
 * the static RecordingAudioAdapter.movies list.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.AudioListLoader;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.record.Mask;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class MyRecordingListActivity extends BaseActivity{

	private RelativeLayout progressBar;
	private ImageButton backButton;
	private RelativeLayout loadingView;
	private RelativeLayout searchLayout;
	private PullToRefreshListView pullListView;
	private RecordingAudioAdapter audioAdapter;
	/**
	 * Backs audioAdapter; handleAudioList fills it from server pages, replacing it on the first
	 * page and appending on later ones.
	 */
	private ArrayList<Audio> audioList = new ArrayList<Audio>();
	private NonScrollListView audioListView;
	/**
	 * Shows movieList in the header list; AudioListLoader fills it and reports back through
	 * handler.
	 */
	private RecordingAudioAdapter movieAdapter;
	private LinearLayout moreLayout;
	private TextView noDataText;
	/**
	 * Paging cursor sent with each audio-list request; both start at 0 and are then overwritten
	 * with the start and limit returned by the server.
	 */
	private int start;
	private int limit;
	private MediaResourceDao sessionManager;
	/**
	 * Records which item action ran last; handleDownloadInfo plays the returned URL only while
	 * this is ACTION_SEND_REQUEST.
	 */
	private int pendingAction;
	/**
	 * Static, so it is shared by every instance; onCreate assigns it and onDestroy releases it and
	 * sets it back to null.
	 */
	private static MediaPlayer mediaPlayer = null;//音频播放器
	private boolean paused; // 暂停时准备好的音频不播放
	ArrayList<OneMovieBean> movieList = new ArrayList<OneMovieBean>();
	private OneMovieBean selectedMovie = null;
	private String extraText = null;
	
	/**
	 * Set when the search screen is opened; onResume consumes it once to reload the header list
	 * from an empty list.
	 */
	private boolean returningFromSearch = false;
	private String tempString = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires requestWindowFeature before any content is set, so it must stay ahead
		// of setContentView or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_recording_list);
		sessionManager = MediaResourceDao.getInstance();
		sessionManager.removeHighFileTypeResources();
		initListViews();
		mediaPlayer = new MediaPlayer();
		// When started with a oneMovieBean extra, the recording screen is opened straight away on
		// top of this list, so backing out of it lands here.
		OneMovieBean bean = (OneMovieBean) getIntent().getSerializableExtra("oneMovieBean");
		if(bean!=null){
			Intent intent = new Intent(this, MyRecordingActivity.class);
			intent.putExtra("oneMovieBean",bean);
			startActivity(intent);
		}
		
		
	}
	
	private void initListViews() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		progressBar = (RelativeLayout)this.findViewById(R.id.progressBar);
		loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		progressBar.addView(loadingView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		searchLayout = (RelativeLayout) this.findViewById(R.id.recording_audio_search);
		searchLayout.setOnClickListener(this);
		pullListView = (PullToRefreshListView)this.findViewById(R.id.recording_audio_listView);
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Action 1 toggles selection: selecting an unselected item clears every header selection
		// and every other audio selection, while tapping a selected item clears only that one.
		// Example: with three audios, tapping i=1 leaves audio states [0,1,0] and every movie
		// state at 0.
		audioAdapter = new RecordingAudioAdapter(this, -1,null, audioList, new RecordingAudioItemView.ItemActionListener() {
			@Override
			public void onItemAction(int action, int i, String str) {
				// 1: toggle selection, 2: play, 3: record
				if(action == 1){
					if (audioList.get(i).getSelectState() == 0) {
						for (int j = 0;j < movieList.size(); j++) {
							movieList.get(j).setSelectState(0);
						}
						movieAdapter.notifyDataSetChanged();
						for (int j = 0;j < audioList.size(); j++) {
							if (j == i) {
								audioList.get(j).setSelectState(1);
							} else {
								audioList.get(j).setSelectState(0);
							}
						}
					} else {
						audioList.get(i).setSelectState(0);
					}
					audioAdapter.notifyDataSetChanged();
				}else if(action == 2){
					// The loading view stays up until the download-info response arrives, whether
					// it succeeds (handleDownloadInfo) or fails (onTaskResult).
					loadingView.setVisibility(View.VISIBLE);
					if (audioList.get(i).getPlayState() == 0) {
						for (int j = 0;j < movieList.size(); j++) {
							movieList.get(j).setPlayState(0);
							movieList.get(j).setSelectState(0);
						}
						movieAdapter.notifyDataSetChanged();
						for (int j = 0;j < audioList.size(); j++) {
							if (j == i) {
								audioList.get(j).setPlayState(1);
								audioList.get(j).setSelectState(1);
							} else {
								audioList.get(j).setPlayState(0);
								audioList.get(j).setSelectState(0);
							}
						}
					} else {
						audioList.get(i).setPlayState(0);
					}
					audioAdapter.notifyDataSetChanged();
					pendingAction = ACTION_SEND_REQUEST;
					// The audio id is turned into an int for the request parameter.
					requestDownloadInfo(Integer.valueOf(audioList.get(i).getAudioId()).intValue());
				}else if(action == 3){
					pendingAction = ACTION_RECORD_REQUEST;
					// Recording needs API 19 (KitKat) or later; older systems get an informational
					// dialog instead.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MyRecordingListActivity.this);
						builder.setMessage("您的系统版本过低,不支持录制功能!");
						builder.setTitle("提示");
						builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else {
						Intent intent = new Intent(MyRecordingListActivity.this, MyRecordingActivity.class);
						intent.putExtra("audio",audioList.get(i));
						startActivityForResult(intent,1);
					}
				}
			}
		});
		// initHeaderView adds the header to the inner list before the adapter is set, which older
		// ListView versions require.
		initHeaderView();
		pullListView.setAdapter(audioAdapter);
		// Scrolling to the last row requests the next page, using the start and limit taken from
		// the previous result.
		pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadAudioList();
			}
		});
		loadAudioList();
	}
	
	private final int ACTION_SEND_REQUEST = 0;
	private final int ACTION_RECORD_REQUEST = 1;
	private final static int AudioListLoadComplete = 1009;
	private final static int AudioListLoadError = 1010;
	private final static int MOVIE_LIST_UPDATE_ACTION = 1001;
	
	/**
	 * Receives progress messages from AudioListLoader. Completion shows the "more" entry only when
	 * RecordingAudioAdapter.movies holds items. An error shows the no-data text only when no
	 * movies were loaded. The update message posts the refresh, so both adapters redraw after the
	 * current message finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg){
			switch(msg.what){
			case AudioListLoadComplete:
				if ((RecordingAudioAdapter.movies == null ||
											 RecordingAudioAdapter.movies.size() <= 0))return;
				noDataText.setVisibility(View.GONE);
				moreLayout.setVisibility(View.VISIBLE);
				break;
			case MOVIE_LIST_UPDATE_ACTION:
				post(new Runnable() {
					@Override
					public void run() {
						movieAdapter.notifyDataSetChanged();   
						audioAdapter.notifyDataSetChanged();
					}
				});
				break;
			case AudioListLoadError:
				if (RecordingAudioAdapter.movies.size() > 0)return;

				noDataText.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private void initHeaderView() {
		// The header holds its own non-scrolling list for movieList, so both lists scroll together
		// inside the pull-to-refresh list.
		View headerView = LayoutInflater.from(this).inflate(R.layout.me_recording_audio_header, null);
		audioListView = (NonScrollListView)headerView.findViewById(R.id.recording_audio_listView);
		moreLayout = (LinearLayout) headerView.findViewById(R.id.recording_audio_moreLayout);
		moreLayout.setOnClickListener(this);
		noDataText = (TextView) headerView.findViewById(R.id.recording_audio_noText);
		// Mirrors the audio listener with the roles swapped. The difference is that play (action
		// 2) hands the item's own URL straight to playAudio, with no server request, and playAudio
		// hides the loading view it just showed.
		movieAdapter = new RecordingAudioAdapter(this,0, movieList, null, new RecordingAudioItemView.ItemActionListener() {
			@Override
			public void onItemAction(int action, int i, String str) {
				// 1: toggle selection, 2: play, 3: record
				if(action == 1){
					if (movieList.get(i).getSelectState() == 0) {
						for (int j = 0;j < audioList.size(); j++) {
							audioList.get(j).setSelectState(0);
						}
						audioAdapter.notifyDataSetChanged();
						for (int j = 0;j < movieList.size(); j++) {
							if (j == i) {
								movieList.get(j).setSelectState(1);
							} else {
								movieList.get(j).setSelectState(0);
							}
						}
					} else {
						movieList.get(i).setSelectState(0);
					}
					movieAdapter.notifyDataSetChanged();
				} else if(action == 2){
					loadingView.setVisibility(View.VISIBLE);
					if (movieList.get(i).getPlayState() == 0) {
						for (int j = 0;j < audioList.size(); j++) {
							audioList.get(j).setPlayState( 0);
							audioList.get(j).setSelectState(0);
						}
						audioAdapter.notifyDataSetChanged();
						for (int j = 0;j < movieList.size(); j++) {
							if (j == i) {
								movieList.get(j).setPlayState(1);
								movieList.get(j).setSelectState(1);
							} else {
								movieList.get(j).setPlayState(0);
								movieList.get(j).setSelectState(0);
							}
						}
					} else {
						movieList.get(i).setPlayState(0);
					}
					movieAdapter.notifyDataSetChanged();
					pendingAction = ACTION_SEND_REQUEST;
					playAudio(movieList.get(i).getUrl());
				}else if(action == 3){
					pendingAction = ACTION_RECORD_REQUEST;
					Intent intent = new Intent(MyRecordingListActivity.this, MyRecordingActivity.class);
					intent.putExtra("oneMovieBean", movieList.get(i));
					startActivityForResult(intent,1);
				}
			}
		});
		audioListView.setAdapter(movieAdapter);
		// The loader gets the loading view, the adapter to fill and the handler, and reports its
		// outcome through the handler's message codes.
		new AudioListLoader(this, this.loadingView, this.movieAdapter,handler).execute(new Void[0]);
		this.pullListView.getRefreshableView().addHeaderView(headerView);
	}
	
	/**
	 * The parameter is sent as the audio id.
	 */
	private void requestDownloadInfo(int audioId){
		// Sends with DOWNLOADAUDIOINFO as the result type, the same code onTaskResult uses to
		// route the reply to handleDownloadInfo.
		DownloadAudioInfoParam pp = new DownloadAudioInfoParam();
		pp.setAudioId(audioId);
		sendControlTask(pp.toJson().toString(),DOWNLOADAUDIOINFO,"audio/downloadaudioinfo.json");
	}
	
	/**
	 * Acts as a toggle. If the player is playing it only pauses and returns, so the new URL is not
	 * loaded on that call. Otherwise reset() returns the player to its idle state, which
	 * setDataSource requires. A blank URL leaves the player reset with nothing loaded.
	 */
	private void playAudio(final String audioURL) {
		loadingView.setVisibility(View.GONE);
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				return;
			}else{
				mediaPlayer.reset();
			}
		}
		if(!StringUtils.isBlank(audioURL)){
			try {
				mediaPlayer.setDataSource(audioURL);
				// prepareAsync() buffers off the UI thread; playback starts once the player is prepared,
				// unless the screen was paused by then.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (!paused)
							mp.start();
					}
				});
				// An IOException from setDataSource is only printed, and the player stays idle.
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
		
	}
	
	private final static int AUDIO_LIST = 192;
	private void loadAudioList() {
		AudioListParam audioListParam = new AudioListParam();
		audioListParam.setSortType(1);
		audioListParam.setStart(this.start);
		audioListParam.setLimit(this.limit);
		// Sends the stored mask-data version, which starts out empty, so the reply can carry a
		// newer version and mask list for handleAudioList to store.
		audioListParam.setVideoMaskVersion(AppPreferences.getInstance().getString("RECORD_MASK_DATA_VERSION", ""));
		sendRequest(audioListParam.toJson().toString(), AUDIO_LIST);
	}
	
	private void sendRequest(String params, int what){
		NetRequest task = null;
		// what must be AUDIO_LIST or DOWNLOADAUDIOINFO; any other value leaves task null before
		// its fields are set.
		switch (what) {
		case AUDIO_LIST:
			task = new NetRequest(this.messageHandler);
			task.path = "audio/audiolist.json";
			task.type = MainConstants.NET_TASK_TYPE.CONTROL;
			task.silent = false;
			task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case DOWNLOADAUDIOINFO:
			task = new NetRequest(this.messageHandler);
			task.path = "audio/downloadaudioinfo.json";
			task.type = MainConstants.NET_TASK_TYPE.CONTROL;
			task.silent = false;
			task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		task.resultType = what;
		// The JSON parameters travel in key, and resultType tells onTaskResult which result class
		// to cast to.
		task.key = params;
		RequestHelper.prepare(task);
		NetManager.getInstance().enqueue(task);
	}
	
	@Override
	protected void onTaskResult(NetRequest task) {
		// A missing result is ignored, so any loading view shown for that request stays visible.
		if (task.result == null)return;
		AudioListResult audioListResult;
		DownloadAudioInfoResult downloadInfoResult;
		switch (task.resultType) {
		case AUDIO_LIST:
			audioListResult = (AudioListResult) task.result;
			// Status code 0 means success; any other code shows the server's message as a toast.
			if (audioListResult.bStatus.code == 0) {
				this.handleAudioList(audioListResult);
			}else{
				Toast.makeText(this, audioListResult.bStatus.message, Toast.LENGTH_SHORT).show();
			}
			break;
		case DOWNLOADAUDIOINFO:
			downloadInfoResult = (DownloadAudioInfoResult) task.result;
			if (downloadInfoResult.bStatus.code == 0) {
				this.handleDownloadInfo(downloadInfoResult);
			} else {
				if (this.loadingView.getVisibility() == View.VISIBLE) {
					this.loadingView.setVisibility(View.GONE);
				}
				showToast(downloadInfoResult.bStatus.message);
			}
			break;
		}
	}
	
	private void handleAudioList(AudioListResult result) {
		if (result == null) {
			return;
		}
		// An empty page leaves the list unchanged, but the adapter is still refreshed and the
		// cursor still advances. Example: if a reply returns start 20, the next scroll sends start
		// 20, and because start is above 0 its items are appended.
		if ((this.start == 0) && (result.audioArrayList.size() > 0)) {
			this.audioList.clear();
			this.audioList.addAll(result.audioArrayList);
		} else if ((this.start > 0) && (result.audioArrayList.size() > 0)) {
			this.audioList.addAll(result.audioArrayList);
		}
		this.audioAdapter.notifyDataSetChanged();
		this.start = result.start;
		this.limit = result.limit;
		String maskVersion = result.videoMaskVersion;
		// The stored version changes only when the server sends a non-blank value that differs
		// from the saved one.
		if ((!StringUtils.isBlank(maskVersion)) && (!maskVersion.equals(AppPreferences.getInstance().getString("RECORD_MASK_DATA_VERSION", "")))) {
			AppPreferences.getInstance().putString("RECORD_MASK_DATA_VERSION", maskVersion);
		}
		if (result.masks.size() > 0) {
			ArrayList<Mask> maskList = result.masks;
			try {
				AppPreferences.getInstance().putString(MainConstants.recordMaskCacheKey, MediaCacheManager.masksToJson(maskList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Masks are reread from preferences rather than taken from this response, so masks cached
		// by an earlier response are still handed to MediaCacheManager when this one carries none.
		String jsonArray = AppPreferences.getInstance().getString(MainConstants.recordMaskCacheKey, "");
		try {
			ArrayList<Mask> maskList = MediaCacheManager.getInstance().parseMasks(jsonArray);
			if (maskList != null && maskList.size() > 0) {
				MediaCacheManager.getInstance().cacheMasks(this, maskList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private final static int DOWNLOADAUDIOINFO = 61;
	private void handleDownloadInfo(DownloadAudioInfoResult downloadAudioInfoResult) {
		if ( downloadAudioInfoResult == null) {
			return;
		}
		// If a record action ran after the play request, pendingAction no longer matches and the
		// returned URL is not played; the loading view is hidden either way.
		if (this.pendingAction == ACTION_SEND_REQUEST) {
			if (downloadAudioInfoResult.dai.url != null && !downloadAudioInfoResult.dai.url.equals("")) {
				this.playAudio(downloadAudioInfoResult.dai.url);
			}
			this.loadingView.setVisibility(View.GONE);
		}
		this.loadingView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View view) {
		Bundle opt = new Bundle();
		switch (view.getId()) {
		case R.id.back:
			// Back reports RESULT_OK to the caller before finishing.
			this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.recording_audio_search:
			// Flags the return so onResume rebuilds the header list, which the search screen may
			// have changed.
			returningFromSearch = true;
			Intent intent = new Intent(this, MyRecordingSearchListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
			break;
		case R.id.recording_audio_moreLayout:
			openActivityWithBundle(MyRecordingLocationAudioActivity.class, opt);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Routes the system back action through the back button, so it also sets RESULT_OK.
		backButton.performClick();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key triggers only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backButton.performClick();
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so audio that finishes buffering after the screen returns is allowed to
		// start.
		paused = false;
		if(returningFromSearch){
			returningFromSearch = false;
			// Replaces the static movie list with an empty one before reloading, so the loader's
			// completion and error checks see no previous results.
			RecordingAudioAdapter.movies = new ArrayList<OneMovieBean>();
			new AudioListLoader(this, this.loadingView, this.movieAdapter, handler).execute(new Void[0]);
		}else {
			// While no movies are loaded, shows the no-data text and hides "more" until the
			// loader's messages say otherwise.
			if (movieAdapter != null && (RecordingAudioAdapter.movies == null || RecordingAudioAdapter.movies.size() <= 0)) {
				if (!this.noDataText.isShown()) {
					this.noDataText.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.GONE);
				}
			}
			new AudioListLoader(this, this.loadingView, this.movieAdapter, handler).execute(new Void[0]);
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
			AnalyticsManager.getInstance().onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Setting paused stops onPrepared from starting audio that is still buffering while the
		// screen is hidden.
		paused = true;
		mediaPlayer.pause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release frees the player's native resources, and setting the static field to null drops
		// the reference to the released player.
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}
	
}
