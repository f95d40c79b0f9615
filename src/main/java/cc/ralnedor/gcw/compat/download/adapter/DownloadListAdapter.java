/*
 * Drives a list of unfinished downloads, where each row shows a resource's title, size, thumbnail,
 * progress bar and a start/pause control tied to its DownloadManager task. getView maps each
 * resource id to the progress bar and state label of the row now showing it. Task callbacks post
 * to uiHandler, which uses that map to update the visible row. At 100% the resource leaves the
 * list and the database, and a finished video is stored again as a type 4 record. On error the
 * download address is fetched again through requestDownloadInfo, netHandler and handleNetResult,
 * and the task is re-enqueued; the parent handler gets code 1001 for a finished download and 1003
 * for a delete.
 */
package cc.ralnedor.gcw.compat.download.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadManager;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.DownloadTask;
import cc.ralnedor.gcw.compat.videoplayer.time.TextTruncator;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.DownloadVideoInfoParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.DownloadVideoInfoResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.media.MediaUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends BaseAdapter {
	private Context context;
	private List<DownloadResource> items;
	/**
	 * Keyed by image URL, holds the ImageView waiting for that URL's thumbnail; an entry leaves
	 * when its image arrives or when its view is rebound to a row that needs a different image.
	 */
	private Hashtable<String, ImageView> thumbViews = null;
	/**
	 * Both maps are keyed by resource id and point at the views of the row that currently shows
	 * that resource, so uiHandler can update a row without knowing its position.
	 */
	private Map<String, ProgressBar> progressBars = null;
	private Map<String, TextView> stateTexts = null;
	private MediaResourceDao downloadStore;
	private Handler parentHandler;
	/**
	 * Percentage from the latest progress message uiHandler handled, for whichever task sent it;
	 * the start handlers show this shared value in the clicked row's label.
	 */
	private int progress;

	public DownloadListAdapter(Context context, List<DownloadResource> items,
			Handler handler) {
		this.context = context;
		this.items = items;
		this.thumbViews = new Hashtable<String, ImageView>();
		this.progressBars = new HashMap<String, ProgressBar>();
		this.stateTexts = new HashMap<String, TextView>();
		this.parentHandler = handler;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return items.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	static class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView size;
		ProgressBar progressBar;
		LinearLayout stateLayout;
		TextView stateText;
		ImageView stateIcon;
		TextView deleteText;
	}

	/**
	 * Reuses the row's ViewHolder through the view tag, rebinds the id-to-view maps for this
	 * position, then sets size, progress, title, thumbnail and state, and attaches fresh click
	 * listeners each time.
	 */
	public View getView(final int pos, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.download_video_list_item_on, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) v.findViewById(R.id.video_home_img_on);
			holder.title = (TextView) v.findViewById(R.id.video_name_id_on);
			holder.size = (TextView) v.findViewById(R.id.vdownload_video_size);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.vdownload_progressbar);
			holder.stateLayout = (LinearLayout) v
					.findViewById(R.id.video_home_state_layout);
			holder.stateText = (TextView) v
					.findViewById(R.id.video_home_state_Text);
			holder.stateIcon = (ImageView) v
					.findViewById(R.id.video_home_state_image);
			holder.deleteText = (TextView) v
					.findViewById(R.id.video_home_deleteText);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		// 更新大小
		if (items.get(pos).getFileSize() > 0) {
			holder.size.setText(MediaUtils
					.formatSize((items.get(pos).getFileSize())));
		}

		// Recycled rows drop the older resource id's entry for the reused TextView before the
		// current resource id is mapped to it.
		stateTexts.values().remove(holder.stateText);
		stateTexts.put(items.get(pos).getResourceId(), holder.stateText);

		// 获取下载任务进度
		int progress = getProgress(items.get(pos));

		// 更新进度条
		holder.progressBar.setProgress(progress);
		progressBars.values().remove(holder.progressBar);
		progressBars.put(items.get(pos).getResourceId(), holder.progressBar);

		holder.title.setText(TextTruncator.truncate(items.get(pos).getTitle()));

		// Type 0 with an image URL gets a thumbnail from the cache or the network, type 1 gets the
		// fixed audio cover, and any other type leaves the image view as it was.
		if (null != items.get(pos).getImgUrl()
				&& items.get(pos).getFileType() == 0) {
			Bitmap bitmap = AppPreferences.getInstance().getCachedBitmap(
					items.get(pos).getImgUrl());
			if (null == bitmap) {
				// 如果图片正在申请，取消之前的图片申请
				if (null != thumbViews && thumbViews.size() > 0) {
					Iterator<String> iterator = thumbViews.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (thumbViews.get(key) == holder.thumb) {
							NetManager.getInstance().cancelUrl(key);
							thumbViews.remove(key);
							break;
						}
					}
				}
				// If two rows share one URL, put keeps only the later view, so only that view
				// receives the image.
				thumbViews.put(items.get(pos).getImgUrl(), holder.thumb);
				requestThumbnail(items.get(pos).getImgUrl());
			} else {
				holder.thumb.setImageBitmap(bitmap);
			}
		} else if (items.get(pos).getFileType() == 1) {
			holder.thumb.setImageResource(R.drawable.audio_cover_default);
		}

		// Attaching this adapter's listener routes the task's progress and error callbacks through
		// uiHandler.
		DownloadTask downloadTask = DownloadManager.getInstance().getTask(
				items.get(pos).getResourceId());
		if (downloadTask != null) {
			downloadTask.setListener(downloadListener);
		}

		final ImageView stateIconView = holder.stateIcon;
		final TextView stateTextView = holder.stateText;
		// Binding a row whose worker is active also calls startTask, or builds and enqueues a new
		// task when none exists, so every redraw of such a row repeats that call.
		if (DownloadManager.getInstance().isWorkerActive(
				items.get(pos).getResourceId())) {
			// 下载中状态
			holder.stateIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.video_continue));
			if (downloadTask != null) {
				DownloadManager.getInstance().startTask(
						items.get(pos).getResourceId());
			} else {
				DownloadTask task = null;
				task = new DownloadTask(items.get(pos), context,
						downloadListener, true);
				enqueueDownload(task);
			}
		} else {
			// 暂停状态
			holder.stateIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.video_pause));
			stateTextView.setText("暂停中");
		}

		// 单击事件
		holder.stateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DownloadTask downloadTask = DownloadManager.getInstance()
						.getTask(items.get(pos).getResourceId());

				// The shown icon doubles as the row's state: if it is the pause drawable the row
				// counts as paused and a click starts it, otherwise a click pauses it.
				if (stateIconView
						.getDrawable()
						.getCurrent()
						.getConstantState()
						.equals(context.getResources()
								.getDrawable(R.drawable.video_pause)
								.getConstantState())) {
					// 点击了开始
					if (!NetworkUtils.isWifiConnected()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context)
								.setTitle(R.string.notice_title)
								.setMessage(R.string.not_wifi_download_tip);
						builder.setPositiveButton(
								context.getString(R.string.not_wifi_download_goon),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										stateIconView.setImageDrawable(context
												.getResources().getDrawable(
														R.drawable.video_continue));
										stateTextView.setText("下载中"
												+ DownloadListAdapter.this.progress + "%");
										if (downloadTask != null) {
											DownloadManager.getInstance()
													.startTask(
															items.get(pos)
																	.getResourceId());
										} else {
											DownloadTask task = null;
											task = new DownloadTask(
													items.get(pos), context,
													downloadListener, true);
											enqueueDownload(task);
										}
									}
								});
						builder.setNegativeButton(
								context.getString(R.string.not_wifi_download_cancle),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					} else {
						// On Wi-Fi the row switches to the running look at once and the task is
						// resumed, or created and enqueued when none exists.
						stateIconView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.video_continue));
						stateTextView.setText("下载中" + DownloadListAdapter.this.progress + "%");
						if (downloadTask != null) {
							DownloadManager.getInstance().startTask(
									items.get(pos).getResourceId());
						} else {
							DownloadTask task = null;
							task = new DownloadTask(items.get(pos), context,
									downloadListener, true);
							enqueueDownload(task);
						}
					}

				} else {
					// 点击了暂停
					stateIconView.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.video_pause));
					stateTextView.setText("暂停中");
					if (downloadTask != null) {
						DownloadManager.getInstance().pauseTask(
								items.get(pos).getResourceId());
					} else {
						DownloadTask task = null;
						task = new DownloadTask(items.get(pos), context,
								downloadListener, true);
						enqueueDownload(task);
					}
				}
			}

		});

		holder.deleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DownloadResource resource = items.get(pos);
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
						R.string.notice_title).setMessage("确认删除此文件？");
				builder.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The item is captured when the dialog opens and is deleted
								// only if it is still in the list.
								if (items.contains(resource)) {
									// Pausing comes first, then the stored record and the list
									// entry are removed, the list is redrawn and the parent is
									// sent code 1003.
									DownloadManager.getInstance()
											.pauseTask(
													resource
															.getResourceId());
									downloadStore = MediaResourceDao.getInstance();
									downloadStore.deleteByResourceId(resource
											.getResourceId());
									items.remove(resource);
									notifyDataSetChanged();
									Toast.makeText(context, "删除成功",
											Toast.LENGTH_SHORT).show();
									Message msg = parentHandler
											.obtainMessage(1003);
									parentHandler.sendMessage(msg);
								}

							}
						});
				builder.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});

		return v;

	}

	/**
	 * Adds and starts a task only when its resource has a non-blank URL; otherwise only a toast
	 * says the address is still being fetched, and nothing is queued.
	 */
	private void enqueueDownload(DownloadTask task) {
		if (task.getResource().getUrl() != null
				&& task.getResource().getUrl().trim().length() > 0) {
			DownloadManager.getInstance().addTask(task);
			DownloadManager.getInstance().startTask(
					task.getResource().getResourceId());
		} else {
			Toast.makeText(context, "文件下载地址获取中，请稍后尝试",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Integer percent of completeSize over fileSize, rounded down; 30 done of 120 gives 3000 / 120
	 * = 25, and either size at zero gives 0.
	 */
	private int getProgress(DownloadResource resource) {
		int progress = 0;

		if (resource.getFileSize() > 0 && resource.getCompleteSize() > 0) {
			progress = (int) (resource.getCompleteSize() * 100 / resource
					.getFileSize());
		}

		return progress;
	}

	/**
	 * Callbacks only post messages to uiHandler, so every list and view change they cause runs in
	 * that handler's thread.
	 */
	private DownloadCallbacks.DownloadCallback downloadListener = new DownloadCallbacks.DownloadCallback() {

		@Override
		public void onProgress(DownloadTask task) {
			// Progress messages are dropped for a null task or resource; onError posts without
			// that check.
			if (task == null || task.getResource() == null) {
				return;
			}

			Message msg = uiHandler.obtainMessage(
					1001, task);
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onError(DownloadTask task) {
			Message msg = uiHandler.obtainMessage(
					1002, task);
			uiHandler.sendMessage(msg);
		}

	};

	/**
	 * The fetched image is expected to land in AppPreferences' bitmap cache under the URL, where
	 * thumbHandler reads it; result type 10010 marks the request, and it is queued in order after
	 * earlier ones.
	 */
	private void requestThumbnail(String url) {
		NetRequest req = new NetRequest(thumbHandler);
		req.url = url;
		req.resultType = 10010;
		req.silent = false;
		req.type = MainConstants.NET_TASK_TYPE.IMAGE;
		req.addMode = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
		NetManager.getInstance().enqueue(req);
	}

	private Handler thumbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The bitmap is read from the cache by URL instead of from the message, and the
			// mapping is removed even when no bitmap was found, so no retry follows.
			case 1001:
				NetRequest req = (NetRequest) msg.obj;
				ImageView iv = thumbViews.get(req.url);
				if (null != iv) {
					Bitmap bitmap = AppPreferences.getInstance()
							.getCachedBitmap(req.url);
					if (null != bitmap) {
						iv.setImageBitmap(bitmap);
					}
					thumbViews.remove(req.url);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Updates the row's label and bar if that resource is bound to a row, then on reaching
			// 100 finishes the download.
			case 1001:
				DownloadTask task = (DownloadTask) msg.obj;
				TextView textView = stateTexts.get(task.getResource()
						.getResourceId());
				if (task.getResource().getFileSize() > 0) {
					TextView stateLabel = stateTexts.get(task.getResource()
							.getResourceId());
					if (stateLabel != null
							&& "0.0M".equals(stateLabel.getText().toString())) {
						stateLabel.setText(MediaUtils.formatSize(task
								.getResource().getFileSize()));
					}
				}

				progress = getProgress(task.getResource());
				// A resource id with no row currently bound has no label to update.
				if (null != textView) {
					textView.setText("下载中" + progress + "%");
				}
				ProgressBar progressBar = progressBars.get(task.getResource()
						.getResourceId());
				if (null != progressBar) {
					progressBar.setProgress(progress);
				}

				// On completion the task, every list entry with that id and its stored record are
				// removed, the list is redrawn, the parent gets code 1001, and a toast names the
				// finished resource by type.
				if (progress == 100) {
					DownloadManager.getInstance().removeTask(
							task.getResource().getResourceId());
					this.removeMatching(task.getResource());
					downloadStore = MediaResourceDao.getInstance();
					downloadStore.deleteByResourceId(task.getResource()
							.getResourceId());
					notifyDataSetChanged();
					Message msg1 = parentHandler
							.obtainMessage(1001);
					parentHandler.sendMessage(msg1);

					if (task.getResource().getFileType() == 0) {
						Toast.makeText(
								context,
								"视频[" + task.getResource().getTitle() + "]"
										+ "下载成功", Toast.LENGTH_SHORT).show();
						downloadStore = MediaResourceDao.getInstance();
						DownloadResource downloadResource = new DownloadResource(
								task.getResource().getResourceId());
						downloadResource.setFileType(4);
						downloadResource.setTitle(task.getResource().getTitle());
						downloadResource.setUrl(task.getResource().getUrl());
						// Dropping "/caches" moves the stored path, e.g. "/x/caches/a.mp4" becomes
						// "/x/a.mp4"; replace removes every occurrence.
						downloadResource.setFilePath(task.getResource()
								.getFilePath().replace("/caches", ""));
						downloadStore.insert(downloadResource);
					} else if (task.getResource().getFileType() == 1) {
						Toast.makeText(
								context,
								"舞曲[" + task.getResource().getTitle() + "]"
										+ "下载成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								"文件[" + task.getResource().getTitle() + "]"
										+ "下载成功", Toast.LENGTH_SHORT).show();
					}

					// Once a download finishes, the shared value stays at 101 until the next
					// progress message.
					progress = 101;
				}
				break;
			// On failure the completed size is reset to 0 and, for types 0 and 1, a fresh download
			// address is requested; other types only get the reset and a toast.
			case 1002:
				task = (DownloadTask) msg.obj;

				if (task.getResource().getFileType() == 0) {
					Toast.makeText(
							context,
							"视频[" + task.getResource().getTitle() + "]"
									+ "下载失败，将更新下载地址，请稍后重新尝试",
							Toast.LENGTH_SHORT).show();
					task.updateCompleteSize(0L);
					DownloadVideoInfoParam downloadVideoInfo = new DownloadVideoInfoParam();
					// Video resource ids must be plain decimal integers here, the same form
					// saveVideoInfo builds; any other form makes parseInt throw
					// NumberFormatException.
					downloadVideoInfo.setVideoId(Integer.parseInt(task
							.getResource().getResourceId()));
					requestDownloadInfo(downloadVideoInfo.toJson().toString(),
							60);
				} else if (task.getResource().getFileType() == 1) {
					Toast.makeText(
							context,
							"舞曲[" + task.getResource().getTitle() + "]"
									+ "下载失败，将更新下载地址，请稍后重新尝试",
							Toast.LENGTH_SHORT).show();
					task.updateCompleteSize(0L);
					DownloadAudioInfoParam downloadAudioInfo = new DownloadAudioInfoParam();
					String audioId = task.getResource().getResourceId();
					// The number after the first "audio" is the id: for "audio42", indexOf gives
					// 0, so the substring starts at 5 and yields 42.
					downloadAudioInfo.setVideoId(Integer.parseInt(audioId
							.substring(audioId.indexOf("audio") + 5,
									audioId.length())));
					requestDownloadInfo(downloadAudioInfo.toJson().toString(),
							61);
				} else {
					Toast.makeText(
							context,
							"文件[" + task.getResource().getTitle() + "]"
									+ "下载失败，将更新下载地址，请稍后重新尝试",
							Toast.LENGTH_SHORT).show();
					task.updateCompleteSize(0L);
				}
				break;
			}
		}

		// Removes every entry whose resource id equals the given one, not only the first, using
		// the iterator so removal during the walk is allowed.
		private void removeMatching(DownloadResource resource) {
			Iterator<DownloadResource> iter = items.iterator();
			while (iter.hasNext()) {
				DownloadResource res = iter.next();
				if (resource.getResourceId().equals(res.getResourceId())) {
					iter.remove();
				}
			}
		}
	};

	/**
	 * Code 1001 carries a finished request to handleNetResult; any other code is treated as a
	 * failed address fetch and only shows a toast.
	 */
	protected Handler netHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				NetRequest req = (NetRequest) msg.obj;
				handleNetResult(req);
				break;
			default:
				Toast.makeText(context, "获取视频下载地址失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Codes 60 and 61 pick the video or audio endpoint and travel back as resultType so
	 * handleNetResult knows how to cast the result; the JSON parameters go in key, and the request
	 * is put at the head of the queue.
	 */
	private void requestDownloadInfo(String params, int msgWhat) {
		NetRequest req = null;
		switch (msgWhat) {
		case 60:
			req = new NetRequest(netHandler);
			req.path = "video/downloadvideoinfo.json";
			req.type = MainConstants.NET_TASK_TYPE.CONTROL;
			req.silent = false;
			req.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 61:
			req = new NetRequest(netHandler);
			req.path = "audio/downloadaudioinfo.json";
			req.type = MainConstants.NET_TASK_TYPE.CONTROL;
			req.silent = false;
			req.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		req.resultType = msgWhat;
		req.key = params;
		RequestHelper.prepare(req);
		NetManager.getInstance().enqueue(req);
	}

	/**
	 * Null results and nonzero status codes are dropped without any message.
	 */
	protected void handleNetResult(NetRequest req) {
		if (null == req.result) {
			return;
		}
		switch (req.resultType) {
		case 60:
			DownloadVideoInfoResult downloadVideoInfoResult = (DownloadVideoInfoResult) req.result;
			if (downloadVideoInfoResult.bStatus.code == 0) {
				saveVideoInfo(downloadVideoInfoResult);
			}
			break;
		case 61:
			DownloadAudioInfoResult downloadAudioInfoResult = (DownloadAudioInfoResult) req.result;
			if (downloadAudioInfoResult.bStatus.code == 0) {
				saveAudioInfo(downloadAudioInfoResult);
			}
			break;
		}
	}

	/**
	 * Skips results missing an id or a non-blank URL; otherwise it stores the new URL, user agent
	 * and extension under the decimal id, reloads the record and enqueues a new task built from
	 * it.
	 */
	private void saveVideoInfo(DownloadVideoInfoResult result) {
		if (result.dvi == null || result.dvi.videoId <= 0
				|| result.dvi.url == null || result.dvi.url.trim().length() <= 0) {
			return;
		}
		
		downloadStore = MediaResourceDao.getInstance();
		downloadStore.updateInfo(result.dvi.videoId + "", result.dvi.url,
				result.dvi.userAgent, result.dvi.extension);
		DownloadResource resource = downloadStore
				.findByResourceId(result.dvi.videoId + "");
		if (resource != null) {
			enqueueDownload(new DownloadTask(resource, context, downloadListener, true));
		}
	}

	/**
	 * Audio records are keyed by the returned audioId string as is, while the video path turns the
	 * numeric id into a string.
	 */
	private void saveAudioInfo(DownloadAudioInfoResult result) {
		if (result.dai == null || result.dai.videoId <= 0
				|| result.dai.audioId == null || result.dai.url == null
				|| result.dai.url.trim().length() <= 0) {
			return;
		}
		downloadStore = MediaResourceDao.getInstance();
		downloadStore.updateInfo(result.dai.audioId, result.dai.url,
				result.dai.userAgent, result.dai.extension);
		DownloadResource resource = downloadStore
				.findByResourceId(result.dai.audioId);
		if (resource != null) {
			enqueueDownload(new DownloadTask(resource, context, downloadListener, true));
		}
	}

}
