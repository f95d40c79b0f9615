/*
 * Shows a four-page first-run guide in a ViewPager. Back and next buttons step between
 * neighbouring pages, and the start button on the last page opens MainActivity and finishes this
 * screen. The four pages are inflated once into pageViews, and the adapter re-attaches those same
 * views whenever the pager asks for them. Dragging past the last page is detected from scroll
 * offsets and also opens MainActivity. Network results are ignored.
 */
package cc.ralnedor.gcw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

/**
 * 引导页面
 * 
 */
public class WelcomeNavigationActivity extends BaseActivity {
	private ViewPager viewPager;
	private final ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Holds the previous positionOffsetPixels. It starts at 1, so the first zero-offset callback
	 * on the last page does not count as a drag past it.
	 */
	private int lastPageOffset = 1;

	private Button startButton, nextButton1, backButton2, nextButton2,
			backButton3, nextButton3, backButton4;
	@Override
	protected void onTaskResult(NetRequest request) {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The full-screen flag and the no-title feature are set before setContentView so they
		// apply to this layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_navigation);

		initPages();
	}

	private void initPages() {
		viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		final LayoutInflater mLi = LayoutInflater.from(this);
		// Pages are inflated without a parent; the adapter attaches them to the pager later.
		View view1 = mLi.inflate(R.layout.navigation1, null);
		nextButton1 = (Button) view1.findViewById(R.id.right1);

		View view2 = mLi.inflate(R.layout.navigation2, null);
		backButton2 = (Button) view2.findViewById(R.id.left2);
		nextButton2 = (Button) view2.findViewById(R.id.right2);

		View view3 = mLi.inflate(R.layout.navigation3, null);
		backButton3 = (Button) view3.findViewById(R.id.left3);
		nextButton3 = (Button) view3.findViewById(R.id.right3);

		View view4 = mLi.inflate(R.layout.navigation4, null);
		backButton4 = (Button) view4.findViewById(R.id.left4);
		startButton = (Button) view4.findViewById(R.id.goApp);

		// The order of these adds fixes the pager positions 0 to 3, and position 3 is the one
		// checked in onPageScrolled.
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Two zero-offset callbacks in a row on page 3 mean the user is dragging beyond
				// the last page; the main screen is started only once.
				if (viewPager.getCurrentItem() == 3 && positionOffsetPixels == 0
						&& lastPageOffset == 0 && !isFinishing()) {
					Intent i = new Intent(WelcomeNavigationActivity.this,
							MainActivity.class);
					startActivity(i);
					finish();
				}
				// The offset is recorded after the check. A settled last page (offset 0) arms the
				// trigger, and any non-zero offset disarms it.
				lastPageOffset = positionOffsetPixels;
			}
			public void onPageScrollStateChanged(int state) {
			}
		});

		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page view is its own key, because instantiateItem returns the view itself.
				return view == object;
			}

			// The view to remove is looked up by position in pageViews, which holds the same views
			// the pager added.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				View v = pageViews.get(position);
				try {
					// A page view can still be attached to a parent when the pager asks for it
					// again; Android's addView refuses a child that already has a parent, hence
					// the removal.
					if (v.getParent() == null) {
						((ViewPager) container).addView(v, 0);
					} else {
						// 先从原父布局中移除再添加
						((ViewGroup) v.getParent()).removeView(v);
						((ViewPager) container).addView(v, 0);
					}
				} catch (Exception e) {
					// On failure the stack trace is printed and the view is still returned to the
					// pager.
					e.printStackTrace();
				}
				return v;
			}
		};

		viewPager.setAdapter(pagerAdapter);

		nextButton1.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		nextButton2.setOnClickListener(this);
		backButton3.setOnClickListener(this);
		nextButton3.setOnClickListener(this);
		backButton4.setOnClickListener(this);
		startButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each back or next button jumps to its neighbouring page index. goApp opens MainActivity
		// directly and finishes, as a drag past the last page does.
		switch (v.getId()) {
		case R.id.right1:
			viewPager.setCurrentItem(1);
			break;
		case R.id.left2:
			viewPager.setCurrentItem(0);
			break;
		case R.id.right2:
			viewPager.setCurrentItem(2);
			break;
		case R.id.left3:
			viewPager.setCurrentItem(1);
			break;
		case R.id.right3:
			viewPager.setCurrentItem(3);
			break;
		case R.id.left4:
			viewPager.setCurrentItem(2);
			break;
		case R.id.goApp:
			Intent intent = new Intent(WelcomeNavigationActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same simple class name.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
