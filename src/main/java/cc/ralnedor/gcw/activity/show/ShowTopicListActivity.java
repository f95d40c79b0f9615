/*
 * Lists show topics page by page and lets the user pick one. Pull-from-end is the only refresh
 * mode; each pull sends a topic/list request (result type 121) carrying the stored cursor and
 * mineType, and onTaskResult appends the reply's topics and advances the cursor. The setRefreshing
 * call in onCreate loads the first page with start and limit both 0. A tap either returns the
 * topic to the caller with RESULT_OK, when the activity was launched with type 1, or opens
 * ShowTopicDetailActivity with the topic in a "bundle" extra.
 */
package cc.ralnedor.gcw.activity.show;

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
import cc.ralnedor.gcw.adapter.TopicListAdapter;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.ShowTopicListParam;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ShowTopicListActivity extends BaseActivity {

	private RelativeLayout loadingLayout;
	private PullToRefreshListView topicListView;
	private TopicListAdapter topicAdapter;

	/**
	 * Paging cursor from the last non-empty reply; both are 0 before any reply arrives.
	 */
	private int listStart;
	private int listLimit;
	/**
	 * Read from the launching intent: a "type" of 1 makes this a picker that returns its choice,
	 * and "mineType" is sent with every list request.
	 */
	private int listType;
	private int mineType;
	private ImageButton backButton;

	private LinkedList<ShowTopic> topics;
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_topic_list);
		ImagePickHelper.init(this);
		if(getIntent() != null) {
			listType = getIntent().getIntExtra("type", 0);
			mineType = getIntent().getIntExtra("mineType", 0);
		}

		if(loadingLayout == null)
			loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		this.addContentView(loadingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		topicListView = (PullToRefreshListView) findViewById(R.id.show_topic_list_pull_refresh_list);
		// Only pull-from-end is enabled, so the list only grows and there is no pull-down reload.
		topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		topicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				ShowTopicListParam param = new ShowTopicListParam();
				param.setLimit(listLimit);
				param.setStart(listStart);
				param.setMineType(mineType);
				sendTopicRequest(param.toJson().toString(), 121);
			}
		});
		topics = new LinkedList<ShowTopic>();
		topicAdapter = new TopicListAdapter(topics, ShowTopicListActivity.this);
		topicListView.setAdapter(topicAdapter);
		topicListView.setRefreshing(false);
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions count the list's header row, so position 1 maps to topics index 0.
				if(listType == 1) {
					Intent intent = new Intent();
					intent.putExtra("topic", topics.get(position - 1));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else {
					Intent intent = new Intent(ShowTopicListActivity.this, ShowTopicDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("showTopic", topics.get(position - 1));
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			}
		});
		initBackButton();
	}

	private void initBackButton() {
		this.backButton = (ImageButton)this.findViewById(R.id.new_show_back);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowTopicListActivity.this.finish();
			}
		});
	}

	@Override
	protected void onTaskResult(NetRequest response) {
		if(response.result != null) {
			if(loadingLayout.getVisibility() == View.VISIBLE)
				loadingLayout.setVisibility(View.GONE);
			switch (response.resultType) {
				case 121:
					handleTopicList((ShowTopicListResult)response.result);
					// The refresh indicator is stopped when a result arrives; a failed request
					// stops it in onTaskError.
					topicListView.onRefreshComplete();
					break;
			}
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		if(loadingLayout.getVisibility() == View.VISIBLE)
			loadingLayout.setVisibility(View.GONE);
		if(resultCode == 121)
			topicListView.onRefreshComplete();
		super.onTaskError(what, resultCode);
	}

	private void handleTopicList(ShowTopicListResult showTopicListResult) {
		if(showTopicListResult != null) {
			// Only a status-0 reply with at least one topic changes anything; an empty page leaves
			// the cursor as it is, so the next pull repeats the same request. Example: a reply
			// with start 10, limit 10 and ten topics appends them, and the next pull sends start
			// 10, limit 10.
			if (showTopicListResult.bStatus.code == 0 && showTopicListResult.showTopicList != null && showTopicListResult.showTopicList.size() > 0)
			{
				listLimit = showTopicListResult.limit;
				listStart = showTopicListResult.start;
				topics.addAll(showTopicListResult.showTopicList);
				topicAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}


	/**
	 * Builds a control-type request for topic/list.json with the JSON body as its key, runs
	 * RequestHelper.prepare on it and queues it; the reply comes back through messageHandler to
	 * onTaskResult with the same resultType. Only 121 is configured here.
	 */
	private void sendTopicRequest(String source, int resultType) {
		NetRequest request = null;
		switch (resultType) {
			case 121:
				request = new NetRequest(messageHandler);
				request.path = "topic/list.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		request.resultType = resultType;
		request.key = source;
		RequestHelper.prepare(request);
		NetManager.getInstance().enqueue(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking uses the simple class name and is paired with the end call in
		// onPause.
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
