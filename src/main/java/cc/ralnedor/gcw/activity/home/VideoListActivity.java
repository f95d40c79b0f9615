/*
 * Shows a paged grid of videos, and the "type" extra picks the source: search results, a keyword
 * list, recommendations or videos tied to a music track. onCreate reads the intent extras and the
 * stored location, then initViews wires the grid and sends the first request. Each request method
 * builds a param object and passes its JSON to sendRequest, which picks the endpoint from a
 * numeric id and keeps that id as resultType. onTaskResult sends each reply to a handler that
 * replaces or extends the shared videos list and stores the server's start and limit as the next
 * page cursor. The first reply that carries conditions builds the filter bar once, and each filter
 * choice reloads from page one.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ShowItemAdapter;
import cc.ralnedor.gcw.adapter.VideoFilterAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;
import cc.ralnedor.gcw.entity.video.VideoFriendLook;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.AudioDetailParam;
import cc.ralnedor.gcw.param.HomeVideoListParam;
import cc.ralnedor.gcw.param.SearchVideoParam;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.CourseVideoListResult;
import cc.ralnedor.gcw.result.VideoListResult;
import cc.ralnedor.gcw.result.VideoRankDetailResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity {

	private int referType;// 视频来源类型

	private ImageButton backButton;
	private LinearLayout classifyLayout;
	private LinearLayout noLayout;
	private ImageView maskView;
	private PullToRefreshGridView gridView;
	private NonScrollGridView searchGridView;
	private View filterView;
	private TextView titleView;
	private ShowItemAdapter adapter;
	private VideoFilterAdapter filterAdapter, conditionAdapter;
	private AlphaAnimation showAnim, hideAnim;

	/**
	 * Holds each filter's paramName with the value chosen last, so choosing again in the same
	 * filter overwrites its key and different filters add keys. It is sent as a JSON string only
	 * when it holds at least one key.
	 */
	private JSONObject conditionParams;// 筛选条件参数集合
	private ArrayList<Video> videos = new ArrayList<Video>();
	private ArrayList<VideoFriendLook> friendLooks = new ArrayList<VideoFriendLook>();
	private String title, keyword;
	private String province, city, area;

	private int listType;// 视频列表类型（1、2、3 搜索，4、5 视频列表，6 推荐视频，7 好友都在看，8 音乐相关视频）
	private int musicId;
	/**
	 * Paging cursor. Both are 0 for the first page, and after each successful reply they take the
	 * server's start and limit, so the next load continues from there. The handlers treat start ==
	 * 0 as "replace the list" and start > 0 as "append".
	 */
	private int start, limit;

	/**
	 * Added to the class simple name to form the analytics page name, e.g. type 4 with keyword
	 * "NEW" gives "VideoListActivity_NEW_more". It stays empty for types outside 1–8.
	 */
	private String pageSuffix = "";

	/**
	 * buildFilters adds one entry to filterNames and filterImages per condition, in order, but
	 * adds to filterLists only for list-style conditions, so indexes in filterLists need not match
	 * the other two.
	 */
	private ArrayList<NonScrollListView> filterLists = new ArrayList<NonScrollListView>();
	private ArrayList<TextView> filterNames = new ArrayList<TextView>();
	private ArrayList<ImageView> filterImages = new ArrayList<ImageView>();
	private RelativeLayout filterLayout;
	private ArrayList<VideoCondition> conditions = new ArrayList<VideoCondition>();

	/**
	 * Equals the index of the condition being built when it is grid-style and -1 otherwise; it
	 * goes to VideoFilterAdapter together with that condition.
	 */
	private int searchFilterIndex = -1;

	/**
	 * Lets only the first page that carries conditions build the filter bar. Later page-one
	 * replies, including those after a filter choice, would otherwise add every header cell again.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conditionParams = new JSONObject();
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_more);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to type 4, musicId -1 and referType 0.
			listType = intent.getIntExtra("type", 4);
			keyword = intent.getStringExtra("keyword");
			title = intent.getStringExtra("title");
			musicId = intent.getIntExtra("musicId", -1);
			referType = intent.getIntExtra("referType", 0);
		}

		// 300 ms fades for the dim mask over the grid, reused each time a filter dropdown opens or
		// closes.
		showAnim = new AlphaAnimation(0, 1);
		showAnim.setDuration(300);
		hideAnim = new AlphaAnimation(1, 0);
		hideAnim.setDuration(300);

		// The location comes from preferences and is empty when unset; only requestSearch sends
		// it.
		province = AppPreferences.getInstance().getString("locProvince", "");
		city = AppPreferences.getInstance().getString("locCity", "");
		area = AppPreferences.getInstance().getString("locArea", "");

		// initViews already sends the first request. pageSuffix is set after it, but it is only
		// read in onResume, which runs after onCreate returns.
		initViews();

		if (listType == 1 || listType == 2 || listType == 3) {
			pageSuffix = "_search";
		} else if (listType == 4) {
			pageSuffix = "_" + keyword + "_more";
		} else if (listType == 5) {
			pageSuffix = "_classify";
		} else if (listType == 6) {
			pageSuffix = "_recommend";
		} else if (listType == 7) {
			pageSuffix = "_friendLook";
		} else if (listType == 8) {
			pageSuffix = "_audio";
		}
	}

	/**
	 * Binds the views, puts an adapter over the shared videos list on the grid, installs the
	 * refresh, load-more and item-click listeners, then sets the title and starts the first load
	 * for the current listType.
	 */
	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.back);
		classifyLayout = (LinearLayout) findViewById(R.id.videolist_classfyLayout);
		maskView = (ImageView) findViewById(R.id.videolist_gridView_black);
		noLayout = (LinearLayout) findViewById(R.id.no_layout);
		titleView = (TextView) findViewById(R.id.title);

		backButton.setOnClickListener(this);
		maskView.setOnClickListener(this);

		gridView = (PullToRefreshGridView) findViewById(R.id.videolist_gridView);
		// For type 4 the keyword extra must be non-null, since equals is called on it. The two
		// known keywords give the adapter a fixed label.
		if (listType == 4 && keyword.equals("MY_FOLLOW")) {
			adapter = new ShowItemAdapter(this, videos, "我的关注");
			gridView.setAdapter(adapter);
		} else if (listType == 4 && keyword.equals("NEW")) {
			adapter = new ShowItemAdapter(this, videos, "最新视频");
			gridView.setAdapter(adapter);
		} else {
			adapter = new ShowItemAdapter(this, videos);
			gridView.setAdapter(adapter);
		}
		// The grid starts with pull modes disabled, so later pages are loaded through the
		// last-item listener below.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Zeroing the cursor makes the handler replace the list with the reply instead of
				// appending to it.
				start = 0;
				limit = 0;
				if (listType == 1 || listType == 2 || listType == 3) {
					requestSearch();
				} else if (listType == 5) {
					requestVideoList();
				} else if (listType == 6) {
					requestRecommend();
				} else if (listType == 8) {
					requestAudio();
				}
			}
		});

		gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Asks for the next page with the cursor left by the last reply; types 4 and 5
				// share the plain list request.
				if (listType == 1 || listType == 2 || listType == 3) {
					requestSearch();
				} else if (listType == 4 || listType == 5) {
					requestVideoList();
				} else if (listType == 6) {
					requestRecommend();
				} else if (listType == 8) {
					requestAudio();
				}
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped position. Type 7 reads friendLooks and every other type reads
				// videos. Jump type 1 opens the player with the video id, and any other jump type
				// passes the item's URL to UrlUtils.
				if (listType == 7) {
					if (friendLooks.get(arg2).getJumpType() == 1) {
						Intent intent = new Intent(VideoListActivity.this, MediaPlayerActivity.class);
						intent.putExtra("videoId", friendLooks.get(arg2).getVideoId());
						startActivity(intent);
					} else {
						UrlUtils.openUrl(VideoListActivity.this, friendLooks.get(arg2).getJumpUrl(), 0);
					}
				} else {
					if (videos.get(arg2).getJumpType() == 1) {
						Intent intent = new Intent(VideoListActivity.this, MediaPlayerActivity.class);
						intent.putExtra("videoId", videos.get(arg2).getVideoId());
						// The player also gets the module page name and the whole Video object,
						// serialized inside a bundle.
						intent.putExtra("modulePageName", videos.get(arg2).getModulePageName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("video", videos.get(arg2));
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					} else {
						UrlUtils.openUrl(VideoListActivity.this, videos.get(arg2).getJumpUrl(), 0);
					}
				}
			}
		});

		if (listType == 1) {
			titleView.setText(title);
			requestSearch();
		} else if (listType == 2) {

		} else if (listType == 3) {
			titleView.setText(title);
			requestSearch();
		} else if (listType == 4) {
			titleView.setText(title);
			requestVideoList();
		} else if (listType == 5) {
			titleView.setText(title);
			requestVideoList();
		} else if (listType == 6) {
			titleView.setText(title);
			requestRecommend();
		} else if (listType == 8) {
			// For music-related videos the title is the track name in quotation marks plus a
			// suffix.
			titleView.setText("“" + title + "”相关视频");
			requestAudio();
		}

	}

	/**
	 * Adds one header cell per condition to classifyLayout, each with a name, an arrow image and a
	 * dropdown. A condition whose displayType is "1" uses searchGridView from the activity layout;
	 * every other condition uses the list inside its own inflated cell. Clicking a header toggles
	 * its dropdown and the mask, and choosing a value stores it in conditionParams and reloads
	 * page one.
	 */
	private void buildFilters() {
		for (int i = 0; i < conditions.size(); i++) {
			// Shows the filter bar and moves the grid below it with margins scaled to the screen
			// size. Every pass sets the same values.
			classifyLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layout.setMargins((int) (ImagePickHelper.getScreenWidth() * 0.01389F), (int) (ImagePickHelper.getScreenHeight() * 0.1328F), (int) (ImagePickHelper.getScreenWidth() * 0.01389F), 0);
			gridView.setLayoutParams(layout);

			final String orientation = conditions.get(i).getDisplayType();
			LayoutParams layout1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

			filterView = LayoutInflater.from(this).inflate(R.layout.video_more_type, null);
			filterView.setLayoutParams(layout1);

			// Stays null for grid-style conditions, and the null checks below use that to wire
			// list behaviour only for list-style ones.
			NonScrollListView listView = null;

			// 类型为 "1" 的条件用网格展示，其余用列表
			if (orientation != null && "1".equals(orientation)) {
				searchFilterIndex = i;
				// Taken from the activity layout, not from the inflated cell, so it is shared
				// rather than built for each condition.
				searchGridView = (NonScrollGridView) findViewById(R.id.videolist_search_gridView);
			} else {
				searchFilterIndex = -1;
				listView = (NonScrollListView) filterView.findViewById(R.id.video_filter_listView);
				filterLists.add(listView);
			}

			final TextView filterName = (TextView) filterView.findViewById(R.id.video_filter_name);
			filterName.setText(conditions.get(i).getName());
			filterNames.add(filterName);
			final ImageView filterImage = (ImageView) filterView.findViewById(R.id.video_filter_image);
			filterImages.add(filterImage);
			filterLayout = (RelativeLayout) filterView.findViewById(R.id.video_filter_layout);

			// The anonymous listener can capture only a final local, hence this copy.
			final NonScrollListView listView1 = listView;
			filterLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An open dropdown is closed and its header reset. Otherwise every list
					// dropdown is hidden and all headers turn black before this one opens in red
					// with the mask faded in, so only one dropdown shows at a time.
					if (orientation != null && "1".equals(orientation)) {
						if (searchGridView.isShown()) {
							searchGridView.setVisibility(View.GONE);
							filterName.setTextColor(Color.BLACK);
							filterImage.setImageResource(R.drawable.choose_black);
							maskView.startAnimation(hideAnim);
							maskView.setVisibility(View.GONE);
						} else {
							for (int i = 0; i < filterLists.size(); i++) {
								filterLists.get(i).setVisibility(View.GONE);
							}
							for (int i = 0; i < filterNames.size(); i++) {
								filterNames.get(i).setTextColor(Color.BLACK);
								filterImages.get(i).setImageResource(R.drawable.choose_black);
							}
							searchGridView.setVisibility(View.VISIBLE);
							filterName.setTextColor(0xfff83e3f);
							filterImage.setImageResource(R.drawable.choose_red);
							maskView.startAnimation(showAnim);
							maskView.setVisibility(View.VISIBLE);
						}
					} else {
						if (listView1.isShown()) {
							listView1.setVisibility(View.GONE);
							filterName.setTextColor(Color.BLACK);
							filterImage.setImageResource(R.drawable.choose_black);
							maskView.startAnimation(hideAnim);
							maskView.setVisibility(View.GONE);
						} else {
							for (int i = 0; i < filterLists.size(); i++) {
								filterLists.get(i).setVisibility(View.GONE);
							}
							for (int i = 0; i < filterNames.size(); i++) {
								filterNames.get(i).setTextColor(Color.BLACK);
								filterImages.get(i).setImageResource(R.drawable.choose_black);
							}
							if (searchGridView != null) {
								searchGridView.setVisibility(View.GONE);
							}
							listView1.setVisibility(View.VISIBLE);
							filterName.setTextColor(0xfff83e3f);
							filterImage.setImageResource(R.drawable.choose_red);
							maskView.startAnimation(showAnim);
							maskView.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			// Captured for each condition so the item listeners below map a position to that
			// condition's values and parameter name.
			final ArrayList<VideoConditionValue> values = conditions.get(i).getValues();
			final String paramName = conditions.get(i).getParamName();

			if (listView != null) {
				final NonScrollListView listView2 = listView;
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The header shows the chosen value's name. Every row is reset to black
						// with its tick hidden, then the chosen row gets the tick and red text,
						// and the dropdown and mask close.
						filterName.setText(values.get(position).getName());

						listView2.setVisibility(View.GONE);
						for (int i = 0; i < parent.getCount(); i++) {
							ImageView image = (ImageView) parent.getChildAt(i).findViewById(R.id.spinner_item_choose);
							TextView text = (TextView) parent.getChildAt(i).findViewById(R.id.spinner_item_content);
							text.setTextColor(Color.BLACK);
							image.setVisibility(View.GONE);
						}
						ImageView imageView = (ImageView) parent.getChildAt(position).findViewById(R.id.spinner_item_choose);
						imageView.setVisibility(View.VISIBLE);
						TextView textView = (TextView) parent.getChildAt(position).findViewById(R.id.spinner_item_content);
						textView.setTextColor(0xfff83e3f);
						filterName.setTextColor(Color.BLACK);
						filterImage.setImageResource(R.drawable.choose_black);
						maskView.startAnimation(hideAnim);
						maskView.setVisibility(View.GONE);

						// Resetting the cursor makes the reply replace the grid rather than extend
						// it.
						start = 0;
						limit = 0;

						try {
							// put replaces any earlier value under the same paramName. For
							// example, choosing two values in one filter leaves only the second,
							// while one value in each of two filters sends both.
							conditionParams.put(paramName, values.get(position).getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Types 1, 2 and 3 results come from search, and every other type from the
						// plain list.
						if (listType == 1 || listType == 2 || listType == 3) {
							requestSearch();
						} else {
							requestVideoList();
						}
					}
				});
			}
			if (orientation != null && "1".equals(orientation)) {
				searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same selection and reload steps as the list dropdown above, but for the
						// grid-style condition.
						filterName.setText(values.get(position).getName());

						searchGridView.setVisibility(View.GONE);
						for (int i = 0; i < parent.getCount(); i++) {
							ImageView image = (ImageView) parent.getChildAt(i).findViewById(R.id.spinner_item_choose);
							TextView text = (TextView) parent.getChildAt(i).findViewById(R.id.spinner_item_content);
							text.setTextColor(Color.BLACK);
							image.setVisibility(View.GONE);
						}
						ImageView imageView = (ImageView) parent.getChildAt(position).findViewById(R.id.spinner_item_choose);
						imageView.setVisibility(View.VISIBLE);
						TextView textView = (TextView) parent.getChildAt(position).findViewById(R.id.spinner_item_content);
						textView.setTextColor(0xfff83e3f);
						filterName.setTextColor(Color.BLACK);
						filterImage.setImageResource(R.drawable.choose_black);
						maskView.startAnimation(hideAnim);
						maskView.setVisibility(View.GONE);

						start = 0;
						limit = 0;

						try {
							conditionParams.put(paramName, values.get(position).getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (listType == 1 || listType == 2 || listType == 3) {
							requestSearch();
						} else {
							requestVideoList();
						}

						// For type 5 the page title also follows the value chosen in the grid.
						if (listType == 5) {
							titleView.setText(values.get(position).getName());
						}
					}
				});
			}

			if (orientation != null && "1".equals(orientation)) {
				// The adapter fields keep only the last adapter built; each view keeps its own.
				conditionAdapter = new VideoFilterAdapter(this, conditions.get(i), searchFilterIndex);
				searchGridView.setAdapter(conditionAdapter);
			}
			if (listView != null) {
				filterAdapter = new VideoFilterAdapter(this, conditions.get(i), searchFilterIndex);
				listView.setAdapter(filterAdapter);
			}

			// Cells join the filter bar in the same order as conditions.
			classifyLayout.addView(filterView);
		}
	}

	/**
	 * searchType carries listType (1–3). The condition string is added only once a filter has been
	 * chosen. The location fields are set after the debug log, so the logged JSON does not show
	 * them, but the sent JSON does.
	 */
	private void requestSearch() {
		SearchVideoParam param = new SearchVideoParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setKeyword(keyword);
		param.setSearchType(listType);
		param.setStart(start);
		param.setLimit(limit);
		if (conditionParams.length() > 0) {
			param.setCondition(conditionParams.toString());
		}

		Log.d("test", param.toJson().toString());

		param.setProvince(province);
		param.setCity(city);
		param.setDistrict(area);
		sendRequest(param.toJson().toString(), 148);
	}

	private void requestAudio() {
		AudioDetailParam param = new AudioDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setMusicId(musicId);
		// The track name comes from the "title" extra and musicId from "musicId".
		param.setMusicName(title);
		param.setStart(start);
		param.setLimit(limit);

		Log.d("test", param.toJson().toString());

		sendRequest(param.toJson().toString(), 168);
	}

	private void requestVideoList() {
		VideoListParam param = new VideoListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// The keyword extra works as the list selector, for both type 4 and type 5.
		param.setVideoType(keyword);
		param.setStart(start);
		param.setLimit(limit);
		if (conditionParams.length() > 0) {
			param.setCondition(conditionParams.toString());
		}

		Log.d("test", param.toJson().toString());

		sendRequest(param.toJson().toString(), 138);
	}

	private void requestRecommend() {
		HomeVideoListParam param = new HomeVideoListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(start);
		param.setLimit(limit);
		// Asks for the recommendation list at the current cursor, with isChange fixed at 0.
		param.setIsChange(0);

		Log.d("test", param.toJson().toString());

		sendRequest(param.toJson().toString(), 153);
	}

	/**
	 * 发送请求
	 */
	private void sendRequest(String key, int mid) {
		NetRequest request = null;
		switch (mid) {
		case 138:
			request = new NetRequest(messageHandler);
			request.path = "video/list.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 153:
			request = new NetRequest(messageHandler);
			request.path = "video/recommendvideos.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 148:
			request = new NetRequest(messageHandler);
			request.path = "search/videolist.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 168:
			request = new NetRequest(messageHandler);
			request.path = "video/getmusicvideos.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		default:
			break;
		}
		// Only ids 138, 148, 153 and 168 build a request before these fields are set.
		request.resultType = mid;
		request.key = key;
		RequestHelper.prepare(request);
		NetManager.getInstance().enqueue(request);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result != null) {
			switch (request.resultType) {
			case 138:// 获取video/list.json
				VideoListResult listResult = (VideoListResult) request.result;
				if (listResult.bStatus.code == 0) {
					handleVideoList(listResult);
				} else {
					Toast.makeText(this, listResult.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 153:
				CourseVideoListResult courseResult = (CourseVideoListResult) request.result;
				if (courseResult.bStatus.code == 0) {
					handleCourseList(courseResult);
				} else {
					Toast.makeText(this, courseResult.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 148:
				VideoRankDetailResult rankDetailResult = (VideoRankDetailResult) request.result;
				if (rankDetailResult.bStatus.code == 0) {
					handleRankDetail(rankDetailResult);
				} else {
					Toast.makeText(this, rankDetailResult.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 168:
				VideoListResult result = (VideoListResult) request.result;
				if (result.bStatus.code == 0) {
					handleVideoList(result);
				} else {
					Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles search replies. Checking start against the cursor sent with this request decides
	 * replace or append, and the filter bar is built on the first qualifying page.
	 */
	private void handleRankDetail(VideoRankDetailResult rankDetailResult) {
		if (rankDetailResult != null) {
			if (start == 0) {
				videos.clear();
				videos.addAll(rankDetailResult.videoArrayList);
				adapter.notifyDataSetChanged();
			}

			// Builds filters only on page one, only when the reply has conditions, and only once
			// per activity.
			if (start == 0 && rankDetailResult.conditions.size() > 0 && firstLoad) {
				conditions.clear();
				conditions.addAll(rankDetailResult.conditions);

				buildFilters();

				firstLoad = false;
			}

			// An empty later page adds nothing, so the grid keeps what it already shows.
			if (start > 0 && rankDetailResult.videoArrayList.size() > 0) {
				videos.addAll(rankDetailResult.videoArrayList);
				adapter.notifyDataSetChanged();
			}

			// The empty-state layout depends on the whole list, not on this reply alone.
			if (videos.size() > 0) {
				noLayout.setVisibility(View.GONE);
			} else {
				noLayout.setVisibility(View.VISIBLE);
			}

			// Updated last because the checks above must see the cursor this reply answers. For
			// example, start 0 replaces the list; if the server returns start 20, the next
			// load-more sends 20 and its reply is appended.
			start = rankDetailResult.start;
			limit = rankDetailResult.limit;

			// Ends the refresh indicator only when a refresh is running.
			if (gridView.isRefreshing()) {
				gridView.onRefreshComplete();
			}
		}

	}

	/**
	 * Same replace, append and cursor steps as handleRankDetail, for list and music replies. Page
	 * one and later pages cannot both match, so building filters after the append does not change
	 * the result.
	 */
	private void handleVideoList(VideoListResult listResult) {
		if (listResult != null) {
			if (start == 0) {
				videos.clear();
				videos.addAll(listResult.videos);
				adapter.notifyDataSetChanged();
			}

			if (start > 0 && listResult.videos.size() > 0) {
				videos.addAll(listResult.videos);
				adapter.notifyDataSetChanged();
			}
			if (start == 0 && listResult.conditions.size() > 0 && firstLoad) {
				conditions.clear();
				conditions.addAll(listResult.conditions);

				buildFilters();

				firstLoad = false;
			}
			if (videos.size() > 0) {
				noLayout.setVisibility(View.GONE);
			} else {
				noLayout.setVisibility(View.VISIBLE);
			}

			start = listResult.start;
			limit = listResult.limit;

			if (gridView.isRefreshing()) {
				gridView.onRefreshComplete();
			}
		}
	}

	/**
	 * Same paging steps for recommendation replies; these replies never build filters.
	 */
	private void handleCourseList(CourseVideoListResult courseVideoResult) {
		if (courseVideoResult != null) {
			if (start == 0) {
				videos.clear();
				videos.addAll(courseVideoResult.videoList);
				adapter.notifyDataSetChanged();
			}

			if (start > 0 && courseVideoResult.videoList.size() > 0) {
				videos.addAll(courseVideoResult.videoList);
				adapter.notifyDataSetChanged();
			}
			if (videos.size() > 0) {
				noLayout.setVisibility(View.GONE);
			} else {
				noLayout.setVisibility(View.VISIBLE);
			}

			start = courseVideoResult.start;
			limit = courseVideoResult.limit;

			if (gridView.isRefreshing()) {
				gridView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button finishes with RESULT_OK.
		case R.id.back:
			setResult(RESULT_OK);
			finish();
			break;
		// A tap on the mask closes every dropdown, resets all headers to black and fades the mask
		// out, the same as toggling the open dropdown off.
		case R.id.videolist_gridView_black:
			for (int i = 0; i < filterLists.size(); i++) {
				filterLists.get(i).setVisibility(View.GONE);
			}
			for (int i = 0; i < filterNames.size(); i++) {
				filterNames.get(i).setTextColor(Color.BLACK);
				filterImages.get(i).setImageResource(R.drawable.choose_black);
			}
			if (searchGridView != null) {
				searchGridView.setVisibility(View.GONE);
			}
			maskView.startAnimation(hideAnim);
			maskView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start and end use the same page name, so the analytics page timing pairs up across
		// resume and pause.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName() + pageSuffix);
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName() + pageSuffix);
		AnalyticsManager.getInstance().onPause(this);
	}

}
