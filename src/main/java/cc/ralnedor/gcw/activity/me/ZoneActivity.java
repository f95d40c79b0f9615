/*
 * Shows one user's profile page: a header with avatar, counts, badges and follow controls above a
 * staggered grid of that user's works, which loads page by page and is filtered by work type.
 * Every server call goes through sendControlTask with a numeric code, and onTaskResult routes each
 * reply by that code. Code 221 fills the header through showZoneInfo, which on the first reply, a
 * pull refresh or an empty list starts the 245 works request handled by showMineList. The touch
 * and scroll listeners share isAtTop, isPulling and touchStartY: pulling stretches the header
 * background, and scrolling fades in the title bar. Changing the background chains a photo pick, a
 * crop, a 116 upload-token request, a Qiniu upload and a 57 profile update.
 */
package cc.ralnedor.gcw.activity.me;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.adapter.ZoneBadgeAdapter;
import cc.ralnedor.gcw.adapter.VideoFilterAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.clipimage.ClipImageActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.listeners.PhotoSourceDialogListener;
import cc.ralnedor.gcw.param.AttentionFriendListParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.UserInfoModifyParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowDeleteResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.result.UserInfoModifyResult;
import cc.ralnedor.gcw.result.UserZoneResult;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.UserNicknameView;
import cc.ralnedor.gcw.views.dialog.ImageGalleryDialog;
import cc.ralnedor.gcw.views.dialog.ZoneMoreDialog;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZoneActivity extends BaseActivity {

	/**
	 * Id of the zone's owner, read from the intent and then replaced by the id in each zone reply;
	 * it is compared with the session id to choose between the owner's controls and the visitor's
	 * controls.
	 */
	private int userId;
	/**
	 * Passed unchanged with each zone request, together with userToken and refer.
	 */
	private String sign;
	private String userToken;
	private int refer;

	/**
	 * Set to 1 when the intent's autoJump extra is "video"; showZoneInfo clears it back to 0 on
	 * the first reply.
	 */
	private int autoJumpType = 0;

	private User user;

	private View loadingFooter;
	private View footerView;
	/**
	 * Cleared when a later page returns no items, which stops the last-item listener from
	 * requesting more; a first page with items sets it again.
	 */
	private boolean hasMoreData = true;

	private RelativeLayout headerView;
	private Button refreshButton;// 刷新按钮
	private LinearLayout noLayout;
	private ImageView backgroundImg;
	private ImageView shadowImg;

	private GridView badgeGridView;
	private ArrayList<String> badgeIcons = new ArrayList<String>();// 勋章图标
	private ZoneBadgeAdapter badgeAdapter;
	private ImageView headImg;
	private ImageView authImg;
	private ImageView authIconImg;
	private ImageView signImg;
	private TextView fansCountText;
	private TextView followCountText;
	private TextView visitorText;
	private TextView coinText;
	private TextView flowerText;
	private TextView worksCountText;
	private UserNicknameView nicknameView;

	private ImageView levelImg;// 等级

	private ImageButton backButton;// 返回按钮
	private TextView titleView;// 小标题

	private TextView moreText;// 更多按钮
	private ZoneMoreDialog moreDialog;

	private LinearLayout attentionBtn;// 关注按钮
	private LinearLayout sendMsgBtn;// 发消息按钮

	private LinearLayout modifyBtn;// 编辑按钮
	private LinearLayout attentionLayout;
	private LinearLayout fansLayout;
	private LinearLayout visitorLayout;
	private LinearLayout optionLayout;

	private ImageView gradeArrow;
	private ImageView badgeArrow;
	private ImageView richArrow;
	private ImageView authArrow;

	private RelativeLayout authLayout;
	private RelativeLayout badgeLayout;
	private RelativeLayout richLayout;
	private RelativeLayout gradeLayout;

	private TextView authText;// 认证
	private TextView badgeText;// 勋章
	private TextView gradeText;// 等级

	private ImageView attentionImg;// 已经关注
	private TextView attentionText;// 已经关注 或 加关注

	private RelativeLayout titleBar;

	private LinearLayout conditionLayout;
	private NonScrollListView conditionListView = null;

	private TextView conditionText;
	private ImageView conditionImg;
	private ProgressBar progressBar;
	private RelativeLayout loadingLayout;

	/**
	 * Paging cursor for the works request, where 0 means the first page. showMineList replaces
	 * both values with the start and limit reported in each reply, and every refresh or filter
	 * change resets them to 0.
	 */
	private int pageStart;
	private int pageLimit;
	private VideoFilterAdapter conditionAdapter;

	private RelativeLayout totalLayout;
	private RelativeLayout tabsAreaLayout;

	private VideoCondition condition;
	private PullToRereshStaggeredGridView zoneListView;
	private ShowMineAdapter mineAdapter;
	private ArrayList<Mine> mineList = new ArrayList<Mine>();
	/**
	 * Keeps page loads from the last-item listener from overlapping; any 245 reply, with or
	 * without a result, clears it, and so does onTaskError.
	 */
	private boolean isLoading = false;

	/**
	 * Work type filter sent with each list request, 0 to 4 as listed in initConditionFilter; it
	 * starts at 0, all works.
	 */
	private int mineType;

	/**
	 * Once the tab row's window y reaches this height or less, the row counts as scrolled out of
	 * view, which hides the floating filter list.
	 */
	private int statusBarHeight;// 状态栏高度

	/**
	 * Detail pages from the last zone reply; a blank value disables its row both in showZoneInfo
	 * and in onClick.
	 */
	private String authDetailUrl;
	private String badgeDetailUrl;
	private String wealthDetailUrl;
	private String userGradeUrl;

	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);

		// Must come before setContentView, because the platform only accepts window features
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zone);

		userId = getIntent().getIntExtra("userId", 0);
		sign = getIntent().getStringExtra("sign");
		userToken = getIntent().getStringExtra("utoken");
		refer = getIntent().getIntExtra("refer", 0);

		// Any other autoJump value, or no value, keeps autoJumpType at 0.
		if (getIntent().getStringExtra("autoJump") != null && getIntent().getStringExtra("autoJump").equals("video"))
			autoJumpType = 1;

		statusBarHeight = ImagePickHelper.getStatusBarHeight(this);

		initViews();

		// Must run before loadZoneInfo, because a zone reply triggers loadMineList, which reads
		// mineType and the paging fields.
		initConditionFilter();

		// The first zone reply also starts the first works page, since user is still null at that
		// point.
		loadZoneInfo();
	}

	/**
	 * 
	 * initViews:(初始化布局 ) field for return Result: void
	 */
	private void initViews() {

		// Inflated without a parent so it can be added as the grid's header further down. Views
		// looked up through headerView live in this tree, while plain findViewById only searches
		// the activity layout.
		headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zone_header, null);

		backButton = (ImageButton) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);

		moreText = (TextView) findViewById(R.id.zone_more);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		progressBar = (ProgressBar) findViewById(R.id.zone_progress);

		conditionLayout = (LinearLayout) findViewById(R.id.label_detail_condition_layout);
		conditionListView = (NonScrollListView) findViewById(R.id.label_detail_condition_listView);

		refreshButton = (Button) headerView.findViewById(R.id.zone_refresh_btn);

		backButton.setOnClickListener(this);
		moreText.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		totalLayout = (RelativeLayout) findViewById(R.id.total_layout);

		if (loadingLayout == null) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		// Full-screen loading overlay laid over the whole page. The result and error handlers hide
		// it, and the refresh button and a filter choice show it again.
		totalLayout.addView(loadingLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		if (noLayout == null) {
			noLayout = (LinearLayout) headerView.findViewById(R.id.no_layout);
		}
		noLayout.setVisibility(View.GONE);

		LinearLayout tabLayout = (LinearLayout) headerView.findViewById(R.id.tabs_conditionLayout);
		tabLayout.setOnClickListener(this);

		tabsAreaLayout = (RelativeLayout) headerView.findViewById(R.id.tabs_area_layout);

		conditionText = (TextView) headerView.findViewById(R.id.label_detail_condition_text);
		conditionImg = (ImageView) headerView.findViewById(R.id.label_detail_condition_img);

		headImg = (ImageView) headerView.findViewById(R.id.zone_head_img);
		levelImg = (ImageView) headerView.findViewById(R.id.user_level_view);
		signImg = (ImageView) headerView.findViewById(R.id.login_head_signImg);
		worksCountText = (TextView) headerView.findViewById(R.id.text_worksCount);
		nicknameView = (UserNicknameView) headerView.findViewById(R.id.zone_user_nickName);
		attentionImg = (ImageView) findViewById(R.id.zone_attention_img);

		attentionText = (TextView) findViewById(R.id.zone_attention_text);
		attentionLayout = (LinearLayout) headerView.findViewById(R.id.zone_attention_layout);
		// Same id as attentionText, but looked up in the header tree before the header is
		// attached, so it resolves to the header's follow count and not to the bottom button
		// label.
		followCountText = (TextView) headerView.findViewById(R.id.zone_attention_text);
		fansLayout = (LinearLayout) headerView.findViewById(R.id.zone_fans_layout);
		fansCountText = (TextView) headerView.findViewById(R.id.zone_fans_text);

		optionLayout = (LinearLayout) findViewById(R.id.zone_option_layout);
		attentionBtn = (LinearLayout) findViewById(R.id.zone_attention_btn);
		sendMsgBtn = (LinearLayout) findViewById(R.id.zone_send_msg_btn);

		modifyBtn = (LinearLayout) headerView.findViewById(R.id.zone_modify_btn);

		coinText = (TextView) headerView.findViewById(R.id.login_head_coin);
		flowerText = (TextView) headerView.findViewById(R.id.login_head_flower);

		visitorLayout = (LinearLayout) headerView.findViewById(R.id.zone_visitor_Layout);
		visitorText = (TextView) headerView.findViewById(R.id.zone_visitor_text);

		backgroundImg = (ImageView) headerView.findViewById(R.id.zone_backImg);
		shadowImg = (ImageView) headerView.findViewById(R.id.zone_shadowImg);

		authImg = (ImageView) headerView.findViewById(R.id.img_auth);
		authArrow = (ImageView) headerView.findViewById(R.id.zone_auth_arrow);
		authIconImg = (ImageView) headerView.findViewById(R.id.zone_auth_img);

		gradeArrow = (ImageView) headerView.findViewById(R.id.zone_grade_arrow);
		badgeArrow = (ImageView) headerView.findViewById(R.id.zone_badge_arrow);
		richArrow = (ImageView) headerView.findViewById(R.id.zone_rich_arrow);

		authText = (TextView) headerView.findViewById(R.id.zone_auth_text);// 认证
		badgeText = (TextView) headerView.findViewById(R.id.zone_badge_text);// 勋章

		authLayout = (RelativeLayout) headerView.findViewById(R.id.zone_auth_layout);
		badgeLayout = (RelativeLayout) headerView.findViewById(R.id.zone_badge_layout);
		richLayout = (RelativeLayout) headerView.findViewById(R.id.zone_rich_layout);

		gradeText = (TextView) headerView.findViewById(R.id.zone_grade_text);
		gradeLayout = (RelativeLayout) headerView.findViewById(R.id.zone_grade_layout);

		badgeGridView = (GridView) headerView.findViewById(R.id.zone_badge_gridView);
		badgeAdapter = new ZoneBadgeAdapter(ZoneActivity.this, badgeIcons);
		badgeGridView.setAdapter(badgeAdapter);

		// Disabled so the badge icons take no taps and show no press feedback.
		badgeGridView.setClickable(false);
		badgeGridView.setPressed(false);
		badgeGridView.setEnabled(false);

		attentionLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		attentionBtn.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(this);
		modifyBtn.setOnClickListener(this);

		visitorLayout.setOnClickListener(this);
		authLayout.setOnClickListener(this);
		badgeLayout.setOnClickListener(this);
		richLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		headImg.setOnClickListener(this);
		backgroundImg.setOnClickListener(this);

		// 设置 列表融 头部
		zoneListView = (PullToRereshStaggeredGridView) findViewById(R.id.zone_listView);
		((StaggeredGridView) zoneListView.getRefreshableView()).addHeaderView(headerView);
		// Adding the header makes it adapter position 0, so item positions are offset by one in
		// the click handler. Only pull-from-start is enabled; paging at the bottom runs through
		// the last-item listener.
		zoneListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Shows the edit button at once for the signed-in user's own zone, before any reply
		// arrives; showZoneInfo sets it again.
		if (userId == UserSession.getInstance().getUserId()) {
			modifyBtn.setVisibility(View.VISIBLE);
		}
		headImg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press shows the zone owner's numeric id as a toast.
				showToast("" + userId);
				return true;
			}
		});

		zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				// Position 0 is the header, so item N of mineList sits at position N+1. A position
				// above the list size is ignored, and a position equal to the size maps to the
				// last item. For example, with three items, positions 1 to 3 map to indexes 0 to
				// 2.
				if (mineList.size() < position) {
					return;
				}

				if (position - 1 < 0)
					return;

				Mine mine = mineList.get(position - 1);
				// Type 1 opens the player, types 2 and 3 open the capture player, and type 4 opens
				// a show detail page built from the work id; other types do nothing. Every route
				// uses request code 1, which onActivityResult reads to drop deleted works.
				if (mine.getMineType() == 1) {
					Intent intent = new Intent(ZoneActivity.this, MediaPlayerActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 2 || mine.getMineType() == 3) {
					Intent intent = new Intent(ZoneActivity.this, MediaPlayerCaptureActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 4) {
					Show show = new Show();
					show.setId(mine.getMineId());
					show.setModulePageName(mine.getModulePageName());

					Intent intent = new Intent(ZoneActivity.this, ShowDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("show", show);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, 1);
				}

			}

		});
		// The adapter is built over mineList itself, so every change to that list here is followed
		// by notifyDataSetChanged.
		mineAdapter = new ShowMineAdapter((List) mineList, 2, ZoneActivity.this,
				new ShowMineItemView.MineItemActionListener() {
				});
		zoneListView.setAdapter(mineAdapter);

		// Screen size is cached once. Its width is the rest width of the background, and both the
		// pull and the spring-back animation keep the image at a 16:9 ratio.
		screenMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
		zoneListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) backgroundImg.getLayoutParams();

				// A release counts as a refresh when the stretched background is at least two
				// thirds of the screen height, for example 1280 px on a 1920 px screen.
				int refreshImageHeight = (ImagePickHelper.getScreenHeight() * 2 / 3);

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Stretching only applies while the grid is scrolled to its top; otherwise the
					// event passes on untouched.
					if (!isAtTop) {
						return false;
					}
					// Until a pull starts, each move while the first row is visible resets the
					// start point to the finger. The stretch is therefore measured from where the
					// finger was when the top was reached.
					if (!isPulling) {
						if (((StaggeredGridView) zoneListView.getRefreshableView()).getFirstVisiblePosition() == 0//
						)
							touchStartY = event.getY();
						else {
							break;
						}
					}

					// Only a downward drag stretches the image, by 90% of the distance. A 200 px
					// drag on a 1080 px wide screen adds 180, giving a width of 1260 and a height
					// of 1260*9/16 = 708. Returning true consumes the move, so the grid does not
					// scroll meanwhile.
					if ((int) ((event.getY() - touchStartY) * 0.9) >= 0) {
						isPulling = true;

						imgParams.width = screenMetrics.widthPixels + (int) ((event.getY() - touchStartY) * 0.9);
						imgParams.height = (screenMetrics.widthPixels + (int) ((event.getY() - touchStartY) * 0.9)) * 9
								/ 16;
						backgroundImg.setLayoutParams(imgParams);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!isAtTop) {
						return false;
					}
					// The pull ends on each release at the top, whether or not it reached the
					// refresh height.
					isPulling = false;

					Log.d("test", "backgroundImg.getHeight()=" + backgroundImg.getHeight());
					if (backgroundImg.getHeight() >= refreshImageHeight) {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						// A refresh reloads the header; because the progress bar is now visible,
						// showZoneInfo then reloads the first works page as well.
						pageStart = 0;
						pageLimit = 0;
						loadZoneInfo();
					}

					// On every release at the top the image springs back to its rest size, whether
					// or not a refresh started.
					animateBackground();

					break;
				}
				return false;
			}
		});

		zoneListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// 加载数据
				if (isLoading || !hasMoreData) {
					return;
				}
				// Set before the request so repeated last-item callbacks wait until a reply or an
				// error clears it.
				isLoading = true;
				loadMineList();
			}
		});

		zoneListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			/**
			 * 滚动更新上部
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// While open, the floating filter list follows the tab row. It sits 48 units below
				// the row, scaled from a 640-wide design, for example 81 px on a 1080 px wide
				// screen.
				if (conditionLayout.getVisibility() == View.VISIBLE) {

					int[] positions = new int[2];
					tabsAreaLayout.getLocationInWindow(positions);

					int p1 = positions[1] + ((int) (48f * (ImagePickHelper.getScreenWidth() / 640f)));

					// 如果已经 超出 阅读框，则隐藏 Filter
					if (positions[1] <= statusBarHeight) {
						conditionLayout.setVisibility(View.GONE);
					} else {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conditionLayout
								.getLayoutParams();
						params.setMargins(0, p1, 0, 0);
						conditionLayout.setLayoutParams(params);
					}
				}

				// Offset estimate: the height and top of the first visible child are cached under
				// its position, so computeScrollOffset can add up the rows that have scrolled
				// away.
				firstVisible = firstVisibleItem;

				View c = view.getChildAt(0);
				if (c == null) {
					return;
				}
				ChildMetrics metrics = (ChildMetrics) childCache.get(firstVisibleItem);
				if (metrics == null) {
					metrics = new ChildMetrics();
				}
				metrics.height = c.getHeight();
				metrics.top = c.getTop();
				childCache.append(firstVisibleItem, metrics);

				// At an offset of 0 or less the header is fully shown, so the white back and more
				// icons are used over the background image; otherwise the dark and red ones are
				// used over the title bar.
				int scrollY = computeScrollOffset();
				if (scrollY <= 0) {
					isAtTop = true;
					backButton.setImageResource(R.drawable.back_white);
					moreText.setTextColor(getResources().getColor(R.color.color_common_white));
				} else {

					isAtTop = false;
					backButton.setImageResource(R.drawable.back);
					moreText.setTextColor(getResources().getColor(R.color.color_main_red));
				}
				// The offset maps to title bar opacity. Up to 200 keeps the bar clear, 200 to 450
				// fades it in linearly, and past 450 it is capped at 250 and the title is shown.
				// For example, an offset of 340 gives 140 and alpha 140/280 = 0.5, while the cap
				// gives about 0.89.
				if (scrollY <= 200) {
					scrollY = 0;
				} else if (scrollY > 450) {
					scrollY = 250;
					if (userId != UserSession.getInstance().getUserId()) {
						if (titleView.getVisibility() == View.GONE) {
							titleView.setVisibility(View.VISIBLE);
							titleView.setText(user.getNickname() + "的空间");
						}
					} else {
						if (titleView.getVisibility() == View.GONE) {
							titleView.setVisibility(View.VISIBLE);
							titleView.setText("我的空间");
						}

					}
				} else {
					scrollY = scrollY - 200;
					if (titleView.getVisibility() == View.VISIBLE) {
						titleView.setVisibility(View.GONE);
					}
				}
				// View alpha needs API 11 or later; on older releases the bar keeps its layout
				// alpha.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					titleBar.setAlpha(scrollY / 280.0f);
				}
			}

			// Heights and tops keyed by first visible position. Entries are never removed, so rows
			// seen once keep counting toward the offset.
			private SparseArray childCache = new SparseArray(0);
			private int firstVisible = 0;

			class ChildMetrics {
				int height = 0;
				int top = 0;
			}

			// Adds the cached heights of all positions above the first visible one, then subtracts
			// its top, which is zero or negative once it starts scrolling off. For example, cached
			// heights 600 and 300 above a first child at top -50 give 950. Positions never cached
			// count as 0.
			private int computeScrollOffset() {
				int dy = 0;
				for (int i = 0; i < firstVisible; i++) {
					ChildMetrics metrics = (ChildMetrics) childCache.get(i);
					if (metrics != null) {
						dy += metrics.height;
					}
				}
				ChildMetrics metrics = (ChildMetrics) childCache.get(firstVisible);
				if (metrics == null) {
					metrics = new ChildMetrics();
				}

				dy -= metrics.top;

				return dy;
			}

		});
	}

	/**
	 * Updated on each scroll callback; it decides whether touches may stretch the header image.
	 */
	private DisplayMetrics screenMetrics;
	private boolean isAtTop = true;

	private void initConditionFilter() {

		condition = new VideoCondition();
		condition.setOrientation("0");
		condition.setName("排序");
		condition.setDefaultValue("0");

		final ArrayList<VideoConditionValue> values = new ArrayList<VideoConditionValue>();

		// List order matches the values, so a tapped position equals the work type it stands for.
		values.add(new VideoConditionValue("0", "全部作品"));
		values.add(new VideoConditionValue("1", "秀舞"));
		values.add(new VideoConditionValue("2", "小视频"));
		values.add(new VideoConditionValue("3", "影集"));
		values.add(new VideoConditionValue("4", "照片"));

		condition.setVideoConditionValues(values);

		conditionAdapter = new VideoFilterAdapter(ZoneActivity.this, condition, 0);
		conditionListView.setAdapter(conditionAdapter);

		conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// defaultValue holds the chosen position as a string, and the adapter is refreshed
				// to show the new choice.
				condition.setDefaultValue("" + position);
				conditionAdapter.notifyDataSetChanged();

				conditionLayout.setVisibility(View.GONE);
				conditionText.setText(values.get(position).getName());

				loadingLayout.setVisibility(View.VISIBLE);

				// Changing the filter restarts paging from the first page; the loading overlay
				// stays up until the 245 reply or an error.
				mineType = Integer.parseInt(values.get(position).getValue());
				pageStart = 0;
				pageLimit = 0;

				loadMineList();
			}
		});

	}

	// 背景动画
	private void animateBackground() {

		final android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) backgroundImg
				.getLayoutParams();

		// Starts from whatever size the pull left, which may already be the rest size.
		final float from_width = backgroundImg.getLayoutParams().width;
		final float from_height = backgroundImg.getLayoutParams().height;

		final float to_width = screenMetrics.widthPixels;
		// The rest height keeps 16:9 in integer math: a 1080 px wide screen gives 607.
		final float to_height = screenMetrics.widthPixels * 9 / 16;

		// Over 200 ms, each frame moves linearly from the pulled size to the rest size; halfway
		// from 1260 x 708 to 1080 x 607 gives 1170 x 657.
		ValueAnimator va = ObjectAnimator.ofFloat(new float[] { 0, 1 }).setDuration(200);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				float percent = (Float) animation.getAnimatedValue();// 0~1

				layoutParams.width = (int) (from_width - (from_width - to_width) * percent);
				layoutParams.height = (int) (from_height - (from_height - to_height) * percent);
				backgroundImg.setLayoutParams(layoutParams);
			}
		});
		va.start();

	}

	/**
	 * Finger y where the current pull began; each move resets it until a pull is under way.
	 */
	private float touchStartY = 0;
	/**
	 * True from the first downward move at the top until release; while it is true, the start
	 * point stays fixed.
	 */
	private Boolean isPulling = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * 获取 个人空间 的信息
	 */
	private void loadZoneInfo() {
		AttentionFriendListParam param = new AttentionFriendListParam();
		param.setMasterUserId(userId);
		param.setSign(sign);
		param.setMasterUToken(userToken);
		param.setRefer(refer);

		// The reply arrives in onTaskResult with code 221.
		sendControlTask(param.toJson().toString(), 221, "uc/zone.json");
	}

	private void loadMineList() {
		ShowListParam param = new ShowListParam();
		param.setMasterUserId(userId);
		param.setStart(pageStart);
		param.setLimit(pageLimit);
		// 全部：0 秀舞：1 小视频：2 影集：3 照片：4
		param.setMineType(mineType);

		Log.d("test", "" + param.toJson().toString());

		// The reply arrives as code 245; start and limit come from the last reply, or are 0 for
		// the first page.
		sendControlTask(param.toJson().toString(), 245, "mine/getlistbyuser.json");
	}

	/**
	 * 关注
	 * 
	 */
	private void followUser(int showId, int id, int type) {
		UserFollowParam param = new UserFollowParam();
		param.setForeignId(showId);
		param.setUserId(UserSession.getInstance().getUserId());
		param.setFollowUId(id);
		param.setFrom(type);

		// The same request serves both follow and unfollow from this page; the reply's followType
		// decides which state is shown.
		sendControlTask(param.toJson().toString(), 56, "uc/follow.json");

	}

	/**
	 * 分享个人空间
	 * 
	 */
	private void shareZone(int resourceType, int resourcePosition, int resourceId) {
		// 分享
		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(resourceId);
		param.setResourceType(resourceType);
		param.setResourcePosition(resourcePosition);

		Log.d("test", "" + param.toJson().toString());
		sendControlTask(param.toJson().toString(), 216, "common/getshareinfo.json");
		// The share dialog opens only when the 216 reply carries share data; otherwise the reply's
		// message is shown.
		showToast("正在获取分享信息，请稍后...");
	}

	@Override
	protected void onTaskResult(NetRequest task) {
		// Cleared before the null check, so a 245 reply without a result still frees the pager.
		if (task.resultType == 245) {
			isLoading = false;
		}
		// Apart from the flag above, replies without a parsed result are dropped.
		if (task.result != null) {
			switch (task.resultType) {
			case 221: {
				UserZoneResult result = (UserZoneResult) task.result;
				// A non-zero status leaves the header as it was and only reports the server
				// message.
				if (result.bStatus.code == 0) {
					showZoneInfo(result);
				} else {
					showToast(result.bStatus.message);
					if (loadingLayout.getVisibility() == View.VISIBLE) {
						loadingLayout.setVisibility(View.GONE);
					}
				}
				break;
			}
			case 245:// 作品列表
			{
				MineListResult result = (MineListResult) task.result;
				if (result.bStatus.code == 0) {
					showMineList(result);
				} else {
					showToast(result.bStatus.message);
				}

				// The overlay and the pull-refresh progress bar are hidden after every works
				// reply, success or not.
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}

				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			}
			case 122:
				ShowDeleteResult deleteResult = (ShowDeleteResult) task.result;
				handleDeleteResult(deleteResult);
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}
				break;

			case 56:// 关注会员

				UserFollowResult followResult = (UserFollowResult) task.result;

				handleFollowResult(followResult);

				break;

			case 116:// 上传图片的 token

				ShowUploadImgTokenResult uploadTokenResult = (ShowUploadImgTokenResult) task.result;

				// A failed token reply ends the background change without a message; the new image
				// stays shown on the device.
				if (uploadTokenResult.bStatus.code == 0) {
					uploadBackground(uploadTokenResult);
				}
				break;
			case 57: {// 修改个人资料
				UserInfoModifyResult modifyResult = (UserInfoModifyResult) task.result;
				handleModifyResult(modifyResult);
			}
				break;

			case 216: {// 分享数据
				ShareResult result = (ShareResult) task.result;

				if (result.showShare != null) {
					ShareDialogs.showShareDialog(result.showShare, this);
				} else {
					showToast(result.bStatus.message);
				}
				break;
			}

			default:
				break;
			}
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// Clears every loading state so the pager and the overlays recover after any failed
		// request.
		isLoading = false;
		if (loadingLayout.isShown()) {
			loadingLayout.setVisibility(View.GONE);
		}

		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}

		showToast("请求数据失败!");
		super.onTaskError(what, resultCode);
	}

	/**
	 * showZoneInfo:(显示 空间 主页 信息 ) field for return Result: void
	 * 
	 * @param result
	 */
	private void showZoneInfo(UserZoneResult result) {
		if (result == null || result.user == null)
			return;

		// The background is set only on the first reply, so later refreshes keep an image the user
		// has just picked.
		if (user == null) {
			if (StringUtils.isNotBlank(result.zoneBgUrl)) {
				ImageLoader.load2(result.zoneBgUrl, backgroundImg);
			} else {
				backgroundImg.setImageResource(R.drawable.zone_background);
			}
		}
		backgroundImg.setClickable(true);

		// Takes the owner id from the reply, so later requests and checks use the server's value.
		userId = result.user.getUserId();

		moreText.setVisibility(View.VISIBLE);

		// The works list loads on the first reply, after a pull refresh (progress bar shown) or
		// while the list is empty. This check must come before user is assigned below.
		if (user == null || progressBar.getVisibility() == View.VISIBLE
				|| mineList.size() <= 0) {
			loadMineList();
		}

		user = result.user;

		// Visitors get the follow and message bar, with the follow state taken from ifFollow; the
		// owner gets the edit button instead.
		if (userId != UserSession.getInstance().getUserId()) {
			if (result.user.getIfFollow() == 1) {
				attentionImg.setImageResource(R.drawable.zone_attention_ok);
				attentionText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
				attentionText.setText("已关注");
			} else {
				attentionImg.setImageResource(R.drawable.zone_attention_no);
				attentionText.setTextColor(getResources().getColor(R.color.color_main_red));
				attentionText.setText("关注");
			}
			sendMsgBtn.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.VISIBLE);
		} else {// 显示编辑按钮
			modifyBtn.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
		}

		ImageLoader.loadRes(result.user.getFigureurl(), headImg, R.drawable.default_user_icon);
		// The avatar url is kept as the view tag, and tapping the avatar opens it in a gallery
		// dialog.
		headImg.setTag(result.user.getFigureurl());
		// Grades "1" to "16" pick the matching level icon; any other value hides the icon.
		if (result.user.getGrade().equals("1")) {
			levelImg.setImageResource(R.drawable.lv1);
		} else if (result.user.getGrade().equals("2")) {
			levelImg.setImageResource(R.drawable.lv2);
		} else if (result.user.getGrade().equals("3")) {
			levelImg.setImageResource(R.drawable.lv3);
		} else if (result.user.getGrade().equals("4")) {
			levelImg.setImageResource(R.drawable.lv4);
		} else if (result.user.getGrade().equals("5")) {
			levelImg.setImageResource(R.drawable.lv5);
		} else if (result.user.getGrade().equals("6")) {
			levelImg.setImageResource(R.drawable.lv6);
		} else if (result.user.getGrade().equals("7")) {
			levelImg.setImageResource(R.drawable.lv7);
		} else if (result.user.getGrade().equals("8")) {
			levelImg.setImageResource(R.drawable.lv8);
		} else if (result.user.getGrade().equals("9")) {
			levelImg.setImageResource(R.drawable.lv9);
		} else if (result.user.getGrade().equals("10")) {
			levelImg.setImageResource(R.drawable.lv10);
		} else if (result.user.getGrade().equals("11")) {
			levelImg.setImageResource(R.drawable.lv11);
		} else if (result.user.getGrade().equals("12")) {
			levelImg.setImageResource(R.drawable.lv12);
		} else if (result.user.getGrade().equals("13")) {
			levelImg.setImageResource(R.drawable.lv13);
		} else if (result.user.getGrade().equals("14")) {
			levelImg.setImageResource(R.drawable.lv14);
		} else if (result.user.getGrade().equals("15")) {
			levelImg.setImageResource(R.drawable.lv15);
		} else if (result.user.getGrade().equals("16")) {
			levelImg.setImageResource(R.drawable.lv16);
		} else {
			levelImg.setVisibility(View.GONE);
		}

		// Team leader takes precedence over agent. Levels 2 to 5 pick their own icon, and any
		// other level falls back to the level 1 icon.
		if (result.isTeamLeader == 1) {
			signImg.setVisibility(View.VISIBLE);
			if (result.teamLevel == 2) {
				signImg.setImageResource(R.drawable.teamleader_2);
			} else if (result.teamLevel == 3) {
				signImg.setImageResource(R.drawable.teamleader_3);
			} else if (result.teamLevel == 4) {
				signImg.setImageResource(R.drawable.teamleader_4);
			} else if (result.teamLevel == 5) {
				signImg.setImageResource(R.drawable.teamleader_5);
			} else {
				signImg.setImageResource(R.drawable.teamleader_1);
			}
		} else if (result.isAgent == 1) {
			signImg.setVisibility(View.VISIBLE);
			if (result.clubLevel == 2) {
				signImg.setImageResource(R.drawable.agent_2);
			} else if (result.clubLevel == 3) {
				signImg.setImageResource(R.drawable.agent_3);
			} else if (result.clubLevel == 4) {
				signImg.setImageResource(R.drawable.agent_4);
			} else if (result.clubLevel == 5) {
				signImg.setImageResource(R.drawable.agent_5);
			} else {
				signImg.setImageResource(R.drawable.agent_1);
			}
		} else {
			signImg.setVisibility(View.GONE);
		}

		nicknameView.setText(user.getNickname());
		nicknameView.setTextColor(user.getNicknameColor());

		followCountText.setText(result.followCount);
		fansCountText.setText(result.fansCount);
		visitorText.setText(result.visitorCount);
		coinText.setText("" + result.coinCount);
		flowerText.setText("" + result.flowerCount);

		// d_auth and g_auth each show their own mark; any other flag, or none, hides it.
		if (result.authTypeFlag != null && result.authTypeFlag.equals("d_auth")) {
			authImg.setImageResource(R.drawable.auth_d);
			authImg.setVisibility(View.VISIBLE);
		} else if (result.authTypeFlag != null && result.authTypeFlag.equals("g_auth")) {
			authImg.setImageResource(R.drawable.auth_g);
			authImg.setVisibility(View.VISIBLE);
		} else {
			authImg.setVisibility(View.GONE);
		}

		// The auth row is hidden only for "dismiss". Otherwise it shows the icon view when an icon
		// url is given, or the text when that url is blank.
		if (result.authTypeFlag != null && result.authTypeFlag.equals("dismiss")) {
			authLayout.setVisibility(View.GONE);
		} else {
			if (StringUtils.isBlank(result.authGradeIconUrl)) {
				authIconImg.setVisibility(View.GONE);
				authText.setVisibility(View.VISIBLE);
				authLayout.setVisibility(View.VISIBLE);
			} else {
				authIconImg.setVisibility(View.VISIBLE);
				authText.setVisibility(View.GONE);
				authLayout.setVisibility(View.VISIBLE);

				ImageLoader.load2(result.authDetailUrl, authIconImg);
			}
		}

		// With no badge icons, the text replaces the grid; otherwise the shared list that
		// badgeAdapter reads is replaced in place.
		if (result.userBadgeGradeIcons.size() <= 0) {
			badgeGridView.setVisibility(View.GONE);
			badgeText.setVisibility(View.VISIBLE);
		} else {
			badgeGridView.setVisibility(View.VISIBLE);
			badgeText.setVisibility(View.GONE);
			badgeIcons.clear();
			badgeIcons.addAll(result.userBadgeGradeIcons);
			badgeAdapter.notifyDataSetChanged();
		}

		ImageLoader.load2(result.authGradeIconUrl, authIconImg);

		authDetailUrl = result.authDetailUrl;
		badgeDetailUrl = result.badgeDetailUrl;
		wealthDetailUrl = result.wealthDetailurl;
		gradeText.setText(result.userGradeNextTip);
		userGradeUrl = result.userGradeUrl;
		// A non-blank message here blocks the background change in the more dialog and is shown
		// instead.
		zoneBgAuthMessage = result.zoneBgAuth;

		if (autoJumpType == 1) {
			autoJumpType = 0;
		}

		// A blank url hides the row's arrow and makes the row unclickable.
		if (StringUtils.isBlank(authDetailUrl)) {
			authArrow.setVisibility(View.GONE);
			authLayout.setClickable(false);
		}
		if (StringUtils.isBlank(userGradeUrl)) {
			gradeArrow.setVisibility(View.GONE);
			gradeLayout.setClickable(false);
		}
		if (StringUtils.isBlank(badgeDetailUrl)) {
			badgeArrow.setVisibility(View.GONE);
			badgeLayout.setClickable(false);
		}
		if (StringUtils.isBlank(wealthDetailUrl)) {
			richArrow.setVisibility(View.GONE);
			richLayout.setClickable(false);
		}
	}

	/**
	 * showMineList:(显示视频列表 ) field for return Result: void
	 * 
	 * @param result
	 */
	private void showMineList(MineListResult result) {

		// Four cases, by page and by result. A first page with items replaces the list, a later
		// page with items appends to it, an empty first page clears it and shows the empty layout,
		// and an empty later page ends paging with a no-more footer.
		if (pageStart == 0 && result.mineList.size() > 0) {
			worksCountText.setText("作品（" + result.mineCount + "）");

			mineList.clear();
			mineList.addAll(result.mineList);

			noLayout.setVisibility(View.GONE);

			hasMoreData = true;
			// Drops the no-more footer from an earlier run so paging can resume.
			if (((StaggeredGridView) zoneListView.getRefreshableView()).getFooterViewsCount() > 0) {
				((StaggeredGridView) zoneListView.getRefreshableView()).removeFooterView(footerView);
			}

		} else if (pageStart > 0 && result.mineList.size() > 0) {

			mineList.addAll(result.mineList);

			if (((StaggeredGridView) zoneListView.getRefreshableView()).getFooterViewsCount() > 0) {
				((StaggeredGridView) zoneListView.getRefreshableView()).removeFooterView(loadingFooter);
			}
		} else if (pageStart == 0 && result.mineList.size() <= 0) {
			worksCountText.setText("作品（0）");
			mineList.clear();

			noLayout.setVisibility(View.VISIBLE);

			if (((StaggeredGridView) zoneListView.getRefreshableView()).getFooterViewsCount() > 0) {
				((StaggeredGridView) zoneListView.getRefreshableView()).removeFooterView(loadingFooter);
			}

		} else if (pageStart > 0 && result.mineList.size() <= 0) {
			if (((StaggeredGridView) zoneListView.getRefreshableView()).getFooterViewsCount() > 0) {
				((StaggeredGridView) zoneListView.getRefreshableView()).removeFooterView(loadingFooter);
			}
			// Stops further page requests until a first page with items resets the flag.
			hasMoreData = false;
			// The footer is built once and reused, and it is attached only when the grid has no
			// footers.
			if (footerView == null) {
				addNoMoreFooter();
			}
			if (((StaggeredGridView) zoneListView.getRefreshableView()).getFooterViewsCount() <= 0) {
				((StaggeredGridView) zoneListView.getRefreshableView()).addFooterView(footerView);
			}
		}

		mineAdapter.notifyDataSetChanged();

		// Stores the reply's start and limit as the cursor for the next request.
		pageStart = result.start;
		pageLimit = result.limit;
	}

	/**
	 * 处理关注会员
	 * 
	 * @param result
	 */
	private void handleFollowResult(UserFollowResult result) {
		if (result != null) {
			String report = result.bStatus.message;

			// The server message, if non-blank, is shown whatever the outcome.
			if (report != null && report.trim().length() > 0) {
				showToast(report);
			}

			int followId = result.followUId;

			// Only a reply that names a followed user updates the page; followType 1 means now
			// followed, and any other value means unfollowed.
			if (followId > 0) {

				int action = 1;

				if (result.followType == 1) {// 关注
					attentionImg.setImageResource(R.drawable.zone_attention_ok);
					attentionText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
					attentionText.setText("已关注");
				} else {
					attentionImg.setImageResource(R.drawable.zone_attention_no);
					attentionText.setTextColor(getResources().getColor(R.color.color_main_red));
					attentionText.setText("关注");
					action = 0;
				}

				updateFollowStatus(followId, action);

				// Reloads the header so counts such as fans match the new state.
				loadZoneInfo();
			}

		}
	}

	private void handleDeleteResult(ShowDeleteResult result) {
		// 删除结果无需处理
	}

	/* 修改 背景相关方法 start */
	private String zoneBgAuthMessage;

	private String imagePath;

	private UploadManager uploadManager = new UploadManager();

	private void uploadBackground(ShowUploadImgTokenResult result) {
		if (result != null) {

			String key = result.key;
			String token = result.token;

			// A blank key is passed to the upload as null rather than as an empty string.
			if (key != null && key.trim().length() == 0) {
				key = null;
			}

			uploadImage(key, token);
		}
	}

	private void uploadImage(String key, String token) {
		// The picked file is decoded with a 700 x 700 target and re-encoded as JPEG before the
		// upload.
		byte[] imgDatas = BitmapUtils.toJpegBytes(BitmapUtils.decodeScaledFile(700.0f, 700.0f, imagePath));

		uploadManager.put(imgDatas, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String arg0, ResponseInfo respInfo, JSONObject arg2) {
				Log.i("qiniu", arg0 + ",\r\n " + respInfo + ",\r\n " + arg2);

				// Success needs both an OK response and a JSON body; that whole body is sent as
				// the background key in a 57 profile update.
				if (respInfo.isOK() && arg2 != null) {// 上传成功

					UserInfoModifyParam param = new UserInfoModifyParam();
					param.setUToken(UserSession.getInstance().getUtoken());
					param.setZoneBackgroundKey(arg2.toString());

					sendControlTask(param.toJson().toString(), 57, "uc/modifyinfo.json");

				} else {// 上传失败
					Toast.makeText(ZoneActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {

			// Progress is ignored, and the cancellation signal always answers false, so the upload
			// is never cancelled from here.
			@Override
			public void progress(String arg0, double arg1) {
			}
		}, new UpCancellationSignal() {

			@Override
			public boolean isCancelled() {
				return false;
			}
		}));
	}

	private void handleModifyResult(UserInfoModifyResult result) {
		// A null result and a non-zero status both show a generic failure; success shows the
		// server message.
		if (result != null && result.bStatus.code == 0) {
			// 更新成功
			Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
		} else {
			// 更新失败
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	/* 修改 背景相关方法 end */

	/**
	 * 更新列表中对该用户的关注状态
	 * 
	 * @param followUserId
	 *            用户 id
	 * @param ifFollow
	 *            0取消关注 1关注
	 */
	private void updateFollowStatus(int followUserId, int ifFollow) {

		// Items are checked by runtime type; entries that are neither Show nor ShowDetailPraise
		// are left alone.
		for (Object topItem : mineList) {

			if (topItem instanceof Show) {

				if (((Show) topItem).getUserId() == followUserId) {
					((Show) topItem).setIfAttention(ifFollow);
				}

			} else if (topItem instanceof ShowDetailPraise) {

				if (((ShowDetailPraise) topItem).getUserId() == followUserId) {
					((ShowDetailPraise) topItem).setIfFollow(ifFollow);
				}

			}

		}

		mineAdapter.notifyDataSetChanged();
	}

	public void removeShow(Show resultShow) {
		// contains and remove match the given Show by equals; nothing changes when no entry
		// matches.
		if (mineList != null && mineList.contains(resultShow)) {
			mineList.remove(resultShow);

			if (mineAdapter != null) {
				mineAdapter.notifyDataSetChanged();
			}
		}
	}

	public void removeShowById(int resultShowId) {
		if (mineList != null) {
			// Removes the items whose resource id equals the given id and refreshes the adapter
			// after each removal.
			for (int i = 0; i < mineList.size(); i++) {
				if (resultShowId == mineList.get(i).getResourceId()) {
					mineList.remove(i);

					if (mineAdapter != null) {
						mineAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * addNoMoreFooter:(滚动到底部后释放的自定义footer) field for return Result: void
	 */
	private void addNoMoreFooter() {
		// Only builds the footer; showMineList attaches it to the grid.
		footerView = LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);
		TextView noMoreData = (TextView) footerView.findViewById(R.id.show_detail_noMoreData);
		noMoreData.setText("没有更多数据了");
		noMoreData.setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.show_detail_noView).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:// 返回

			finish();

			break;
		case R.id.tabs_conditionLayout: {// 过滤条件

			if (conditionLayout.getVisibility() == View.VISIBLE) {

				// Closing fades the list out first and sets it to GONE after 300 ms so the
				// animation can play, then resets the arrow icon.
				conditionLayout.startAnimation(AnimationUtils.loadAnimation(ZoneActivity.this, R.anim.fade_out));

				conditionLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						conditionLayout.setVisibility(View.GONE);
						conditionImg.setImageResource(R.drawable.choose_black);
					}
				}, 300);

			} else {
				int[] positions = new int[2];
				tabsAreaLayout.getLocationInWindow(positions);

				// Opening places the list a fixed 144 px below the tab row; scrolling then moves
				// it to the scaled offset used in onScroll.
				int p1 = positions[1] + 144;

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conditionLayout.getLayoutParams();
				params.setMargins(0, p1, 0, 0);
				conditionLayout.setLayoutParams(params);

				conditionLayout.setVisibility(View.VISIBLE);

				conditionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
			}
		}
			break;

		case R.id.zone_attention_btn: {// 关注按钮

			// Users who are not signed in are sent to login instead.
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().startLoginActivity(this, "登录才能关注哦", -1);
				break;
			}

			// The label text gives the current state. Unfollowing asks for confirmation, while
			// following is sent at once, and both send the same request.
			if (attentionText.getText().equals("已关注")) {

				// 添加 确认 对话框

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定取消关注此人？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						followUser(0, userId, 3);
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			} else {
				followUser(0, userId, 3);
			}

			break;
		}
		case R.id.zone_send_msg_btn: {// 发送消息
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().startLoginActivity(this, "登录才能发私信哦", -1);
				break;
			}

			Intent intent = new Intent(ZoneActivity.this, PrivateLetterDetailActivity.class);

			// Uses the user from the last zone reply.
			intent.putExtra("otherUserId", user.getUserId());
			intent.putExtra("otherUserFigureUrl", user.getFigureurl());
			intent.putExtra("otherUserName", user.getNickname());
			intent.putExtra("otherUserZoneUrl", user.getZoneUrl());

			startIntent(intent);

		}
			break;

		case R.id.zone_more: {// 打开更多

			// Built once, so its mode (0 for the owner, 1 for visitors) is fixed when the dialog
			// is created.
			if (moreDialog == null) {

				int mode = 1;
				if (UserSession.getInstance().getUserId() == userId)
					mode = 0;

				moreDialog = new ZoneMoreDialog(this, R.style.FlowerWindowDialog, mode,
						new ZoneMoreDialog.ZoneMoreListener() {

					@Override
					public void onZoneMoreAction(int action) {

						// Actions: 0 closes the dialog, 1 shares the zone, 2 starts a background
						// change unless the zone reply gave a blocking message, and 3 acts as the
						// edit button.
						if (action == 0) {
							moreDialog.hide();
						} else if (action == 1) {
							AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_poppush_share");
							shareZone(9, 10, userId);
							moreDialog.hide();
						} else if (action == 2) {
							// Camera and album picks come back under request codes 2 and 4 in
							// onActivityResult, and cropping then runs under 100.
							if (StringUtils.isBlank(zoneBgAuthMessage)) {
								moreDialog.hide();

								AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_poppush_changeBackground");

								// 修改空间背景
								new ListDialog(ZoneActivity.this, new PhotoSourceDialogListener(ZoneActivity.this,
										1)).show();

							} else {
								showToast(zoneBgAuthMessage);
							}
						} else if (action == 3) {
							modifyBtn.performClick();
							moreDialog.hide();
						}

					}
				});

				moreDialog.show();
			} else {
				moreDialog.show();
			}
		}
			break;
		case R.id.zone_backImg:
			// Tapping the background opens the same more dialog.
			moreText.performClick();
			break;

		case R.id.zone_head_img:
			// Opens the avatar url that showZoneInfo stored as the view tag.
			ImageGalleryDialog galleryDialog = new ImageGalleryDialog(ZoneActivity.this, R.style.Dialog_Fullscreen, ""
					+ view.getTag(), 1);
			galleryDialog.show();
			break;
		case R.id.zone_modify_btn:// 编辑按钮
			AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_btn_modifyUserInfo");
			openActivity(MyUserInfoActivity.class);
			break;

		case R.id.zone_attention_layout: {// 关注列表
			Intent it = new Intent(ZoneActivity.this, AttentionMainActivity.class);
			// friendType 1, 2 and 3 select the follows, fans and visitors of this zone's owner.
			it.putExtra("friendType", 1);
			it.putExtra("userId", userId);
			startIntent(it);
		}
			break;
		case R.id.zone_fans_layout: {// 粉丝列表
			Intent it = new Intent(ZoneActivity.this, AttentionMainActivity.class);
			it.putExtra("friendType", 2);
			it.putExtra("userId", userId);
			startIntent(it);
		}
			break;
		case R.id.zone_visitor_Layout: {// 访客列表
			Intent it = new Intent(ZoneActivity.this, AttentionMainActivity.class);
			it.putExtra("friendType", 3);
			it.putExtra("userId", userId);
			startIntent(it);
		}
			break;
		case R.id.zone_grade_layout: {// 成长等级
			// This url check repeats the clickable flag that showZoneInfo set.
			if (!StringUtils.isBlank(userGradeUrl)) {
				AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_btn_grade");
				UrlUtils.openUrl(ZoneActivity.this, userGradeUrl, 0);
			}
		}
			break;
		case R.id.zone_auth_layout: {// 点击认证
			if (!StringUtils.isBlank(authDetailUrl)) {
				AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_btn_auth");
				UrlUtils.openUrl(ZoneActivity.this, authDetailUrl, 0);
			}
		}
			break;
		case R.id.zone_badge_layout: {// 点击勋章
			if (!StringUtils.isBlank(badgeDetailUrl)) {
				AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_btn_badge");
				UrlUtils.openUrl(ZoneActivity.this, badgeDetailUrl, 0);
			}
		}
			break;
		case R.id.zone_rich_layout: {// 点击财富
			if (!StringUtils.isBlank(wealthDetailUrl)) {
				AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_btn_rich");
				UrlUtils.openUrl(ZoneActivity.this, wealthDetailUrl, 0);
			}
		}
			break;
		case R.id.zone_refresh_btn: {// 点击刷新按钮
			// Reloads only the works list from the first page, not the header.
			pageStart = 0;
			pageLimit = 0;
			loadMineList();

			loadingLayout.setVisibility(View.VISIBLE);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 returns from the work pages opened by the item click. btype 2 means the work was
		// deleted, so it is removed both by Show equality and by videoId.
		if (requestCode == 1) {
			if (data != null) {
				Bundle bundle = data.getBundleExtra("bundle");

				if (bundle != null) {

					Show resultShow = null;
					if (bundle.getSerializable("show") instanceof Show) {
						resultShow = (Show) bundle.getSerializable("show");

					}
					int type = bundle.getInt("btype");

					switch (type) {
					case 1:
						break;
					case 2:

						// 删除 列表中的内容
						if (resultShow != null) {
							removeShow(resultShow);
						}

						int videoId = 0;
						if (bundle.getInt("videoId") > 0) {
							videoId = bundle.getInt("videoId");
						}

						if (videoId > 0) {
							removeShowById(videoId);
						}

						break;
					default:
						break;
					}

				}

			}

		} else {
			switch (requestCode) {
			case 2:// 相机

				String lastPhotoPath = PhotoSourceDialogListener.getLastPhotoPath();

				if (StringUtils.isNotBlank(lastPhotoPath)) {

					// Tells the media scanner about the new camera file so it appears in the
					// gallery, then opens cropping under request code 100.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(new File(PhotoSourceDialogListener.getLastPhotoPath()));
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);

					Bundle bundle = new Bundle();
					bundle.putString("path", lastPhotoPath);

					openActivityForResult(ClipImageActivity.class, bundle, 100);
				}

				break;
			case 4:// 相册
				// Album: only the first selected path is used. A null data means nothing was chosen.
				List<String> paths = data == null ? null : data.getStringArrayListExtra("paths");

				// 没有选中的 img
				if (paths == null || paths.size() <= 0) {
					return;
				}

				Bundle bundle = new Bundle();
				bundle.putString("path", paths.get(0));

				openActivityForResult(ClipImageActivity.class, bundle, 100);
				break;

			case 100: {
				if (data != null) {
					String path = data.getStringExtra("crop_image");

					// A crop is accepted only if its path decodes to a bitmap. The image is shown
					// at once, and its path is kept for uploadImage, which runs after the 116
					// token reply.
					if (path != null && path.length() > 0
							&& BitmapUtils.decodeFile(path) != null)
					{
						backgroundImg.setImageBitmap(BitmapUtils.decodeFile(path)); // 设置新的显示 图片
						
						imagePath = path;// 记录 上次选中 的 文件 路径

						ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
						param.setUserId(UserSession.getInstance().getUserId());

						sendControlTask(param.toJson().toString(), 116, "show/uploadimgtoken.json");
					}
				}

				break;
			}

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skipped on the first resume, since onCreate already requested the zone. Later resumes
		// refresh the header and, through showZoneInfo, the list when it is empty.
		if (user != null) {
			loadZoneInfo();
		}

		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the more dialog, which is built lazily, so it does not outlive the activity.
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
	}
}
