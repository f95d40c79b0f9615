/*
 * Hosts six tab fragments, one per tab, each under a fixed tag in one container. Tapping a tab
 * hides the current fragment and shows the chosen one, adding it on first use. The tab index is
 * saved across recreation. A static instance and a static schemeIntent let other pages reach this
 * activity and queue a jump for it. A static instance also lets other pages reach the message
 * badge, whose count is stored in AppPreferences. A pending jump is taken on create and on each
 * new intent. Discover-category jumps rebuild the discover fragment so it reads the new targetTab.
 */
package cc.ralnedor.gcw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.fragments.bbs.BbsFragment;
import cc.ralnedor.gcw.fragments.discover.DiscoverMainFragment;
import cc.ralnedor.gcw.fragments.home.HomeNativeFragment;
import cc.ralnedor.gcw.fragments.me.MeFragment;
import cc.ralnedor.gcw.fragments.message.MessageFragment;
import cc.ralnedor.gcw.fragments.show.ShowMainFragment;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FragmentUtils;

/**
 * 主页面: 首页, 舞友秀, 发现, 论坛, 消息, 我的 六个tab
 */
public class MainActivity extends BaseActivity {

	/**
	 * Set on create and resume, and cleared on destroy only if it still points to this activity,
	 * so an older instance being destroyed does not null out a newer one.
	 */
	public static MainActivity instance;
	/** 启动页收到的scheme跳转, 主页面打开后处理 */
	public static Intent schemeIntent;
	/** ShowMainFragment的首个页面 0:关注 1:推荐 */
	public static int tabState = 1;

	/** 发现页要打开的分类id, -1 为无 */
	public int targetTab = -1;
	/** 列表视频自动播放设置 */
	public boolean settingEnabled = true;
	public int unreadMsgCount = 0;

	private static final int TAB_HOME = 0;
	private static final int TAB_SHOW = 1;
	private static final int TAB_DISCOVER = 2;
	private static final int TAB_BBS = 3;
	private static final int TAB_MESSAGE = 4;
	private static final int TAB_ME = 5;
	/**
	 * Tag order matches the TAB_ constants and the tabViews array, so one index selects the tag,
	 * the view and the fragment.
	 */
	private static final String[] TAB_TAGS = { "home", "show", "discover", "bbs", "message", "me" };

	private TextView[] tabViews;
	private TextView unreadBadge;
	/**
	 * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		instance = this;
		tabViews = new TextView[] { (TextView) findViewById(R.id.main_tab_home),
				(TextView) findViewById(R.id.main_tab_show), (TextView) findViewById(R.id.main_tab_discover),
				(TextView) findViewById(R.id.main_tab_bbs), (TextView) findViewById(R.id.main_tab_message),
				(TextView) findViewById(R.id.main_tab_me) };
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		unreadBadge = (TextView) findViewById(R.id.main_tab_message_badge);
		unreadMsgCount = AppPreferences.getInstance().getUnreadMsgCount();
		int tab = savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt("currentTab", TAB_HOME);
		// 重建时已恢复的fragment先隐藏, 再显示选中的
		for (String tag : TAB_TAGS) {
			// After recreation the fragment manager restores added fragments as visible.
			// currentTab is still -1 then, so selectTab would not hide them, and they are hidden
			// here instead.
			Fragment f = FragmentUtils.findFragment(this, tag);
			if (f != null)
				FragmentUtils.hideFragment(this, f);
		}
		selectTab(tab);
		openSchemeIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openSchemeIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		settingEnabled = AppPreferences.getInstance().isAutoPlay();
		refreshUnreadBadge();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentTab", currentTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	/** 打开启动页留下的scheme跳转, 发现页分类在本页打开 */
	private void openSchemeIntent() {
		if (schemeIntent != null) {
			Intent intent = schemeIntent;
			// Cleared before use so a later onNewIntent does not replay the same jump.
			schemeIntent = null;
			if (intent.hasExtra("categoryId"))
				showDiscoverCategory(intent.getIntExtra("categoryId", -1));
			else
				startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == v) {
				selectTab(i);
				break;
			}
		}
	}

	private Fragment createTabFragment(int tab) {
		switch (tab) {
		case TAB_SHOW:
			return new ShowMainFragment();
		case TAB_DISCOVER:
			return new DiscoverMainFragment();
		case TAB_BBS:
			return new BbsFragment();
		case TAB_MESSAGE:
			return new MessageFragment();
		case TAB_ME:
			return new MeFragment();
		default:
			return new HomeNativeFragment();
		}
	}

	/** 切换tab: 隐藏当前fragment, 显示(第一次时添加)选中的 */
	private void selectTab(int tab) {
		// Reselecting the shown tab is a no-op.
		if (tab == currentTab)
			return;
		if (currentTab >= 0) {
			Fragment old = FragmentUtils.findFragment(this, TAB_TAGS[currentTab]);
			if (old != null)
				FragmentUtils.hideFragment(this, old);
			tabViews[currentTab].setSelected(false);
		}
		Fragment f = FragmentUtils.findFragment(this, TAB_TAGS[tab]);
		if (f == null) {
			FragmentUtils.addFragment(this, R.id.main_content, createTabFragment(tab), TAB_TAGS[tab]);
		} else {
			FragmentUtils.showFragment(this, f);
		}
		tabViews[tab].setSelected(true);
		currentTab = tab;
		refreshUnreadBadge();
	}

	/** 打开发现页的某个分类 */
	public void showDiscoverCategory(int categoryId) {
		targetTab = categoryId;
		// 发现页只在建立分类时读取targetTab, 已存在时重新建立
		Fragment f = FragmentUtils.findFragment(this, TAB_TAGS[TAB_DISCOVER]);
		if (f != null) {
			// Executed right away so the findFragment in selectTab sees no discover fragment and
			// adds a fresh one.
			getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
			// Resetting currentTab stops selectTab from returning early when discover was already
			// shown. It also stops selectTab from looking up the fragment just removed.
			if (currentTab == TAB_DISCOVER)
				currentTab = -1;
		}
		selectTab(TAB_DISCOVER);
	}

	/** 消息条目被打开后, 减去它的未读数 */
	public void updateUnreadBadge(int count) {
		// With 5 unread and count 8, the total goes to -3, is clamped to 0, and the badge is
		// hidden.
		unreadMsgCount -= count;
		if (unreadMsgCount < 0)
			unreadMsgCount = 0;
		AppPreferences.getInstance().setUnreadMsgCount(unreadMsgCount);
		refreshUnreadBadge();
	}

	/** 按 unreadMsgCount 重画消息tab的角标 */
	public void refreshUnreadBadge() {
		if (unreadBadge == null)
			return;
		if (unreadMsgCount > 0) {
			// Counts above 99 show as "99+"; for example, 150 becomes "99+".
			unreadBadge.setText(unreadMsgCount > 99 ? "99+" : String.valueOf(unreadMsgCount));
			unreadBadge.setVisibility(View.VISIBLE);
		} else {
			unreadBadge.setVisibility(View.GONE);
		}
	}
}
