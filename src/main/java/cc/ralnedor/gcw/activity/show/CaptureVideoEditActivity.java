/*
 * Lets the user preview one recorded video, trim it with two drag handles over a thumbnail strip,
 * choose a filter, a cached special effect and background music, and then render the result to one
 * MP4 for the completion screen. onCreate loads cached effect data and the intent extras, builds
 * the views, and then creates a timeline holding a single clip from filePath. Every later edit
 * reads that clip back as clip 0. Each edit is previewed at once in the live window. A pending
 * choice becomes a saved one only when OK is pressed, and cancel re-applies the saved choices. The
 * engine's callbacks loop playback at end of stream and drive the progress dialog. A finished
 * compile pushes snapshot lists of the chosen settings into the AssetPackageInstaller singleton
 * and then opens the next activity.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.capture.FxAdapter;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.result.CaptureInfoResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.AssetPackageInstaller;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.views.ItemClickReyclerView;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button, since each view calls setOnClickListener(this) and
 * clicks are handled in onClick. Once initTimeline registers it, it is also the SDK's compile,
 * playback and engine-state callback.
 */
public class CaptureVideoEditActivity extends BaseActivity implements NvsStreamingContext.CompileCallback,
		NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {
	/**
	 * Left margin in pixels of the left trim handle, measured from the strip's left edge. A value
	 * of 0 puts the in point at the clip start.
	 */
	private float leftHandleX;
	/**
	 * Right margin in pixels of the right trim handle, measured from the screen's right edge. A
	 * value of 0 puts the out point at the clip end.
	 */
	private float rightHandleX;
	/**
	 * Handle margins as of the last cut OK. Cut cancel puts them back onto the handle views.
	 */
	private float savedLeftMargin;
	private float savedRightMargin;
	private NvsLiveWindow liveWindow;
	private LinearLayout functionLayout;
	private Button recordButton;
	private LinearLayout selectFxLayout;
	private LinearLayout selectSeLayout;
	private TextView musicText;
	private TextView fxText;
	private TextView seText;
	/**
	 * In and out points in microseconds while the cut handles are dragged. They drive the preview
	 * trim, but only cut OK copies them into clipInTime and clipOutTime.
	 */
	private long currentInTime;
	private long currentOutTime;
	private boolean isPlaying = false;
	private ItemClickReyclerView fxListView;
	private LinearLayout selectMusicLayout;
	/**
	 * Read from the incoming intent and passed unchanged to CaptureCompleteActivity.
	 */
	private int isCanChange;
	/**
	 * The one backing list of the shared adapter. In editMode 0 it holds the filter entries; in
	 * editMode 1 it holds a 'none' entry followed by the special effects. Adapter positions
	 * therefore mean different things in each mode.
	 */
	private List<FxItem> fxItems;
	private RelativeLayout fxLayout;
	private RelativeLayout cutLayout;
	private TextView timeText;
	/**
	 * Last value given to setPanelState; updatePanel shows what each value shows or hides.
	 */
	private int panelState;
	private ArrayList<Float> volumes;
	private ArrayList<StringBuilder> filterPackages;
	private ArrayList<Boolean> fxEnabledFlags;
	private ArrayList<Double> fxStartTimes;
	private ArrayList<Double> fxEndTimes;
	private ArrayList<Double> fxSpeeds;
	/**
	 * Parallel snapshot lists, filled by appending on each record press during playback and on
	 * each finished compile. Each entry records the filter name, effect name, committed in time,
	 * committed out time and music.
	 */
	private ArrayList<String> savedFxNames;
	private ArrayList<Long> savedFxIndexes;
	private ArrayList<String> savedSeNames;
	private ArrayList<Long> savedOutTimes;
	private ArrayList<OneMovieBean> savedMusics;
	private ArrayList<Boolean> savedFlags;
	private ArrayList<Double> savedVolumes;
	/**
	 * Effect package ids with 'none' at index 0. Position p of the effect list maps to seNames[p]
	 * and to seItems[p - 1].
	 */
	private ArrayList seNames;
	/**
	 * Filter package ids from the installer with 'none' at index 0. applyFx uses the adapter
	 * position directly as an index into this list.
	 */
	private ArrayList filterNames;
	private int displayMode;
	private NvsTimeline timeline;
	private NvsVideoTrack videoTrack;
	private NvsAudioTrack audioTrack;
	private OneMovieBean bgMusic;
	/**
	 * Out point in microseconds of the untrimmed source clip, fixed by initTimeline. Every
	 * handle-to-time conversion scales against it.
	 */
	private long totalDuration;
	/**
	 * Absolute path of the compile target, handed to the completion screen as clipsPath.
	 */
	private String outputPath;
    private boolean isReady = true;
	/**
	 * Pixel width used by the handle math. It is set in onCreate and overwritten with the
	 * display-metrics width when the thumbnails are first loaded.
	 */
	private int screenWidth;
	private ImageView fxOkImage;
	private ImageView fxCancelImage;
	private ImageView cutLeftImage;
	private ImageView cutRightImage;
	private ImageView cutCancelImage;
	private ImageView cutOkImage;
	private FxAdapter fxAdapter;
	private LinearLayout countDownLayout;
	private LinearLayout sequenceLayout;
	private LinearLayout deleteLayout;
	private LinearLayout completeLayout;
	private NvsStreamingContext streamingContext;

	private MediaPlayer mediaPlayer;

	private boolean hasFxChanged;
	private boolean hasSeChanged;
	/**
	 * Package id of the committed filter, or 'none', recorded into savedFxNames on each snapshot.
	 */
	private String selectedFxName;
	private String selectedSeName;
	private ArrayList<FxItem> seItems;
	/**
	 * Committed filter position; 0 means no filter.
	 */
	private int savedFxIndex;

	/**
	 * Preview choices not yet confirmed, -1 until first set. loadFxList resets pendingFxIndex to
	 * savedFxIndex, while pendingSeIndex keeps the last tapped effect position.
	 */
	private int pendingFxIndex;
	private int savedSeIndex;
	private int pendingSeIndex;
	/**
	 * 0 while the filter list is shown and 1 while the effect list is shown. It decides how
	 * adapter taps, OK and the filter label are handled.
	 */
	private int editMode;

	private LoadingDialog compileDialog;
	/**
	 * Trim committed by cut OK, in microseconds. Cut cancel and the snapshots use these values
	 * rather than the live drag values.
	 */
	private long clipInTime;
	private long clipOutTime;
	private String filePath;
	/**
	 * Width in pixels of one trim handle, screenWidth / 18. The draggable track is the screen
	 * width minus two handle widths.
	 */
	private float frameWidth;
	/**
	 * Last finger x on the strip. It is moved forward after each accepted middle drag so the next
	 * move is measured from there.
	 */
	float touchDownX;
	private boolean isCompiling;
	private boolean isReadyFlag;
	private ShowTopic topic;
	/**
	 * Activity id and course task id from the intent, both 0 when absent, forwarded to the
	 * completion screen.
	 */
	private int activeId;
	private int courseTaskId;

	/**
	 * Lists start empty and the indexes start at their defaults before onCreate runs. The -1
	 * pending indexes mark that nothing has been previewed yet.
	 */
	public CaptureVideoEditActivity() {
		seItems = new ArrayList<>();
		panelState = 0;
		volumes = new ArrayList<>();
		fxEnabledFlags = new ArrayList<>();
		fxStartTimes = new ArrayList<>();
		fxEndTimes = new ArrayList<>();
		fxSpeeds = new ArrayList<>();
		savedFxNames = new ArrayList<>();
		savedSeNames = new ArrayList<>();
		savedFxIndexes = new ArrayList<>();
		savedOutTimes = new ArrayList<>();
		savedMusics = new ArrayList<>();
		savedFlags = new ArrayList<>();
		savedVolumes = new ArrayList<>();
		savedFxIndex = 0;
		pendingFxIndex = -1;
		savedSeIndex = 0;
		pendingSeIndex = -1;
		editMode = 0;
		leftHandleX = 0;
		rightHandleX = 0;
		savedLeftMargin = 0;
		savedRightMargin = 0;
		isCompiling = false;
		isReadyFlag = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context must exist before initViews, which builds the adapter and touch handling
		// only when it is non-null, and before initTimeline.
		streamingContext = NvsStreamingContext.init(this, "assets:/YOUR_MEICAM_LICENSE.lic");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView and throws if
		// they come after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture_video_edit);
		if (getIntent() == null)
			finish();
		// Creates the installer singleton that loadFxList and onCompileFinished later reach
		// through peekInstance.
		AssetPackageInstaller.getInstance(this.getApplicationContext());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Cached capture-info JSON, when present, supplies the special effects shown in the effect
		// panel. A parse failure is only logged and leaves that list empty.
		String captureInfo = AppPreferences.getInstance().getString(MainConstants.captureInfoCacheKey, "");
		if (!captureInfo.equals("")) {
			JSONObject json = MediaCacheManager.getInstance().parseJsonObject(captureInfo);
			CaptureInfoResult result = new CaptureInfoResult();
			try {
				result.parseFromJson(json);
				if (result.fxItems.size() > 0) {
					loadFxFromResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			readIntentExtras();
		} catch (IOException e) {
			e.printStackTrace();
		}
		screenWidth = ImagePickHelper.getScreenWidth();
		// initViews must run before initTimeline, because initTimeline writes timeText and
		// connects liveWindow.
		initViews();
		initTimeline();
		ImagePickHelper.init(this);
		// A short delay lets the views settle before a simulated tap on the record button. That
		// tap starts looping playback whenever the engine is not already in playback.
		recordButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				recordButton.performClick();
			}
		}, 10L);
	}

	/**
	 * Binds the views and click targets. Only when the streaming context exists does it build the
	 * shared filter/effect adapter and the trim-strip touch handler.
	 */
	private void initViews() {
		liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
		functionLayout = (LinearLayout) findViewById(R.id.layout_function);
		recordButton = (Button) findViewById(R.id.buttonRecord);
		selectFxLayout = (LinearLayout) findViewById(R.id.layout_selectFx);
		selectSeLayout = (LinearLayout) findViewById(R.id.layout_selectSe);
		selectMusicLayout = (LinearLayout) findViewById(R.id.layout_selectMusic);
		musicText = (TextView) findViewById(R.id.text_selectMusic);
		countDownLayout = (LinearLayout) findViewById(R.id.layout_countDown);
		fxListView = (ItemClickReyclerView) findViewById(R.id.listViewFx);
		deleteLayout = (LinearLayout) findViewById(R.id.img_delete);
		completeLayout = (LinearLayout) findViewById(R.id.button_complete);
		fxOkImage = (ImageView) findViewById(R.id.img_fx_ok);
		fxCancelImage = (ImageView) findViewById(R.id.img_fx_cancle);
		fxLayout = (RelativeLayout) findViewById(R.id.layout_fx);
		sequenceLayout = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);
		cutLeftImage = (ImageView) findViewById(R.id.img_cut_left);
		cutRightImage = (ImageView) findViewById(R.id.img_cut_right);
		cutLayout = (RelativeLayout) findViewById(R.id.layout_cut);
		timeText = (TextView) findViewById(R.id.text_time);
		cutCancelImage = (ImageView) findViewById(R.id.img_cut_cancle);
		cutOkImage = (ImageView) findViewById(R.id.img_cut_ok);
		fxText = (TextView) findViewById(R.id.text_fx);
		seText = (TextView) findViewById(R.id.text_se);
		selectFxLayout.setOnClickListener(this);
		selectSeLayout.setOnClickListener(this);
		countDownLayout.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		selectMusicLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		completeLayout.setOnClickListener(this);
		fxOkImage.setOnClickListener(this);
		fxCancelImage.setOnClickListener(this);
		cutCancelImage.setOnClickListener(this);
		cutOkImage.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fxListView.setLayoutManager(layoutManager);
        fxListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the first gets a 10 px gap on its left, so the row has spacing
                // between items but none before the first.
                int position = parent.getChildAdapterPosition(view);

                if (position != 0) {
                    outRect.left = 10;
                }
            }
        });
		selectedFxName = "none";
		selectedSeName = "none";
		displayMode = 0;
		hasFxChanged = false;
		hasSeChanged = true;
        if (streamingContext != null) {
			fxItems = new ArrayList<>();
			if (fxAdapter == null) {
				fxAdapter = new FxAdapter(this, fxItems, new FxAdapter.ActionListener() {
					@Override
					public void onAction(int type, int position) {
						// Filter mode: marks only the tapped item as selected and previews it
						// together with the committed effect.
						if (editMode == 0) {
							pendingFxIndex = position;
							for (int i = 0; i < fxItems.size(); i++) {
							    if (i == pendingFxIndex) {
                                    fxItems.get(i).setSelectState(1);
                                } else {
							        fxItems.get(i).setSelectState(0);
                                }
                            }
                            fxAdapter.notifyDataSetChanged();
							applyFx(pendingFxIndex, savedSeIndex);
						} else if (editMode == 1 && type == 0) {
							StringBuilder builder = new StringBuilder();
                            if (position > 0) {
                                String assetPackagePath = MainConstants.captureFxDir + seNames.get(position)
                                        + ".videofx";
                                String assetLicensePath = MainConstants.captureFxDir + seNames.get(position)
                                        + ".lic";
                                streamingContext.getAssetPackageManager().installAssetPackage(assetPackagePath,
                                        assetLicensePath, 0, true,
                                        builder);
                            }
							pendingSeIndex = position;
							for (int i = 0; i < fxItems.size(); i++) {
								if (i == pendingSeIndex) {
									fxItems.get(i).setSelectState(1);
								} else {
									fxItems.get(i).setSelectState(0);
								}
							}
							fxAdapter.notifyDataSetChanged();
                            applyFx(savedFxIndex, pendingSeIndex);
							fxListView.highlightItem(2,2);
						}
					}

				});
				fxListView.setAdapter(fxAdapter);
			}
			// Pixel-to-time mapping used below. Time = totalDuration * x / (screenWidth - 2 *
			// frameWidth). Example: a 1080 px screen has a 60 px frameWidth and a 960 px track.
			// For a 30 s clip with leftHandleX = 120, the in point is 30,000,000 * 120 / 960 =
			// 3,750,000 µs.
			frameWidth = screenWidth / 18f;
			// Both margins at 0 place the handles at the strip edges. This matches currentInTime 0
			// and currentOutTime equal to totalDuration as set in initTimeline.
			leftHandleX = 0;
			rightHandleX = 0;
			sequenceLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
                            // Returning true on down keeps the later move and up events coming to
                            // this listener.
                            touchDownX = motionEvent.getX();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            float moveX = motionEvent.getX();
							//左光标
							if (moveX >= leftHandleX && moveX <= leftHandleX + frameWidth) {
								// The bounds checks keep the left handle inside the strip and left
								// of the right handle, and the gap check keeps at least 5 s
								// selected. Example with a 1080 px screen, a 30 s clip and the out
								// point still at 30,000,000: a finger at x = 870 gives a candidate
								// margin of 840 and an in point of 30,000,000 * 840 / 960 =
								// 26,250,000, only 3.75 s before the out point, so the move is
								// refused.
								if (moveX >= 0 && motionEvent.getX() < screenWidth - rightHandleX - frameWidth) {
									if (moveX - frameWidth / 2 < 0 || (moveX + frameWidth / 2) > (screenWidth - rightHandleX - frameWidth)) //到边界，不执行
										return false;
									//如果间隔时间小于5s则不执行
									else if ((currentOutTime - (long) (totalDuration * (moveX - frameWidth / 2) / (screenWidth - frameWidth * 2))) < 5 * 1000000L)
										return false;
									// The handle is centred under the finger, so its margin is the
									// finger x minus half a handle width.
									leftHandleX = moveX - frameWidth / 2;

									RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) cutLeftImage.getLayoutParams();
									leftParams.leftMargin = (int) leftHandleX;
									cutLeftImage.setLayoutParams(leftParams);
									currentInTime = (long) (totalDuration * leftHandleX / (screenWidth - frameWidth * 2));
									Log.d("test", "currentInTime=" + currentInTime);
									// The label shows whole seconds by integer division. For
									// example, 26,250,000 µs selected displays as 26.
									if (currentInTime > 0 && currentInTime < currentOutTime && currentOutTime <= totalDuration) {
                                        timeText.setText("已选取" + (currentOutTime - currentInTime) / 1000000L + "秒");
                                    }
								}
							//右光标
							}else if (moveX >= screenWidth - rightHandleX - frameWidth && moveX <= screenWidth - rightHandleX) {
								if (moveX > leftHandleX + frameWidth && moveX <= screenWidth) {
									// Substituting the new margin shows that the candidate out
									// point is (moveX - 3 * frameWidth / 2) scaled to the track.
									// The move is refused if it would leave less than 5 s after
									// the in point.
									if (moveX - frameWidth / 2 < (leftHandleX + frameWidth) || (moveX - frameWidth / 2) > (screenWidth - frameWidth)) {
										return false;
									} else if ((long) ((moveX - frameWidth * 3 / 2) * totalDuration / (screenWidth - frameWidth * 2)) - currentInTime < 5 * 1000000L)
										return false;

									// Centring the handle under the finger: on a 1080 px screen
									// (frameWidth 60), a finger at x = 600 gives rightHandleX =
									// 1080 - 600 - 30 = 450.
									rightHandleX = screenWidth - moveX - frameWidth / 2;
									RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) cutRightImage.getLayoutParams();
									rightParams.rightMargin = (int) rightHandleX;
									cutRightImage.setLayoutParams(rightParams);
									// Continuing that example for a 30 s clip: (1080 - 450 - 120)
									// * 30,000,000 / 960 = 15,937,500 µs.
									currentOutTime = (long) ((screenWidth - rightHandleX - frameWidth * 2) * totalDuration / (screenWidth - frameWidth * 2));
									Log.d("test", "currentOutTime=" + currentOutTime);
									if (currentInTime >= 0 && currentInTime < currentOutTime && currentOutTime <= totalDuration) {
										timeText.setText("已选取" + (currentOutTime - currentInTime) / 1000000L + "秒");
									}
								}
								//中间光标
							}else if (moveX > leftHandleX + frameWidth && moveX < (screenWidth - rightHandleX - frameWidth)) {
								// Dragging between the handles slides the whole window. Both
								// margins change by the same amount, so the selected length stays
								// the same. Moves of 3 px or less in either direction are ignored.
								if (moveX - touchDownX > 3f) {
                                    float value = moveX - touchDownX;
                                    Log.d("test", "value=" + value + ",rigi=" + rightHandleX);
                                    // A rightward shift is accepted only while it fits within the
                                    // right margin, so the right handle never passes the screen
                                    // edge.
                                    if (value <= rightHandleX) {
                                        rightHandleX -= value;
                                        leftHandleX += value;
                                        // Resetting the anchor makes each later move count only
                                        // the distance since the last accepted one.
                                        touchDownX = moveX;

                                        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) cutLeftImage.getLayoutParams();
                                        leftParams.leftMargin = (int) leftHandleX;
                                        cutLeftImage.setLayoutParams(leftParams);
                                        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) cutRightImage.getLayoutParams();
                                        rightParams.rightMargin = (int) rightHandleX;
                                        cutRightImage.setLayoutParams(rightParams);
                                        currentInTime = (long) (totalDuration * leftHandleX / (screenWidth - frameWidth * 2));
                                        currentOutTime = (long) ((screenWidth - rightHandleX - frameWidth * 2) * totalDuration / (screenWidth - frameWidth * 2));
                                    }
                                } else if (touchDownX - moveX > 3f) {
                                    float value = touchDownX - moveX;
                                    // Mirror case: a leftward shift must fit within the left
                                    // margin, so the in point never drops below 0.
                                    if (value <= leftHandleX) {
                                        rightHandleX += value;
                                        leftHandleX -= value;
                                        touchDownX = moveX;

                                        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) cutLeftImage.getLayoutParams();
                                        leftParams.leftMargin = (int) leftHandleX;
                                        cutLeftImage.setLayoutParams(leftParams);
                                        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) cutRightImage.getLayoutParams();
                                        rightParams.rightMargin = (int) rightHandleX;
                                        cutRightImage.setLayoutParams(rightParams);
                                        currentInTime = (long) (totalDuration * leftHandleX / (screenWidth - frameWidth * 2));
                                        currentOutTime = (long) ((screenWidth - rightHandleX - frameWidth * 2) * totalDuration / (screenWidth - frameWidth * 2));
                                    }
                                }
                            }
							break;

						case MotionEvent.ACTION_UP:
							// Lifting the finger applies the live range to the clip and restarts
							// the preview from the beginning. Only cut OK commits the range.
							trimTimeline(currentInTime, currentOutTime);
							break;
					}

					return true;
				}
			});
		}
	}

	/**
	 * Reads the clip path, the optional topic and the ids from the intent, with 0 for any missing
	 * int extra. Also creates the MediaPlayer that applyMusic uses to measure the music's length.
	 */
	private void readIntentExtras() throws IOException {
		filePath = getIntent().getStringExtra("filePath");
		topic = (ShowTopic) getIntent().getSerializableExtra("topic");
		activeId = getIntent().getIntExtra("actId", 0);
		courseTaskId = getIntent().getIntExtra("courseTaskId", 0);
		isCanChange = getIntent().getIntExtra("isCanChange", 0);
		mediaPlayer = new MediaPlayer();
	}
	/**
	 * Replaces any background music. It clears or creates the audio track, mutes the clip's own
	 * sound while music is set, and restores full gain when selectedMusic is null.
	 */
	private void applyMusic(OneMovieBean selectedMusic) {
		long musicDuration = 0;
		if (audioTrack == null) {
			audioTrack = timeline.appendAudioTrack();
		} else
			audioTrack.removeAllClips();
		// Reset returns the player to idle so that setDataSource can be called again for a new
		// track.
		if (mediaPlayer != null)
			mediaPlayer.reset();
		if (selectedMusic != null) {
			try {
				mediaPlayer.setDataSource(selectedMusic.getUrl());
				mediaPlayer.prepare();
				// getDuration returns milliseconds while the SDK works in microseconds, hence the
				// * 1000. If prepare fails, the duration stays 0 and no audio clip is added.
				musicDuration = mediaPlayer.getDuration() * 1000;
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The source clip's own sound is muted while music is set.
		NvsVideoClip firstVideoClip = videoTrack.getClipByIndex(0);
		if (selectedMusic == null) {
			firstVideoClip.setVolumeGain(1, 1);
		} else
			firstVideoClip.setVolumeGain(0, 0);
		if (selectedMusic != null) {
			long startTime = 0;
			// Tiles the music back to back until it covers the video track. Example: 20 s of music
			// under a 45 s video adds clips at 0, 20 s and 40 s, and the last one runs past the
			// video end. A null clip breaks the loop.
			while (musicDuration > 0 && audioTrack.getDuration() < videoTrack.getDuration()) {
				NvsAudioClip clip = audioTrack.addClip(selectedMusic.getUrl(), startTime, 0, musicDuration);
				if (clip == null) {
					Log.d("Capture", "audo clip is null");
					break;
				} else
					startTime = audioTrack.getDuration();
			}
		}
		// Playback restarts from 0 so the new mix is heard from the beginning.
		replayTimeline();
	}

	/**
	 * Switches the shared list to filters. It installs the filter packages on first use, rebuilds
	 * filterNames with 'none' at index 0, rebuilds the nine labelled items with their thumbnails,
	 * and marks savedFxIndex as selected.
	 */
	private void loadFxList() {
		if (filterPackages == null || filterPackages.size() <= 0)
			filterPackages = AssetPackageInstaller.peekInstance().installAssetPackages(streamingContext, this, "filter", 0, ".videofx", ".jpg");
		editMode = 0;
		// Opening the list discards any preview choice that was not confirmed.
		pendingFxIndex = savedFxIndex;
		int[] drawables = {R.drawable.fx_none, R.drawable.fx_riguang, R.drawable.fx_heibai, R.drawable.fx_caomeibohe, R.drawable.fx_landiao, R.drawable.fx_black,  R.drawable.fx_tianmei, R.drawable.fx_xianyan, R.drawable.fx_lomo};
		if (filterNames == null)
			filterNames = new ArrayList();
		else
			filterNames.clear();
		filterNames.add("none");
		for (int i = 0; i < filterPackages.size(); i++)
			filterNames.add(filterPackages.get(i).toString());
		if (fxItems == null)
			fxItems = new ArrayList();
		else
			fxItems.clear();
		ArrayList<String> labels = new ArrayList<>();
		labels.add("无");
		labels.add("日光");
		labels.add("黑白");
		labels.add("草莓");
		labels.add("蓝调");
		labels.add("黑色魔法");
		labels.add("甜美");
		labels.add("鲜艳");
        labels.add("经典");
		// The item count is capped by both the label list and the drawable array, nine each here.
		// Item positions must line up with filterNames for applyFx to pick the right package.
		for (int i = 0; i < labels.size() && i < drawables.length; i++) {
			String label = String.valueOf(labels.get(i));
			int drawable = drawables[i];
			FxItem item = new FxItem(label, drawable, 1);
			fxItems.add(item);
		}
		if (savedFxIndex >= 0) {
			for (int i = 0; i < fxItems.size(); i++) {
                if (i == savedFxIndex) {
                    fxItems.get(i).setSelectState(1);
                } else {
                    fxItems.get(i).setSelectState(0);
                }
			}
		}
        fxAdapter.notifyDataSetChanged();
    }

	/**
	 * Switches the shared list to effects: a 'none' item at position 0 followed by the cached
	 * seItems. seNames is built in the same order so the positions line up.
	 */
	private void loadSeList() {
		editMode = 1;
        if (seNames == null)
            seNames = new ArrayList();
        else
            seNames.clear();
        seNames.add("none");
		if (fxItems == null)
			fxItems = new ArrayList();
		else
			fxItems.clear();
		for (int i = 0; i < seItems.size(); i++)
			seNames.add(seItems.get(i).getFxFlag());
		fxItems.add(new FxItem("无", R.drawable.fx_none));
		fxItems.addAll(seItems);
		if (savedSeIndex >= 0) {
			for (int i = 0; i < fxItems.size(); i++) {
				if (i == savedSeIndex) {
					fxItems.get(i).setSelectState(1);
				} else {
					fxItems.get(i).setSelectState(0);
				}
			}
		}
        fxAdapter.notifyDataSetChanged();
    }

	/**
	 * Fills the strip with evenly spaced frames from clip 0, each taking an equal share of the
	 * screen width.
	 */
	private void loadThumbnails(String filePath) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		NvsClip clip = videoTrack.getClipByIndex(0);
		NvsVideoFrameRetriever retriever = streamingContext.createVideoFrameRetriever(filePath);
		ArrayList<Bitmap> bitmaps = new ArrayList<>();
		int number = 5;
		long duration = clip.getOutPoint();
		// Frame-count rule: up to 5 s gives 5 frames; over 5 s up to 15 s gives one per second;
		// over 15 s up to 60 s gives one per two seconds; above 60 s gives a fixed 20. A 12 s clip
		// gets 12 frames and a 40 s clip gets 20.
		if (duration > 5000000 && duration <= 15000000) {
			number = (int) (duration / 1000000);
		} else if (duration > 15000000 && duration <= 60000000) {
			number = (int) (duration / 2000000);
		} else if (duration > 60000000) {
			number = 20;
		}
		for (int i = 0; i < number; i++) {
			ImageView imageView = new ImageView(this);
			// Frame i is taken at i * duration / number, so a 12 s clip samples 0 s, 1 s and so on
			// up to 11 s, never the final instant.
			bitmaps.add(retriever.getFrameAtTime(i * duration / number, 0));
			imageView.setImageBitmap(retriever.getFrameAtTime(i * duration / number, 0));
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			// The width uses integer division, for example 1080 / 12 = 90 px per frame.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / number, LinearLayout.LayoutParams.MATCH_PARENT);
			sequenceLayout.addView(imageView, layoutParams);
		}
	}

	private int getEngineState() {
		return streamingContext.getStreamingEngineState();
	}

	/**
	 * Stores the state and applies it at once.
	 */
	private void setPanelState(int state) {
        panelState = state;
        updatePanel();
    }

	private void updatePanel() {
		switch (panelState) {
		case 0: {
            functionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));
            // The function bar is hidden only after the delay, so the slide-out animation is seen
            // before the view is gone.
            functionLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    functionLayout.setVisibility(View.GONE);
                }
            }, 300L);
            break;
        }
		case 1: {
            functionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
            functionLayout.setVisibility(View.VISIBLE);
            break;
		}
		// State 3 closes both edit panels; state 4 opens the cut panel; state 5 shows the effect
		// panel without touching the cut panel. No case handles 2.
		case 3: {
            fxLayout.setVisibility(View.INVISIBLE);
            cutLayout.setVisibility(View.GONE);
            break;
        }
		case 4: {
            cutLayout.setVisibility(View.VISIBLE);
            fxLayout.setVisibility(View.INVISIBLE);
            break;
        }
		case 5: {
            fxLayout.setVisibility(View.VISIBLE);
            break;
        }
    }
	}

	/**
	 * Builds an editing timeline sized from the first frame's aspect ratio, at 25 fps with 44.1
	 * kHz stereo audio. It then connects the timeline to the live window, registers this activity
	 * for callbacks and appends the source clip.
	 */
	private void initTimeline() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(filePath);
		Bitmap originBitmap = retriever.getFrameAtTime();
		if (streamingContext == null) {
			Log.e("Capture", "m_streamingContext is null!");
			return;
		}
		NvsVideoResolution videoEditRes = new NvsVideoResolution();
		// Landscape sources get width 1280 and a scaled height rounded down to a multiple of 4, so
		// a 2:1 frame gives 1280 x 640. Square sources use 720 x 720. Portrait sources get height
		// 1280 and a width scaled the same way, so 1:2 gives 640 x 1280.
		if (originBitmap.getWidth() > originBitmap.getHeight()) {
			float widthHeightScale = (float) originBitmap.getWidth() / originBitmap.getHeight();
			int height = (int) (((int)(1280 / widthHeightScale)) / 4f) * 4;
			videoEditRes.imageWidth = 1280;
			videoEditRes.imageHeight = height;
		} else if (originBitmap.getWidth() == originBitmap.getHeight()) {
			videoEditRes.imageWidth = 720;
			videoEditRes.imageHeight = 720;
		} else {
			float heightWidthScale = (float) originBitmap.getHeight() / originBitmap.getWidth();
			videoEditRes.imageWidth = (((int)(1280 / heightWidthScale)) / 4) * 4;
			videoEditRes.imageHeight = 1280;
		}

		videoEditRes.imagePAR = new NvsRational(1, 1);
		NvsRational videoFps = new NvsRational(25, 1);
		NvsAudioResolution audioEditRes = new NvsAudioResolution();
		audioEditRes.sampleRate = 44100;
		audioEditRes.channelCount = 2;
		timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
		if (timeline == null) {
			Log.e("Capture", "m_newTimeLine is null!");
			return;
		}
		liveWindow.setFillMode(1);
		streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
		streamingContext.setStreamingEngineCallback(this);
		streamingContext.setCompileCallback(this);
		streamingContext.setPlaybackCallback(this);
		videoTrack = timeline.appendVideoTrack();
		if (videoTrack == null) {
			Log.e("Capture", "m_videoTrack is null!");
			return;
		} else {
			if (timeline.appendAudioTrack() == null) {
				Log.e("Capture", "m_audioTrack is null!");
				return;
			}
		}
		NvsVideoClip firstVideoClip = videoTrack.appendClip(filePath);
		// The clip's untrimmed out point is its full length in µs. The live and committed out
		// points both start there, so the first range covers the whole clip.
		totalDuration = firstVideoClip.getOutPoint();
		currentOutTime = totalDuration;
		clipOutTime = totalDuration;
		timeText.setText("已选取" + (totalDuration / 1000000L) + "秒");
		// Seeking to 0 shows the first frame before playback starts.
		streamingContext.seekTimeline(timeline, 0, 1, 0);
	}

	/**
	 * Applies an in/out range in microseconds to clip 0 and restarts playback from timeline time
	 * 0. Nothing happens when the track has no clip.
	 */
	private void trimTimeline(long startTime, long endTime) {
		NvsVideoClip clip = videoTrack.getClipByIndex(0);
		if (clip != null) {
			clip.changeTrimInPoint(startTime, true);
			clip.changeTrimOutPoint(endTime, true);
			streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
		}
	}

	/**
	 * Rebuilds the clip's effect chain from scratch. It removes every effect, appends the special
	 * effect at seZipPosition and then the filter at fxXmlPosition, and updates both button
	 * labels. Position 0 means none for either.
	 */
	private void applyFx(int fxXmlPosition, int seZipPosition) {
		NvsVideoClip clip = videoTrack.getClipByIndex(0);
		if (clip != null) {
			clip.removeAllFx();
			if (seZipPosition > 0) {
				// seItems has no 'none' entry, so its index is one less than the adapter position.
				seText.setText(seItems.get(seZipPosition - 1).getName());
				clip.appendPackagedFx(seNames.get(seZipPosition).toString());
			} else
				seText.setText("添加特效");
			if (fxXmlPosition > 0) {
				// The filter label comes from fxItems only in filter mode, because in effect mode
				// the same list holds effect items.
				if (editMode == 0)
					fxText.setText(fxItems.get(fxXmlPosition).getName());
				clip.appendPackagedFx(filterNames.get(fxXmlPosition).toString());
			} else
				fxText.setText("添加滤镜");
			// Seek then play, so the new effects are shown from the start.
			streamingContext.seekTimeline(timeline, 0, 1, 2);
			streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}

	/**
	 * Copies the parsed effects into seItems only while it is empty, so a repeated call never
	 * duplicates entries.
	 */
	private void loadFxFromResult(CaptureInfoResult result) {
		if (seItems.size() <= 0 && result.fxItems != null && result.fxItems.size() > 0) {
			seItems.clear();
			seItems.addAll(result.fxItems);
		}
	}

	private void replayTimeline() {
		streamingContext.seekTimeline(timeline, 0, 1, 0);
		streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
	}

	@Override
	public void onClick(View view) {
		// Each panel button toggles its panel. If the panel is already open, the press closes it
		// and shows complete and delete again. Otherwise the content is loaded, the panel is shown
		// and the function bar slides away.
		switch (view.getId()) {
			case R.id.layout_selectFx: {
				// When the panel is open in effect mode, this press reloads the list as filters
				// instead of closing it.
				if (fxLayout.getVisibility() == View.VISIBLE && editMode == 0) {
					setPanelState(3);
					completeLayout.setVisibility(View.VISIBLE);
					deleteLayout.setVisibility(View.VISIBLE);
				} else {
					loadFxList();
					setPanelState(5);
					setPanelState(0);
					completeLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.layout_selectSe: {
				if (fxLayout.getVisibility() == View.VISIBLE && editMode == 1) {
					setPanelState(3);
					completeLayout.setVisibility(View.VISIBLE);
					deleteLayout.setVisibility(View.VISIBLE);
				} else {
					loadSeList();
					setPanelState(5);
					setPanelState(0);
					completeLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.layout_selectMusic: {
				Bundle bundle = new Bundle();
				openActivityForResult(CaptureMusicActivity.class, bundle, 3);
				break;
			}
			case R.id.layout_countDown: {
				if (cutLayout.getVisibility() == View.VISIBLE) {
					setPanelState(3);
					completeLayout.setVisibility(View.VISIBLE);
					deleteLayout.setVisibility(View.VISIBLE);
				} else {
					// Thumbnails are generated only once per activity.
					if (sequenceLayout.getChildCount() <= 0)
						loadThumbnails(filePath);
					setPanelState(4);
					setPanelState(0);
					completeLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.GONE);
				}
				break;
			}
			// Closes the filter/effect panel and re-applies the committed choices, which undoes
			// any preview. OK reuses this path after it commits.
			case R.id.img_fx_cancle: {
				setPanelState(3);
				setPanelState(1);
				completeLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
				if (editMode == 0 || editMode != 1) {
				}
				applyFx(savedFxIndex, savedSeIndex);
				break;
			}
			case R.id.img_fx_ok: {
				// Commits the preview of whichever list is open and records the chosen package id.
				// Position 0 yields 'none' in both lists.
				if (editMode == 0) {
					savedFxIndex = pendingFxIndex;
				} else if (editMode == 1) {
					savedSeIndex = pendingSeIndex;
				}
				if (editMode == 0) {
					selectedFxName = String.valueOf(filterNames.get(savedFxIndex));
				} else if (editMode == 1) {
					if (savedSeIndex > 0)
						selectedSeName = String.valueOf(seNames.get(savedSeIndex).toString());
					else
						selectedSeName = "none";
				}
				// The simulated cancel closes the panel and re-applies the indexes just committed.
				fxCancelImage.performClick();
				break;
			}
			case R.id.img_delete: {
				finish();
				break;
			}
			case R.id.buttonRecord: {
				// During playback the press records a snapshot of the current choices and closes
				// the panels. Otherwise it starts looping preview.
				int state = getEngineState();
				if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
					savedFxNames.add(selectedFxName);
					savedSeNames.add(selectedSeName);
					savedFxIndexes.add(clipInTime);
					savedOutTimes.add(clipOutTime);
					savedMusics.add(bgMusic);
					setPanelState(0);
					setPanelState(3);
					return;
				} else
					streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
				break;
			}
			case R.id.button_complete: {
				// Playback is stopped first so that the state check below can pass.
				if (streamingContext != null) {
					int engineState = getEngineState();
					if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
						streamingContext.stop();
					}
				}
				File file = new File(MainConstants.captureDir);
				if (!file.exists() && !file.mkdirs()) {
					Log.d("Capture", "Failed to make Compile directory");
					return;
				}
				// Any earlier output file with the same name is deleted before compiling.
				File compileDirectory = new File(file, "complex.mp4");
				if (compileDirectory.exists()) {
					compileDirectory.delete();
				}
				outputPath = compileDirectory.getPath();
				int state = streamingContext.getStreamingEngineState();
				// compile only while the engine is stopped or seeking
				if (state != NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED && state != NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
					break;
				}
				compileDialog = new LoadingDialog(this, "视频生成中，请不要锁屏或离开此页面", false, new LoadingDialog.LoadingResultListener() {
					@Override
					public boolean onCloseRequested(boolean isCancelled) {
						return isCancelled;
					}

					@Override
					public void onDismissed() {
						showToast("您已取消上传");
					}
				});
				compileDialog.show();
				compileDialog.setProgressVisible(true);
				// Timeline duration after trimming. This local shadows the field that holds the
				// full source length.
				long totalDuration = timeline.getDuration();
				// Renders the whole trimmed timeline to the file. Progress and the result arrive
				// through onCompileProgress, onCompileFinished and onCompileFailed.
				streamingContext.compileTimeline(timeline, 0, totalDuration, compileDirectory.getAbsolutePath(), 256, 2, 0);
				break;
			}
			case R.id.img_cut_cancle: {
				// Puts the handle views back at the last committed margins, then trims the clip
				// back to the committed range.
				RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) cutLeftImage.getLayoutParams();
				leftParams.leftMargin = (int) savedLeftMargin;
				cutLeftImage.setLayoutParams(leftParams);
				RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) cutRightImage.getLayoutParams();
				rightParams.rightMargin = (int) savedRightMargin;
				cutRightImage.setLayoutParams(rightParams);
				setPanelState(3);
				setPanelState(1);
				completeLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
				trimTimeline(clipInTime, clipOutTime);
				break;
			}
			case R.id.img_cut_ok: {
				// Commits the live range and the handle margins, so that a later cancel or
				// snapshot uses them.
				clipInTime = currentInTime;
				clipOutTime = currentOutTime;
				savedLeftMargin = leftHandleX;
				savedRightMargin = rightHandleX;
				trimTimeline(clipInTime, clipOutTime);
				setPanelState(3);
				setPanelState(1);
				completeLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is the music picker. Request 1 is the completion screen, after which this
		// activity closes too.
		switch (requestCode) {
		case 3: {
			// Null result data leaves the current music in place. An intent without audioBean
			// clears the music and restores the clip's own sound.
			if (data != null) {
				clipInTime = 0;
				bgMusic = (OneMovieBean) data.getSerializableExtra("audioBean");
				if (bgMusic == null) {
					isPlaying = false;
					musicText.setText("添加音乐");
					applyMusic(bgMusic);
				} else {
					isPlaying = true;
					applyMusic(bgMusic);
					musicText.setText(bgMusic.getTitle());
				}
				Log.d("test", "总时长=" + totalDuration);
			}
			break;
		}
		case 1: {
			finish();
			break;
		}
	}
	}

	@Override
	protected void onDestroy() {
		// The field is cleared before the SDK singleton is closed.
		streamingContext = null;
		NvsStreamingContext.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops the streaming engine whenever the activity leaves the foreground.
		streamingContext.stop();
		super.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void onCompileProgress(NvsTimeline timeline, int progress) {
		// Forwards the compile percentage to the dialog opened by the complete button.
		compileDialog.setProgress(progress);
	}

	@Override
	public void onCompileFinished(NvsTimeline timeline) {
		Log.d("test", "合成完成");
		compileDialog.dismiss();
		// The finished render is recorded as one more snapshot, and then all the lists are handed
		// to the installer singleton.
		savedFxNames.add(selectedFxName);
		savedSeNames.add(selectedSeName);
		savedFxIndexes.add(clipInTime);
		savedOutTimes.add(clipOutTime);
		savedMusics.add(bgMusic);
		AssetPackageInstaller.peekInstance().setFlags(fxEnabledFlags);
		AssetPackageInstaller.peekInstance().setRatios(fxStartTimes);
		AssetPackageInstaller.peekInstance().setVolumes(fxEndTimes);
		AssetPackageInstaller.peekInstance().setNames(savedFxNames);
		AssetPackageInstaller.peekInstance().setPaths(savedSeNames);
		AssetPackageInstaller.peekInstance().setStartTimes(savedFxIndexes);
		AssetPackageInstaller.peekInstance().setEndTimes(savedOutTimes);
		AssetPackageInstaller.peekInstance().setSpeeds(volumes);
		AssetPackageInstaller.peekInstance().setMovies(savedMusics);
		AssetPackageInstaller.peekInstance().setSelections(savedFlags);
		streamingContext.removeAllCaptureVideoFx();
		// Opens the completion screen with the output path. It is started for result 1, so this
		// activity finishes when that screen returns.
		Intent intent = new Intent(this, CaptureCompleteActivity.class);
		intent.putExtra("clipsPath", outputPath);
		intent.putExtra("type", 3);
		intent.putExtra("actId", activeId);
		if (topic != null) {
			intent.putExtra("topicId", topic.getId());
			intent.putExtra("topicName", topic.getName());
		}
		intent.putExtra("isCanChange", isCanChange);
		intent.putExtra("courseTaskId", courseTaskId);
		startActivityForResult(intent, 1);
	}

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        Log.d("test", "合成失败");
        compileDialog.dismiss();
        showToast("合成失败，请重试！");
    }

	@Override
	public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
	}

	@Override
	public void onPlaybackEOF(NvsTimeline timeline) {
		// Restarting from 0 at end of stream makes the preview loop.
		streamingContext.playbackTimeline(this.timeline, 0, -1, 1, true, 0);
	}

	@Override
	public void onPlaybackStopped(NvsTimeline timeline) {
	}

	@Override
	public void onStreamingEngineStateChanged(int i) {
	}

	@Override
	public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

	}
}
