/*
 * Shows one ranking list: a header image and the ranked videos, fetched page by page for the
 * rankId passed in the intent. onCreate builds the views and calls loadData, which sends a request
 * with code 151. onTaskResult hands a successful response to showResult, which replaces or extends
 * the shared videos list and stores the server's start and limit as the cursor for the next
 * request. Pulling down resets that cursor to zero and pulling up reuses it. RankAdapter draws
 * each video with a numbered badge, and a tap opens either the in-app player or a web page,
 * depending on the video's flag.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.VideoRankDetailParam;
import cc.ralnedor.gcw.result.VideoRankDetailResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

/**
 * 九艺页 - 视频排行详情页面
 */
public class VideoRankDetailActivity extends BaseActivity {
	private ImageButton backButton;
	/**
	 * Ranking metadata from the most recent first-page response; its big cover fills the header
	 * image.
	 */
	private VideoRank rank;
	/**
	 * rankId defaults to 0 when the intent lacks the extra. start and limit are the paging cursor
	 * echoed back by the server after each response, and 0 and 0 mean the first page.
	 */
	private int rankId, start, limit;
	private ImageView rankImage;
	private View headerView;
	private PullToRefreshListView listView;
	private RankAdapter adapter;
	/**
	 * Backing list read by RankAdapter and the item click handler; it is only modified in
	 * showResult.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_rank_detail);
		Intent intent = getIntent();
		if (intent != null) {
			rankId = intent.getIntExtra("rankId", 0);
		}
		initViews();
		loadData();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		// Inflated without a parent and then added as a list header, so it scrolls with the rows
		// instead of staying fixed.
		headerView = LayoutInflater.from(this).inflate(R.layout.video_rank_detail_header, null);
		rankImage = (ImageView) headerView.findViewById(R.id.rank_detail_Img);
		listView = (PullToRefreshListView) findViewById(R.id.rank_detail_listView);
		adapter = new RankAdapter(this);
		ListView refreshableView = listView.getRefreshableView();
		refreshableView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		// BOTH allows pull-down refresh and pull-up paging; showResult narrows it to
		// PULL_FROM_START once a later page comes back empty.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Zeroing the cursor makes showResult treat the response as a first page and
				// replace the list. Mode returns to BOTH so paging works again after an earlier
				// "no more data" switch.
				start = 0;
				limit = 0;
				listView.setMode(Mode.BOTH);
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the cursor saved from the last response, so the server returns the
				// following page.
				loadData();
			}
		});
		ListView listview = listView.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows before position 2 are not videos, so the first video sits at position 2;
				// for example, position 5 maps to videos index 3.
				if (position >= 2) {
					// A flag of 1 plays the video in MediaPlayerActivity, passing its id, page
					// name and the whole serialized Video; any other value opens the video's H5
					// URL instead.
					if (videos.get(position - 2).getIs9IVideo() == 1) {
						Intent intent = new Intent(VideoRankDetailActivity.this, MediaPlayerActivity.class);
						intent.putExtra("videoId", videos.get(position - 2).getVideoId());
						intent.putExtra("modulePageName", videos.get(position - 2).getModulePageName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("video", videos.get(position - 2));
						intent.putExtra("bundle", bundle);
						VideoRankDetailActivity.this.startActivity(intent);
					} else {
						UrlUtils.openUrl(VideoRankDetailActivity.this, videos.get(position - 2).getH5Url(), 0);
					}

				}
			}
		});
		backButton.setOnClickListener(this);
	}

	private void loadData() {
		VideoRankDetailParam param = new VideoRankDetailParam();
		// The request carries the user id, the current cursor and the rank id; the same JSON
		// string is logged and then used as the request key.
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(start);
		param.setLimit(limit);
		param.setRankListId(rankId);
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 151);
	}

	private void sendRequest(String mParam, int taskCode) {
		NetRequest request = null;
		switch (taskCode) {
		case 151:
			// Code 151 is the only one configured; the response returns through the base class
			// into onTaskResult with the same resultType.
			request = new NetRequest(messageHandler);
			request.path = "ranklist/ranklistdetail.json"; // 获取排行榜详情
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		request.resultType = taskCode;
		request.key = mParam;
		submitTask(request);
	}

	@Override
	protected void onTaskResult(NetRequest netRequest) {
		if (netRequest.result != null) {
			switch (netRequest.resultType) {
			case 151:
				VideoRankDetailResult result = (VideoRankDetailResult) netRequest.result;
				// A status code of 0 means success. Otherwise the server message is shown and any
				// running refresh is stopped, so the list does not stay stuck in its refreshing
				// state.
				if (result.bStatus.code == 0) {
					showResult(result);
				} else {
					Toast.makeText(VideoRankDetailActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void showResult(VideoRankDetailResult result) {
		if (result != null) {
			// start still holds the cursor sent with this request, so 0 identifies a first-page
			// response.
			if (start == 0) {
				rank = result.rank;
				if (rank != null) {
					// 加载榜单图片
					ImageLoader.loadRes(rank.getBigCover(), rankImage, R.drawable.video_default);
				}

				// An empty first page leaves the current rows in place rather than clearing them.
				if (result.videoArrayList != null && result.videoArrayList.size() > 0) {
					videos.clear();
					videos.addAll(result.videoArrayList);
					adapter.notifyDataSetChanged();
					listView.setMode(Mode.BOTH);
				}
			}
			// A later page that has rows is appended after the existing ones.
			if (start > 0 && result.videoArrayList.size() > 0) {
				videos.addAll(result.videoArrayList);
				adapter.notifyDataSetChanged();
			}
			// A later page with no rows ends paging: switching to PULL_FROM_START turns off
			// pull-up until the next pull-down refresh.
			if (start > 0 && result.videoArrayList.size() <= 0) {
				Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
				listView.setMode(Mode.PULL_FROM_START);
			}

			// The cursor is taken from the response, not computed here, so the next pull-up asks
			// for whatever start the server returned.
			start = result.start;
			limit = result.limit;
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under the class's simple name, paired between onResume
		// and onPause.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	private class RankAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * A single holder field serves every getView call; each call reassigns it, either to a new
		 * instance or to the recycled row's tag, before using it.
		 */
		private ViewHolder holder;

		public RankAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null here and 0 from getItemId, because rows are read straight from videos
			// by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its child views in its tag, so findViewById runs only once for
			// each inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.video_rank_detail_item, null);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.rank_detail_item_Img);
				holder.contentText = (TextView) convertView.findViewById(R.id.rank_detail_item_content);
				holder.nameText = (TextView) convertView.findViewById(R.id.rank_detail_item_name);
				holder.countText = (TextView) convertView.findViewById(R.id.rank_detail_item_count);
				holder.rankBadge = (ImageView) convertView.findViewById(R.id.rank_detail_item_rank);
				holder.rankText = (TextView) convertView.findViewById(R.id.rank_detail_item_rankText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 加载图片
			ImageLoader.loadRes(videos.get(position).getImgUrl(), holder.thumbnail, R.drawable.video_default);
			
			holder.contentText.setText(videos.get(position).getTitle());   // 标题
			holder.nameText.setText(videos.get(position).getAlbumName());  // 用户名称
			holder.countText.setText(videos.get(position).getRemark());    // 备注

			// Positions 0 to 4 get their own numbered badge and hide the text. Position 5 and
			// later use a generic badge with the rank written as text.
			if (position == 0) {
				holder.rankBadge.setImageResource(R.drawable.rank_nub1);
				holder.rankText.setVisibility(View.GONE);
			} else if (position == 1) {
				holder.rankBadge.setImageResource(R.drawable.rank_nub2);
				holder.rankText.setVisibility(View.GONE);
			} else if (position == 2) {
				holder.rankBadge.setImageResource(R.drawable.rank_nub3);
				holder.rankText.setVisibility(View.GONE);
			} else if (position == 3) {
				holder.rankBadge.setImageResource(R.drawable.rank_nub4);
				holder.rankText.setVisibility(View.GONE);
			} else if (position == 4) {
				holder.rankBadge.setImageResource(R.drawable.rank_nub5);
				holder.rankText.setVisibility(View.GONE);
			} else {
				holder.rankBadge.setImageResource(R.drawable.rank_nub);
				holder.rankText.setVisibility(View.VISIBLE);
				// The int addition runs before the string concatenation, so position 7 shows "8",
				// not "71".
				holder.rankText.setText(position + 1 + "");
			}

			return convertView;
		}

	}

	/**
	 * Holds the six child views of one video row.
	 */
	private class ViewHolder {
		private ImageView thumbnail;
		private TextView contentText;
		private TextView nameText;
		private TextView countText;
		private ImageView rankBadge;
		private TextView rankText;
	}
}
