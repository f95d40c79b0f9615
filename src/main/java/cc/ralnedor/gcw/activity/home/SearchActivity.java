/*
 * Search screen: the list under the search box shows hot search words while the box is empty and
 * server suggestions while it has text, and a search opens VideoListActivity with the keyword.
 * onCreate requests hot words (type 124) with the user's location; each text change either
 * switches back to hot words or sends a suggestion request (type 125). Both modes share one
 * ArrayAdapter over rows, and showingSuggest records which source list, hotWords or suggests, the
 * rows were built from, so a tap indexes the right one. Late replies are filtered: hot words don't
 * replace visible suggestions, and suggestions are dropped once the box is empty.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.search.SearchSuggest;
import cc.ralnedor.gcw.entity.search.SearchWord;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.SearchHotWordParam;
import cc.ralnedor.gcw.param.SearchSuggestParam;
import cc.ralnedor.gcw.result.SearchHotWordResult;
import cc.ralnedor.gcw.result.SearchSuggestResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：输入框为空时显示热门搜索词，输入时显示联想结果，搜索结果在视频列表页显示
 */
public class SearchActivity extends BaseActivity {

	private EditText searchEdit;
	private TextView listTitle;
	private ListView listView;
	/**
	 * Replaced by each hot word reply; indexed by row position while showingSuggest is false.
	 */
	private List<SearchWord> hotWords = new ArrayList<SearchWord>();
	/**
	 * Replaced by each accepted suggestion reply; indexed by row position while showingSuggest is
	 * true.
	 */
	private List<SearchSuggest> suggests = new ArrayList<SearchSuggest>();
	/**
	 * Display strings behind the adapter, rebuilt in the same order as the source list so
	 * positions line up.
	 */
	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Tells the click handler and the hot word reply which mode is showing.
	 */
	private boolean showingSuggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_main);
		((ImageButton) findViewById(R.id.search_main_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.search_main_btn)).setOnClickListener(this);
		listTitle = (TextView) findViewById(R.id.search_main_list_title);
		searchEdit = (EditText) findViewById(R.id.search_main_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// Input is trimmed, so a box holding only spaces counts as empty and shows hot
				// words again.
				if (keyword.length() == 0) {
					showHotWords();
				} else {
					SearchSuggestParam param = new SearchSuggestParam();
					param.setUserId(UserSession.getInstance().getUserId());
					param.setKeyword(keyword);
					// A request is sent for each change to non-empty text; replies are handled in
					// onTaskResult.
					sendControlTask(param.toJson().toString(), 125, "search/suggest.json");
				}
			}
		});
		listView = (ListView) findViewById(R.id.search_main_listView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// showingSuggest decides which list the tapped position belongs to.
				if (showingSuggest) {
					SearchSuggest suggest = suggests.get(position);
					// 有跳转地址的联想结果直接打开，否则按标题搜索
					if (suggest.getJumpUrl() != null && suggest.getJumpUrl().length() > 0) {
						UrlUtils.openUrl(SearchActivity.this, suggest.getJumpUrl(), 0);
					} else {
						search(suggest.getTitle());
					}
				} else {
					// A hot word is searched by its word.
					search(hotWords.get(position).getWord());
				}
			}
		});
		SearchHotWordParam param = new SearchHotWordParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setProvince(UserSession.getInstance().getLocProvince());
		param.setCity(UserSession.getInstance().getLocCity());
		param.setDistrict(UserSession.getInstance().getLocArea());
		sendControlTask(param.toJson().toString(), 124, "search/hotword.json");
	}

	private void showHotWords() {
		showingSuggest = false;
		listTitle.setText("热门搜索");
		rows.clear();
		for (SearchWord word : hotWords) {
			rows.add(word.getWord());
		}
		adapter.notifyDataSetChanged();
	}

	private void showSuggests() {
		showingSuggest = true;
		listTitle.setText("搜索联想");
		rows.clear();
		for (SearchSuggest suggest : suggests) {
			// A non-empty type name is added after two spaces; a null or empty one shows the title
			// alone.
			rows.add(suggest.getTypeName() == null || suggest.getTypeName().length() == 0 ? suggest.getTitle()
					: suggest.getTitle() + "  " + suggest.getTypeName());
		}
		adapter.notifyDataSetChanged();
	}

	private void search(String keyword) {
		// A null, empty or all-space keyword gives a toast and no search.
		if (keyword == null || keyword.trim().length() == 0) {
			showToast("请输入搜索内容");
			return;
		}
		keyword = keyword.trim();
		Intent intent = new Intent(this, VideoListActivity.class);
		intent.putExtra("keyword", keyword);
		// type 1 and a title are passed to the list screen along with the trimmed keyword.
		intent.putExtra("type", 1);
		intent.putExtra("title", "搜索“" + keyword + "”的结果");
		startActivity(intent);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 124: {
			SearchHotWordResult result = (SearchHotWordResult) request.result;
			if (result.bStatus.code == 0) {
				hotWords = result.searchWordList;
				// If suggestions are showing, the new hot words are stored and shown only when the
				// box is next emptied.
				if (!showingSuggest) {
					showHotWords();
				}
			}
			break;
		}
		case 125: {
			SearchSuggestResult result = (SearchSuggestResult) request.result;
			// 输入框已清空时不再显示联想结果
			if (result.bStatus.code == 0 && searchEdit.getText().toString().trim().length() > 0) {
				// Each accepted reply replaces the whole suggestion list, and the rows are rebuilt
				// from it.
				suggests = result.searchSuggests;
				showSuggests();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_main_back:
			finish();
			break;
		case R.id.search_main_btn:
			// Searches the raw box text; search() trims and checks it.
			search(searchEdit.getText().toString());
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
