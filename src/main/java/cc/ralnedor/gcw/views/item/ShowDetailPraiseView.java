/*
 * Praise section of a show's detail page: an optional auto-scrolling ad banner with dot
 * indicators, a grid of praiser avatars and the "所有评论(n)" heading. setData drives it. It builds
 * the banner once through setAds, refills the list the grid adapter was built on, and shows or
 * hides the grid. It routes grid taps to the listener as code -4 with the cell position.
 * Auto-scroll is a self-reposting Runnable on handler that is restarted on page changes and on
 * attach, and removed on detach.
 */
package cc.ralnedor.gcw.views.item;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.ShowDetailPraiseAdapter2;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.MyGridView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowDetailPraiseView extends LinearLayout {
	private Context context;
	private MyGridView gridView;
	private TextView staticPraiseView;
	private TextView commentCountView;
	private View gridLine;
	private FrameLayout gridLayout;
	private RelativeLayout adLayout;
	private DecoratorViewPager viewPager;
	private LinearLayout dotsContainer;

	private LinkedList<ShowDetailPraise> praiseList = new LinkedList<ShowDetailPraise>();
	private ShowDetailPraiseAdapter2 adapter;
	private BannerAdapter bannerAdapter;
	/**
	 * Re-posts itself before acting, so scrolling continues every 3 seconds; it skips advancing
	 * while the pager is touched and wraps to item 0 when the current item equals the pager's
	 * child count minus one.
	 */
	private Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			startAutoScroll();
			if (viewPager != null && viewPager.isTouching() != true) {
				viewPager.setCurrentItem(
						viewPager.getCurrentItem() == viewPager.getChildCount() - 1 ? 0 : viewPager.getCurrentItem() + 1);
			}
		}
	};
	/**
	 * Has no message cases; it only posts and removes autoScrollTask on the thread that created
	 * the view.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		};
	};

	public ShowDetailPraiseView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ShowDetailPraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.show_detail_praise_grid_item, this);
		commentCountView = (TextView) view.findViewById(R.id.text_show_comment_count);
		gridView = (MyGridView) view.findViewById(R.id.show_detail_gridView);
		staticPraiseView = (TextView) view.findViewById(R.id.show_detail_staticPraise);
		gridLine = view.findViewById(R.id.show_detail_gridView_line);
		gridLayout = (FrameLayout) view.findViewById(R.id.show_detail_gridLayout);
		adLayout = (RelativeLayout) view.findViewById(R.id.ad_layout);
		praiseList = new LinkedList<ShowDetailPraise>();
		adapter = new ShowDetailPraiseAdapter2(context, praiseList);
		gridView.setAdapter(adapter);
	}

	/**
	 * Precondition: ads is non-empty, because dotsContainer.getChildAt(0) is used below, and
	 * context must be an Activity for ImagePickHelper.init.
	 */
	public void setAds(ArrayList<String[]> ads) {
		ArrayList<View> views = new ArrayList<View>();
		List<View> viewsImg = new ArrayList<View>();
		ImagePickHelper.init((Activity) context);
		final LinearLayout viewpointLayout = (LinearLayout) findViewById(R.id.ad_point);
		dotsContainer = (LinearLayout) findViewById(R.id.ad_dots_container);
		dotsContainer.removeAllViews();
		// 初始化点点
		for (int j = 0; j < ads.size(); j++) {
			View point = new View(context);
			// Zero size with weight 1, so these indicator strips share the row width equally.
			point.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f));
			point.setBackgroundColor(getResources().getColor(R.color.color_11111111));
			viewsImg.add(point);
			viewpointLayout.addView(point);
			// Dots are square, each a 27th of the screen width, e.g. 1080px gives 40px.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ImagePickHelper.getScreenWidth() / 27, ImagePickHelper.getScreenWidth() / 27);
			ImageView dotImage = createDotView(j);
			dotsContainer.addView(dotImage, lp);
		}

		// Two ads are doubled to four pages in the caller's own list, while dots and indicators
		// were already made for two; pages 2 and 3 repeat pages 0 and 1.
		if (ads.size() == 2) {
			ads.addAll(ads);
		}

		for (int j = 0; j < ads.size(); j++) {
			HomeBannerItemView bannerView = new HomeBannerItemView(context, 1);
			bannerView.setAdData(ads.get(j));
			bannerView.setTag(ads.get(j));
			views.add(bannerView);
		}

		dotsContainer.getChildAt(0).setSelected(true);
		// A single ad hides both indicator rows, and further down it also disables sliding and
		// auto-scroll.
		if (ads.size() == 1) {
			viewpointLayout.setVisibility(View.GONE);
			dotsContainer.setVisibility(View.GONE);
		} else {
			viewsImg.get(0).setBackgroundColor(getResources().getColor(R.color.color_topic_point));
		}

		// 设置图片滚动类
		bannerAdapter = new BannerAdapter(views, context);
		viewPager = (DecoratorViewPager) findViewById(R.id.ad_viewPager);
		viewPager.setAdapter(bannerAdapter);
		viewPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(viewsImg, dotsContainer, context,
				new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {
			@Override
			public void onPageChanged() {
				// Every page change, manual or automatic, restarts the 3-second delay.
				if (handler != null) {
					handler.removeCallbacks(autoScrollTask);
					startAutoScroll();
				}
			}
		}));

		if (ads.size() > 1) {
			// Starts at views.size() * 1000, e.g. 3 pages give item 3000, a multiple of the page
			// count.
			viewPager.setCurrentItem((views.size()) * 1000);
			viewPager.setOffscreenPageLimit(1);
			viewPager.setNestedpParent(gridView);
			viewPager.setIsCanSlide(true);
			startAutoScroll();
		} else {
			viewPager.setIsCanSlide(false);
		}
	}

	private void startAutoScroll() {
		handler.postDelayed(autoScrollTask, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts scrolling on reattach only when more than one dot exists, that is when the
		// banner was built with several ads; removing first keeps a single pending task.
		if (dotsContainer != null && dotsContainer.getChildCount() > 1) {
			handler.removeCallbacks(autoScrollTask);
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task so it no longer runs once the view has left the window.
		handler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	private ImageView createDotView(int id) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dotLayout = inflater.inflate(R.layout.topic_dot_image, null);
		ImageView dotImage = (ImageView) dotLayout.findViewById(R.id.topic_dot);
		// Each dot's id is its index j.
		dotImage.setId(id);
		return dotImage;
	}

	public void setData(LinkedList<ShowDetailPraise> praises, String commentCount, ArrayList<String[]> ads,
			final ShowCommentItemView.OnCommentActionListener listener) {
		if (ads != null && ads.size() > 0) {// 广告位信息
			Log.d("test", "舞友秀详情initAd()方法");
			adLayout.setVisibility(View.VISIBLE);
			// The banner is built only on the first call that has ads; later calls keep the
			// existing pages even if the ads differ.
			if (dotsContainer == null) {
				setAds(ads);
			}

		} else {
			adLayout.setVisibility(View.GONE);
		}

		// Refills the same list object that initView passed to the adapter; a null list keeps the
		// previous entries.
		if (praises != null) {
			praiseList.clear();
			praiseList.addAll(praises);
		}

		if (praises != null && praises.size() > 0) {
			gridLayout.setVisibility(View.VISIBLE);
			gridLine.setVisibility(View.VISIBLE);
		} else {
			gridLayout.setVisibility(View.GONE);
			gridLine.setVisibility(View.GONE);
		}

		// The static praise view is shown once there are 10 or more praises and is not hidden
		// again here.
		if (praises != null && praises.size() >= 10) {
			staticPraiseView.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
		commentCountView.setText(String.format("所有评论(%s)", commentCount));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onAction(-4, position);
			}
		});

	}

}
