/*
 * Shows a paged list of the users who sent flowers to one resource, ranked by how many they sent.
 * onCreate reads resourceId and flowerRecordType from the intent and sends the first loadData.
 * After that, the scroll listener calls loadData again whenever the end of the list comes into
 * view. Each successful reply (result type 164) is appended to flowerRanks, which the inner
 * adapter reads, and the reply's start and limit are kept for the next request. The loading flag
 * is set by loadData and cleared in onTaskResult or onTaskError, so scrolling cannot start a
 * second page request while one is out.
 */
package cc.ralnedor.gcw.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.FlowerRankParam;
import cc.ralnedor.gcw.result.FlowerRankResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

/**
 * 鲜花排行榜：给一个作品送花的用户，按送花数排序
 */
public class FlowerRankActivity extends BaseActivity {

	/**
	 * Resource whose flower senders are listed; 0 when the intent carries none.
	 */
	private int resourceId;
	/**
	 * Sent to the server as given; defaults to 1.
	 */
	private int flowerRecordType;
	private ListView listView;
	/**
	 * Every page received so far, in order; the adapter and the click handler both index it by
	 * list position.
	 */
	private ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();
	private FlowerListAdapter adapter;
	/**
	 * Paging cursor: 0 and 0 for the first request, then whatever start and limit the last
	 * successful reply returned.
	 */
	private int start, limit;
	/**
	 * True while a page request is out; stops the scroll listener from sending another.
	 */
	private boolean loading;
	/**
	 * Becomes false once a reply brings an empty page, after which scrolling loads nothing more.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flower_rank);
		resourceId = getIntent().getIntExtra("resourceId", 0);
		flowerRecordType = getIntent().getIntExtra("flowerRecordType", 1);
		((ImageButton) findViewById(R.id.flower_rank_back)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.flower_rank_listView);
		adapter = new FlowerListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into flowerRanks because the adapter shows that list in
				// the same order.
				UrlUtils.openUrl(FlowerRankActivity.this, flowerRanks.get(position).getZoneUrl(), 0);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible: e.g. first 10, visible 5, total 15 gives 15
				// >= 15. totalItemCount > 0 keeps the empty list from triggering, so the first
				// page comes only from onCreate.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && hasMore) {
					loadData();
				}
			}
		});
		loadData();
	}

	private void loadData() {
		// Set before sending, so scroll events that arrive while waiting don't request the same
		// page again.
		loading = true;
		FlowerRankParam param = new FlowerRankParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(resourceId);
		param.setFlowerRecordType(flowerRecordType);
		param.setStart(start);
		param.setLimit(limit);
		sendControlTask(param.toJson().toString(), 164, "flower/flowerrank.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		if (request.resultType == 164) {
			// Cleared for every non-null reply of this type, successful or not, so scrolling can
			// try again.
			loading = false;
			FlowerRankResult result = (FlowerRankResult) request.result;
			if (result.bStatus.code == 0) {
				// An empty page means the end of the ranking has been reached.
				hasMore = result.flowerRanks.size() > 0;
				flowerRanks.addAll(result.flowerRanks);
				// The server's start and limit become the cursor for the next page; the client
				// never computes them itself.
				start = result.start;
				limit = result.limit;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// Without this, a failed request would leave loading true and block every later page.
		loading = false;
		super.onTaskError(what, resultCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.flower_rank_back) {
			finish();
		}
	}

	private class FlowerListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return flowerRanks.size();
		}

		@Override
		public Object getItem(int position) {
			return flowerRanks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given; every field is set below
				// on each call, so reused rows show the right entry.
				convertView = LayoutInflater.from(FlowerRankActivity.this).inflate(R.layout.flower_rank_item, parent, false);
			}
			FlowerRank flower = flowerRanks.get(position);
			((TextView) convertView.findViewById(R.id.flower_rank_item_index)).setText(String.valueOf(position + 1));
			ImageLoader.loadRes(flower.getFigureurl(), (ImageView) convertView.findViewById(R.id.flower_rank_item_img), R.drawable.default_user_icon);
			((TextView) convertView.findViewById(R.id.flower_rank_item_name)).setText(flower.getNickname());
			((TextView) convertView.findViewById(R.id.flower_rank_item_count)).setText(flower.getTotalFlower() + "朵");
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause, so analytics sees one visit, named by
		// the class's simple name, each time the screen is in front.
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
