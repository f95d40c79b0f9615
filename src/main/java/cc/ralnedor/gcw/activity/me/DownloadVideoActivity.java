/*
 * Shows the user's downloads on two swipeable pages: finished items and items still downloading,
 * with a row of tab buttons kept in step with the selected page. The finished list is filled
 * asynchronously by AudioListLoader, which reports back through downloadedHandler. The in-progress
 * list comes from MediaResourceDao.listRecent(). Any entry there without a URL triggers a network
 * request, and onTaskResult writes the answer both to the DAO and to the matching adapter item.
 * Edit mode (editMode 1 or 2) is shared by the setting toggle, the finished-list clicks, the
 * delete dialog and downloadingHandler. Each page's list is built lazily the first time the pager
 * instantiates that page.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.RankActivity;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.AudioListLoader;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.adapter.DownloadListAdapter;
import cc.ralnedor.gcw.compat.download.adapter.MovieListAdapter;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.DownloadVideoInfoParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.DownloadVideoInfoResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoActivity extends BaseActivity {

    /**
     * Container that receives the progress overlay built in initViews.
     */
    private RelativeLayout rootLayout;

    /**
     * Overlay inflated in initViews to fill rootLayout; shown while a video is launched and while
     * files are deleted, and also handed to every AudioListLoader.
     */
    private RelativeLayout progressLayout;
    private TabWidget tabWidget;
    private ViewPager tabPager;
    private TextView leftSizeText;
    private TextView settingText;/*顶部<进入编辑>*/
    private Button deleteButton;/*底部<删除>*/
    private Button goRankButton;/*无下载时<看排行>*/
    private TextView emptyText;/*无下载时文字提示*/
    private ImageView emptyImage;/*无下载时图片提示*/
    private ListView downloadedList;/*已下载页面*/
    private ListView downloadingList;/*正在下载页面*/
    private DownloadListAdapter downloadingAdapter;
    private MovieListAdapter downloadedAdapter;

    /**
     * Allocated in onCreate from tabTitles.length; index 0 is the finished tab and index 1 the
     * in-progress tab, matching the ViewPager page positions.
     */
    private Button[] tabButtons;
    /**
     * Initial labels only; the counts in brackets are later rewritten by initPageList and the two
     * handlers.
     */
    private String[] tabTitles = {"已经下载(0)", "正在下载(0)"};
    private ImageButton backButton;

    /**
     * Read by the finished-list item click, the setting toggle, the page listener and
     * downloadingHandler, and passed to downloadedAdapter.setStatus.
     */
    private int editMode = 1;//1:非编辑；2：编辑
    /**
     * Set by downloadingHandler when a download finishes during edit mode; it makes leaving edit
     * mode reload the finished list and is cleared once a load reports back.
     */
    private boolean needRefresh;//需要重新加载数据

    /**
     * Starts at the size of listRecent() in initPageList and only goes down, never below zero, in
     * downloadingHandler.
     */
    private int downloadingCount;
    /**
     * Reassigned from MediaResourceDao.getInstance() in several methods, so every user reads the
     * current singleton.
     */
    private MediaResourceDao downloadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_video);
        // The array must exist before initViews fills both slots, and initViews must run before
        // initPager, because page setup uses tabButtons, deleteButton, progressLayout and
        // leftSizeText.
        tabButtons = new Button[tabTitles.length];
        initViews();
        initPager();
    }

    /**
     * 初始化内容
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.download_video_fl);
        // Inflated with no parent and then attached to the root with full width and height, so it
        // covers the whole screen when visible.
        progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        rootLayout.addView(progressLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        backButton = (ImageButton) findViewById(R.id.download_video_back);
        tabWidget = (TabWidget) findViewById(R.id.dv_tabWidget);
        leftSizeText = (TextView) findViewById(R.id.download_video_left_size);

        settingText = (TextView) findViewById(R.id.setting);
        deleteButton = (Button) findViewById(R.id.history_delete);
        // Both views route to this activity's onClick, which tells them apart by view id.
        settingText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The strip is turned off and the two tabs are plain Buttons added by hand; tab 0 starts
        // in the selected red and tab 1 in black.
        tabWidget.setStripEnabled(false);
        //已下载(0)
        tabButtons[0] = new Button(this);
        tabButtons[0].setFocusable(true);
        tabButtons[0].setBackgroundColor(getResources().getColor(R.color.color_tab_white_bg));
        tabButtons[0].setText(tabTitles[0]);
        tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));
        tabButtons[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tabWidget.addView(tabButtons[0]);
        tabButtons[0].setOnClickListener(tabClickListener);
        //正在下载(1)
        tabButtons[1] = new Button(this);
        tabButtons[1].setFocusable(true);
        tabButtons[1].setBackgroundColor(getResources().getColor(R.color.color_tab_white_bg));
        tabButtons[1].setText(tabTitles[1]);
        tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
        tabButtons[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tabWidget.addView(tabButtons[1]);
        tabButtons[1].setOnClickListener(tabClickListener);

        // Back simply closes the activity; no state is saved.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化ViewPager及其两个页面
     */
    private void initPager() {
        tabPager = (ViewPager) findViewById(R.id.dv_tabPager);
        // Registered before setAdapter and setCurrentItem below, so the initial page choice can
        // pass through the listener.
        tabPager.setOnPageChangeListener(new MyOnPageChangeListener());
        //1.准备要切换的两个View
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Page views are inflated without a parent; the pager adapter attaches them in
        // instantiateItem.
        final View view0 = inflater.inflate(R.layout.download_video_ok_list, null);//已经下载页面
        emptyImage = (ImageView) view0.findViewById(R.id.image_download_resource_empty);//已经下载为空提示图标
        emptyText = (TextView) view0.findViewById(R.id.download_video_ok_no_item);//无下载文件时提示文字
        goRankButton = (Button) view0.findViewById(R.id.download_video_ok_no_goRank);//去排行按钮
        // Opens the ranking screen with an empty bundle; the button is shown only while the
        // finished list is empty.
        goRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                openActivityWithBundle(RankActivity.class, bundle);
            }
        });

        final View view1 = inflater.inflate(R.layout.download_video_on_list, null);//正在下载页面
        //2.准备pages内容
        final ArrayList<View> pages = new ArrayList<View>();
        pages.add(view0);
        pages.add(view1);
        //3.实现PagerAdapter
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page View itself, so identity is the right match.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            // Only detaches the view; the View stays in pages and is reattached when the page is
            // instantiated again.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pages.get(position));
            }

            // initPageList runs on every instantiation but does its setup only once per list. A
            // View can have only one parent, and adding a View that already has one throws
            // IllegalStateException, so any old parent is removed first.
            @Override
            public Object instantiateItem(View container, int position) {
                View view = pages.get(position);
                initPageList(view, position);
                try {
                    if (view.getParent() == null) {
                        ((ViewPager) container).addView(view, 0);
                    } else {
                        ((ViewGroup) view.getParent()).removeView(view);
                        ((ViewPager) container).addView(view, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }
        };
        //4.将自定义的ViewAdapter绑定到ViewPager控件上
        tabPager.setAdapter(adapter);
        // Opens on the in-progress page when the DAO has recent entries and on the finished page
        // otherwise.
        downloadManager = MediaResourceDao.getInstance();
        if (downloadManager != null && downloadManager.listRecent() != null && downloadManager.listRecent().size() > 0) {
            tabPager.setCurrentItem(1);//显示<正在下载>page
        } else {
            tabPager.setCurrentItem(0);//显示<已下载>page
        }
        // Debug output of the DAO's incomplete count; it does not affect the UI.
        Log.d("test", "noWatchDownloadVideoCount=" + downloadManager.countIncomplete());
    }

    /**
     * The null checks on downloadedList and downloadingList make each case run once, so listeners,
     * adapters, loaders and network requests are not duplicated when the pager destroys and
     * re-creates a page.
     */
    public void initPageList(View view, int position) {
        switch (position) {
            case 0://已下载的列表
                if (downloadedList == null) {
                    downloadedList = (ListView) view.findViewById(R.id.download_video_ok_list);
                    // In multiple-choice mode every tap toggles a row's checked state, even
                    // outside edit mode. The setting toggle clears all checks on each mode change,
                    // so taps made while playing do not carry into a deletion.
                    downloadedList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    downloadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (editMode == 2) {//非视频播放模式
                                // Recomputed from the ListView after the tap: with rows 0, 2 and 5
                                // checked the label becomes "删除(3)" in red; with none it goes back
                                // to the gray "删除(0)", which onClick treats as nothing to delete.
                                long[] checkedIds = getCheckedPositions(downloadedList);
                                if (checkedIds.length > 0) {
                                    deleteButton.setText("删除(" + checkedIds.length + ")");
                                    deleteButton.setVisibility(View.VISIBLE);
                                    deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
                                } else {
                                    deleteButton.setText("删除(0)");
                                    deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                                }
                            } else {//视频播放模式
                                // Passes the tapped movie's fields to the player; request code 1
                                // makes onActivityResult reload the finished list when the player
                                // returns.
                                progressLayout.setVisibility(View.VISIBLE);
                                Intent intent = new Intent();
                                intent.putExtra("name", downloadedAdapter.movies.get(position).getTitle());
                                intent.putExtra("url", downloadedAdapter.movies.get(position).getUrl());
                                intent.putExtra("fileType", downloadedAdapter.movies.get(position).getFileType());
                                intent.putExtra("playProgress", downloadedAdapter.movies.get(position).getPlayProgress());
                                intent.putExtra("videoId", downloadedAdapter.movies.get(position).getVideoId());
                                intent.putExtra("fileSize", downloadedAdapter.movies.get(position).getFileLenght());
                                intent.setClass(DownloadVideoActivity.this, VideoPlayerActivity.class);
                                startActivityForResult(intent, 1);
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });//点击事件的处理
                    // The adapter starts empty; AudioListLoader fills it and signals
                    // downloadedHandler with 1001, 1009 or 1010.
                    final ArrayList<OneMovieBean> moviePathList = new ArrayList<OneMovieBean>();
                    downloadedAdapter = new MovieListAdapter(this, moviePathList, downloadedHandler);
                    downloadedList.setAdapter(downloadedAdapter);//填充数据
                    new AudioListLoader(this, progressLayout, leftSizeText, downloadedAdapter, downloadedHandler).execute();//异步加载已下载数据，并填充界面
                }
                break;
            case 1: //正在下载的列表
                if (downloadingList == null) {
                    downloadingList = (ListView) view.findViewById(R.id.download_video_on_list);
                    // Row taps on the in-progress list have no effect here.
                    downloadingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });//点击事件的处理
                    downloadManager = MediaResourceDao.getInstance();
                    // The adapter holds these same DownloadResource objects, and showInfo later
                    // edits them in place.
                    List<DownloadResource> resourceList = downloadManager.listRecent();
                    downloadingAdapter = new DownloadListAdapter(this, resourceList, downloadingHandler);
                    downloadingList.setAdapter(downloadingAdapter);
                    downloadingCount = resourceList.size();
                    tabButtons[1].setText("正在下载(" + downloadingCount + ")");
                    if (resourceList != null && resourceList.size() > 0) {
                        for (DownloadResource resouce : resourceList) {
                            // Only entries whose URL is null or blank get a request. For video
                            // (fileType 0) the resource id is parsed directly. For audio (fileType
                            // 1) the text after "audio" is parsed, e.g. "audio42" gives indexOf 0
                            // + 5 = 5 and substring "42", so 42. A non-numeric id makes parseInt
                            // throw NumberFormatException, and nothing here catches it.
                            if (resouce != null
                                    && (resouce.getUrl() == null
                                    || resouce.getUrl().trim().length() == 0)) {
                                if (resouce.getFileType() == 0) {//新视频
                                    DownloadVideoInfoParam param = new DownloadVideoInfoParam();
                                    param.setVideoId(Integer.parseInt(resouce.getResourceId()));
                                    // 60 and 61 pick the request path in addDownloadTask and the
                                    // result branch in onTaskResult.
                                    addDownloadTask(param.toJson().toString(), 60);
                                } else if (resouce.getFileType() == 1) {//新音频
                                    DownloadAudioInfoParam param = new DownloadAudioInfoParam();
                                    String resourceId = resouce.getResourceId();
                                    param.setVideoId(Integer.parseInt(resourceId.substring(
                                            resourceId.indexOf("audio") + "audio".length(), resourceId.length()
                                    )));
                                    addDownloadTask(param.toJson().toString(), 61);
                                }
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加下载视频信息请求
     */
    private void addDownloadTask(String jsonParameter, int resultType) {
        // The two cases differ only in path: both are CONTROL tasks, not silent, and use the
        // ADD_INSERT2HEAD add mode. onTaskResult below branches on the same resultType values.
        NetRequest netRequest = null;
        switch (resultType) {
            case 60://获取下载视频信息
                netRequest = new NetRequest(messageHandler);
                netRequest.path = "video/downloadvideoinfo.json";
                netRequest.type = MainConstants.NET_TASK_TYPE.CONTROL;
                netRequest.silent = false;
                netRequest.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 61://获取下载音频信息
                netRequest = new NetRequest(messageHandler);
                netRequest.path = "audio/downloadaudioinfo.json";
                netRequest.type = MainConstants.NET_TASK_TYPE.CONTROL;
                netRequest.silent = false;
                netRequest.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            default:
                break;
        }
        // The JSON parameter travels as the request key, and resultType is copied so the reply can
        // be routed by type.
        netRequest.resultType = resultType;
        netRequest.key = jsonParameter;
        submitTask(netRequest);
    }

    @Override
    public void onClick(View v) {
        // The setting view toggles edit mode; the delete button asks for confirmation before
        // removing files.
        switch (v.getId()) {
            case R.id.setting:
                // Entering edit mode shows the delete button at a gray zero count until rows are
                // checked.
                if (editMode == 1) {//切换为<编辑>模式
                    editMode = 2;
                    settingText.setText("取消");
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setText("删除(0)");
                    deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                } else if (editMode == 2) {//切换为<取消>模式
                    editMode = 1;
                    settingText.setText("删除");
                    deleteButton.setVisibility(View.GONE);
                }
                // Runs in both directions, so no check survives a mode change; positions fit in
                // int because they come from list indices.
                long[] checkedIds = getCheckedPositions(downloadedList);
                for (int i = 0; i < checkedIds.length; i++) {
                    downloadedList.setItemChecked((int) checkedIds[i], false);
                }
                // The adapter is told the new mode so it can change how rows are drawn.
                downloadedAdapter.setStatus(editMode);
                // Leaving edit mode applies a reload that was deferred while editing. Posting it
                // lets the current click finish first.
                if (editMode == 1 && needRefresh) {
                    downloadedList.post(new Runnable() {
                        @Override
                        public void run() {
                            new AudioListLoader(DownloadVideoActivity.this, progressLayout, leftSizeText, downloadedAdapter, downloadedHandler).execute();
                        }
                    });
                }
                break;
            case R.id.history_delete://【删除】
                // The label text doubles as the selection count; exactly "删除(0)" means nothing is
                // checked, so no dialog opens.
                if (!deleteButton.getText().equals("删除(0)")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定删除您选择的视频吗？");
                    builder.setTitle("提示信息");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Positions are read after the dialog closes. The overlay stays up for
                            // 200 ms per item, e.g. 3 items give 600 ms, then performClick on the
                            // setting view leaves edit mode.
                            long[] ids = getCheckedPositions(downloadedList);
                            progressLayout.setVisibility(View.VISIBLE);
                            progressLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressLayout.setVisibility(View.GONE);
                                    settingText.performClick();
                                }
                            }, ids.length * 200);
                            // For each checked position, the file at the movie's URL is deleted
                            // from storage. The DAO record is removed only when that file existed
                            // and a record with the same path is found.
                            for (int i = 0; i < ids.length; i++) {
                                // Checked positions index downloadedAdapter.movies, so they must
                                // be read before any reload replaces that list. The reload is
                                // posted 100 ms later for this reason.
                                OneMovieBean bean = downloadedAdapter.movies.get((int) ids[i]);
                                if (bean != null) {
                                    String downloadPath = bean.getUrl();
                                    if (downloadPath != null && downloadPath.length() > 0) {
                                        File file = new File(downloadPath);
                                        if (file != null && file.exists()) {
                                            file.delete();
                                            if (null != downloadManager.findByFilePath(bean.getUrl())) {
                                                downloadManager.deleteByFilePath(bean.getUrl());
                                            }
                                        }
                                    }
                                }
                            }
                            // The reload replaces adapter.movies and reports through
                            // downloadedHandler, which rewrites the tab count and the empty view.
                            downloadedList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new AudioListLoader(DownloadVideoActivity.this, progressLayout, leftSizeText, downloadedAdapter, downloadedHandler).execute();
                                }
                            }, 100);
                        }
                    });
                    // Cancel only closes the dialog; checks and edit mode stay as they were.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            default:
                break;
        }

    }

    //获取被选中的Item的下标,得到<已经下载>页面中选中的下载记录的下标向量
    protected long[] getCheckedPositions(ListView lv) {
        long[] checkedIds = new long[lv.getCount()];
        int checkedCount = 0;
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.isItemChecked(i)) {
                checkedIds[checkedCount] = i;
                checkedCount++;
            }
        }
        long[] ids = null;
        if (checkedCount == checkedIds.length) {
            ids = checkedIds;
        } else {
            ids = new long[checkedCount];
            System.arraycopy(checkedIds, 0, ids, 0, checkedCount);
        }

        return ids;
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        // A null result is ignored, and only status code 0 is stored; the cast depends on which
        // request resultType named.
        if (response.result != null) {
            switch (response.resultType) {
                case 60://获取下载视频信息
                    DownloadVideoInfoResult videoRes = (DownloadVideoInfoResult) response.result;
                    if (videoRes.bStatus.code == 0) {
                        saveVideoInfo(videoRes);
                    }
                    break;
                case 61://获取下载音频信息
                    DownloadAudioInfoResult audioRes = (DownloadAudioInfoResult) response.result;
                    if (audioRes.bStatus.code == 0) {
                        saveAudioInfo(audioRes);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores info only when it is present with a positive videoId and a non-blank URL. The key is
     * the videoId as text, e.g. 123 becomes "123", which matches the resourceId that initPageList
     * parsed to build the request.
     */
    private void saveVideoInfo(DownloadVideoInfoResult videoRes) {
        if (videoRes.dvi != null && videoRes.dvi.videoId > 0
                && videoRes.dvi.url != null
                && videoRes.dvi.url.trim().length() > 0) {
            downloadManager = MediaResourceDao.getInstance();
            downloadManager.updateInfo("" + videoRes.dvi.videoId,
                    videoRes.dvi.url, videoRes.dvi.userAgent,
                    videoRes.dvi.extension);
            showInfo("" + videoRes.dvi.videoId, videoRes.dvi.url,
                    videoRes.dvi.userAgent, videoRes.dvi.extension);
        }
    }

    /**
     * Same checks as saveVideoInfo plus a non-null audioId, but the DAO and adapter entries are
     * keyed by audioId rather than videoId.
     */
    private void saveAudioInfo(DownloadAudioInfoResult audioRes) {
        if (audioRes.dai != null && audioRes.dai.videoId > 0
                && audioRes.dai.audioId != null
                && audioRes.dai.url != null
                && audioRes.dai.url.trim().length() > 0) {
            downloadManager = MediaResourceDao.getInstance();
            downloadManager.updateInfo(audioRes.dai.audioId, audioRes.dai.url,
                    audioRes.dai.userAgent, audioRes.dai.extension);
            showInfo(audioRes.dai.audioId, audioRes.dai.url,
                    audioRes.dai.userAgent, audioRes.dai.extension);
        }
    }

    /**
     * 获取到的下载地址也写到<正在下载>列表中的那一条上，点开始即可下载
     */
    private void showInfo(String resourceId, String url, String userAgent, String extension) {
        // Linear scan over the in-progress adapter; every entry whose resourceId matches gets the
        // URL, user agent and extension, so duplicates are all updated. The items are changed in
        // place and the adapter is not notified.
        for (int i = 0; i < downloadingAdapter.getCount(); i++) {
            DownloadResource resource = (DownloadResource) downloadingAdapter.getItem(i);
            if (resourceId.equals(resource.getResourceId())) {
                resource.setUrl(url);
                resource.setUserAgent(userAgent);
                resource.setExtension(extension);
            }
        }
    }


    /**
     * Given to both MovieListAdapter and AudioListLoader, so messages from either land here on the
     * main thread.
     */
    private Handler downloadedHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001://加载完成
                    Log.d("test", "MESSAGE_COMPLETE");
                    // After a load, an empty list swaps in the empty view and the ranking button.
                    // needRefresh is cleared because the pending reload has now happened.
                    if (downloadedList.getCount() == 0) {
                        downloadedList.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        goRankButton.setVisibility(View.VISIBLE);
                    }
                    tabButtons[0].setText("已经下载(" + downloadedList.getCount() + ")");
                    downloadedAdapter.notifyDataSetChanged();
                    if (needRefresh) {
                        needRefresh = false;
                    }
                    break;
                case 1009://有数据时隐藏空界面
                    Log.d("test", "MESSAGE_CLOSE_NO_EMPTY_SHOW");
                    // Acts only when the adapter holds movies, and takes the tab count from
                    // adapter.movies rather than from the ListView.
                    if (downloadedAdapter.movies.size() > 0) {
                        tabButtons[0].setText("已经下载(" + downloadedAdapter.movies.size() + ")");
                        if (downloadedList.getVisibility() == View.GONE) {
                            downloadedList.setVisibility(View.VISIBLE);
                        }
                        if (emptyImage.getVisibility() == View.VISIBLE) {
                            emptyImage.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                            goRankButton.setVisibility(View.GONE);
                        }
                    }
                    downloadedAdapter.notifyDataSetChanged();
                    if (needRefresh) {
                        needRefresh = false;
                    }
                    break;
                case 1010://显示空界面
                    // Shows the empty state; unlike 1001 and 1009 it leaves needRefresh alone.
                    tabButtons[0].setText("已经下载(" + downloadedAdapter.movies.size() + ")");
                    if (downloadedList.getVisibility() == View.VISIBLE) {
                        downloadedList.setVisibility(View.GONE);
                    }
                    if (emptyImage.getVisibility() == View.GONE) {
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        goRankButton.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Given to DownloadListAdapter, which sends 1001 when a task completes and 1003 when one is
     * removed.
     */
    private Handler downloadingHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001://下载任务完成
                    // The count floors at zero, so extra messages cannot make the tab label
                    // negative.
                    if (downloadingCount > 0) {
                        downloadingCount--;
                    }
                    tabButtons[1].setText("正在下载(" + downloadingCount + ")");
                    // During edit mode a reload would replace adapter.movies while checked
                    // positions still index it, so the reload is deferred through needRefresh
                    // until the setting toggle exits edit mode.
                    if (editMode == 2) {
                        needRefresh = true;
                    } else {
                        new AudioListLoader(DownloadVideoActivity.this, progressLayout, leftSizeText, downloadedAdapter, downloadedHandler).execute();
                    }
                    break;
                case 1003://下载列表中下载任务被删除
                    if (downloadingCount > 0) {
                        downloadingCount--;
                    }
                    tabButtons[1].setText("正在下载(" + downloadingCount + ")");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from the player launch in the finished-list click handler.
        if (requestCode == 1) {
            new AudioListLoader(this, progressLayout, leftSizeText, downloadedAdapter, downloadedHandler).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the simple class name and paired with onPageEnd in onPause.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    //监听-Page改变时Tab跟着变
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Recolors the tabs and shows the setting view only on the finished page. If edit mode was
         * entered on page 0 and the user swiped to page 1, the setting view was hidden there, so
         * coming back to page 0 reveals it and performClick leaves edit mode.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0://已经下载
                    tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));
                    tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
                    if (settingText.getVisibility() == View.GONE) {
                        settingText.setVisibility(View.VISIBLE);//显示<设置>
                        if (editMode == 2) settingText.performClick();//点击<设置>，退出编辑模式
                    }
                    break;
                case 1://正在下载
                    tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_main_red));
                    tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_common_black));
                    if (settingText.getVisibility() == View.VISIBLE) {
                        settingText.setVisibility(View.GONE);//隐藏<设置>
                    }
                    break;
                default:
                    break;
            }
            // Keeps the TabWidget's own selection in line with the pager.
            tabWidget.setCurrentTab(position);
        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 设置<已经下载><正在下载>标签的点击事件
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        // Views are compared by identity with the two stored buttons. Colors change at once, and
        // setCurrentItem then moves the pager, which goes through onPageSelected when the page
        // actually changes.
        @Override
        public void onClick(View v) {
            if (v == tabButtons[0]) {//【已下载】
                tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));
                tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
                tabPager.setCurrentItem(0);
            } else if (v == tabButtons[1]) {//【正在下载】
                tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_main_red));
                tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_common_black));
                tabPager.setCurrentItem(1);
            }
        }
    };
}
