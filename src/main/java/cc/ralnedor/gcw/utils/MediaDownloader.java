/*
 * Starts downloads of videos and audio for a Context. After checking the id and, off Wi-Fi, asking
 * the user, it stores a DownloadResource record in MediaResourceDao, requests the download address
 * from the server and queues the image at imgUrl. Server replies reach handler, which passes them
 * through onTaskResult to handleVideoInfo or handleAudioInfo; these save the address into the
 * record, read it back and hand a DownloadTask to DownloadManager. Progress and errors come back
 * through downloadCallback to downloadHandler, which shows toasts and cleans up records.
 */
package cc.ralnedor.gcw.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadManager;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.DownloadTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.DownloadVideoInfoParam;
import cc.ralnedor.gcw.result.DownloadAudioInfo;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.DownloadVideoInfoResult;
import cc.ralnedor.gcw.views.dialog.DownloadToastDialog;

public class MediaDownloader {
	private Context context;
	/**
	 * Fetched again from MediaResourceDao.getInstance() before each use instead of being set in
	 * the constructor.
	 */
	private MediaResourceDao cacheManager;

	public MediaDownloader(Context context) {
		this.context = context;
	}

	/**
	 * 请求视频下载链接
	 */
	public void requestVideoInfo(final String videoId, final String title, final String imgUrl) {
		if (videoId == null || videoId.length() <= 0) {
			Toast.makeText(context, "获取视频信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Off Wi-Fi the download starts only when the user confirms in the dialog; cancelling just
		// closes it.
		if (!NetworkUtils.isWifi()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.notice_title).setMessage(
					R.string.not_wifi_download_tip);
			builder.setPositiveButton(context.getString(R.string.not_wifi_download_goon),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startVideoDownload(context, videoId, title, imgUrl);
						}
					});
			builder.setNegativeButton(context.getString(R.string.not_wifi_download_cancle),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			return;
		}

		startVideoDownload(context, videoId, title, imgUrl);
	}

	/**
	 * 请求配乐下载链接
	 */
	public void requestAudioInfo(final String videoId, final String audioId, final String title, final String imgUrl) {
		if (audioId == null || audioId.length() <= 0) {
			Toast.makeText(context, "获取舞曲信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Same Wi-Fi confirmation as requestVideoInfo, but here audioId, not videoId, is the id
		// checked.
		if (!NetworkUtils.isWifi()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.notice_title).setMessage(
					R.string.not_wifi_download_tip);
			builder.setPositiveButton(context.getString(R.string.not_wifi_download_goon),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startAudioDownload(videoId, audioId, title, imgUrl);
						}
					});
			builder.setNegativeButton(context.getString(R.string.not_wifi_download_cancle),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			return;
		}

		startAudioDownload(videoId, audioId, title, imgUrl);
	}

	public void startVideoDownload(Context context, String videoId, String title, String imgUrl) {
		cacheManager = MediaResourceDao.getInstance();
		DownloadToastDialog toastDialog = new DownloadToastDialog(context);
		toastDialog.setDelayMillis(3000L);
		toastDialog.show();

		DownloadResource resource = new DownloadResource(videoId);
		// File type 0 marks a video; downloadHandler reads this back to choose its toast and
		// whether to save a finished-file record.
		resource.setFileType(0);
		if (title != null) {
			resource.setTitle(title);
		}
		if (imgUrl != null) {
			resource.setImgUrl(imgUrl);
			// 下载图片
			sendImageTask(imgUrl);
		}
		// The record must exist before the info request is sent, because handleVideoInfo updates
		// and reloads it by this same id.
		cacheManager.insert(resource);

		DownloadVideoInfoParam param = new DownloadVideoInfoParam();
		// videoId must be a decimal integer, otherwise Integer.valueOf throws
		// NumberFormatException here, after the record was already inserted.
		param.setVideoId(Integer.valueOf(videoId).intValue());
		sendInfoTask(param.toJson().toString(), 60);
	}

	private void startAudioDownload(String videoId, String audioId, String title, String imgUrl) {
		cacheManager = MediaResourceDao.getInstance();
		DownloadToastDialog toastDialog = new DownloadToastDialog(context);
		toastDialog.setDelayMillis(3000L);
		toastDialog.show();

		DownloadResource resource = new DownloadResource(audioId);
		// Type 1 marks audio. The record is keyed by audioId, while the server request carries
		// only the numeric videoId.
		resource.setFileType(1);
		if (title != null) {
			resource.setTitle(title);
		}
		if (imgUrl != null) {
			resource.setImgUrl(imgUrl);
			// 下载图片
			sendImageTask(imgUrl);
		}
		cacheManager.insert(resource);

		DownloadAudioInfoParam param = new DownloadAudioInfoParam();
		param.setVideoId(Integer.valueOf(videoId).intValue());
		sendInfoTask(param.toJson().toString(), 61);
	}

	/**
	 * 添加JsonTask
	 */
	private void sendInfoTask(String jsonStr, int taskCode) {
		NetRequest request = null;
		// Code 60 picks the video info path and 61 the audio one. The same code goes into
		// resultType so onTaskResult can tell the replies apart.
		switch (taskCode) {
		case 60:
			request = new NetRequest(handler);
			request.path = "video/downloadvideoinfo.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 61:
			request = new NetRequest(handler);
			request.path = "audio/downloadaudioinfo.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		default:
			break;
		}
		request.resultType = taskCode;
		request.key = jsonStr;
		RequestHelper.prepareRequest(request);
		NetManager.getInstance().enqueue(request);
	}

	private void sendImageTask(String url) {
		NetRequest request = new NetRequest(handler);
		request.url = url;
		// resultType 10010 falls to the default branch in onTaskResult, so the image reply is not
		// processed here.
		request.resultType = 10010;
		request.silent = false;
		request.type = MainConstants.NET_TASK_TYPE.IMAGE;
		request.addMode = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
		NetManager.getInstance().enqueue(request);
	}

	/**
	 * Created with no Looper, so it binds to the thread that builds this object; that thread needs
	 * a Looper, normally the main thread.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 1001 carries a finished request; any other code is shown as a failure to
			// get the download address.
			case 1001:
				NetRequest request = (NetRequest) msg.obj;
				onTaskResult(request);
				break;
			default:
				Toast.makeText(context, "获取视频或舞曲下载地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	protected void onTaskResult(NetRequest request) {
		// A request with no result is dropped without a message to the user.
		if (request.result == null) {
			return;
		}
		switch (request.resultType) {
		case 60:
			handleVideoInfo((DownloadVideoInfoResult) request.result);
			break;
		case 61:
			handleAudioInfo((DownloadAudioInfoResult) request.result);
			break;
		default:
			break;
		}
	}

	private void handleVideoInfo(DownloadVideoInfoResult result) {
		// A nonzero status code, or a reply with no usable id or address, ends here silently, and
		// the record keeps no address.
		if (result.bStatus.code != 0)
			return;
		if (result.dvi == null || result.dvi.videoId <= 0 || result.dvi.url == null || result.dvi.url.trim().length() <= 0) {
			return;
		}
		cacheManager = MediaResourceDao.getInstance();
		cacheManager.updateInfo("" + result.dvi.videoId, result.dvi.url, result.dvi.userAgent, result.dvi.extension);
		// The record is reloaded after updateInfo so the task is built from the stored address,
		// user agent and extension.
		DownloadResource resource = cacheManager.findByResourceId("" + result.dvi.videoId);
		if (resource != null) {
			addDownloadTask(resource, null);
		}
	}

	private void handleAudioInfo(DownloadAudioInfoResult result) {
		if (result.bStatus.code != 0)
			return;
		if (result.dai == null || result.dai.videoId <= 0 || result.dai.audioId == null || result.dai.url == null
				|| result.dai.url.trim().length() <= 0) {
			return;
		}
		cacheManager = MediaResourceDao.getInstance();
		cacheManager.updateInfo(result.dai.audioId, result.dai.url, result.dai.userAgent, result.dai.extension);
		DownloadResource resource = cacheManager.findByResourceId(result.dai.audioId);
		if (resource != null) {
			// The title gains the aId in front, so aId 12 and title "Waltz" give "12-Waltz".
			resource.setTitle(result.dai.aId + "-" + resource.getTitle());
			addDownloadTask(resource, result.dai);
		}
	}

	private void addDownloadTask(DownloadResource resource, DownloadAudioInfo info) {
		DownloadTask task = new DownloadTask(resource, context, downloadCallback, false);
		// When the file already exists no task is added, yet for audio the extra record below is
		// still written.
		if (!task.fileExists()) {
			if (task.getResource().getUrl() != null && task.getResource().getUrl().trim().length() > 0) {
				DownloadManager.getInstance().addTask(task);
				DownloadManager.getInstance().startTask(task.getResource().getResourceId());
			} else {
				Toast.makeText(context, "视频或舞曲下载地址获取中，请稍后尝试", Toast.LENGTH_SHORT).show();
			}
		}
		if (info != null) {
			cacheManager = MediaResourceDao.getInstance();
			// This type 3 record, keyed "audioId" plus aId, stores the audio file's local path in
			// its url field and the album name as file key.
			DownloadResource audioResource = new DownloadResource("audioId" + info.aId);
			audioResource.setFileType(3);
			audioResource.setTitle(info.title);
			audioResource.setUrl(resource.getFilePath());
			audioResource.setFileKey(info.albumName);
			cacheManager.insert(audioResource);
		}
	}

	/**
	 * Each callback is posted to downloadHandler, so its toasts and record changes run on that
	 * handler's thread instead of the caller's.
	 */
	private DownloadCallbacks.DownloadCallback downloadCallback = new DownloadCallbacks.DownloadCallback() {
		@Override
		public void onProgress(DownloadTask task) {
			if (task != null && task.getResource() != null) {
				Message msg = downloadHandler.obtainMessage(1001, task);
				downloadHandler.sendMessage(msg);
			}
		}

		@Override
		public void onError(DownloadTask task) {
			Message msg = downloadHandler.obtainMessage(1002, task);
			downloadHandler.sendMessage(msg);
		}
	};

	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				DownloadTask task = (DownloadTask) msg.obj;
				// Only the progress message where the completed size equals the file size, for
				// example 5,000,000 of 5,000,000 bytes, leads to cleanup.
				if (task.getResource().getCompleteSize() == task.getResource().getFileSize()) {
					// The task and its download record are removed first. For a video, a new type
					// 4 record is then saved under the same id with "/caches" removed from its
					// path.
					DownloadManager.getInstance().removeTask(task.getResource().getResourceId());
					MediaResourceDao.getInstance().deleteByResourceId(task.getResource().getResourceId());
					if (task.getResource().getFileType() == 0) {
						Toast.makeText(context, "视频[" + task.getResource().getTitle() + "]下载成功", Toast.LENGTH_SHORT).show();
						cacheManager = MediaResourceDao.getInstance();
						DownloadResource resource = new DownloadResource(task.getResource().getResourceId());
						resource.setFileType(4);
						resource.setTitle(task.getResource().getTitle());
						resource.setUrl(task.getResource().getUrl());
						resource.setFilePath(task.getResource().getFilePath().replace("/caches", ""));
						cacheManager.insert(resource);
					} else if (task.getResource().getFileType() == 1) {
						Toast.makeText(context, "舞曲[" + task.getResource().getTitle() + "]下载成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "文件[" + task.getResource().getTitle() + "]下载成功", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Errors only get a toast by file type; the task and record are not removed here.
			case 1002:
				task = (DownloadTask) msg.obj;
				if (task.getResource().getFileType() == 0) {
					Toast.makeText(context, "视频[" + task.getResource().getTitle() + "]下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
				} else if (task.getResource().getFileType() == 1) {
					Toast.makeText(context, "舞曲[" + task.getResource().getTitle() + "]下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "文件[" + task.getResource().getTitle() + "]下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
