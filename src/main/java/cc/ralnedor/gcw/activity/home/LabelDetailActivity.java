/*
 * Shows one label's header (name, description, counts, image, follow state) and, below it, two
 * switchable tabs of works and articles for that label. onCreate shows the label name from the
 * intent and requests the label details (type 197). When they arrive, showLabel fills the header
 * and, the first time only, adds both list fragments to the same container with the article one
 * hidden. The follow button sends a toggle request (type 206) built from the stored label and
 * ifFollow, and the reply updates ifFollow, the label object and the activity result. Tab
 * switching does nothing until the fragments exist, and the article list loads only when it is
 * first shown.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.fragments.label.LabelBaseFragment;
import cc.ralnedor.gcw.fragments.label.PullToRefreshArticleListFragment;
import cc.ralnedor.gcw.fragments.label.PullToRefreshShowListFragment;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.LabelDetailParam;
import cc.ralnedor.gcw.result.LabelDetailResult;
import cc.ralnedor.gcw.result.LabelFollowResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 标签详情：标签信息、关注标签，下方为该标签的作品和文章
 */
public class LabelDetailActivity extends BaseActivity {

	/**
	 * Name passed in by the caller; shown at once and used to request the details.
	 */
	private String labelName;
	/**
	 * Passed to the detail request as given; 0 when absent.
	 */
	private int referType;
	/**
	 * Null until a successful detail reply; followLabel does nothing while it is null.
	 */
	private Label label;
	/**
	 * 1 means the user follows the label; any other value counts as not following.
	 */
	private int ifFollow;
	private TextView nameText, descText, countText;
	private ImageView labelImage;
	private Button followButton;
	private TextView showTab, articleTab;
	private PullToRefreshShowListFragment showFragment;
	private PullToRefreshArticleListFragment articleFragment;
	/**
	 * Set when the article tab is first shown, so its load call happens only once.
	 */
	private boolean articleLoaded;

	/**
	 * Handed to both fragments; state changes are ignored here.
	 */
	private LabelBaseFragment.LoadStateListener loadStateListener = new LabelBaseFragment.LoadStateListener() {
		@Override
		public void onStateChanged(int stateFlag, int position) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_detail);
		labelName = getIntent().getStringExtra("labelName");
		referType = getIntent().getIntExtra("referType", 0);
		((ImageButton) findViewById(R.id.label_detail_back)).setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.label_detail_name);
		nameText.setText(labelName);
		descText = (TextView) findViewById(R.id.label_detail_desc);
		countText = (TextView) findViewById(R.id.label_detail_count);
		labelImage = (ImageView) findViewById(R.id.label_detail_img);
		followButton = (Button) findViewById(R.id.label_detail_follow);
		followButton.setOnClickListener(this);
		showTab = (TextView) findViewById(R.id.label_detail_tab_show);
		showTab.setOnClickListener(this);
		articleTab = (TextView) findViewById(R.id.label_detail_tab_article);
		articleTab.setOnClickListener(this);
		// The header fields other than the name stay empty until this reply arrives.
		requestLabelDetail();
	}

	private void requestLabelDetail() {
		LabelDetailParam param = new LabelDetailParam();
		param.setLabelName(labelName);
		param.setReferType(referType);
		param.setUserId(UserSession.getInstance().getUserId());
		sendControlTask(param.toJson().toString(), 197, "label/detail.json");
	}

	/** 关注或取消关注标签 */
	private void followLabel() {
		// A user who is not logged in is sent to the login screen with a prompt, and no request is
		// sent.
		if (!UserSession.getInstance().isLoggedIn()) {
			UserSession.getInstance().startLoginActivity(this, "登录才能关注哦", -1);
			return;
		}
		if (label == null)
			return;
		LabelDetailParam param = new LabelDetailParam();
		param.setLabelName(label.getLabelName());
		param.setLabelId(label.getId());
		// Asks for the opposite of the current state: 0 when following (ifFollow 1), otherwise 1.
		param.setOpType(ifFollow == 1 ? 0 : 1);
		param.setUserId(UserSession.getInstance().getUserId());
		sendControlTask(param.toJson().toString(), 206, "label/userfollow.json");
	}

	private void showFollowState() {
		// Called after both the detail reply and the follow reply, so the button always matches
		// ifFollow.
		followButton.setText(ifFollow == 1 ? "已关注" : "+ 关注");
	}

	/** 标签信息到达后加入作品、文章两页 */
	private void showLabel() {
		nameText.setText(label.getLabelName());
		descText.setText(label.getLabelDesc());
		countText.setText(label.getShowCount() + "作品  " + label.getVideoCount() + "视频  " + label.getArticleCount() + "文章");
		ImageLoader.loadRes(label.getLabelImg(), labelImage, R.drawable.video_default);
		showFollowState();
		// Later detail replies only refresh the header; the fragments are created on the first
		// reply.
		if (showFragment != null)
			return;
		showFragment = new PullToRefreshShowListFragment();
		showFragment.setLabelParams(loadStateListener, 0, label.getId(), label.getLabelName());
		articleFragment = new PullToRefreshArticleListFragment();
		articleFragment.setLabel(loadStateListener, label.getId(), label.getLabelName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.label_detail_container, showFragment);
		transaction.add(R.id.label_detail_container, articleFragment);
		// Both fragments share one container, so the article one is hidden and the works tab shows
		// first.
		transaction.hide(articleFragment);
		transaction.commitAllowingStateLoss();
		// Runs the commit at once, so both fragments are added before setOrderType is called on
		// the works fragment.
		getSupportFragmentManager().executePendingTransactions();
		showFragment.setOrderType(0);
	}

	private void selectTab(boolean article) {
		// Tabs can't switch before the label reply has created the fragments.
		if (showFragment == null)
			return;
		showTab.setSelected(!article);
		articleTab.setSelected(article);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (article) {
			// Hiding and showing, rather than replacing, keeps each fragment and its loaded list
			// across switches.
			transaction.hide(showFragment).show(articleFragment);
		} else {
			transaction.hide(articleFragment).show(showFragment);
		}
		transaction.commitAllowingStateLoss();
		// 文章页第一次显示时才加载
		if (article && !articleLoaded) {
			articleLoaded = true;
			// setSortType(0) starts the article list; the flag stops a second load on later
			// switches.
			articleFragment.setSortType(0);
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 197: {
			LabelDetailResult result = (LabelDetailResult) request.result;
			// A success code with no label is treated as a failure and its message is shown as a
			// toast.
			if (result.bStatus.code == 0 && result.label != null) {
				label = result.label;
				ifFollow = result.ifFollow;
				showLabel();
			} else {
				showToast(result.bStatus.message);
			}
			break;
		}
		case 206: {
			LabelFollowResult result = (LabelFollowResult) request.result;
			if (result.bStatus.code == 0) {
				// Takes the server's isFollow rather than flipping the local value, so the button
				// shows the server's state.
				ifFollow = result.isFollow;
				label.setIfFollow(ifFollow);
				showFollowState();
				// 返回时把关注状态带回发现页
				Bundle bundle = new Bundle();
				bundle.putSerializable("show", label);
				// The updated label goes back inside the "bundle" extra under the key "show";
				// setResult runs only after a successful follow change.
				setResult(RESULT_OK, new Intent().putExtra("bundle", bundle));
			}
			// The server's message is shown for both success and failure.
			showToast(result.bStatus.message);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_detail_back:
			finish();
			break;
		case R.id.label_detail_follow:
			followLabel();
			break;
		case R.id.label_detail_tab_show:
			selectTab(false);
			break;
		case R.id.label_detail_tab_article:
			selectTab(true);
			break;
		default:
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
