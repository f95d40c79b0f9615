/*
 * Shows the entries of one rank list: videos when rankType is 1, users otherwise. onCreate fetches
 * every list of that rankType (type 150), and the reply handler picks the list whose id equals
 * rankId, falling back to the first one. The chosen list's name and description fill the header,
 * and its user and video entries are copied into users and videos. The inner adapter and the click
 * handler both read rankType to choose which of those two lists they use, so a position always
 * indexes the list being shown.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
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

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.VideoRankParam;
import cc.ralnedor.gcw.result.VideoRankResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

/**
 * 榜单详情：取 rankType 类的榜单，显示 rankId 那一个榜的名次（达人榜为用户，视频榜为视频）
 */
public class RankDetailActivity extends BaseActivity {

	/**
	 * Id of the list to show; used only to pick one list from the reply.
	 */
	private int rankId;
	/**
	 * 1 means a video list; the default 2, or any other value, shows users.
	 */
	private int rankType;
	private TextView titleText, descText;
	private ListView listView;
	/**
	 * Both this list and videos are refilled from the chosen rank list; only the one selected by
	 * rankType is displayed.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private ArrayList<Video> videos = new ArrayList<Video>();
	private RankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_detail);
		rankId = getIntent().getIntExtra("rankId", 0);
		rankType = getIntent().getIntExtra("rankType", 2);
		((ImageButton) findViewById(R.id.rank_detail_back)).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.rank_detail_title);
		descText = (TextView) findViewById(R.id.rank_detail_desc);
		listView = (ListView) findViewById(R.id.rank_detail_listView);
		adapter = new RankAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Videos open the player by videoId; users open their zone through an app link
				// built from userId.
				if (rankType == 1) {
					Intent intent = new Intent(RankDetailActivity.this, MediaPlayerActivity.class);
					intent.putExtra("videoId", videos.get(position).getVideoId());
					startActivity(intent);
				} else {
					UrlUtils.openUrl(RankDetailActivity.this, "lwt://uc/zone?userId=" + users.get(position).getUserId(), 0);
				}
			}
		});
		VideoRankParam param = new VideoRankParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setRankType(rankType);
		param.setStart(0);
		// start 0 and limit 0 are sent as given; this screen does no paging.
		param.setLimit(0);
		sendControlTask(param.toJson().toString(), 150, "ranklist/ranklistbytype.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		if (request.resultType == 150) {
			VideoRankResult result = (VideoRankResult) request.result;
			// A failed reply shows the server message and leaves the current rows as they are.
			if (result.bStatus.code != 0) {
				showToast(result.bStatus.message);
				return;
			}
			// 找 rankId 对应的榜，找不到时显示第一个
			VideoRank rank = null;
			// E.g. lists with ids [3, 7]: rankId 7 picks the second, and rankId 9 falls back to
			// the one with id 3.
			for (VideoRank r : result.rankLists) {
				if (r.getId() == rankId) {
					rank = r;
					break;
				}
			}
			if (rank == null && result.rankLists.size() > 0) {
				rank = result.rankLists.get(0);
			}
			// A reply with no lists at all leaves the screen unchanged.
			if (rank == null)
				return;
			titleText.setText(rank.getRankListName());
			descText.setText(rank.getRankListDesc());
			users.clear();
			// A null entry list counts as empty, so the old rows are still cleared.
			if (rank.getPeopleArraylList() != null)
				users.addAll(rank.getPeopleArraylList());
			videos.clear();
			if (rank.getVideoArrayList() != null)
				videos.addAll(rank.getVideoArrayList());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rank_detail_back) {
			finish();
		}
	}

	private class RankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows rankType, so it matches the list that getView and the click
			// handler index.
			return rankType == 1 ? videos.size() : users.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RankDetailActivity.this).inflate(R.layout.rank_detail_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.rank_detail_item_img);
			TextView nameText = (TextView) convertView.findViewById(R.id.rank_detail_item_name);
			((TextView) convertView.findViewById(R.id.rank_detail_item_index)).setText(String.valueOf(position + 1));
			if (rankType == 1) {
				ImageLoader.loadRes(videos.get(position).getImgUrl(), image, R.drawable.video_default);
				nameText.setText(videos.get(position).getTitle());
			} else {
				ImageLoader.loadRes(users.get(position).getFigureurl(), image, R.drawable.default_user_icon);
				nameText.setText(users.get(position).getNickname());
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
