package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.net.NetRequest;

/**
 * 本地音乐: 列出手机里的音频, 选中后以 audioBean 返回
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
		audioType = getIntent().getIntExtra("audioType", 0);
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.location_audio_listView);
		listView.setEmptyView(findViewById(R.id.location_audio_empty));
		loadAudios();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("audioBean", audios.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** 从媒体库读取音频 */
	private void loadAudios() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION },
					null, null, MediaStore.Audio.Media.TITLE);
			while (cursor != null && cursor.moveToNext()) {
				OneMovieBean bean = new OneMovieBean();
				bean.setTitle(cursor.getString(0));
				bean.setUrl(cursor.getString(1));
				bean.setFileLenght(cursor.getLong(2));
				bean.setTotaltime(String.valueOf(cursor.getLong(3)));
				bean.setFileType(1);
				bean.setAudioType(audioType);
				audios.add(bean);
				titles.add(cursor.getString(0));
			}
		} catch (RuntimeException e) {
			showToast("读取本地音乐失败");
		} finally {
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
