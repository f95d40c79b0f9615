/*
 * Loads the course list once on create with request key 141 and the current user's id. A
 * successful reply replaces the list shown by an inner adapter. A failed reply shows the server
 * message. Tapping a row opens VideoCourseDetailActivity with that course's id. Analytics page
 * events are paired across resume and pause.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.result.CourseListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 课程列表，点课程进入课程详情
 */
public class CourseActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<Album> courses = new ArrayList<Album>();
	private CourseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_list);
		((ImageButton) findViewById(R.id.course_list_back)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.course_list_listView);
		adapter = new CourseAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CourseActivity.this, VideoCourseDetailActivity.class);
				// The list has no header views, so the click position indexes courses directly.
				intent.putExtra("courseId", courses.get(position).getId());
				startActivity(intent);
			}
		});
		JSONObject param = new JSONObject();
		try {
			param.put("userId", UserSession.getInstance().getUserId());
		} catch (JSONException e) {
		}
		// Sent to the head of the queue; the reply comes back in onTaskResult under key 141.
		sendControlTask(param.toString(), 141, "course/list.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		if (request.resultType == 141) {
			CourseListResult result = (CourseListResult) request.result;
			if (result.bStatus.code == 0) {
				courses.clear();
				// Each successful reply replaces the whole list instead of appending.
				courses.addAll(result.courses);
				adapter.notifyDataSetChanged();
			} else {
				showToast(result.bStatus.message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.course_list_back) {
			finish();
		}
	}

	/**
	 * Reads the activity's courses list directly, so it draws whatever onTaskResult last stored
	 * there.
	 */
	private class CourseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return courses.size();
		}

		@Override
		public Object getItem(int position) {
			return courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is the position, since ids are not used to identify courses here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and every field below is set on each bind so a reused row never
			// shows the previous course.
			if (convertView == null) {
				convertView = LayoutInflater.from(CourseActivity.this).inflate(R.layout.course_list_item, parent, false);
			}
			Album course = courses.get(position);
			ImageLoader.loadRes(course.getBigCover(), (ImageView) convertView.findViewById(R.id.course_item_img), R.drawable.video_default);
			((TextView) convertView.findViewById(R.id.course_item_name)).setText(course.getAlbName());
			((TextView) convertView.findViewById(R.id.course_item_teacher)).setText(course.getTeacherName());
			((TextView) convertView.findViewById(R.id.course_item_count)).setText(
					course.getCourseCount() + "节课  " + course.getJoinCount() + "人参加");
			return convertView;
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
