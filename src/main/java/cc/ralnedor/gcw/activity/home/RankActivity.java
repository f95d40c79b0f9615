/*
 * Shows the rank lists in two tabs, video lists (type 1) and people lists (type 2), and opens a
 * detail screen for the list tapped. One request (type 152) fetches both groups at once; its reply
 * refills both lists and redraws the current tab. showRanks is the only place that switches tabs:
 * it records rankType, marks the selected tab and sets a new adapter over the matching list. The
 * click handler reads rankType to decide both which list to index and which detail screen to
 * start.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.RankListAdapter;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.result.RankResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 排行榜：视频榜(type 1)和达人榜(type 2)，点一个榜进入榜单详情
 */
public class RankActivity extends BaseActivity {

	private TextView videoTab, peopleTab;
	private ListView listView;
	/**
	 * Filled only from the type 152 reply; the video tab's adapter reads this list.
	 */
	private ArrayList<VideoRank> videoRankList = new ArrayList<VideoRank>();
	/**
	 * Filled from the same reply; the people tab's adapter reads this list.
	 */
	private ArrayList<VideoRank> peopleRankList = new ArrayList<VideoRank>();
	/**
	 * Current tab, 1 for video and 2 for people; also passed to the detail screen.
	 */
	private int rankType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_list);
		((ImageButton) findViewById(R.id.rank_list_back)).setOnClickListener(this);
		videoTab = (TextView) findViewById(R.id.rank_list_video_tab);
		videoTab.setOnClickListener(this);
		peopleTab = (TextView) findViewById(R.id.rank_list_people_tab);
		peopleTab.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.rank_list_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Video lists open VideoRankDetailActivity and people lists open
				// RankDetailActivity; both get rankId and rankType.
				if (rankType == 1) {
					intent = new Intent(RankActivity.this, VideoRankDetailActivity.class);
					intent.putExtra("rankId", videoRankList.get(position).getId());
				} else {
					intent = new Intent(RankActivity.this, RankDetailActivity.class);
					intent.putExtra("rankId", peopleRankList.get(position).getId());
				}
				intent.putExtra("rankType", rankType);
				startActivity(intent);
			}
		});
		// Shows the video tab with an empty list until the reply arrives.
		showRanks(1);
		JSONObject param = new JSONObject();
		try {
			// A JSONException is ignored, so the request is sent even if userId could not be
			// added.
			param.put("userId", UserSession.getInstance().getUserId());
		} catch (JSONException e) {
		}
		sendControlTask(param.toString(), 152, "ranklist/list.json");
	}

	private void showRanks(int type) {
		rankType = type;
		videoTab.setSelected(type == 1);
		peopleTab.setSelected(type == 2);
		// A new adapter each time makes the ListView show the list that matches the tab just set.
		listView.setAdapter(new RankListAdapter(this, type == 1 ? videoRankList : peopleRankList, type));
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		if (request.resultType == 152) {
			RankResult result = (RankResult) request.result;
			if (result.bStatus.code == 0) {
				videoRankList.clear();
				videoRankList.addAll(result.videoRankList);
				peopleRankList.clear();
				peopleRankList.addAll(result.peopleRankList);
				// Redraws whichever tab is current, so a tab switch made before the reply is kept.
				showRanks(rankType);
			} else {
				showToast(result.bStatus.message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_list_back:
			finish();
			break;
		case R.id.rank_list_video_tab:
			showRanks(1);
			break;
		case R.id.rank_list_people_tab:
			showRanks(2);
			break;
		default:
			break;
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
