/*
 * Lists locally saved video drafts, lets the user delete chosen drafts, and uploads a draft to
 * Qiniu cloud storage. A message from the list handler starts an upload: uploadVideo sends a
 * publish request, onTaskResult receives the token and passes it to onRecordSuccess, and
 * uploadFile puts the file through the UploadManager built in initUploader. The draft fields
 * (movieType, draftPath, fileKey, fileDuration) are filled by the handler and then read by every
 * later step of that upload. When an upload succeeds, the local file and its database row are
 * removed and the list is reloaded; a failed upload leaves the draft in place. A setting toggle
 * switches between normal mode, where tapping a row opens it, and edit mode, where rows are
 * checked for deletion.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.me.VideoPlayerActivity;
import cc.ralnedor.gcw.activity.show.CaptureCompleteActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingLocationAudioActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingSearchListActivity;
import cc.ralnedor.gcw.activity.show.PhotographCompleteActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.adapter.MovieListAdapter;
import cc.ralnedor.gcw.compat.download.AudioListLoader;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.utils.MathUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoDraftsActivity extends BaseActivity {
    private ImageButton backButton;							//返回
    private PullToRefreshListView listView;
    private LinearLayout noLayout;
    private MovieListAdapter draftAdapter;

    private OneMovieBean draftMovie=null;      //草稿
    private int movieType;
    private String draftPath=null;
    private String draftKey;
    private MediaResourceDao draftManager;
    private String fileKey;                //文件名，对应七牛的key
    private String fileDuration;           //上传文件的时长

    /**
     * Holds the JSON body returned by a successful upload; it is only assigned here.
     */
    private JSONObject uploadResult;
    private UploadManager uploadManager;
    /**
     * Read by the upload's cancellation signal: dismissing the progress dialog sets it to false,
     * which asks the running upload to stop, and uploadFile sets it back to true before each new
     * put.
     */
    private boolean uploadActive=true;
    private LoadingDialog uploadDialog;
    /**
     * Only ever raised while an upload runs, so the shown percentage never moves backwards even if
     * a progress callback reports a lower value.
     */
    private double uploadProgress =0;      //进度条的进度
    /**
     * Page address returned with the upload token and opened from the success dialog's positive
     * button.
     */
    private String watchUrl;

    private boolean searchOpened=false;
    private TextView settingText;
    /**
     * Server message saved from the token response and reused as the success dialog's text.
     */
    private String shareMessage="";
    private Button deleteButton;
    private int mode=1;        //删除模式 1-普通模式2-编辑模式

    /**
     * 处理列表加载和草稿上传的消息
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 1009:   //列表加载完成，有数据时隐藏No并刷新
                    if(noLayout!=null){
                        if (draftAdapter.movies!=null&&draftAdapter.movies.size()>0){
                            noLayout.setVisibility(View.GONE);
                        }
                    }
                    if(draftAdapter!=null){
                        draftAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1010:   //没有数据时显示No
                    if(noLayout!=null){
                        if (draftAdapter.movies.size()<=0){
                            noLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1011:   //上传草稿
                    // With no connection only a toast is shown and no draft fields change, so any
                    // earlier upload state stays as it was.
                    if(!NetworkUtils.isNetworkConnected(VideoDraftsActivity.this)){
                        showToast("\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u8054\u7f51\u540e\u91cd\u8bd5\uff01");
                    }else{
                        Bundle bundle=msg.getData();
                        if(bundle!=null){
                            draftMovie=(OneMovieBean)bundle.getSerializable("oneMovieBean");
                            if(draftMovie!=null){
                                movieType=draftMovie.getFileType();
                                draftPath =draftMovie.getUrl();
                                // Joins file type, id and key with dashes, e.g. type 1, id 7, key
                                // "k" gives "1-7-k".
                                draftKey=draftMovie.getFileType()+"-"+draftMovie.getId()+"-"+draftMovie.getKey();
                                fileKey=draftMovie.getKey();
                                // The duration is turned into a string because the request
                                // parameter takes text.
                                fileDuration=draftMovie.getTotaltime()+"";
                                uploadVideo();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is open, so a long upload is not interrupted by the
        // display sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_drafts);
        draftManager=MediaResourceDao.getInstance();
        // Clears certain database entries before the list is first loaded, so the list that loads
        // on resume does not show them.
        draftManager.removeHighFileTypeResources();
        initViews();
        // The upload manager must exist before any 1011 message can reach uploadFile.
        initUploader();
        OneMovieBean oneMovieBean= (OneMovieBean) getIntent().getSerializableExtra("oneMovieBean");
        // When the starting intent already carries a draft, it is forwarded straight to the
        // recording screen, and this list stays underneath it.
        if(oneMovieBean!=null){
            Intent intent=new Intent(this, MyRecordingActivity.class);
            intent.putExtra("oneMovieBean",oneMovieBean);
            startActivity(intent);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        backButton=(ImageButton)findViewById(R.id.back);
        settingText=(TextView)findViewById(R.id.setting);
        deleteButton =(Button)findViewById(R.id.history_delete);
        backButton.setOnClickListener(this);
        settingText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView=(PullToRefreshListView)findViewById(R.id.recording_video_listView);
        // Multiple choice mode lets getCheckedPositions read the set of checked rows while in edit
        // mode.
        listView.getRefreshableView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // Pull to refresh is turned off; the list is refreshed only by the AudioListLoader calls.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        noLayout=(LinearLayout)findViewById(R.id.no_layout);
        final List<OneMovieBean> list=new ArrayList<OneMovieBean>();
        // The adapter starts empty; rows appear once an AudioListLoader fills it and message 1009
        // triggers a redraw.
        draftAdapter=new MovieListAdapter(this,1,list,handler);
        listView.setAdapter(draftAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                // In edit mode a tap only toggles the row's check, so the delete label is
                // recounted from the checked positions, e.g. two checked rows give the count 2
                // shown in red.
                if (mode==2){
                    long[] ids=getCheckedPositions(listView.getRefreshableView());
                    if(ids.length>0){
                        deleteButton.setText("\u5220\u9664("+ids.length+")");
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    }else{
                        deleteButton.setText("\u5220\u9664(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    }
                }else{
                    // Click positions are one higher than list indexes, so position 1 reads the
                    // first draft at index 0; a blank capture info means a plain recorded video.
                    String msg=list.get(arg2-1).getCaptureInfo();
                    if (StringUtils.isBlank(msg)){
                        Intent intent=new Intent();
                        intent.putExtra("oneMovieBean", draftAdapter.movies.get(arg2-1));
                        intent.setClass(VideoDraftsActivity.this, VideoPlayerActivity.class);
                        // Request code 2 leads onActivityResult to reload the list when the player
                        // returns RESULT_OK.
                        startActivityForResult(intent, 2);
                    }else{
                        CaptureInfo captureInfo=new CaptureInfo();
                        // A parse failure is only printed, leaving captureInfo with its default
                        // values, so the key fallback and type checks below still run.
                        try{
                            captureInfo.fromJson(new JSONObject(list.get(arg2-1).getCaptureInfo()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // When the capture JSON lacks a file key, the draft's own key is used so
                        // the next screen can still find the file.
                        if (StringUtils.isBlank(captureInfo.getFileKey())){
                            captureInfo.setFileKey(list.get(arg2-1).getKey());
                        }
                        // Types 2 and 3 open the capture screen and type 4 opens the photograph
                        // screen; any other type does nothing on tap.
                        if(captureInfo.getType()==2||captureInfo.getType()==3) {
                            Intent intent=new Intent(VideoDraftsActivity.this, CaptureCompleteActivity.class);
                            intent.putExtra("clipsPath", list.get(arg2-1).getUrl());
                            intent.putExtra("type", captureInfo.getType());
                            intent.putExtra("captureInfo", captureInfo);
                            startActivityForResult(intent, 2);
                        }else if(captureInfo.getType()==4){
                            Intent intent=new Intent(VideoDraftsActivity.this, PhotographCompleteActivity.class);
                            intent.putExtra("clipsPath", list.get(arg2-1).getUrl());
                            intent.putExtra("type", captureInfo.getType());
                            intent.putExtra("captureInfo", captureInfo);
                            startActivityForResult(intent, 2);
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传视频dialog
     */
    private void uploadVideo(){
        // Asks the server for an upload token with result type 194; the reply arrives in
        // onTaskResult, which continues the upload.
        MyRecordingUploadCompleteParam param=new MyRecordingUploadCompleteParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setType(movieType);
        param.setState(0);
        param.setKey(fileKey);
        param.setDuration(fileDuration);
        Log.d("test",param.toJson().toString());
        sendControlTask(param.toJson().toString(),194,"video/publishvideo.json");
        // The progress dialog is shown while the token request runs; dismissing it clears
        // uploadActive, so an upload already in flight sees the cancel and stops.
        uploadDialog=new LoadingDialog(this, "\u6b63\u5728\u4e0a\u4f20\u89c6\u9891", true, new LoadingDialog.LoadingResultListener() {
            @Override
            public void onDismissed() {
                uploadActive=false;
                showToast("\u60a8\u5df2\u53d6\u6d88\u4e0a\u4f20");
            }
            @Override
            public boolean onCloseRequested(boolean isClose) {
                // Passes the caller's choice straight back, so the dialog closes whenever a close
                // is requested.
                return isClose;
            }
        });
        uploadDialog.show();
        uploadDialog.setProgressVisible(true);
    }

    /**
     * 通知服务器上传完成
     */
    private void notifyUploadDone(){
        // Sends the same fields as uploadVideo to the upload-done endpoint under result type 232,
        // which onTaskResult ignores, so its reply is not acted on.
        MyRecordingUploadCompleteParam param=new MyRecordingUploadCompleteParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setType(movieType);
        param.setState(0);
        param.setKey(fileKey);
        param.setDuration(fileDuration);
        Log.d("test",param.toJson().toString());
        sendControlTask(param.toJson().toString(), 232,"video/uploaddone.json");
    }

    /**
     * 处理结果
     */
    @Override
    protected void onTaskResult(NetRequest request) {
        // Requests with no parsed result are dropped without closing the upload dialog.
        if(request.result==null){
            return;
        }
        switch(request.resultType){
            case 194://视频上传请求token
                RecordSuccessResult result=(RecordSuccessResult)request.result;
                // A status code of 0 means the token was granted and the file upload starts; any
                // other code closes the dialog and shows the server's message.
                if(result.bStatus.code == 0){
                    onRecordSuccess(result);
                }else{
                    uploadDialog.dismiss();
                    showToast(result.bStatus.message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取上传token成功后开始上传视频。
     * @param result
     */
    private void onRecordSuccess(RecordSuccessResult result){
        if(result==null){
            return;
        }
        String key=fileKey;
        String token=result.token;
        // A key made only of whitespace is sent as null rather than as an empty or blank key,
        // while a null key stays null.
        if(key!=null&&key.trim().length()==0){
            key=null;
        }
        Log.d("qiniu", "key=" + key);
        // The message and watch URL are kept in fields because the success dialog is built later
        // inside the upload callback.
        shareMessage=result.bStatus.message;
        watchUrl=result.watchUrl;
        uploadFile(key, token);
    }

    /**
     * 上传到七牛
     * @param key
     * @param token
     */
    private void uploadFile(String key, String token){
        // A draft file that is gone from disk shows a toast and starts no upload.
        if (!new File(draftPath).exists()) {
            showToast("\u672a\u627e\u5230\u89c6\u9891");
        } else {
            // Reset before each put so a dialog dismissed during a previous upload does not cancel
            // this one at once.
            uploadActive=true;
            uploadManager.put(draftPath, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo responseInfo,
                                     JSONObject jsonData) {
                    Log.d("qiniu",key+",\r\n "+responseInfo+",\r\n "+jsonData);
                    // A cancelled upload also enters this branch, but it only goes on when the
                    // response carries JSON data; without data, nothing further happens.
                    if((responseInfo.isOK() && jsonData!=null)|| responseInfo.isCancelled()){
                        // 上传成功的处理
                        if(jsonData!=null){
                            uploadResult=jsonData;
                            uploadActive=true;
                            if (uploadDialog.isShowing()){
                                uploadDialog.dismiss();
                            }
                            // The server is told the upload is done before the local copy is
                            // removed, so the published video and the deleted draft stay in step.
                            notifyUploadDone();
                            // Deleting both the file and its database row keeps the reloaded list
                            // from showing a draft whose file no longer exists.
                            new File(draftPath).delete();
                            draftManager=MediaResourceDao.getInstance();
                            draftManager.deleteByFileKey(fileKey);
                            // The reload waits 200 ms after the database delete so the loader
                            // reads the list without the uploaded draft.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    new AudioListLoader(VideoDraftsActivity.this,null, 1,draftAdapter,handler).execute();
                                }
                            },200);
                            AlertDialog.Builder builder=new AlertDialog.Builder(VideoDraftsActivity.this);
                            builder.setMessage(shareMessage);
                            builder.setTitle("\u63d0\u793a");
                            builder.setPositiveButton("\u67e5\u770b", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UrlUtils.openUrl(VideoDraftsActivity.this,watchUrl,0);
                                    // Both buttons finish the page, so after a successful upload
                                    // the user always leaves this screen.
                                    finish();
                                }
                            });
                            builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.create().show();
                        }
                    }else{
                        uploadDialog.dismiss();
                        // The draft file and its row are kept, so the user can retry from this
                        // list.
                        showToast("\u4e0a\u4f20\u89c6\u9891\u5931\u8d25,\u4ee5\u4fdd\u5b58\u5230\u8349\u7a3f\u7bb1\u3002(info=" + responseInfo+")");
                        NotifyClickParam param=new NotifyClickParam();
                        param.setUserId(UserSession.getInstance().getUserId());
                        param.setStatisticKey(StatistEnum.S0000003.getKey());
                        param.setExt("info="+responseInfo);
                        Log.d("test",param.toJson().toString());
                        // Reports the failure and its response info to the statistics endpoint
                        // under result type 189, which onTaskResult does not handle.
                        VideoDraftsActivity.this.sendControlTask(param.toJson().toString(), 189,"common/statistic.json");
                        // 上传失败的处理
                    }
                }
            }, new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, final double percent) {
                            // Progress callbacks may come off the main thread, so dialog updates
                            // are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(percent>=uploadProgress){
                                        uploadProgress =percent;
                                    }
                                    // The bar is set one below the percentage, so it tops out at
                                    // 99 until the dialog closes; e.g. 0.5 gives 49 and 1.0 gives
                                    // 99.
                                    uploadDialog.setProgress((int)(uploadProgress*100-1));
                                    // The text shows one decimal place, e.g. a progress of 0.4567
                                    // reads 45.7%.
                                    uploadDialog.setTip("\u89c6\u9891\u6b63\u5728\u4e0a\u4f20\u4e2d... ("+MathUtils.roundDouble(uploadProgress *100,1)+"%)");
                                }
                            });
                        }
                    }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // The uploader polls this, so clearing uploadActive stops the current
                    // transfer.
                    return !uploadActive;
                }
            }));
        }
    }

    /**
     * 得到listview选中子item ids数组
     * @param listview 目标listview
     * @return 选中子item的位置数组
     */
    protected long[] getCheckedPositions(ListView listview) {
        // Scratch array sized for the case where every row is checked; only the first idx slots
        // get filled.
        long[] tempIds = new long[listview.getCount()];
        int idx = 0;
        for (int i = 0; i < listview.getCount(); ++i) {
            if (listview.isItemChecked(i)) {
                // Stores raw list positions, which are one higher than list indexes, so callers
                // subtract one before indexing the movies.
                tempIds[idx++] = i;
            }
        }
        long[] checkedIds;
        // When every row is checked the scratch array is already full and is returned as is;
        // otherwise the filled part is copied, e.g. 5 rows with rows 1 and 3 checked give [1, 3],
        // and no checked rows give an empty array.
        if (idx == listview.getCount()) {
            checkedIds = tempIds;
        } else {
            checkedIds = new long[idx];
            System.arraycopy(tempIds, 0, checkedIds, 0, idx);
        }
        return checkedIds;
    }

    private void initUploader(){
        //初始化上传管理对象
        String path= MainConstants.rootDir+"movieTemp";
        // The folder holds the uploader's resume records, so it is created first if missing.
        File f=new File(path);
        if (!f.exists()){
            f.mkdirs();
        }
        FileRecorder recorder=null;
        try {
            // If the recorder cannot be built, the error is ignored and recorder stays null, so
            // uploads still run but cannot resume from a saved record.
            recorder = new FileRecorder(path);
        }catch(Exception ex){
        }
        KeyGenerator keyGen=new KeyGenerator(){
            @Override
            public String gen(String key, File file){
                // Each resume record is named from the upload key plus the reversed file path,
                // e.g. key "abc" and file "/a/b.mp4" give "abc_._4pm.b/a/", so the same file
                // uploaded under another key gets a separate record.
                String path=key+"_._"+ new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };
        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen)
                .build();
        uploadManager=new UploadManager(config);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back://返回上一页
                // RESULT_OK lets the calling screen know it can refresh after the drafts page
                // closes.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.recording_audio_search:
                // Only set here; no other shown code reads searchOpened.
                searchOpened=true;
                Intent intent=new Intent(this,MyRecordingSearchListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;
            case R.id.setting://切换删除模式
                if (mode==1){
                    mode=2;
                    settingText.setText("\u53d6\u6d88");
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setText("\u5220\u9664(0)");
                    deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                }else if (mode==2){
                    mode=1;
                    settingText.setText("\u5220\u9664");
                    deleteButton.setVisibility(View.GONE);
                }
                // Leaving or entering edit mode clears every checked row so old choices do not
                // carry into the next delete.
                long[] ids=getCheckedPositions(listView.getRefreshableView());
                for (int i=0;i<ids.length;i++){
                    listView.getRefreshableView().setItemChecked((int)ids[i], false);
                }
                draftAdapter.setStatus(mode);
                // Returning to normal mode reloads the list; the load is posted so it runs after
                // the adapter status change has been handled.
                if (mode==1){
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            new AudioListLoader(VideoDraftsActivity.this,null,1,draftAdapter,handler).execute();
                        }
                    });
                }
                break;
            case R.id.history_delete:
                // Compares against the same zero-count label that the mode toggle and item clicks
                // set, so the confirm dialog appears only when at least one row is checked.
                if (!deleteButton.getText().equals("\u5220\u9664(0)")){
                    AlertDialog.Builder builder=new AlertDialog.Builder(VideoDraftsActivity.this);
                    builder.setMessage("\u786e\u5b9a\u5220\u9664\u60a8\u9009\u62e9\u7684\u89c6\u9891\u5417\uff1f");
                    builder.setTitle("\u63d0\u793a\u4fe1\u606f");
                    builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Checked positions must be read before performClick, because toggling
                            // the mode unchecks every row.
                            long[] ids=getCheckedPositions(listView.getRefreshableView());
                            settingText.performClick();
                            for (int i=0;i<ids.length;i++){
                                // Positions are one higher than list indexes, so position 1
                                // deletes the first draft at index 0.
                                OneMovieBean movie=draftAdapter.movies.get((int)ids[i]-1);
                                if (movie!=null){
                                    String path=movie.getUrl();
                                    if(path!=null&&path.length()>0){
                                        File file=new File(path);
                                        if (file!=null&&file.exists()){
                                            // The database row is removed only after the file is
                                            // deleted, so a draft whose file is missing or cannot
                                            // be deleted keeps its row.
                                            if(file.delete()){
                                                draftManager.deleteByFileKey(movie.getKey());
                                            }
                                        }
                                    }
                                }
                            }
                            // The list reloads 100 ms later, after the deletes above have run.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new AudioListLoader(VideoDraftsActivity.this, null, 1, draftAdapter, handler).execute();
                                }
                            }, 100);
                        }
                    });
                    builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.recording_audio_moreLayout:
                // Opens the local audio screen with an empty bundle; this case fires only if a
                // view with that id uses this activity as its click listener.
                openActivityWithBundle(MyRecordingLocationAudioActivity.class,new Bundle());
                break;
            default:
                break;
        }
    }

    /**
     * 用户点击系统返回键时被调用
     */
    @Override
    public void onBackPressed() {
        // Sends the system back action through the back button so it also sets RESULT_OK before
        // finishing.
        backButton.performClick();
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Acts only on the first back key event, so holding the key does not run the back action
        // again; returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            backButton.performClick();
        }
        return false;
    }

    /**
     * 从其他界面返回时刷新列表
     */
    @Override
    protected  void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns RESULT_OK reloads the list, except request code 4.
        if(resultCode==RESULT_OK&&requestCode!=4){
            new AudioListLoader(this, null, 1, draftAdapter, handler).execute();
        }
    }

    /**
     * 重启页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded every time the page comes back to the front, so drafts changed
        // elsewhere appear without a manual refresh.
        new AudioListLoader(this, null, 1, draftAdapter, handler).execute();
        AnalyticsManager.getInstance().onPageStart(VideoDraftsActivity.this.getClass().getSimpleName());      //页面统计开始
        AnalyticsManager.getInstance().onResume(this);      //统计时长
    }

    /**
     * 关闭页面
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(VideoDraftsActivity.this.getClass().getSimpleName());      //页面统计结束
        AnalyticsManager.getInstance().onPause(this);      //统计时长
    }

    /**
     * 关闭页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
