/*
 * Lists the users who praised a show, using the showId from the intent, with paging driven by
 * pull-to-refresh. A pull-down resets the paging fields, clears the list and requests again. A
 * pull-up requests the next page using the start and limit from the last response. Adapter
 * callbacks open a profile, send a follow request (type 56) or open a private message. The follow
 * result updates the row remembered in clickedPosition.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.adapter.ShowDetailPraiseAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ShowPraiseListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShowDetailPraiseListResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.util.LinkedList;

/**
 * 赞此秀的人列表页
 */
public class PraiseListActivity extends BaseActivity {

	private int showId; // 秀ID
	private ImageButton backButton;// 返回按钮
	private PullToRefreshListView listView;
	private LinkedList<ShowDetailPraise> praises; // 点赞列表
	private ShowDetailPraiseAdapter adapter;

	/**
	 * Both start at 0. After each non-empty page they are copied from the response, so the server
	 * decides the next page's offset.
	 */
	private int limit = 0;// 每次检索条数
	private int start = 0;// 起始索引
	private TextView noMoreView;
	/**
	 * Set just before the follow request and read when its result arrives.
	 */
	private int clickedPosition; // 当前点击关注按钮的列表位置

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_detail_praise_list);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is missing.
			showId = intent.getIntExtra("showId", 0);
		}
		initViews();
	}

	/**
	 * 赞此秀的人列表
	 */
	private void requestPraiseList() {
		ShowPraiseListParam param = new ShowPraiseListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setShowId(showId);
		param.setLimit(limit);
		param.setStart(start);
		Log.d("test", param.toJson().toString());
		// Type 127 selects the praise-list path in sendRequest and later routes the response in
		// onTaskResult.
		sendRequest(param.toJson().toString(), 127);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.praise_list_back);
		backButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.praise_listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		noMoreView = (TextView) findViewById(R.id.praise_noMoreData);
		praises = new LinkedList<ShowDetailPraise>();
		adapter = new ShowDetailPraiseAdapter(this, praises,
				new ShowItemView.ItemActionListener() {

					@Override
					public void onItemAction(View v, int position,
							Object data, int action) {
						ShowDetailPraise praise = (ShowDetailPraise) data;

						switch (action) {
						case 7: // 打开个人主页
							UrlUtils.openUrl(PraiseListActivity.this,
									praise.getZoneUrl(), 0);
							break;
						case 8: // 关注

							// If the user is not logged in, a login prompt opens and no follow
							// request is sent.
							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession.getInstance().startLoginActivity(
										PraiseListActivity.this,
										"登录才能关注哦", -1);
								return;
							}

							clickedPosition = position;

							UserFollowParam param = new UserFollowParam();
							param.setForeignId(showId);
							param.setUserId(UserSession.getInstance()
									.getUserId());
							param.setFollowUId(praise.getUserId());
							param.setFrom(2);
							sendRequest(param.toJson().toString(), 56);
							break;
						case 9: // 私信
							Intent intent = new Intent(PraiseListActivity.this,
									PrivateLetterDetailActivity.class);
							intent.putExtra("otherUserId", praise.getUserId());
							intent.putExtra("otherUserFigureUrl",
									praise.getFigureurl());
							intent.putExtra("otherUserZoneUrl",
									praise.getZoneUrl());
							intent.putExtra("otherUserName",
									praise.getNickname());
							startActivity(intent);
							break;
						default:
							break;
						}
					}

				});

		adapter.setLetterMode();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/** 下拉刷新：当下拉刷新被触发时调用 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting paging and clearing the list before requesting makes a pull-down
				// replace the list instead of appending.
				limit = 0;
				start = 0;
				praises.clear();
				adapter.notifyDataSetChanged();
				requestPraiseList();
				if (noMoreView.isShown()) {
					noMoreView.setVisibility(View.GONE);
				}
				// Restores both directions after the last-item listener or an empty page has
				// narrowed the mode.
				listView.setMode(PullToRefreshBase.Mode.BOTH);// 支持下拉刷新时，需要重新设置模式为双向刷新
			}

			/** 上拉刷新：当上拉刷新被触发时调用 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestPraiseList();
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted by one before indexing praises, to match an extra
				// leading row in the list.
				UrlUtils.openUrl(PraiseListActivity.this, praises
						.get(position - 1).getZoneUrl(), 0);
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Mode moves between BOTH (start and pull-down), PULL_FROM_END (last item shown)
				// and PULL_FROM_START (empty page).
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				listView.setRefreshing(false);
			}
		});

		listView.setRefreshing(false);
	}

	/**
	 * Both types share the same request settings apart from the path. The type is also stored as
	 * resultType so onTaskResult can route the response.
	 */
	public void sendRequest(String param, int type) {
		NetRequest request = null;
		switch (type) {
		case 56: // 关注
			request = new NetRequest(messageHandler);
			request.path = "uc/follow.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 127: // 赞此秀的人列表
			request = new NetRequest(messageHandler);
			request.path = "show/getPraiseList.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;

		default:
			break;
		}
		request.resultType = type;
		request.key = param;
		submitTask(request);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;

		switch (request.resultType) {
		case 56:
			UserFollowResult userRelationsResult = (UserFollowResult) request.result;
			handleFollowResult(userRelationsResult);
			break;
		case 127:
			ShowDetailPraiseListResult praiseListResult = (ShowDetailPraiseListResult) request.result;
			if (praiseListResult.bStatus.code == 0) {
				handlePraiseList(praiseListResult);
			} else {
				// A non-zero status only ends the refresh animation and leaves the list unchanged.
				listView.onRefreshComplete();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// Only a failed praise-list request needs the refresh animation stopped before the base
		// class handles the error.
		if (resultCode == 127) {
			listView.onRefreshComplete();
		}
		super.onTaskError(what, resultCode);
	}

	private void handlePraiseList(ShowDetailPraiseListResult praiseListResult) {
		if (praiseListResult != null
				&& praiseListResult.showDetailPraises != null) {
			// An empty page means no more data; only pull-down stays enabled.
			if (praiseListResult.showDetailPraises.size() == 0) {
				noMoreView.setVisibility(View.VISIBLE);
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listView.onRefreshComplete();
			} else {
				// Pages accumulate in praises until a pull-down clears them.
				praises.addAll(praiseListResult.showDetailPraises);
				limit = praiseListResult.limit;
				start = praiseListResult.start;
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * 关注用户后对相关数据进行更新
	 */
	private void handleFollowResult(UserFollowResult result) {
		if (result != null) {
			/** 提示 */
			String tips = result.bStatus.message;
			if (tips != null && tips.trim().length() > 0) {
				Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
			}
			// A followType of 1 maps to 1 and any other value to 2. clickedPosition is an index
			// into praises, so a pull-down between the tap and the response changes which row it
			// names.
			if (result.followType == 1) {
				praises.get(clickedPosition).setIfFollow(1);
			} else {
				praises.get(clickedPosition).setIfFollow(2);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise_list_back: // 返回按钮
			finish();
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
