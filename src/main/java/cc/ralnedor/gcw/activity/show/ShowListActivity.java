/*
 * Shows a pull-to-refresh staggered grid of Mine items for one of three list kinds chosen by the
 * "type" intent extra, and opens a player or detail screen when an item is tapped. onCreate reads
 * the type and builds the views. loadList sends the paging cursor held in start, limit, startTime
 * and lastMineId to the endpoint for that type. onTaskResult passes the reply to showResult, which
 * stores the reply's cursor for the next request and replaces or extends items. The loading flag
 * keeps scroll-to-end from stacking requests, and a five-second timer after each request decides
 * between the error view and the list.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.LinkedList;
import java.util.List;

/**
 * 达人、热门、最新视频界面
 */

public class ShowListActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private RelativeLayout progressBar;
    private RelativeLayout fragmentContainer;

	/**
	 * Backs the adapter; the grid shows these objects in order, and click handling acts only on
	 * the Mine entries among them.
	 */
	private LinkedList<Object> items;
	private ShowMineAdapter adapter;

	/**
	 * Paging cursor copied from each reply in showResult and sent with the next request; pull-down
	 * resets start and limit to 0 but keeps startTime and lastMineId from the previous reply.
	 */
	private int start = 0, limit = 0;
	private long startTime;
	/**
	 * True from loadList until onTaskResult or onTaskError; only the scroll-to-end listener checks
	 * it, so pull-down can still send a request while one is pending.
	 */
	private boolean loading;
	private int lastMineId;
	private LinearLayout errorView;
    private PullToRereshStaggeredGridView listView;

    /**
     * 1, 2 or 3 selects the title and the endpoint; any other value, including the default 0,
     * leaves the title unset and makes loadList send nothing.
     */
    private int mineType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.show_list);
        ImagePickHelper.init(ShowListActivity.this);

        if(getIntent() != null){
            mineType = getIntent().getIntExtra("type",0);
        }

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title);
        // Each of the three list types gets its own fixed title text.
        if(mineType == 1){
            titleText.setText("\u8fbe\u4eba");
        }else if(mineType == 2){
            titleText.setText("\u70ed\u95e8");
        }else if(mineType == 3){
            titleText.setText("\u6700\u65b0");
        }

        fragmentContainer = (RelativeLayout) findViewById(R.id.linear_fragment);
        // The progress overlay and error view are inflated without a parent and then added to fill
        // the container; the progress overlay is added after the error view, so it is drawn above
        // it.
        if (progressBar == null) {
            progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.web_brower_progress_bar, null);
        }


        if (errorView == null) {
			errorView = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.error_view, null);
		}
		fragmentContainer.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Retry shows the progress overlay again before reloading, so the five-second timer in
		// loadList treats the retry like a fresh load.
		Button button = (Button) errorView.findViewById(R.id.reload_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				loadList();
			}
		});
		TextView textView = (TextView) errorView.findViewById(R.id.message_text);
		textView.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5\uff01");
		// Stays hidden until the timer in loadList finds the grid empty while the progress overlay
		// is still up.
		errorView.setVisibility(View.GONE);

        fragmentContainer.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        listView = (PullToRereshStaggeredGridView) findViewById(R.id.show_new_pull_refresh_list);

        // Only pull-down refresh is enabled; further pages come from the last-item-visible
        // listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<StaggeredGridView> refreshView) {
                // Zeroed start and limit ask for the first page; showResult replaces items when
                // the reply's start is 0.
                start = 0;
                limit = 0;
                loadList();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped while a request is pending, so reaching the end repeatedly sends one
                // request at a time.
                if (!loading) {
                    loadList();
                }
            }
        });


        items = new LinkedList<>();
        // The adapter reads items directly, so changes made to items appear after
        // notifyDataSetChanged in showResult.
        adapter = new ShowMineAdapter(items, ShowListActivity.this, new ShowMineItemView.MineItemActionListener() {
        });
        listView.setAdapter(adapter);
        listView.setRefreshing(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only Mine entries react, and only for mine types 1 to 4; every target screen is
                // started for result with request code 1.
                if (items.get(position) instanceof Mine) {
                    cc.ralnedor.gcw.entity.show.Mine mine = (cc.ralnedor.gcw.entity.show.Mine) items.get(position);
                    if (mine.getMineType() == 1) {
                        final Intent intent = new Intent(ShowListActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("mine", mine);
                        startActivityForResult(intent, 1);
                    } else if (mine.getMineType() == 2
                            || mine.getMineType() == 3) {
                        final Intent intent = new Intent(ShowListActivity.this, MediaPlayerCaptureActivity.class);
                        intent.putExtra("mine", mine);
                        startActivityForResult(intent, 1);
                    } else if (mine.getMineType() == 4) {
                        // The detail screen gets a Show built from the Mine, carrying only its id
                        // and module page name, inside a nested Bundle rather than as a direct
                        // extra.
                        Show show = new Show();
                        show.setId(mine.getMineId());
                        show.setModulePageName(mine.getModulePageName());
                        Intent intent = new Intent(ShowListActivity.this, ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        intent.putExtra("bundle", bundle);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

	/**
	 * Sends the current cursor for the list type and marks a request pending; for a type other
	 * than 1 to 3 nothing is sent, yet loading is still set and the timer below still runs.
	 */
	private void loadList() {
        MineListParam param = new MineListParam();
        param.setLastMineId(lastMineId);
		param.setStartTime(startTime);
		param.setLimit(limit);
		param.setStart(start);
		loading = true;

		// Codes 251, 252 and 238 are the values onTaskResult switches on to hand the reply to
		// showResult.
		if(mineType == 1){
            sendControlTask(param.toJson().toString(), 251,
                    "mine/getlistbydaren.json");
        }else if(mineType == 2){
            sendControlTask(param.toJson().toString(), 252,
                    "mine/gethotlist.json");
        }else if(mineType == 3){
            sendControlTask(param.toJson().toString(), 238,
                    "mine/getnewlist.json");
        }

        // Each call posts its own timer, so several can be pending. After 5000 ms, if the overlay
        // is still shown (no reply has hidden it) and the grid is empty, the error view appears;
        // otherwise it is hidden. The overlay is hidden in every case.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressBar.isShown()) {
                    if (items.size() <= 0) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    errorView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);// 5秒后取消
            }
        }, 5000);
    }

    @Override
    protected void onTaskResult(NetRequest result) {
        // loading is cleared for every reply, even one with a null result; the overlay is hidden
        // only when a result is present, which also makes the pending timer hide the error view.
        loading = false;
        if (result.result !=null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            // All three list codes share showResult.
            switch (result.resultType) {
                case 251:
                    showResult((MineListResult) result.result);
                    break;
                case 252:
                    showResult((MineListResult) result.result);
                    break;
                case 238:
                    showResult((MineListResult) result.result);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onTaskError(int what, int resultCode) {
        // A failed request ends the load and any pull-down refresh.
        loading = false;
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        super.onTaskError(what, resultCode);
    }

    /**
     * Stores the reply's cursor, then merges its mines: with start 0 they replace items, with
     * start above 0 they are appended, and an empty mineList changes nothing. For example, a reply
     * with start 0 and 20 mines leaves 20 items; a following reply with start 20 and 10 mines
     * appends them, giving 30.
     */
    private void showResult(MineListResult result) {
        if (result != null) {
            errorView.setVisibility(View.GONE);

        }
        listView.setVisibility(View.VISIBLE);
        limit = result.limit;
        start = result.start;
		startTime = result.startTime;
		lastMineId = result.lastMineId;

		List<Mine> mineList = result.mineList;
		if (start == 0 && mineList.size() > 0) {
			items.clear();
			items.addAll(mineList);
		} else if (start > 0 && mineList.size() > 0) {
			items.addAll(mineList);
		}
		adapter.notifyDataSetChanged();
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause form a pair, both keyed by the class's simple
        // name.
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
