/*
 * Lists topics in pages and either opens the chosen topic's detail screen or, when the intent's
 * type is 1, returns the chosen topic to the caller. A full-screen loading overlay covers the
 * content until the first non-null response arrives. Pull-down resets the start/limit cursor, and
 * reaching the last row requests the next page. Both go through loadData with code 228, and
 * onTaskResult passes the responses to showResult, which replaces or extends the shared topics
 * list that TopicListAdapter displays.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.adapter.TopicListAdapter;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ShowTopicListParam;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 话题页 - 更多话题列表页
 */
public class VideoTopicListActivity extends BaseActivity {

	private RelativeLayout loadingLayout;
	private PullToRefreshListView listView;
	/**
	 * Passed to TopicListAdapter by reference; every change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<VideoTopic> topics;
	/** 0:定参加话题用，1：发布视频话题用 */
	private int type;
	private TopicListAdapter adapter;
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	/**
	 * Paging cursor copied from each successful response; 0 and 0 request the first page.
	 */
	private int start, limit;
	private ImageButton backButton;
	/**
	 * Cleared on every result and every error, so a failed request does not block later last-row
	 * loads.
	 */
	private boolean loadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_topic_list);
		ImagePickHelper.init(this);
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
		}

		if (loadingLayout == null) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		// Laid over the whole layout at full size; onTaskResult hides it once a response with a
		// result arrives.
		this.addContentView(loadingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		listView = (PullToRefreshListView) findViewById(R.id.show_topic_list_pull_refresh_list);
		// Only pull-down is offered; later pages come from the last-item listener instead of
		// pull-up.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Zeroing the cursor makes showResult clear the list before adding the new page.
				start = 0;
				limit = 0;
				loadData();
			}
		});
		// Reaching the last row loads the next page with the saved start/limit. Further calls are
		// ignored while that request is in flight.
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (loadingMore) {
					return;
				}
				loadingMore = true;
				loadData();
			}
		});
		topics = new LinkedList<VideoTopic>();

		adapter = new TopicListAdapter(topics, type, this);
		listView.setAdapter(adapter);
		// Puts the list into its refreshing state; onCreate never calls loadData directly.
		listView.setRefreshing(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 1 returns the tapped topic to the calling activity with RESULT_OK. Other
				// types open its detail page with a ShowTopic that carries only the id.
				if(type == 1){
					//头部下需要自减
					Intent intent=new Intent();
					// Position 1 is the first topic, at index 0.
					intent.putExtra("topic", topics.get(position-1));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					Intent intent = new Intent(VideoTopicListActivity.this, ShowTopicDetailActivity.class);
					Bundle bundle = new Bundle();
					// 头部下需要自减
					ShowTopic showTopic = new ShowTopic();
					showTopic.setId(topics.get(position - 1).getId());
					bundle.putSerializable("showTopic", showTopic);
					intent.putExtra("bundle", bundle);
					VideoTopicListActivity.this.startActivity(intent);
				}
			}

		});
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void loadData() {
		ShowTopicListParam param = new ShowTopicListParam();
		param.setLimit(limit);
		param.setStart(start);
		// Code 228 is what onTaskResult matches to route the response to showResult.
		sendControlTask(param.toJson().toString(), 228, "common/auslesetopics.json");
	}

	@Override
	protected void onTaskResult(NetRequest netRequest) {
		// Cleared before anything else, so the next last-row event can load again even when this
		// result is null.
		loadingMore = false;
		if (netRequest.result != null) {
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				loadingLayout.setVisibility(View.GONE);
			}
			switch (netRequest.resultType) {
			case 228:
				showResult((ShowTopicListResult) netRequest.result);
				// Stops the refresh indicator after every 228 response, including the empty or
				// failed ones that showResult ignores.
				listView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		loadingMore = false;
		super.onTaskError(what, resultCode);
	}

	private void showResult(ShowTopicListResult result) {
		// A failing status or an empty page leaves both topics and the cursor unchanged, so a
		// later request sends the same start and limit again.
		if (result != null && result.bStatus.code == 0 && result.videoTopicInfos != null
				&& result.videoTopicInfos.size() > 0) {
			// start is still the cursor sent with this request, so 0 marks a refresh that replaces
			// the list.
			if (start == 0) {
				topics.clear();
			}

			topics.addAll(result.videoTopicInfos);
			adapter.notifyDataSetChanged();
			limit = result.limit;
			start = result.start;
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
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
