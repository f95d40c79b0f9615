/*
 * Shows experts in an always-expanded list. Group 0 holds the hot experts, and each later group
 * holds experts under one initial, named by that initial. The first key-145 reply builds all the
 * groups. A child position past a group's albums is treated as that group's more entry. For group
 * 0 it asks key 145 again with the paging values from the last reply, and appends to that group.
 * For other groups it asks key 146 for the group's initial and replaces that group's albums.
 * moreGroup remembers which group a 146 reply belongs to.
 */
package cc.ralnedor.gcw.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.AlbumListAdapter;
import cc.ralnedor.gcw.entity.album.AlbumList;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ExpertListMoreParam;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.result.ExpertListMoreResult;
import cc.ralnedor.gcw.result.ExpertListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

/**
 * 达人列表：热门达人 + 按首字母分组的达人，每组末尾的“更多”加载该组更多达人
 */
public class ExpertActivity extends BaseActivity {

	private ExpandableListView listView;
	private ArrayList<AlbumList> groups = new ArrayList<AlbumList>();
	private AlbumListAdapter adapter;
	/**
	 * Paging values from the last 145 reply, passed back unchanged when group 0 loads more.
	 */
	private int hotAlbumStart, hotAlbumLimit;
	/**
	 * Used by the key-146 reply, which does not name its group.
	 */
	private int moreGroup; // 正在加载更多的分组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_list);
		((ImageButton) findViewById(R.id.expert_list_back)).setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.expert_list_listView);
		listView.setGroupIndicator(null);
		adapter = new AlbumListAdapter(this, groups);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so a group can never be collapsed.
				return true; // 分组始终展开
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ArrayList<Album> albums = groups.get(groupPosition).getAlbumArrayList();
				// Positions at or past the end of the group's albums are taken as the more entry,
				// not an expert.
				if (childPosition >= albums.size()) {
					loadMore(groupPosition);
				} else {
					UrlUtils.openUrl(ExpertActivity.this, albums.get(childPosition).getZoneUrl(), 0);
				}
				return true;
			}
		});
		// Start and limit of 0 ask for the first page; the server's reply sets the paging used
		// afterwards.
		requestExperts(0, 0);
	}

	private void requestExperts(int start, int limit) {
		ExpertListParam param = new ExpertListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(start);
		param.setLimit(limit);
		sendControlTask(param.toJson().toString(), 145, "expert/list.json");
	}

	/** 第0组为热门达人，按分页继续取；其它组按首字母取更多 */
	private void loadMore(int groupPosition) {
		moreGroup = groupPosition;
		if (groupPosition == 0) {
			requestExperts(hotAlbumStart, hotAlbumLimit);
		} else {
			ExpertListMoreParam param = new ExpertListMoreParam();
			// The group name is sent as the initial to fetch more for.
			param.setCharacter(groups.get(groupPosition).getName());
			sendControlTask(param.toJson().toString(), 146, "expert/listmore.json");
		}
	}

	private void expandAll() {
		adapter.notifyDataSetChanged();
		// New groups start collapsed, so every group is expanded again after each data change.
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 145: {
			ExpertListResult result = (ExpertListResult) request.result;
			if (result.bStatus.code != 0) {
				showToast(result.bStatus.message);
				break;
			}
			// An empty group list means this is the first reply, which builds the hot group and
			// the letter groups. Later 145 replies only append hot experts to group 0.
			if (groups.isEmpty()) {
				AlbumList hot = new AlbumList();
				hot.setName("热门达人");
				hot.setAlbumArrayList(result.albums);
				groups.add(hot);
				groups.addAll(result.albumLists);
			} else {
				groups.get(0).getAlbumArrayList().addAll(result.albums);
			}
			hotAlbumStart = result.hotAlbumStart;
			hotAlbumLimit = result.hotAlbumLimit;
			expandAll();
			break;
		}
		case 146: {
			ExpertListMoreResult result = (ExpertListMoreResult) request.result;
			// The range check drops a reply whose group no longer exists. Albums are replaced
			// rather than appended.
			if (result.bStatus.code == 0 && moreGroup < groups.size()) {
				groups.get(moreGroup).setAlbumArrayList(result.albums);
				expandAll();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.expert_list_back) {
			finish();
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
