/*
 * Shows the contacts passed in the "lists" extra, grouped by initial letter, after asking the
 * server which of their phone numbers belong to registered users. onCreate sends the match request
 * (result type 210) only when there are contacts. onTaskResult passes the returned users to
 * buildGroups, which fills the parallel groups and groupTitles lists; the side bar index is then
 * set and every group is expanded. Matched users go into a leading "★" group. Child actions there
 * store their positions in fields that followUser and handleFollowResult read later. The userId
 * plus the contacts JSON is cached, so an unchanged address book is uploaded as an empty phones
 * string.
 */
package cc.ralnedor.gcw.activity.home;

import net.sourceforge.pinyin4j.PinyinHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.PhoneAddressBookAdapter;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.user.UserAddressBook;
import cc.ralnedor.gcw.entity.user.UserAddressBookList;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshExpandableListView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.PhoneAddressListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.result.UserInfoListResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.device.PhoneInfo;
import cc.ralnedor.gcw.views.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 手机通讯录
 */
public class PhoneAddressBookActivity extends BaseActivity {

	// 获取通讯录数据
	public List<ContentValues> contactList = new ArrayList<ContentValues>();

	private PullToRefreshExpandableListView refreshListView;
	private ExpandableListView expandableListView;
	private PhoneAddressBookAdapter adapter;

	private WindowManager windowManager;
	/**
	 * Kept index-for-index with groups; side bar positions are used directly as group indexes, so
	 * both lists must be reordered together.
	 */
	private ArrayList<String> groupTitles; // 分组标题

	private HashMap<String, Integer> sortIndexMap; // 索引位置

	private SideBar sideBar;

	// 侧边栏字母
	private TextView letterText;

	private ImageButton backButton;

	/**
	 * Filled only by buildGroups, which appends, and shared with the adapter, which reads it for
	 * rendering.
	 */
	private ArrayList<UserAddressBookList> groups = new ArrayList<UserAddressBookList>();

	// 点击的group position
	private int clickedGroup;

	private String clickedName = "";

	/**
	 * Compared and cached together with the userId to decide whether the contacts must be uploaded
	 * again.
	 */
	private String phoneListsJson = "";
	// 关注点击的childPosition 和 groupPosition
	private int groupPosition;

	/**
	 * Together with groupPosition, set by the adapter callback before an action runs; the follow
	 * request and its result both read these, so they refer to the child acted on most recently.
	 */
	private int childPosition;

	// 邀请短信内容
	private String inviteText;
	/**
	 * Visible from start-up until a successful match response, and again while a follow request is
	 * pending.
	 */
	private RelativeLayout loadingView;
	private RelativeLayout container;// 添加loadingView的容器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_addressbook);
		if (getIntent() != null) {
			// Replaces the empty default list; grouping later compares neighbouring entries, so
			// this list is expected to be ordered by "sort_key".
			contactList = getIntent().getParcelableArrayListExtra("lists");
			phoneListsJson = getIntent().getStringExtra("phoneLists");
			// 有联系人时才请求服务器匹配
			if (contactList.size() > 0)
				requestAddressList();
		}
		groupTitles = new ArrayList<String>();
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		sortIndexMap = new HashMap<String, Integer>();
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		letterText = (TextView) findViewById(R.id.letter_text);
		backButton.setOnClickListener(this);
		container = (RelativeLayout) findViewById(R.id.linear_fragment);
		// Null only on the first call, so the progress layout is inflated once and then added over
		// the content container.
		if (loadingView == null) {
			loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.web_brower_progress_bar, null);
		}
		container.addView(loadingView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		loadingView.setVisibility(View.VISIBLE);

		refreshListView = (PullToRefreshExpandableListView) findViewById(R.id.addressPhone_expandableList);
		expandableListView = refreshListView.getRefreshableView();
		sideBar = (SideBar) findViewById(R.id.sideBar);
		// A null indicator removes the expand and collapse arrows, since groups are kept open
		// permanently.
		refreshListView.getRefreshableView().setGroupIndicator(null);
		adapter = new PhoneAddressBookAdapter(this, groups, new PhoneAddressBookAdapter.OnChildActionListener() {

			@Override
			public void onChildAction(int actionType,
					int groupPosition, int childPosition) {
				PhoneAddressBookActivity.this.groupPosition = groupPosition;
				PhoneAddressBookActivity.this.childPosition = childPosition;
				switch (actionType) {
				// Both action types send the same follow request; the new state comes from the
				// server's followType in the result.
				case 0:
				case 1:
					followUser();
					break;

				case 2:
					// An SMS invite opens only for numbers that pass the global phone number
					// check; otherwise the tap does nothing.
					if (PhoneNumberUtils
							.isGlobalPhoneNumber(groups.get(groupPosition)
									.getAddressBooks().get(childPosition)
									.getPhoneNub())) {
						Intent sendIntent = new Intent(
								Intent.ACTION_SENDTO,
								Uri.parse("smsto:"
										+ groups.get(groupPosition)
												.getAddressBooks()
												.get(childPosition)
												.getPhoneNub()));
						sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendIntent.putExtra("sms_body", inviteText);
						startActivity(sendIntent);
					}
					break;
				default:
					break;
				}

			}

		});

		// Pull-to-refresh is disabled, so the empty refresh listener below is never needed for
		// loading.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		expandableListView.setAdapter(adapter);

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
					}
				});

		// 分组不可点击收起
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consuming the group click stops groups from collapsing.
						return true;
					}
				});

		// 右侧快速导航栏监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int position) {
				// The position indexes groups directly, which holds because groupTitles was handed
				// to the side bar in the same order.
				letterText.setText(groups.get(position).getName());
				letterText.setVisibility(View.VISIBLE);
				refreshListView.getRefreshableView().setSelectedGroup(position);
			}
		});
		sideBar.setOnTouchingUpChangedListener(new SideBar.OnTouchingUpChangedListener() {
			@Override
			public void onTouchingUp() {
				letterText.setVisibility(View.GONE);
				letterText.startAnimation(AnimationUtils.loadAnimation(
						PhoneAddressBookActivity.this, R.anim.fade_out));
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false lets the list's default child-click handling continue after
				// recording the group.
				clickedGroup = groupPosition;
				clickedName = groups.get(groupPosition).getName();
				return false;
			}
		});
	}

	// 构建群组数据
	private void buildGroups(ArrayList<User> userInfoList) {
		// Collects every contact matched to a registered user; these form the "★" group instead of
		// a letter group.
		ArrayList<UserAddressBook> contactSelectedList = new ArrayList<UserAddressBook>();
		ArrayList<UserAddressBook> addressBookList = null;
		int i = 0;
		// The loop runs once past the last contact to flush the final group. For letters A, A, B:
		// i=0 opens a list, i=1 adds to it, i=2 flushes A and opens B, and i=3 sees "" against B,
		// flushes B and breaks.
		while (i <= contactList.size()) {
			String currentLetter = "";
			String phoneNum = "";
			if (i < contactList.size()) {
				currentLetter = getSortLetter(contactList.get(i).getAsString(
						"sort_key"));
				phoneNum = contactList.get(i).getAsString("number");
			}

			String lastLetter;
			// A space as the previous letter makes the first contact differ and open a new list.
			if (i - 1 >= 0) {
				lastLetter = getSortLetter(contactList.get(i - 1).getAsString(
						"sort_key"));
			} else {
				lastLetter = " ";
			}

			if (!lastLetter.equals(currentLetter)) {
				Log.d("test", currentLetter + "-" + lastLetter);
				// Nothing is flushed at i=0. A letter whose contacts were all matched leaves an
				// empty list, which is not added as a group.
				if (i != 0) {
					if (addressBookList.size() > 0) {
						UserAddressBookList currentGroup = new UserAddressBookList();
						currentGroup.setName(lastLetter);
						currentGroup.setAddressBooks(addressBookList);
						groups.add(currentGroup);
						groupTitles.add(lastLetter);
					}
				}

				if (i == contactList.size()) {
					break;
				} else {
					addressBookList = new ArrayList<UserAddressBook>();
				}
			}

			String name = "";
			String nickName = "";
			boolean isMatched = false;
			// Matching is exact string equality between the contact number and the user's phone,
			// and every user is checked.
			for (int a = 0; a < userInfoList.size(); a++) {
				if (userInfoList.get(a).getPhone().equals(phoneNum)) {
					// The name and nickname remember the last entry added for this contact, so
					// repeated users with the same phone and nickname are added once. They reset
					// for each contact, so two contacts with the same number each get an entry.
					if (!name.equals(contactList.get(i).getAsString("name"))
							|| !nickName.equals(userInfoList.get(a)
									.getNickname())) {
						UserAddressBook user = new UserAddressBook();
						user.setName(contactList.get(i).getAsString("name"));
						user.setNickName(userInfoList.get(a).getNickname());
						user.setPhoneNub(userInfoList.get(a).getPhone());
						user.setUserId(userInfoList.get(a).getUserId());
						user.setFigureurl(userInfoList.get(a).getFigureurl());
						user.setIfFollow(userInfoList.get(a).getIfFollow());
						contactSelectedList.add(user);

						name = contactList.get(i).getAsString("name");
						nickName = userInfoList.get(a).getNickname();
					}

					isMatched = true;
				}
			}

			// Matched contacts appear only in the "★" group, and unmatched ones only in their
			// letter group.
			if (!isMatched) {
				UserAddressBook user = new UserAddressBook();
				user.setName(contactList.get(i).getAsString("name"));
				user.setPhoneNub(phoneNum);
				addressBookList.add(user);
			}

			i++;
		}

		// "#"分组放到最后
		if (!groups.isEmpty() && groups.get(0).getName().equals("#")) {
			UserAddressBookList datas = groups.get(0);
			groups.add(datas);
			groups.remove(0);
			String str = groupTitles.get(0);
			groupTitles.add(str);
			groupTitles.remove(0);
		}

		// The "★" group is added whenever the server returned any users, even if none matched a
		// contact. It is inserted at index 0 in both lists to keep them aligned.
		if (userInfoList.size() > 0) {
			UserAddressBookList hasSelectedList = new UserAddressBookList();
			hasSelectedList.setAddressBooks(contactSelectedList);
			hasSelectedList.setName("★");
			groups.add(0, hasSelectedList);
			groupTitles.add(0, "★");
		}
	}

	// 上传通讯录给服务器进行匹配检索
	private void requestAddressList() {
		PhoneAddressListParam param = new PhoneAddressListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// 把userId和通讯录列表拼成字符串与缓存比较，如果一样就不传手机通讯录，
		// 如果不一样就传通讯录列表，缓存key为AddressPhoneLists
		if ((UserSession.getInstance().getUserId() + phoneListsJson)
				.equals(AppPreferences.getInstance().getString(
						"AddressPhoneLists", ""))) {
			param.setPhones("");
		} else {
			param.setPhones(phoneListsJson);
		}

		PhoneInfo phoneinfo = new PhoneInfo(getApplicationContext());
		param.setUserPhone(phoneinfo.getPhoneNumber());
		Log.d("test", param.toJson().toString());
		// Result type 210 is routed back to the address-list branch of onTaskResult.
		sendControlTask(param.toJson().toString(), 210,
				"uc/phonefriend.json");
	}

	// 关注我的朋友
	private void followUser() {
		loadingView.setVisibility(View.VISIBLE);
		UserFollowParam param = new UserFollowParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// Uses the indices stored by the child action callback.
		param.setFollowUId(groups.get(groupPosition).getAddressBooks()
				.get(childPosition).getUserId());
		param.setFrom(5);
		sendControlTask(param.toJson().toString(), 56, "uc/follow.json");
	}

	// 汉字转换成拼音首字母
	private String getSortLetter(String sortKey) {
		// The sort key must be non-empty, or charAt(0) throws.
		char ch = sortKey.charAt(0);
		// pinyin4j returns null for characters that are not Chinese, which selects the ASCII
		// branch.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch);
		String sortString;

		if (pinyin == null) {
			// Lowercase ASCII is shifted to uppercase: 'b' (98) plus 65 - 97 gives 66, 'B'.
			if (ch >= 97 && ch <= 122) {
				ch += 65 - 97;
			}

			if (ch >= 65 && ch <= 90) {
				sortString = String.valueOf(ch);
			} else {
				sortString = "#";
			}
		} else {
			// Uses the first letter of the first reading, uppercased by subtracting 32; for
			// example, a reading "zhang1" gives 'z' (122) - 32 = 90, 'Z'.
			sortString = String.valueOf((char) (pinyin[0].charAt(0) - 32));
		}

		if (sortString == null)
			return "?";
		else
			return sortString;
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// A null result leaves the loading view as it is.
		if (request.result == null)
			return;

		switch (request.resultType) {
		case 210: // 返回通讯录列表请求
			UserInfoListResult result = (UserInfoListResult) request.result;

			// On a non-zero status only a toast is shown, and the loading view stays up.
			if (result.bStatus.code == 0) {
				handleAddressList(result);
				loadingView.setVisibility(View.GONE);
			} else {
				showToast(result.bStatus.message);
			}
			break;
		case 56:
			UserFollowResult userRelationsResult = (UserFollowResult) request.result;
			handleFollowResult(userRelationsResult);
			loadingView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	private void handleAddressList(UserInfoListResult result) {
		buildGroups(result.users);
		// 设置右侧快速导航栏字母
		sideBar.setIndexLetters(groupTitles);

		// Every group is expanded because group clicks are swallowed and the groups cannot be
		// opened by hand.
		for (int i = 0; i < groups.size(); i++) {
			refreshListView.getRefreshableView().expandGroup(i);
		}

		inviteText = result.inviteText;

		// 匹配完成后缓存userId与通讯录列表拼成的字符串，供下次请求时比较
		AppPreferences.getInstance().putString("AddressPhoneLists",
				UserSession.getInstance().getUserId() + phoneListsJson);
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

			int followUid = result.followUId;

			// Only entries in the group last acted on are scanned, and each whose userId matches
			// gets the server's followType.
			if (followUid > 0) {
				for (int i = 0; i < groups.get(groupPosition).getAddressBooks()
						.size(); i++) {
					if (followUid == groups.get(groupPosition)
							.getAddressBooks().get(i).getUserId()) {
						groups.get(groupPosition).getAddressBooks().get(i)
								.setIfFollow(result.followType);
					}
				}

				// Collapsing and re-expanding the group redraws its children with the updated
				// follow state.
				refreshListView.getRefreshableView().collapseGroup(
						groupPosition);
				refreshListView.getRefreshableView().expandGroup(groupPosition);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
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
