/*
 * Shows a loading dialog that looks up one audio item over the network and then either reports an
 * MP3 already on disk or downloads it and reports how the download ended through
 * AudioDownloadCallback. The caller starts with requestAudioInfo. The server answer comes back on
 * downloadHandler and passes through onNetResult into handleAudioInfo, which builds movieBean,
 * inserts a download row and starts a DownloadTask. The task's events are posted to
 * progressHandler, which updates the tip text and, at 100 percent or on error, notifies the
 * callback and closes the dialog. movieBean and downloadManager are set in handleAudioInfo and
 * read again when the download finishes.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks.DownloadCallback;
import cc.ralnedor.gcw.compat.download.DownloadManager;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.DownloadTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.utils.RequestHelper;

import java.io.File;

/**
 * Class: 音频下载提示框
 *
 */
public class AudioDownloadDialog extends Dialog {
	private ProgressBar progressBar;
	private Context context;
	private String tipText;
	private ImageView loadingImage;
	private TextView tipView;
	private ImageView closeView;
	private boolean cancelable;
	private AudioDownloadCallback callback;
	private OneMovieBean movieBean;
	private MediaResourceDao downloadManager;
	/**
	 * Folder for downloaded MP3s; handleAudioInfo builds the target path from it, so a file
	 * already there under the same name means nothing is downloaded.
	 */
	private String saveDirectory = MainConstants.videosDir;
	/**
	 * Last whole percentage computed from the task's byte counts; it is only written on the
	 * progressHandler path.
	 */
	private int progress;

	/**
	 * sendRequest passes this handler to each NetRequest, so network answers arrive here: 1001
	 * carries the finished request to onNetResult, 1002 reports a failure and 1008 only closes the
	 * dialog.
	 */
	protected Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: {
				NetRequest request = (NetRequest) msg.obj;
				BaseResult ret = request.result;
				onNetResult((NetRequest) msg.obj);
				break;
			}
			case 1002:
				Log.d("test", "msg.what=" + msg.what);
				// arg1 goes to the int overload of Toast.makeText, so it must hold a string
				// resource id, not a count or code.
				Toast.makeText(context, msg.arg1, Toast.LENGTH_SHORT).show();
				callback.onDownloadFinished(-1, null);
				break;
			case 1008:
				dismiss();
				break;
			}
		}
	};

	/**
	 * Turns download events into messages for progressHandler, so the tip text and callback run on
	 * that handler's thread, not the caller's.
	 */
	private DownloadCallback downloadCallback = new DownloadCallback() {

		@Override
		public void onProgress(DownloadTask task) {
            // Events without a resource are dropped because computeProgress reads the resource's
            // byte sizes.
            if(task == null||task.getResource() == null){
                return;
            }
            Message msg = progressHandler.obtainMessage(1001, task);
            progressHandler.sendMessage(msg);
		}

		@Override
		public void onError(final DownloadTask task) {
			// The failed task and its database row are removed by resource id before the failure
			// is posted, so neither the manager nor the table keeps the entry.
			DownloadManager.getInstance().removeTask(task.getResource().getResourceId());
			MediaResourceDao.getInstance().deleteByResourceId(task.getResource().getResourceId());
			Message msg = progressHandler.obtainMessage(1002, task);
			progressHandler.sendMessage(msg);
		}
	};
	/**
	 * UI side of the download: 1001 recomputes the percent and shows it in the tip, 1002 reports
	 * result -1 and closes.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
                DownloadTask task = (DownloadTask) msg.obj;
                progress = computeProgress(task.getResource());
                setTip("舞曲正在下载中... ("+progress+"%)");
                // Because the percent is an integer, 999 of 1000 bytes gives 99 and the dialog
                // stays open until the last byte. At 100 the task and row are removed only if
                // completed bytes equal the file size exactly. A finished record is then inserted,
                // and the callback gets result 0 with movieBean.
                if (progress >= 100) {
                    if (task.getResource().getCompleteSize()==task.getResource().getFileSize()) {
                        DownloadManager.getInstance().removeTask(task.getResource().getResourceId());
                        MediaResourceDao.getInstance().deleteByResourceId(task.getResource().getResourceId());
                    }
                    recordDownloadedMovie();
                    callback.onDownloadFinished(0, movieBean);
                    dismiss();
                }
				break;
			case 1002:
				callback.onDownloadFinished(-1, null);
				dismiss();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Only stores the arguments; the views are bound in onCreate, so setTip needs the dialog to
	 * have been created first.
	 */
	public AudioDownloadDialog(Context context, String tip, boolean cancelable, AudioDownloadCallback callback) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.tipText = tip;
		this.cancelable = cancelable;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.y = 120;

		loadingImage = (ImageView) findViewById(R.id.img);
		tipView = (TextView) findViewById(R.id.tipTextView);
		closeView = (ImageView) findViewById(R.id.close);

		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		loadingImage.startAnimation(mAnimation);

		tipView.setText(tipText);
		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);

		// The bar stays hidden; progress is shown only as a percentage inside the tip text.
		progressBar.setVisibility(View.GONE);

		// With platform cancel turned off, the close icon and the back key in onKeyDown are the
		// only ways out, and both go through callback.onCancelRequested.
		setCancelable(false);

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback decides whether closing is allowed; its answer is kept in
				// cancelable and passed back to it on the next request.
				cancelable = callback.onCancelRequested(cancelable);
				if (cancelable) {
					dismiss();
					if (callback != null) {
						callback.onDismissRequested();
					}
				}
			}
		});
	}

	/**
	 * Entry point of the flow; the answer is handled later in onNetResult under result type 239,
	 * the same number passed here.
	 */
	public void requestAudioInfo(int audioId) {
		DownloadAudioInfoParam param = new DownloadAudioInfoParam();
		param.setAudioId(audioId);
		sendRequest(param.toJson().toString(), 239, "audio/shortaudioinfo.json");
	}

	/**
	 * Builds a control-type request that reports to downloadHandler and is placed at the head of
	 * the queue. key carries the JSON body and type picks the branch in onNetResult.
	 */
	protected void sendRequest(String key, int type, String classPath) {
		NetRequest netRequest = new NetRequest(downloadHandler);
		netRequest.path = classPath;
		netRequest.type = MainConstants.NET_TASK_TYPE.CONTROL;
		netRequest.silent = false;
		netRequest.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		netRequest.resultType = type;
		netRequest.key = key;
		dispatchTask(netRequest);
	}

	protected void dispatchTask(NetRequest request) {
		RequestHelper.prepare(request);
		NetManager.getInstance().enqueue(request);
	}

	/**
	 * A null result is ignored and the dialog stays open. For type 239, status code 0 goes on to
	 * handleAudioInfo; any other code reports -1 and closes.
	 */
	protected void onNetResult(NetRequest request) {
		if (request.result != null) {
			switch (request.resultType) {
			case 239:
				DownloadAudioInfoResult result = (DownloadAudioInfoResult) request.result;
				if (result.bStatus.code == 0) {
					handleAudioInfo(result);
				} else {
					if(progressBar.getVisibility() == View.VISIBLE){
						progressBar.setVisibility(View.GONE);
					}
					callback.onDownloadFinished(-1, null);
					dismiss();
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * The target path is saveDirectory + "/" + aId + "-" + title + ".mp3"; for example, aId 12 and
	 * title "Song" give ".../12-Song.mp3". If that file exists, result 1 is reported with no
	 * download. Otherwise a resource is inserted, its URL data is stored, and the re-read row
	 * starts a task.
	 */
	private void handleAudioInfo(DownloadAudioInfoResult result) {
		if (result != null) {
			movieBean = new OneMovieBean();
			// **查询本地文件信息
			downloadManager = MediaResourceDao.getInstance();
			downloadManager.findByResourceId(result.dai.audioId);
			String savePath = saveDirectory + "/" + result.dai.aId + "-" + result.dai.title + ".mp3";
			File existFile = new File(savePath);

			movieBean.setAudioId(result.dai.aId);
			movieBean.setTitle(result.dai.title);
			movieBean.setUrl(savePath);
			movieBean.setId(result.dai.audioId);
			movieBean.setDurationShow(result.dai.durationShow);
			movieBean.setFileType(6);

			if (existFile.exists()) {// **文件已存在
				callback.onDownloadFinished(1, movieBean);
				dismiss();
			} else {
				DownloadResource resource = new DownloadResource(result.dai.audioId);
				resource.setFileType(1);
				resource.setTitle(result.dai.title);
				resource.setUrl(savePath);
				resource.setFilePath(savePath);
				resource.setImgUrl(result.dai.imgUrl);
				downloadManager.insert(resource);// **录入数据库

				// Without an audioId or a non-blank URL the inserted row remains but no task
				// starts, so no result reaches the callback from here.
				if (result.dai.audioId != null && result.dai.url != null && result.dai.url.trim().length() > 0) {
					// **录入 url, userAgent, extension
					downloadManager.updateInfo(result.dai.audioId, result.dai.url, result.dai.userAgent, result.dai.extension);

					// **查询最新的一条数据
					DownloadResource mRes = downloadManager.findByResourceId(result.dai.audioId);
					if (mRes != null) {
						// The re-read row's title becomes "aId-title", matching the name part of
						// the saved file path.
						mRes.setTitle(result.dai.aId+"-"+mRes.getTitle());// 下载标题更改
						startDownload(new DownloadTask(mRes, context, downloadCallback,true));
					}
				}
			}
		}
	}

	/**
	 * Registers the task and starts it by resource id; a blank URL only shows a toast and sends
	 * nothing to the caller's callback.
	 */
	private void startDownload(DownloadTask task) {
		if (task.getResource().getUrl() != null && task.getResource().getUrl().trim().length() > 0) {
			DownloadManager.getInstance().addTask(task);
			DownloadManager.getInstance().startTask(task.getResource().getResourceId());
		} else {
			Toast.makeText(context, "文件下载地址获取中，请稍后尝试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Multiplies before dividing, so 512 of 2048 bytes gives 25. The result is 0 while either size
	 * is zero or negative, which also avoids dividing by zero.
	 */
	private int computeProgress(DownloadResource resource) {
		int progress = 0;
		if ((resource.getFileSize() > 0)
				&& (resource.getCompleteSize() > 0)) {
			progress = (int) (resource.getCompleteSize() * 100 / resource
					.getFileSize());
		}
		return progress;
	}

	/**
	 * Inserts a separate record for the finished audio, keyed "audioId" plus aId and holding the
	 * display duration in the file key field. It needs the movieBean that handleAudioInfo built.
	 */
	private void recordDownloadedMovie() {
		downloadManager = MediaResourceDao.getInstance();
		DownloadResource resource = new DownloadResource("audioId" + movieBean.getAudioId());
		resource.setFileType(6);
		resource.setTitle(movieBean.getTitle());
		resource.setUrl(movieBean.getUrl());
		resource.setFileKey(movieBean.getDurationShow());
		downloadManager.insert(resource);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same callback check as the close icon, and the method returns
		// true, so the default dialog handling never sees it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			cancelable = callback.onCancelRequested(cancelable);
			if (cancelable) {
				dismiss();
				if (callback != null) {
					callback.onDismissRequested();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A null tip is ignored and the current text stays.
	 */
	public void setTip(String tip) {
		if (tip != null) {
			tipView.setText(tip);
		}
	}

	/**
	 * Result codes used in this class are 0 (downloaded), 1 (already on disk) and -1 (failure);
	 * movieBean is null when the result is -1.
	 */
	public interface AudioDownloadCallback {
		void onDownloadFinished(int result, OneMovieBean movieBean);
		boolean onCancelRequested(boolean cancelable);
		void onDismissRequested();
	}

}
