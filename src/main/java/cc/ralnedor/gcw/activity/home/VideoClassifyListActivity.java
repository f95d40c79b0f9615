/*
 * Shows a set of video categories as tabs, each with a pull-to-refresh staggered grid inside a
 * ViewPager, and loads each tab's items from the server page by page. The category names and their
 * type arrays come from the launching Intent's bundle. initView sizes the per-tab views, adapters
 * and paging arrays to that list, so every array shares the same tab index. Selecting a tab,
 * pulling the list or reaching its last item calls loadData, which picks a request by tab name and
 * records the tab in loadingPosition. onTaskResult routes each reply by its code to an apply
 * method, which fills that tab's list only if the tab is still selected. Tapping an item opens a
 * player or detail screen chosen by the item's type.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.ShowItemAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.VideoListResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频 子类 列表
 */
public class VideoClassifyListActivity extends BaseActivity {
	
	private ImageButton backButton;// 关闭
	private ImageView searchImage;// 搜索
	private RelativeLayout loadingBar;
	private RelativeLayout fragmentContainer;// 内容层
	private TextView titleView;//标题
	
	/**
	 * One entry per tab, in the same order as videoTypes. loadData sends element 0 of a tab's
	 * entry as the video type.
	 */
	public ArrayList<Object[]> typeLists;
	/**
	 * Filled lazily by setupListView when the pager builds a page, so a slot can still be null.
	 * onTaskError checks for that.
	 */
	private PullToRereshStaggeredGridView[] listViews;
	private ShowItemAdapter[] adapters;
	private TabLayout tabLayout;
	private ViewPager viewPager = null;
	private List<String> videoTypes;// 视频分类

	/**
	 * pageViews, pageTitles and pageMines are indexed by tab position. Each pageMines list is the
	 * backing data for that tab's adapter and outlives any adapter rebuilt over it.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ArrayList<String> pageTitles = new ArrayList<String>();
	public String logTag = "tag";
	private ArrayList<ArrayList<Mine>> pageMines = new ArrayList<ArrayList<Mine>>();
	
	/**
	 * Paging cursor per tab. Both values start at 0, a pull-down resets them to 0, and after each
	 * successful load they take the start and limit the server returned, ready for the next
	 * request.
	 */
	private int[] starts;
	private int[] limits;
	
	/**
	 * Shared by all tabs. It is sent only by the "舞友广场" request, but both mine-list replies
	 * overwrite it, together with startTime.
	 */
	private int lastMineId;// 用于舞友
	private long startTime;
	/**
	 * The tab the user is on. loadingPosition is the tab of the most recent request; a reply is
	 * applied only when the two are equal.
	 */
	private int selectedPosition = 0;// 用于确定加载列表的位置
	private int loadingPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.setTheme(R.style.ApplicationCompat);
		} else {
			this.setTheme(R.style.AppStartLoadTranslucent);
		}
		setContentView(R.layout.video_classify_list);
		// Without the bundle, videoTypes stays null and initView cannot size its arrays, so
		// launchers must supply it.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			typeLists = (ArrayList<Object[]>) bundle.getSerializable("typeLists");
			videoTypes = bundle.getStringArrayList("videoType");
			selectedPosition = bundle.getInt("position");
			// Removes the "专题精选" category from both parallel lists and shifts the selection to
			// match. For example, with tabs [A, 专题精选, B] and position 2, entry 1 is removed and
			// the position becomes 1, which still points at B. A selection of 0 is never lowered,
			// and only the first match is removed.
			for (int i = 0; i < videoTypes.size(); i++) {
				if (videoTypes.get(i).equals("专题精选")) {
					videoTypes.remove(i);
					typeLists.remove(i);
					if(selectedPosition >= i && selectedPosition >= 1){
						selectedPosition --;
					}
					break;
				}
			}
		}
		initView();
	}
	
	private void initView() {

		// 关闭按钮
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		// 搜索图标
		searchImage = (ImageView) findViewById(R.id.search_img);
		searchImage.setOnClickListener(this);

		// The progress overlay is inflated once and added over the content area at full size. It
		// is shown before each tab's first load and hidden when any reply or error arrives.
		if (loadingBar == null) {
			loadingBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
			loadingBar.setVisibility(View.GONE);
		}
		
		// 视频分类标题
		titleView = (TextView) findViewById(R.id.title);
		
		fragmentContainer = (RelativeLayout) findViewById(R.id.linear_fragment);
		fragmentContainer.addView(loadingBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
		tabLayout.setSelectedTabIndicatorHeight(4);
		tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black), getResources().getColor(R.color.color_main_red));
		// These arrays are sized from videoTypes after the removal in onCreate, so their indices
		// line up with the tabs and with pageMines.
		listViews = new PullToRereshStaggeredGridView[videoTypes.size()];
		adapters = new ShowItemAdapter[videoTypes.size()];
		starts = new int[videoTypes.size()];
		limits = new int[videoTypes.size()];
		
		for (int i = 0; i < videoTypes.size(); i++) {
			// 添加tab
			View view = LayoutInflater.from(this).inflate(R.layout.video_classify_list_item, null);
			pageViews.add(view);
			pageTitles.add(videoTypes.get(i));
			tabLayout.addTab(tabLayout.newTab().setText(pageTitles.get(i)));
			
			ArrayList<Mine> list = new ArrayList<Mine>();
			pageMines.add(list);
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}

			// Each time a page is created, its list view is wired again and gets a fresh adapter
			// over the same pageMines list, so items already loaded stay. The view is detached
			// from any earlier parent first, because adding a view that already has a parent
			// throws.
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View view = pageViews.get(position);
				setupListView(view, position);
				try {
					if (view.getParent() == null) {
						((ViewPager) container).addView(view, 0);
					} else {
						((ViewGroup) view.getParent()).removeView(view);
						((ViewPager) container).addView(view, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return pageViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.d(logTag, "--------changed:" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// A tab is loaded the first time it is shown, when its item list is still empty. Tabs
			// that already have items keep them until a pull or a scroll to the end.
			@Override
			public void onPageSelected(int arg0) {
				Log.d(logTag, "------selected:" + arg0);
				selectedPosition = arg0;
				Log.d("test", "selectPosition=" + selectedPosition);
				// 重新设置标题
				titleView.setText(videoTypes.get(selectedPosition));
				
				if (pageMines.get(selectedPosition).size() <= 0 && pageMines.get(selectedPosition).size() <= 0) {
					if(loadingBar.getVisibility() == View.GONE){
						loadingBar.setVisibility(View.VISIBLE);
					}
					loadData(selectedPosition);
				}
			}
		});

		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		// setupWithViewPager takes its tab titles from getPageTitle. The pager is then moved to
		// the tab passed in by the launcher.
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setCurrentItem(selectedPosition);
		
		//重新设置标题
		titleView.setText(videoTypes.get(selectedPosition));
		
		// 加载
		if (loadingBar.getVisibility() == View.GONE) {
			loadingBar.setVisibility(View.VISIBLE);
		}
		// The initial tab is loaded directly, with the overlay shown.
		loadData(selectedPosition);
	}

	/**
	 * Binds one tab's grid to its own slots in listViews and adapters and to its item list. The
	 * position is captured by each listener, so pulls, scrolls and taps always act on that tab's
	 * arrays.
	 */
	public void setupListView(View view, final int position) {
		listViews[position] = (PullToRereshStaggeredGridView) view.findViewById(R.id.videolist_gridView);
		
		adapters[position] = new ShowItemAdapter(this, pageMines.get(position), 0, new ShowMineItemView.MineItemActionListener() {
		});
		
		listViews[position].setMode(PullToRefreshBase.Mode.BOTH);
		listViews[position].getRefreshableView().setItemMargin(14);
		listViews[position].setAdapter(adapters[position]);

		listViews[position].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Resetting the cursor makes loadData request the first page, and the apply
				// methods then replace the list instead of appending to it.
				starts[position] = 0;
				limits[position] = 0;

				loadData(position);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// 加载更多

				loadData(position);

			}
		});

		// Reaching the last visible item requests the next page with the stored cursor, just as a
		// pull-up does.
		listViews[position].setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				loadData(position);
			}
		});

		listViews[position].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				Mine mine = pageMines.get(position).get(arg2);
				// Types 1, 2/3 and 4 open different screens. Items of any other type do nothing
				// when tapped.
				if (mine.getMineType() == 1) {
					// 跳转视频详情
					Intent i = new Intent(VideoClassifyListActivity.this, MediaPlayerActivity.class);
					i.putExtra("mine", mine);
					startActivityForResult(i, 1);

				} else if (mine.getMineType() == 2 || mine.getMineType() == 3) {

					Intent i = new Intent(VideoClassifyListActivity.this, MediaPlayerCaptureActivity.class);
					i.putExtra("mine", mine);
					startActivityForResult(i, 1);

				} else if (mine.getMineType() == 4) {

					// Shows are opened by building a Show from the item's id and page name,
					// wrapped in a "bundle" extra.
					Show show = new Show();
					show.setShowId(mine.getMineId());
					
					show.setModulePageName(mine.getModulePageName());

					Intent intent = new Intent(VideoClassifyListActivity.this, ShowDetailActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("show", show);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, 1);
				}

			}
		});
		Log.d("test", "position=" + position);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(int position) {

		// The request is chosen by the tab's display name. Each kind sends its own result code
		// (243, 249 or 138), which onTaskResult uses to pick the matching handler.
		if (videoTypes.get(position).equals("我的关注")) {// 关注
			MineListParam param = new MineListParam();
			param.setLimit(limits[position]);
			param.setStart(starts[position]);
			param.setPageName("HOME_MORE_MY_FOLLOW");
			sendControlTask(param.toJson().toString(), 243, "mine/getlistbyfollow.json");
			
		} else if (videoTypes.get(position).equals("舞友广场")) {// 舞友广场
			MineListParam param = new MineListParam();
			param.setLimit(limits[position]);
			param.setStart(starts[position]);
			param.setLastMineId(lastMineId);
			param.setStartTime(startTime);
			sendControlTask(param.toJson().toString(), 249, "mine/getaiwulist.json");
			
		} else {
			
			VideoListParam param = new VideoListParam();
			param.setUserId(UserSession.getInstance().getUserId());
			param.setVideoType(typeLists.get(position)[0].toString());
			
			param.setStart(starts[position]);
			param.setLimit(limits[position]);
			Log.d("test", param.toJson().toString());
			sendControlTask(param.toJson().toString(), 138, "video/list.json");
		}
		
		// Only the latest tab is recorded. If two tabs request in quick succession, the earlier
		// reply is judged against the later tab.
		loadingPosition = position;
	}
	
	@Override
	protected void onTaskResult(NetRequest qRequest) {

		// Each branch hides the overlay, then either applies the list or shows the server's
		// message. A failed status leaves the tab's cursor unchanged.
		if (qRequest.result != null) {

			switch (qRequest.resultType) {
			case 138: {

				if (loadingBar.getVisibility() == View.VISIBLE) {
					loadingBar.setVisibility(View.GONE);
				}
				VideoListResult result = (VideoListResult) qRequest.result;

				if (result.bStatus.code == 0) {// 加载成功

					applyVideoListResult(result);
				} else {// 提示
					Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 243: {

				if (loadingBar.getVisibility() == View.VISIBLE) {
					loadingBar.setVisibility(View.GONE);
				}
				MineListResult result = (MineListResult) qRequest.result;

				if (result.bStatus.code == 0) {// 加载成功

					applyMineListResult(result);
				} else {// 提示
					Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 249: {
				if (loadingBar.getVisibility() == View.VISIBLE) {
					loadingBar.setVisibility(View.GONE);
				}
				MineListResult result = (MineListResult) qRequest.result;
				
				if (result.bStatus.code == 0) {
					applyMineListResult(result);
				} else {
					Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
				}
			}break;
			}
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		if (loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setVisibility(View.GONE);
		}
		// This ends the refresh spinner of the tab that last sent a request, so a failed pull does
		// not stay stuck in its refreshing state.
		if (listViews[loadingPosition] != null && listViews[loadingPosition].isRefreshing()) {
			listViews[loadingPosition].onRefreshComplete();
		}
		super.onTaskError(what, resultCode);
	}
	
	/**
	 * 列表加载
	 */
	private void applyVideoListResult(VideoListResult result) {

		// On a stale reply, only the spinner is stopped and the data is dropped. The tab stays
		// empty or unchanged until it is loaded again.
		if (loadingPosition != selectedPosition) {// 在加载某个Item的过程中，用户通过左右滑动触发了选在了其他Item 的切换事件的话。就得放弃刷新 视图
			if (listViews[loadingPosition].isRefreshing()) {
				listViews[loadingPosition].onRefreshComplete();
			}
		} else if (loadingPosition == selectedPosition) {
			// On the first page, items are replaced. On later pages they are appended. When the
			// reply has no videos, the list is left untouched, but the cursor still moves to the
			// returned start and limit.
			if (starts[selectedPosition] == 0 && result.videos.size() > 0) {
				pageMines.get(selectedPosition).clear();
				pageMines.get(selectedPosition).addAll(result.mineList);
			} else if (result.videos.size() > 0) {
				pageMines.get(selectedPosition).addAll(result.mineList);
			}
			starts[selectedPosition] = result.start;
			limits[selectedPosition] = result.limit;
			
			if (listViews[loadingPosition].isRefreshing()) {
				listViews[loadingPosition].onRefreshComplete();
			}
			adapters[selectedPosition].notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 关注，舞友列表
	 */
	private void applyMineListResult(MineListResult result) {
		// Uses the same stale-reply rule and first-page replacement as applyVideoListResult, with
		// the mine list's own size as the gate.
		if (loadingPosition != selectedPosition) {// 在加载某个Item的过程中，用户通过左右滑动触发了选在了其他Item 的切换事件的话。就得放弃刷新 视图
			if (listViews[loadingPosition].isRefreshing()) {
				listViews[loadingPosition].onRefreshComplete();
			}
		} else if (loadingPosition == selectedPosition) {
			if (starts[selectedPosition] == 0 && result.mineList.size() > 0) {
				pageMines.get(selectedPosition).clear();
				pageMines.get(selectedPosition).addAll(result.mineList);
			} else if (result.mineList.size() > 0) {
				pageMines.get(selectedPosition).addAll(result.mineList);
			}
			starts[selectedPosition] = result.start;
			limits[selectedPosition] = result.limit;
			
			// These are stored for the next "舞友广场" request. Only successful replies that match the
			// selected tab update them.
			lastMineId = result.lastMineId;
			startTime = result.startTime;
			
			if (listViews[loadingPosition].isRefreshing()) {
				listViews[loadingPosition].onRefreshComplete();
			}
			adapters[selectedPosition].notifyDataSetChanged();
		}
	}

	
	
	/**
	 * Receives clicks from the back button and the search icon, which were registered with this
	 * activity in initView.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:// 关闭按钮
			finish();
			break;
		case R.id.search_img: {// 搜索图标，进入搜索界面
			openActivity(SearchActivity.class);

			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Analytics start and end are keyed by the class's simple name, so each onResume is paired
	 * with the onPause that follows it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());// 统计页面
		AnalyticsManager.getInstance().onResume(this);// 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	

}
