/*
 * Fetches the list of video categories, shows their names in a grid, and opens the category video
 * list when one is tapped. onCreate sends the request tagged 140. onTaskResult rebuilds two
 * index-aligned lists, classifies and names, so a grid position refers to both. A tap sends every
 * category, not only the tapped one, together with the tapped position, so the next screen
 * receives all categories and knows where to begin.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.video.VideoClassify;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.VideoClassifyParam;
import cc.ralnedor.gcw.result.VideoClassifyResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

/**
 * 视频分类：点一个舞种进入分类视频列表（各舞种为一页）
 */
public class VideoClassifyActivity extends BaseActivity {

	private GridView gridView;
	/**
	 * Full category objects in the same order as names, so grid position i refers to
	 * classifies.get(i).
	 */
	private ArrayList<VideoClassify> classifies = new ArrayList<VideoClassify>();
	/**
	 * Backing list of the ArrayAdapter; it is changed in place and then notifyDataSetChanged is
	 * called, because the adapter keeps this same list.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_classify);
		((ImageButton) findViewById(R.id.video_classify_back)).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.video_classify_gridView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 与首页“查看更多”相同的参数：typeLists 每项 {视频类型, 0, 0}，videoType 为页标题
				ArrayList<Object[]> typeLists = new ArrayList<Object[]>();
				for (VideoClassify classify : classifies) {
					// Each entry is {id as text, 0, 0}; a category with id 7 gives {"7", 0, 0}.
					Object[] type = { String.valueOf(classify.getId()), 0, 0 };
					typeLists.add(type);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("typeLists", typeLists);
				// Passes a new list so the bundle does not share the adapter's backing list.
				bundle.putStringArrayList("videoType", new ArrayList<String>(names));
				bundle.putInt("position", position);
				Intent intent = new Intent(VideoClassifyActivity.this, VideoClassifyListActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		VideoClassifyParam param = new VideoClassifyParam();
		param.setMediaType(1);
		// The tag 140 comes back as request.resultType, which is how onTaskResult recognises this
		// reply.
		sendControlTask(param.toJson().toString(), 140, "video/classify.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		if (request.resultType == 140) {
			VideoClassifyResult result = (VideoClassifyResult) request.result;
			// A nonzero status keeps the current grid and only shows the server message.
			if (result.bStatus.code == 0) {
				// Both lists are rebuilt from scratch so their indexes stay aligned; an empty
				// reply empties the grid.
				classifies.clear();
				classifies.addAll(result.videoClassifyList);
				names.clear();
				for (VideoClassify classify : classifies) {
					names.add(classify.getName());
				}
				adapter.notifyDataSetChanged();
			} else {
				showToast(result.bStatus.message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_classify_back) {
			finish();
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
