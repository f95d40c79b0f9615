/*
 * Drives the "me" tab: a profile header, a grid of feature entries, a sign-in flow and a settings
 * menu. The grid list is first loaded from a cached JSON string or a built-in default, then
 * replaced by the list in the server's user-info reply. Every network call goes through
 * sendControlTask with a numeric key (51 user info, 165 sign info, 166 sign in), and
 * onResultReceived routes replies back by that same key. The sign flow is a chain of calls: button
 * tap, sign-info request, dialog, sign-in request, then a reward dialog or a toast. The header
 * switches between logged-in and logged-out states on each show or resume.
 */
package cc.ralnedor.gcw.fragments.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.activity.me.AttentionMainActivity;
import cc.ralnedor.gcw.activity.me.MeMoreActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.adapter.UserGridAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.Sign;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.param.SignParam;
import cc.ralnedor.gcw.param.UserInfoParam;
import cc.ralnedor.gcw.result.SignInfoResult;
import cc.ralnedor.gcw.result.SignResult;
import cc.ralnedor.gcw.result.UserInfoResult;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.MarqueeTextView;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.ScrollBottomScrollView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;
import cc.ralnedor.gcw.views.dialog.DanceTeamSetDialog;
import cc.ralnedor.gcw.views.dialog.SignGifDialog;
import cc.ralnedor.gcw.views.dialog.SignDialog;

import java.util.ArrayList;

import org.json.JSONException;

public class MeFragment extends BaseFragment {
	private RelativeLayout moreLayout;
	private TextView addFriendText;
	private TextView signText;
	private NonScrollGridView gridView;
	private UserGridAdapter userManagerAdapter;
	/**
	 * Backing list for the grid adapter, which is built with this instance. Refreshes must clear
	 * and refill it in place; swapping the reference would leave the adapter showing the old data.
	 */
	private ArrayList<UserManager> userManagers = new ArrayList<UserManager>();
	private String userManagersJson = "";
	private RelativeLayout titleBar;

	private ImageView authIcon;
	private ImageView avatarImage;
	private TextView flowerText;
	private TextView coinText, visitorText, attentionText, fansText, labelText,
			noneText;
	private ImageView arrowIcon;

	private UserNicknameView nicknameView;
	private UserLevelView levelView;

	private RelativeLayout msgLayout;
	private MarqueeTextView msgText;

	private LinearLayout flowerLayout, coinLayout, visitorLayout, fansLayout;
	private RelativeLayout labelLayout, attentionLayout;
	private ScrollBottomScrollView scrollView;
	private TextView settingsText;
	private TextView loginTipText;
	/**
	 * Sign data from the last sign-info reply. It is kept so showSignInDialog can build its dialog
	 * without another request.
	 */
	private ArrayList<Sign> signs = new ArrayList<Sign>();
	private int coin, flower, experience;
	/**
	 * Copied from the reply's isSigned field. A value of 1 means the user has already signed, and
	 * then the dialog is only shown on an explicit tap.
	 */
	private int signedState;
	private ArrayList<String> ruleLists = new ArrayList<String>();
	/**
	 * True when the user taps the sign button and false when the request comes from
	 * onActivityResult. It decides whether an already-signed user still sees the dialog.
	 */
	private boolean refreshSignInfo = true;
	private SignDialog signInDialog;
	private SignGifDialog signRewardDialog;
	private String coinUrl;
	private DanceTeamSetDialog actionMenuDialog;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_tab_me, container, false);
		moreLayout = (RelativeLayout) rootView.findViewById(R.id.me_more);
		addFriendText = (TextView) rootView
				.findViewById(R.id.me_addFriendText);
		signText = (TextView) rootView.findViewById(R.id.me_signText);
		gridView = (NonScrollGridView) rootView
				.findViewById(R.id.me_gridView);
		titleBar = (RelativeLayout) rootView
				.findViewById(R.id.me_title_bar);
		scrollView = (ScrollBottomScrollView) rootView
				.findViewById(R.id.me_scrollView);
		settingsText = (TextView) rootView.findViewById(R.id.me_set);

		// Created after the views are inflated but before any refresh. The adapter starts empty
		// until refreshUserData fills userManagers.
		userManagerAdapter = new UserGridAdapter(getActivity(), userManagers);
		gridView.setAdapter(userManagerAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				// Guards against a position past the end of the list, for example a click that
				// lands while the list is being refilled.
				if (i < userManagers.size()) {
					AnalyticsManager.getInstance().onEvent(getActivity(),
							"me_btn_" + userManagers.get(i).getId());
					// An entry flagged with isLogin 1 needs a session. Without one, the login
					// screen opens with request code 3, and onActivityResult later reacts to that
					// code.
					if (userManagers.get(i).getIsLogin() == 1
							&& !UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().startLoginActivity(getActivity(),
								"登录才能查看哦", 3);
					} else {
						UrlUtils.openUrl(getActivity(), userManagers.get(i)
								.getJumpUrl(), 0);
						// The "new" badge is cleared only when the entry has a corner image, its
						// cornerTag is 1 and its badge is still on. Opening the URL happens first
						// either way.
						if (!StringUtils.isBlank(userManagers.get(i).getCornerImage())) {
							if (userManagers.get(i).getCornerTag() == 1
									&& userManagers.get(i).getIsShowNewIcon() == 1) {
								userManagers.get(i).setIsShowNewIcon(0);

								try {
									// Saves the whole list with the cleared flag under the name
									// "userManagers". A JSON failure is only printed, and the
									// in-memory flag stays 0.
									MediaCacheManager.saveUserManagers(
											"userManagers", userManagers);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		});
		scrollView.setScrollViewListener(new ScrollBottomScrollView.OnScrollBottomScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollBottomScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// 标题栏透明度随滚动距离变化，最大 250
				if (oldy > 250) {
					oldy = 250;
				}
				// Example: oldy 125 gives alpha 0.5, and oldy 400 is capped to 250, giving 1.0.
				// setAlpha exists only from Honeycomb, so older devices skip the fade.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					titleBar.setAlpha(oldy / 250f);
				}
			}
		});
		// Must run before bindClickListeners: coinLayout, flowerLayout, msgLayout and the other
		// header views are assigned only in initHeadView, and binding first would dereference null
		// fields.
		initHeadView();
		bindClickListeners();
		return rootView;
	}

	/* 登录头部布局初始化 */
	private void initHeadView() {
		LinearLayout headLayout = (LinearLayout) rootView
				.findViewById(R.id.me_head);
		// Inflated with no parent and attached by hand to the me_head container at the end of this
		// method.
		View headview = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_login, null);
		RelativeLayout loginHeadLayout = (RelativeLayout) headview
				.findViewById(R.id.login_head_layout0);
		levelView = (UserLevelView) headview
				.findViewById(R.id.user_level_view);
		authIcon = (ImageView) headview.findViewById(R.id.img_auth);
		coinLayout = (LinearLayout) headview
				.findViewById(R.id.login_head_coinLayout);
		flowerLayout = (LinearLayout) headview
				.findViewById(R.id.login_head_flowerLayout);
		visitorLayout = (LinearLayout) headview
				.findViewById(R.id.login_head_visitorLayout);
		attentionLayout = (RelativeLayout) headview
				.findViewById(R.id.login_head_attentionLayout);
		labelLayout = (RelativeLayout) headview
				.findViewById(R.id.login_head_labelLayout);
		labelText = (TextView) headview.findViewById(R.id.login_head_label);
		fansLayout = (LinearLayout) headview
				.findViewById(R.id.login_head_fansLayout);
		arrowIcon = (ImageView) headview.findViewById(R.id.login_head_goinImg);

		msgLayout = (RelativeLayout) headview
				.findViewById(R.id.login_head_msgLayout);
		msgText = (MarqueeTextView) headview
				.findViewById(R.id.login_head_msg);
		noneText = (TextView) headview.findViewById(R.id.login_head_none);
		// A tap anywhere on the header goes to openSelfSpace. That opens the user's zone, or the
		// login screen when no one is logged in.
		loginHeadLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_setting");
				openSelfSpace(v);
			}
		});

		avatarImage = (ImageView) headview
				.findViewById(R.id.login_head_img);
		nicknameView = (UserNicknameView) headview
				.findViewById(R.id.login_head_nickname);
		// Looked up in rootView rather than in the inflated header, so this view belongs to the
		// tab layout itself.
		loginTipText = (TextView) rootView.findViewById(R.id.text_login_tip);
		coinText = (TextView) headview.findViewById(R.id.login_head_coin);

		flowerText = (TextView) headview
				.findViewById(R.id.login_head_flower);
		visitorText = (TextView) headview
				.findViewById(R.id.login_head_visitor);
		attentionText = (TextView) headview
				.findViewById(R.id.login_head_attention);
		fansText = (TextView) headview
				.findViewById(R.id.login_head_fans);
		headLayout.addView(headview);
	}

	@Override
	public void onShown() {
		super.onShown();
		// onShown and onResume both refresh the data and start the analytics page. onHidden and
		// onPause end it, so every start has a matching end.
		refreshUserData();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(getActivity());
	}

	@Override
	protected void onHidden() {
		super.onHidden();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserData();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(getActivity());
		// Resets the scroll so the title bar fade restarts from the top each time the tab resumes.
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(getActivity());
	}

	/* 刷新功能列表及登录状态视图 */
	private void refreshUserData() {
		// The cached grid list is stored as a JSON string. An empty default means nothing has been
		// cached yet.
		userManagersJson = AppPreferences.getInstance().getString(
				"userManagers", "");
		ArrayList<UserManager> userManagers = null;
		// With no cache, the built-in default entries are used, so the grid is never blank on
		// first launch.
		if (userManagersJson == null || userManagersJson.equals("")) {
			userManagers = MediaCacheManager.getInstance().buildDefaultUserManagers();
		} else {
			try {
				userManagers = MediaCacheManager.getInstance()
						.parseUserManagers(userManagersJson);
			} catch (JSONException e) {
				// A corrupt cache is treated like an unusable result: null here means the current
				// grid contents are kept.
				userManagers = null;
				e.printStackTrace();
			}
		}
		// Only a non-empty list replaces the grid. An empty parse result leaves the previous
		// entries visible.
		if (userManagers != null && userManagers.size() > 0) {
			this.userManagers.clear();
			this.userManagers.addAll(userManagers);
			userManagerAdapter.notifyDataSetChanged();
		}
		if (UserSession.getInstance().isLoggedIn()) {
			Log.d("test", "刷新已经登录界面");
			// The header is first filled from the stored session so it shows at once. The
			// user-info request then brings fresh data through key 51.
			updateUserInfoView();
			UserInfoParam param = new UserInfoParam();
			param.setUserId(UserSession.getInstance().getUserId());
			Log.d("test", param.toJson().toString());
			sendControlTask(param.toJson().toString(), 51, "uc/info.json");
		} else {
			Log.d("test", "刷新未登录界面");
			showLoggedOutView();
			// The logged-out view is drawn first and then the session is cleared. This runs on
			// every refresh while isLoggedIn is false.
			UserSession.getInstance().logout();
		}
	}

	private void bindClickListeners() {
		addFriendText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"my_btn_leftNavSetting");
				openMoreMenu(v);
			}
		});

		signText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_signin");
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLoginActivity(getActivity(),
							"登录才能签到哦", 3);
				} else {
					// Disabled so repeated taps cannot queue several sign-info requests. It is
					// enabled again by showSignInDialog, by a non-zero or incomplete 165 reply, or
					// by a 165 error.
					signText.setEnabled(false);
					refreshSignInfo = true;
					requestSignInfo();
				}
			}
		});

		settingsText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and stored in actionMenuDialog, so the
				// listener can dismiss the instance it belongs to.
				actionMenuDialog = new DanceTeamSetDialog(getActivity(),
						R.style.FlowerWindowDialog,
						1,
						new DanceTeamSetDialog.OnTeamActionListener() {

							@Override
							public void onActionSelected(int labelControl) {
								// Action codes come from the dialog. Any code not listed here is
								// ignored and the dialog stays open.
								switch (labelControl) {
								case 1:
									actionMenuDialog.dismiss();
									break;
								// Codes 5 and 7 only check the session here. Logged out, they open
								// login and the menu stays up; logged in, they just close the
								// menu.
								case 5:
									if (!UserSession.getInstance().isLoggedIn()) {
										UserSession
												.getInstance()
												.startLoginActivity(getActivity(),
														"登录才能查看哦",
														3);
									} else {
										actionMenuDialog.dismiss();
									}
									break;
								case 7:
									if (!UserSession.getInstance().isLoggedIn()) {
										UserSession
												.getInstance()
												.startLoginActivity(getActivity(),
														"登录才能邀请哦",
														3);
									} else {
										actionMenuDialog.dismiss();
									}
									break;
								case 6:
									AnalyticsManager.getInstance().onEvent(
											getActivity(),
											"my_btn_addFriend");
									if (!UserSession.getInstance().isLoggedIn()) {
										UserSession
												.getInstance()
												.startLoginActivity(getActivity(),
														"登录才能添加哦",
														3);
									} else {
										// The add-friends screen opens before the menu is
										// dismissed, so the menu is gone when the user returns.
										Intent intent = new Intent(
												getActivity(),
												AddFriendsActivity.class);
										startActivity(intent);
										actionMenuDialog.dismiss();
									}
									break;
								case 8:
									AnalyticsManager.getInstance().onEvent(
											getActivity(), "me_btn_record");
									if (!UserSession.getInstance().isLoggedIn()) {
										UserSession
												.getInstance()
												.startLoginActivity(getActivity(),
														"登录才能录制视频哦",
														3);
									} else {
										// Code 8 opens the recording list, but only for a
										// logged-in user.
										openActivity(MyRecordingListActivity.class);
										actionMenuDialog.dismiss();
									}
									break;
								}
							}
						});
				actionMenuDialog.show();
			}
		});

		moreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_more");
				openMoreMenu(v);
			}

		});
		coinLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_coin");
				openCoinDetail(v);
			}
		});
		flowerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_flower");
				openFlowerDetail(v);
			}
		});
		labelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_label");
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLoginActivity(getActivity(),
							"登录才能添加哦", 3);
				} else {
					openAttention();
				}
			}
		});
		attentionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_attention");
				openFriendList(v, 1);
			}
		});
		fansLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_fans");
				openFriendList(v, 2);
			}
		});
		visitorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"me_btn_visitor");
				openFriendList(v, 3);
			}
		});
		msgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().onEvent(getActivity(),
						"my_btn_headMsg");
				// Opens whatever unread-message URL is stored in preferences. This layout is
				// visible only while hasCommonUnreadMsg is true.
				UrlUtils.openUrl(getActivity(), AppPreferences.getInstance()
						.getCommonUnreadMsgUrl(),
						0);
			}
		});

	}

	/* 显示登录后视图 */
	public void updateUserInfoView() {
		// Avatar loading is skipped if the header has not been inflated. If the image fails,
		// default_user_icon is shown.
		if (avatarImage != null) {
			String figureUrl = UserSession.getInstance().getFigureUrl();
			Log.d("test", "figureurl=" + figureUrl);
			ImageLoader.loadRes(figureUrl, avatarImage,
					R.drawable.default_user_icon);
		}
		nicknameView.setText(UserSession.getInstance().getNickname());
		nicknameView.setTextColor("ffffff");
		String level = UserSession.getInstance().getGrade();
		String userTags = UserSession.getInstance().getUserTags();// 获取用户身份标示
		String authTypeFlag = UserSession.getInstance().getAuthTypeFlag();
		levelView.setData(userTags, level);
		noneText.setVisibility(View.GONE);
		nicknameView.setVisibility(View.VISIBLE);
		flowerLayout.setVisibility(View.VISIBLE);
		coinLayout.setVisibility(View.VISIBLE);
		// Counters are numbers in the session and are turned into text by appending an empty
		// string.
		coinText.setText(UserSession.getInstance().getUserCoin()
				+ "");
		flowerText.setText(UserSession.getInstance()
				.getUserFlower() + "");
		attentionText.setText(UserSession.getInstance()
				.getFollowCount() + "");
		fansText.setText(UserSession.getInstance().getFansCount()
				+ "");
		visitorText.setText(UserSession.getInstance()
				.getVisitorCount() + "");
		labelText.setText(UserSession.getInstance().getLabelFollowCount()
				+ "");

		// Visibility is changed only when it differs from the wanted state. The marquee text is
		// updated on every call while a message is pending.
		if (AppPreferences.getInstance().hasCommonUnreadMsg()) {
			if (msgLayout.getVisibility() == View.GONE) {
				msgLayout.setVisibility(View.VISIBLE);
			}
			msgText.setText(AppPreferences.getInstance().getCommonUnreadMsgContent());
		} else {
			if (msgLayout.getVisibility() == View.VISIBLE) {
				msgLayout.setVisibility(View.GONE);
			}
		}

		// Only the flags "d_auth" and "g_auth" show a badge. Null or any other value hides it.
		if (authTypeFlag != null && authTypeFlag.equals("d_auth")) {
			authIcon.setImageResource(R.drawable.auth_d);
			authIcon.setVisibility(View.VISIBLE);
		} else if (authTypeFlag != null && authTypeFlag.equals("g_auth")) {
			authIcon.setImageResource(R.drawable.auth_g);
			authIcon.setVisibility(View.VISIBLE);
		} else {
			authIcon.setVisibility(View.GONE);
		}
	}

	/* 显示未登录时视图 */
	public void showLoggedOutView() {
		noneText.setVisibility(View.VISIBLE);
		nicknameView.setVisibility(View.GONE);
		flowerLayout.setVisibility(View.GONE);
		coinLayout.setVisibility(View.GONE);
		// Resets every counter to "0" and hides the login-only rows. A stale value from the
		// previous user never stays on screen.
		avatarImage.setImageResource(R.drawable.default_user_icon);
		nicknameView.setText("登录/注册");
		nicknameView.setTextColor("ffffff");
		levelView.setData("", "");
		coinText.setText("0");
		flowerText.setText("0");
		attentionText.setText("0");
		fansText.setText("0");
		visitorText.setText("0");
		labelText.setText("0");
		authIcon.setVisibility(View.GONE);

		if (msgLayout.getVisibility() == View.VISIBLE) {
			msgLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResultReceived(NetRequest netRqst) {
		// A null result is dropped; a failed request arrives in onSilentRequestError instead.
		if (netRqst.result != null) {
			// The cases match the keys given to sendControlTask: 51 user info, 165 sign info, 166
			// sign in. Any other key is ignored.
			switch (netRqst.resultType) {
			case 51:
				UserInfoResult userInfoResult = (UserInfoResult) netRqst.result;
				// A non-zero status on user info is dropped silently, and the session-based header
				// stays as drawn.
				if (userInfoResult.bStatus.code == 0) {
					handleUserInfoResult(userInfoResult);
				}
				break;
			case 165:
				SignInfoResult signResult = (SignInfoResult) netRqst.result;
				if (signResult.bStatus.code == 0) {
					handleSignInfoResult(signResult);
				} else {
					signText.setEnabled(true);
				}
				break;
			case 166:
				SignResult signInResult = (SignResult) netRqst.result;
				if (signInResult.bStatus.code == 0) {
					handleSignResult(signInResult);
				} else {
					// A rejected sign-in closes the sign dialog and shows the server's message.
					// The reward data is left unchanged.
					signInDialog.dismiss();
					Toast.makeText(getActivity(), signInResult.bStatus.msg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	protected void onSilentRequestError(int errorStatus, int key) {
		// A failed sign-info request enables the sign button again.
		if (key == 165)
			signText.setEnabled(true);
		super.onSilentRequestError(errorStatus, key);
	}

	private void handleUserInfoResult(UserInfoResult userInfoResult) {
		// The user is saved before the grid is replaced, so the header updates even when the reply
		// carries no feature list.
		saveUser(userInfoResult.user);
		if (userInfoResult.userManagers != null
				&& userInfoResult.userManagers.size() > 0) {
			// Icons for the new entries are fetched into MainConstants.meDir, and the grid is then
			// refilled in place.
			MediaCacheManager.getInstance().downloadUserIcons(getActivity(),
					MainConstants.meDir, userInfoResult.userManagers, false);
			userManagers.clear();
			userManagers.addAll(userInfoResult.userManagers);
			userManagerAdapter.notifyDataSetChanged();
		}
	}

	private void handleSignInfoResult(SignInfoResult result) {
		if (result != null) {
			// Both signs and rules must be non-empty. Otherwise nothing is stored and the button
			// is enabled again, because no dialog will do it.
			if (result.signs.size() > 0 && result.ruleLists.size() > 0) {
				signs.clear();
				signs.addAll(result.signs);
				signedState = result.isSigned;
				coinUrl = result.coinUrl;
				ruleLists.clear();
				ruleLists.addAll(result.ruleLists);
				// Example: after a tap, refreshSignInfo is true and the dialog always opens. After
				// returning from login it is false, so with isSigned 1 no dialog appears, while
				// with isSigned 0 it still opens.
				if (refreshSignInfo || signedState != 1) {
					showSignInDialog();
				}
			} else {
				signText.setEnabled(true);
			}
		}
	}

	private void handleSignResult(SignResult result) {
		if (result != null) {
			// Reward amounts are kept in fields so the reward dialog can show them.
			coin = result.coin;
			flower = result.flower;
			experience = result.experence;
			// With isSigned 1 the reward dialog is shown. Any other value shows the server's
			// message as a toast.
			if (result.isSigned == 1) {
				signRewardDialog = new SignGifDialog(getActivity(),
						R.style.FlowerWindowDialog, coin, flower, experience,
						new SignGifDialog.SignResultListener() {

							@Override
							public void onResult(int opId) {
								switch (opId) {
								case 1:
									signRewardDialog.dismiss();
									break;
								}
							}
						});
				signRewardDialog.show();
			} else {
				Toast.makeText(getActivity(), result.bStatus.msg,
						Toast.LENGTH_SHORT).show();
			}
			// The sign dialog is closed in both branches. A user in the reply updates the session
			// before the header is redrawn.
			signInDialog.dismiss();
			if (result.user != null) {
				UserSession.getInstance().saveUser(result.user);
			}
			updateUserInfoView();
		}
	}

	private void saveUser(User user) {
		if (user != null) {
			UserSession.getInstance().saveUser(user);
			UserSession.getInstance().saveDetailUserId(user);
			// The session may have ended while the request was in flight. The header is redrawn
			// only if the user is still logged in.
			if (UserSession.getInstance().isLoggedIn()) {
				updateUserInfoView();
			}
		}
	}

	/* 登陆按钮 */
	public void openLogin(View v) {
		// Request code 3 is the same code used by startLoginActivity elsewhere here.
		// onActivityResult treats it as a return from login.
		openActivityForResult(UserLoginActivity.class, new Bundle(),
				3);
	}

	private void requestSignInfo() {
		SignParam sp = new SignParam();
		sp.setUToken(UserSession.getInstance().getUtoken());
		sp.setUserId(UserSession.getInstance().getUserId());
		// Key 165 routes the reply to handleSignInfoResult, or to the re-enable branch in
		// onSilentRequestError.
		sendControlTask(
				sp.toJson().toString(),
				165,
				"coin/getsigninfo.json");
	}

	private void requestSignIn() {
		SignParam sp = new SignParam();
		sp.setUToken(UserSession.getInstance().getUtoken());
		sp.setUserId(UserSession.getInstance().getUserId());
		// Key 166 routes the reply to handleSignResult or to the failure branch in
		// onResultReceived.
		sendControlTask(sp.toJson().toString(),
				166, "coin/signin.json");
	}

	public void showSignInDialog() {
		// Built from the fields handleSignInfoResult just filled. Action 1 sends the sign-in
		// request, and action 3 only closes the dialog.
		signInDialog = new SignDialog(getActivity(),
				R.style.FlowerWindowDialog, signs, signedState, coinUrl,
				ruleLists, new SignDialog.SignListener() {
					@Override
					public void onSignAction(int labelControl) {
						switch (labelControl) {
						case 1:
							requestSignIn();
							break;
						case 3:
							signInDialog.dismiss();
							break;
						}
					}
				});
		signInDialog.show();
		// The button is enabled again only once the dialog is on screen, which completes the
		// disable made on tap.
		signText.setEnabled(true);
	}

	/** 金币详情 */
	public void openCoinDetail(View v) {
		if (!UserSession.getInstance().isLoggedIn()) {
			UserSession.getInstance().startLoginActivity(getActivity(), "登录才能查看哦",
					3);
		} else {
			UrlUtils.openUrl(getActivity(), AppPreferences.getInstance()
					.getMyCoinUrl(), 1);
		}
	}

	/** 花朵详情 */
	public void openFlowerDetail(View v) {
		if (!UserSession.getInstance().isLoggedIn()) {
			UserSession.getInstance().startLoginActivity(getActivity(), "登录才能查看哦",
					3);
		} else {
			UrlUtils.openUrl(getActivity(), AppPreferences.getInstance()
					.getMyFlowerUrl(), 1);
		}
	}

	/** 我的标签 */
	public void openAttention() {
		// Opens with friendType 0 and checks no session; the label click handler does the login
		// check before calling this.
		Intent intent = new Intent(getActivity(), AttentionMainActivity.class);
		intent.putExtra("friendType", 0);
		startIntent(intent);
	}

	/** 各种好友详情 */
	public void openFriendList(View v, int friendType) {
		if (!UserSession.getInstance().isLoggedIn()) {
			UserSession.getInstance().startLoginActivity(getActivity(), "登录才能查看哦",
					3);
		} else {
			// Only 1, 2 and 3 open the list (follows, fans and visitors in the click handlers).
			// Any other value does nothing.
			if (friendType == 1) {
				Intent intent = new Intent(getActivity(),
						AttentionMainActivity.class);
				intent.putExtra("friendType", 1);
				startIntent(intent);
			} else if (friendType == 2) {
				Intent intent = new Intent(getActivity(),
						AttentionMainActivity.class);
				intent.putExtra("friendType", 2);
				startIntent(intent);
			} else if (friendType == 3) {
				Intent intent = new Intent(getActivity(),
						AttentionMainActivity.class);
				intent.putExtra("friendType", 3);
				startIntent(intent);
			}
		}
	}

	public void openSelfSpace(View v) {
		if (UserSession.getInstance().isLoggedIn()) {
			AnalyticsManager.getInstance().onEvent(getActivity(),
					"my_btn_selfspace");
			// A logged-in user gets the zone URL. A logged-out user goes through openLogin, so the
			// return lands in onActivityResult with code 3.
			UrlUtils.openUrl(getActivity(), "lwt://uc/myzone?",
					0);
		} else {
			openLogin(v);
		}
	}

	public void openMoreMenu(View v) {
		// Both the add-friend text and the more layout lead here and open the same screen with an
		// empty bundle.
		openActivityWithBundle(MeMoreActivity.class, new Bundle());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data is handled. Returning from another screen then asks
		// for sign info again.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				// False so the dialog appears only for a user who has not signed, rather than on
				// every return.
				refreshSignInfo = false;
				requestSignInfo();
			}
			switch (requestCode) {
			// Code 3 is the login request code. A completed login also requests sign info, with
			// the same not-yet-signed rule.
			case 3:
				refreshSignInfo = false;
				requestSignInfo();
				break;
			}
		}
	}
}
