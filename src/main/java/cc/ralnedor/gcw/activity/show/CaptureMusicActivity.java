/*
 * Lets the user pick an audio track and returns it to the caller as an "audioBean" extra with
 * RESULT_OK, or finishes without one when the user goes back. Classifies come either from a JSON
 * cache in preferences or from the first list reply; each classify becomes a tab, and the list
 * views, adapters, paging cursors and audio lists are parallel structures indexed by tab position.
 * List and info requests go out through sendControlTask with result types 234 and 239 and return
 * in onTaskResult. The mode field, set just before an info request, decides whether the reply
 * previews the stream through the shared MediaPlayer or downloads it to a file. Download callbacks
 * are passed to a Handler, which updates the dialog and finishes the activity when the file is
 * complete.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadManager;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.DownloadTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.video.VideoClassify;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.MineAudioListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureMusicActivity extends BaseActivity{

	private ImageButton backButton;
	private ImageView searchImage;
	private RelativeLayout loadingLayout;
	private LinearLayout noMusicLayout, localMusicLayout;
	private RelativeLayout fragmentContainer;

	// 标签页
	private ViewPager viewPager = null;
	// 各标签页中的view
	ArrayList<View> pageViews = new ArrayList<View>();
	// 各标签页的名字
	ArrayList<String> pageTitles = new ArrayList<String>();
	public String logTag = "tag";
	private PullToRefreshListView[] listViews;
	private RecordingAudioAdapter[] adapters;
	private TabLayout tabLayout;
	private ArrayList<VideoClassify> classifies;
	/**
	 * Paging cursor per tab. It is sent as the request start and is overwritten by each reply's
	 * start for the shown tab, so the server sets the position of the next page.
	 */
	private int[] pageStarts;// 各标签页中的起始位置
	private int[] pageLimits; // 各标签页中的页面显示条目数
	private ArrayList<ArrayList<Audio>> audioLists = new ArrayList<ArrayList<Audio>>();// 每个标签页中的音频列表

	private int currentPage = 0; // 当前显示的标签页
	/**
	 * Tab index a list reply belongs to. handleAudioList derives it from the classify in the
	 * request key.
	 */
	private int requestedPage = 0; // 回复所属的标签页

	private int mode;// 活动功能执行的模式：0 试听，1 下载
	private int downloadProgress;
	private OneMovieBean selectedAudio;
	private String audioDirectory;
	/**
	 * Created only by the download action (type 3). The download Handler calls it directly, so it
	 * must exist before any download starts.
	 */
	private LoadingDialog loadingDialog6;
	private MediaResourceDao cacheManager;

	/**
	 * Created in onCreate and shared by every tab's preview. onDestroy releases it and sets it to
	 * null.
	 */
	private MediaPlayer player = null;
	private boolean paused; // 暂停时准备好的试听不播放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTheme(R.style.ApplicationCompat);
		} else {
			setTheme(R.style.AppStartLoadTranslucent);
		}
		setContentView(R.layout.capture_music);
		classifies = new ArrayList<VideoClassify>();
		// initViews must run before any initPager call, because initPager fills the tabLayout and
		// viewPager it looks up.
		initViews();
		player = new MediaPlayer();
		
		// If the cached JSON parses and holds classifies, the tabs are built at once from the
		// cache, and the later server reply does not rebuild them because listViews is then
		// non-null. A malformed cache is only logged, and the tabs wait for the server reply.
		String audioClassifyList = AppPreferences.getInstance().getString(MainConstants.mineAudioClassifyCacheKey, ""); // 缓存数据
		audioDirectory = MainConstants.rootDir;
		if(StringUtils.isNotBlank(audioClassifyList)){
			try {
				JSONObject object = new JSONObject(audioClassifyList);
				MineAudioListResult audioResult = new MineAudioListResult();
				audioResult.parseFromJson(object);
				if (audioResult.classifyArrayList.size() > 0) {
					classifies.addAll(audioResult.classifyArrayList);
					initPager();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		// Classify 0 with start and limit 0 asks for the first page. The same reply also supplies
		// the classifies when none were cached.
		requestAudioList(0, 0, 0);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		searchImage = (ImageView) findViewById(R.id.search_img);
		searchImage.setOnClickListener(this);
		// The spinner is inflated only once and shown from the start, so it covers the content
		// until the first list reply hides it.
		if (loadingLayout == null) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		noMusicLayout = (LinearLayout) findViewById(R.id.layout_noMusic);
		localMusicLayout = (LinearLayout) findViewById(R.id.layout_localMusic);
		noMusicLayout.setOnClickListener(this);
		localMusicLayout.setOnClickListener(this);
		fragmentContainer = (RelativeLayout) findViewById(R.id.linear_fragment);
		fragmentContainer.addView(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
		tabLayout.setSelectedTabIndicatorHeight(4);
		tabLayout.setTabTextColors(
				getResources().getColor(R.color.color_common_black),
				getResources().getColor(R.color.color_main_red));
	}

	/**
	 * Must run only once: pageViews, pageTitles and audioLists are appended to, so a second call
	 * would add duplicate tabs. handleAudioList prevents this by checking that listViews is still
	 * null.
	 */
	@SuppressWarnings("deprecation")
	private void initPager() {
		// All four arrays share the size of the classify list, so index i in any of them means the
		// tab for classifies.get(i).
		listViews = new PullToRefreshListView[classifies.size()];
		adapters = new RecordingAudioAdapter[classifies.size()];
		pageStarts = new int[classifies.size()];
		pageLimits = new int[classifies.size()];

		for (int i = 0; i < classifies.size(); i++) {
			// 初始化第i页视图
			View pageView = LayoutInflater.from(this).inflate(R.layout.capture_music_list_item, null);
			pageViews.add(pageView);
			pageTitles.add(classifies.get(i).getName());
			tabLayout.addTab(tabLayout.newTab().setText(pageTitles.get(i)));
			ArrayList<Audio> list = new ArrayList<Audio>();
			audioLists.add(list);
		}

		// 使用各标签页视图作为viewpager数据源，标记viewpager页面状态
		PagerAdapter paAdapter = new PagerAdapter() {
			// 指定标签页中显示的View数目
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				ViewPager pViewPager = ((ViewPager) container);
				pViewPager.removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int pIndex) {
				// 当指示条切换时对当前可见Viewpager切换内容
				View view = pageViews.get(pIndex);
				// This runs each time the pager instantiates the page, so the adapter is rebuilt.
				// It still wraps the same audioLists entry, so loaded items survive.
				setupListPage(view, pIndex);

				try {
					// A view can have only one parent, so a page still attached elsewhere is
					// detached before it is added to the pager.
					if (view.getParent() == null) {
						((ViewPager) container).addView(view, 0);
					} else {
						ViewGroup parent = (ViewGroup) view.getParent();
						parent.removeView(view);
						((ViewPager) container).addView(view, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The view itself is the page key, which matches the identity check in
				// isViewFromObject.
				return pageViews.get(pIndex);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			// 当item标签指定title信息
			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}
		};

		viewPager.setAdapter(paAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.d(logTag, "--------changed:" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pSelect) {
				// Before switching, the preview stops and the play flags of the tab being left are
				// cleared, so its items no longer show as playing.
				player.pause();
				for (int i = 0; i < audioLists.get(currentPage).size(); i++) {
					audioLists.get(currentPage).get(i).setPlayState(0);
				}
				adapters[currentPage].notifyDataSetChanged();
				currentPage = pSelect;
				
				Log.d("test", "selectPosition=" + currentPage);
				// Only an empty tab is fetched on selection. It uses the stored cursor, which is 0
				// and 0 for a tab that has never loaded.
				if (audioLists.get(currentPage).size() <= 0) {
					if (loadingLayout.getVisibility() == View.GONE) {
						loadingLayout.setVisibility(View.VISIBLE);
					}
					requestAudioList(classifies.get(currentPage).getId(), pageStarts[currentPage], pageLimits[currentPage]);
				}
			}
		});
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setCurrentItem(currentPage);// 设置初始展示的页面
	}

	private void setupListPage(View view, final int index) {
		listViews[index] = (PullToRefreshListView) view.findViewById(R.id.listView);

		adapters[index] = new RecordingAudioAdapter(this, -1, null, audioLists.get(index),
				new RecordingAudioItemView.ItemActionListener() {

					@Override
					public void onItemAction(int type, int position, String path) {
						// Type 1 toggles a single selection. With three items all unselected, a
						// tap on position 1 gives states 0,1,0, and a second tap on it gives
						// 0,0,0.
						if (type == 1) {
							if (audioLists.get(index).get(position).getSelectState() == 0) {
								for (int i = 0; i < audioLists.get(index).size(); i++) {
									if (i == position) {
										audioLists.get(index).get(i).setSelectState(1);
									} else {
										audioLists.get(index).get(i).setSelectState(0);
									}
								}
							} else {
								audioLists.get(index).get(position).setSelectState(0);
							}
							adapters[index].notifyDataSetChanged();
						} else if (type == 2) {
							loadingLayout.setVisibility(View.VISIBLE);
							if (audioLists.get(index).get(position).getPlayState() == 0) {
								for (int i = 0; i < audioLists.get(index).size(); i++) {
									if (i == position) {
										audioLists.get(index).get(i).setPlayState(1);
										audioLists.get(index).get(i).setSelectState(1);
									} else {
										audioLists.get(index).get(i).setPlayState(0);
										audioLists.get(index).get(i).setSelectState(0);
									}
								}
							} else {
								audioLists.get(index).get(position).setPlayState(0);
								player.reset();
								loadingLayout.setVisibility(View.GONE);
								adapters[index].notifyDataSetChanged();
								return;
							}
							adapters[index].notifyDataSetChanged();
							mode = 0;
							requestAudioInfo(Integer.valueOf(audioLists.get(index).get(position).getAudioId()).intValue());
						} else if (type == 3) {
							mode = 1;
							loadingDialog6 = new LoadingDialog(CaptureMusicActivity.this, "舞曲正在加载中...", true,
									new LoadingDialog.LoadingResultListener() {
										@Override
										public void onDismissed() {
											showToast("取消录制成功");
											 finish();
										}

										@Override
										public boolean onCloseRequested(boolean isOperation) {
											return isOperation;
										}
									});
							loadingDialog6.show();
							requestAudioInfo(Integer.valueOf(audioLists.get(index).get(position).getAudioId()).intValue());
						}

					}
				});
		// With PULL_FROM_END only the pull-up gesture is offered. The pull-down handler resets the
		// cursor to 0, so its reply replaces the list instead of appending to it.
		listViews[index].setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listViews[index].setAdapter(adapters[index]);
		listViews[index].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageStarts[index] = 0;
				pageLimits[index] = 0;
				requestAudioList(classifies.get(index).getId(), pageStarts[index], pageLimits[index]);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up and reaching the last row both send the stored cursor, so each asks for
				// the page after the last reply.
				requestAudioList(classifies.get(index).getId(), pageStarts[index], pageLimits[index]);
			}
		});
		listViews[index].setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				requestAudioList(classifies.get(index).getId(), pageStarts[index], pageLimits[index]);
			}
		});
		Log.d("test", "position=" + index);
	}

	private void requestAudioList(int classify, int start, int limit) {
		AudioListParam audioListParam = new AudioListParam();
		audioListParam.setClassify(classify);
		audioListParam.setStart(start);
		audioListParam.setLimit(limit);
		// Result type 234 routes the reply to handleAudioList, which reads the classify back from
		// the task key as JSON.
		sendControlTask(audioListParam.toJson().toString(), 234,
				"audio/shortaudiolist.json");
	}

	private void requestAudioInfo(int id) {
		DownloadAudioInfoParam downloadAudioInfo = new DownloadAudioInfoParam();
		downloadAudioInfo.setAudioId(id);
		// Result type 239 routes the reply to handleAudioInfo. The mode field in effect when the
		// reply arrives decides what is done with it.
		sendControlTask(downloadAudioInfo.toJson().toString(), 239,
				"audio/shortaudioinfo.json");
	}

	@Override
	protected void onTaskResult(NetRequest mTask) {
		// A task without a result is ignored, so the spinner stays in whatever state it was.
		if (mTask.result != null) {
			switch (mTask.resultType) {
			case 234:
				// The spinner is hidden for every list reply, even a failed one.
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}
				MineAudioListResult audioResult = (MineAudioListResult) mTask.result;
				if (audioResult.bStatus.code == 0) {
					handleAudioList(audioResult, mTask.key);
				} else {
					Toast.makeText(this, audioResult.bStatus.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 239:
				DownloadAudioInfoResult result = (DownloadAudioInfoResult) mTask.result;
				// On success the spinner is left alone here, because handleAudioInfo hides it in
				// preview mode and the dialog covers download mode.
				if (result.bStatus.code == 0) {
					handleAudioInfo(result);
				} else {
					if (loadingLayout.getVisibility() == View.VISIBLE) {
						loadingLayout.setVisibility(View.GONE);
					}
					showToast(result.bStatus.msg);
				}
				break;
			}
		}
	}

	private void handleAudioList(MineAudioListResult audioResult, String requestKey) {
		if (audioResult != null) {
			if (listViews == null && audioResult.classifyArrayList.size() > 0) {
				classifies.addAll(audioResult.classifyArrayList);
				initPager();
			}
			// The reply belongs to the tab whose classify its request asked for; the first request
			// (classify 0) is the first tab's.
			int classify = 0;
			try {
				classify = new JSONObject(requestKey).optInt("classify");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestedPage = 0;
			// The last tab whose id matches wins, and 0 is kept when none match. For example, with
			// ids 5, 8 and 9 and a key with classify 8, the reply belongs to tab 1.
			for (int i = 0; i < classifies.size(); i++) {
				if (classifies.get(i).getId() == classify) {
					requestedPage = i;
				}
			}
			// A reply for a tab other than the shown one only stops that tab's refresh indicator.
			// Its items are dropped and its cursor is not moved.
			if (requestedPage != currentPage) {
				if (listViews[requestedPage].isRefreshing()) {
					listViews[requestedPage].onRefreshComplete();
				}
			} else {
				// A start of 0 means a first page or pull-down reload, so the list is replaced; a
				// positive start appends the next page. An empty reply leaves the list unchanged
				// in both cases. A reply whose returned start equals the current cursor repeats a
				// page already appended and is not appended again.
				if (pageStarts[currentPage] == 0 && audioResult.audioArrayList.size() > 0) {
					audioLists.get(currentPage).clear();
					audioLists.get(currentPage).addAll(audioResult.audioArrayList);

				} else if (pageStarts[currentPage] > 0 && audioResult.audioArrayList.size() > 0
						&& audioResult.start != pageStarts[currentPage]) {
					audioLists.get(currentPage).addAll(audioResult.audioArrayList);
				}
				if (listViews[requestedPage].isRefreshing()) {
					listViews[requestedPage].onRefreshComplete();
				}
				adapters[currentPage].notifyDataSetChanged();
				// The cursor is taken from the reply even when it carried no items. For example:
				// cursor 0, reply with 20 items and start 20 replaces the list and sets the cursor
				// to 20; a later reply with start 40 is appended; a reply with start 20 again
				// would not be.
				pageStarts[currentPage] = audioResult.start;
				pageLimits[currentPage] = audioResult.limit;
			}
		}
	}

	private void handleAudioInfo(DownloadAudioInfoResult result) {
		if (result != null) {
			if (mode == 0) {
				// A preview plays only when the reply has a non-empty address. The spinner is
				// hidden either way.
				if (result.dai.url != null && !result.dai.url.equals("")) {
					playAudio(result.dai.url);
				}
				loadingLayout.setVisibility(View.GONE);
			} else if (mode == 1) {
				selectedAudio = new OneMovieBean();
				cacheManager = MediaResourceDao.getInstance();
				cacheManager.findByResourceId(result.dai.audioId);
				// The local path is the root directory plus aId, a dash and the title, with
				// separators replaced, plus ".mp3". For example, aId 12 with title "A/B" gives
				// "12-A_B.mp3".
				String audioPath = audioDirectory + "/" + toFileName(result.dai.aId + "-" + result.dai.title) + ".mp3";
				File audioFile = new File(audioPath);
				selectedAudio.setAudioId(result.dai.aId);
				selectedAudio.setTitle(result.dai.title);
				selectedAudio.setUrl(audioPath);
				selectedAudio.setId(result.dai.audioId);
				selectedAudio.setIfRecordSound(result.dai.ifRecordSound);
				selectedAudio.setDurationShow(result.dai.durationShow);
				selectedAudio.setFileType(6);
				// An existing file is returned at once without downloading. The bean already
				// points at that path.
				if (audioFile.exists()) {
					if (loadingDialog6 != null && loadingDialog6.isShowing()) {
						loadingDialog6.dismiss();
					}
					finishWithResult();
				} else {
					DownloadResource resource = new DownloadResource(result.dai.audioId);
					resource.setFileType(1);
					resource.setTitle(result.dai.title);
					resource.setUrl(audioPath);
					resource.setFilePath(audioPath);
					resource.setImgUrl(result.dai.imgUrl);
					// A resource record is inserted first, then updateInfo adds the address, user
					// agent and extension. It is read back so the task uses the stored record.
					cacheManager.insert(resource);
					if (result.dai.audioId != null && result.dai.url != null
							&& result.dai.url.trim().length() > 0) {
						cacheManager.updateInfo(result.dai.audioId, result.dai.url, result.dai.userAgent, result.dai.extension);
						DownloadResource task = cacheManager.findByResourceId(result.dai.audioId);
						if (task != null) {
							// The download task's title carries the aId prefix, which matches the
							// file name built above.
							task.setTitle(result.dai.aId + "-" + task.getTitle());
							DownloadTask downloadTask = new DownloadTask(task, this, downloadListener, true);
							startDownload(downloadTask);
						}
					}
				}
			}
		}

	}
	
	/**
	 * Replaces both path separators, so a title cannot create subdirectories under the audio
	 * directory.
	 */
	private static String toFileName(String name) {
		return name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * selectedAudio may be null, as the "no music" choice sets it, and the caller still receives
	 * RESULT_OK with a null extra.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("audioBean", selectedAudio);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Both callbacks only forward the task to the Handler under codes 1001 and 1002. All UI work
	 * happens there.
	 */
	private DownloadCallbacks.DownloadCallback downloadListener = new DownloadCallbacks.DownloadCallback() {
		@Override
		public void onProgress(DownloadTask mTask) {
			if (mTask != null && mTask.getResource() != null) {
				Message msg = handler.obtainMessage(1001, mTask);
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onError(DownloadTask mTask) {
			// A failed download's task and its database row are both removed before the failure is
			// reported, so no record of it remains.
			DownloadManager.getInstance().removeTask(mTask.getResource().getResourceId());
			MediaResourceDao.getInstance().deleteByResourceId(mTask.getResource().getResourceId());
			Message msg = handler.obtainMessage(1002, mTask);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created without an explicit Looper, so it handles messages on the thread that constructed
	 * the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				DownloadTask mTask = (DownloadTask) msg.obj;
				// A progress update that reaches 100 percent closes the dialog, saves the track
				// record and returns the bean. The download bookkeeping is removed only when the
				// complete size equals the file size, but the activity finishes either way.
				downloadProgress = calcProgress(mTask.getResource());
				loadingDialog6.setTip("舞曲正在下载中... (" + downloadProgress + "%)");
				if (downloadProgress >= 100) {
					loadingDialog6.dismiss();
					showToast("舞曲下载完成");
					if(mTask.getResource().getCompleteSize() == mTask.getResource().getFileSize()){
						DownloadManager.getInstance().removeTask(mTask.getResource().getResourceId());
						MediaResourceDao.getInstance().deleteByResourceId(mTask.getResource().getResourceId());
					}
					saveAudioInfo();
					finishWithResult();
				}
				break;
			case 1002:
				loadingDialog6.dismiss();
				showToast("下载舞曲失败，请重试...");
				break;
			}
		}
	};

	private void startDownload(DownloadTask task) {
		// A task with a blank address is not queued, and only a toast is shown.
		if (task.getResource().getUrl() == null || task.getResource().getUrl().trim().length() <= 0) {
			showToast("文件下载地址获取中，请稍后尝试");
		} else {
			DownloadManager.getInstance().addTask(task);
			DownloadManager.getInstance().startTask(task.getResource().getResourceId());
		}
	}

	private int calcProgress(DownloadResource mResource) {
		// Returns 0 while either size is unknown or zero, which also avoids dividing by zero.
		// Multiplying before dividing keeps precision, and the integer result truncates: 999 of
		// 1000 bytes gives 99.
		if (mResource.getFileSize() > 0 && mResource.getCompleteSize() > 0) {
			return (int) (mResource.getCompleteSize() * 100 / mResource.getFileSize());
		} else {
			return 0;
		}
	}

	private void saveAudioInfo() {
		cacheManager = MediaResourceDao.getInstance();
		// The saved record is keyed by "audioId" followed by the track's aId and uses file type 6,
		// the same type set on the returned bean.
		DownloadResource resource = new DownloadResource("audioId" + selectedAudio.getAudioId());
		resource.setFileType(6);
		resource.setTitle(selectedAudio.getTitle());
		resource.setUrl(selectedAudio.getUrl());
		resource.setFileKey(selectedAudio.getDanceEdit());
		cacheManager.insert(resource);
	}

	private void playAudio(String url) {
		loadingLayout.setVisibility(View.GONE);
		// reset returns the player to its idle state, which setDataSource needs before a new
		// address can be set. A playing track is paused first.
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
			player.reset();
		}
		try {
			player.setDataSource(url);
			// prepareAsync returns at once; playback starts when the stream is ready, unless the screen
			// was paused by then.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (!paused)
						mp.start();
				}
			});
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_img:
			Intent searchIntent = new Intent(this, MyRecordingSearchListActivity.class);
			searchIntent.putExtra("searchType", 2);
			// Search uses request code 2 and local music uses request code 1. onActivityResult
			// handles both codes the same way.
			startActivityForResult(searchIntent, 2);
			break;
		case R.id.layout_noMusic:
			selectedAudio = null;
			finishWithResult();
			break;
		case R.id.layout_localMusic:
			Intent intent = new Intent(this, MyRecordingLocationAudioActivity.class);
			intent.putExtra("audioType", 2);
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A bean returned by either the local or the search screen is passed straight to this
		// activity's caller. A missing bean keeps this screen open.
		if(requestCode == 1){
			if(data != null){
				selectedAudio = (OneMovieBean) data.getSerializableExtra("audioBean");
				if(selectedAudio != null){
					finishWithResult();
				}
			}
		}else if(requestCode == 2){
			if(data != null){
				selectedAudio = (OneMovieBean) data.getSerializableExtra("audioBean");
				if(selectedAudio != null){
					finishWithResult();
				}	
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Setting paused stops a stream that finishes preparing later from starting. Play flags
		// are cleared only on the shown tab, and the size checks cover the time before any tab
		// exists.
		paused = true;
		player.pause();
		if (audioLists.size() > 0) {
			if (audioLists.size() > currentPage) {
				for (int i = 0; i < audioLists.get(currentPage).size(); i++) {
					audioLists.get(currentPage).get(i).setPlayState(0);
				}
			}
		}
		// 列表尚未加载时没有适配器
		if (adapters != null && adapters[currentPage] != null) {
			adapters[currentPage].notifyDataSetChanged();
		}
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released here and set to null, so no player method may run after this.
		player.stop();
		player.release();
		player = null;
	}
}
