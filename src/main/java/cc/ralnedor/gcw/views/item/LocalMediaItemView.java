/*
 * Renders one row of a local media list from a shared list of OneMovieBean. The from argument
 * picks one of two modes: 0 for downloaded files (watch progress, send to computer, a record entry
 * for audio) and 1 for recordings (publish, duration, saved time, capture label). Rows whose URL
 * is not a non-empty file are left untouched. Video covers come from the bitmap cache or from a
 * ThumbnailTask thread given this view's own handler, and the caller's pendingImages table links
 * each path to the ImageView waiting for it. Deleting goes through a confirmation dialog, then the
 * file, the DAO, the list and the adapter, and then notifies the caller's handler.
 */
package cc.ralnedor.gcw.views.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.adapter.MovieListAdapter;
import cc.ralnedor.gcw.compat.download.adapter.ThumbnailTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.media.MediaUtils;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.views.dialog.DownloadSendDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** 本地音视频列表 */
public class LocalMediaItemView extends RelativeLayout implements Checkable {
	private Context context;
	private RelativeLayout selectLayout;
	private RadioButton selectImg;
	private boolean checked;
	private ImageView timeImg;
	private ImageView homeImg, playImg;// 封面图片
	private TextView nameText, sizeText, timeText, progressText, statusText;// 视频名称,封面图片大小,观看的记录.
	private Button deleteButton, sendButton, recordButton,releaseButton;//删除按钮,发送至电脑按钮,录制按钮,发布动态按钮
	private int status = 1;// 默认视频列表状态, 2是删除状态
	/**
	 * Shared with the caller: maps a media path to the ImageView still waiting for its thumbnail;
	 * assigned in setData and read by the handler below.
	 */
	private Hashtable<String, ImageView> pendingImages;
	/** 加载本地的图片(视频封面) */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				String path = (String) msg.obj;
				ImageView image = pendingImages.get(path);
				if (image != null) {
					Bitmap bitmap = AppPreferences.getInstance().getCachedBitmap(path);
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
					}
					pendingImages.remove(path);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Used only by the delete flow to refresh the list, and set only by the two-argument
	 * constructor.
	 */
	private MovieListAdapter adapter;

	public LocalMediaItemView(Context context, MovieListAdapter adapter) {
		super(context);
		this.context = context;
		this.adapter = adapter;
		initViews();
	}

	public LocalMediaItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public LocalMediaItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.download_video_list_item_ok, this);
		selectLayout = (RelativeLayout) findViewById(R.id.history_item_selectLayout);
		selectImg = (RadioButton) findViewById(R.id.history_item_select_img);
		homeImg = (ImageView) findViewById(R.id.video_home_img);
		nameText = (TextView) findViewById(R.id.video_name_id);
		sizeText = (TextView) findViewById(R.id.video_size);
		progressText = (TextView) findViewById(R.id.video_progress);
		deleteButton = (Button) findViewById(R.id.video_deleteText);
		sendButton = (Button) findViewById(R.id.btn_send_to_computer);
		recordButton = (Button) findViewById(R.id.video_recordBtn);
		playImg = (ImageView) findViewById(R.id.video_play_img);
		statusText = (TextView) findViewById(R.id.video_status_text);
		releaseButton = (Button) findViewById(R.id.btn_release);
		timeText = (TextView) findViewById(R.id.video_time);
		timeImg = (ImageView) findViewById(R.id.img_video_time);
	}

	/**
	 * The handler parameter is the caller's and shadows the field, so 1010, 1011 and the
	 * post-delete 1001 go to the caller, while this.handler serves only thumbnails; call setStatus
	 * first, because the record button reads status here.
	 */
	public void setData(final int from, final int position, final List<OneMovieBean> oneMovieBeanList, final MediaResourceDao daoHelper,
			Hashtable<String, ImageView> pendingImages, final Handler handler) {
		// An out-of-range position binds nothing and leaves the row with whatever it showed
		// before.
		if (position < oneMovieBeanList.size()) {
			if (FileUtils.isNonEmptyFile(oneMovieBeanList.get(position).getUrl())) {
				this.pendingImages = pendingImages;
				if (from == 0) {//下载
					deleteButton.setVisibility(View.GONE);
					progressText.setVisibility(View.VISIBLE);
					playImg.setVisibility(View.VISIBLE);
					statusText.setVisibility(View.GONE);
					releaseButton.setVisibility(View.GONE);
					// In delete mode (status 2) the record button is hidden whatever the file
					// type.
					if (status == 2) {
						recordButton.setVisibility(View.GONE);
					} else {
						// Video files get no record button and mp3 or wma audio gets one; any
						// other extension keeps the button's previous visibility and listener.
						if (oneMovieBeanList.get(position).getUrl().endsWith(".mp4") || oneMovieBeanList.get(position).getUrl().endsWith(".3gp")) {
							recordButton.setVisibility(View.GONE);
						} else if (oneMovieBeanList.get(position).getUrl().endsWith(".mp3") || oneMovieBeanList.get(position).getUrl().endsWith(".wma")) {
							recordButton.setVisibility(View.VISIBLE);
							recordButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The cast requires the context to be an Activity, which
									// receives the result under request code 1.
									Intent intent = new Intent(context,MyRecordingListActivity.class);
									if (oneMovieBeanList.get(position) != null) {
										intent.putExtra("oneMovieBean", oneMovieBeanList.get(position));
										((Activity) context).startActivityForResult(intent, 1);
									}
								}
							});
						}
					}
					// Tapping send opens a DownloadSendDialog for the bean at this position.
					sendButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new DownloadSendDialog(context, oneMovieBeanList.get(position)).show();
						}
					});
					nameText.setText(oneMovieBeanList.get(position).getTitle());
				} else if (from == 1) {//录制
						Log.d("test","最后修改时间："+oneMovieBeanList.get(position).getLastModifyTime()+",时长："+oneMovieBeanList.get(position).getTotaltime());
						statusText.setVisibility(View.GONE);
						sendButton.setVisibility(View.GONE);
						recordButton.setVisibility(View.GONE);
						playImg.setVisibility(View.GONE);
						deleteButton.setVisibility(View.GONE);
						timeText.setVisibility(View.VISIBLE);
						timeImg.setVisibility(View.VISIBLE);
						// 发布: 交给草稿箱上传 (1011)
						releaseButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Message msg = handler.obtainMessage(1011);
								// The bean travels in the message's data bundle under
								// "oneMovieBean", not in obj.
								msg.getData().putSerializable("oneMovieBean", oneMovieBeanList.get(position));
								handler.sendMessage(msg);
							}
						});
						// Without capture info the label is [视频] plus the title; otherwise the
						// JSON is parsed into CaptureInfo, type 4 gives [影集] and any other type
						// gives [小视频], each followed by the description, and a parse failure is
						// only logged so the default CaptureInfo supplies the label.
						if (StringUtils.isBlank(oneMovieBeanList.get(position).getCaptureInfo())) {
							nameText.setText("[视频]" + oneMovieBeanList.get(position).getTitle());
						} else {
							CaptureInfo captureInfo = new CaptureInfo();
							try {
								captureInfo.fromJson(new JSONObject(oneMovieBeanList.get(position).getCaptureInfo()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (captureInfo.getType() == 4) {
								nameText.setText("[影集]" + captureInfo.getDescription());
							} else {
								nameText.setText("[小视频]" + captureInfo.getDescription());
							}
						}
						// For recordings sizeText shows the playing length: the string from
						// MediaUtils is parsed as a long and formatted by DateUtils2.
						String timeLengthStr= MediaUtils.extractDuration(oneMovieBeanList.get(position).getUrl());
						Log.d("test","视频时长："+timeLengthStr);
						sizeText.setText(DateUtils2.formatDuration(Long.parseLong(timeLengthStr)));
				}
				deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// On confirm, the path must be non-empty, the file must exist and its
						// deletion must succeed before any record or list entry is touched.
						AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(R.string.notice_title).setMessage("确认删除此文件？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String filePath = oneMovieBeanList.get(position).getUrl();
								if (filePath != null && filePath.length() > 0) {
									File file = new File(filePath);
									if (file != null && file.exists()) {
										if (file.delete()) {
											// Recordings drop their DAO row by key; downloads drop
											// it by path, and only when a row for that path
											// exists.
											if (from == 1) {
												daoHelper.deleteByFileKey(oneMovieBeanList.get(position).getKey());
											} else if (from == 0 && daoHelper.findByFilePath(oneMovieBeanList.get(position).getUrl()) != null) {
												daoHelper.deleteByFilePath(oneMovieBeanList.get(position).getUrl());
											}
											// Removing the item shifts every later position down
											// by one, so the adapter is notified to rebind; 1010
											// follows only when the list is now empty.
											oneMovieBeanList.remove(position);
											adapter.notifyDataSetChanged();
											Message msg = handler.obtainMessage(1001);
											handler.sendMessage(msg);
											if (oneMovieBeanList.size() <= 0) {
												Message msg2 = handler.obtainMessage(1010);
												handler.sendMessage(msg2);
											}
											Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
						dialog.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
				// Progress and save time are filled only when the bean reports a length above
				// zero; a download's watched percent comes from its DAO record, e.g. a
				// completeSize of 45 shows 已看至45%, and with no record the text is cleared.
				if (oneMovieBeanList.get(position).getFileLenght() > 0) {
					if (from == 0) {
						if (daoHelper.findByFilePath(oneMovieBeanList.get(position).getUrl()) != null) {
							progressText.setText("已看至" + daoHelper.findByFilePath(oneMovieBeanList.get(position).getUrl()).getCompleteSize() + "%");
						} else {
							progressText.setText("");
						}
						sizeText.setText(oneMovieBeanList.get(position).getSize());
					} else if (from == 1) {
						// The save time uses month-day hour:minute and is set only when
						// lastModifyTime is positive.
						SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
						if (oneMovieBeanList.get(position).getLastModifyTime() > 0) {
							String dateStr = formatter.format(oneMovieBeanList.get(position).getLastModifyTime());
							timeText.setText("保存于" + dateStr);
						}
					}
				}
				if (oneMovieBeanList.get(position).getUrl().endsWith(".mp4") || oneMovieBeanList.get(position).getUrl().endsWith(".3gp")) {// 如果是mp4
																															// 音频上设置的是默认图片
					Bitmap bitmap = AppPreferences.getInstance().getCachedBitmap(oneMovieBeanList.get(position).getUrl());
					// On a cache miss, any earlier entry pointing at this homeImg is removed so
					// that a late thumbnail for the row's previous file finds no target; then the
					// current path is registered and the task started.
					if (bitmap == null) {
						if (this.pendingImages != null && this.pendingImages.size() > 0) {
							for (Iterator<String> it = this.pendingImages.keySet().iterator(); it.hasNext();) {
								String key = it.next();
								if (this.pendingImages.get(key) == homeImg) {
									this.pendingImages.remove(key);
									break;
								}
							}
						}
						this.pendingImages.put(oneMovieBeanList.get(position).getUrl(), homeImg);
						ThumbnailTask task = new ThumbnailTask(oneMovieBeanList.get(position).getUrl(), this.handler);
						new Thread(task).start();
					} else {
						homeImg.setImageBitmap(bitmap);
					}
					// Video items are tagged fileType 0 here and audio items 1 below; other
					// extensions leave both the cover and fileType unchanged.
					oneMovieBeanList.get(position).setFileType(0);
				} else if (oneMovieBeanList.get(position).getUrl().endsWith(".mp3") || oneMovieBeanList.get(position).getUrl().endsWith(".wma")) {
					homeImg.setImageResource(R.drawable.audio_cover_default);
					oneMovieBeanList.get(position).setFileType(1);
				}
			}
		}
	}

	/**
	 * Statuses 0 and 1 hide the selection radio, 2 shows it, and other values leave it as is; the
	 * value is also read by setData.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (status == 1 || status == 0) {
			selectLayout.setVisibility(View.GONE);
		} else if (status == 2) {
			selectLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors the flag into the radio button, so a list that drives Checkable rows shows the
	 * selection.
	 */
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		selectImg.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
