/*
 * Search screen whose mode comes from the "searchType" intent extra: types 0 and 2 search audio
 * tracks (each through its own endpoint pair) and type 1 searches users, with results shown in one
 * paged list. Each search builds a param object carrying the start and limit cursor and sends it
 * through sendControlTask. onTaskResult dispatches each reply by its tag to a handler that
 * replaces or appends rows and stores the server's next cursor. For audio rows, a tap sets
 * downloadMode and asks for the track's download info: mode 0 streams a preview through the shared
 * MediaPlayer, and mode 1 downloads the file through DownloadManager. Download progress reaches
 * the UI through handler, and at 100% the screen returns a OneMovieBean to its caller. The player
 * is created in onCreate, paused in onPause and released in onDestroy.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.adapter.ShowListAdapter;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadManager;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.DownloadTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.SearchMusiceParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.UserSearchListParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.SoftInputUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//录制搜索更多
public class MyRecordingSearchListActivity extends BaseActivity {
	/**
	 * Paging cursor sent with every search; a new search resets both to 0, and each reply
	 * overwrites them with the server's start and limit, so the next request continues from there.
	 */
	private int start;
	private int limit;
	private ImageButton backButton, searchBackButton;
	/**
	 * 0 and 2 select audio search, 1 selects user search; any other value builds no adapter. It is
	 * read before initViews, which depends on it.
	 */
	private int searchType;
	private PullToRefreshListView recordingListView;
	private RecordingAudioAdapter audioAdapter;
	private RelativeLayout progressBar;
	private LinearLayout noLayout,searchLayout,searchLayoutBottom;
	private RelativeLayout titleBar;
	private EditText searchEdit;
	private TextView searchText;
	private RelativeLayout loadingView;
	/**
	 * Holds user rows for type 1; entries are typed Object and filtered with instanceof wherever
	 * they are read.
	 */
	private LinkedList<Object> praiseList = new LinkedList<Object>();
	private ShowListAdapter praiseAdapter;

	/**
	 * 0 means play the reply as a preview, 1 means download it and return it; set by the row
	 * action just before requestDownloadInfo, so the most recent tap decides how the reply is
	 * handled.
	 */
	private int downloadMode;
	/**
	 * Filled in handleDownloadInfo, then read by saveDownloadRecord and returnResult.
	 */
	private OneMovieBean audioBean;
	/**
	 * Holds the MediaResourceDao singleton, not a DownloadManager.
	 */
	private MediaResourceDao downloadManager;
	/**
	 * Created only by row action 3; handler uses it without a null check, so download messages
	 * rely on that action having run first.
	 */
	private LoadingDialog loadingDialog7;
	private int downloadProgress;
	private ArrayList<Audio> audioList = new ArrayList<Audio>();
	private String audioDir;//音乐文件夹
	private MediaPlayer mediaPlayer = null; // 媒体播放器对象
	/**
	 * Set in onPause and cleared in onResume; checked when a preview finishes preparing.
	 */
	private boolean paused; // 暂停时准备好的音频不播放

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题栏
		setContentView(R.layout.me_recording_search_list);
		// A missing extra leaves searchType at 0, the full-audio mode.
		if (getIntent() != null)
			searchType = getIntent().getIntExtra("searchType", 0);

		// Must run after searchType is read, because it picks the adapter and list behaviour from
		// it.
		initViews();

		// Type 2 shows the search bar at once; every other type goes through the animated swap in
		// showSearchLayout.
		if (searchType == 2) { //跳转搜索
			searchLayoutBottom.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			searchBackButton.setVisibility(View.VISIBLE);
		} else {
			showSearchLayout();
		}
		// Focus and keyboard are requested after 500 ms, giving the layout and the 300 ms swap
		// animation time to finish first.
		searchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.requestFocus();
				InputMethodManager keyboard = (InputMethodManager) searchEdit.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(searchEdit, 0);
			}
		}, 500);

		// One player is reused for every preview; playAudio resets it before each new source.
		mediaPlayer = new MediaPlayer();
		audioDir = MainConstants.videosDir;
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		searchBackButton = (ImageButton) findViewById(R.id.search_back);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		searchLayout = (LinearLayout) findViewById(R.id.danceJoin_searchLayout);
		searchLayoutBottom = (LinearLayout) findViewById(R.id.danceJoin_searchLayout1);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		// The loading overlay fills the progressBar container and stays hidden until a request
		// starts.
		loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		progressBar.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingView.setVisibility(View.GONE);

		noLayout = (LinearLayout) findViewById(R.id.no_layout);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchText = (TextView) findViewById(R.id.search_text);

		recordingListView = (PullToRefreshListView) findViewById(R.id.recording_audio_listView);
		// Pull gestures are off, so more pages are loaded by the last-item listener below.
		recordingListView.setMode(PullToRefreshBase.Mode.DISABLED);
		if (searchType == 0 || searchType == 2) {
			audioAdapter = new RecordingAudioAdapter(MyRecordingSearchListActivity.this, -1, null, audioList,
					new RecordingAudioItemView.ItemActionListener() {
						@Override
						public void onItemAction(int action, int pos, String url) {
							// Single-choice toggle: with rows 0–2 and row 1 checked, tapping row 2
							// checks only row 2; tapping row 2 again unchecks it and leaves
							// nothing checked.
							if (action == 1) { //选择，打勾
								if (audioList.get(pos).getChecked() == 0) {
									for (int i = 0; i < audioList.size(); i++) {
										if (i == pos) {
											audioList.get(i).setChecked(1);
										} else {
											audioList.get(i).setChecked(0);
										}
									}
								} else {
									audioList.get(pos).setChecked(0);
								}
								audioAdapter.notifyDataSetChanged();
							} else if (action == 2) { //播放试听
								loadingView.setVisibility(View.VISIBLE);
								// Starting a preview makes this row the only playing and checked
								// one. Tapping a playing row clears its play flag and stops
								// playback without sending the info request.
								if (audioList.get(pos).getPlayStatus() == 0) {
									for (int i = 0; i < audioList.size(); i++) {
										if (i == pos) {
											audioList.get(i).setPlayStatus(1);
											audioList.get(i).setChecked(1);
										} else {
											audioList.get(i).setPlayStatus(0);
											audioList.get(i).setChecked(0);
										}
									}
								} else {
									audioList.get(pos).setPlayStatus(0);
									audioAdapter.notifyDataSetChanged();
									playAudio(null);
									return;
								}
								audioAdapter.notifyDataSetChanged();

								// Mode 0 makes handleDownloadInfo play the returned URL instead of
								// downloading it.
								downloadMode = 0;
								requestDownloadInfo(Integer.valueOf(audioList.get(pos).getAudioId()));
							} else if (action == 3) { //使用音乐，下载录制
								// Mode 1 downloads the track and returns it. The dialog shows the
								// load and later the download percentage, and its dismissed
								// callback finishes the screen.
								downloadMode = 1;
								loadingDialog7 = new LoadingDialog(MyRecordingSearchListActivity.this,
										"舞曲正在加载中...", true, new LoadingDialog.LoadingResultListener() {
									@Override
									public boolean onCloseRequested(boolean closeCountdown) {
										return closeCountdown;
									}

									@Override
									public void onDismissed() {
										showToast("取消录制成功");
										finish();
									}
								});
								loadingDialog7.show();

								requestDownloadInfo(Integer.valueOf(audioList.get(pos).getAudioId()));
							}
						}
					});
			recordingListView.setAdapter(audioAdapter);
		} else if (searchType == 1) {
			((TextView) findViewById(R.id.search_titleText)).setText("搜索");

			// Action ids 7, 8 and 9 are avatar, follow and private message; rows that are not
			// ShowDetailPraise are ignored.
			praiseAdapter = new ShowListAdapter(praiseList, this, new ShowItemView.ItemActionListener() {
				@Override
				public void onItemAction(View convertView, int position, Object mBean, int itemActionId) {
					if (mBean instanceof ShowDetailPraise) {
						ShowDetailPraise praise = (ShowDetailPraise) mBean;
						if (7 == itemActionId) { //点击头像
							UrlUtils.openUrl(MyRecordingSearchListActivity.this, praise.getZoneUrl(), 0);
						} else if (8 == itemActionId) { //点击关注
							// Following needs a session; without one, the login screen opens with
							// a prompt.
							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession.getInstance().startLoginActivity(MyRecordingSearchListActivity.this,
										"登录才能关注哦", -1);
							} else {
								UserFollowParam followParam = new UserFollowParam();
								followParam.setUserId(UserSession.getInstance().getUserId());
								followParam.setFollowUId(praise.getUserId());
								followParam.setFrom(2);
								// The reply comes back with tag 56 and goes to handleFollowResult,
								// which updates the row's follow flag.
								sendControlTask(followParam.toJson().toString(), 56, "uc/follow.json");
							}
						} else if (9 == itemActionId) { //点击私信
							Intent pl = new Intent(MyRecordingSearchListActivity.this, PrivateLetterDetailActivity.class);
							pl.putExtra("otherUserId", praise.getUserId());
							pl.putExtra("otherUserFigureUrl", praise.getFigureurl());
							pl.putExtra("otherUserZoneUrl", praise.getZoneUrl());
							pl.putExtra("otherUserName", praise.getNickName());
							MyRecordingSearchListActivity.this.startActivity(pl);
						}
					}
				}
			});
			recordingListView.setAdapter(praiseAdapter);
		}
		recordingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from the first page; pull-up keeps the stored cursor.
				start = 0;
				limit = 0;
				if (searchType == 0 || searchType == 2) {
					searchAudio();
				} else if (searchType == 1) {
					searchUsers();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (searchType == 0 || searchType == 2) {
					searchAudio();
				} else if (searchType == 1) {
					searchUsers();
				}
			}

		});

		//滚动到最后一个进行加载更多
		recordingListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Uses the start and limit left by the last reply, so each call asks for the
				// following page.
				if (searchType == 0 || searchType == 2) {
					searchAudio();
				} else if (searchType == 1) {
					searchUsers();
				}
			}
		});

		//软键盘的搜索按钮触发搜索
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action runs the same path as tapping the search text, and returning
				// true consumes the action.
				searchText.performClick();
				return true;
			}
		});

		// All three clicks are handled by this activity's onClick.
		backButton.setOnClickListener(this);
		searchBackButton.setOnClickListener(this);
		searchText.setOnClickListener(this);
	}

	/**
	 * Type 0 asks the full-audio endpoint (tag 61) and type 2 the short-audio endpoint (tag 239).
	 * Both replies reach handleDownloadInfo; for type 1 nothing is sent.
	 */
	private void requestDownloadInfo(int audioId) {
		DownloadAudioInfoParam downloadAudioInfoParam = new DownloadAudioInfoParam();
		downloadAudioInfoParam.setAudioId(audioId);
		if(searchType == 0)
			sendControlTask(downloadAudioInfoParam.toJson().toString(), 61, "audio/downloadaudioinfo.json");
		else if(searchType == 2)
			sendControlTask(downloadAudioInfoParam.toJson().toString(), 239, "audio/shortaudioinfo.json");
	}

	/*
 		显示搜索编辑框
  	*/
	private void showSearchLayout() {
		// The title fades and the bottom bar slides; after 300 ms the bottom bar is hidden and the
		// search bar and its back button are shown.
		titleBar.startAnimation(AnimationUtils.loadAnimation(MyRecordingSearchListActivity.this, R.anim.fade_out));
		Animation animation = AnimationUtils.loadAnimation(MyRecordingSearchListActivity.this, R.anim.out_half_from_bottom_slow);
		searchLayoutBottom.startAnimation(animation);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				searchLayoutBottom.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				searchBackButton.setVisibility(View.VISIBLE);
			}
		}, 300);
	}

	/**
	 * Reverses the opening animation, then finishes 300 ms later with overridePendingTransition(0,
	 * 0), so no window transition plays on top of it.
	 */
	private void exitPage() {
		//退出页面，清空列表
		if (searchType == 0) {
			// Only type 0 clears its rows here; the other types keep their lists until the screen
			// is gone.
			audioList.clear();
			audioAdapter.notifyDataSetChanged();
		}
		recordingListView.post(new Runnable() {

			@Override
			public void run() {
				searchLayout.setVisibility(View.GONE);
				searchLayoutBottom.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(MyRecordingSearchListActivity.this, R.anim.in_half_from_top_slow);
				searchLayoutBottom.startAnimation(animation);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
						overridePendingTransition(0, 0);
					}
				}, 300);
			}
		});
	}

	/**
	 * The keyword is trimmed and tags 196 and 253 select the full or short audio search; both
	 * replies go to handleAudioList.
	 */
	private void searchAudio() {
		loadingView.setVisibility(View.VISIBLE);
		SearchMusiceParam searchMusiceParam = new SearchMusiceParam();
		searchMusiceParam.setStart(start);
		searchMusiceParam.setLimit(limit);
		searchMusiceParam.setUserId(UserSession.getInstance().getUserId());
		String keyworldStr = searchEdit.getText().toString().trim();
		searchMusiceParam.setAudioName(keyworldStr);
		Log.d("test", searchMusiceParam.toJson().toString());
		if(searchType == 0)
			sendControlTask(searchMusiceParam.toJson().toString(), 196, "audio/searchaudiolist.json");
		else if(searchType == 2)
			sendControlTask(searchMusiceParam.toJson().toString(), 253, "audio/searchshortaudiolist.json");
	}

	/**
	 * Unlike searchAudio, the nickname keyword is sent untrimmed; the reply arrives with tag 213.
	 */
	private void searchUsers() {
		loadingView.setVisibility(View.VISIBLE);
		UserSearchListParam searchParam = new UserSearchListParam();
		searchParam.setUserId(UserSession.getInstance().getUserId());
		searchParam.setStart(start);
		searchParam.setLimit(limit);
		String keyworldStr = searchEdit.getText().toString();
		searchParam.setNickname(keyworldStr);
		sendControlTask(searchParam.toJson().toString(), 213, "uc/searchuser.json");
	}

	@Override
	protected void onTaskResult(NetRequest netRequest) {
		// A null result is ignored for every tag, including the handling of the loading overlay.
		if (netRequest.result != null) {
			switch (netRequest.resultType) {
				case 196: //搜索声音列表
				case 253:
					handleAudioList((AudioListResult) netRequest.result);
					break;
				case 61: //获取录制信息
				case 239:
					DownloadAudioInfoResult downloadAudioInfoResult = (DownloadAudioInfoResult) netRequest.result;
					// Code 0 means success; any other code hides the overlay and shows the
					// server's message.
					if (downloadAudioInfoResult.bStatus.code == 0) {
						handleDownloadInfo(downloadAudioInfoResult);
					} else {
						if (loadingView.getVisibility() == View.VISIBLE)
							loadingView.setVisibility(View.GONE);
						showToast(downloadAudioInfoResult.bStatus.msg);
					}
					break;
				case 213: //搜索用户
					ShowRecommentFollowResult searchUserResult = (ShowRecommentFollowResult) netRequest.result;
					if (searchUserResult.bStatus.code == 0) {
						handleRecommendResult(searchUserResult);
					}
					// The overlay is hidden whether or not the search succeeded.
					loadingView.setVisibility(View.GONE);
					break;
				case 56: //用户关注或取消关注
					handleFollowResult((UserFollowResult) netRequest.result);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理音乐列表，service返回的结果.
	 */
	private void handleAudioList(AudioListResult ucMusicListResult) {
		//不管有没有数据 都要去掉加载框
		loadingView.setVisibility(View.GONE);
		// The overlay is hidden before this check, so a null reply still clears the spinner.
		if (ucMusicListResult == null) return;

		// Example: a first search (start 0) returning 20 rows replaces the list and scrolls to the
		// top; if the reply sets start to 20, the next page appends; an empty reply at start 0
		// clears the list and shows the empty view; an empty reply with start > 0 changes nothing
		// but the cursor.
		if (start == 0 && ucMusicListResult.audioArrayList.size() > 0) {
			audioList.clear();
			audioList.addAll(ucMusicListResult.audioArrayList);
			audioAdapter.notifyDataSetChanged();
			recordingListView.getRefreshableView().setSelection(0);
			if (noLayout.isShown())
				noLayout.setVisibility(View.GONE);
		}
		if (start > 0 && ucMusicListResult.audioArrayList.size() > 0) {
			audioList.addAll(ucMusicListResult.audioArrayList);
			audioAdapter.notifyDataSetChanged();
		}
		if (start == 0 && ucMusicListResult.audioArrayList.size() <= 0) {
			audioList.clear();
			audioAdapter.notifyDataSetChanged();
			//show the noMusiceLayout.
			noLayout.setVisibility(View.VISIBLE);
		}
		// The cursor always comes from the reply, whichever branch ran.
		start = ucMusicListResult.start;
		limit = ucMusicListResult.limit;
	}

	private void handleDownloadInfo(DownloadAudioInfoResult downloadInfoResult) {
		if (downloadInfoResult == null) return;

		// Preview only plays a non-empty URL; either way the overlay is hidden.
		if (downloadMode == 0) { //下载播放
			if (downloadInfoResult.dai.url != null && !downloadInfoResult.dai.url.equals("")) {
				playAudio(downloadInfoResult.dai.url);
			}
			loadingView.setVisibility(View.GONE);
		} else if (downloadMode == 1) { //下载合成

			audioBean = new OneMovieBean();
			downloadManager = MediaResourceDao.getInstance();
			DownloadResource resource = downloadManager.findByResourceId(downloadInfoResult.dai.audioId);

			String pathId = null;
			// The target file is named "<aId>-<title>.mp3" inside audioDir.
			String pathUrl = audioDir + "/" + downloadInfoResult.dai.aId + "-" + downloadInfoResult.dai.title + ".mp3";
			File file = new File(pathUrl);
			// A title with "../" segments could resolve outside audioDir, so such a path ends the
			// download with a failure toast and the dialog closed.
			if (!isInsideDir(file, audioDir)) {
				if (loadingDialog7 != null && loadingDialog7.isShowing())
					loadingDialog7.dismiss();
				showToast("下载舞曲失败，请重试...");
				return;
			}

			audioBean.setAudioId(downloadInfoResult.dai.aId);
			audioBean.setTitle(downloadInfoResult.dai.title);
			audioBean.setUrl(pathUrl);
			pathId = downloadInfoResult.dai.audioId;
			audioBean.setId(pathId);
			audioBean.setIfRecordSound(downloadInfoResult.dai.ifRecordSound);

			// An existing file is reused and returned at once without downloading.
			if (file.exists()) {
				if (loadingDialog7 != null && loadingDialog7.isShowing())
					loadingDialog7.dismiss();
				returnResult();
			} else {
				// A download record is stored first, then given the URL, user agent and extension
				// through updateInfo and read back, so the task starts from the stored entry.
				DownloadResource downloadResource = new DownloadResource(downloadInfoResult.dai.audioId);
				downloadResource.setFileType(1);
				downloadResource.setTitle(downloadInfoResult.dai.title);
				downloadResource.setUrl(pathUrl);	//音乐路径
				downloadResource.setFilePath(pathUrl);	//音乐路径
				downloadResource.setImgUrl(downloadInfoResult.dai.imgUrl);
				downloadManager.insert(downloadResource);

				if (downloadInfoResult.dai.audioId != null && downloadInfoResult.dai.url != null && downloadInfoResult.dai.url.trim().length() > 0) {
					downloadManager.updateInfo(downloadInfoResult.dai.audioId, downloadInfoResult.dai.url, downloadInfoResult.dai.userAgent, downloadInfoResult.dai.extension);

					resource = downloadManager.findByResourceId(downloadInfoResult.dai.audioId);
					if (resource != null) {
						// The task title gets the same "<aId>-" prefix as the file name.
						resource.setTitle(downloadInfoResult.dai.aId + "-" + resource.getTitle());
						DownloadTask task = new DownloadTask(resource, MyRecordingSearchListActivity.this, downloadCallback, true);
						startDownload(task);
					}
				}
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops "/a/music" from matching "/a/music2/x.mp3". Any IOException counts as outside.
	 */
	private boolean isInsideDir(File file, String dir) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Same three-case merge as handleAudioList, with one adapter refresh at the end and the
	 * keyboard hidden after results arrive.
	 */
	private void handleRecommendResult(ShowRecommentFollowResult result) {
		if (result == null) return;

		List<ShowDetailPraise> list = result.showDetailPraises;
		if (start == 0 && list.size() > 0) {
			praiseList.clear();
			praiseList.addAll(list);
			if (noLayout.isShown())
				noLayout.setVisibility(View.GONE);
		} else if (start > 0 && list.size() > 0) {
			praiseList.addAll(list);
		} else if (start == 0 && list.size() <= 0) {
			praiseList.clear();
			noLayout.setVisibility(View.VISIBLE);
		}

		praiseAdapter.notifyDataSetChanged();
		start = result.start;
		limit = result.limit;

		SoftInputUtil.hideSoftInput(MyRecordingSearchListActivity.this);
	}

	/**
	 * The caller receives RESULT_OK with the bean under "audioBean", and the screen closes.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("audioBean", audioBean);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 处理主动关注结果
	 */
	private void handleFollowResult(UserFollowResult followResult) {
		if (followResult == null) return;

		// A non-blank server message is shown whether the follow succeeded or not.
		String info = followResult.bStatus.msg;
		if (info != null && info.trim().length() > 0) {
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		}

		int followUId = followResult.followUId;
		// Only a positive user id updates rows; followType 1 maps to followed, and any other value
		// to not followed.
		if (followUId > 0) {
			int followType = followResult.followType;
			updateFollowState(followUId, followType == 1 ? 1 : 0);
		}
	}

	private void updateFollowState(int uId, int followType) {
		// Every row for that user id is updated, including duplicates.
		for (Object object : praiseList) {
			if (object instanceof ShowDetailPraise) {
				ShowDetailPraise bean = (ShowDetailPraise) object;
				if (bean.getUserId() == uId) {
					bean.setIfFollow(followType);
				}
			}
		}
		praiseAdapter.notifyDataSetChanged();
	}

	/**
	 * Download events are passed to handler, so dialog and list work runs on the main thread that
	 * created it.
	 */
	private DownloadCallbacks.DownloadCallback downloadCallback = new DownloadCallbacks.DownloadCallback() {
		@Override
		public void onProgress(DownloadTask task) {
			if (task != null && task.getResource() != null) {
				Message message = handler.obtainMessage(1001, task);
				handler.sendMessage(message);
			}
		}

		@Override
		public void onError(DownloadTask task) {
			// On error the task and its stored record are removed before the failure message, so a
			// later attempt starts fresh.
			DownloadManager.getInstance().removeTask(task.getResource().getResourceId());
			MediaResourceDao.getInstance().deleteByResourceId(task.getResource().getResourceId());
			Message message = handler.obtainMessage(1002, task);
			handler.sendMessage(message);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001: //下载进度
					DownloadTask task = (DownloadTask) msg.obj;
					// The dialog shows the integer percentage from getProgress.
					downloadProgress = getProgress(task.getResource());
					loadingDialog7.setTip("舞曲正在下载中... (" + downloadProgress + "%)");
					if (downloadProgress >= 100) {
						loadingDialog7.dismiss();
						showToast("舞曲下载完成");
						// The task and record are dropped only when the downloaded size equals the
						// file size. saveDownloadRecord then stores a separate entry before the
						// bean is returned.
						if (task.getResource().getCompleteSize() == task.getResource().getFileSize()) {
							DownloadManager.getInstance().removeTask(task.getResource().getResourceId());
							MediaResourceDao.getInstance().deleteByResourceId(task.getResource().getResourceId());
						}
						saveDownloadRecord();
						returnResult();
					}
					break;
				case 1002: //下载失败
					loadingDialog7.dismiss();
					showToast("下载舞曲失败，请重试...");
					break;
			}
		}
	};

	private void startDownload(DownloadTask task) {
		// A blank URL starts nothing, and only a toast is shown.
		if (task.getResource().getUrl() != null
				&& task.getResource().getUrl().trim().length() > 0) {
			DownloadManager.getInstance().addTask(task);
			DownloadManager.getInstance().startTask(task.getResource().getResourceId());
		} else {
			showToast("文件下载地址获取中，请稍后尝试");
		}
	}

	private int getProgress(DownloadResource resource) {
		int progress = 0;
		// Example: 512000 of 1024000 bytes gives 50. A zero file size or nothing downloaded gives
		// 0, which also avoids dividing by zero.
		if (resource.getFileSize() > 0 && resource.getCompleteSize() > 0) {
			progress = (int) ((resource.getCompleteSize() * 100) / resource.getFileSize());
		}
		return progress;
	}

	private void saveDownloadRecord() {
		downloadManager = MediaResourceDao.getInstance();
		// The id is "audioId" followed by the track's aId, and type 3 keeps it apart from the type
		// 1 download entry.
		DownloadResource downloadResource = new DownloadResource("audioId" + audioBean.getAudioId());
		downloadResource.setFileType(3);
		downloadResource.setTitle(audioBean.getTitle());
		downloadResource.setUrl(audioBean.getUrl());
		downloadResource.setFileKey(audioBean.getTitle());
		downloadManager.insert(downloadResource);
	}

	/**
	 * 播放指定URL的音乐文件
	 */
	private void playAudio(String url) {
		// Called with null or blank, this only stops the current preview.
		loadingView.setVisibility(View.GONE);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();

			// reset returns the player to its idle state, which setDataSource needs before a new
			// source can be set.
			mediaPlayer.reset(); // 停止播放
		}
		if (!StringUtils.isBlank(url)) {
			try {
				mediaPlayer.setDataSource(url); // 设置数据源
				// prepareAsync buffers off the main thread, and playback starts once prepared, unless
				// the screen was paused by then.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (!paused)
							mp.start(); // 开始播放
					}
				});
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// The overlay is hidden so the exit animation is not covered by it.
				loadingView.setVisibility(View.GONE);
				exitPage();
				break;
			case R.id.search_back: //退出搜索
				backButton.performClick();
				break;
			case R.id.search_text: //点击搜索
				String keywordStr = searchEdit.getText().toString();
				if (keywordStr.equals("")) {
					showToast("请输入搜索内容");
					searchEdit.setFocusable(true);
					searchEdit.setFocusableInTouchMode(true);
					searchEdit.requestFocus();
					return;
				}
				// Row states and the current preview are cleared before the new search. The search
				// is posted so it runs after the adapter refresh and the keyboard hide have been
				// handled, and it starts from start 0.
				if (searchType == 0 || searchType == 2) {
					audioAdapter.resetItemStates();
					audioAdapter.notifyDataSetChanged();
					playAudio(null);

					SoftInputUtil.hideSoftInput(MyRecordingSearchListActivity.this);
					recordingListView.post(new Runnable() {
						@Override
						public void run() {
							start = 0;
							limit = 0;
							searchAudio();
						}
					});
				} else if (searchType == 1) {
					// User search resets the cursor and requests right away.
					start = 0;
					limit = 0;
					searchUsers();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, not auto-repeats, goes through the back button, so the back key
		// uses the same animated exit as the on-screen button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backButton.performClick();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag lets a preview that finishes preparing from now on start playing.
		paused = false;
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting the flag first stops a preview that finishes preparing in the background from
		// starting; any current preview is paused.
		paused = true;
		mediaPlayer.pause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped and released once and then set to null.
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}
}
