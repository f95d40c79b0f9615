/*
 * Hosts four pages of one user's relations in a tab-linked ViewPager: a label page and three
 * friend pages that share one fragment class. The user id comes from the userId extra, defaulting
 * to the signed-in user, and the friendType extra picks the opening page. After layout a posted
 * runnable hands each page its user id and, for friend pages, its page index as the type. The
 * setting text toggles a delete mode that is passed to the label fragment and hides the tabs.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.fragments.zone.AttentionFriendFragment;
import cc.ralnedor.gcw.fragments.zone.AttentionLabelFragment;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 关注: 标签, 关注, 粉丝, 访客 四个页面 (friendType 0..3)
 */
public class AttentionMainActivity extends BaseActivity {
	/**
	 * Latest created instance; onDestroy clears it only if it still points here, so a newer
	 * instance is not unset.
	 */
	public static AttentionMainActivity currentInstance;

	private static final String[] TITLES = { "标签", "关注", "粉丝", "访客" };
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TextView settingText;
	private Fragment[] fragments;
	private int userId;
	/**
	 * 1 for normal, 2 for delete selection, flipped by the setting text.
	 */
	private int editMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_main);
		currentInstance = this;
		userId = getIntent().getIntExtra("userId", UserSession.getInstance().getUserId());
		int friendType = getIntent().getIntExtra("friendType", 0);
		findViewById(R.id.attention_back).setOnClickListener(this);
		tabLayout = (TabLayout) findViewById(R.id.attention_tabLayout);
		viewPager = (ViewPager) findViewById(R.id.attention_viewPager);
		settingText = (TextView) findViewById(R.id.attention_setting);
		settingText.setOnClickListener(this);
		fragments = new Fragment[] { new AttentionLabelFragment(), new AttentionFriendFragment(),
				new AttentionFriendFragment(), new AttentionFriendFragment() };
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				// The array takes whatever fragment the pager actually uses, which after
				// recreation can be a restored one rather than the one built above, so later casts
				// and calls reach the live page.
				fragments[position] = fragment;
				return fragment;
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		// Keeps all four pages alive, so each one has a view when the posted runnable runs.
		viewPager.setOffscreenPageLimit(fragments.length);
		// 删除只在自己的标签页
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showSetting(position);
			}
		});
		showSetting(0);
		tabLayout.setupWithViewPager(viewPager);
		// A friendType outside 0 to 3 opens page 0.
		viewPager.setCurrentItem(friendType >= 0 && friendType < fragments.length ? friendType : 0);
		// 页面视图建好后再告诉各页面用户和类型
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < fragments.length; i++) {
					if (fragments[i].getView() == null)
						continue;
					// The page index doubles as the friend type: 1 follow, 2 fans, 3 visitors,
					// matching TITLES.
					if (i == 0) {
						((AttentionLabelFragment) fragments[i]).setUserId(userId);
					} else {
						((AttentionFriendFragment) fragments[i]).setUserAndType(userId, i);
					}
				}
			}
		});
	}

	/** 标签页编辑模式: 2 为删除选择中, 这时不切换页面 */
	public void setEditMode(int editMode) {
		this.editMode = editMode;
		// In delete mode the tabs are hidden, so the user cannot switch pages mid-selection.
		tabLayout.setVisibility(editMode == 2 ? View.GONE : View.VISIBLE);
		settingText.setText(editMode == 2 ? "取消" : "删除");
	}

	private void showSetting(int position) {
		settingText.setVisibility(position == 0 && userId == UserSession.getInstance().getUserId() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.attention_back) {
			finish();
		} else if (v.getId() == R.id.attention_setting) {
			setEditMode(editMode == 2 ? 1 : 2);
			((AttentionLabelFragment) fragments[0]).setEditMode(editMode);
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentInstance == this)
			currentInstance = null;
	}
}
