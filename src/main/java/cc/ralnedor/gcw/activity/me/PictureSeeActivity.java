/*
 * Full-screen pager over a list of image paths or addresses; it starts at a given index and shows
 * "current/total". photoType 0 loads each entry as a local file, and any other value loads it as a
 * network image; 1 is the default when the extra is missing. The PagerAdapter creates and removes
 * page views on demand. Tapping any image closes the screen.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.ImageLoader;

/**
 * 图片查看: photoStrings 从 position 开始左右滑动; photoType 0 为本地文件, 1 为网络图片
 */
public class PictureSeeActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView indexText;
	private ArrayList<String> photoStrings;
	private int photoType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_see);
		photoStrings = getIntent().getStringArrayListExtra("photoStrings");
		// Without an extra the pager is given an empty list, so it has no pages.
		if (photoStrings == null)
			photoStrings = new ArrayList<String>();
		int position = getIntent().getIntExtra("position", 0);
		photoType = getIntent().getIntExtra("photoType", 1);
		viewPager = (ViewPager) findViewById(R.id.picture_viewPager);
		indexText = (TextView) findViewById(R.id.picture_index);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photoStrings.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PictureSeeActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Every page shares the activity's click handler, which closes the screen.
				imageView.setOnClickListener(PictureSeeActivity.this);
				if (photoType == 0) {
					ImageLoader.loadFile(new File(photoStrings.get(position)), imageView);
				} else {
					ImageLoader.load2(photoStrings.get(position), imageView);
				}
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The object is the ImageView returned by instantiateItem for this position.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Out-of-range positions are ignored and the pager stays on page 0.
		if (position >= 0 && position < photoStrings.size()) {
			viewPager.setCurrentItem(position);
		}
		// Sets the indicator for the starting page directly instead of waiting for a page change
		// event.
		showIndex(viewPager.getCurrentItem());
	}

	private void showIndex(int position) {
		// One-based for display: index 2 of 5 images reads "3/5".
		indexText.setText((position + 1) + "/" + photoStrings.size());
	}

	/** 点击图片关闭 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}
}
