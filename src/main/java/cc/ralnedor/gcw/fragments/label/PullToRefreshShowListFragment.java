/*
 * Shows a label's works in a pull-to-refresh staggered grid, loading them in pages and handling
 * the taps made on each item. onCreateView builds or reuses the view and fires the first request;
 * pull-down, reaching the last item and changing the sort order all go through requestShowList,
 * and onResultReceived routes each reply by the same code that was passed to sendControlTask.
 * Replies for the list, praise, follow and share update the shared shows list and showsById map
 * and then refresh the adapter. Detail screens opened with request code 1 report their changes
 * back through onActivityResult, which finds the matching work through showsById.
 */
package cc.ralnedor.gcw.fragments.label;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.adapter.ShowListAdapter;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshInnerGridView;
import cc.ralnedor.gcw.library.staggeredgrid.InnerGridView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowLabelListParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowListResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import com.culiu.mhvp.integrated.ptr.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品列表
 */
public class PullToRefreshShowListFragment extends LabelBaseFragment {

	private ShowListAdapter adapter;
	/**
	 * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged;
	 * when a load returns nothing it holds a single null entry standing in for an empty view.
	 */
	private List<Show> shows = new ArrayList<Show>();
	private InnerGridView gridView;
	private PullToRefreshInnerGridView pullRefreshView;
	/**
	 * Only works the user has acted on (followed, praised, opened) are put here; praise, favorite
	 * and detail-screen results look works up by id here, so a result for a work that was never
	 * put in is ignored.
	 */
	private Map<Integer, Show> showsById = new HashMap<Integer, Show>();// 作品的查找map，list前，注意map跟list的同步
	/**
	 * Sent as the sort type; setOrderType changes it and reloads from the start.
	 */
	private int orderType = 0;
	private int listType = 0;
	private int labelId;
	private String labelName;
	/**
	 * Paging cursor sent with each request; handleShowList copies start and limit back from the
	 * server's reply, and a refresh or sort change resets both to 0.
	 */
	private int listStart;
	private int pageLimit;
	private boolean hasMore = true;
	private int selectedIndex;
	private View rootView;

	private LoadStateListener loadListener;

	/**
	 * Must run before the view is created, because onCreateView requests the list at once using
	 * these values, and loadListener is later called without a null check.
	 */
	public void setLabelParams(LoadStateListener loadListener, int listType, int labelId, String labelName) {
		this.loadListener = loadListener;
		this.listType = listType;
		this.labelId = labelId;
		this.labelName = labelName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On re-creation the old view is reused so that the list and scroll state survive; it is
		// first detached from its old parent, because Android refuses to add a view that still has
		// a parent.
		if (this.gridView != null && this.rootView != null) {
			if (this.rootView.getParent() != null) {
				ViewGroup p = (ViewGroup) this.rootView.getParent();
				p.removeView(this.rootView);
			}
			return this.rootView;
		}
		this.rootView = inflater.inflate(R.layout.label_detail_fragment_pulltorefresh_staggered_list, null);
		pullRefreshView = (PullToRefreshInnerGridView) this.rootView.findViewById(R.id.pull_refresh_inner_listview);
		pullRefreshView.setScaleRefreshing(0.568f);
		if (pullRefreshView != null) {
			pullRefreshView.setOnRefreshListener(this);

			pullRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					// Nothing happens once a load-more reply has come back empty, since that sets
					// hasMore to false.
					if (PullToRefreshShowListFragment.this.hasMore) {
						if (PullToRefreshShowListFragment.this.loadingFooter == null) {
							PullToRefreshShowListFragment.this.inflateLoadingFooter();
						}
						// The loading footer is added only when no footer is present, so a "no
						// more data" footer or an earlier loading footer blocks a second one.
						if (PullToRefreshShowListFragment.this.gridView.getFooterViewsCount() <= 0) {
							PullToRefreshShowListFragment.this.gridView.addFooterView(PullToRefreshShowListFragment.this.loadingFooter);
							PullToRefreshShowListFragment.this.gridView.smoothScrollToPosition(PullToRefreshShowListFragment.this.gridView.getBottom());
						}
						// Type 2 asks for the next page at the current listStart, and
						// handleShowList appends the reply.
						PullToRefreshShowListFragment.this.requestShowList(2);
					}
				}
			});

			pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}// firstVisibleItem第一个可见界面，visibleItemCount可见界面数，totalItemCount：总界面数
			});
		}
		gridView = (InnerGridView) pullRefreshView.getRefreshableView();
		gridView.setSelector(new ColorDrawable(0));
		gridView.register2Outer(outerScroller, pageIndex);
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While pull-to-refresh is disabled, move events are consumed here so the inner
				// grid does not scroll by itself; every other event passes through.
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (!PullToRefreshShowListFragment.this.pullEnabled) {
						return true;
					} else {
						break;
					}
				}
				return false;
			}
		});

		initAdapter();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Log.d("test", "position=" + position + ",arg3=" + arg3);
				// Positions below 2 are ignored and the rest are shifted by 2 to index shows, so
				// tapping position 5 opens shows[3].
				if ((position - 2) < 0) {
					return;
				}
				PullToRefreshShowListFragment.this.selectedIndex = position - 2;
				if (PullToRefreshShowListFragment.this.selectedIndex > PullToRefreshShowListFragment.this.shows.size() - 1) {
					return;// 越界
				}
				// The null placeholder added for an empty list lands here and is ignored.
				if (PullToRefreshShowListFragment.this.shows.get(PullToRefreshShowListFragment.this.selectedIndex) == null) {
					return;
				}

				Show show = PullToRefreshShowListFragment.this.shows.get(PullToRefreshShowListFragment.this.selectedIndex);
				/* 图片作品 */
				if (show.getType() == 1) {
					// Stored so that onActivityResult can find this same instance and copy the
					// detail screen's changes onto it.
					PullToRefreshShowListFragment.this.showsById.put(show.getId(), show);
					Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("show", show);
					intent.putExtra("bundle", bd);
					getActivity().startActivityFromFragment(PullToRefreshShowListFragment.this, intent, 1);
				}
				/* 视频作品 */
				else if (show.getType() == 2) {
					Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
					intent.putExtra("videoId", show.getVideoId());
					intent.putExtra("modulePageName", show.getModulePageName());
					getActivity().startActivityFromFragment(PullToRefreshShowListFragment.this, intent, 1);
				}
				/* 网页广告 */
				else if (show.getType() == 10) {
					String homepageUrl = show.getJumpUrl();
					if (homepageUrl != null && !homepageUrl.equals("")) {
						UrlUtils.openUrl(getActivity(), homepageUrl, 0);
					}
				}
			}
		});

		requestShowList(1);
		return this.rootView;
	}

	protected void initAdapter() {
		if (this.adapter == null) {
			// The adapter shares the shows list itself, so later edits to shows show up after
			// notifyDataSetChanged. It is built only once, which keeps its listener tied to this
			// fragment.
			this.adapter = new ShowListAdapter((List) this.shows, getActivity().getApplicationContext(), new ShowItemView.ItemActionListener() {
				@Override
				public void onItemAction(View view, int position, Object object, int action) {
					// Action codes: 3 follow, 2 or 4 open for comment, 1 share, 5 praise, 6 topic,
					// 7 user zone, 10 remove an ad; 8, 9 and 7 are handled for praise entries.
					if (object instanceof Show) {
						Show show = (Show) object;
						/* 关注 */
						if (3 == action) {
							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession.getInstance().startLoginActivity(PullToRefreshShowListFragment.this.getActivity(), "登录才能关注哦", -1);
								return;
							}
							PullToRefreshShowListFragment.this.showsById.put(show.getId(), show);
							int followUId = UserSession.getInstance().getUserId();

							UserFollowParam param = new UserFollowParam();
							param.setForeignId(show.getId());
							param.setUserId(followUId);
							param.setFollowUId(show.getUserId());
							param.setFrom(1);
							sendControlTask(param.toJson().toString(), 56, "uc/follow.json");
							// The follow state is flipped locally before the reply arrives;
							// handleFollowResult then sets the final state for every work by that
							// author.
							int newIfAttention = show.getIfAttention() != 0 ? 0 : 1;
							// 更新数据状态
							show.setIfAttention(newIfAttention);
							PullToRefreshShowListFragment.this.adapter.notifyDataSetChanged();
						} else if (2 == action || 4 == action) {
							Log.d("test", "show.getType=" + show.getType());
							if (show.getType() == 10) {
								String homepageUrl = show.getJumpUrl();
								UrlUtils.openUrl(getActivity(), homepageUrl, 0);
							} else {
								// Here position is used as is, without the shift of 2 used in the
								// grid's click listener.
								PullToRefreshShowListFragment.this.selectedIndex = position;
								if (!UserSession.getInstance().isLoggedIn()) {
									UserSession.getInstance().startLoginActivity(PullToRefreshShowListFragment.this.getActivity(), "登录才能评论哦", -1);
									return;
								}
								/* 图片作品 */
								if (show.getType() == 1) {
									PullToRefreshShowListFragment.this.showsById.put(show.getId(), show);
									Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
									Bundle bd = new Bundle();
									bd.putSerializable("show", show);
									intent.putExtra("bundle", bd);
									getActivity().startActivityFromFragment(PullToRefreshShowListFragment.this, intent, 1);
								}
								/* 视频作品 */
								else if (show.getType() == 2) {
									Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
									intent.putExtra("videoId", show.getVideoId());
									intent.putExtra("modulePageName", show.getModulePageName());
									getActivity().startActivityFromFragment(PullToRefreshShowListFragment.this, intent, 1);
								}
							}
						} else if (1 == action) {
							// 分享对话框
							if (PullToRefreshShowListFragment.this.listType == 0) {
								requestShareInfo(2, show.getId());
							} else if (PullToRefreshShowListFragment.this.listType == 1) {
								requestShareInfo(1, show.getId());
							}
						} else if (5 == action) {
							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession.getInstance().startLoginActivity(PullToRefreshShowListFragment.this.getActivity(), "登录才能点赞哦", -1);
								return;
							}
							// 如果已经赞过，则不提交网络请求
							if (show.getIfPraised() == 1) {
								return;
							}
							PullToRefreshShowListFragment.this.showsById.put(show.getId(), show);
							int userId = UserSession.getInstance().getUserId();

							ShowPraiseParam param = new ShowPraiseParam();
							param.setShowId(show.getId());
							param.setUserId(userId);
							param.setShowUserId(show.getUserId());
							sendControlTask(param.toJson().toString(), 114, "show/showpraise.json");

							// Flipped locally before the reply; handlePraiseResult later sets the
							// final state and the count shown.
							int newIfPraised = show.getIfPraised() != 0 ? 0 : 1;
							// 更新数据状态
							show.setIfPraised(newIfPraised);
							PullToRefreshShowListFragment.this.adapter.notifyDataSetChanged();
						} else if (7 == action) {
							String zoneUrl = show.getZoneUrl();
							UrlUtils.openUrl(getActivity(), zoneUrl, 0);
						}
						// 话题
						else if (6 == action) {
							/* 转入图片作品 */
							if (show.getType() == 1) {
								ShowTopic topic = new ShowTopic();
								topic.setId(show.getTopicId());
								topic.setName(show.getTopicName());
								Intent intent = new Intent(getActivity(), ShowTopicDetailActivity.class);
								Bundle bd = new Bundle();
								bd.putSerializable("showTopic", topic);
								intent.putExtra("bundle", bd);
								getActivity().startActivity(intent);
							}
							/* 转入视频作品 */
							else if (show.getType() == 2) {
								String albumUrl = show.getAlbumUrl();
								UrlUtils.openUrl(getActivity(), albumUrl, 1);
							}
						} else if (10 == action) {
							// Only type 10 entries can be removed this way; the entry is dropped
							// from both the list and the map so the two stay in step.
							if (show.getType() == 10) {
								PullToRefreshShowListFragment.this.showsById.remove(Integer.valueOf(show.getId()));
								PullToRefreshShowListFragment.this.shows.remove(position);
								PullToRefreshShowListFragment.this.adapter.notifyDataSetChanged();
							}
						}

					} else if (object instanceof ShowDetailPraise) {
						ShowDetailPraise praise = (ShowDetailPraise) object;
						/* 关注 */
						if (8 == action) {
							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession.getInstance().startLoginActivity(PullToRefreshShowListFragment.this.getActivity(), "登录才能关注哦", -1);
								return;
							}
							int userId = UserSession.getInstance().getUserId();
							UserFollowParam param = new UserFollowParam();
							param.setUserId(userId);
							param.setFollowUId(praise.getUserId());
							param.setFrom(2);
							// No foreign id is set here, unlike the follow sent from a work, and
							// from is 2 instead of 1.
							sendControlTask(param.toJson().toString(), 56, "uc/follow.json");
						} else if (9 == action) {
							Intent intent = new Intent(PullToRefreshShowListFragment.this.getActivity(), PrivateLetterDetailActivity.class);
							intent.putExtra("otherUserId", praise.getUserId());// 用户id
							intent.putExtra("otherUserFigureUrl", praise.getFigureurl());// 用户头像
							intent.putExtra("otherUserZoneUrl", praise.getZoneUrl());
							intent.putExtra("otherUserName", praise.getNickName());// 用户昵称
							PullToRefreshShowListFragment.this.startActivity(intent);
						} else if (7 == action) {
							String zoneUrl = praise.getZoneUrl();
							UrlUtils.openUrl(getActivity(), zoneUrl, 0);
						}
					}
				}
			});
			this.gridView.setAdapter(this.adapter);
		}
	}

	/*
	 * 请求作品列表的方法 @param requestType 1 初次请求或下拉刷新作品列表 2
	 * 加载更多作品列表
	 */
	public void requestShowList(int requestType) {
		ShowLabelListParam param = new ShowLabelListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setLabelId(this.labelId);
		param.setLabelName(this.labelName);
		param.setShowType(this.listType);
		param.setRequestType(requestType);
		param.setSortType(this.orderType);
		param.setStart(this.listStart);
		param.setLimit(this.pageLimit);
		sendControlTask(param.toJson().toString(), 198, "show/listbylabel.json");
	}

	/*
	 * 请求分享信息的方法
	 */
	private void requestShareInfo(int listType, int showId) {
		ShareParam param = new ShareParam();
		int userId = UserSession.getInstance().getUserId();
		param.setUserId(userId);
		param.setResourceId(showId);
		param.setResourceType(listType);
		// Share replies come back under code 216, where a missing showShare shows the server's
		// message instead of the dialog.
		param.setResourcePosition(8);

		Log.d("test", param.toJson().toString());
		sendControlTask(param.toJson().toString(), 216, "common/getshareinfo.json");
		showToast("正在获取分享信息，请稍后...");
	}

	/* 设置是否允许下拉刷新 */
	public void setRefreshEnabled(boolean isEnabled) {
		// pullEnabled is also read by the grid's touch listener, so disabling refresh stops the
		// grid's own drag scrolling too.
		this.pullEnabled = isEnabled;
		if (this.pullRefreshView != null) {
			if (isEnabled) {
				this.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				this.pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	/* 设置排序方式 */
	public void setOrderType(int orderType) {
		this.orderType = orderType;
		// Resetting start and limit makes the type 1 request fetch the first page in the new
		// order, and handleShowList replaces the list instead of appending.
		this.listStart = 0;
		this.pageLimit = 0;
		requestShowList(1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		this.listStart = 0;
		this.pageLimit = 0;
		requestShowList(1);
		// State 0 tells the listener a refresh has begun; handleShowList sends state 1 once the
		// list reply has been handled.
		loadListener.onStateChanged(0, -1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	protected void onResultReceived(NetRequest request) {
		// A null result, or a result code not listed here, is dropped silently.
		if (request.result != null) {
			switch (request.resultType) {
			// 请求图片和视频作品列表
			case 198: {
				handleShowList((ShowListResult) request.result);
				break;
			}
			// 更新作品点赞数
			case 114: {
				handlePraiseResult((ShowPraiseResult) request.result);
				break;
			}
			// 更新作品收藏数
			case 115: {
				handleFavoriteResult((ShowFavoriteResult) request.result);
				break;
			}
			// 更新关注/取消关注状态
			case 56: {
				handleFollowResult((UserFollowResult) request.result);
				break;
			}
			// 请求分享信息，弹出分享对话框
			case 216: {
				ShareResult result = (ShareResult) request.result;
				if (result.showShare != null) {
					ShareDialogs.showShareDialog(result.showShare, getActivity());
				} else {
					showToast(result.bStatus.message);
				}
				break;
			}
			default:
				break;
			}

		}
	}

	private void handleShowList(ShowListResult result) {
		this.gridView.setVisibility(View.VISIBLE);

		// Type 1 replaces the whole list and clears the id map; type 2 appends a page, or, when
		// the page is empty, marks the end and may show the "no more data" footer.
		int curRequestType = result.requestType;// 请求的作品列表的类型
		List<Show> tempList = result.showList;
		if (curRequestType == 1) {
			this.showsById.clear();
			this.shows.clear();
			this.shows.addAll(tempList);
			this.hasMore = true;
			if (this.gridView.getFooterViewsCount() > 0) {
				// Any footer left over from an earlier end of list is removed so that load-more
				// can add its loading footer again.
				this.gridView.removeFooterView(this.noMoreDataFooter);
			}
		} else if (curRequestType == 2 && tempList.size() > 0) {
			this.shows.addAll(tempList);
			if (this.gridView.getFooterViewsCount() > 0) {
				this.gridView.removeFooterView(this.loadingFooter);
			}
		} else if (curRequestType == 2 && tempList.size() <= 0) {// 服务器返回加载更多的数据为空，则界面显示“没有更多数据”
			if (this.gridView.getFooterViewsCount() > 0) {
				this.gridView.removeFooterView(this.loadingFooter);
			}
			this.hasMore = false;
			if (this.noMoreDataFooter == null) {
				inflateNoMoreDataFooter();
			}
			// The "no more data" footer appears only when no other footer is shown and at least
			// two works are listed, so a single result gets no end marker.
			if (this.gridView.getFooterViewsCount() <= 0 && this.shows.size() >= 2) {
				this.gridView.addFooterView(this.noMoreDataFooter);
			}
		}

		// An empty result turns into one null entry so the adapter has something to draw as the
		// empty view; hasMore is cleared so reaching the last item will not page.
		if (this.shows.size() <= 0) {
			this.hasMore = false;
			this.shows.add(null);// emptyview
		}
		this.adapter.notifyDataSetChanged();
		// The refresh animation is ended on whatever view currently takes the gestures, found
		// through getInnerScroller, which is this grid.
		if (this.getInnerScroller().getReceiveView() instanceof PullToRefreshBase) {
			((PullToRefreshBase) this.getInnerScroller().getReceiveView()).onRefreshComplete();
		}

		// 刷新状态下，gridview跳转到在最高处
		if (this.listStart == 0 && this.shows.size() > 0) {
			this.gridView.adjustEmptyHeaderHeight();
		}

		// The reply's limit and start become the cursor for the next load-more request.
		this.pageLimit = result.limit;
		this.listStart = result.start;
		// 通知监听者作品列表请求完毕
		loadListener.onStateChanged(1, -1);

	}

	private void handleFollowResult(UserFollowResult result) {
		if (result != null) {
			String msg = result.bStatus.message;
			if (msg != null && msg.trim().length() > 0) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			final int followUId = result.followUId;// 关注人id
			if (followUId > 0) {
				final int followType = result.followType;
				// Every work and praise entry by that user is updated: a follow type of 1 means
				// followed and any other value means not followed.
				updateFollowState(followUId, followType == 1 ? 1 : 0);
			}
		}
	}

	private void handleFavoriteResult(ShowFavoriteResult result) {
		if (result != null) {
			String msg = result.bStatus.message;
			if (msg != null && msg.trim().length() > 0) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			final int showId = result.showId;// 作品id
			if (showId > 0) {
				// Only works found in showsById are updated; favorite type 1 adds one (5 becomes
				// 6) and marks it favorited, type 2 takes one off and clears the mark.
				Show show = this.showsById.get(showId);
				if (show != null) {
					if (result.favoriteType == 1) {
						show.setFavoriteCount(show.getFavoriteCount() + 1);
						show.setIfFavorited(1);
					} else if (result.favoriteType == 2) {
						show.setFavoriteCount(show.getFavoriteCount() - 1);
						show.setIfFavorited(0);
					}
					this.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void handlePraiseResult(ShowPraiseResult result) {
		if (result != null) {
			String msg = result.bStatus.message;
			if (msg != null && msg.trim().length() > 0) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			final int showId = result.showId;
			if (showId > 0) {
				Show show = this.showsById.get(showId);
				if (show != null) {
					// The praise flag comes from the reply's type, and the count shown is taken as
					// the server's display string rather than worked out here.
					if (result.praiseType == 1) {
						show.setIfPraised(1);
					} else if (result.praiseType == 2) {
						show.setIfPraised(0);
					}
					show.setPraiseCountShow(result.praiseCountShow);
					this.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/* 更新当前页面作品的关注对象的关注状态 */
	private void updateFollowState(int followUId, int newIfAttentionState) {
		// The null empty-view entry fails both instanceof checks and is skipped.
		for (Object object : this.shows) {
			if (object instanceof Show) {
				Show show = (Show) object;
				if (show.getUserId() == followUId) {
					show.setIfAttention(newIfAttentionState);
				}
			} else if (object instanceof ShowDetailPraise) {
				ShowDetailPraise praise = (ShowDetailPraise) object;
				if (praise.getUserId() == followUId) {
					praise.setIfFollow(newIfAttentionState);
				}
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	/* 从本地作品列表中移除作品 */
	public void removeShow(Show show) {
		// Removal goes by equals; the work stays in showsById.
		if (this.shows != null && this.shows.contains(show)) {
			this.shows.remove(show);
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			// Request code 1 matches the detail and video screens opened from this fragment.
			case 1:
				if (data != null) {
					Bundle bd = data.getBundleExtra("bundle");
					if (bd != null) {
						Show show = null;
						if (bd.getSerializable("show") instanceof Show) {
							show = (Show) bd.getSerializable("show");
						}
						// btype 1 carries updated counts and flags for a work, and btype 2 means
						// the work was deleted.
						int btype = bd.getInt("btype");
						if (btype == 1) // 更新被点赞后的数据
						{
							if (show != null) {
								Show curShow = PullToRefreshShowListFragment.this.showsById.get(show.getId());
								if (curShow != null) {
									curShow.setPraiseCount(show.getPraiseCount());
									curShow.setPraiseCountShow(show.getPraiseCountShow());
									curShow.setCommentCount(show.getCommentCount());
									curShow.setCommentCountShow(show.getCommentCountShow());
									curShow.setIfPraised(show.getIfPraised());
									curShow.setIfFavorited(show.getIfFavorited());
									// A change in follow state on the detail screen is applied to
									// every work by the same author, not just this one.
									if (curShow.getIfAttention() != show.getIfAttention()) {
										updateFollowState(curShow.getUserId(), show.getIfAttention());
									}
									this.adapter.notifyDataSetChanged();
								}
							}
						} else if (btype == 2) // 删除作品
						{
							if (show != null) {
								removeShow(show);
								this.adapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public com.culiu.mhvp.core.InnerScroller getInnerScroller() {
		return this.gridView;
	}
}
