/*
 * Shows an upgrade's release notes and download address, downloads the package in the background,
 * and opens the system installer when the download completes. onCreate reads the Upgrade from the
 * launching intent. If preferences record an unfinished download for the same address and version,
 * it resumes that download at once. Each download runs as a DownloadTask kept in the static
 * downloadTasks map, keyed by URL. The task's listener posts progress and failure messages to
 * handler, which updates the clip bar, the status-bar notification and the start/pause button,
 * whose tag string is the state that onClick acts on.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.DownloadAdapter;
import cc.ralnedor.gcw.compat.DownloadInfo;
import cc.ralnedor.gcw.compat.DownloadTask;
import cc.ralnedor.gcw.listeners.IndexSelectListener;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.views.DividingLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpgradeActivity extends BaseActivity {
	private TextView infoText = null;
	private ArrayList<String> urlList;
	private String newVersion = "";
	private ListView addressList = null;
	private DownloadAdapter addressAdapter = null;
	private LinearLayout downloadLayout;
	private ImageView startOrPauseButton;//开始或暂停下载按钮
	private ImageView cancelButton;//取消下载按钮
	private ImageView progressView;//进度
	private TextView progressText;
	private DividingLineView dividingLine;
	private ClipDrawable progressDrawable;
	private String currentUrl;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Static, so tasks stay registered across instances of this activity. Each key is a download
	 * URL and each value the task working on it. Entries are removed whenever a task is stopped,
	 * so a URL present here means its task is still live.
	 */
	public static Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
	private Upgrade upgrade;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_page);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The activity must be started with an Upgrade stored under "upgrade" inside a Bundle
		// extra named "bundle", because both are dereferenced without checks.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		upgrade = (Upgrade)bundle.getSerializable("upgrade");
		newVersion = upgrade.nversion;
		initNotification();
		infoText = (TextView)findViewById(R.id.txtInfo);
		infoText.setText(upgrade.upgradenote);
		addressList = (ListView)findViewById(R.id.listAddress);
		urlList = new ArrayList<String>();
		urlList.add(upgrade.downloadURL);
		addressAdapter = new DownloadAdapter(this, urlList, addressClickListener);
		addressList.setAdapter(addressAdapter);
		downloadLayout = (LinearLayout)findViewById(R.id.ll_upgradeManager);
		dividingLine = (DividingLineView)findViewById(R.id.dividingLine);
		startOrPauseButton = (ImageView)findViewById(R.id.btnStartOrPause);
		cancelButton = (ImageView)findViewById(R.id.btnCancleDownload);
		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_bright_orange));
		progressDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progressView = (ImageView)findViewById(R.id.iv_progress);
		progressText = (TextView)findViewById(R.id.txtProgress);
		startOrPauseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Resumes only when the saved URL is one of this upgrade's addresses and the saved version
		// equals nversion. Otherwise both keys are cleared, so state from another release is
		// dropped.
		String tempUrl = AppPreferences.getInstance().getString("url_for_upgrade", "");
		String tempVersion = AppPreferences.getInstance().getString("new_version", "");
		if(tempUrl != "" && urlList.contains(tempUrl) && tempVersion.equals(newVersion)) {
			currentUrl = tempUrl;
			DownloadInfo downloadInfo = obtainDownloadInfo(tempUrl);
			if(downloadInfo != null) {
				startDownload(downloadInfo);
			}
		}
		else {
			AppPreferences.getInstance().putString("url_for_upgrade", "");
			AppPreferences.getInstance().putString("new_version", "");
		}
	}
	
	public void initNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//创建自定义通知对象 
		notification = new Notification(android.R.drawable.stat_sys_download, getString(R.string.download_start),
		                System.currentTimeMillis());
		  //设置为点击后自动清除
		  notification.flags |= Notification.FLAG_AUTO_CANCEL;
		  //通知栏显示所用到的布局文件  
		  notification.contentView = new RemoteViews(getPackageName(),R.layout.upgrade); 
		  // The maximum of 100 matches the percentage from getProgress, and the bar starts empty
		  // and determinate.
		  notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
		  // Id 1 is the notification the handler later updates and cancels, so any bar already
		  // shown under that id is cleared here.
		  notificationManager.cancel(1);
		  //设置通知栏点击之后的Intent
		  Intent intent = new Intent();
		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		  notification.contentIntent = pendingIntent;
	}
	
	/**
	 * Returns the DownloadInfo for url so a new task can continue from it. If a task is registered
	 * for url, that task is stopped, its info is reused and its entry is removed, so the caller
	 * can register the replacement. Otherwise new info is built for this version, and tasks for
	 * other URLs are stopped and removed first.
	 */
	public DownloadInfo obtainDownloadInfo(String url) {
		DownloadInfo downloadInfo = null;
		if(downloadTasks.containsKey(url) && downloadTasks.get(url)!=null){
			DownloadTask task = downloadTasks.get(url);
			task.setStopped(true);
			downloadInfo = task.getDownloadInfo();
			downloadTasks.remove(url);
		}
		else {
			downloadInfo = new DownloadInfo(url, newVersion, this);
			if(downloadTasks.size()>0) {
				for(String urlLink : downloadTasks.keySet()) {
					downloadTasks.get(urlLink).setStopped(true);
					downloadTasks.remove(urlLink);
				}
			}

		}
		return downloadInfo;
	}
	
  /**
   * Created with the activity during its construction, so messages from the download listener are
   * handled on that thread and may touch views. Message 1001 carries a DownloadInfo progress
   * update, and 1002 signals failure.
   */
  private Handler handler = new Handler() {
  	
    public void handleMessage(Message message) {

      	switch (message.what) {
      		case 1001 :
      			// 启动DownloadTask时，开始更新ProgressBar
      			DownloadInfo info = (DownloadInfo)message.obj;
      			int percent = getProgress(info);
      			setProgressLevel(percent);
      			progressText.setText(percent+"%");
      			// At 100 the notification is removed and installation starts right away. Below 100
      			// the notification is refreshed with the same percentage as the on-screen bar.
      			if(percent == 100){
      				startOrPauseButton.setImageResource(R.drawable.setup_normal);
      				startOrPauseButton.setTag(getString(R.string.setup));
      				notificationManager.cancel(1);
      				onDownloadFinished(info);
      			}
      			else {
							notification.contentView.setProgressBar(R.id.progressBar, 100, percent, false);
							//通知栏显示所用到的布局中的文本视图  
							notification.contentView.setTextViewText(R.id.txtProgress, percent+"%");
							notificationManager.notify(1, notification); 
      			}
      			break;
      		case 1002:
      			notificationManager.cancelAll(); //下载失败时取消下载通知
            Toast.makeText(UpgradeActivity.this, R.string.download_failure, Toast.LENGTH_LONG).show();
            startOrPauseButton.setImageResource(R.drawable.download_start_normal);
            startOrPauseButton.setTag(getString(R.string.download_start));
      			break;
      	}
    }
  };
  
  /**
   * Integer percentage of downloadedSize over totalSize, truncated. For example, 512 of 2048 bytes
   * gives 25, and 2047 of 2048 gives 99. Returns 0 while the total is unknown or the file on disk
   * is still empty, which also avoids dividing by zero.
   */
  private int getProgress(DownloadInfo info) {
    int percent = 0;
    if (info.totalSize > 0 && info.file.length() > 0) {
      // 计算进度百分比
      percent = (int) ((info.downloadedSize * 100) / info.totalSize);
    }
    return percent;
  }
  
  /**
   * ClipDrawable levels run from 0 to 10000, so 25 percent becomes level 2500 and shows the left
   * quarter of the orange bar.
   */
  private void setProgressLevel(int percent) {
		progressDrawable.setLevel(percent * 100);
		progressView.setBackgroundDrawable(progressDrawable);
  }
  
  /**
   * Runs when a row of the address list is picked. The index selects from urlList, which onCreate
   * fills with the upgrade's downloadURL.
   */
  private IndexSelectListener addressClickListener = new IndexSelectListener() {
    
    @Override
    public void onIndexSelected(int index) {
    	if (!RequestHelper.isNetworkAvailable(UpgradeActivity.this)) {
    		showAlert(getString(R.string.notice_title), getString(R.string.net_network_error));
    		return;
    	}
    	currentUrl = urlList.get(index);
    	if(currentUrl!=null){
      	DownloadInfo downloadInfo = obtainDownloadInfo(currentUrl);
      	startDownload(downloadInfo);
    	}
    }
  };
  
  private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
    
		
	  @Override
	  public void onProgress(DownloadInfo info) {
	    // Ignores updates from a task whose URL is no longer registered, such as one just paused
	    // or replaced in obtainDownloadInfo, so a stopping task cannot move the bar.
	    if (info == null || TextUtils.isEmpty(info.url) || !downloadTasks.containsKey(info.url)) {
	      return;
	    }
	    
	    // Posting to handler makes the view update run on the handler's thread, whichever thread
	    // reports the progress.
	    Message msg = UpgradeActivity.this.handler.obtainMessage(1001, info);
	    UpgradeActivity.this.handler.sendMessage(msg);
	  }

		@Override
		public void onFailure() {
			// Failure is reported only once the manager exists, because message 1002 cancels
			// notifications through it.
			if(notificationManager == null) {
				return;
			}
			else{
				UpgradeActivity.this.handler.sendEmptyMessage(1002);
			}
			
		}
  };
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("upgrade", upgrade);
	}
  
  /**
   * This screen issues no network request, so nothing is handled here.
   */
  @Override
  protected void onTaskResult(NetRequest request) {
  	
  }
  
  @Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.btnStartOrPause: 
			// The tag is the button's state. The download_start tag begins a download, the
			// download_pause tag stops the running task, and any other tag (the setup string)
			// installs the downloaded file.
			if(v.getTag()!=null){
				if(v.getTag().equals(getString(R.string.download_start))) {
					beginDownload(currentUrl);
	    		startOrPauseButton.setImageResource(R.drawable.download_pause_normal);
	    		startOrPauseButton.setTag(getString(R.string.download_pause));
				}
				else if(v.getTag().equals(getString(R.string.download_pause))){
        	
        	// Pausing stops the task and unregisters it, so any late progress from it is dropped
        	// by onProgress.
        	if(currentUrl !=null && downloadTasks.containsKey(currentUrl))
        	{
        		DownloadTask task = downloadTasks.get(currentUrl);
        		task.setStopped(true);
        		downloadTasks.remove(currentUrl);
        	}
        	notificationManager.cancelAll();
        	startOrPauseButton.setImageResource(R.drawable.download_start_normal);
        	startOrPauseButton.setTag(getString(R.string.download_start));
				}
				else{
					// Gets the info for currentUrl, taking it from a registered task if there is
					// one, and passes its file to the installer.
					DownloadInfo info = obtainDownloadInfo(currentUrl);
					onDownloadFinished(info);
				}
			}
			break;
		case R.id.btnCancleDownload:
			// The cancel button's tag is the URL set by startDownload. With no tag, nothing
			// happens.
			if(v.getTag()!=null) {
				String currentUrlTag = v.getTag().toString();
      	DownloadInfo downloadInfo = null;
				if(downloadTasks.containsKey(currentUrlTag) && downloadTasks.get(currentUrlTag)!=null){
					DownloadTask task = downloadTasks.get(currentUrlTag);
					task.setStopped(true);
					downloadInfo = task.getDownloadInfo();
					downloadTasks.remove(currentUrlTag);
				}
				else {
					downloadInfo = new DownloadInfo(currentUrlTag, newVersion, this);
				}
				// Resets the sizes and etag, deletes the partial file and saves the reset info.
				// The preference keys are cleared so onCreate will not try to resume this
				// download.
				downloadInfo.downloadedSize = 0;
				downloadInfo.totalSize = 0; 
        downloadInfo.etag = "";
        if (downloadInfo.file.exists()) {
          downloadInfo.file.delete();
        }
        downloadInfo.save();
      	AppPreferences.getInstance().putString("url_for_upgrade", "");
      	AppPreferences.getInstance().putString("new_version", "");
        notificationManager.cancelAll();
				downloadLayout.setVisibility(View.GONE);
				addressList.setVisibility(View.VISIBLE);
				dividingLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Shows the download panel for downloadInfo and starts a task unless the download is already
	 * complete. currentUrl must already name the same URL, because it is the key used for the
	 * preferences, the map and the cancel tag. At 100 percent no task starts, and the button waits
	 * for a tap to install.
	 */
	public void startDownload(DownloadInfo downloadInfo) {
  	int progress = getProgress(downloadInfo);
		setProgressLevel(progress);
		progressText.setText(progress+"%");
		addressList.setVisibility(View.GONE);
		dividingLine.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.VISIBLE);
		if(progress == 100){
			startOrPauseButton.setTag(getString(R.string.setup));
			startOrPauseButton.setImageResource(R.drawable.setup_normal);
		}
		else{
	    startOrPauseButton.setTag(getString(R.string.download_pause));
	  	startOrPauseButton.setImageResource(R.drawable.download_pause_normal);
	  	DownloadTask downloadTask = new DownloadTask(downloadInfo, downloadListener);
	    downloadTask.execute((Void[]) null);
	    // Recording the URL and version lets a later onCreate resume this download.
	    AppPreferences.getInstance().putString("url_for_upgrade", currentUrl);
	    AppPreferences.getInstance().putString("new_version", newVersion);
	    downloadTasks.put(currentUrl, downloadTask);
		}
		cancelButton.setTag(currentUrl);
	}
	
  @SuppressWarnings("deprecation")
	private void onDownloadFinished(DownloadInfo info) {
  	startOrPauseButton.setImageResource(R.drawable.setup_normal);
  	startOrPauseButton.setTag(getString(R.string.setup));
		notificationManager.cancel(1);

		// An empty file leaves only the button reset and the notification removal above.
		if (info.file.length() > 0) {
			String[] chmodCmd;
			// For internal storage, mode 705 on the folder and 604 on the file let processes of
			// other apps, such as the installer, traverse the folder and read the file.
			if ("internal storage".equals(info.storageType)) {
				chmodCmd = new String[] {"chmod", "705", info.file.getParentFile().getAbsolutePath()};
				RequestHelper.execCommand(chmodCmd);
				chmodCmd = new String[] {"chmod", "604", info.file.getAbsolutePath()};
				RequestHelper.execCommand(chmodCmd);
			}

			Uri uri = Uri.fromFile(info.file);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK starts the installer in its own task.
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(uri,
			    "application/vnd.android.package-archive");
			startActivity(installIntent);				

		}
	}
	
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
  	boolean result = false;
  	// Back always consumes the event. A non-forced upgrade just closes this screen, while a forced
  	// one goes through backToMainActivity instead.
  	if (keyCode == KeyEvent.KEYCODE_BACK) {
  		if(!upgrade.force) {
  			finish();
  		}
  		else {
  			this.backToMainActivity();
  		}
  		result = true;
  	}
  	else{
  		result = super.onKeyDown(keyCode, event);		
  	}
  	
  	return result;
  }
  
  /**
   * Starts a task for downloadUrl without touching the panel or checking for completion, so
   * onClick sets the button state itself. obtainDownloadInfo stops any earlier task for the same
   * URL before the new one is registered.
   */
  public void beginDownload(String downloadUrl){
  	DownloadInfo downloadInfo = obtainDownloadInfo(downloadUrl);
    DownloadTask downloadTask = new DownloadTask(downloadInfo, downloadListener);
    downloadTask.execute((Void[]) null);
    AppPreferences.getInstance().putString("url_for_upgrade", downloadUrl);
    AppPreferences.getInstance().putString("new_version", newVersion);
    downloadTasks.put(downloadUrl, downloadTask);
  }
  
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing here pairs with onPageEnd in onPause and is keyed by the class's simple
		// name.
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
