/*
 * Shows the navigation bar's message tab, with a list of message rows on top and a pull-to-refresh
 * list of recommended topics below it. On view creation the message rows are first drawn from a
 * JSON copy kept in preferences. Each resume, show or pull refresh sends a topic request, and when
 * its response arrives showTopics sends a message request, so the two network calls always run in
 * that order. Both responses come back through onResultReceived, told apart by the codes 143 and
 * 228, and they update the messages and topics lists that the two adapters read directly. A
 * full-size progress circle covers the message layout until a message response or a non-empty
 * message list hides it.
 */
package cc.ralnedor.gcw.fragments.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.adapter.VideoTopicAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.home.HomeMessage;
import cc.ralnedor.gcw.entity.video.VideoTopic;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.param.ShowTopicListParam;
import cc.ralnedor.gcw.result.MessageListResult;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * @ClassName: MessageFragment
 * @Description: 导航栏的消息fragment
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {
	/** 传过来的数据类 */
	private MessageListResult messageResult = null;
	/** 信息数组 */
	private ArrayList<HomeMessage> messages = new ArrayList<HomeMessage>();
	/** 视频数据 */
	private LinkedList<VideoTopic> topics = new LinkedList<VideoTopic>();
	/** 主视图 */
	private View rootView;
	/** 上下拉动的scrollView */
	private PullToRefreshScrollView refreshScrollView;
	/** 主题listView */
	private NonScrollListView topicList;
	/** 主题列表适配器 */
	private VideoTopicAdapter topicAdapter;

	/** 话题列表的偏移量 */
	private int topicStart;
	/** 话题加载数 */
	private int topicLimit;
	/** 上方信息列表 */
	private NonScrollListView headerList;
	/** 信息列表数据适配器 */
	private MessageAdapter messageAdapter;
	/** 主消息布局 */
	private RelativeLayout messageLayout;
	/** 推荐话题布局 */
	private LinearLayout recommendLayout;
	/** 进度圈 */
	private RelativeLayout progressBar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_tab_message, container, false);
		initViews();
		// Cached message JSON is read under messageCacheKey, and an empty string means there is no
		// cache, so the rows stay empty until the network answer arrives.
		String mediaData = AppPreferences.getInstance().getString(MainConstants.messageCacheKey, "");
		if (!mediaData.equals("")) {
			JSONObject json = MediaCacheManager.getInstance().parseJsonObject(mediaData);
			messageResult = new MessageListResult();
			// A parse failure is printed and dropped, which leaves the message rows empty.
			try {
				messageResult.parseFromJson(json);
				// showMessages ignores an empty list as well; this check just skips the call for
				// an empty cached list.
				if (messageResult.messages.size() > 0) {
					showMessages(messageResult);
				}
			}
			catch (Exception e) {
                e.printStackTrace();
			}
		}
		return rootView;
	}

	/**
	 * onResume and onShown both request topics and start page analytics, while onPause and
	 * onHidden end them, so a tab switch and an activity pause are counted the same way.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The request uses the current topicStart and topicLimit, which after a successful
		// non-empty response hold the values the server sent back.
		requestTopics();
		// 数据统计 ----------
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 数据统计 ----------
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(getActivity());
	}

	@Override
	public void onShown() {
		super.onShown();
		requestTopics();
		// 数据统计 ----------
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(getActivity());
	}

	@Override
	protected void onHidden() {
		super.onHidden();
		// 数据统计 ----------
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(getActivity());
	}

	private void initViews() {
		messageLayout = (RelativeLayout) rootView.findViewById(R.id.message_layout);
		// The progress view is reused if it already exists. It is added to the message layout on
		// every view creation, filling it.
		if (progressBar == null) {
			progressBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
		}
		else if (progressBar.getParent() != null) {
			((ViewGroup) progressBar.getParent()).removeView(progressBar);
		}
		// The detach above is needed because Android throws when a view that already has a parent
		// is added again.
		messageLayout.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		//显示消息列表
		headerList = (NonScrollListView) rootView.findViewById(R.id.message_header_list);
		recommendLayout = (LinearLayout) rootView.findViewById(R.id.layout_message_recommend);
		messageAdapter = new MessageAdapter(getActivity());
		refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pulltoscrollView);
		topicList = (NonScrollListView) rootView.findViewById(R.id.message_list);
		// Only pulling down from the top triggers a refresh; there is no pull-up gesture here.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		topicAdapter = new VideoTopicAdapter(topics, getActivity());
		// The adapter is given the same topics list that showTopics changes, so a
		// notifyDataSetChanged after each change is enough to redraw.
		topicList.setAdapter(topicAdapter);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The progress circle is shown again only while it is hidden, then one topic
				// request for the first page serves the refresh.
				if (!progressBar.isShown()) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// With topicStart at 0, showTopics replaces the topic list instead of appending to
				// it.
				topicStart = 0;
				requestTopics();
			}
		});
		topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes topics directly, since no header views are added to this
				// list.
				UrlUtils.openUrl(getActivity(), topics.get(i).getJumpUrl(), 0);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * @fn requestMessages()
	 * @brief 发送获取信息列表的网络请求
	 *
	 * @return void
	 */
	private void requestMessages() {
		HomeParam param = new HomeParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setLastOfficialMsgTime(AppPreferences.getInstance().getOfficialMsgLastTime());
		param.setLastArticleTime(AppPreferences.getInstance().getArticleLastTime());
		// Code 143 sends the response to the message case in onResultReceived; the request carries
		// the user id and the two last-seen times, and the article time moves forward when the row
		// named 就爱头条 is clicked.
		sendControlTask(param.toJson().toString(), 143, "common/mymsg.json");
	}

	/**
	 * @fn requestTopics()
	 * @brief 发送获取话题列表的网络请求
	 *
	 * @return void
	 */
	private void requestTopics() {
		ShowTopicListParam param = new ShowTopicListParam();
		// topicLimit starts at 0 and is replaced by the limit from each successful non-empty topic
		// response.
		param.setLimit(topicLimit);
		param.setStart(topicStart);
		param.setPosType(1);
		// Code 228 sends the response to the topic case in onResultReceived.
		sendControlTask(param.toJson().toString(), 228, "common/auslesetopics.json");
	}

	@Override
	protected void onResultReceived(NetRequest request) {
		// A null result is dropped with no change to the progress circle or the pull indicator.
		if (request.result == null) {
			return;
		}
		switch (request.resultType) {
		case 143://信息列表请求回调
			MessageListResult messageListResult = (MessageListResult) request.result;
			// On success the circle is hidden here after showMessages, even for an empty list.
			// On failure the circle is hidden here after the toast.
			if (messageListResult.bStatus.code == 0) {
				showMessages(messageListResult);
				progressBar.setVisibility(View.GONE);
				MainActivity.instance.refreshUnreadBadge();
				return;
			} else {
				Toast.makeText(getActivity(), messageListResult.bStatus.msg, Toast.LENGTH_SHORT).show();
				//进度圈消失
				progressBar.setVisibility(View.GONE);
			}
			break;
		case 228://推荐话题请求回调
			ShowTopicListResult showTopicListResult = (ShowTopicListResult) request.result;
			showTopics(showTopicListResult);
			// onRefreshComplete runs even when showTopics returned early on an error status, so
			// the pull indicator stops once any topic result arrives.
			refreshScrollView.onRefreshComplete();
			return;
		}

	}

	/**
	 * Reads the outer messages list directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		private MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused, so every field must be set again below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_message_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.message_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.message_item_name);
				holder.messageCount = (TextView) convertView.findViewById(R.id.message_item_messageCount);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_total);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(messages.get(position).getMsgName());
			if (messages.get(position).getUnreadCount() > 0) {
				holder.messageCount.setVisibility(View.VISIBLE);
				holder.messageCount.setText("" + messages.get(position).getUnreadCount());
			}
			else {
				holder.messageCount.setVisibility(View.GONE);
			}
			// Types 0, 1, 2, 3, 6 and 7 use bundled icons; any other type, for example 4, loads
			// the row's own logo URL through ImageLoader.load2.
			int type = messages.get(position).getMsgType();
			if (type == 0) {
				holder.icon.setImageResource(R.drawable.message_official);
			}
			else if (type == 1) {
				holder.icon.setImageResource(R.drawable.message_praise);
			}
			else if (type == 2) {
				holder.icon.setImageResource(R.drawable.message_comment);
			}
			else if (type == 3) {
				holder.icon.setImageResource(R.drawable.message_att);
			}
			else if (type == 7) {
				holder.icon.setImageResource(R.drawable.message_sub);
			}
			else if (type == 6) {
				holder.icon.setImageResource(R.drawable.message_letter);
			}
			else {
				ImageLoader.load2(messages.get(position).getLogoUrl(), holder.icon);
			}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row that needs login, shown to a user whose id is 0 or less, opens the
					// login screen instead of the row's link.
					if (UserSession.getInstance().getUserId() <= 0 && messages.get(position).getIfLogin() == 1) {
						UserSession.getInstance().startLoginActivity(getActivity(), "", 0);
					}
					else {
						UrlUtils.openUrl(getActivity(), messages.get(position).getJumpUrl(), 1);
						if (messages.get(position).getMsgName().equals("就爱头条")) {
							AppPreferences.getInstance().setArticleLastTime(System.currentTimeMillis());
						}
						// Except for the row named 私信, opening a row passes its unread count, for
						// example 5, to updateUnreadBadge, then sets the count to 0 and redraws,
						// which hides the count view.
						if (!messages.get(position).getMsgName().equals("私信")){
							int unreadCount = messages.get(position).getUnreadCount();
							MainActivity.instance.updateUnreadBadge(unreadCount);
							messages.get(position).setUnreadCount(0);
							messageAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		private RelativeLayout layout;
		private ImageView icon;
		private TextView name;
		private TextView messageCount;
	}

	/**
	 * @fn showMessages(MessageListResult messageResult)
	 * @brief 展示信息列表
	 * @param [in]messageResult 传过来的数据类
	 * @return void
	 */
	private void showMessages(MessageListResult messageResult) {
		// Only a non-empty list replaces messages, so a null or empty result keeps the rows
		// already shown.
		if (messageResult != null && messageResult.messages != null && messageResult.messages.size() > 0) {
			messages.clear();
			messages.addAll(messageResult.messages);
			// The adapter is attached on the first call only; later calls just notify it of the
			// new contents.
			if (headerList.getAdapter() == null) {
				headerList.setAdapter(messageAdapter);
				headerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
						showToast("dff");
					}
				});
			}
			else {
				messageAdapter.notifyDataSetChanged();
			}
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @fn showTopics(ShowTopicListResult showTopicListResult)
	 * @brief 展示话题列表
	 * @param [in]showTopicListResult 传过来的数据类
	 * @return void
	 */
	private void showTopics(ShowTopicListResult showTopicListResult) {
		// The message request is sent before the status check, so it follows every topic response,
		// including failed ones.
		requestMessages();
		if (showTopicListResult == null || showTopicListResult.bStatus.code != 0) {
			return;
		}

		if (showTopicListResult.videoTopicInfos != null && showTopicListResult.videoTopicInfos.size() > 0) {
			// With topicStart 0, ten returned topics replace the list, reveal the recommend
			// section and scroll to the top; with topicStart 10 they are appended instead.
			if (showTopicListResult.videoTopicInfos.size() > 0 && topicStart == 0) {
				recommendLayout.setVisibility(View.VISIBLE);
				topics.clear();
				topics.addAll(showTopicListResult.videoTopicInfos);
				refreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
			}
			else if (showTopicListResult.videoTopicInfos.size() > 0 && topicStart > 0) {
				topics.addAll(showTopicListResult.videoTopicInfos);
			}
			// An empty or failed response skips these lines, so the next request reuses the old
			// start and limit.
			topicLimit = showTopicListResult.limit;
			topicStart = showTopicListResult.start;
			topicAdapter.notifyDataSetChanged();
		}
	}
}
