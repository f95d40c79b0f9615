/*
 * Shows the signed-in user's video list as pages: collected videos when type is 1 (request 156)
 * and watch history otherwise (request 157). loadData sends a page request on create and again
 * whenever the list is scrolled to its last row. onTaskResult appends each page and stores the
 * server's start and limit for the next request. Rows are removed one at a time through the
 * adapter callback (request 128 or 202), or in history edit mode by checking rows and pressing
 * delete. The local list changes only after the server answers with code 0.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.VideoListAdapter;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.HomeHistoryDeleteParam;
import cc.ralnedor.gcw.param.VideoCollectParam;
import cc.ralnedor.gcw.result.CourseVideoListResult;
import cc.ralnedor.gcw.result.HomeHistoryDeleteResult;
import cc.ralnedor.gcw.result.VideoCollectResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的收藏(type 1) / 观看历史(type 2)
 */
public class HomeHistoryActivity extends BaseActivity {

	/**
	 * Read from the intent in onCreate; 1 selects the collect list, and any other value loads
	 * history.
	 */
	private int type;
	private TextView editText;
	private Button deleteButton;
	private TextView noDataText;
	private ListView listView;
	/**
	 * This same list object is handed to the adapter, so each add or remove here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();
	private VideoListAdapter adapter;
	/**
	 * Both are 0 for the first request and are then replaced by the start and limit returned with
	 * each successful page.
	 */
	private int start, limit;
	/**
	 * Keeps the scroll listener from sending a second page request while one is pending; set in
	 * loadData and cleared in the 156/157 branch of onTaskResult and in onTaskError.
	 */
	private boolean loading;
	/**
	 * Turns false once a page comes back with no videos, which stops further scroll-triggered
	 * loads.
	 */
	private boolean hasMore = true;
	private boolean editMode;
	/**
	 * Only one id is held, and the 128 result removes every row whose videoId equals it, matching
	 * by id rather than by the row position at click time.
	 */
	private int collectVideoId; // 正在取消收藏的视频

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_history);
		// Defaults to 2, so an intent without the extra shows watch history.
		type = getIntent().getIntExtra("type", 2);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.home_history_title)).setText(title);
		}
		((ImageButton) findViewById(R.id.home_history_back)).setOnClickListener(this);
		editText = (TextView) findViewById(R.id.home_history_edit);
		editText.setOnClickListener(this);
		// 批量删除只用于观看历史
		editText.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		deleteButton = (Button) findViewById(R.id.home_history_delete);
		deleteButton.setOnClickListener(this);
		deleteButton.setVisibility(View.GONE);
		noDataText = (TextView) findViewById(R.id.home_history_noData);
		listView = (ListView) findViewById(R.id.home_history_listView);
		adapter = new VideoListAdapter(this, type, videos, new VideoListAdapter.OnVideoListAdapterChangeListener() {
			@Override
			public void onPositionChanged(int action, int position) {
				// 行内删除按钮：1 取消收藏，2 删除观看记录
				if (action == 1) {
					VideoCollectParam param = new VideoCollectParam();
					param.setUserId(UserSession.getInstance().getUserId());
					// Kept in a field because the collect response carries no row position; the
					// 128 branch finds the rows again by this id.
					collectVideoId = videos.get(position).getVideoId();
					param.setVideoId(collectVideoId);
					param.setVideoUserId(videos.get(position).getVideoUserId());
					sendControlTask(param.toJson().toString(), 128, "video/collect.json");
				} else if (action == 2) {
					// The history record's own id (getId) is sent here, not the videoId; the 202
					// branch matches returned ids against getId too.
					deleteHistory(String.valueOf(videos.get(position).getId()));
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode the list is in multiple-choice mode, so a tap toggles the row's
				// check instead of opening the player.
				if (editMode)
					return;
				Intent intent = new Intent(HomeHistoryActivity.this, MediaPlayerActivity.class);
				intent.putExtra("videoId", videos.get(position).getVideoId());
				intent.putExtra("watchLength", videos.get(position).getWatchLength());
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible, e.g. first 10 + visible 5 >= total 15. The
				// totalItemCount > 0 test stops an empty list from requesting pages, leaving the
				// first page to the call below.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && hasMore) {
					loadData();
				}
			}
		});
		// First page request, sent with start 0 and limit 0.
		loadData();
	}

	private void loadData() {
		loading = true;
		JSONObject param = new JSONObject();
		try {
			param.put("userId", UserSession.getInstance().getUserId());
			param.put("start", start);
			param.put("limit", limit);
		} catch (JSONException e) {
		}
		// The request code picked here is the one onTaskResult switches on to parse the list
		// response.
		if (type == 1) {
			sendControlTask(param.toString(), 156, "video/collectlist.json");
		} else {
			sendControlTask(param.toString(), 157, "video/playhistory.json");
		}
	}

	/**
	 * historyIds is a single id from a row button or a comma-joined list from deleteChecked; both
	 * go out as request 202.
	 */
	private void deleteHistory(String historyIds) {
		HomeHistoryDeleteParam param = new HomeHistoryDeleteParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setHistoryIds(historyIds);
		sendControlTask(param.toJson().toString(), 202, "video/deletehistory.json");
	}

	private void setEditMode(boolean edit) {
		editMode = edit;
		editText.setText(edit ? "取消" : "编辑");
		deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
		// Checks are cleared before the choice mode changes, so positions checked in an earlier
		// edit session never carry over.
		listView.clearChoices();
		listView.setChoiceMode(edit ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		// Status 2 puts the adapter into edit rendering and 1 returns it to normal rows.
		adapter.setStatus(edit ? 2 : 1);
	}

	/** 删除选中的观看记录，historyIds 以逗号分隔 */
	private void deleteChecked() {
		// ListView returns null here when the choice mode is none, which the loop condition guards
		// against.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; checked != null && i < checked.size(); i++) {
			// The array can hold false entries for rows that were unchecked, and keys past the
			// list end are skipped. Example: checked {0:true, 2:false, 3:true} over ids
			// 11,12,13,14 builds "11,14".
			if (checked.valueAt(i) && checked.keyAt(i) < videos.size()) {
				if (ids.length() > 0)
					ids.append(",");
				ids.append(videos.get(checked.keyAt(i)).getId());
			}
		}
		// With nothing checked, no request is sent and only a toast is shown.
		if (ids.length() == 0) {
			showToast("请选择要删除的记录");
			return;
		}
		deleteHistory(ids.toString());
	}

	private void showEmpty() {
		noDataText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// A response without a parsed result is dropped before any state changes.
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 156:
		case 157: {
			loading = false;
			CourseVideoListResult result = (CourseVideoListResult) request.result;
			if (result.bStatus.code == 0) {
				// An empty page ends paging; a non-empty page leaves more loads possible.
				hasMore = result.videoList.size() > 0;
				videos.addAll(result.videoList);
				start = result.start;
				limit = result.limit;
				adapter.notifyDataSetChanged();
			}
			// Runs whether or not the status code was 0, so the empty hint also shows after a
			// failed first page.
			showEmpty();
			break;
		}
		case 202: {
			HomeHistoryDeleteResult result = (HomeHistoryDeleteResult) request.result;
			if (result.bStatus.code == 0) {
				// Walks backwards so that removing index i does not shift the indexes still to be
				// visited.
				for (int i = videos.size() - 1; i >= 0; i--) {
					if (result.historyIdList.contains(videos.get(i).getId())) {
						videos.remove(i);
					}
				}
				// Leaves edit mode after a successful delete, which also clears the now-stale
				// checked positions.
				if (editMode) {
					setEditMode(false);
				}
				adapter.notifyDataSetChanged();
				showEmpty();
			}
			// The server message is shown for success and failure alike.
			showToast(result.bStatus.message);
			break;
		}
		case 128: {
			VideoCollectResult result = (VideoCollectResult) request.result;
			if (result.bStatus.code == 0) {
				// Every row with the stored videoId is removed, so duplicates of one video all
				// disappear.
				for (int i = videos.size() - 1; i >= 0; i--) {
					if (videos.get(i).getVideoId() == collectVideoId) {
						videos.remove(i);
					}
				}
				adapter.notifyDataSetChanged();
				showEmpty();
			}
			showToast(result.bStatus.message);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// Clearing the flag lets the next scroll to the bottom retry, whichever request failed.
		loading = false;
		super.onTaskError(what, resultCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_history_back:
			finish();
			break;
		case R.id.home_history_edit:
			setEditMode(!editMode);
			break;
		case R.id.home_history_delete:
			deleteChecked();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is tracked under the simple class name; onPause ends the same name, so the two
		// calls stay paired.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
