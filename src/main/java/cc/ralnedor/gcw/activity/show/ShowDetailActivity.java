/*
 * Shows one post in detail and lets the user praise it, comment on it, reply to comments, follow
 * its author, share it or delete it. The post header and footer views sit inside a pull-to-refresh
 * comment list, and ShowDetailAdapter renders the images, praises, hot comments, comments and ads.
 * Every server call goes through sendRequest or sendControlTask, tagged with a numeric result
 * code, and onTaskResult routes each reply by that code to a handle method. The handle methods
 * change the shared lists and the show in place and then call notifyDataSetChanged. The activity
 * returns the show to its caller with a btype of 1 on back and 2 after a delete.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.home.PraiseListActivity;
import cc.ralnedor.gcw.activity.home.UmengShareActivity;
import cc.ralnedor.gcw.adapter.ShowDetailAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.EmoticonMap;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShareRecordParam;
import cc.ralnedor.gcw.param.ShowCommentListParam;
import cc.ralnedor.gcw.param.ShowCommentPraiseParam;
import cc.ralnedor.gcw.param.ShowDeleteParam;
import cc.ralnedor.gcw.param.ShowDetailParam;
import cc.ralnedor.gcw.param.ShowNewCommentParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.GainCoinResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowCommentListResult;
import cc.ralnedor.gcw.result.ShowDeleteResult;
import cc.ralnedor.gcw.result.ShowDetailResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowNewCommentResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.EditTextHelper;
import cc.ralnedor.gcw.utils.SoftInputUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.FacePanel;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;
import cc.ralnedor.gcw.views.dialog.CommentDialog;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Needs a "bundle" extra in the starting Intent holding a serializable "show". onCreate reads the
 * show id from it straight away to request the details.
 */
public class ShowDetailActivity extends BaseActivity {

	private UserHeadView headView;
	private UserNicknameView nicknameView;
	private TextView timeText, cityText, contentText, shareCountText,
			noMoreDataText;
	private Button followButton, deleteButton, hideKeyboardButton;
	private LinearLayout headerView, footerView;
	private LinearLayout imagesContainer, faceContainer, shareButton,
			sofaLayout;
	private EditText commentInput;
	private FacePanel faceManager;
	private ViewPager faceViewPager;
	private LinearLayout faceDotsContainer;
	private ImageView faceIcon;
	private ImageButton backButton;
	private Button submitButton;
	private UserLevelView levelView;
	private Show show;
	/**
	 * Set by loadUserInfo. It gates praising, commenting and submitting. The follow button checks
	 * UserSession directly instead.
	 */
	private boolean loggedIn = false;
	private PullToRefreshListView refreshListView;
	private ListView commentListView;
	/**
	 * Updated on every scroll as first visible position plus visible count. For example, first
	 * item 4 with 6 items visible gives 10.
	 */
	private int lastVisiblePosition = 0;
	private ShowDetailAdapter commentAdapter;

	/**
	 * The same list objects are handed to the adapter in setupCommentAdapter, so they are only
	 * cleared and refilled, never replaced. The position passed to onAction indexes hotComments or
	 * comments, depending on the action code.
	 */
	private ArrayList<ShowComment> comments, hotComments;

	/**
	 * Praise entries for the post, replaced on each detail reply. Action -4 reads positions below
	 * 10 from it.
	 */
	private LinkedList<ShowDetailPraise> praises = new LinkedList<ShowDetailPraise>();
	private CommentDialog commentActionDialog;
	// target of the comment action dialog, updated on every show
	private int dialogCommentType, dialogPosition;

	/**
	 * imageUrls is rebuilt from the small photo URL of each entry in showImages whenever the
	 * adapter is set up or details arrive, so the two lists stay the same length and order.
	 */
	private ArrayList<ChatMessageImge> showImages = new ArrayList<ChatMessageImge>();
	private List<String> imageUrls = new ArrayList<String>();

	private int fromTopicDetail = 0;
	/**
	 * commentType is sent with every new comment and comment-list request and is not reassigned in
	 * this class. commentLimit and commentStart are the paging cursor: handleDetailResult sets
	 * both to 12, and each comment-list reply then sets them from the server.
	 */
	private int commentType = 1, commentLimit = 0, commentStart = 0;
	/**
	 * A value of 0 in replyCommentId or replyUserId means the next comment is not a reply.
	 * targetCommentId is the comment that a praise applies to and the one updateCommentLikeState
	 * looks for.
	 */
	private int replyCommentId = 0, targetCommentId = 0, replyUserId = 0;
	private String replyName;
	private SharedPreferences userPrefs;
	private int userId;
	/**
	 * Each entry is a String[] taken from the detail reply's start-ad media list and handed to the
	 * adapter.
	 */
	private ArrayList<String[]> adList = new ArrayList<String[]>();

	private EmoticonMap faceTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if it is called
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_detail);
		// Runs first so that userId and loggedIn are ready for the detail request and the
		// listeners set up below.
		loadUserInfo();
		Bundle in = this.getIntent().getBundleExtra("bundle");
		if (in != null) {
			if (in.getSerializable("show") != null) {
				this.show = new Show();
				// The passed show is copied into a new Show owned by this activity, and that
				// instance is what finishWithResult hands back.
				this.show.copyFrom((Show) in.getSerializable("show"));
			}
		}
		// The value defaults to 0 when the extra is absent.
		this.fromTopicDetail = in.getInt("isFromTopicDetail", 0);

		ImagePickHelper.init(this);

		UserSession.getInstance();

		if (faceTable == null)
			faceTable = new EmoticonMap();

		// The header and footer are inflated without a parent because setupCommentAdapter attaches
		// them to the ListView as a header and footer view.
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.show_detail_header, null);
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.show_detail_footer, null);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_comments);
		headView = (UserHeadView) headerView.findViewById(R.id.view_header);
		nicknameView = (UserNicknameView) headerView
				.findViewById(R.id.text_show_user_name);
		timeText = (TextView) headerView.findViewById(R.id.text_show_time);
		cityText = (TextView) headerView.findViewById(R.id.text_show_city);
		levelView = (UserLevelView) headerView
				.findViewById(R.id.show_user_level);
		followButton = (Button) headerView.findViewById(R.id.btn_add_attention);
		deleteButton = (Button) headerView.findViewById(R.id.btn_del);

		imagesContainer = (LinearLayout) headerView
				.findViewById(R.id.linear_show_imgs);
		contentText = (TextView) headerView.findViewById(R.id.text_show_text);
		shareCountText = (TextView) headerView
				.findViewById(R.id.text_share_count);

		hideKeyboardButton = (Button) findViewById(R.id.show_detail_hideKeyboard);
		// Dismisses the keyboard and the emoticon panel together, then hides itself.
		// showHideKeyboardButton makes it visible again.
		hideKeyboardButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoftInputUtil.hideSoftInput(ShowDetailActivity.this);
				if (faceContainer.isShown())
					faceContainer.setVisibility(View.GONE);
				hideKeyboardButton.setVisibility(View.GONE);
			}
		});

		commentInput = (EditText) this.findViewById(R.id.edit_text_comment);
		submitButton = (Button) this.findViewById(R.id.btn_comment_submit);
		sofaLayout = (LinearLayout) footerView
				.findViewById(R.id.linear_shafa);
		noMoreDataText = (TextView) footerView
				.findViewById(R.id.show_detail_noMoreData);
		
		faceDotsContainer = (LinearLayout) this
				.findViewById(R.id.face_dots_container);
		faceViewPager = (ViewPager) this.findViewById(R.id.face_viewpager);

		faceManager = new FacePanel(this, faceDotsContainer, faceViewPager,
				new FacePanel.FaceSelectListener() {
					@Override
					public void onFaceSelected(int action, CharSequence face) {
						switch (action) {
						case 1:
							EditTextHelper.insertText(face, commentInput);
							break;
						case 2:
							EditTextHelper.deleteBackward(commentInput);
							break;
						}
					}
				});

		faceIcon = (ImageView) this.findViewById(R.id.image_face);
		faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
		faceContainer = (LinearLayout) this
				.findViewById(R.id.chat_face_container);

		comments = new ArrayList<ShowComment>();
		hotComments = new ArrayList<ShowComment>();

		// Without a show the adapter is built later, by handleDetailResult.
		if (this.show != null) {
			setupCommentAdapter();
		}
		// The list starts with pull-down only. handleDetailResult switches it to BOTH once there
		// are comments.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				noMoreDataText.setVisibility(View.GONE);
				requestShowDetail();
			}

			// Does nothing; further comment pages are requested by the last-item-visible listener
			// instead.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});

		// Listeners are bound before the detail request, and bindShow then fills the header from
		// the passed show so it is visible before the reply arrives.
		this.bindListeners();
		noMoreDataText.setVisibility(View.GONE);
		requestShowDetail();

		bindShow(this.show);

		refreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Fires each time the list end comes into view and requests the next page
						// at commentStart. handleCommentListResult drops replies once the
						// no-more-data text is showing.
						requestCommentList();
					}
				});

		refreshListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						lastVisiblePosition = firstVisibleItem
								+ visibleItemCount;
					}
				});
	}
	
	/**
	 * Reads userId from the "UserData" preferences with MODE_MULTI_PROCESS so a value written by
	 * another process is seen. When the key is missing it falls back to UserSession.
	 */
	public void loadUserInfo(){
		userPrefs = getApplicationContext().getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);
		userId = userPrefs.getInt("userId", -1);
		// A stored id above 0 counts as logged in, and -1 (key absent) defers to the session. Any
		// other value, for example 0, means logged out and leaves userId at 0.
		if (userId > 0)
			loggedIn = true;
		else if(userId == -1)
			loggedIn = UserSession.getInstance().isLoggedIn();
		else
			loggedIn = false;
		if(userId == -1)
			userId = UserSession.getInstance().getUserId();
		Log.d("test", "userIdShare="+userId);
	}

	/**
	 * Builds the single adapter over the shared lists. Its listener maps action codes to
	 * behaviour: negative codes act on the post, and positive codes act on a hot comment (odd
	 * codes 1, 3, 6) or a normal comment (even codes 2, 4, 7), with 5 opening a label.
	 */
	private void setupCommentAdapter() {
		this.imageUrls.clear();
		for (int i = 0; i < this.showImages.size(); i++) {
			this.imageUrls.add(this.showImages.get(i)
					.getSmallPhotoUrl());
		}
		commentAdapter = new ShowDetailAdapter(this.showImages, this.imageUrls,
				this.praises, this.show, this.hotComments, this.comments,
				this.adList, this, new ShowCommentItemView.OnCommentActionListener() {

					@Override
					public void onAction(int action, int position) {

						if (action == -1) {
							// praise
							if (loggedIn) {
								// Praising the post is one-way here: an already praised post
								// returns without a request. The server reply is handled by
								// handlePraiseResult under code 114.
								if (ShowDetailActivity.this.show
										.getIfPraised() == 1)
									return;
								ShowPraiseParam param = new ShowPraiseParam();
								param.setShowId(ShowDetailActivity.this.show
										.getId());
								param.setUserId(userId);
								param.setShowUserId(ShowDetailActivity.this.show
										.getUserId());
								sendRequest(param.toJson().toString(), 114);
							} else {
								UserSession.getInstance().startLoginActivity(
										ShowDetailActivity.this, "登录才能点赞哦", 3);
							}
						} else if (action == -2) {
							// comment
							if (loggedIn) {
								// Focus is made possible again because the emoticon button sets
								// the input unfocusable while the panel is open.
								commentInput.setFocusable(true);
								commentInput.setFocusableInTouchMode(true);
								commentInput.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
							} else {
								UserSession.getInstance().startLoginActivity(
										ShowDetailActivity.this, "登录才能评论哦", 3);
							}
						} else if (action == -3) {
							// share
							shareButton.performClick();
						} else if (action == -4) {
							// Positions 0 to 9 open that user's zone page, and any higher position
							// opens the full praise list for this post.
							if (position < 10) {
								UrlUtils.openUrlForResult(
										ShowDetailActivity.this,
										praises
												.get(position).getZoneUrl(), 0, 4);
							} else {
								Intent intent = new Intent(
										ShowDetailActivity.this,
										PraiseListActivity.class);
								intent.putExtra("showId", show.getId());
								startActivityForResult(intent,
										5);
							}
						}
						// reply
						if (action == 1) {
							// Both reply paths go through setReplyTarget, which toggles: if a
							// reply is already pending it clears it instead of switching to the
							// new comment.
							setReplyTarget(action, position);
						} else if (action == 2) {
							// These fields are set before setReplyTarget, which either sets them
							// again from the same comment or clears them when the hint is already
							// in reply mode.
							ShowComment comment = comments.get(position);
							replyCommentId = comment.getId();
							replyUserId = comment.getUserId();
							replyName = comment.getNickname();
							setReplyTarget(action, position);
						} 
						// praise
						else if (action == 3) {
							if (loggedIn) {
								// Sends the comment praise under code 191, then bumps the local
								// count straight away through updateCommentLikeState, without
								// waiting for the reply.
								ShowComment comment = hotComments.get(position);
								targetCommentId = comment.getId();
								requestCommentPraise(comment.getId());
								updateCommentLikeState();
							} else {
								UserSession.getInstance().startLoginActivity(
										ShowDetailActivity.this, "登录才能点赞哦", 3);
							}
						} else if (action == 4) {
							if (loggedIn) {
								ShowComment comment = comments.get(position);
								targetCommentId = comment.getId();
								requestCommentPraise(comment.getId());
								updateCommentLikeState();
							} else {
								UserSession.getInstance().startLoginActivity(
										ShowDetailActivity.this, "登录才能点赞哦", 3);
							}
						} else if (action == 5) {
							Intent intent = new Intent(ShowDetailActivity.this, LabelDetailActivity.class);
							intent.putExtra("labelName", ShowDetailActivity.this.show.getLabels().get(position));
							intent.putExtra("referType", 2);
							startActivity(intent);
						} 
						// comment action dialog
						else if (action == 6) {
							// Stores the comment as both reply and praise target before opening
							// the dialog. Type 1 means hotComments and type 2 means comments.
							ShowComment comment = hotComments.get(position);
							replyCommentId = comment.getId();
							targetCommentId = comment.getId();
							showCommentActionDialog(1, position);
						} else if (action == 7) {
							ShowComment comment = comments.get(position);
							replyCommentId = comment.getId();
							targetCommentId = comment.getId();
							showCommentActionDialog(2, position);
						}
					}
				});
		// The header and footer are added before setAdapter; older Android versions throw if
		// addHeaderView comes after an adapter is set.
		this.commentListView = this.refreshListView
				.getRefreshableView();
		this.commentListView.addHeaderView(headerView);
		this.commentListView.addFooterView(footerView);
		refreshListView.setAdapter(commentAdapter);
	}

	/**
	 * Sends the post id as the mine id, under code 111, and the reply goes to handleDetailResult.
	 * It is also called after a praise, a pull-down and most returning activities.
	 */
	private void requestShowDetail() {
		ShowDetailParam param = new ShowDetailParam();
		param.setUserId(userId);
		param.setMineId(this.show.getId());
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 111);
	}

	private void showHideKeyboardButton() {

		// Shows the button only when the window's soft-input mode is not the hidden state, some
		// view holds focus, and the button is not already showing.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& this.getCurrentFocus() != null
				&& !this.hideKeyboardButton.isShown()) {
			hideKeyboardButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses sendControlTask instead of sendRequest. The reply arrives under code 216 and opens the
	 * share screen with request code 1, which onActivityResult then records.
	 */
	private void requestShare(int type, int id) {
		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(id);
		param.setResourceType(type);
		param.setResourcePosition(6);
		Log.d("test", param.toJson().toString());
		sendControlTask(param.toJson().toString(), 216,
				"common/getshareinfo.json");
		showToast("正在获取分享信息，请稍后...");
	}

	private void setReplyTarget(int commentType, int position) {

		// Acts as a toggle. The hint text containing the reply word marks reply mode, so a second
		// call clears the target and restores the default hint.
		if (commentInput.getHint().toString().contains("回复")) {
			commentInput.setHint("写下你想说的话...");
			this.replyCommentId = 0;
			this.replyUserId = 0;
			this.replyName = "";
		} else {
			ShowComment comment = null;
			if (commentType == 1) {
				Log.d("test", "1");
				comment = hotComments.get(position);
			} else if (commentType == 2) {
				Log.d("test", "2");
				comment = comments.get(position);
			}

			this.replyCommentId = comment.getId();
			this.replyUserId = comment.getUserId();
			this.replyName = comment.getNickname();
			commentInput.setHint("回复 " + this.replyName);

		}
		// The face icon showing the face drawable means the emoticon panel is closed, so the
		// keyboard is opened only in that case.
		if (faceIcon.getDrawable().getCurrent().getConstantState()
				.equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
			SoftInputUtil.showSoftInput2(commentInput);
		}
		this.commentInput.setSelection(commentInput.getText().length());
		// The delayed click runs the input's click listener after the keyboard request. That
		// listener closes the panel, shows the keyboard and shows the hide-keyboard button.
		commentInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				commentInput.performClick();
			}
		}, 200);
	}

	private void showCommentActionDialog(final int commentType, final int position) {
		// The dialog is created once and reused, so its listener reads these fields instead of the
		// parameters captured on the first call; that way every later opening acts on the right
		// comment.
		this.dialogCommentType = commentType;
		this.dialogPosition = position;
		if (commentActionDialog == null) {
			commentActionDialog = new CommentDialog(ShowDetailActivity.this,
					R.style.FlowerWindowDialog, new CommentDialog.CommentListener() {

						@Override
						public void onCommentAction(int action) {
							if (action == 0) {
								commentActionDialog.hide();
							} else if (action == 1) {
								Log.d("test", "commentType=" + dialogCommentType);
								setReplyTarget(dialogCommentType, dialogPosition);
								commentActionDialog.hide();
							} else if (action == 2) {
								requestCommentPraise(targetCommentId);
								updateCommentLikeState();
								commentActionDialog.hide();
							}
						}
					});

			commentActionDialog.show();
		} else
			commentActionDialog.show();
	}

	/**
	 * Finds targetCommentId in the hot list and then in the normal list, marks each match as
	 * praised, and adds one to a numeric count. A match that is already praised returns at once,
	 * skipping the remaining list and the adapter refresh.
	 */
	private void updateCommentLikeState() {
		for (int i = 0; i < hotComments.size(); i++) {
			if (targetCommentId == hotComments.get(i).getId()) {
				if (hotComments.get(i).getIfPraise() == 1)
					return;
				else {

					// Only all-digit count text is increased, for example "12" becomes "13". Other
					// text is left as is, but the comment is still marked as praised.
					if (StringUtils
							.isDigits(hotComments.get(i).getBePraiseCountShow()))
						hotComments.get(i).setBePraiseCountShow(
								(Integer.valueOf(hotComments.get(i)
										.getBePraiseCountShow()) + 1) + "");
					hotComments.get(i).setIfPraise(1);
				}
			}
		}
		for (int j = 0; j < comments.size(); j++) {
			if (comments.get(j) != null && targetCommentId == comments.get(j).getId()) {
				if (comments.get(j).getIfPraise() == 1) {
					return;
				} else {
					if (StringUtils
							.isDigits(comments.get(j).getBePraiseCountShow()))
						comments.get(j).setBePraiseCountShow(
								(Integer.valueOf(comments.get(j).getBePraiseCountShow()) + 1)
										+ "");
					comments.get(j).setIfPraise(1);
				}

			}
		}
		this.commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps each result code to an endpoint path. All of them are non-silent control tasks inserted
	 * at the queue head. The code is stored as resultType so onTaskResult can route the reply, and
	 * the JSON parameters travel as the key.
	 */
	private void sendRequest(String param, int msgCode) {

		NetRequest request = null;
		switch (msgCode) {
		case 56:
			request = new NetRequest(this.messageHandler);
			request.path = "uc/follow.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 111:
			request = new NetRequest(this.messageHandler);
			request.path = "show/detail.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 115:
			request = new NetRequest(this.messageHandler);
			request.path = "show/showfavorite.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 114:
			request = new NetRequest(this.messageHandler);
			request.path = "show/showpraise.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 63:
			request = new NetRequest(this.messageHandler);
			request.path = "common/commentlist.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 64:
			request = new NetRequest(this.messageHandler);
			request.path = "common/newcomment.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 122:
			request = new NetRequest(this.messageHandler);
			request.path = "show/deleteshow.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 33:
			request = new NetRequest(this.messageHandler);
			request.path = "common/sharerecord.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 191:
			request = new NetRequest(this.messageHandler);
			request.path = "common/praisecomment.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		default:
			;
		}
		// resultType carries the code back to onTaskResult.
		request.resultType = msgCode;
		request.key = param;
		submitTask(request);
	}

	private void bindListeners() {

		backButton = (ImageButton) this.findViewById(R.id.new_show_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowDetailActivity.this.finishWithResult();
			}
		});

		shareButton = (LinearLayout) this.findViewById(R.id.btn_shares);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				requestShare(2, ShowDetailActivity.this.show.getId());
			}
		});

		// Tapping the input always leaves emoticon mode: the icon is reset, the panel is closed
		// and the keyboard is shown.
		commentInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
				if (faceContainer.getVisibility() == View.VISIBLE)
					faceContainer.setVisibility(View.GONE);
				SoftInputUtil.showSoftInput2(commentInput);
				showHideKeyboardButton();
			}
		});

		commentInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action submits the comment. Returning false leaves the default IME
				// handling in place.
				submitButton.performClick();
				return false;
			}
		});
		
		faceIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHideKeyboardButton();
				// The icon's drawable acts as the mode flag. In face mode a tap opens the panel
				// and hides the keyboard; in keyboard mode a tap closes the panel and shows the
				// keyboard.
				if (faceIcon.getDrawable().getCurrent().getConstantState()
						.equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
					commentInput.setFocusable(false);
					SoftInputUtil.hideSoftInput(ShowDetailActivity.this);
					faceContainer.setVisibility(View.VISIBLE);
					faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
				} else {
					faceContainer.setVisibility(View.GONE);
					SoftInputUtil.showSoftInput2(commentInput);
					faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
				}
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request carries whatever reply target is set. With no target the ids
						// are 0, and the name is null or "". The input is cleared and the keyboard
						// hidden right away, before the server answers under code 64.
						if (loggedIn) {
							String content = commentInput.getText().toString();
							if (content == null)
								content = "";
							// Whitespace-only input trims to an empty string and gets the
							// empty-content toast instead of a request.
							content = content.trim();
							if (content.length()==0) {
								Toast.makeText(ShowDetailActivity.this, "评论内容不能为空哦!",
										Toast.LENGTH_SHORT).show();
							} else {
								ShowNewCommentParam param = new ShowNewCommentParam();
								param.setResourceId(ShowDetailActivity.this.show
										.getId());
								param.setUserId(userId);
								param.setResourceUserId(ShowDetailActivity.this.show
										.getUserId());
								param.setComment(content);
								param.setBeCommentNickname(replyName);
								param.setBeCommentId(replyCommentId);
								param.setBeCommentUserId(replyUserId);
								param.setCommentType(commentType);
								sendRequest(param.toJson().toString(), 64);
								commentInput.setText("");
								if (faceContainer.isShown())
									faceContainer.setVisibility(View.GONE);
								hideKeyboardButton.setVisibility(View.GONE);
								SoftInputUtil.hideSoftInput(ShowDetailActivity.this);
							}

						} else {
							UserSession.getInstance().startLoginActivity(ShowDetailActivity.this,"登录才能评论哦",3);
						}
					}
				});

		// Any focus change, gained or lost, re-checks whether the hide-keyboard button should
		// appear.
		commentInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				showHideKeyboardButton();

			}
		});
		// Deletion needs a confirmation dialog. Only the positive button sends code 122, and
		// handleDeleteResult then finishes the activity on success.
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShowDetailActivity.this);
				builder.setMessage("删除舞友秀可能导致金币扣减，是否继续？");
				builder.setTitle("提示");
				builder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ShowDeleteParam param = new ShowDeleteParam();
								param.setUserId(userId);
								param.setShowId(ShowDetailActivity.this.show
										.getId());
								sendRequest(param.toJson().toString(), 122);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * Moves the list to the newest comment, which follows the header rows, the photos and the hot
	 * comments. For example, 3 photos and 2 hot comments give a scrollCount of 5 and select
	 * position 8.
	 */
	private void scrollToLatestComment() {
		int scrollCount;
		if (show.getPhotoImages() == null) {
			scrollCount = hotComments.size();
		} else {
			scrollCount = show.getPhotoImages().size() + hotComments.size();
		}
		// The jump is skipped when the ListView has fewer laid-out child views than the target
		// position.
		if (commentListView.getChildCount() >= 3 + scrollCount) {
			commentListView.setSelection(3 + scrollCount);
		}
		Log.d("test", "scrollCount=" + scrollCount);
	}

	/**
	 * Clicks are handled by the listeners set in bindListeners and bindShow, so this override does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back behaves like the back button: it returns the show with btype 1 and consumes the
		// key.
		case KeyEvent.KEYCODE_BACK:
			this.finishWithResult();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * btype 1 tells the caller the show may have been updated. handleDeleteResult uses btype 2 for
	 * a deleted show.
	 */
	public void finishWithResult() {
		Intent it = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("show", this.show);
		b.putInt("btype", 1);
		it.putExtra("bundle", b);
		this.setResult(RESULT_OK, it);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
		// Dismissing the dialog here keeps its window from staying attached once the activity
		// leaves the foreground.
		if (this.commentActionDialog != null)
			this.commentActionDialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onTaskResult(NetRequest request) {
		// Replies with a null result are ignored entirely, including the refresh-complete step
		// below.
		if (request.result != null) {
			switch (request.resultType) {
			case 111:
				ShowDetailResult showDetailResult = (ShowDetailResult) request.result;
				Log.d("test", "showDetailResult.code=" + showDetailResult.bStatus.code);
				if (showDetailResult.bStatus.code == 0) {
					handleDetailResult(showDetailResult);
				} else {
					Toast.makeText(this, showDetailResult.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 56:
				handleFollowResult((UserFollowResult) request.result);
				break;
			case 33:
				handleGainCoinResult((GainCoinResult) request.result);
				break;
			case 114:
				handlePraiseResult((ShowPraiseResult) request.result);
				break;
			case 115:
				handleFavoriteResult((ShowFavoriteResult) request.result);
				break;
			case 122:
				handleDeleteResult((ShowDeleteResult) request.result);
				break;
			case 63:
				ShowCommentListResult showCommentListResult = (ShowCommentListResult) request.result;
				// The refresh indicator is completed even when the page request failed.
				refreshListView.onRefreshComplete();
				if (showCommentListResult.bStatus.code == 0) {
					handleCommentListResult(showCommentListResult);
				}
				break;
			case 64:
				ShowNewCommentResult showNCResult = (ShowNewCommentResult) request.result;
				handleNewCommentResult(showNCResult);
				break;
			case 191:
				PushCidTokenResult pushCidTokenResult = (PushCidTokenResult) request.result;
				// Only the status of this reply is used, and its message is shown only when the
				// code is 0.
				if (pushCidTokenResult.bStatus.code == 0) {
					Toast.makeText(this, pushCidTokenResult.bStatus.message, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 216:
				final ShareResult shareResult = (ShareResult) request.result;
				ShowShare showShare = shareResult.showShare;
				// A null share payload means the server refused, so its status message is shown
				// instead of opening the share screen.
				if (showShare != null) {
					Intent i = new Intent(ShowDetailActivity.this,
							UmengShareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", showShare.getTitle());
					bundle.putString("shareImg", showShare.getImg());
					bundle.putString("shareContent", showShare.getContent());
					bundle.putString("shareUrl", showShare.getUrl());
				
					i.putExtras(bundle);
					startActivityForResult(i, 1);
				} else {
					showToast(shareResult.bStatus.message);
				}
				break;
			default:
				break;
			}
			// Ends a pull-down refresh whatever request finished, so the indicator never stays
			// spinning after the detail reply.
			if (this.refreshListView.isRefreshing()) {
				this.refreshListView.onRefreshComplete();
			}
		}
	}

	private void handleFollowResult(UserFollowResult result) {
		if (result == null) {
			return;
		}

		String msg = result.bStatus.message;
		if (msg != null && msg.trim().length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

		int upid = result.followUId;
		// A positive followUId confirms the change. A followType of 1 means followed and anything
		// else means not followed, and both the button and the show's flag are set to match.
		if (upid > 0) {
			int state = result.followType == 1 ? 1 : 0;
			updateFollowButton(state, upid);
			show.setIfAttention(state);
		}
	}

	private void handleGainCoinResult(GainCoinResult result) {
		// Skips the toast when the activity is already finishing.
		if (isFinishing()) {
			// the activity is finishing
			return;
		}
		if (result.bStatus.code != 0) { // error...
			Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
		}
	}

	private void handleDeleteResult(ShowDeleteResult result) {
		if (result == null) {
			return;
		}
		Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
		// On success the show is returned with btype 2 so the caller can drop it. Any other code
		// only shows the message.
		if (result.bStatus.code == 0) {
			Intent it = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("show", this.show);
			b.putInt("btype", 2);
			it.putExtra("bundle", b);
			this.setResult(RESULT_OK, it);
			this.finish();
		}
	}

	private void handleFavoriteResult(ShowFavoriteResult result) {
		if (result == null) {
			return;
		}
		String msg = result.bStatus.message;
		if (msg != null && msg.trim().length() > 0)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (this.show != null) {
			// favoriteType 1 adds one to the count and sets the flag, 2 subtracts one and clears
			// it, and any other value changes nothing.
			if (result.favoriteType == 1) {
				this.show.setFavoriteCount(this.show.getFavoriteCount() + 1);
				this.show.setIfFavorited(1);
			} else if (result.favoriteType == 2) {
				this.show.setFavoriteCount(this.show.getFavoriteCount() - 1);
				this.show.setIfFavorited(0);
			}
		}
	}

	private void handlePraiseResult(ShowPraiseResult result) {
		if (result == null) {
			return;
		}
		String msg = result.bStatus.message;
		if (msg != null && msg.trim().length() > 0)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (this.show != null) {
			// Sets the praised flag and count from the reply, then reloads the detail so the
			// praise list picks up the change.
			if (result.praiseType == 1) {
				this.show.setIfPraised(1);
			} else if (result.praiseType == 2) {
				this.show.setIfPraised(0);
			}
			this.show.setPraiseCountShow(result.praiseCountShow);
			requestShowDetail();
		}
	}

	private void handleCommentListResult(ShowCommentListResult result) {
		// Once the no-more-data text is visible, further page replies are dropped until a
		// pull-down hides it again.
		if (result == null || noMoreDataText.getVisibility() == View.VISIBLE)
			return;
		// A reply is accepted if it brings comments or if the local list is empty. An empty page
		// on a non-empty list shows the end marker and stops pull-up.
		if ((result.showComments != null && result.showComments.size() > 0)
				|| comments.size() <= 0) {
			// A zero limit or start marks a first page, so it replaces the list; later pages are
			// appended.
			if (commentLimit == 0 || commentStart == 0) {
				comments.clear();
			}
			if (result.showComments != null)
				comments.addAll(result.showComments);
			commentLimit = result.limit;
			commentStart = result.start;
			commentAdapter.notifyDataSetChanged();
		} else {
			noMoreDataText.setVisibility(View.VISIBLE);
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * Copies the fetched post into the held show, creating one if needed. It then replaces the
	 * shared lists in place and refreshes the adapter, so the detail reply acts as a full reload.
	 */
	private void handleDetailResult(ShowDetailResult result) {
		if (result == null) {
			Toast.makeText(this, "获取详情失败，请重试...", Toast.LENGTH_SHORT).show();
			return;
		} else if (result.show != null)
			Log.d("test", "show.gettype=" + result.show.getType());
		if (result.show != null) {
			if (this.show == null)
				show = new Show();
			show.copyFrom(result.show);
		} else {
			return;
		}
		if (this.show == null) {
			Toast.makeText(this, "获取详情失败，请重试...", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty or missing photo list keeps the images already shown rather than clearing them.
		if (result.show.getPhotoImages() != null
				&& result.show.getPhotoImages().size() > 0) {
			this.showImages.clear();
			this.showImages.addAll(result.show.getPhotoImages());
		}
		this.imageUrls.clear();
		for (int i = 0; i < this.showImages.size(); i++) {
			this.imageUrls.add(this.showImages.get(i)
					.getSmallPhotoUrl());
		}
		// Builds the adapter only if onCreate had no show to build it with.
		if (commentAdapter == null)
			setupCommentAdapter();
		this.bindShow(show);
		// The list is cleared first, so the size check always passes and the ads are refilled from
		// each reply.
		this.adList.clear();
		if ((this.adList.size() <= 0)
				&& (result.startAd != null) && (result.startAd.getMediaList() != null)) {
			Log.d("test", "走进了广告填充数据方法");
			this.adList.addAll(result.startAd.getMediaList());
		}
		this.comments.clear();
		this.comments.addAll(result.showComments);
		this.hotComments.clear();
		this.hotComments.addAll(result.showHotComments);
		// The next page request starts at 12 with a limit of 12.
		this.commentLimit = 12;
		this.commentStart = 12;
		// Pull-up paging is enabled only when there are comments to page past.
		if (comments == null || this.comments.size() == 0)
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		else
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.praises.clear();
		if (result.showDetailPraises != null
				&& result.showDetailPraises.size() > 0) {
			this.praises.addAll(result.showDetailPraises);
		}

		this.commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the header from a show. It is called with the passed show in onCreate and again with
	 * fresh data after each detail reply.
	 */
	private void bindShow(final Show show) {
		// The zone URL travels in the view tag, so the listener opens whatever show was bound
		// last, and only when the URL is not blank.
		headView.setTag(show.getZoneUrl());
		headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String zoneUrl = (String) v.getTag();
				if (StringUtils.isNotBlank(zoneUrl)) {
					UrlUtils.openUrl(ShowDetailActivity.this, zoneUrl, 0);
				}
			}
		});
		headView.setData(show.getFigureurl(), show.getAuthTypeFlag());
		nicknameView.setText(show.getNickname());
		nicknameView.setTextColor(show.getNicknameColor());
		timeText.setText(show.getPublishTimeShow());

		if (show.getCity() != null && show.getCity().trim().length() > 0) {
			cityText.setVisibility(View.VISIBLE);
			cityText.setText("来自" + show.getCity().trim() + "舞友");
		} else {
			cityText.setVisibility(View.GONE);
		}
		if (show.getIfCanDel() == 1) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		contentText.setText(show.getMsg());
		// The text is built as optional markers, then the message, then a space and the topic
		// name. With both markers the top marker fills characters 0 to 4 and the featured marker
		// fills 5 to 9.
		StringBuilder sb = new StringBuilder();
		if (show.getIfTop() == 1) {
			sb.append(" 置顶  ");
		}
		if (show.getIfAuslese() == 1) {
			sb.append(" 精华  ");
		}
		contentText.setTag(show);
		if (show.getMsg() != null) {
			sb.append(show.getMsg());
		}
		boolean hasTopic = false;
		if (show.getTopicName() != null
				&& show.getTopicName().trim().length() > 0) {
			hasTopic = true;
		}
		if (hasTopic) {
			sb.append(" " + show.getTopicName());
		}

		String msg = sb.toString(); // holds the msg.
		SpannableStringBuilder spanBuilder = null;
		// Emoticon parsing runs only if the text holds both brackets; otherwise the text is
		// wrapped unchanged.
		if (msg.contains("[") && msg.contains("]")) {
			spanBuilder = buildFaceSpannable(contentText, msg);
		} else
			spanBuilder = new SpannableStringBuilder(msg);
		int preLength = 0;
		// The top marker's colour spans cover characters 0 to 4. preLength shifts the featured
		// spans past it, so with no top marker they cover 0 to 4 instead.
		if (show.getIfTop() == 1) {
			preLength = 5;
			spanBuilder.setSpan(
					new BackgroundColorSpan(getResources().getColor(
							R.color.color_red_btn)), 0, 4,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (show.getIfAuslese() == 1) {
			spanBuilder.setSpan(new BackgroundColorSpan(getResources()
					.getColor(R.color.color_yellow_btn)), preLength,
					preLength + 4,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),
					preLength, preLength + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (hasTopic) {
			// The clickable span covers the last topic-name-length characters, which is the topic
			// name without its leading space. The click reads the show back from contentText's
			// tag.
			spanBuilder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Show show = (Show) widget.getTag();
					ShowTopic showTopic = new ShowTopic();
					showTopic.setId(show.getTopicId());
					showTopic.setTopicName(show.getTopicName());
					Intent it = new Intent(ShowDetailActivity.this,
							ShowTopicDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("showTopic", showTopic);
					it.putExtra("bundle", b);
					startActivityForResult(it, 7);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.color_red_btn));
					ds.setUnderlineText(false);
				}
			}, msg.length() - show.getTopicName().length(), msg.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			// LinkMovementMethod is required for ClickableSpan clicks to reach the span.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
		}
		contentText.setText(spanBuilder);
		followButton.setTag(show);
		updateFollowButton(show.getIfAttention(), show.getUserId());
		followButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLoginActivity(
							ShowDetailActivity.this, "登录才能关注哦", 3);
				} else {
					Show s = (Show) v.getTag();
					UserFollowParam param = new UserFollowParam();
					param.setForeignId(s.getId());
					param.setUserId(userId);
					param.setFollowUId(s.getUserId());
					param.setFrom(1);
					sendRequest(param.toJson().toString(), 56);

					// The button flips at once, but the show's attention flag changes only when
					// handleFollowResult receives the reply.
					int op = s.getIfAttention() == 0 ? 1 : 0;
					updateFollowButton(op, s.getUserId());
				}
			}
		});

		// The empty-comments layout shows when the comment count text is blank or "0".
		if (StringUtils.isBlank(show.getCommentCountShow())
				|| show.getCommentCountShow().equals("0")) {
			sofaLayout.setVisibility(View.VISIBLE);
		} else {
			sofaLayout.setVisibility(View.GONE);
		}
		this.levelView.setData(show.getUserTags(), show.getUserLevel());
	}

	private void updateFollowButton(int op, int suid) {
		// The button is hidden on the viewer's own posts.
		if (suid == userId) {
			this.followButton.setVisibility(View.GONE);
			return;
		}
		// op:0-未关注 1-已关注
		if (op == 1) {
			this.followButton.setText("已关注");
			this.followButton.setTextColor(getResources().getColor(
					R.color.color_common_gray));
			this.followButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_border_gray_selector));
		} else {
			this.followButton.setText("＋ 关注");
			this.followButton.setTextColor(getResources().getColor(
					R.color.color_main_red));
			this.followButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_border_gray_selector));
		}
	}

	/**
	 * Replaces each bracketed token with an image span over the same range, so the string length
	 * and positions stay the same. The callers' span indexes depend on this.
	 */
	private SpannableStringBuilder buildFaceSpannable(TextView textView,
			String string) {
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(string);
		// Matches the shortest run of non-space characters between brackets, so "[ab][cd]" yields
		// two tokens.
		Pattern p = Pattern.compile("\\[(\\S+?)\\]");
		Matcher m = p.matcher(string);
		while (m.find()) {
			String face = m.group();
			// The whole token, brackets included, is the lookup key, and the value names a PNG
			// file under face/png in the assets.
			String gifName = (String) EmoticonMap.emoticons.get(face);
			Bitmap bitmap = null;
			AssetManager am = this.getAssets();
			InputStream is;

			try {
				is = am.open("face/png/" + gifName);
				bitmap = BitmapFactory.decodeStream(is);
				spanBuilder.setSpan(new ImageSpan(this, bitmap), m.start(),
						m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return spanBuilder;
	}

	/**
	 * Whatever the outcome, a pending reply target is cleared and the default hint restored.
	 */
	private void handleNewCommentResult(ShowNewCommentResult result) {
		if (result == null) {
			return;
		}
		String msg = result.bStatus.message;
		if (commentInput.getHint().toString().contains("回复")) {
			commentInput.setHint("写下你想说的话...");
			this.replyCommentId = 0;
			this.replyUserId = 0;
			this.replyName = "";
		}
		if (result.bStatus.code != 0) {
			showToast(msg);
		} else {
			sofaLayout.setVisibility(View.GONE);
			// The new comment goes to the front of the list, matching the newest-first order that
			// scrollToLatestComment jumps to.
			this.comments.add(0, result.comment);
			show.setCommentCountShow(result.commentCountShow);
			commentAdapter.notifyDataSetChanged();
			// When coins were earned they are only logged; otherwise the server message is shown.
			if (result.coin > 0) {
				Log.d("test", "coin=" + result.coin + "ex="
						+ result.experiencePoint);
			} else {
				showToast(msg);
			}
			if (comments.size() > 2) {
				// Posted so the scroll runs after the list has laid out the new row.
				refreshListView.post(new Runnable() {

					@Override
					public void run() {
						scrollToLatestComment();
					}
				});
			}
		}
	}

	/**
	 * Requests the next page using the current limit and start, and the reply under code 63 goes
	 * to handleCommentListResult.
	 */
	private void requestCommentList() {
		ShowCommentListParam commentListParam = new ShowCommentListParam();
		commentListParam.setUserId(userId);
		commentListParam.setLimit(commentLimit);
		commentListParam.setStart(commentStart);
		commentListParam.setCommentType(commentType);
		commentListParam.setResourceId(this.show.getId());
		Log.d("test", commentListParam.toJson().toString());
		sendRequest(commentListParam.toJson().toString(), 63);
	}

	/**
	 * Sends the post id, its type and the praised comment id under code 191.
	 */
	private void requestCommentPraise(int beCommentId) {
		ShowCommentPraiseParam commentPraiseParam = new ShowCommentPraiseParam();
		commentPraiseParam.setUserId(userId);
		commentPraiseParam.setResourceId(this.show.getId());
		commentPraiseParam.setResourceType(show.getType());
		commentPraiseParam.setBeCommentId(beCommentId);
		Log.d("test", commentPraiseParam.toJson().toString());
		sendRequest(commentPraiseParam.toJson().toString(), 191);
	}

	// 处理分享到那个平台返回信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("test", "1");
		// Request code 1 is the share screen started from the 216 reply. A successful share is
		// recorded under code 33, but only when the share data came back.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Log.d("test", "2");
			if (data == null) {
				return;
			}
			Log.d("test", "3");
			int type = data.getIntExtra("type", 0);
			String thePlatform = data.getStringExtra("thePlatform");
			data.getStringExtra("uToken");
			ShowShare shareRecord = (ShowShare) data
					.getSerializableExtra("showShare");

			Toast.makeText(this, thePlatform + "分享成功", Toast.LENGTH_SHORT)
					.show();

			if (shareRecord == null) {
				return;
			}

			ShareRecordParam param = new ShareRecordParam();
			param.setShareType(type);
			param.setShareContent(shareRecord.getContent());
			param.setUserId(userId);
			param.setShareUrl(shareRecord.getUrl());
			Log.d("test", param.toJson().toString());
			sendRequest(param.toJson().toString(), 33);
		} else {
			// Any other return, such as from login, praise lists or topics, reloads the user state
			// and the detail so the page reflects it.
			loadUserInfo();
			requestShowDetail();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
