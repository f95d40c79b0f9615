/*
 * Lists the device's audio from the media store, sorted by title, and handles a tapped item in one
 * of two ways. When started for a result, it returns the item as audioBean. Otherwise it copies
 * the file into the dance track folder and opens MyRecordingActivity with it. audios and titles
 * are filled together in loadAudios, so one list position indexes both.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.FileUtils;

/**
 * 本地音乐: 列出手机里的音频; 选中后以 audioBean 返回给等待结果的页面, 否则用它录制
 */
public class MyRecordingLocationAudioActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<OneMovieBean> audios = new ArrayList<OneMovieBean>();
	private ArrayList<String> titles = new ArrayList<String>();
	private int audioType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_recording_location_audio);
		// Defaults to 0 when the extra is missing; it is copied into every bean.
		audioType = getIntent().getIntExtra("audioType", 0);
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.location_audio_listView);
		listView.setEmptyView(findViewById(R.id.location_audio_empty));
		// Loaded before the adapter is set, so the ArrayAdapter starts with every title.
		loadAudios();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OneMovieBean bean = audios.get(position);
				// getCallingActivity is null when this screen was opened with startActivity rather
				// than startActivityForResult.
				if (getCallingActivity() == null) {
					// 录制: 录制页从舞曲文件夹读取 "舞曲id-名称.mp3"
					File track = new File(MainConstants.videosDir, bean.getAudioId() + "-" + bean.getTitle() + ".mp3");
					track.getParentFile().mkdirs();
					// An existing file with the same name is reused, not overwritten.
					if (!track.exists())
						FileUtils.copyFile(new File(bean.getUrl()), track);
					startActivity(new Intent(MyRecordingLocationAudioActivity.this, MyRecordingActivity.class).putExtra("oneMovieBean", bean));
				} else {
					setResult(RESULT_OK, new Intent().putExtra("audioBean", bean));
				}
				finish();
			}
		});
	}

	/** 从媒体库读取音频 */
	private void loadAudios() {
		Cursor cursor = null;
		try {
			// The order of the projected columns sets the indexes 0 to 3 read below.
			cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION },
					null, null, MediaStore.Audio.Media.TITLE);
			while (cursor != null && cursor.moveToNext()) {
				OneMovieBean bean = new OneMovieBean();
				bean.setTitle(cursor.getString(0));
				bean.setUrl(cursor.getString(1));
				bean.setFileLenght(cursor.getLong(2));
				// MediaStore gives the duration in milliseconds; it is stored as a string.
				bean.setTotaltime(String.valueOf(cursor.getLong(3)));
				bean.setFileType(1);
				bean.setAudioType(audioType);
				audios.add(bean);
				titles.add(cursor.getString(0));
			}
		} catch (RuntimeException e) {
			showToast("读取本地音乐失败");
		} finally {
			// The cursor is closed whether reading succeeded or failed.
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}
}
