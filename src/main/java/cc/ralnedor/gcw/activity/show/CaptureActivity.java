/*
 * Records a video in several short segments on top of the streaming SDK's capture engine. It shows
 * a live camera preview with beauty, filter and special-effect chains, can play background music
 * while recording, and at the end joins the segments into one compiled video. Each record start
 * adds one entry per segment to a set of parallel lists (file path, effect names, beauty values,
 * music start, facing). Each stop adds the music end position and the running time, and delete
 * removes the last entry from every list, so the same index names the same segment in all of them.
 * A 100 ms timer counts recording time, grows the progress bar through a main-thread handler, and
 * stops recording at the limit. Completing builds a timeline from the lists, compiles it, and
 * passes the lists to the shared AssetPackageInstaller before the next screen opens.
 */
package cc.ralnedor.gcw.activity.show;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.capture.FxAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.ui.NewShowPhotoWallActivity;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.result.CaptureInfoResult;
import cc.ralnedor.gcw.utils.AssetPackageInstaller;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.MathUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.views.ItemClickReyclerView;
import cc.ralnedor.gcw.views.dialog.CountDownDialog;
import cc.ralnedor.gcw.views.dialog.AudioDownloadDialog;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsFxDescription;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own capture-device callback and compile callback. initViews registers it for
 * capture events and createTimeline registers it for compile events.
 */
public class CaptureActivity
        extends BaseActivity
        implements NvsStreamingContext.CaptureDeviceCallback,
        NvsStreamingContext.CompileCallback {
    /**
     * Holds one flag per recorded segment, telling whether beauty was on when that segment
     * started; the index matches clipPaths.
     */
    private ArrayList<Boolean> beautyFlags = new ArrayList<>();
    private NvsStreamingContext m_streamingContext;
    private SeekBar strengthSeekBar;
    private TextView strengthValueText;
    private SeekBar whiteningSeekBar;
    private TextView whiteningValueText;
    private SeekBar reddeningSeekBar;
    private TextView reddeningValueText;
    private NvsLiveWindow liveWindow;
    private LinearLayout optionLayout;
    private LinearLayout functionLayout;
    private Button recordButton;
    private Button openBeautyButton;
    private Button setBeautyButton;
    private LinearLayout selectFxLayout;
    private LinearLayout selectSeLayout;
    private LinearLayout countDownLayout;
    private LinearLayout selectMusicLayout;
    private Button flashButton;
    private Button switchFacingButton;
    private ImageView focusRectImage;
    private LinearLayout thumbnailLayout;
    private View thumbnailLine;
    private Button previewButton;
    private LinearLayout deleteLayout;
    private LinearLayout completeLayout;
    private TextView selectMusicText;
    private boolean hasMusic = false;
    /**
     * Holds the playback speed of each segment; every record start adds 1.0.
     */
    private ArrayList<Float> speeds = new ArrayList<>();
    /**
     * Holds the absolute paths of the recorded segment files in recording order. Its size is the
     * segment count, and its index is the key into every other per-segment list.
     */
    private ArrayList<String> clipPaths = new ArrayList<>();
    private int m_activeId;
    private int m_courseTaskId;
    private int m_isCanChange;
    private ImageView fxOkImage;
    private ImageView fxCancelImage;
    private RelativeLayout fxLayout;
    private TextView currentTimeText;
    private ImageView closeImage;
    private ImageView localVideoImage;
    private ItemClickReyclerView fxRecyclerView;
    private FxAdapter fxAdapter;
    private TextView fxText;
    private TextView seText;
    private LinearLayout beautyLayout;
    /**
     * Is 0 while the effect panel lists filters and 1 while it lists special effects. The adapter
     * callback and applyEffects read it to know what fxItems holds at that moment.
     */
    private int mode = 0;
    /**
     * The selected indexes are the committed choices that new segments record. The pending indexes
     * are only previewed live when the user taps in the panel, and they are copied over only by
     * the OK button.
     */
    private int selectedFxIndex = 0;
    private int pendingFxIndex = 0;
    private int selectedSeIndex = 0;
    private int pendingSeIndex = 0;
    private String currentFilterName;
    private String currentSeName;
    /**
     * Is the list shown by fxAdapter. loadFilters and loadSeList refill it, so what it holds
     * depends on mode.
     */
    private ArrayList<FxItem> fxItems;
    private ArrayList<FxItem> serverFxItems = new ArrayList<>();
    /**
     * Holds special-effect package ids: "none" at index 0, then one id per server item, so index i
     * lines up with fxItems index i while mode is 1.
     */
    private ArrayList seNames;
    /**
     * Holds filter package ids with "none" at index 0, lined up with the filter entries of
     * fxItems.
     */
    private ArrayList filterNames;
    /**
     * Stores the last value passed to setUiState. States 0/1 and 3/4/5 act on separate groups of
     * panels.
     */
    private int uiState = 0;
    private boolean isPlaying = false;
    private boolean beautyOn = false;
    /**
     * These are the current beauty values. They feed the live effect and are copied into the
     * per-segment lists at each record start.
     */
    private double beautyStrength;
    private double beautyWhitening;
    private double beautyReddening;
    private MediaPlayer mAudioPlayer;
    private long mAudioDuration;
    /**
     * Counts 100 ms timer ticks over all segments, so 10 means one second. The limit check
     * compares ticks * 100 with maxDuration, so 600 ticks reach the default 60000 ms.
     */
    private double recordedSeconds;
    /**
     * Is the recording limit in milliseconds. While nothing is recorded, prepareAudio sets it to
     * the chosen song's length; otherwise it is 60000.
     */
    private long maxDuration = 60000L;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The handler is created while the activity is constructed, so it runs on that thread's looper
     * and the timer thread can reach the views through it. Message 1 refreshes the time label and
     * grows the current segment's bar; message 2 clicks the record button, which stops the
     * recording at the limit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Turns ticks into seconds with one decimal; for example, 37 ticks shows as 3.7.
                currentTimeText.setText(MathUtils.roundDouble(recordedSeconds / 10, 1) + "秒");
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
                // The bar grows in a straight line with the tick count; for example, 100 ticks at
                // a scale of 1.8 gives 180 px.
                layoutParams.width = (int) (thumbnailOffset * mThumbnailScale);
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                thumbnailView.setLayoutParams(layoutParams);
            } else if (msg.what == 2) {
                recordButton.performClick();
            }
        }
    };
    /**
     * Is the currently chosen song; null means no music is chosen.
     */
    private OneMovieBean mMusicBean;
    private NvsTimeline mTimeline;
    /**
     * Is the capture device index passed to startCapturePreview. The switch button toggles it
     * between 0 and 1.
     */
    private int facingIndex;
    /**
     * Is set only after all runtime permissions are granted; until then startPreview does nothing.
     */
    private boolean previewReady;
    /**
     * Makes onCaptureDeviceCapsReady enable the controls only on the first report for the active
     * device.
     */
    private boolean firstCapsReady;
    private boolean autoFocusEnabled = true;
    private ArrayList<String> fxNames = new ArrayList<>();
    private ArrayList<String> seNames2 = new ArrayList<>();
    /**
     * Store the song positions, in milliseconds, where each segment's music begins and ends.
     * createTimeline multiplies them by 1000 for the timeline.
     */
    private ArrayList<Long> clipStarts = new ArrayList<>();
    private ArrayList<Long> clipEnds = new ArrayList<>();
    private ArrayList<OneMovieBean> movieBeans = new ArrayList<>();
    private ArrayList<Boolean> clipHasMusic = new ArrayList<>();
    /**
     * Stores the value of recordedSeconds at the moment each segment stopped. This is a running
     * total, not the segment's own length, and delete uses it to roll the counter back.
     */
    private ArrayList<Double> clipDurations = new ArrayList<>();
    private ArrayList<Double> beautyStrengths = new ArrayList<>();
    private ArrayList<Double> beautyWhitenings = new ArrayList<>();
    private ArrayList<Double> beautyReddenings = new ArrayList<>();
    /**
     * Holds the filter package ids installed from assets the first time; later loadFilters calls
     * reuse them.
     */
    private ArrayList<StringBuilder> mFilterPackages;
    private int mScreenWidth;
    private int mThumbnailWidth;
    /**
     * Is the number of pixels per timer tick for the segment being recorded; addThumbnail sets it.
     */
    private double mThumbnailScale;
    private View thumbnailView;
    /**
     * Counts ticks since the current segment started. addThumbnail resets it and the timer
     * advances it.
     */
    private int thumbnailOffset;
    /**
     * Makes the limit branch in the timer post the auto-stop click only once. Delete clears it so
     * recording can go on after a segment is removed.
     */
    private boolean isCaptureFinish = false;
    private String mCompileFile;
    /**
     * Is the song position, in milliseconds, where the next segment's music starts playing.
     */
    private long mAudioSeek;
    private AudioDownloadDialog loadingDialog4;
    private LoadingDialog loadingDialog2;
    private ShowTopic mTopic;
    private int mAudioId;

    /**
     * Holds the camera facing index of each segment.
     */
    private ArrayList<Integer> facingList = new ArrayList<>();
    private CountDownDialog countDownDialog;

    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context must exist before initViews, which reads the beauty effect description and
        // the capture devices through it.
        m_streamingContext = NvsStreamingContext.init(this, "assets:/617-42-30aff9355ca5d6df81f99d92f1393447.lic");

        // requestWindowFeature must be called before setContentView, or the framework rejects it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture);

        AssetPackageInstaller.getInstance(this.getApplicationContext());

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();

        ImagePickHelper.init(this);

        // The screen width is the full length of the progress bar used by addThumbnail and
        // updateThumbnailWidths.
        mScreenWidth = ImagePickHelper.getScreenWidth();

        // Clicking these once at start turns beauty on and flips facingIndex. initViews sets
        // facingIndex to 0, so with more than one device this click moves it to 1 and starts the
        // preview with that device.
        openBeautyButton.performClick();
        if (m_streamingContext.getCaptureDeviceCount() > 1)
            switchFacingButton.performClick();

        // initAudio runs after this line and hides the image again when a song id was passed in,
        // so this order matters.
        localVideoImage.setVisibility(View.VISIBLE);

        try {
            initAudio();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The cached capture info fills serverFxItems first. loadFxItems only fills an empty list,
        // so the network reply from requestAudioList is used only when the cache gave nothing.
        String json = AppPreferences.getInstance().getString(MainConstants.captureInfoCacheKey, "");
        if (!json.equals("")) {
            JSONObject jsonObject = MediaCacheManager.getInstance().parseJsonObject(json);

            CaptureInfoResult captureInfoResult = new CaptureInfoResult();
            try {
                captureInfoResult.parseFromJson(jsonObject);

                if (captureInfoResult.fxItems.size() > 0) {
                    loadFxItems(captureInfoResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        requestAudioList();
    }

    /**
     * Binds the views and listeners, reads the beauty defaults, chooses the device, asks for
     * permissions and starts the preview when it is allowed. Each early return below leaves the
     * adapter, slider and touch listeners unset.
     */
    private void initViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        optionLayout = (LinearLayout) findViewById(R.id.layout_option);
        functionLayout = (LinearLayout) findViewById(R.id.layout_function);
        recordButton = (Button) findViewById(R.id.buttonRecord);
        openBeautyButton = (Button) findViewById(R.id.buttonOpenBeauty);
        setBeautyButton = (Button) findViewById(R.id.buttonSetBeauty);
        selectFxLayout = (LinearLayout) findViewById(R.id.layout_selectFx);
        selectSeLayout = (LinearLayout) findViewById(R.id.layout_selectSe);
        selectMusicLayout = (LinearLayout) findViewById(R.id.layout_selectMusic);
        selectMusicText = (TextView) findViewById(R.id.text_selectMusic);
        countDownLayout = (LinearLayout) findViewById(R.id.layout_countDown);
        flashButton = (Button) findViewById(R.id.buttonFlash);
        switchFacingButton = (Button) findViewById(R.id.buttonSwitchFacing);
        fxRecyclerView = (ItemClickReyclerView) findViewById(R.id.listViewFx);
        strengthSeekBar = (SeekBar) findViewById(R.id.seekBarStrength);
        strengthValueText = (TextView) findViewById(R.id.textStrengthValue);
        whiteningSeekBar = (SeekBar) findViewById(R.id.seekBarWhitening);
        whiteningValueText = (TextView) findViewById(R.id.textWhiteningValue);
        reddeningSeekBar = (SeekBar) findViewById(R.id.seekBarReddening);
        reddeningValueText = (TextView) findViewById(R.id.textReddeningValue);
        focusRectImage = (ImageView) findViewById(R.id.imageAutoFocusRect);

        thumbnailLayout = (LinearLayout) findViewById(R.id.thumbnail_view);
        thumbnailLine = findViewById(R.id.thumbnail_line);

        previewButton = (Button) findViewById(R.id.button_preview);
        deleteLayout = (LinearLayout) findViewById(R.id.img_delete);
        completeLayout = (LinearLayout) findViewById(R.id.button_complete);
        fxOkImage = (ImageView) findViewById(R.id.img_fx_ok);
        fxCancelImage = (ImageView) findViewById(R.id.img_fx_cancle);
        fxLayout = (RelativeLayout) findViewById(R.id.layout_fx);
        currentTimeText = (TextView) findViewById(R.id.text_currentTime);
        closeImage = (ImageView) findViewById(R.id.img_close);
        localVideoImage = (ImageView) findViewById(R.id.img_localVideo);
        fxText = (TextView) findViewById(R.id.text_fx);
        seText = (TextView) findViewById(R.id.text_se);
        beautyLayout = (LinearLayout) findViewById(R.id.beautyLayout);

        selectFxLayout.setOnClickListener(this);
        selectSeLayout.setOnClickListener(this);
        countDownLayout.setOnClickListener(this);
        openBeautyButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchFacingButton.setOnClickListener(this);
        setBeautyButton.setOnClickListener(this);
        selectMusicLayout.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        fxOkImage.setOnClickListener(this);
        fxCancelImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        localVideoImage.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fxRecyclerView.setLayoutManager(linearLayoutManager);
        // Leaves a 10 px gap before every item except the first.
        fxRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0)
                    outRect.left = 10;
            }
        });

        currentFilterName = "none";
        currentSeName = "none";
        beautyStrength = 0.0d;
        beautyWhitening = 0.0d;
        beautyReddening = 0.0d;
        // For each of the three beauty parameters, the slider maximum is the engine's maximum
        // times 30 and the starting position is its default times 30; a maximum of 1.0 gives 30
        // steps. The slider listeners are attached further down, so these setProgress calls do not
        // reach the effect.
        List<NvsFxDescription.ParamInfoObject> infos = m_streamingContext.getVideoFxDescription("Beauty").getAllParamsInfo();
        for (NvsFxDescription.ParamInfoObject info : infos) {
            String name = info.getString("paramName");
            if (name.equals("Strength")) {
                double m_maxVal = info.getFloat("floatMaxVal");
                double m_defaultVal = info.getFloat("floatDefVal");
                strengthSeekBar.setMax((int) (m_maxVal * 30));
                strengthSeekBar.setProgress((int) (m_defaultVal * 30));
                beautyStrength = m_defaultVal;
                strengthValueText.setText(String.format(Locale.getDefault(), "%.2f", m_defaultVal));
            } else if (name.equals("Whitening")) {
                double m_maxVal = info.getFloat("floatMaxVal");
                double m_defaultVal = info.getFloat("floatDefVal");
                whiteningSeekBar.setMax((int) (m_maxVal * 30));
                whiteningSeekBar.setProgress((int) (m_defaultVal * 30));
                beautyWhitening = m_defaultVal;
                whiteningValueText.setText(String.format(Locale.getDefault(), "%.2f", m_defaultVal));
            } else if (name.equals("Reddening")) {
                double m_maxVal = info.getFloat("floatMaxVal");
                double m_defaultVal = info.getFloat("floatDefVal");
                reddeningSeekBar.setMax((int) (m_maxVal * 30));
                reddeningSeekBar.setProgress((int) (m_defaultVal * 30));
                beautyReddening = m_defaultVal;
                reddeningValueText.setText(String.format(Locale.getDefault(), "%.2f", m_defaultVal));
            }
        }

        // Starts on device 0; when there is more than one device, the switch click in onCreate
        // moves to 1.
        facingIndex = 0;
        previewReady = false;

        firstCapsReady = true;

        if (m_streamingContext == null) {
            return;
        } else {
            if (m_streamingContext.getCaptureDeviceCount() > 1) {
                switchFacingButton.setEnabled(true);
            } else if (m_streamingContext.getCaptureDeviceCount() == 1) {
                switchFacingButton.setEnabled(false);
                if (m_streamingContext.isCaptureDeviceBackFacing(0)) {
                    facingIndex = 0;
                }
            }
        }

        // The callback is registered before the preview starts so that capability reports reach
        // onCaptureDeviceCapsReady.
        m_streamingContext.setCaptureDeviceCallback(this);
        if (m_streamingContext.getCaptureDeviceCount() == 0) {
            return;
        } else {
            if (!m_streamingContext.connectCapturePreviewWithLiveWindow(liveWindow)) {
                Log.d("Capture", "连接预览窗口失败");
                return;
            } else {
                // Asks for one permission at a time, in the order camera (0), microphone (1),
                // storage (2). onRequestPermissionsResult carries the chain on with the same codes
                // and starts the preview only after the last one is granted. Below API 23
                // permissions are granted at install, so the preview starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {android.Manifest.permission.CAMERA};
                        this.requestPermissions(permissions, 0);
                    } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {android.Manifest.permission.RECORD_AUDIO};
                        this.requestPermissions(permissions, 1);
                    } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        this.requestPermissions(permissions, 2);
                    } else {
                        previewReady = true;
                        if (!startPreview(false))
                            return;
                    }
                } else {
                    previewReady = true;
                    if (!startPreview(false))
                        return;
                }

            }
        }

        fxItems = new ArrayList<>();
        if (fxAdapter == null) {
            // In filter mode, a tap previews the tapped filter together with the committed effect.
            // In effect mode, a tap first installs the tapped effect's package (entry 0, which is
            // none, is skipped) and then previews it with the committed filter. Nothing is
            // committed until OK.
            fxAdapter = new FxAdapter(this, fxItems, new FxAdapter.ActionListener() {
                @Override
                public void onAction(int group, int position) {
                    if (mode == 0) //滤镜
                    {
                        pendingFxIndex = position;
                        for (int i = 0; i < fxItems.size(); i++) {
                            if (i == pendingFxIndex) {
                                fxItems.get(i).setSelected(1);
                            } else {
                                fxItems.get(i).setSelected(0);
                            }
                        }

                        fxAdapter.refresh();

                        applyEffects(pendingFxIndex, selectedSeIndex);
                    } else if (mode == 1) {
                        if (group == 0) {
                            StringBuilder outPackageId = new StringBuilder();
                            if (position > 0) {
                                // The package file and its license share the effect flag as their
                                // base name under captureFxDir, one with ".videofx" and one with
                                // ".lic".
                                String fxPath = MainConstants.captureFxDir + seNames.get(position) + ".videofx";
                                String fxLicensePath = MainConstants.captureFxDir + seNames.get(position) + ".lic";
                                m_streamingContext.getAssetPackageManager().installAssetPackage(fxPath, fxLicensePath, 0, true, outPackageId);
                            }

                            pendingSeIndex = position;
                            for (int i = 0; i < fxItems.size(); i++) {
                                if (i == pendingSeIndex) {
                                    fxItems.get(i).setSelected(1);
                                } else {
                                    fxItems.get(i).setSelected(0);
                                }
                            }

                            fxAdapter.refresh();

                            applyEffects(selectedFxIndex, pendingSeIndex);

                            fxRecyclerView.highlightItem(2, 2);
                        }
                    }

                }
            });

            fxRecyclerView.setAdapter(fxAdapter);
        }

        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The sliders change the live effect only while beauty is on. Index 0 is the beauty
                // effect because applyEffects always appends beauty first when it is on.
                if (beautyOn) {
                    // Each slider step is 0.01, so progress 25 sets 0.25, and the label shows two
                    // decimals.
                    beautyStrength = progress * 0.01;
                    strengthValueText.setText(String.format(Locale.getDefault(), "%.2f", beautyStrength));
                    m_streamingContext.getCaptureVideoFxByIndex(0).setFloatVal("Strength", beautyStrength);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        whiteningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (beautyOn) {
                    beautyWhitening = progress * 0.01;
                    whiteningValueText.setText(String.format(Locale.getDefault(), "%.2f", beautyWhitening));
                    m_streamingContext.getCaptureVideoFxByIndex(0).setFloatVal("Whitening", beautyWhitening);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        reddeningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (beautyOn) {
                    beautyReddening = progress * 0.01;
                    reddeningValueText.setText(String.format(Locale.getDefault(), "%.2f", beautyReddening));
                    m_streamingContext.getCaptureVideoFxByIndex(0).setFloatVal("Reddening", beautyReddening);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Only a touch where the whole focus square fits inside the preview moves the square and
        // starts autofocus. Half the image width is used on both axes, so the square is centred on
        // the touch. Returning false lets the event go on to other handlers.
        liveWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (autoFocusEnabled) {
                    float rectHalfWidth = focusRectImage.getWidth() / 2;
                    if (event.getX() - rectHalfWidth >= 0 &&
                            event.getX() + rectHalfWidth <= liveWindow.getWidth() &&
                            event.getY() - rectHalfWidth >= 0 &&
                            event.getY() + rectHalfWidth <= liveWindow.getHeight()) {
                        focusRectImage.setX(event.getX() - rectHalfWidth);
                        focusRectImage.setY(event.getY() - rectHalfWidth);
                        Rect rect = new Rect();
                        focusRectImage.getWindowVisibleDisplayFrame(rect);
                        m_streamingContext.startAutoFocus(new RectF(rect));
                    }
                }

                return false;
            }
        });
    }

    /**
     * Reads the launch extras. When a song id is passed, a download dialog fetches the song. Codes
     * 0 and 1 make it the current song and lock the music picker when isCanChange is 1; code -1
     * closes the screen.
     */
    private void initAudio() throws IOException {
        mAudioPlayer = new MediaPlayer();
        if (getIntent() != null) {
            mAudioId = getIntent().getIntExtra("audioId", 0);
            m_courseTaskId = getIntent().getIntExtra("courseTaskId", 0);
            m_isCanChange = getIntent().getIntExtra("isCanChange", 0);

            if (mAudioId > 0) {
                loadingDialog4 = new AudioDownloadDialog(this, "舞曲正在加载中...", true, new AudioDownloadDialog.AudioDownloadCallback() {
                    @Override
                    public boolean onCancelRequested(boolean b) {
                        return b;
                    }

                    @Override
                    public void onDismissRequested() {
                        showToast("取消录制成功");
                        loadingDialog4.dismiss();
                    }

                    @Override
                    public void onDownloadFinished(int i,OneMovieBean movieBean) {

                        if (i == 0 || i == 1) {
                            mMusicBean=movieBean;
                            hasMusic = true;

                            prepareAudio(mMusicBean);
                            selectMusicText.setText(mMusicBean.getTitle());
                            if (m_isCanChange==1){
                                selectMusicLayout.setClickable(false);
                            }
                        } else if (i == -1) {
                            finish();
                            showToast("下载失败，请重试");
                        }
                    }
                });

                loadingDialog4.show();
                loadingDialog4.requestAudioInfo(mAudioId);
            }

            mTopic = (ShowTopic) getIntent().getSerializableExtra("topic");
            m_activeId = getIntent().getIntExtra("activeId", 0);
            if (mAudioId > 0){
                localVideoImage.setVisibility(View.GONE);
            }
        }
    }

    private void requestAudioList() {
        // The reply comes back in onTaskResult with result type 237.
        sendControlTask(new AudioListParam().toJson().toString(), 237, "video/getrecordinfo.json");
    }

    /**
     * Loads the song into the shared player synchronously and reads its length in milliseconds.
     * Before any segment exists, that length becomes the recording limit; for example, a 45000 ms
     * song allows 450 ticks.
     */
    private void prepareAudio(OneMovieBean bean) {

        if (bean != null && bean.getIfRecordSound() == 1) {
            // The earphone hint appears only for the first song that records sound; the preference
            // is cleared right after it is shown.
            if (AppPreferences.getInstance().getBoolean("isShowKTVDialog", true)) {
                Toast.makeText(this, "戴耳机录音效果更佳哦！", Toast.LENGTH_LONG).show();
                AppPreferences.getInstance().putBoolean("isShowKTVDialog", false);
            }
        }
        try {
            if (mAudioPlayer != null) {
                // reset returns the player to idle, so a new data source can be set after an
                // earlier song.
                mAudioPlayer.reset();
            }
            mAudioPlayer.setDataSource(bean.getUrl());
            mAudioPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mAudioDuration = mAudioPlayer.getDuration();

        if (clipHasMusic.size() <= 0) {
            maxDuration=mAudioDuration;
            updateThumbnailWidths();
        }
    }

    /**
     * Switches the panel to filters. Display item i maps to filterNames i, so item 1 uses the
     * first installed package. The loop stops at the shorter of the name list and the icon array,
     * which both hold 9 entries here.
     */
    private void loadFilters() {
        if (mFilterPackages == null || mFilterPackages.size() <= 0)
            mFilterPackages = AssetPackageInstaller.peekInstance().installAssetPackages(m_streamingContext, this, "filter", 0,
                    ".videofx", ".jpg");

        mode = 0;
        int[] icons = new int[]{R.drawable.fx_none,
                R.drawable.fx_riguang,
                R.drawable.fx_heibai,
                R.drawable.fx_caomeibohe,
                R.drawable.fx_landiao,
                R.drawable.fx_black,
                R.drawable.fx_tianmei,
                R.drawable.fx_xianyan,
                R.drawable.fx_lomo};
        if (filterNames == null)
            filterNames = new ArrayList<>();
        else
            filterNames.clear();
        filterNames.add("none");
        for (int i = 0; i < mFilterPackages.size(); i++) {
            filterNames.add(mFilterPackages.get(i).toString());
        }

        // The list is cleared and refilled in place rather than replaced, so it stays the same
        // object that was given to the FxAdapter constructor.
        if (fxItems == null)
            fxItems = new ArrayList<>();
        else
            fxItems.clear();

        ArrayList names = new ArrayList();
        names.add("无");
        names.add("日光");
        names.add("黑白");
        names.add("草莓");
        names.add("蓝调");
        names.add("黑色魔法");
        names.add("甜美");
        names.add("鲜艳");
        names.add("经典");
        for (int i = 0; i < names.size() && i < icons.length; i++) {
            String name = String.valueOf(names.get(i));
            int icon = icons[i];
            FxItem item = new FxItem(name, icon, 1);
            fxItems.add(item);
        }
        // Marks the committed filter, so reopening the panel shows the current choice.
        if (selectedFxIndex >= 0) {
            for (int i = 0; i < fxItems.size(); i++) {
                if (i == selectedFxIndex) {
                    fxItems.get(i).setSelected(1);
                } else {
                    fxItems.get(i).setSelected(0);
                }
            }
        }

        fxAdapter.refresh();
    }

    /**
     * Switches the panel to special effects. Item 0 is none, and item i is serverFxItems i-1 and
     * seNames i. With no server items the panel shows only none.
     */
    private void loadSeList() {
        mode = 1;

        if (seNames == null) {
            seNames = new ArrayList();
        } else {
            seNames.clear();
        }
        seNames.add("none");

        if (fxItems == null) {
            fxItems = new ArrayList<>();
        } else {
            fxItems.clear();
        }

        for (int i = 0; i < serverFxItems.size(); i++) {
            seNames.add(serverFxItems.get(i).getFxFlag());
        }

        fxItems.add(new FxItem("无", R.drawable.fx_none));
        fxItems.addAll(serverFxItems);

        if (selectedSeIndex >= 0) {
            for (int i = 0; i < fxItems.size(); i++) {
                if (i == selectedSeIndex) {
                    fxItems.get(i).setSelected(1);
                } else {
                    fxItems.get(i).setSelected(0);
                }
            }
        }

        fxAdapter.refresh();
    }

    private void setControlsEnabled(boolean enable) {
        fxRecyclerView.setEnabled(enable);
        recordButton.setEnabled(enable);
        // Switching the camera is enabled only when controls are on and more than one device
        // exists.
        if (enable && m_streamingContext.getCaptureDeviceCount() > 1) {
            switchFacingButton.setEnabled(true);
        } else {
            switchFacingButton.setEnabled(false);
        }
    }

    /**
     * Runs before a camera switch. startPreview re-enables record, and flash comes back through
     * updateFlashButton once the new device reports.
     */
    private void hideRecordingUi() {
        recordButton.setEnabled(false);
        flashButton.setEnabled(false);
        focusRectImage.setVisibility(View.INVISIBLE);
        setUiState(3);
    }

    private void updateFlashButton(int deviceIndex) {
        // This method can only enable flash; hideRecordingUi is what disables it.
        NvsStreamingContext.CaptureDeviceCapability deviceCapability = m_streamingContext.getCaptureDeviceCapability(deviceIndex);
        if (deviceCapability != null && deviceCapability.supportFlash) {
            flashButton.setEnabled(true);
        }
    }

    private int getEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Skips starting when permissions are missing, or, unless force is set, when the engine is
     * already previewing; both skips return true. Only a failed start returns false and disables
     * record. force restarts the preview on the current facingIndex.
     */
    private boolean startPreview(boolean force) {
        if (!(!previewReady || (!force && getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW))) {
            if (m_streamingContext.startCapturePreview(facingIndex,
                    2,
                    0,
                    null)) {
                recordButton.setEnabled(true);
            } else {
                Log.e("Capture", "Failed to start capture preview!");
                recordButton.setEnabled(false);
                return false;
            }
        }
        return true;
    }

    private void setUiState(int state) {
        this.uiState = state;

        applyUiState();
    }

    /**
     * Every call hides the local-video entry. States 0 and 1 slide out or slide in the top option
     * panel and the side function panel, plus delete, preview and complete once segments exist.
     * States 3, 4 and 5 choose which of the beauty and effect panels shows. The two groups are
     * independent, so setUiState(5) followed by setUiState(0) shows the effect panel while hiding
     * the option panels.
     */
    private void applyUiState() {
        localVideoImage.setVisibility(View.GONE);
        switch (uiState) {
            case 0: // hide option and function panels
                optionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_top));
                functionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));

                if (thumbnailLayout.getChildCount() > 0) {
                    deleteLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_bottom));
                    completeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_bottom));
                }
                // The views are set to gone only after 300 ms, so the slide-out animation can be
                // seen first.
                optionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        optionLayout.setVisibility(View.GONE);
                        functionLayout.setVisibility(View.GONE);

                        if (thumbnailLayout.getChildCount() > 0) {
                            deleteLayout.setVisibility(View.GONE);
                            previewButton.setVisibility(View.GONE);
                            completeLayout.setVisibility(View.GONE);
                        }
                    }
                }, 300);
                break;
            case 1: // show option and function panels
                optionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_top_normal));
                functionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
                if (thumbnailLayout.getChildCount() > 0) {
                    deleteLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_bottom));
                    completeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_bottom));
                }

                optionLayout.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.VISIBLE);
                if (thumbnailLayout.getChildCount() > 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    previewButton.setVisibility(View.VISIBLE);
                    completeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 3: // hide beauty and fx panels
                beautyLayout.setVisibility(View.INVISIBLE);
                fxLayout.setVisibility(View.INVISIBLE);
                break;
            case 4: // show beauty panel
                beautyLayout.setVisibility(View.VISIBLE);
                fxLayout.setVisibility(View.INVISIBLE);
                break;
            case 5: // show fx panel
                beautyLayout.setVisibility(View.INVISIBLE);
                fxLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A new Timer and TimerTask are made each time, because a cancelled Timer cannot schedule and
     * a TimerTask can be scheduled only once; stopTimer first clears both. The task starts after
     * 10 ms and runs every 100 ms on the timer's own thread, so any view change goes through the
     * handler.
     */
    private void startTimer() {
        stopTimer();
        if (timer == null)
            timer = new Timer();
        if (timerTask == null)
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    recordedSeconds += 1;

                    thumbnailOffset++;

                    handler.sendEmptyMessage(1);

                    // At the limit (for example, tick 300 when maxDuration is 30000), the music
                    // pauses here and the record click is posted to the main thread, where it
                    // stops the engine.
                    if (recordedSeconds * 100 >= maxDuration) {
                        if (!isCaptureFinish) {
                            Log.d("test", "isCaptureFinish=" + isCaptureFinish);
                            isCaptureFinish = true;
                            stopTimer();
                            if (isPlaying) {
                                mAudioPlayer.pause();
                            }
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            };

        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 10, 100);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * With music, playback and the timer start only when the seek to mAudioSeek completes, so
     * counted time begins together with the song; isPlaying stays false until then. Without music,
     * the timer starts at once.
     */
    private void resumeRecording() {
        isPlaying = false;
        if (hasMusic) {
            mAudioPlayer.seekTo((int) mAudioSeek);
            mAudioPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mp.start();
                    startTimer();
                    isPlaying = true;
                }
            });
        } else {
            startTimer();
            isPlaying = true;
        }
    }

    /**
     * Adds a zero-width red bar for the new segment. The free width (screen width minus the bar
     * layout's current width) is divided by the ticks still left. For example, a 1080 px screen, a
     * layout of 0 px and 600 ticks left give 1.8 px per tick, so the bar fills the rest exactly
     * when the limit is hit.
     */
    private void addThumbnail() {
        findViewById(R.id.layout_thumbnail).setVisibility(View.VISIBLE);
        thumbnailLine.setVisibility(View.VISIBLE);
        thumbnailView = new View(this);
        thumbnailView.setBackgroundResource(R.color.color_main_red);
        Log.d("test", "thumbnailView: " + thumbnailOffset);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        thumbnailLayout.addView(thumbnailView, layoutParams);

        Log.d("test", "screenWidth=" + mScreenWidth + ",thumbnailView.getWidth()=" + thumbnailLayout.getWidth());
        mThumbnailWidth = mScreenWidth - thumbnailLayout.getWidth();

        mThumbnailScale = mThumbnailWidth / (maxDuration / 100 - recordedSeconds);

        thumbnailOffset = 0;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnailLine.getLayoutParams();
        // The marker line sits at the 5000 ms point of the bar: 90 px on a 1080 px screen with a
        // 60000 ms limit. Five seconds is also the minimum the complete button accepts.
        params.leftMargin = (int) (5000.0 / maxDuration * mScreenWidth);
        thumbnailLine.setLayoutParams(params);
    }

    /**
     * Rescales the existing bars after maxDuration changes, so their total width matches the
     * recorded share of the screen. The scale is (screen / bar width) / (limit ticks / recorded
     * ticks). With a 1080 px screen, 540 px of bars, 300 ticks and a 60000 ms limit it is 2/2 = 1;
     * a 30000 ms limit gives 2/1 = 2, and the bars then fill the screen. It reads the laid-out
     * widths of the views.
     */
    private void updateThumbnailWidths() {
        if (thumbnailLayout.getChildCount() > 0) {
            double scale = ((double) mScreenWidth / thumbnailLayout.getWidth()) / (maxDuration / 100.0 / recordedSeconds);

            for (int i = 0; i < thumbnailLayout.getChildCount(); i++) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbnailLayout.getChildAt(i).getLayoutParams();
                layoutParams.width = (int) (thumbnailLayout.getChildAt(i).getWidth() * scale);
                thumbnailLayout.getChildAt(i).setLayoutParams(layoutParams);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnailLine.getLayoutParams();
            params.leftMargin = (int) (5000.0 / maxDuration * mScreenWidth);
            thumbnailLine.setLayoutParams(params);
        }
    }

    /**
     * Builds the file name from the current time to the second; the record start deletes any
     * existing file with that name.
     */
    private String createFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Builds a 720x1280 portrait timeline at 25 fps with 44100 Hz stereo audio and shows it in the
     * preview window in place of the camera feed. Clips are appended in recording order, so clip i
     * of the track is segment i in every per-segment list.
     */
    private void createTimeline() {
        if (m_streamingContext == null) {
            Log.e("Capture", "m_streamingContext is null!");
        } else {
            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 1280;
            videoEditRes.imagePAR = new NvsRational(1, 1);

            NvsRational videoFps = new NvsRational(25, 1);
            NvsAudioResolution audioEditRes = new NvsAudioResolution();
            audioEditRes.sampleRate = 44100;
            audioEditRes.channelCount = 2;

            mTimeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
            if (mTimeline == null) {
                Log.e("Capture", "m_newTimeLine is null!");
            } else {
                liveWindow.setFillMode(1);
                m_streamingContext.connectTimelineWithLiveWindow(mTimeline, liveWindow);

                m_streamingContext.setCompileCallback(this);

                NvsVideoTrack videoTrack = mTimeline.appendVideoTrack();
                if (videoTrack == null) {
                    Log.e("Capture", "m_videoTrack is null!");
                } else {
                    NvsAudioTrack audioTrack = mTimeline.appendAudioTrack();
                    if (audioTrack == null) {
                        Log.e("Capture", "m_audioTrack is null!");
                    } else {
                        if (clipPaths.size() != 0) {
                            for (int i = 0; i < clipPaths.size(); i++) {
                                NvsVideoClip videoClip = videoTrack.appendClip(clipPaths.get(i));
                                // rotate clips whose first frame is landscape
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                mediaMetadataRetriever.setDataSource(clipPaths.get(i));
                                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();

                                // A first frame that is wider than it is tall gets one extra
                                // rotation step.
                                if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                                    videoClip.setExtraVideoRotation(1);
                                }
                            }

                            // The new audio track starts empty, so this holds whenever a clip was
                            // added. Song positions in ms are multiplied by 1000 for the timeline.
                            // For example, a segment recorded over song milliseconds 12000 to
                            // 18500 gets trim points 12,000,000 and 18,500,000, placed at the
                            // clip's in-point.
                            if (audioTrack.getDuration() < videoTrack.getDuration()) {
                                for (int i = 0; i < clipPaths.size(); i++) {
                                    NvsVideoClip videoClip = videoTrack.getClipByIndex(i);

                                    if (clipHasMusic.get(i)) {
                                        NvsAudioClip audioClip = audioTrack.addClip(movieBeans.get(i).getUrl(), videoClip.getInPoint(), clipStarts.get(i) * 1000, clipEnds.get(i) * 1000);
                                        if (audioClip == null) {
                                            Log.d("Capture", "audo clip is null");
                                        }
                                        // When the segment's song has ifRecordSound 0, the clip's
                                        // own sound is muted so only the song is heard; otherwise
                                        // the camera sound is kept at gain 5.
                                        if (movieBeans.get(i) != null && movieBeans.get(i).getIfRecordSound() == 0)
                                            videoClip.setVolumeGain(0.0F, 0.0F);
                                        else
                                            videoClip.setVolumeGain(5.0F, 5.0F);
                                    } else {
                                        videoClip.setVolumeGain(5.0F, 5.0F);
                                    }
                                }
                            }

                            // Applies each segment's saved beauty strength and whitening, filter
                            // name and effect name to its clip. "none" names are passed on as they
                            // were recorded.
                            for (int i = 0; i < clipPaths.size(); i++) {
                                NvsVideoClip videoClip = videoTrack.getClipByIndex(i);
                                if (videoClip == null)
                                    return;

                                if (beautyFlags.get(i)) {
                                    NvsVideoFx beautyFx = videoClip.appendBeautyFx();
                                    beautyFx.setFloatVal("Strength", beautyStrengths.get(i));
                                    beautyFx.setFloatVal("Whitening", beautyWhitenings.get(i));
                                }
                                videoClip.appendPackagedFx(fxNames.get(i));
                                videoClip.appendPackagedFx(seNames2.get(i));
                            }
                        } else {
                            Log.e("Capture", "clip is null!");
                            return;
                        }

                        // Seeks to the start so the window shows the first frame.
                        m_streamingContext.seekTimeline(mTimeline, 0, 1, 0);
                    }
                }
            }
        }
    }

    /**
     * Clears the capture chain and rebuilds it in the order beauty, effect, filter, so beauty sits
     * at index 0 whenever it is on, which the sliders rely on. The effect label reads
     * serverFxItems at seIndex - 1 because index 0 is none. The filter label is set only in filter
     * mode, because in effect mode fxItems holds effect entries and would give the wrong name.
     */
    private void applyEffects(int fxIndex, int seIndex) {
        m_streamingContext.removeAllCaptureVideoFx();

        if (beautyOn) {
            NvsCaptureVideoFx beautyFx = m_streamingContext.appendBeautyCaptureVideoFx();
            beautyFx.setFloatVal("Strength", beautyStrength);
            beautyFx.setFloatVal("Whitening", beautyWhitening);
            beautyFx.setFloatVal("Reddening", beautyReddening);
        }

        if (seIndex > 0) {
            seText.setText(serverFxItems.get(seIndex - 1).getName());
            m_streamingContext.appendPackagedCaptureVideoFx(seNames.get(seIndex).toString());
        } else {
            seText.setText("添加特效");
        }

        if (fxIndex > 0) {
            if (mode == 0) {
                fxText.setText(fxItems.get(fxIndex).getName());
            }
            m_streamingContext.appendPackagedCaptureVideoFx(filterNames.get(fxIndex).toString());
        } else {
            fxText.setText("添加滤镜");
        }
    }

    @Override
    protected void onTaskResult(NetRequest request) {
        if (request.result == null)
            return;

        // Only the capture-info reply (237) with status code 0 is used; a null result is dropped
        // above.
        switch (request.resultType) {
            case 237: {
                CaptureInfoResult result = (CaptureInfoResult) request.result;
                if (result.bStatus.code == 0) {
                    loadFxItems(result);
                }
            }
            break;
        }
    }

    /**
     * Fills the server effect list only while it is empty, so the first non-empty source stays for
     * the life of the screen.
     */
    private void loadFxItems(CaptureInfoResult result) {
        if (serverFxItems.size() <= 0 && result.fxItems != null && result.fxItems.size() > 0) {
            serverFxItems.clear();
            serverFxItems.addAll(result.fxItems);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttonFlash:
                // Toggles the flash and its icon based on the engine's current flash state.
                if (m_streamingContext.isFlashOn()) {
                    m_streamingContext.toggleFlash(false);
                    flashButton.setBackgroundResource(R.drawable.record_light);
                } else {
                    m_streamingContext.toggleFlash(true);
                    flashButton.setBackgroundResource(R.drawable.record_light_choose);
                }
                break;
            case R.id.buttonSetBeauty:
                // Uses the same toggle as the open-beauty button.
                openBeautyButton.performClick();
                break;
            case R.id.buttonSwitchFacing:
                hideRecordingUi();
                // Device 1 has no flash button and its icon is reset. The forced preview restart
                // then switches cameras even while preview is running.
                if (facingIndex == 0) {
                    facingIndex = 1;
                    flashButton.setBackgroundResource(R.drawable.record_light);
                    flashButton.setVisibility(View.GONE);
                } else {
                    facingIndex = 0;
                    flashButton.setVisibility(View.VISIBLE);
                }
                startPreview(true);
                break;
            case R.id.layout_selectFx:
                // Tapping the same panel's button again closes the panel. Otherwise the list is
                // loaded, the effect panel opens, the option panels hide, and the record button
                // hides while the user chooses.
                if (fxLayout.getVisibility() == View.VISIBLE && mode == 0) {
                    setUiState(3);
                    recordButton.setVisibility(View.VISIBLE);
                } else {
                    loadFilters();
                    setUiState(5);
                    setUiState(0);
                    recordButton.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_selectSe:
                if (fxLayout.getVisibility() == View.VISIBLE && mode == 1) {
                    setUiState(3);
                    recordButton.setVisibility(View.VISIBLE);
                } else {
                    loadSeList();
                    setUiState(5);
                    setUiState(0);
                    recordButton.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_selectMusic: {
                Bundle bundle = new Bundle();
                // Request code 3 returns the chosen song in onActivityResult.
                openActivityForResult(CaptureMusicActivity.class, bundle, 3);
            }
            break;
            case R.id.layout_countDown: {
                // Plays the countdown sound and opens a dialog counting from 5; flag 1 means it
                // finished, and recording starts as if the button had been tapped.
                MediaPlayer mp1 = MediaPlayer.create(this, R.raw.countdown);
                if (mp1 != null)
                    mp1.start();
                countDownDialog = new CountDownDialog(this, R.style.FlowerWindowDialog, 5, new CountDownDialog.CountDownListener() {
                    @Override
                    public void onCountDownFinished(int flag) {
                        if (flag == 1) {
                            countDownDialog.dismiss();
                            recordButton.performClick();
                        }
                    }
                });
                countDownDialog.show();
            }
            break;
            case R.id.buttonOpenBeauty:
                // Turning beauty on appends the effect directly, but applyEffects below clears and
                // rebuilds the whole chain from beautyOn either way.
                if (!beautyOn) {
                    NvsCaptureVideoFx beautyFx = m_streamingContext.appendBeautyCaptureVideoFx();
                    beautyFx.setFloatVal("Strength", beautyStrength);
                    beautyFx.setFloatVal("Whitening", beautyWhitening);
                    beautyFx.setFloatVal("Reddening", beautyReddening);
                    openBeautyButton.setText("关闭美颜");
                    beautyOn = true;
                    setBeautyButton.setBackgroundResource(R.drawable.record_magic_choose);
                } else {
                    setBeautyButton.setBackgroundResource(R.drawable.record_magic);
                    openBeautyButton.setText("开启美颜");
                    beautyOn = false;
                }

                applyEffects(selectedFxIndex, selectedSeIndex);
                break;
            // Reapplies the committed indexes, which undoes any pending choice that was being
            // previewed. The OK case also ends here, after it has committed.
            case R.id.img_fx_cancle:
                setUiState(3);
                setUiState(1);
                recordButton.setVisibility(View.VISIBLE);

                if (mode == 0) {

                } else if (mode == 1) {

                }
                applyEffects(selectedFxIndex, selectedSeIndex);
                break;
            case R.id.img_fx_ok:
                if (mode == 0) {
                    selectedFxIndex = pendingFxIndex;
                } else if (mode == 1) {
                    selectedSeIndex = pendingSeIndex;
                }

                // currentFilterName is what each new segment records as its filter.
                if (mode == 0) {
                    currentFilterName = String.valueOf(filterNames.get(selectedFxIndex));
                } else if (mode == 1) {
                    if (selectedSeIndex > 0) {
                        currentSeName = String.valueOf(seNames.get(selectedSeIndex).toString());
                    } else {
                        currentSeName = "none";
                    }
                }

                fxCancelImage.performClick();
                break;
            case R.id.button_preview: {
                // Passes the per-segment lists to the shared installer and the paths by intent;
                // the order of each list is the segment order.
                AssetPackageInstaller.peekInstance().setFlags(beautyFlags);
                AssetPackageInstaller.peekInstance().setRatios(beautyStrengths);
                AssetPackageInstaller.peekInstance().setVolumes(beautyWhitenings);
                AssetPackageInstaller.peekInstance().setNames(fxNames);
                AssetPackageInstaller.peekInstance().setPaths(seNames2);
                AssetPackageInstaller.peekInstance().setStartTimes(clipStarts);
                AssetPackageInstaller.peekInstance().setEndTimes(clipEnds);
                AssetPackageInstaller.peekInstance().setSpeeds(speeds);
                AssetPackageInstaller.peekInstance().setMovies(movieBeans);
                AssetPackageInstaller.peekInstance().setSelections(clipHasMusic);
                Intent intent = new Intent(this, CapturePreviewActivity.class);
                intent.putStringArrayListExtra("clipsPath", clipPaths);
                startActivity(intent);
            }
            break;
            case R.id.img_delete:
                // Removes the last segment from disk, from the bar layout (one bar per clip, same
                // index) and from every per-segment list.
                if (clipPaths.size() != 0) {
                    isCaptureFinish = false;
                    FileUtils.deleteFile(clipPaths.get(clipPaths.size() - 1));
                    thumbnailLayout.removeViewAt(clipPaths.size() - 1);
                    clipPaths.remove(clipPaths.size() - 1);
                    speeds.remove(speeds.size() - 1);

                    beautyFlags.remove(beautyFlags.size() - 1);
                    beautyStrengths.remove(beautyStrengths.size() - 1);
                    beautyWhitenings.remove(beautyWhitenings.size() - 1);
                    beautyReddenings.remove(beautyReddenings.size() - 1);
                    facingList.remove(facingList.size() - 1);
                    clipStarts.remove(clipStarts.size() - 1);
                    clipEnds.remove(clipEnds.size() - 1);
                    fxNames.remove(fxNames.size() - 1);
                    seNames2.remove(seNames2.size() - 1);
                    clipHasMusic.remove(clipHasMusic.size() - 1);
                    movieBeans.remove(movieBeans.size() - 1);
                    clipDurations.remove(clipDurations.size() - 1);

                    // With no segments left, the counter and song position reset. The limit goes
                    // back to the song length through prepareAudio, or to 60000 ms when there is
                    // no song.
                    if (clipPaths.size() == 0) {
                        mAudioSeek = 0;
                        recordedSeconds = 0.0;
                        if (mMusicBean != null) {
                            prepareAudio(mMusicBean);
                        } else {
                            maxDuration=60*1000;
                            updateThumbnailWidths();
                        }

                        recordButton.setText("拍摄");
                        deleteLayout.setVisibility(View.GONE);
                        previewButton.setVisibility(View.GONE);
                        completeLayout.setVisibility(View.GONE);
                    } else {
                        // Rolls the counter back to the running total at the end of the segment
                        // that is now last. For example, with segments ending at 120 and 260
                        // ticks, deleting the second sets 120. The music resumes from that
                        // segment's end only if it used the current song.
                        recordedSeconds = clipDurations.get(clipDurations.size() - 1);
                        if (mMusicBean != null && movieBeans.get(movieBeans.size() - 1).getAudioId() == mMusicBean.getAudioId()) {
                            mAudioSeek = clipEnds.get(clipEnds.size() - 1);
                        } else {
                            mAudioSeek = 0;
                        }
                    }

                    recordButton.setEnabled(true);
                }
                break;
            case R.id.buttonRecord:
                // A new start is refused once the limit is reached and the label shows the resume
                // text; stopping still works while recording.
                if (recordedSeconds*100 >= maxDuration && recordButton.getText().equals("继续")) {
                    showToast("已达到最大录制时长");
                    return;
                }
                int engineState = getEngineState();
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    m_streamingContext.stopRecording();

                    if (m_streamingContext.getCaptureDeviceCount() > 1) {
                        switchFacingButton.setEnabled(true);
                    }

                    isPlaying = false;

                    mAudioPlayer.pause();

                    currentTimeText.setVisibility(View.GONE);

                    stopTimer();

                    // At the limit, the end position is the limit itself in ms; otherwise it is
                    // the player position on the song.
                    if (recordedSeconds*100 >= maxDuration) {
                        clipEnds.add(maxDuration);
                    } else {
                        clipEnds.add((long) mAudioPlayer.getCurrentPosition());
                    }

                    // Stores the running total, not this segment's length.
                    clipDurations.add(recordedSeconds);
                    mAudioSeek = mAudioPlayer.getCurrentPosition();

                    setUiState(1);
                    recordButton.setText("继续");

                    closeImage.setVisibility(View.VISIBLE);

                } else {
                    // Start path: record is disabled for 2 s so that repeated taps do not start
                    // again.
                    recordButton.setEnabled(false);
                    recordButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordButton.setEnabled(true);
                        }
                    }, 2000);
                    File outputDirectory = new File(MainConstants.captureDir);
                    if (!outputDirectory.exists()) {
                        if (!outputDirectory.mkdirs()) {
                            Log.e("Capture", "Failed to make DouYin directory");
                            return;
                        }
                    }

                    String outputFileName = this.createFileName() + ".mp4";
                    File outputFile = new File(outputDirectory, outputFileName);
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }

                    // The record bitrate multiplier is set to 1.5.
                    float videoBitrateRatio = m_streamingContext.getCompileVideoBitrateMultiplier();
                    videoBitrateRatio = 1.5F;
                    m_streamingContext.setRecordVideoBitrateMultiplier(videoBitrateRatio);

                    if (m_streamingContext.startRecording(outputFile.getAbsolutePath())) {

                        currentTimeText.setVisibility(View.VISIBLE);
                        //添加缩略图
                        addThumbnail();

                        //延时500毫秒后开始播放音频和计时
                        recordButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resumeRecording();
                            }
                        }, 500);

                        // Segments without music store an empty bean, so movieBeans stays lined up
                        // with clipPaths.
                        if (mMusicBean != null) {
                            movieBeans.add(mMusicBean);
                        } else {
                            movieBeans.add(new OneMovieBean());
                        }
                        recordButton.setText("暂停");

                        closeImage.setVisibility(View.GONE);

                        // Adds one entry per list for this segment; clipEnds and clipDurations are
                        // added when the segment stops.
                        clipPaths.add(outputFile.getAbsolutePath());
                        clipHasMusic.add(hasMusic);
                        speeds.add(1.0f);
                        beautyFlags.add(beautyOn);
                        facingList.add(facingIndex);
                        Log.d("test", "beauty.size=" + beautyFlags);

                        if (beautyOn) {
                            beautyStrengths.add(beautyStrength);
                            beautyWhitenings.add(beautyWhitening);
                            beautyReddenings.add(beautyReddening);
                        } else {
                            beautyStrengths.add(0.0);
                            beautyWhitenings.add(0.0);
                            beautyReddenings.add(0.0);
                        }
                        fxNames.add(currentFilterName);
                        seNames2.add(currentSeName);
                        // This segment's music starts where the previous one stopped.
                        clipStarts.add(mAudioSeek);

                        // Hides the option panels and any open beauty or effect panel while
                        // recording.
                        setUiState(0);
                        setUiState(3);
                    }
                }
                break;
            case R.id.button_complete:
            {
                // 50 ticks is five seconds.
                if (recordedSeconds<=50){
                    showToast("最少录制5秒哦~");
                    return;
                }
                // The button stays disabled until a compile fails, so a second tap cannot start
                // another compile.
                completeLayout.setEnabled(false);
                createTimeline();

                File outputDirectory = new File(MainConstants.captureDir);
                if (!outputDirectory.exists()) {
                    if (!outputDirectory.mkdirs()) {
                        Log.d("Capture", "Failed to make Compile directory");
                        return;
                    }
                }

                // Uses a fixed output name, so an earlier result is replaced.
                File outputFile = new File(outputDirectory, "complex.mp4");
                if (outputFile.exists())
                    outputFile.delete();

                mCompileFile = outputFile.getPath();

                engineState = m_streamingContext.getStreamingEngineState();
                // Compiles only when the engine is stopped or seeking; progress and the result
                // come back through the compile callbacks.
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED || engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
                    loadingDialog2 = new LoadingDialog(this, "视频生成中，请不要锁屏或离开此页面", false, new LoadingDialog.LoadingResultListener() {
                        @Override
                        public boolean onCloseRequested(boolean b) {
                            return b;
                        }

                        @Override
                        public void onDismissed() {
                            showToast("您已取消上传");
                        }
                    });
                    loadingDialog2.show();
                    loadingDialog2.setProgressVisible(true);
                    m_streamingContext.compileTimeline(mTimeline,
                            0,
                            mTimeline.getDuration(),
                            outputFile.getAbsolutePath(),
                            256,
                            2,
                            0);
                }
            }
            break;
            case R.id.img_localVideo: {
                // Passes the activity, course and topic context on to the picker and closes this
                // screen.
                AnalyticsManager.getInstance().onEvent(this, "publish_localVideo");
                Intent intent = new Intent(this, NewShowPhotoWallActivity.class);
                intent.putExtra("maxCount", 1);
                intent.putExtra("code", 101);
                intent.putExtra("actId", m_activeId);
                intent.putExtra("isCanChange", m_isCanChange);
                intent.putExtra("courseTaskId", m_courseTaskId);

                if (mTopic != null) {
                    intent.putExtra("topic", mTopic);
                }
                startActivity(intent);
                finish();
            }
            break;

            case R.id.img_close:
                // Asks before leaving only when segments exist, because they are discarded on
                // exit.
                if (clipPaths.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("现在退出录制的视频不会保存哦！");
                    builder.setTitle("提示");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 comes from the music picker and code 1 from the screen opened after compiling.
        if (requestCode == 3) {
            if (data != null) {
                // Any new pick restarts the music position at 0.
                mAudioSeek=0;
                mMusicBean = (OneMovieBean) data.getSerializableExtra("audioBean");

                if (mMusicBean == null) {
                    hasMusic = false;
                    selectMusicText.setText("添加音乐");

                    if (clipHasMusic.size() == 0) {
                        maxDuration=60*1000;
                        updateThumbnailWidths();
                    }
                } else {
                    hasMusic = true;
                    prepareAudio(mMusicBean);
                    selectMusicText.setText(mMusicBean.getTitle());
                }

                // After less than 60 s of recording, choosing no song, choosing a different song
                // from the last segment's, or following a segment without music resets the limit
                // to 60000 ms. The song-length limit from prepareAudio applies only while no
                // segments exist.
                if (clipHasMusic.size() > 0 && recordedSeconds< 600) {
                    if (mMusicBean == null || !clipHasMusic.get(clipHasMusic.size() - 1) || mMusicBean.getAudioId() != movieBeans.get(movieBeans.size() - 1).getAudioId()) {
                        maxDuration=60*1000;
                        updateThumbnailWidths();
                    }
                }
                Log.d("test", "总时长="+maxDuration);
            }
        }else if (requestCode == 1) {
            // Passes success up to the caller and closes this screen.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through the same confirm-and-close path as the close image.
        closeImage.performClick();
    }

    @Override
    protected void onDestroy() {
        // Drops the reference before closing the shared context.
        m_streamingContext = null;
        NvsStreamingContext.close();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving mid-recording stops the music and timer and stores the end position for the
        // current segment, as stopping by hand does.
        if (isPlaying) {
            isPlaying = false;
            mAudioPlayer.pause();
            stopTimer();

            clipEnds.add((long) mAudioPlayer.getCurrentPosition());

            mAudioSeek = mAudioPlayer.getCurrentPosition();

            clipDurations.add(recordedSeconds);
        }
        // The label goes back to the start text. The engine stop ends the preview and any
        // recording, and onResume restarts the preview.
        recordButton.setText("拍摄");

        m_streamingContext.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts the preview unless it is already running; while previewReady is false this does
        // nothing.
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            switchFacingButton.setEnabled(true);
        }
        startPreview(false);
        firstResume = false;
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each granted code checks the remaining permissions in the same order as initViews; a
        // denial leaves previewReady false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        String[] permission = {android.Manifest.permission.RECORD_AUDIO};
                        this.requestPermissions(permission, 1);
                        break;
                    }

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        this.requestPermissions(permission, 2);
                        break;
                    }

                    previewReady = true;
                    startPreview(false);
                    break;
                case 1:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        this.requestPermissions(permission, 2);
                        break;
                    }

                    previewReady = true;
                    startPreview(false);
                    break;
                case 2:
                    previewReady = true;
                    startPreview(false);
                    break;
            }
        }

    }

    @Override
    public void onCaptureDeviceCapsReady(int deviceIndex) {
        // Reports for a device other than the active one are ignored.
        if (deviceIndex == facingIndex) {
            if (firstCapsReady) {
                setControlsEnabled(true);
                firstCapsReady = false;
            }

            updateFlashButton(deviceIndex);
        }
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int deviceIndex) {
    }

    @Override
    public void onCaptureDevicePreviewStarted(int deviceIndex) {
        Log.d("test", "onCaptureDevicePreviewStarted=" + deviceIndex);
    }

    @Override
    public void onCaptureDeviceError(int i, int i1) {

    }

    @Override
    public void onCaptureDeviceStopped(int i) {

    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {

    }

    @Override
    public void onCaptureRecordingFinished(int deviceIndex) {
        Log.d("test", "onCaptureRecordingFinished=" + deviceIndex);
    }

    @Override
    public void onCaptureRecordingError(int i) {

    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int value) {
        // Passes compile progress to the loading dialog.
        loadingDialog2.setProgress(value);
    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        // Passes the per-segment lists, including facing and running totals, to the installer and
        // clears the capture effects. It then opens the result screen with request code 1, and
        // that screen's answer closes this one.
        Log.d("test", "合成完成");
        loadingDialog2.dismiss();
        AssetPackageInstaller.peekInstance().setFlags(beautyFlags);
        AssetPackageInstaller.peekInstance().setCounts(facingList);
        AssetPackageInstaller.peekInstance().setRatios(beautyStrengths);
        AssetPackageInstaller.peekInstance().setVolumes(beautyWhitenings);
        AssetPackageInstaller.peekInstance().setNames(fxNames);
        AssetPackageInstaller.peekInstance().setPaths(seNames2);
        AssetPackageInstaller.peekInstance().setStartTimes(clipStarts);
        AssetPackageInstaller.peekInstance().setEndTimes(clipEnds);
        AssetPackageInstaller.peekInstance().setSpeeds(speeds);
        AssetPackageInstaller.peekInstance().setMovies(movieBeans);
        AssetPackageInstaller.peekInstance().setSelections(clipHasMusic);
        AssetPackageInstaller.peekInstance().setDurations(clipDurations);

        m_streamingContext.removeAllCaptureVideoFx();

        Intent intent = new Intent(CaptureActivity.this, CaptureCompleteActivity.class);
        intent.putExtra("clipsPath", mCompileFile);
        intent.putExtra("type", 2);
        intent.putExtra("actId", m_activeId);
        intent.putExtra("isCanChange", m_isCanChange);

        if (mTopic != null) {
            intent.putExtra("topicId", mTopic.getId());
            intent.putExtra("topicName", mTopic.getTopicName());
        }

        intent.putExtra("courseTaskId", m_courseTaskId);

        startActivityForResult(intent, 1);
    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        Log.d("test", "合成失败");
        loadingDialog2.dismiss();
        // Re-enables the complete button so the user can try again.
        completeLayout.setEnabled(true);
        showToast("合成失败，请重试！");
    }
}
