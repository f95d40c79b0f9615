/*
 * Shows one course's cover, name, teacher and description above its videos, and loads further
 * pages of videos as the list is scrolled to the end. The detail request (tag 142) returns the
 * first page along with start and limit. The scroll listener reuses those values to request each
 * following page (tag 147). The loading flag is set before each request and cleared in the 142 and
 * 147 result branches and in onTaskError, so repeated onScroll calls do not stack requests.
 * hasMore turns false once a page comes back empty, which stops paging. Tapping a video opens the
 * player with that video's id.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.MediaPlayerRelationVideoAdapter;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.CourseDetailParam;
import cc.ralnedor.gcw.param.CourseVideoListParam;
import cc.ralnedor.gcw.result.CourseDetailResult;
import cc.ralnedor.gcw.result.CourseVideoListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

/**
 * 课程详情：课程信息和课程视频，点视频播放
 */
public class VideoCourseDetailActivity extends BaseActivity {

	/**
	 * Read from the "courseId" extra, with 0 when it is absent.
	 */
	private int courseId;
	private ImageView coverImage;
	private TextView nameText, teacherText, descText;
	private ListView listView;
	private ArrayList<Video> videos = new ArrayList<Video>();
	private MediaPlayerRelationVideoAdapter adapter;
	/**
	 * Paging window taken from the latest reply and sent back unchanged in the next page request,
	 * so the server decides how it advances.
	 */
	private int start, limit;
	/**
	 * True while a detail or page request started here is outstanding; onScroll fires many times
	 * during one scroll and checks this flag first.
	 */
	private boolean loading;
	/**
	 * Starts true so the first scroll to the end may request a page; set from each reply
	 * afterwards.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_course_detail);
		courseId = getIntent().getIntExtra("courseId", 0);
		((ImageButton) findViewById(R.id.course_detail_back)).setOnClickListener(this);
		coverImage = (ImageView) findViewById(R.id.course_detail_img);
		nameText = (TextView) findViewById(R.id.course_detail_name);
		teacherText = (TextView) findViewById(R.id.course_detail_teacher);
		descText = (TextView) findViewById(R.id.course_detail_desc);
		listView = (ListView) findViewById(R.id.course_detail_listView);
		adapter = new MediaPlayerRelationVideoAdapter(this, videos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VideoCourseDetailActivity.this, MediaPlayerActivity.class);
				intent.putExtra("videoId", videos.get(position).getVideoId());
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 第一页随课程详情返回，之后按 start/limit 取下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && hasMore) {
					loading = true;
					CourseVideoListParam param = new CourseVideoListParam();
					param.setCourseId(courseId);
					param.setStart(start);
					param.setLimit(limit);
					sendControlTask(param.toJson().toString(), 147, "course/videolist.json");
				}
			}
		});
		// Set before the detail request so a scroll cannot ask for a page before the first page
		// and its start/limit exist.
		loading = true;
		CourseDetailParam param = new CourseDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setCourseId(courseId);
		sendControlTask(param.toJson().toString(), 142, "course/detail.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 142: {
			// Cleared before the status check so a failed detail reply does not block paging.
			loading = false;
			CourseDetailResult result = (CourseDetailResult) request.result;
			if (result.bStatus.code != 0) {
				showToast(result.bStatus.message);
				break;
			}
			Album course = result.courseAlbum;
			if (course != null) {
				ImageLoader.loadRes(course.getBigCover(), coverImage, R.drawable.video_default);
				nameText.setText(course.getAlbName());
				teacherText.setText(course.getTeacherName());
				descText.setText(course.getDescription());
			}
			videos.clear();
			// Replaces, not appends, because the detail reply carries the first page.
			videos.addAll(result.videoList);
			// An empty first page stops paging at once.
			hasMore = result.videoList.size() > 0;
			start = result.start;
			limit = result.limit;
			adapter.notifyDataSetChanged();
			break;
		}
		case 147: {
			loading = false;
			CourseVideoListResult result = (CourseVideoListResult) request.result;
			if (result.bStatus.code == 0) {
				// Appends, unlike 142. A failed page leaves start, limit and hasMore unchanged, so
				// the next scroll to the end requests the same window again.
				hasMore = result.videoList.size() > 0;
				videos.addAll(result.videoList);
				start = result.start;
				limit = result.limit;
				adapter.notifyDataSetChanged();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// Clears the flag so a failed request does not block later paging, and still runs the base
		// error handling.
		loading = false;
		super.onTaskError(what, resultCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.course_detail_back) {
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
