/*
 * Shows one show topic: a header with its cover, name, counts and description sits above a
 * staggered grid of the topic's shows, split into a hot tab and a new tab. onCreate reads the
 * ShowTopic from the launching intent's "bundle" extra, fills the header and starts a refresh.
 * Each refresh sends a topic-detail request (result type 120) and a show-list request (242), and
 * onTaskResult routes their replies to handleTopicDetail and handleMineList. Each tab keeps its
 * own cached list and paging cursor, and listData, which the adapter draws, is refilled from
 * whichever tab is current. The add-show button starts capture or picker flows whose returns come
 * back through onActivityResult and end by reloading the new tab.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowListByTopicParam;
import cc.ralnedor.gcw.param.ShowTopicDetailParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowTopicDetailResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.FolderTextView;
import cc.ralnedor.gcw.views.dialog.PublishDialog;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowTopicDetailActivity extends BaseActivity {

	private RelativeLayout loadingLayout;
	private PullToRereshStaggeredGridView showListView;
	private ShowMineAdapter mineAdapter;
	/**
	 * Backing list of the adapter; it is only ever refilled wholesale from newShows or hotShows,
	 * so those two caches hold the real per-tab data.
	 */
	private LinkedList<Object> listData;
	/**
	 * Cached pages for the new tab (sortType 1) and the hot tab (sortType 2); switching tabs
	 * reuses a non-empty cache without sending a request.
	 */
	private ArrayList<Mine> newShows = new ArrayList<Mine>();
	private ArrayList<Mine> hotShows = new ArrayList<Mine>();
	private ShowTopic showTopic;
	private LinearLayout headerView;
	private ImageView topicImage;
	private TextView showCountText;
	private TextView joinCountText;
	private TextView topicNameText;
	private FolderTextView topicDescText;
	private RelativeLayout hotLayout;
	private RelativeLayout newLayout;
	private TextView hotText;
	private TextView newText;
	private View hotLine;
	private View newLine;
	// 1: newest shows, 2: hottest shows
	private int currentTab = 2;
	/**
	 * Paging cursor per tab, taken from the last list reply; a start of 0 means the next reply
	 * replaces that tab's cache instead of appending to it.
	 */
	private int newStart;
	private int newLimit;
	private int hotStart;
	private int hotLimit;
	private int topicId;
	private int topicAudioId;
	private int screenWidth;
	/**
	 * Passed unchanged to the capture, dialog and edit flows; nothing in this class changes it
	 * from 1.
	 */
	private int canChange = 1;
	/**
	 * Stays null until a topic-detail reply with a non-empty support list arrives; while it is
	 * null the add-show button falls back to the dialog.
	 */
	private String supportTypes;

	private ImageButton backButton;
	private ImageView addShowButton;
	private UMShareAPI shareApi = null;
	private ImageButton shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_topic_detail);
		shareApi = ShareManager.getInstance().initShare(ShowTopicDetailActivity.this);
		//初始化，获得屏幕宽度
		ImagePickHelper.init(this);
		screenWidth = ImagePickHelper.getScreenWidth(this);
		// The launcher must supply a "bundle" extra holding "showTopic", as ShowTopicListActivity
		// does, because getBundleExtra returns null when the extra is absent.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		showTopic = (ShowTopic)bundle.getSerializable("showTopic");

		// The loading overlay is laid over the whole content; it is shown while topic detail loads
		// and hidden when a reply or error comes back.
		if(loadingLayout == null)
			loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);

		shareButton = (ImageButton) findViewById(R.id.btn_share);

		this.addContentView(loadingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_topic_detail_header, null);
		topicImage = (ImageView) headerView.findViewById(R.id.show_topic_img);
		showCountText = (TextView)headerView.findViewById(R.id.textview_show_count);
		joinCountText = (TextView)headerView.findViewById(R.id.textview_join_count);
		topicNameText = (TextView)headerView.findViewById(R.id.text_show_topic_name);
		topicDescText = (FolderTextView)headerView.findViewById(R.id.text_show_topic_desc);
		hotLayout = (RelativeLayout)headerView.findViewById(R.id.layout_hot);
		hotText = (TextView)headerView.findViewById(R.id.text_hot);
		hotLine = headerView.findViewById(R.id.line_hot);
		newLayout = (RelativeLayout)headerView.findViewById(R.id.layout_new);
		newText = (TextView)headerView.findViewById(R.id.text_new);
		newLine = headerView.findViewById(R.id.line_new);

		shareButton.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);

		showListView = (PullToRereshStaggeredGridView) findViewById(R.id.listview_shows);
		showListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-down restarts only the current tab from its first page by zeroing its
				// cursor; the other tab's cache and cursor stay as they are.
				if(currentTab == 1) {
					newStart = 0;
					newLimit = 0;
				}
				else if(currentTab == 2) {
					hotStart = 0;
					hotLimit = 0;
				}
				reloadAll();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-up keeps the stored cursor, so the list request asks for the page after the
				// last one received.
				reloadAll();
			}
		});
		showListView.setMode(PullToRefreshBase.Mode.BOTH);
		listData = new LinkedList<Object>();
		mineAdapter = new ShowMineAdapter(listData, 1, ShowTopicDetailActivity.this, new ShowMineItemView.MineItemActionListener() {
			public void onAttachClick(List<String> pathList) {}

			public void onActionClick(ShowActionData actionData) {

			}
		});
		// initButtons also calls showTopicInfo, which sets topicId; this has to happen before the
		// first refresh at the end of onCreate, or loadShowList would send topic id 0.
		initButtons();
		showListView.getRefreshableView().addHeaderView( headerView);
		showListView.setAdapter(mineAdapter);
		showListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row switches to pull-from-end and starts a refresh so the next
				// page loads; handleMineList or onTaskError later puts the mode back to BOTH.
				showListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				showListView.setRefreshing(false);
			}
		});
		showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// Adapter positions count the header row; with exactly one header, position 1 is
				// the first show, so pos becomes 0 for listData.get.
				if(showListView.getRefreshableView().getHeaderViewsCount() == 1)
					pos = pos -1;
				if(pos >= 0 && listData.get(pos) instanceof Mine) {
					Mine mine = (Mine) listData.get(pos);
					// Type 1 opens MediaPlayerActivity, types 2 and 3 the capture player, and type
					// 4 a ShowDetailActivity built from the show's id and data; any other type
					// does nothing.
					if(mine.getType() == 1) {
						Intent intent = new Intent(ShowTopicDetailActivity.this, MediaPlayerActivity.class);
						intent.putExtra("mine", mine);
						startActivityForResult(intent, 1);
					}else if (mine.getType() == 2 || mine.getType() == 3){
						Intent intent = new Intent(ShowTopicDetailActivity.this, MediaPlayerCaptureActivity.class);
						intent.putExtra("mine", mine);
						startActivityForResult(intent, 1);
					}else if(mine.getType() == 4) {
						Show show = new Show();
						show.setId(mine.getId());
						show.setShowData(mine.getShowData());
						Intent intent = new Intent(ShowTopicDetailActivity.this, ShowDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("show", show);
						intent.putExtra("bundle", bundle);
						startActivityForResult(intent, 1);
					}
				}
			}
		});
		// Starts the first refresh only after the listeners, header and adapter are in place.
		showListView.setRefreshing(false);

		registerShareReceiver();
	}


	/**
	 * The topic id comes from showTopic, which handleTopicDetail may already have replaced with
	 * the server's copy.
	 */
	private void requestTopicDetail() {
		ShowTopicDetailParam param = new ShowTopicDetailParam();
		param.setTopicId(showTopic.getId());
		sendControlTask(param.toJson().toString(), 120, "topic/detail.json");
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void reloadAll() {
		requestTopicDetail();
		loadShowList();
	}

	/**
	 * Sends the current tab's cursor, and currentTab doubles as sortType, so handleMineList can
	 * match the reply to its tab even if the user switches tabs first. Example: on the hot tab
	 * after a reply with start 20 and limit 20, the request carries start 20, limit 20, sortType
	 * 2.
	 */
	private void loadShowList() {
		int start = 0;
		int limit = 0;
		if(currentTab == 1) {
			start = newStart;
			limit = newLimit;

		}
		else if(currentTab == 2) {
			start = hotStart;
			limit = hotLimit;
		}
		ShowListByTopicParam param = new ShowListByTopicParam();
		param.setLimit(limit);
		param.setStart(start);
		param.setTopicId(topicId);
		param.setRequestType(2);
		param.setSortType(currentTab);
		Log.d("test", param.toJson().toString());
		sendControlTask(param.toJson().toString(), 242, "mine/getlistbyjoin.json");

	}

	private void initButtons() {
		this.backButton = (ImageButton)this.findViewById(R.id.new_show_back);
		this.addShowButton = (ImageView)this.findViewById(R.id.new_show_btn);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowTopicDetailActivity.this.finish();
			}
		});

		this.addShowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the user is not logged in, the login screen opens with a prompt and -1 as
				// its request value.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLoginActivity(ShowTopicDetailActivity.this, "\u767b\u5f55\u624d\u80fd\u53d1\u5e03\u821e\u53cb\u79c0\u54e6", -1);
				} else if (StringUtils.isNotBlank(supportTypes) && supportTypes.length() == 3){
					// The video capture returns with request code 6, which reloads the new tab in
					// onActivityResult.
					if (supportTypes.contains("2")){
						Intent intent = new Intent(ShowTopicDetailActivity.this, CaptureActivity.class);
						intent.putExtra("topic",showTopic);
						intent.putExtra("isCanChange",canChange);
						intent.putExtra("audioId",topicAudioId);
						startActivityForResult(intent, 6);
					}else if(supportTypes.contains("3")){
						Intent intent = new Intent(ShowTopicDetailActivity.this, PhotoWallActivity.class);
						intent.putExtra("maxCount", 20);
						intent.putExtra("topic",showTopic);
						intent.putExtra("actId",topicAudioId);
						startActivityForResult(intent, 8);
					}else if(supportTypes.contains("4")){
						Intent intent = new Intent(ShowTopicDetailActivity.this, PhotoWallActivity.class);
						intent.putExtra("maxCount", 9);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 4);
					}
				}else {
					PublishDialog dialog = new PublishDialog(ShowTopicDetailActivity.this, R.style.GuideWindowDialog, new PublishDialog.PublishListener() {
						@Override
						public void onVideoClick() {

						}

						@Override
						public void onAudioClick() {

						}

						@Override
						public void onPhotoClick() {

						}
					});
					dialog.setTopic(showTopic);
					dialog.setVisibleOptions(supportTypes);
					dialog.setCanChange(canChange);
					dialog.setActId(topicAudioId);
					dialog.show();
				}
			}
		});

		showTopicInfo(showTopic);
	}

	/**
	 * Each header field is set only when the topic's value is non-blank, so a partial reply keeps
	 * the text already shown; topicId is always refreshed from the topic.
	 */
	private void showTopicInfo(ShowTopic showTopic) {
		if(showTopic != null) {
			topicId = showTopic.getId();
			if(showTopic.getCoverUrl() != null && showTopic.getCoverUrl().trim().length() > 0)
				ImageLoader.load2(showTopic.getCoverUrl(), topicImage);
			if(showTopic.getName() != null && showTopic.getName().trim().length() > 0)
				topicNameText.setText("#" + showTopic.getName() + "#");
			if(showTopic.getShowCount() != null && showTopic.getShowCount().trim().length() > 0)
				joinCountText.setText(showTopic.getJoinCount());
			if(showTopic.getJoinCount() != null && showTopic.getJoinCount().trim().length() > 0)
				showCountText.setText(showTopic.getShowCount());
			if(showTopic.getDescription() != null && showTopic.getDescription().trim().length() > 0)
				topicDescText.setText(showTopic.getDescription());
		}
	}

	/**
	 * Asks the server for share content for this resource at position 9; the 216 reply either
	 * opens a share dialog or shows the server's status message.
	 */
	private void requestShare(int shareType, int sourceId) {

		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(sourceId);
		param.setResourceType(shareType);
		param.setResourcePosition(9);

		Log.d("test", param.toJson().toString());
		sendControlTask(param.toJson().toString(), 216, "common/getshareinfo.json");
		showToast("\u6b63\u5728\u83b7\u53d6\u5206\u4eab\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e...");
	}

	private void registerShareReceiver() {
		IntentFilter filter = new IntentFilter("cc.ralnedor.gcw.action.newshow");
		registerReceiver(shareReceiver, filter);
	}

	BroadcastReceiver shareReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onTaskResult(NetRequest response) {
		// Every reply hides the loading overlay, including one whose result is null.
		if(response.result != null) {
			switch (response.resultType) {
				case 120:
					handleTopicDetail((ShowTopicDetailResult)response.result);
					break;
				case 216:
					ShareResult shareResult = (ShareResult) response.result;
					if(shareResult.showShare != null)
						ShareDialogs.showShareDialog(shareResult.showShare, ShowTopicDetailActivity.this);
					else
						showToast(shareResult.bStatus.message);
					break;
				case 242:
					handleMineList((MineListResult)response.result, response.key);
					break;
			}
			loadingLayout.setVisibility(View.GONE);
		}
		else {
			if(loadingLayout.getVisibility() == View.VISIBLE)
				loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// A failed list request ends any refresh and turns both pull directions back on.
		if (resultCode == 242) {
			showListView.onRefreshComplete();
			showListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		super.onTaskError(what, resultCode);
	}

	private void handleTopicDetail(ShowTopicDetailResult topicResult) {
		if(topicResult != null) {
			// The reply is ignored unless its status code is 0 and it carries a topic; an ifShare
			// of 1 shows the share button, and any other value hides it.
			if(topicResult.bStatus.code == 0 && topicResult.showTopic != null) {
				if (topicResult.ifShare == 1)
					this.shareButton.setVisibility(View.VISIBLE);
				else
					this.shareButton.setVisibility(View.GONE);
				// An empty support list keeps the previous supportTypes value.
				if (topicResult.supportTypes.size() > 0)
					this.supportTypes = topicResult.supportTypes.toString();
				showTopic = topicResult.showTopic;
				this.topicAudioId = showTopic.getAudioId();
				showTopicInfo(topicResult.showTopic);

			}
		}
	}

	/**
	 * Merge rule per tab: with the stored start at 0, a non-empty page replaces the cache; with
	 * start above 0 it is appended; an empty page changes only the cursor. Example: a first hot
	 * reply with 20 items and start 20 fills hotShows, then the next pull-up reply with 20 more
	 * sees hotStart 20 and appends, giving 40.
	 */
	private void handleMineList(MineListResult mineListResult, String requestKey) {
		List collectList = mineListResult.mineList;
		// The reply is filed under the tab whose sortType its request asked for, not the tab shown
		// when it arrives.
		int requestedTab = currentTab;
		try {
			// The key is parsed as the JSON body sent by loadShowList; if it is not JSON or lacks
			// sortType, the current tab is used.
			requestedTab = new JSONObject(requestKey).optInt("sortType", currentTab);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(requestedTab == 1) {
			if(newStart == 0 && collectList.size() > 0) {
				newShows.clear();
				newShows.addAll(collectList);
			}
			else if(newStart > 0 && collectList.size() > 0) {
				newShows.addAll(collectList);
			}
			newStart = mineListResult.start;
			newLimit = mineListResult.limit;
		} else if(requestedTab == 2) {
			if(hotStart == 0 && collectList.size() > 0) {
				hotShows.clear();
				hotShows.addAll(collectList);
			}
			else if(hotStart > 0 && collectList.size() > 0) {
				hotShows.addAll(collectList);
			}
			hotStart = mineListResult.start;
			hotLimit = mineListResult.limit;
		}
		// The grid is redrawn from the visible tab, so a reply for the other tab only updates that
		// tab's cache.
		listData.clear();
		if(currentTab == 1) {
			listData.addAll(newShows);
		}
		else {
			listData.addAll(hotShows);
		}
		mineAdapter.notifyDataSetChanged();
		showListView.onRefreshComplete();
		showListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.layout_hot:
				// The hot tab reacts only when it is not already selected; with cached shows it
				// just swaps the adapter data, otherwise it loads from the stored cursor.
				if(hotLine.getVisibility() != View.VISIBLE) {
					hotLine.setVisibility(View.VISIBLE);
					hotText.setTextColor(getResources().getColor(R.color.color_main_red));
					newLine.setVisibility(View.GONE);
					newText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
					currentTab = 2;
					if(hotShows.size() > 0) {
						listData.clear();
						listData.addAll(hotShows);
						mineAdapter.notifyDataSetChanged();
					}
					else {
						loadShowList();
					}
				}
				break;
			case R.id.layout_new:
				// The new tab also reacts when it is already selected if its cache is empty, which
				// lets onActivityResult reload it through performClick.
				if(newLine.getVisibility() != View.VISIBLE || newShows.size() == 0) {
					newLine.setVisibility(View.VISIBLE);
					newText.setTextColor(getResources().getColor(R.color.color_main_red));
					hotLine.setVisibility(View.GONE);
					hotText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
					currentTab = 1;
					if (newShows.size() > 0) {
						listData.clear();
						listData.addAll(newShows);
						mineAdapter.notifyDataSetChanged();
					} else {
						loadShowList();
					}
				}
				break;
			case R.id.btn_share:
				// Shares the topic itself, as resource type 15.
				requestShare(15, showTopic.getId());
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking uses the simple class name and is paired with the end call in
		// onPause.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the share SDK first, so share callbacks work whatever request code
		// comes back.
		shareApi.onActivityResult(requestCode, resultCode, data);
		// Code 2 sends the file path recorded by PublishDialog to NewShowActivity as a one-item
		// path list, returning with code 6.
		if(requestCode == 2) {
			if(resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(PublishDialog.getLastTag())));
				ArrayList<String> pathList = new ArrayList<String>();
				pathList.add(PublishDialog.getLastTag());
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", pathList);
				openActivityForResult(NewShowActivity.class, bundle, 6);
			}
		}
		else if(requestCode == 4) {
			if(resultCode == Activity.RESULT_OK) {
				// Code 4 sends the picked paths and the topic to NewShowActivity, which also
				// returns with code 6.
				ArrayList<String> pathList = data.getStringArrayListExtra("paths");
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", pathList);
				bundle.putSerializable("showTopic", showTopic);
				openActivityForResult(NewShowActivity.class, bundle, 6);
			}
		}else if(requestCode == 8) {
			if(resultCode == Activity.RESULT_OK) {
				// Code 8 sends the picked paths to PhotographEditActivity with the topic,
				// canChange and audio id; its return with code 6 reloads the new tab.
				ArrayList<String> pathList = data.getStringArrayListExtra("paths");
				Intent intent1 = new Intent(ShowTopicDetailActivity.this,PhotographEditActivity.class);

				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths",pathList);
				intent1.putExtra("topic",showTopic);
				intent1.putExtra("isCanChange",canChange);
				intent1.putExtra("audioId",topicAudioId);
				intent1.putExtras(bundle);
				startActivityForResult(intent1, 6);
			}
		}else if(requestCode == 6) {
				// This runs on any return from the publish flow, whatever the result code. It
				// clears the newest cache, resets its paging and clicks that tab, which requests
				// the first page because the cache is now empty.
				newShows.clear();
				newStart = 0;
				newLimit = 0;
				newLayout.performClick();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerShareReceiver, which ran in onCreate.
		unregisterReceiver(shareReceiver);
	}
}
