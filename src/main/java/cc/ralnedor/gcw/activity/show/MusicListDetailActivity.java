/*
 * Shows a pull-to-refresh staggered grid of posts ("mines") for one audio track, given by the
 * audioId extra, with a header of recommended users and two tabs: newest (tabType 1) and hottest
 * (tabType 2). Each tab keeps its own cached list and paging cursor (start, limit, lastMineId).
 * loadMines sends the active tab's cursor and sort type. onMineListResult merges the reply into
 * that tab's list only while its sortType still matches tabType, then copies that list into
 * displayedItems, which the adapter reads. Tapping a post opens a player or detail screen chosen
 * by its type. Returning from capture resets the newest tab and reloads it.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.adapter.UserRecyclerAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 音乐上面的晒单页面
 */
public class MusicListDetailActivity extends BaseActivity {
	/**
	 * The header added later takes position 0 in this grid, so item positions are offset by one.
	 */
	private PullToRereshStaggeredGridView showListView;

	private int totalCount;

	/**
	 * Shared with mineAdapter and rebuilt with clear plus addAll from newMines or hotMines, so the
	 * adapter must be notified after every rebuild.
	 */
	private LinkedList<Object> displayedItems;
	private ShowMineAdapter mineAdapter;
	/**
	 * Per-tab caches that survive tab switches, so switching back to a tab with data needs no
	 * request.
	 */
	private ArrayList<Mine> hotMines = new ArrayList<Mine>();
	private ArrayList<Mine> newMines = new ArrayList<Mine>();

	private int screenWidth;
	/**
	 * Also sent as the request's sortType, and compared with result.sortType to drop replies meant
	 * for the tab not shown.
	 */
	private int tabType = 2; // 1最新 2：最热
	/**
	 * Passed to CaptureActivity as "isCanChange" and not changed in this class.
	 */
	private int canChange = 1; // 是否可以替换音频

	private LinearLayout headerView;
	private UserRecyclerAdapter userAdapter;
	private ArrayList<User> recommendUsers = new ArrayList<User>(); // 推荐的用户列表
	private RecyclerView headerRecyclerView;

	private TextView countText; // 多少人拍
	private RelativeLayout hotLayout, newLayout; // 最热layout
	private TextView hotText, newText; // 最热
	private View hotLine, newLine; // 最热下面的line

	private ImageButton backButton;
	private TextView titleText;
	private ImageView captureButton;
	private RelativeLayout progressBar;

	private int audioId; // 音频id
	private String audioName;

	/**
	 * A start of 0 means first page: onMineListResult replaces the list when start is 0 and
	 * appends otherwise, then stores the start, limit and lastMineId from the reply for the next
	 * pull-up.
	 */
	private int hotStart;
	private int hotLimit;
	private int hotLastMineId;
	private int newStart;
	private int newLimit;
	private int newLastMineId;

	// 分享
	private UMShareAPI shareApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_list_detail);
		// 初始化分享
		shareApi = ShareManager.getInstance().initShare(this);

		ImagePickHelper.init(this);
		screenWidth = ImagePickHelper.getScreenWidth(this);
		
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, and that 0 is sent as the audio id.
		audioId = intent.getIntExtra("audioId", 0);
		audioName = intent.getStringExtra("audioName");
		
		if (progressBar == null) {
			progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		// Full-screen overlay over the content; onTaskResult hides it.
		addContentView(progressBar, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// header
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.music_list_detail_header, null);
		headerRecyclerView = (RecyclerView)headerView.findViewById(R.id.recyclerView);
		// The adapter holds the same recommendUsers list, so filling that list later and notifying
		// the adapter updates the header.
		userAdapter = new UserRecyclerAdapter(this, recommendUsers);
		headerRecyclerView.setAdapter(userAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		headerRecyclerView.setLayoutManager(layoutManager);

		countText = (TextView) headerView.findViewById(R.id.text_show_topic_desc);
		hotLayout = (RelativeLayout) headerView.findViewById(R.id.layout_hot);
		hotText = (TextView) headerView.findViewById(R.id.text_hot);
		hotLine = headerView.findViewById(R.id.line_hot);

		newLayout = (RelativeLayout) headerView.findViewById(R.id.layout_new);
		newText = (TextView) headerView.findViewById(R.id.text_new);
		newLine = headerView.findViewById(R.id.line_new);

		// The activity itself handles both tab clicks; onClick routes them by view id.
		hotLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);

		showListView = (PullToRereshStaggeredGridView) findViewById(R.id.listview_shows);
		showListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-down resets only the active tab's cursor, so the reply is treated as a
				// first page for that tab alone.
				if (tabType == 1) {
					newStart = 0;
					newLimit = 0;
					newLastMineId = 0;
					loadMines(newStart, newLimit, newLastMineId);
				} else if (tabType == 2) {
					hotStart = 0;
					hotLimit = 0;
					hotLastMineId = 0;
					loadMines(hotStart, hotLimit, hotLastMineId);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-up continues from the cursor stored by the last reply for this tab.
				if (tabType == 1) {
					loadMines(newStart, newLimit, newLastMineId);
				} else if (tabType == 2) {
					loadMines(hotStart, hotLimit, hotLastMineId);
				}

			}
		});
		showListView.setMode(Mode.BOTH);
		
		displayedItems = new LinkedList<Object>();
		mineAdapter = new ShowMineAdapter(displayedItems, 1, this, new ShowMineItemView.MineItemActionListener() {
		});
		
		initTitleBar();

		showListView.getRefreshableView().addHeaderView(headerView);
		showListView.setAdapter(mineAdapter);
		showListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the end switches to pull-from-end and starts a refresh, which loads the
				// next page. onMineListResult and onTaskError switch back to BOTH.
				MusicListDetailActivity.this.showListView.setMode(Mode.PULL_FROM_END);
				MusicListDetailActivity.this.showListView.setRefreshing(false);
			}
		});
		showListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部时，position需减去头部
				if (showListView.getRefreshableView().getHeaderViewsCount() == 1) {
					position--;
				}
				// A header tap becomes -1 and is ignored.
				if (position >= 0) {
					Object object = displayedItems.get(position);
					if (object instanceof Mine) {
						Mine mine = (Mine) object;
						// Type 1 opens MediaPlayerActivity, types 2 and 3 open
						// MediaPlayerCaptureActivity, type 4 opens ShowDetailActivity with a Show
						// built from id and sourceId, and other types do nothing. All use request
						// code 1.
						if (mine.getType() == 1) {
							Intent intent = new Intent(MusicListDetailActivity.this, MediaPlayerActivity.class);
							intent.putExtra("mine", mine);
							startActivityForResult(intent, 1);

						} else if (mine.getType() == 2 || mine.getType() == 3) {
							Intent intent = new Intent(MusicListDetailActivity.this, MediaPlayerCaptureActivity.class);
							intent.putExtra("mine", mine);
							startActivityForResult(intent, 1);

						} else if (mine.getType() == 4) {
							Show show = new Show();
							show.setId(mine.getId());
							show.setSourceId(mine.getSourceId());

							Intent intent = new Intent(MusicListDetailActivity.this, ShowDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("show", show);
							intent.putExtra("bundle", bundle);
							startActivityForResult(intent, 1);
						}
					}

				}
			}
		});
		// Starts the first refresh without scrolling. Through the listener above, in BOTH mode,
		// this loads the hot tab, the default tabType.
		showListView.setRefreshing(false);
		
		registerNewShowReceiver();
	}

	/**
	 * Builds the list request from the given cursor plus the current audioId and tabType. So
	 * tabType must already be set to the tab whose cursor is passed.
	 */
	private void loadMines(int start, int limit, int lastMineId) {
		MineListParam param = new MineListParam();
		// 每页数量
		param.setLimit(limit);
		// 分页起始值
		param.setStart(start);
		// 上一次加载最后的mineId
		param.setLastMineId(lastMineId);
		param.setAudioId(audioId);
		param.setSortType(tabType);
		// 247 is the result type that onTaskResult routes to onMineListResult.
		sendControlTask(param.toJson().toString(), 247, "mine/getlistbyaudio.json");
	}

	private void initTitleBar() {
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		captureButton = (ImageView) findViewById(R.id.new_show_btn);
		titleText = (TextView) findViewById(R.id.text_title);
		// A blank or missing audioName leaves the layout's own title text.
		if (StringUtils.isNotBlank(audioName)) {
			titleText.setText(audioName);
		}

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicListDetailActivity.this.finish();
			}
		});
		
		captureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to login with a message, and capture does not start.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLoginActivity(MusicListDetailActivity.this, "登录才能拍摄哦", -1);
				} else {
					Intent intent = new Intent(MusicListDetailActivity.this, CaptureActivity.class);
					intent.putExtra("audioId", audioId);
					intent.putExtra("isCanChange", canChange);
					// Request code 6 is handled in onActivityResult, which reloads the newest tab.
					startActivityForResult(intent, 6);
				}
			}
		});
	}
	
	BroadcastReceiver newShowReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. The pair must stay matched, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private void registerNewShowReceiver(){
		IntentFilter filter = new IntentFilter("cc.ralnedor.gcw.action.newshow");
        registerReceiver(newShowReceiver, filter);
	}


	@Override
	protected void onTaskResult(NetRequest request) {
		// A null result only hides the overlay and skips dispatch.
		if (request.result == null) {
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			return;
		}

		switch (request.resultType) {
			case 247:
				// 按音频获取晒单列表
				onMineListResult((MineListResult) request.result);
				break;
			case 216:
				// 分享
				ShareResult shareResult = (ShareResult) request.result;
				// Shows the share dialog when content came back, otherwise shows the status
				// message.
				if (null != shareResult.showShare) {
					ShareDialogs.showShareDialog(shareResult.showShare, this);
				} else {
					showToast(shareResult.bStatus.message);
				}
				break;

		}
		// Hides the overlay after any non-null result, including result types not listed.
		progressBar.setVisibility(View.GONE);

	}

	private void onMineListResult(MineListResult result) {
		// Drops stale replies. For example, if a hot request (sortType 2) returns after the user
		// switched to newest (tabType 1), it is ignored and neither cache changes.
		if(result.sortType == tabType) {
			// A negative count leaves the previous text in place.
			if (result.userCount >= 0) {
				countText.setText(result.userCount + "");
			}
			List<Mine> lists = result.mineList;
			//推荐的用户
			if(recommendUsers.size() == 0) {
				if(result.recommendUsers.size() > 0) {
					recommendUsers.addAll(result.recommendUsers);
					userAdapter.notifyDataSetChanged();
				}
			}
			
			if(tabType == 1) {
				// 最新数据加载
				if (newStart == 0) {
					if (lists.size() > 0) {
						newMines.clear();
						newMines.addAll(lists);
					}
				} else if (newStart > 0) {
					if (lists.size() > 0) {
						newMines.addAll(lists);
					}
				}
				
				// The server's cursor replaces the local one, so the next pull-up continues where
				// this reply ended.
				newStart = result.start;
				newLimit = result.limit;
				newLastMineId = result.lastMineId;
				
			} else if(tabType == 2) {
				// 最热数据加载
				if (hotStart == 0) {
					if (lists.size() > 0) {
						hotMines.clear();
						hotMines.addAll(lists);
					}
				} else if (hotStart > 0) {
					if (lists.size() > 0) {
						hotMines.addAll(lists);
					}
				}
				
				hotStart = result.start;
				hotLimit = result.limit;
				hotLastMineId = result.lastMineId;
			}

			// The grid always mirrors the full cache of the active tab, not just the new page.
			displayedItems.clear();
			if(tabType == 1) {
				displayedItems.addAll(newMines);
			} else {
				displayedItems.addAll(hotMines);
			}
			mineAdapter.notifyDataSetChanged();
			
			// Ends the spinner and restores BOTH after onLastItemVisible set PULL_FROM_END.
			showListView.onRefreshComplete(); // 停止刷新
			showListView.setMode(Mode.BOTH);
			
			totalCount = result.userCount;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_hot :
				// 最热
				if (hotLine.getVisibility() != View.VISIBLE) {
					hotLine.setVisibility(View.VISIBLE);
					hotText.setTextColor(getResources().getColor(R.color.color_common_white));
					
					newLine.setVisibility(View.GONE);
					newText.setTextColor(getResources().getColor(R.color.color_common_gray));
					
					tabType = 2;
					// 判断热数据中是否还有
					if(hotMines.size() > 0) {
						displayedItems.clear();
						displayedItems.addAll(hotMines);
						mineAdapter.notifyDataSetChanged();
					} else {
						loadMines(hotStart, hotLimit, hotLastMineId);
					}
				}
				break;
			case R.id.layout_new :
				// 最新
				if (newLine.getVisibility() != View.VISIBLE || newMines.size() <= 0) {
					newLine.setVisibility(View.VISIBLE);
					newText.setTextColor(getResources().getColor(R.color.color_common_white));
					
					hotLine.setVisibility(View.GONE);
					hotText.setTextColor(getResources().getColor(R.color.color_common_gray));
					
					tabType = 1;
					// 判断最新数据中是否还有
					if(newMines.size() > 0) {
						displayedItems.clear();
						displayedItems.addAll(newMines);
						mineAdapter.notifyDataSetChanged();
					} else {
						loadMines(newStart, newLimit, newLastMineId);
					}
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the page-end and pause calls in onPause.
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
	protected void onTaskError(int what, int resultCode) {
		// A failed list request ends any refresh and turns both pull directions back on.
		if (resultCode == 247) {
			// A failed list request ends any refresh and re-enables both pull directions.
			showListView.onRefreshComplete();
			showListView.setMode(Mode.BOTH);
		}
		super.onTaskError(what, resultCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the share API first, before this screen's own request codes
		// are handled.
		shareApi.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case 6 :
				// 从拍摄页返回
				newMines.clear();
				newStart = 0;
				newLimit = 0;
				newLastMineId = 0;
				newLayout.performClick();
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(newShowReceiver);
	}
}
