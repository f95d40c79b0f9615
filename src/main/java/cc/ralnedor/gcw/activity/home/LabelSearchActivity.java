/*
 * Lets the user type a label name, cleans it, and lists the typed text followed by server
 * suggestions; tapping a row either returns that name to the caller or follows the label,
 * depending on the "searchType" extra. Each text change empties the list, puts the keyword in it
 * as the first row, resets paging and sends a suggest request tagged 204. Replies come back
 * through onTaskResult: type 204 appends suggestions and type 206 handles the follow reply.
 * Scrolling to the last row asks for the next page using the start and limit from the previous
 * reply. The labels list is shared by the text watcher, the adapter and the reply handler.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.param.LabelDetailParam;
import cc.ralnedor.gcw.param.LabelSearchSuggestParam;
import cc.ralnedor.gcw.result.LabelFollowResult;
import cc.ralnedor.gcw.result.LabelSearchSuggestResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.SoftInputUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class LabelSearchActivity extends BaseActivity {
	private EditText searchEdit;
	private ImageButton clearButton;
	private Button cancelButton;
	
	/**
	 * Second edit box that only takes focus from searchEdit in hideKeyboard, so a later tap on
	 * searchEdit fires its focus listener again.
	 */
	private EditText searchEdit2;

	private ListView suggestList;
	private SuggestAdapter suggestAdapter;
	private ImageButton backButton;
	private RelativeLayout suggestPanelContainer;
	private RelativeLayout suggestPanel;
	AlphaAnimation fadeInAnimation;
	AlphaAnimation fadeOutAnimation;

	/**
	 * Cleaned text last read from the search box, reused as the query when the next page is loaded
	 * on scroll.
	 */
	private String keyword;
	/**
	 * Paging cursor sent with each suggest request; set to 0 on every text change and replaced by
	 * the values from each successful reply.
	 */
	private int start;
	private int limit;
	/**
	 * One past the last visible row at the previous scroll callback, so a page is requested only
	 * once for each new bottom position.
	 */
	private int lastScrollPosition;
	/**
	 * 0 returns the tapped label to the caller, 1 follows it, and any other value makes a tap do
	 * nothing.
	 */
	private int searchType;
	/**
	 * Rows shown by SuggestAdapter: while the keyword is non-empty, index 0 is the keyword and
	 * suggestions follow.
	 */
	private List<String> labels = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		if(getIntent() != null){
			searchType = getIntent().getIntExtra("searchType", 0);
		}
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(300);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(300);
		// initViews must run first because it looks up suggestList and clearButton, which the next
		// lines use.
		initViews();
		suggestAdapter = new SuggestAdapter();
		suggestList.setAdapter(suggestAdapter);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text re-enters afterTextChanged, which empties the list and hides
				// this button.
				searchEdit.setText("");
			}
		});

	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit2 = (EditText) findViewById(R.id.search_edit_2);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
		// Margins scale with screen width; at 1080 px the left margin is 27 px and the top and
		// bottom margins are 23 px (23.76 truncated).
		layoutParams.setMargins((int) (0.025f * ImagePickHelper.getScreenWidth()), (int) (0.022f * ImagePickHelper.getScreenWidth()), 0, (int) (0.022f * ImagePickHelper.getScreenWidth()));
		searchEdit.setLayoutParams(layoutParams);
		searchEdit.setHint("请输入标签名称");
		searchEdit.setImeOptions(EditorInfo.IME_NULL);// 回车无效果处理
		cancelButton = (Button) findViewById(R.id.btn_search);
		cancelButton.setText("取消");

		suggestPanelContainer = (RelativeLayout) findViewById(R.id.search_suggest_list_b);
		suggestPanelContainer.setBackgroundResource(R.color.color_gray_bg_new);
		suggestPanel = (RelativeLayout) findViewById(R.id.search_suggest_list_relative);
		suggestList = (ListView) findViewById(R.id.search_suggest_list);
		clearButton = (ImageButton) findViewById(R.id.search_edit_del);

		focusSearchEdit();

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Keeps the keyboard up while the search box has focus.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					focusSearchEdit();
				}
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				keyword = searchEdit.getText().toString();
				// Hidden first; it is shown again only when a non-empty keyword remains.
				clearButton.setVisibility(View.GONE);
				//去掉非法字符
				keyword = StringUtils.stripSymbols(keyword);
				//长度截取至12个字符
				if(keyword.length()>12){
					showToast("标签最长12个字哦！");
					// For example, a 15-character input keeps only its first 12 characters.
					keyword = keyword.substring(0, 12);
				}
				//该判断是为了解决TextWatcher回调死循环的问题
				if(!searchEdit.getText().toString().equals(keyword)){
					// This setText calls afterTextChanged again; the second pass finds the text
					// equal to the keyword and skips this block.
					searchEdit.setText(keyword);
					searchEdit.setSelection(keyword.length());
					if(!isFinishing()){
						showToast("只能输入中英文和数字哦！");
					}
				}
				// Old suggestions are dropped at once, before the new reply arrives.
				labels.clear();
				if (keyword == null || keyword.trim().length() == 0) {
					suggestAdapter.notifyDataSetChanged();
					return;
				}
					// The typed keyword becomes row 0, so it can be picked even when the server
					// returns no matches.
					labels.add(keyword);
					suggestAdapter.notifyDataSetChanged();
					clearButton.setVisibility(View.VISIBLE);
					// start 0 makes showSuggestions treat the reply as the first page.
					start = 0;
					limit = 0;
					loadSuggestions(keyword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		suggestPanelContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});

		suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (searchType == 0) {
					Intent i = new Intent();
					// arg2 is the tapped position, which indexes labels directly.
					i.putExtra("labelName", labels.get(arg2));
					setResult(RESULT_OK, i);
					finish();
				} else if (searchType == 1) {
					followLabel(labels.get(arg2));
				}
			}
		});

		suggestList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// arg1 + arg2 is first visible row plus visible count; e.g. 5 + 10 = 15, and with
				// 15 labels the next page is requested.
				if (arg1 + arg2 != lastScrollPosition) {
					if (arg1 + arg2 >= labels.size()) {
						loadSuggestions(keyword);
					}
					lastScrollPosition = arg1 + arg2;
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class SuggestAdapter extends BaseAdapter {
		public SuggestAdapter() {
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int arg0) {
			return labels.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call; the text goes through Html.fromHtml, so markup
			// in a label name is rendered.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.label_search_suggest_list_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.label_search_suggest_list_item_title);
			textView.setText(Html.fromHtml(labels.get(arg0)));
			return view;
		}

	}

	private void loadSuggestions(String keyword) {
		LabelSearchSuggestParam suggestParam = new LabelSearchSuggestParam();
		suggestParam.setUserId(UserSession.getInstance().getUserId());
		suggestParam.setLabelName(keyword);
		suggestParam.setStart(start);
		suggestParam.setLimit(limit);
		// Type 204 is the tag onTaskResult matches to route the reply to showSuggestions.
		sendControlTask(suggestParam.toJson().toString(),
				204, "label/suggest.json");
	}

	private void followLabel(String label) {
		LabelDetailParam followParam = new LabelDetailParam();
		followParam.setLabelName(label);
		// opType 1 is sent with the label; the reply comes back as type 206.
		followParam.setOpType(1);
		followParam.setUserId(UserSession.getInstance().getUserId());
		sendControlTask(followParam.toJson().toString(),
				206,
				"label/userfollow.json");
	}

	private void hideKeyboard() {
		InputMethodManager m = (InputMethodManager) this.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		// Moving focus to the second box means the next tap on searchEdit counts as a focus gain
		// and shows the keyboard again.
		searchEdit2.requestFocus();
	}

	private void focusSearchEdit() {
		searchEdit.requestFocus();
	}

	@Override
	public void finish() {
		super.finish();
		// The same hold animation is used for entering and exiting, replacing the default
		// transition.
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void onTaskResult(NetRequest netRequest) {
		if (netRequest.result == null) {
			return;
		}
		switch (netRequest.resultType) {
		case 204:
			showSuggestions((LabelSearchSuggestResult) netRequest.result);
			break;
		case 206:
			LabelFollowResult followResult = (LabelFollowResult) netRequest.result;
			// The screen closes only when the status code is 0 and isFollow is 1; the server
			// message is shown as a toast in every case.
			if (followResult.bStatus.code == 0 && followResult.isFollow == 1) {
				finish();
			}
			Toast.makeText(this, followResult.bStatus.msg, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	private void showSuggestions(LabelSearchSuggestResult suggestResult) {
		// Drops stale replies: if requests went out for "a" and then "ab", the reply for "a" is
		// ignored while the box shows "ab".
		if(!searchEdit.getText().toString().equals(suggestResult.labelName)){
			return;
		}
		if (suggestResult == null) {
			return;
		}
		if (suggestResult.bStatus.code == 0) {
			// On the first page, entries equal to the keyword are skipped because the keyword is
			// already row 0; later pages are appended unfiltered.
			if (start == 0 && suggestResult.labels.size() > 0) {
				for (int i = 0; i < suggestResult.labels.size(); i++) {
					if (!suggestResult.labels.get(i).equals(
							suggestResult.labelName)) {
						labels.add(suggestResult.labels.get(i));
					}
				}
			} else if (start >= 0 && suggestResult.labels.size() > 0) {
				labels.addAll(suggestResult.labels);
			}
			// The server's start and limit become the cursor for the next scroll-triggered
			// request.
			start = suggestResult.start;
			limit = suggestResult.limit;
			if (suggestPanel.getVisibility() == View.GONE) {
				focusSearchEdit();
			}
			suggestAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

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
		// Hides the keyboard whenever the screen leaves the foreground.
		SoftInputUtil.hideSoftInput(this);
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// Calls the overridden finish so the hold animation applies before the default back
		// handling.
		finish();
		super.onBackPressed();
	}
}
