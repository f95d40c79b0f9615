/*
 * Shows the chosen photo paths in a grid, where tapping a photo removes it. Next resets
 * AssetPackageInstaller's segment lists to one entry holding the audio id, then compiles the
 * photos into photograph.mp4 with the streaming SDK. When compiling finishes,
 * PhotographCompleteActivity opens with the file; if it returns RESULT_OK, this screen hands the
 * remaining paths back to its caller. The same paths list feeds the adapter, the count text and
 * the compile step.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.AssetPackageInstaller;
import cc.ralnedor.gcw.utils.ImageLoader;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

/**
 * 影集编辑: 选中的照片, 点击移除, 下一步把照片合成视频(每张几秒)后进入影集发布
 */
public class PhotographEditActivity extends BaseActivity implements NvsStreamingContext.CompileCallback {

	/**
	 * Taken from the intent and changed in place by removals.
	 */
	private ArrayList<String> paths;
	private ShowTopic topic;
	/**
	 * Passed through unchanged to the publish page.
	 */
	private int isCanChange;
	private GridView gridView;
	private TextView countText;
	private BaseAdapter adapter;
	private NvsStreamingContext streamingContext;
	private String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photograph_edit);
		paths = getIntent().getStringArrayListExtra("paths");
		// A missing extra becomes an empty list, so the adapter and the count still work.
		if (paths == null)
			paths = new ArrayList<String>();
		topic = (ShowTopic) getIntent().getSerializableExtra("topic");
		isCanChange = getIntent().getIntExtra("isCanChange", 0);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.photograph_edit_next).setOnClickListener(this);
		countText = (TextView) findViewById(R.id.photograph_edit_count);
		gridView = (GridView) findViewById(R.id.photograph_edit_gridView);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are reused; new ones get a fixed row height of 240 pixels.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(PhotographEditActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				}
				ImageLoader.loadFile(new File(paths.get(position)), imageView);
				return imageView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is changed first, then the grid and the count are refreshed from it.
				paths.remove(position);
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	private void showCount() {
		countText.setText("已选" + paths.size() + "张照片, 点击照片可移除");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.photograph_edit_next:
			// Compiling needs at least one photo.
			if (paths.size() == 0) {
				showToast("请至少保留一张照片");
				return;
			}
			// 发布页从 AssetPackageInstaller 读分段设置(同拍摄页): 影集是一段, 配上活动的音乐
			OneMovieBean music = new OneMovieBean();
			// The audio id defaults to 0 when the extra is missing.
			music.setAudioId(getIntent().getIntExtra("audioId", 0));
			ArrayList<OneMovieBean> movies = new ArrayList<OneMovieBean>();
			movies.add(music);
			AssetPackageInstaller installer = AssetPackageInstaller.getInstance(getApplicationContext());
			installer.setMovies(movies);
			// The empty lists clear any segment settings left over from an earlier session.
			installer.setStartTimes(new ArrayList<Long>());
			installer.setEndTimes(new ArrayList<Long>());
			installer.setNames(new ArrayList<String>());
			installer.setPaths(new ArrayList<String>());
			installer.setSelections(new ArrayList<Boolean>());
			installer.setFlags(new ArrayList<Boolean>());
			installer.setCounts(new ArrayList<Integer>());
			compileAlbum();
			break;
		default:
			break;
		}
	}

	/** 照片按顺序作为图片片段(每张3秒)放上时间线, 合成到拍摄目录 */
	private void compileAlbum() {
		File dir = new File(MainConstants.captureDir);
		// If the folder cannot be created, the method returns before any loading indicator is
		// shown.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.d("Photograph", "Failed to make Compile directory");
			return;
		}
		File output = new File(dir, "photograph.mp4");
		// An old output is deleted so each compile writes a fresh file.
		if (output.exists())
			output.delete();
		outputPath = output.getPath();
		// 发布页关闭时会关掉引擎, 所以每次合成都重新取
		streamingContext = NvsStreamingContext.init(this, "assets:/617-42-30aff9355ca5d6df81f99d92f1393447.lic");
		NvsVideoResolution videoEditRes = new NvsVideoResolution();
		// The edit resolution is portrait 540x960 with square pixels.
		videoEditRes.imageWidth = 540;
		videoEditRes.imageHeight = 960;
		videoEditRes.imagePAR = new NvsRational(1, 1);
		NvsAudioResolution audioEditRes = new NvsAudioResolution();
		// Audio is set to 44100 Hz stereo.
		audioEditRes.sampleRate = 44100;
		audioEditRes.channelCount = 2;
		// The timeline runs at 25 frames per second.
		NvsTimeline timeline = streamingContext.createTimeline(videoEditRes, new NvsRational(25, 1), audioEditRes);
		if (timeline == null) {
			Log.e("Photograph", "timeline is null!");
			return;
		}
		NvsVideoTrack videoTrack = timeline.appendVideoTrack();
		for (String path : paths)
			videoTrack.appendClip(path, 0, 3000000);
		// The callback is set before compiling so finish and failure reach this activity.
		streamingContext.setCompileCallback(this);
		showLoading();
		// Compiles the whole timeline, from 0 to its duration, into outputPath; the loading shown
		// just above is hidden in onCompileFinished or onCompileFailed.
		streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), outputPath, 256, 2, 0);
	}

	@Override
	public void onCompileProgress(NvsTimeline timeline, int progress) {
	}

	@Override
	public void onCompileFinished(NvsTimeline timeline) {
		hideLoading();
		Intent intent = new Intent(this, PhotographCompleteActivity.class);
		intent.putExtra("clipsPath", outputPath);
		// Type 4 is passed to the publish page along with the compiled file's path.
		intent.putExtra("type", 4);
		intent.putExtra("isCanChange", isCanChange);
		if (topic != null) {
			intent.putExtra("topicId", topic.getId());
			intent.putExtra("topicName", topic.getName());
		}
		// Request code 1 is the one checked in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onCompileFailed(NvsTimeline timeline) {
		hideLoading();
		showToast("合成失败，请重试！");
	}

	@Override
	protected void onDestroy() {
		streamingContext = null;
		NvsStreamingContext.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发布完成后带着照片列表回到调用页
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent result = new Intent();
			// The returned list reflects every removal made on this screen.
			result.putStringArrayListExtra("paths", paths);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}
}
