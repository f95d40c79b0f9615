/*
 * Lists users to follow, first the server's recommendations and then, on search, users matching a
 * nickname. Both fill one shared list that the adapter draws. Row actions open a profile, send a
 * follow request, or open a private letter. The follow reply marks the tapped row. A third entry
 * reads the phone's contacts and passes names and normalized numbers to PhoneAddressBookActivity
 * for matching. Requests use keys 135, 213 and 56, all sent to the head of the queue, and
 * onTaskResult branches on those keys.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.adapter.ShowListAdapter;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ShowRecommentFollowListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.UserSearchListParam;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 添加好友：推荐用户、按昵称搜索用户、手机通讯录
 */
public class AddFriendsActivity extends BaseActivity {

	private ImageButton backButton;
	private EditText searchEdit;
	private TextView searchButton;
	private View phoneLayout;
	private TextView listTitle;
	private ListView listView;
	/**
	 * Backs the adapter; replacing its contents and calling notifyDataSetChanged is how each new
	 * list is shown.
	 */
	private LinkedList<Object> users = new LinkedList<Object>();
	private ShowListAdapter adapter;
	/**
	 * Stored because the follow reply arrives later through onTaskResult and has no row position
	 * of its own.
	 */
	private int clickedPosition; // 当前点击关注按钮的列表位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friends);
		initViews();
		requestRecommendUsers();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.add_friends_back);
		backButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.add_friends_search_edit);
		searchButton = (TextView) findViewById(R.id.add_friends_search_btn);
		searchButton.setOnClickListener(this);
		phoneLayout = findViewById(R.id.add_friends_phone_layout);
		phoneLayout.setOnClickListener(this);
		listTitle = (TextView) findViewById(R.id.add_friends_list_title);
		listView = (ListView) findViewById(R.id.add_friends_listView);
		adapter = new ShowListAdapter(users, this, new ShowItemView.ItemActionListener() {
			@Override
			public void onItemAction(View v, int position, Object data, int action) {
				// Only ShowDetailPraise rows carry a user, so any other row ignores actions.
				if (!(data instanceof ShowDetailPraise))
					return;
				ShowDetailPraise user = (ShowDetailPraise) data;
				switch (action) {
				case 7: // 打开个人主页
					UrlUtils.openUrl(AddFriendsActivity.this, user.getZoneUrl(), 0);
					break;
				case 8: // 关注
					// Following without a login opens the login page instead, and no request is
					// sent.
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().startLoginActivity(AddFriendsActivity.this, "登录才能关注哦", -1);
						return;
					}
					clickedPosition = position;
					UserFollowParam param = new UserFollowParam();
					param.setUserId(UserSession.getInstance().getUserId());
					param.setFollowUId(user.getUserId());
					param.setFrom(2);
					sendControlTask(param.toJson().toString(), 56, "uc/follow.json");
					break;
				case 9: // 私信
					Intent intent = new Intent(AddFriendsActivity.this, PrivateLetterDetailActivity.class);
					intent.putExtra("otherUserId", user.getUserId());
					intent.putExtra("otherUserFigureUrl", user.getFigureurl());
					intent.putExtra("otherUserZoneUrl", user.getZoneUrl());
					intent.putExtra("otherUserName", user.getNickname());
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		listView.setAdapter(adapter);
	}

	/** 推荐关注的用户 */
	private void requestRecommendUsers() {
		ShowRecommentFollowListParam param = new ShowRecommentFollowListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setPage(1);
		sendControlTask(param.toJson().toString(), 135, "uc/recommendfollowlist.json");
	}

	/** 按昵称搜索用户 */
	private void searchUsers() {
		String nickname = searchEdit.getText().toString().trim();
		if (nickname.length() == 0) {
			showToast("请输入要搜索的昵称");
			return;
		}
		UserSearchListParam param = new UserSearchListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setNickname(nickname);
		param.setStart(0);
		param.setLimit(0);
		sendControlTask(param.toJson().toString(), 213, "uc/searchuser.json");
	}

	/** 读取手机通讯录，交给手机通讯录页面匹配 */
	private void openPhoneAddressBook() {
		ArrayList<ContentValues> contacts = new ArrayList<ContentValues>();
		JSONArray phones = new JSONArray();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key" },
				null, null, "sort_key");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indices follow the projection order: 0 name, 1 number, 2 sort_key.
				String number = cursor.getString(1);
				if (number == null)
					continue;
				// Spaces, dashes and every "+86" are removed, so "+86 123-4567" becomes "1234567".
				// The same value goes into both the list and the JSON array.
				number = number.replace(" ", "").replace("-", "").replace("+86", "");
				ContentValues values = new ContentValues();
				values.put("name", cursor.getString(0));
				values.put("number", number);
				values.put("sort_key", cursor.getString(2));
				contacts.add(values);
				phones.put(number);
			}
			cursor.close();
		}
		Intent intent = new Intent(this, PhoneAddressBookActivity.class);
		intent.putParcelableArrayListExtra("lists", contacts);
		intent.putExtra("phoneLists", phones.toString());
		startActivity(intent);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 135:
		// Recommendations and search results share one result type. A reply replaces the whole
		// list, and the title tells which one is shown.
		case 213: {
			ShowRecommentFollowResult result = (ShowRecommentFollowResult) request.result;
			if (result.bStatus.code == 0 && result.showDetailPraises != null) {
				listTitle.setText(request.resultType == 135 ? "推荐关注" : "搜索结果");
				users.clear();
				users.addAll(result.showDetailPraises);
				adapter.notifyDataSetChanged();
			} else {
				showToast(result.bStatus.message);
			}
			break;
		}
		case 56: {
			UserFollowResult result = (UserFollowResult) request.result;
			String tips = result.bStatus.message;
			if (tips != null && tips.trim().length() > 0) {
				showToast(tips);
			}
			// The list may have been replaced by a search, or may have shrunk, since the tap, so
			// the position is checked for range and type before the row is marked.
			if (clickedPosition < users.size() && users.get(clickedPosition) instanceof ShowDetailPraise) {
				((ShowDetailPraise) users.get(clickedPosition)).setIfFollow(result.followType == 1 ? 1 : 2);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_friends_back:
			finish();
			break;
		case R.id.add_friends_search_btn:
			searchUsers();
			break;
		case R.id.add_friends_phone_layout:
			openPhoneAddressBook();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause are reported in pairs from onResume and onPause.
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
