/*
 * Shows a pull-to-refresh feed of discover items for one channel, turns taps on rows and on their
 * inner views into detail screens or network requests, and auto-plays inline videos. loadChannel
 * sets the channel, restores a cached page from preferences and starts a refresh. The refresh and
 * load-more listeners then send list requests whose results come back through onResultReceived
 * into handleListResult, which fills the discoverItems list shared with the adapter. Taps store
 * clickedPosition, clickedOffset and clickedItem first, and later network results and
 * onActivityResult read those fields to find the item to update, so they assume the list has not
 * changed in between. Player callbacks feed the playback fields, and stopPlayback submits a play
 * record from them before clearing them.
 */
package cc.ralnedor.gcw.fragments.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.DiscoverAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.discover.DiscoverItem;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayerView;
import cc.ralnedor.gcw.param.DiscoverListParam;
import cc.ralnedor.gcw.param.LabelDetailParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.result.DiscoverListResult;
import cc.ralnedor.gcw.result.LabelFollowResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.VideoPlayerListItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Relies on BaseFragment for sendControlTask and for the onResultReceived and onSilentRequestError
 * callbacks. Each request key sent here (205, 56, 206, 114, 216, 203) is the value
 * onResultReceived switches on.
 */
public class DiscoverFragment extends BaseFragment {
	
	private View rootView;
	private PullToRefreshListView listView;
	private DiscoverAdapter mAdapter;
	/**
	 * Paging cursor copied from the last list result by handleListResult and sent back by
	 * requestDiscoverList. All three at zero asks for the first page, and page == 0 also makes
	 * handleListResult replace the list rather than append to it.
	 */
	private int start;
	private int limit;
	private int page;
	/**
	 * Set by loadChannel; it is sent as the category id and appended to the preferences cache key,
	 * so each channel has its own cached page.
	 */
	private int channelId;
	/**
	 * The same list instance is handed to the adapter, so it is only changed in place (clear,
	 * addAll) and then shown through notifyDataSetChanged.
	 */
	private ArrayList<DiscoverItem> discoverItems = new ArrayList<DiscoverItem>();

	// 自动播放时视频封面须高于此屏幕位置
	private int playThreshold;
	/**
	 * Index into discoverItems of the last tapped item, with the refresh header already removed.
	 * Follow, praise, label and activity results are applied to this index.
	 */
	private int clickedPosition;
	/**
	 * Holds whatever offset the adapter reported. For label and album rows it indexes the row's
	 * inner ArrayList, and for video actions it is passed on as watchLength.
	 */
	private int clickedOffset;
	private Object clickedItem;
	/**
	 * Last playing flag reported by the player listener. stopPlayback and resetAutoPlay clear it.
	 */
	private boolean videoPlaying;
	/**
	 * Static, so it is shared by every instance and replaced each time loadChannel parses a cached
	 * page.
	 */
	private static DiscoverListResult cachedListResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.discover_list, container, false);
		playThreshold = (int) (ImagePickHelper.getScreenHeight() * 0.6f);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.discover_listView);
		// Only pull-down refresh is enabled; more items are loaded by the last-item-visible
		// listener instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// Tap and player events from rows come back through the two listeners given to the adapter
		// here.
		mAdapter = new DiscoverAdapter(discoverItems, getActivity(), new DiscoverAdapter.ItemActionListener() {

			//各子项Item的响应点击事件
			@Override
			public void onItemAction(int type, int action, int position, int offset, int itemId, Object tag) {
				// Stored before the switch so the asynchronous results and onActivityResult can
				// later find the same item.
				clickedPosition = position;
				clickedOffset = offset;
				clickedItem = tag;
				// type decides how tag is cast: 0 Label, 1 and 6 Video, 2 Show, 4 Album. Any other
				// type is ignored.
				switch (type) {
				case 0:
					if (action == 0) {
						// The result comes back under key 206 and is applied at
						// clickedPosition/clickedOffset.
						toggleLabelFollow((Label) clickedItem);
					} else if (action == 1) {
						Label label = (Label) clickedItem;
						Intent intent = new Intent(getActivity(), LabelDetailActivity.class);
						intent.putExtra("labelName", label.getLabelName());
						// Request code 1 is the only case onActivityResult handles, so every
						// screen opened from this list uses it.
						getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
					}
					break;
				case 1:
					if (action == 0) {
						// stopPlayback runs here only when the shared player reports it is not
						// playing. It still submits any pending play record and clears the
						// adapter's selection.
						if (!VideoPlayerManager.getInstance().isPlaying()) {
							stopPlayback();
						}
						// Posting defers the launch until the current event handling has finished,
						// after the stop above. The runnable reads clickedItem and clickedPosition
						// when it runs.
						listView.post(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
								intent.putExtra("videoId", ((Video) clickedItem).getVideoId());
								// Action 0 sends type 1, action 1 sends type 2, and action 4 sends
								// no type extra; the three launches are otherwise the same.
								intent.putExtra("type", 1);
								intent.putExtra("watchLength", clickedOffset);
								intent.putExtra("modulePageName", ((Video) clickedItem).getModulePageName());
								Bundle bundle = new Bundle();
								bundle.putSerializable("video", ((Video) discoverItems.get(clickedPosition).getItemObject()));
								intent.putExtra("bundle", bundle);

								getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
							}
						});
					} else if (action == 1) {
						if (!VideoPlayerManager.getInstance().isPlaying()) {
							stopPlayback();
						}
						listView.post(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
								intent.putExtra("videoId", ((Video) clickedItem).getVideoId());
								intent.putExtra("type", 2);
								intent.putExtra("watchLength", clickedOffset);
								intent.putExtra("modulePageName", ((Video) clickedItem).getModulePageName());
								Bundle bundle = new Bundle();
								bundle.putSerializable("video", ((Video) discoverItems.get(clickedPosition).getItemObject()));
								intent.putExtra("bundle", bundle);

								getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
							}
						});
					} else if (action == 2) {
						// Video shares use resource type 1 with the video id; show shares below
						// use type 2 with itemId.
						requestShareInfo(1, ((Video) clickedItem).getVideoId());
					} else if (action == 3) {
						// itemId is sent as the foreign id, and the video's user id as the user to
						// follow.
						followUser(itemId, ((Video) clickedItem).getUserId());
					} else if (action == 4) {
						if (!VideoPlayerManager.getInstance().isPlaying()) {
							stopPlayback();
						}
						listView.post(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
								intent.putExtra("videoId", ((Video) clickedItem).getVideoId());
								intent.putExtra("watchLength", clickedOffset);
								intent.putExtra("modulePageName", ((Video) clickedItem).getModulePageName());
								Bundle bundle = new Bundle();
								bundle.putSerializable("video", ((Video) discoverItems.get(clickedPosition).getItemObject()));
								intent.putExtra("bundle", bundle);

								getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
							}
						});
					}
					break;
				case 4:// 图集
					if (action == 0) {
						// Albums use their own id as the foreign id rather than itemId.
						followUser(((Album) clickedItem).getId(), ((Album) clickedItem).getUserId());
					}

					break;
				case 2:// 观秀
					if (action == 0) {
						// 如果不是赞过的 则调用赞这个接口
						if (((Show) clickedItem).getIfPraised() != 1) {
							praiseShow(itemId, ((Show) clickedItem).getUserId());
						}
					} else if (action == 1) {
						// 跳转之显示详细界面

						Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("show", (Show) clickedItem);
						intent.putExtra("bundle", bundle);
						getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);

					} else if (action == 2) {
						// 进行通用分享
						requestShareInfo(2, itemId);
					} else if (action == 3) {
						// 关注相关接口
						followUser(((Show) clickedItem).getId(), ((Show) clickedItem).getUserId());
					}
					break;
				case 6:// 视频
					if (action == 0) {
						// 如果不是赞过的 则调用赞这个接口
						if (((Video) clickedItem).getIfPraise() != 1) {
							praiseShow(itemId, ((Video) clickedItem).getUserId());
						}
					} else if (action == 1) {
						if (!VideoPlayerManager.getInstance().isPlaying()) {
							stopPlayback();
						}
						listView.post(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
								intent.putExtra("videoId", ((Video) clickedItem).getVideoId());
								intent.putExtra("type", 2);
								intent.putExtra("watchLength", clickedOffset);
								intent.putExtra("modulePageName", ((Video) clickedItem).getModulePageName());
								Bundle bundle = new Bundle();
								bundle.putSerializable("video", ((Video) discoverItems.get(clickedPosition).getItemObject()));
								intent.putExtra("bundle", bundle);

								getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
							}
						});
					} else if (action == 2) {
						requestShareInfo(1, ((Video) clickedItem).getVideoId());
					} else if (action == 3) {
						followUser(itemId, ((Video) clickedItem).getUserId());
					} else if (action == 4) {
						if (!VideoPlayerManager.getInstance().isPlaying()) {
							stopPlayback();
						}
						listView.post(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
								intent.putExtra("videoId", ((Video) clickedItem).getVideoId());
								intent.putExtra("watchLength", clickedOffset);
								intent.putExtra("modulePageName", ((Video) clickedItem).getModulePageName());
								Bundle bundle = new Bundle();
								bundle.putSerializable("video", ((Video) discoverItems.get(clickedPosition).getItemObject()));
								intent.putExtra("bundle", bundle);

								getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
							}
						});
					}
					break;
				default:
					break;
				}
			}
		}, new VideoPlayerListItemView.PlayerActionListener() {
			@Override
			public void onPlayStateChanged(int position, boolean isVideoPlaying) {
				// Stored before the check so the scroll listener sees the current position.
				// Playback stops only when the position is negative and nothing is playing.
				playingPosition = position;
				videoPlaying = isVideoPlaying;
				if (position >= 0 || isVideoPlaying) {
					return;
				} else {
					stopPlayback();
				}
			}

			@Override
			public void onProgress(int playingVideoId, int duration, int startPosition, int stopPosition) {
				// Keeps the latest progress values for submitPlayRecord. For example, duration 30
				// with stop position 29 gives a difference of 1 and submits a record.
				videoId = playingVideoId;
				playDuration = duration;
				playStart = startPosition;
				playEnd = stopPosition;
				if (playDuration - playEnd <= 1) {
					// 播放结束，保存播放记录
					submitPlayRecord();
				}
			}
		});

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long arg3) {
				// 列表位置减去下拉刷新头部
				final int index = position - 1;
				int type = discoverItems.get(index).getType();
				if (type == 0) {
					// 点击标签跳转到标签详情页
					if (discoverItems.get(index).getItemObject() instanceof ArrayList<?>//
							&& !((ArrayList<?>) discoverItems.get(index).getItemObject()).isEmpty()//
							&& ((ArrayList<?>) discoverItems.get(index).getItemObject()).get(0) instanceof Label) {
						Label label = ((Label) ((ArrayList<?>) discoverItems.get(index).getItemObject()).get(0));
						Intent intent = new Intent(getActivity(), LabelDetailActivity.class);
						intent.putExtra("labelName", label.getLabelName());
						getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
					}

				} else if (type == 1) {
					if (!VideoPlayerManager.getInstance().isPlaying()) {
						stopPlayback();
					}
					clickedPosition = index;
					listView.post(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
							intent.putExtra("videoId", ((Video) discoverItems.get(index).getItemObject()).getVideoId());
							// Unlike the action listener, this passes playDuration, the last
							// duration reported by onProgress. It is zero once a record has been
							// submitted.
							intent.putExtra("watchLength", playDuration);
							intent.putExtra("modulePageName", ((Video) discoverItems.get(index).getItemObject()).getModulePageName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("video", ((Video) discoverItems.get(index).getItemObject()));
							intent.putExtra("bundle", bundle);

							getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
						}
					});
				} else if (type == 3) {
					// Article rows open their jump URL; a blank URL makes the tap do nothing.
					if (discoverItems.get(index).getItemObject() instanceof Article) {
						Article article = ((Article) discoverItems.get(index).getItemObject());
						if (StringUtils.isBlank(article.getJumpUrl())) {
							return;
						}
						UrlUtils.openUrl(getActivity(), article.getJumpUrl(), 0);

					}
				} else if (type == 2) {
					// 跳转之显示详细界面
					clickedPosition = index;
					Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("show", (Show) discoverItems.get(index).getItemObject());
					intent.putExtra("bundle", bundle);
					getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
				} else if (type == 6) {
					if (!VideoPlayerManager.getInstance().isPlaying()) {
						stopPlayback();
					}
					clickedPosition = index;
					listView.post(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
							intent.putExtra("videoId", ((Video) discoverItems.get(index).getItemObject()).getVideoId());
							intent.putExtra("watchLength", playDuration);
							intent.putExtra("modulePageName", ((Video) discoverItems.get(index).getItemObject()).getModulePageName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("video", ((Video) discoverItems.get(index).getItemObject()));
							intent.putExtra("bundle", bundle);

							getActivity().startActivityFromFragment(DiscoverFragment.this, intent, 1);
						}
					});
				}
			}

		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the cursor to zero makes the request fetch the first page and lets
				// handleListResult replace the list.
				start = 0;
				limit = 0;
				page = 0;
				requestDiscoverList();
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The request reuses the cursor left by the last result, so a non-zero page
				// appends to the list.
				listView.onRefreshComplete();
				requestDiscoverList();
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//空闲状态开始判断播放视频
				if (NetworkUtils.isNetworkAvailable(getActivity()) && NetworkUtils.isWifiConnected() && MainActivity.instance.settingEnabled
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 当停止滚动时
					int firstVisibleItem = listView.getRefreshableView().getFirstVisiblePosition();
					// Because the header shifts list positions by one,
					// discoverItems[firstVisibleItem] is the row at list position firstVisibleItem
					// + 1, which is visible child 1. For example, with first visible position 3 it
					// is item 3 at position 4. autoPlayedPosition stops the same item from being
					// replayed on the next idle.
					if (firstVisibleItem <= (discoverItems.size() - 1) && autoPlayedPosition != firstVisibleItem && firstVisibleItem >= 0 && discoverItems.get(firstVisibleItem).getItemObject() instanceof Video) {
						LinearLayout rowView = (LinearLayout) view.getChildAt(1);
						if (rowView != null) {
							VideoSuperPlayerView videoSuperPlayerView = ((VideoSuperPlayerView) rowView.findViewById(R.id.video_superPlayer));
							// A row whose player is already playing is left alone.
							if (videoSuperPlayerView != null
									&& videoSuperPlayerView.getMediaPlayer() != null//
									&& videoSuperPlayerView.getMediaPlayer().isPlaying()) {

							} else {
								ImageView imageView = (ImageView) rowView.findViewById(R.id.show_img);
								final int[] currentLocation = new int[2];
								// getLocationOnScreen writes x and y into the array; index 1 is
								// the cover's top edge on screen.
								imageView.getLocationOnScreen(currentLocation);

								if (currentLocation[1] < playThreshold) {
									// Any other playing video is stopped first so only one plays.
									if (videoPlaying) {
										stopPlayback();
									}
									listView.post(new Runnable() {

										@Override
										public void run() {
											Log.d("test", "自动播放视频position=" + firstVisibleItem);
											// Clicking the cover goes through the row's own play
											// handling; the position is stored only after that
											// click.
											rowView.findViewById(R.id.show_img_video).performClick();
											autoPlayedPosition = firstVisibleItem;
										}
									});
								}
							}
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 播放项滑出可见范围时停止播放
				if (playingPosition >= 0 && (playingPosition < (listView.getRefreshableView().getFirstVisiblePosition() - 1) || playingPosition > (listView.getRefreshableView().getLastVisiblePosition() - 1))) {
					if (videoPlaying) {
						stopPlayback();
					}
				}
			}
		});

		return rootView;
	}

	/**
	 * playingPosition -1 means no row is playing; the other four are the progress values from
	 * onProgress, zeroed after a record is sent.
	 */
	private int videoId, playingPosition = -1, //
			playDuration, playStart, playEnd;
	/**
	 * -1 until the scroll listener first auto-plays; after that it holds the last auto-played item
	 * index.
	 */
	private int autoPlayedPosition = -1;

	private void requestDiscoverList() {
		DiscoverListParam param = new DiscoverListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setCategoryId(channelId);
		param.setStart(start);
		param.setLimit(limit);
		param.setPage(page);
		Log.d("test", param.toJson().toString());
		// Key 205 sends the reply to handleListResult through onResultReceived.
		sendControlTask(param.toJson().toString(), 205, "discover/list.json");
	}

	/**
	 * 
	 * @param fid 要关注的对象id
	 * @param followUId 要关注的用户id
	 */
	private void followUser(int fid, int followUId) {
		UserFollowParam param = new UserFollowParam();
		param.setForeignId(fid);
		param.setUserId(UserSession.getInstance().getUserId());
		param.setFollowUId(followUId);
		param.setFrom(1);
		// Key 56 sends the reply to handleFollowResult, which updates the item at clickedPosition.
		sendControlTask(param.toJson().toString(), 56, "uc/follow.json");
	}

	/**
	 * 关注或取消关注该标签
	 * 
	 * @param label
	 */
	private void toggleLabelFollow(Label label) {
		// Inverts the current state: 0 when the label is followed (ifFollow == 1), 1 otherwise.
		int opType = label.getIfFollow() == 1 ? 0 : 1;
		LabelDetailParam param = new LabelDetailParam();
		param.setLabelName(label.getLabelName());
		param.setLabelId(label.getId());
		param.setOpType(opType);
		param.setUserId(UserSession.getInstance().getUserId());
		sendControlTask(param.toJson().toString(), 206, "label/userfollow.json");
	}

	private void praiseShow(int showId, int showUserId) {
		ShowPraiseParam param = new ShowPraiseParam();
		param.setShowId(showId);
		param.setUserId(UserSession.getInstance().getUserId());
		param.setShowUserId(showUserId);
		// Key 114 sends the reply to handlePraiseResult.
		sendControlTask(param.toJson().toString(), 114, "show/showpraise.json");
	}

	private void requestShareInfo(int resourceType, int resourceId) {
		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(resourceId);
		param.setResourceType(resourceType);
		param.setResourcePosition(1);
		Log.d("test", param.toJson().toString());
		sendControlTask(param.toJson().toString(), 216, "common/getshareinfo.json");
		// The toast shows at once while the request is pending; the dialog or error message
		// follows under key 216.
		showToast("正在获取分享信息，请稍后...");
	}

	private void submitPlayRecord() {
		// Sends only a range where the end is not before the start, a positive duration and a
		// known video. Zeroing afterwards stops a later stopPlayback from sending the same segment
		// again.
		if (playEnd >= playStart && playDuration > 0 && videoId>0) {
			VideoPlayRecordParam param = new VideoPlayRecordParam();
			param.setUserId(UserSession.getInstance().getUserId());
			param.setVideoId(videoId);
			param.setVideoDuration(playDuration);//视频长度
			param.setStartPlay(playStart);//开始播放时间
			param.setStopPlay(playEnd);//结束播放时间
			param.setPageName("DISCOVER_LIST");
			param.setRefType("UNKNOWN");
			Log.d("test", "playRecord=" + param.toJson().toString());
			sendControlTask(param.toJson().toString(), 203, "video/addplayrecord.json");
			playDuration = playStart = playEnd=videoId=0;
		}
	}

	private void stopPlayback() {
		// Must come first because the lines below clear the state; the record is built from the
		// current progress fields.
		submitPlayRecord();
		playingPosition = -1;
		videoPlaying = false;
		// -1 clears the adapter's playing row so no row shows an active player.
		mAdapter.setSelection(playingPosition, -1);
		VideoPlayerManager.stop();
	}

	public void loadChannel(int channelId) {
		this.channelId = channelId;
		// Loads only after the view exists and while the list is empty; later calls just change
		// channelId.
		if (listView != null && discoverItems.size() <= 0) {
			String jsonResult = AppPreferences.getInstance().getString(MainConstants.discoverResultCacheKey + channelId, "");
			// A restored page goes through handleListResult like a network result. With page still
			// 0 it replaces the list and rewrites the same cache entry.
			if (!jsonResult.equals("")) {
				JSONObject obj = MediaCacheManager.getInstance().parseJsonObject(jsonResult);
				cachedListResult = new DiscoverListResult();
				try {
					cachedListResult.parseFromJson(obj);
					if (cachedListResult.discoverItems.size() > 0) {
						handleListResult(cachedListResult);
					}
				} catch (Exception e) {
					// A parse failure is only logged; the delayed refresh below still runs.
					e.printStackTrace();
				}

			}

			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Puts the list into its refreshing state 200 ms later, after the cached rows
					// are shown.
					listView.setRefreshing();
				}
			}, 200);
		}
	}

	@Override
	protected void onResultReceived(NetRequest request) {
		// A null result is ignored, leaving the list and any refresh indicator as they are.
		if (request.result != null) {
			switch (request.resultType) {
			case 205:
				DiscoverListResult discoverListResult = (DiscoverListResult) request.result;
				// Code 0 means success; otherwise the refresh indicator is ended and the server
				// message shown.
				if (discoverListResult.bStatus.code == 0) {// 获取接口成功
					handleListResult(discoverListResult);
				} else {
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					Toast.makeText(getActivity(), discoverListResult.bStatus.message, Toast.LENGTH_SHORT).show();
				}

				break;
			case 56:
				UserFollowResult followResult = (UserFollowResult) request.result;
				handleFollowResult(followResult);
				break;
			case 206:
				LabelFollowResult labelResult = (LabelFollowResult) request.result;
				if (labelResult.bStatus.code == 0) {
					// Relies on clickedPosition and clickedOffset still pointing at the tapped
					// label in its row's list.
					Object object = discoverItems.get(clickedPosition).getItemObject();
					if (object instanceof ArrayList//
							&& ((ArrayList<?>) object).get(clickedOffset) instanceof Label) {
						Label label = ((Label) ((ArrayList<?>) discoverItems.get(clickedPosition).getItemObject()).get(clickedOffset));
						label.setIfFollow(labelResult.isFollow);
						mAdapter.notifyDataSetChanged();
					}

				}
				// Shown on success and failure alike.
				Toast.makeText(getActivity(), labelResult.bStatus.message, Toast.LENGTH_SHORT).show();

				break;
			case 114:// 点赞
				ShowPraiseResult praiseResult = (ShowPraiseResult) request.result;
				handlePraiseResult(praiseResult);

				break;
			case 216:// 分享
				ShareResult shareResult = (ShareResult) request.result;
				// A present showShare opens the share dialog; otherwise the status message is
				// shown.
				if (shareResult.showShare != null) {
					ShareDialogs.showShareDialog(shareResult.showShare,getActivity());
				} else {
					showToast(shareResult.bStatus.message);
				}
				break;
			default:
				break;
			}
		}
	}

	private void handleListResult(DiscoverListResult result) {
		// Only a non-empty first page replaces the list and is written to the channel cache. A
		// non-empty later page is appended, and an empty result keeps the current list but still
		// moves the cursor below.
		if (page == 0 && result.discoverItems.size() > 0) {
			discoverItems.clear();
			discoverItems.addAll(result.discoverItems);
			AppPreferences.getInstance().putString(MainConstants.discoverResultCacheKey + channelId, MediaCacheManager.getInstance().toJsonString(result.discoverListResultJsonObject));
		} else if (page > 0 && result.discoverItems.size() > 0) {
			discoverItems.addAll(result.discoverItems);
		}
		// When a video is playing, stopPlayback is called instead of a plain notify, so playback
		// ends before the rows are redrawn.
		if (VideoPlayerManager.getInstance().isPlaying()) {
			stopPlayback();
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		// The next load-more request sends these values back.
		start = result.start;
		limit = result.limit;
		page = result.page;
		AppPreferences.getInstance().setDiscoverLastTime(result.getTime);
	}

	/**
	 * 关注结果提示并刷新关注状态
	 * 
	 * @param result
	 */
	private void handleFollowResult(UserFollowResult result) {
		if (result != null) {
			String message = result.bStatus.message;
			if (message != null && message.trim().length() > 0) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}

			// Video and Show items are updated directly; an ArrayList item is updated at
			// clickedOffset, for an Album or a Label.
			Object object = discoverItems.get(clickedPosition).getItemObject();
			if (object instanceof Video) {//视频
				((Video) discoverItems.get(clickedPosition).getItemObject()).setIfFollow(result.followType);
			} else if (object instanceof Show) {//观秀
				((Show) discoverItems.get(clickedPosition).getItemObject()).setIfAttention(result.followType);
			} else if (object instanceof ArrayList<?>) {//标签或图集
				if (((ArrayList<?>) object).get(clickedOffset) instanceof Album) {
					((Album) ((ArrayList<?>) discoverItems.get(clickedPosition).getItemObject()).get(clickedOffset)).setIfFollow(result.followType);
				} else if (((ArrayList<?>) object).get(clickedOffset) instanceof Label) {
					((Label) ((ArrayList<?>) discoverItems.get(clickedPosition).getItemObject()).get(clickedOffset)).setIfFollow(result.followType);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void handlePraiseResult(ShowPraiseResult result) {
		if (result != null) {
			String message = result.bStatus.message;
			if (message != null && message.trim().length() > 0) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}

			// 点赞加一，取消点赞减一
			Object object = discoverItems.get(clickedPosition).getItemObject();
			if (object instanceof Show) {
				((Show) discoverItems.get(clickedPosition).getItemObject()).setIfPraised(result.praiseType);
				// +1 when praiseType is 1, -1 otherwise. For example "12" with praiseType 1
				// becomes "13".
				int offSet = -1;
				if (result.praiseType == 1) {
					offSet = 1;
				}
				String currentCount = ((Show) discoverItems.get(clickedPosition).getItemObject()).getPraiseCountShow();
				// The count is adjusted only when the text is all digits; a shortened display such
				// as one with a unit suffix is left alone. An empty string does not match this
				// pattern.
				Pattern pattern = Pattern.compile("[0-9]+");
				boolean isInt = pattern.matcher(currentCount).matches();
				if (isInt) {
					int newPra_count = Integer.parseInt(((Show) discoverItems.get(clickedPosition).getItemObject()).getPraiseCountShow()) + offSet;
					((Show) discoverItems.get(clickedPosition).getItemObject()).setPraiseCountShow(newPra_count + "");
				}

			} else if (object instanceof Video) {
				((Video) discoverItems.get(clickedPosition).getItemObject()).setIfPraise(result.praiseType);
				// Same adjustment as for shows. A count such as "5" with praiseType 0 becomes "4".
				int offSet = -1;
				if (result.praiseType == 1) {
					offSet = 1;
				}
				String currentCount = ((Video) discoverItems.get(clickedPosition).getItemObject()).getPraiseCountShow();
				Pattern pattern = Pattern.compile("[0-9]+");
				boolean isInt = pattern.matcher(currentCount).matches();
				if (isInt) {
					int newPra_count = Integer.parseInt(((Video) discoverItems.get(clickedPosition).getItemObject()).getPraiseCountShow()) + offSet;
					((Video) discoverItems.get(clickedPosition).getItemObject()).setPraiseCountShow(newPra_count + "");
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSilentRequestError(int errorStatus, int key) {
		// Any silent request error shows this generic toast before the base handling runs.
		Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
		super.onSilentRequestError(errorStatus, key);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 1 is used for every screen opened from this list.
		case 1:
			if (data != null) {
				Bundle bundle = data.getBundleExtra("bundle");
				if (bundle != null) {
					// Each returned type is read under the same "show" key and then dispatched by
					// its runtime class.
					Serializable serializable = bundle.getSerializable("show");
					if (serializable instanceof Label) {// 标签关注或取消改变
						Object object = discoverItems.get(clickedPosition).getItemObject();
						if (object instanceof ArrayList<?>//
								&& ((ArrayList<?>) object).get(clickedOffset) instanceof Label) {
							// Only the follow state is copied back into the label at
							// clickedOffset.
							Label newLabel = (Label) serializable;
							Label old_label = ((Label) ((ArrayList<?>) discoverItems.get(clickedPosition).getItemObject()).get(clickedOffset));
							old_label.setIfFollow(newLabel.getIfFollow());
						}
					} else if (serializable instanceof Show) {// 观秀状态改变返回
						((Show) discoverItems.get(clickedPosition).getItemObject()).setPraiseCount(((Show) serializable).getPraiseCount());
						((Show) discoverItems.get(clickedPosition).getItemObject()).setPraiseCountShow(((Show) serializable).getPraiseCountShow());
						((Show) discoverItems.get(clickedPosition).getItemObject()).setCommentCount(((Show) serializable).getCommentCount());
						((Show) discoverItems.get(clickedPosition).getItemObject()).setCommentCountShow(((Show) serializable).getCommentCountShow());
						((Show) discoverItems.get(clickedPosition).getItemObject()).setIfPraised(((Show) serializable).getIfPraised());
						((Show) discoverItems.get(clickedPosition).getItemObject()).setIfAttention(((Show) serializable).getIfAttention());
					} else if (serializable instanceof Video) {// 视频状态改变返回
						((Video) discoverItems.get(clickedPosition).getItemObject()).setFlowerCountShow(((Video) serializable).getFlowerCount() + "");
						((Video) discoverItems.get(clickedPosition).getItemObject()).setCommentCount(((Video) serializable).getCommentCount());
						((Video) discoverItems.get(clickedPosition).getItemObject()).setCommentCountShow(((Video) serializable).getCommentCountShow());
					}
					
					// A playing video is stopped, which clears the selection; otherwise the rows
					// are only redrawn.
					if (videoPlaying) {
						stopPlayback();
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

		}
	}

	/**
	 * Unlike stopPlayback, this submits no play record and does not reset playingPosition.
	 */
	public void resetAutoPlay() {
		if (videoPlaying) {
			videoPlaying = false;
			mAdapter.setSelection(-1, -1);
			VideoPlayerManager.stop();
		}
	}

	/**
	 * These lifecycle overrides only delegate to the base class.
	 */
	@Override
	protected void onShown() {
		super.onShown();
	}

	@Override
	protected void onHidden() {
		super.onHidden();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
