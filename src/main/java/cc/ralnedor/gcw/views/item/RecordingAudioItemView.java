/*
 * A list row for an audio item, filled from an Audio or, when that is null, from a OneMovieBean.
 * setData sets the name and author, shows a frame animation while the item plays, expands the
 * option bar on request and wires the buttons. Most clicks are reported to the ItemActionListener
 * as numeric actions with the row position, while the example and recording buttons start
 * activities themselves. setStatus switches between normal mode and an edit mode with a selection
 * button, and Checkable keeps the checked flag and that button in step.
 */
package cc.ralnedor.gcw.views.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.MusicListDetailActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.utils.StringUtils;

public class RecordingAudioItemView extends RelativeLayout implements Checkable {
	private Context context;

	private TextView nameText, authorText;
	private LinearLayout playLayout, exampleLayout, recordingLayout,
			chooseLayout, optionLayout;
	private RadioButton selectImage;
	private RelativeLayout totalLayout;
	private ImageView playImage;
	private TextView playText;
	private boolean checked;
	private int status;

	/**
	 * A looping three-frame animation at 150 ms per frame, used as the play icon's background
	 * while playStatus is 1.
	 */
	private AnimationDrawable frameAnimation;

	private int index;
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Receives action 1 for a tap on the row, 2 for the play button and 3 for the choose button,
	 * each with the row position and an empty string.
	 */
	private ItemActionListener listener;

	public RecordingAudioItemView(Context context, int i, ItemActionListener l) {
		super(context);
		this.context = context;
		this.index = i;
		this.listener = l;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.me_recording_audio_item, this);
		nameText = (TextView) findViewById(R.id.audio_item_name);
		authorText = (TextView) findViewById(R.id.audio_item_author);
		playLayout = (LinearLayout) findViewById(R.id.audio_item_playLayout);
		recordingLayout = (LinearLayout) findViewById(R.id.audio_item_recordingLayout);
		selectImage = (RadioButton) findViewById(R.id.audio_item_select_img);
		playImage = (ImageView) findViewById(R.id.audio_item_playImg);

		optionLayout = (LinearLayout) findViewById(R.id.layout_option);
		exampleLayout = (LinearLayout) findViewById(R.id.layout_example);
		chooseLayout = (LinearLayout) findViewById(R.id.layout_choose);
		totalLayout = (RelativeLayout) findViewById(R.id.layout_total);
		playText = (TextView) findViewById(R.id.audio_item_playText);

		frameAnimation = new AnimationDrawable();
		frameAnimation.addFrame(getResources().getDrawable(
				R.drawable.music_point1), 150);
		frameAnimation.addFrame(getResources().getDrawable(
				R.drawable.music_point2), 150);
		frameAnimation.addFrame(getResources().getDrawable(
				R.drawable.music_point3), 150);
		frameAnimation.setOneShot(false);
		playImage.setBackgroundDrawable(frameAnimation);

	}

	/**
	 * When both audio and oneMovieBean are null, the texts keep their previous values and
	 * playStatus stays 0, so the play text is shown.
	 */
	public void setData(final int position, final OneMovieBean oneMovieBean,
			final Audio audio, final RecordingAudioAdapter mAdapter) {
		int playStatus = 0;
		if (audio != null) {
			nameText.setText(audio.getName());
			// Author takes priority over artist; when both are blank, the text is left as it was.
			if (StringUtils.isNotBlank(audio.getAuthor())) {
				authorText.setText(audio.getAuthor());
			} else if (StringUtils.isNotBlank(audio.getArtist())) {
				authorText.setText(audio.getArtist());

			}

			playStatus = audio.getPlayStatus();

			if (audio.getIfShowOption() == 1) {// 展开
				optionLayout.setVisibility(View.VISIBLE);
			} else {
				optionLayout.setVisibility(View.GONE);
			}

			totalLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemAction(1, position,
							"");
				}
			});
			if (audio.getExampleCount() > 0) {
				exampleLayout.setVisibility(View.VISIBLE);
			} else {
				exampleLayout.setVisibility(View.GONE);
			}
			exampleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,
							MusicListDetailActivity.class);
					i.putExtra("audioId", audio.getAudioId());
					i.putExtra("audioName", audio.getName());
					((Activity) context).startActivity(i);
				}
			});
		} else if (oneMovieBean != null) {
			exampleLayout.setVisibility(View.GONE);
			nameText.setText(oneMovieBean.getTitle());
			playStatus = oneMovieBean.getPlayStatus();

			if (oneMovieBean.getDanceEdit() != null
					&& !oneMovieBean.getDanceEdit().equals(""))
				authorText.setText(oneMovieBean.getDanceEdit());
			else {
				authorText.setText("");
			}

			if (oneMovieBean.getExpand() == 1) {// 展开
				optionLayout.setVisibility(View.VISIBLE);
			} else {
				optionLayout.setVisibility(View.GONE);
			}

			// status holds the value from the latest setStatus call, so setStatus must run before
			// setData for edit mode (2) to make the row unclickable. The audio branch does not
			// check status.
			if (status != 2) {// 不是编辑
				totalLayout.setClickable(true);
				totalLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						listener.onItemAction(1,
								position, "");
					}
				});
			} else {
				totalLayout.setClickable(false);
			}
		}

		// Playing (1) shows the animated icon in place of the play text; any other value shows the
		// text.
		if (playStatus == 1) {
			frameAnimation.start();
			playImage.setVisibility(View.VISIBLE);
			playText.setVisibility(View.GONE);
		} else {
			playImage.setVisibility(View.GONE);
			playText.setVisibility(View.VISIBLE);
		}

		playLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(2, position, "");
			}
		});
		chooseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(3, position, "");
			}
		});
		recordingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Devices below Android 4.4 (KitKat) get an explanatory dialog instead of the
				// recording screen.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("您的系统版本过低,不支持录制功能!");
					builder.setTitle("提示");
					builder.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// 跳转到我的录制页面
					Intent intent = new Intent(context,
							MyRecordingActivity.class);
					// When both are set, only the movie bean is passed to the recording screen.
					if (oneMovieBean != null) {
						intent.putExtra("oneMovieBean", oneMovieBean);
					} else if (audio != null) {
						intent.putExtra("audio", audio);
					}
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		});
	}

	/**
	 * Status 0 or 1 is normal mode, with the play and record buttons. Status 2 is edit mode, with
	 * the selection button in their place. Other values only store the number.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (status == 1 || status == 0) {
			selectImage.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			recordingLayout.setVisibility(View.VISIBLE);
		} else if (status == 2) {
			selectImage.setVisibility(View.VISIBLE);
			playLayout.setVisibility(View.GONE);
			recordingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		selectImage.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	/**
	 * action is 1, 2 or 3 as sent by setData; this class always passes an empty str.
	 */
	public interface ItemActionListener {
		void onItemAction(int action, int index, String str);
	}
}
