/*
 * Composes and publishes a new show post made of text, photos, an optional topic, a city, labels
 * and a dance-team sharing flag. Submitting checks the text, then either publishes at once or
 * first requests an upload token (request type 116). It then uploads the photos one after another
 * through uploadImage and publishes the collected upload responses (type 117). onTaskResult routes
 * each network result by its request type, and activity results and new intents feed photo paths,
 * the topic and labels back in. The uploading flag is shared by the loading dialog, the upload
 * completion handler and the cancellation signal, and clearing it ends the upload chain.
 */
package cc.ralnedor.gcw.activity.show;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.LabelHotActivity;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImageLoader;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.listeners.PhotoSourceDialogListener;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.param.ShowNewParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.result.ShowNewResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.EditTextHelper;
import cc.ralnedor.gcw.utils.SoftInputUtil;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.location.LocationHelper;
import cc.ralnedor.gcw.views.FacePanel;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener so onGlobalLayout can show or hide the submit bar after every
 * layout pass.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewShowActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private int[]               colors                = { -10040065, -214952, -29082, -12198494, -39322, -2392066,
														   -7636482, -8867588, -9975118, -28820, -290079, -103335 };
	private ImageLoader         imageLoader;
	private RelativeLayout      rootLayout;
	private ImageButton         backButton;
	private ImageButton         addImageButton;
	private Button              submitButton;
	private EditText            contentEdit;
	private TextView            lengthHint;
	private TextView            topicText;
	private TextView            cityText;
	private ImageButton         clearCityButton;
	private ImageView           labelCheck;
	private ImageView           danceTeamCheck;
	private LinearLayout        topicLayout;
	private LinearLayout        imageContainer;
	private LinearLayout        labelContainer;
	private LinearLayout        cityLayout;
	private LinearLayout        labelLayout;
	private LinearLayout        danceTeamLayout;
	private LinearLayout        submitContainer;
	private LinearLayout        faceDotsContainer;
	private LinearLayout        faceContainer;
	private ImageView           faceImage;
	private ViewPager           faceViewPager;
	private FacePanel           faceController;
	private View                submitLine;
	/**
	 * Holds only real labels between calls. refreshLabels briefly appends a "修改" entry while
	 * drawing and removes it again, and publish sends the names as a JSON array.
	 */
	private ArrayList<Label>    labels                = new ArrayList<Label>();
	
	/**
	 * Set when a location request starts and reset to null by stopLocation.
	 */
	private LocationManagerProxy locationManager;
	
	/**
	 * Kept in "longitude,latitude" order, so longitude 121.47 and latitude 31.23 give
	 * "121.47,31.23". An empty string means no coordinates are sent.
	 */
	private String              locationCoords        = "";
	private String              cityName              = "";
	/**
	 * Sent as the dance-team sharing flag, 1 for selected and 0 for not. It starts at 1 to match
	 * the initially selected check image.
	 */
	private int                 danceTeamSelected     = 1;
	/**
	 * Becomes true when a photo upload starts. The loading dialog clears it on cancel, and the
	 * upload callbacks stop once it is false.
	 */
	private boolean             uploading             = false;
	private ShowTopic           topic;
	/**
	 * 0 means no topic is attached to the post.
	 */
	private int                 topicId               = 0;
	private String              topicName             = "点击给照片设个主题吧";
	
	private UploadManager       uploadManager         = new UploadManager();
	/**
	 * Ordered local photo paths. Upload order and the progress counter follow this order.
	 */
	private ArrayList<String>   photoPaths;
	/**
	 * One upload response per photo, in upload order. It is recreated for every token received.
	 */
	private List<JSONObject>    uploadResults;
	
	private int                 maxImages             = 9;
	private LoadingDialog        progressDialog;
	/**
	 * When true and no paths arrive with the intent, onCreate opens the photo source dialog at
	 * once.
	 */
	private boolean             showChooseDialog      = true;
	private boolean             firstLayout           = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_show);
		// SchemeRouter puts the topic in "bundle"; ShowTopicDetailActivity puts it among the extras
		Bundle extras = getIntent().hasExtra("bundle") ? getIntent().getBundleExtra("bundle") : getIntent().getExtras();
		if(getIntent() != null){
			showChooseDialog = getIntent().getBooleanExtra("isShowChooseDialog", true);
		}
		
		// Must run before the screen size is read for the image loader and by onGlobalLayout.
		ImagePickHelper.init(this);
		imageLoader = new ImageLoader(ImagePickHelper.getScreenWidth(), ImagePickHelper.getScreenHeight());
		// initViews runs before the topic extra is read, so a preset topic's label is written
		// below instead of by initViews.
		initViews();
		if (extras != null) {
			topic = (ShowTopic) extras.getSerializable("showTopic");
			if (topic != null && topic.getId() != 0) {
				topicId = topic.getId();
				topicName = topic.getTopicName();
				topicText.setText("我要上 “" + topicName + "”");
				// A topic handed in by the caller cannot be changed, because its row stops
				// reacting to clicks.
				topicLayout.setClickable(false);
			}
		}
		// Must exist before addImages, which appends to it and rebuilds the thumbnails from it.
		photoPaths = new ArrayList<String>();
		ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		addImages(paths);
		// addImageButton was just created by addAddButton inside addImages, because an empty list
		// is below maxImages. Clicking it opens the photo source dialog.
		if ((paths == null || paths.size() <= 0) && showChooseDialog) {
			addImageButton.performClick();
		}
	}
	
	/**
	 * Binds every view and listener. It also starts a location request at once by clicking the
	 * city row.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		topicLayout = (LinearLayout) findViewById(R.id.linear_topic);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDiscard();
			}
		});
		contentEdit = (EditText) findViewById(R.id.edittext_new_show);
		lengthHint = (TextView) findViewById(R.id.textview_length);
		lengthHint.setVisibility(View.GONE);
		cityLayout = (LinearLayout) findViewById(R.id.linear_city);
		cityText = (TextView) findViewById(R.id.text_city);
		topicText = (TextView) findViewById(R.id.text_topic);
		submitButton = (Button) findViewById(R.id.btn_new_show_submit);
		clearCityButton = (ImageButton) findViewById(R.id.btn_clear_city);
		imageContainer = (LinearLayout) findViewById(R.id.linear_new_show_img);
		rootLayout = (RelativeLayout) findViewById(R.id.new_show_layout);
		danceTeamLayout = (LinearLayout) findViewById(R.id.linear_danceteam);
		labelLayout = (LinearLayout) findViewById(R.id.layout_label_recommend);
		labelCheck = (ImageView) findViewById(R.id.img_recommend_selected);
		danceTeamCheck = (ImageView) findViewById(R.id.linear_danceteam_selected);
		danceTeamCheck.setImageDrawable(getResources().getDrawable(R.drawable.selected));
		labelCheck.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
		labelContainer = (LinearLayout) findViewById(R.id.linear_new_show_label);
		// The text field takes no focus until tapped, so the keyboard stays closed on entry. The
		// click listener below turns focus on.
		contentEdit.setFocusable(false);
		submitContainer = (LinearLayout) findViewById(R.id.submitLayout);
		
		faceImage = (ImageView) findViewById(R.id.image_face);
		submitLine = findViewById(R.id.submitLayout_line);
		// 监听确认按钮是否显示
		submitLine.getViewTreeObserver().addOnGlobalLayoutListener(this);
		faceImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The face icon's current drawable encodes the panel state. The red face icon
				// means the panel is hidden, so a click shows the face panel and hides the
				// keyboard. Any other icon means the reverse.
				if (faceImage.getDrawable().getCurrent().getConstantState().equals(
						getResources().getDrawable(R.drawable.faceimg_red).getConstantState())) {
					contentEdit.setFocusable(false);
					SoftInputUtil.hideSoftInput(NewShowActivity.this);
					faceContainer.setVisibility(View.VISIBLE);
					faceImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
					return;
				}
				faceContainer.setVisibility(View.GONE);
				SoftInputUtil.showSoftInput2(contentEdit);
				faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg_red));
			}
		});
		faceContainer = (LinearLayout) findViewById(R.id.hat_face_container);
		lengthHint.setText("还可输入140字");
		// The filter allows 141 characters so that afterTextChanged can see one character over the
		// limit, warn, and trim back. For example, typing into a 140-character text gives 141, a
		// toast, and 140 again. A paste is cut at 141 by the filter first.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(141) });
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				int len = contentEdit.getText().length();
				// Counts down from 140, for example 135 typed characters give 5. The hint view
				// itself was hidden above.
				lengthHint.setText("还可输入" + (140 - len) + "字");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				CharSequence text = contentEdit.getText();
				int len = text.length();
				if (len > 140) {
					Toast.makeText(NewShowActivity.this, "不能超过140字", Toast.LENGTH_SHORT).show();
					// Drops the last character. The setText call fires this watcher again, but the
					// length is then 140, so it does not loop.
					text = text.subSequence(0, len - 1);
					contentEdit.setText(text);
					contentEdit.setSelection(text.length());
				}
			}
		});
		contentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentEdit.setFocusable(true);
				faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg_red));
				if (faceContainer.getVisibility() == View.VISIBLE) {
					faceContainer.setVisibility(View.GONE);
				}
				SoftInputUtil.showSoftInput2(contentEdit);
			}
		});
		danceTeamLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The selection state is read from the check image, and danceTeamSelected is kept
				// in step with it as 1 or 0. It starts selected in the image, with danceTeamSelected
				// at 1.
				if (danceTeamCheck.getDrawable().getCurrent().getConstantState().equals(
						getResources().getDrawable(R.drawable.selected).getConstantState())) {
					danceTeamCheck.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
					danceTeamSelected = 0;
				}else{
					danceTeamCheck.setImageDrawable(getResources().getDrawable(R.drawable.selected));
					danceTeamSelected = 1;
				}
				
			}
		});
		labelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A selected check means labels are set, and tapping clears them. Otherwise the
				// label picker opens with request code 5, handled in onActivityResult.
				if(labelCheck.getDrawable().getCurrent().getConstantState().equals(
						getResources().getDrawable(R.drawable.selected).getConstantState())){
					labelCheck.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
					labels.clear();
					refreshLabels();
				}else{
					openActivityForResult(LabelHotActivity.class, new Bundle(), 5);
				}
			}
		});
		cityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new request, and the answer arrives in locationListener.
				cityText.setText("正在获取位置...");
				clearCityButton.setImageResource(R.drawable.close_red);
				locationManager = LocationHelper.requestLocation(NewShowActivity.this, locationListener);
			}
		});
		// Starts locating as soon as the screen opens.
		cityLayout.performClick();
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only text is always rejected. Posts with photos need at least 2
				// trimmed characters, and text-only posts need at least 8.
				CharSequence text = contentEdit.getText();
				if (text == null || text.toString().trim().length() == 0) {
					Toast.makeText(NewShowActivity.this, "发布内容不能为空哦……", Toast.LENGTH_SHORT).show();
					SoftInputUtil.showSoftInput2(contentEdit);
					return;
				}
				if (photoPaths != null && photoPaths.size() > 0) {
					if (text.toString().trim().length() < 2) {
						Toast.makeText(NewShowActivity.this, "描述太短，至少两个字", Toast.LENGTH_SHORT).show();
						return;
					}
					// Requests an upload token first. handleUploadToken starts the photo uploads
					// when the token result arrives.
					uploading = true;
					ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
					param.setUserId(UserSession.getInstance().getUserId());
					sendRequest(param.toJson().toString(), 116);
					progressDialog = new LoadingDialog(NewShowActivity.this, "正在上传图片", false, new LoadingDialog.LoadingResultListener() {
						
						@Override
						public boolean onCloseRequested(boolean arg0) {
							// Clearing uploading makes the cancellation signal report true and
							// stops the completion handler from starting the next photo.
							if (uploading) {
								uploading = false;
								progressDialog.setTip("正在取消");
							}
							return false;
						}
						
						@Override
						public void onDismissed() {
							Toast.makeText(NewShowActivity.this, "取消发布", Toast.LENGTH_SHORT).show();
							uploading = false;
						}
					});
					progressDialog.show();
				} else {
					// 不含有图片,不带图片发动态
					if (text.toString().trim().length() < 8) {
						Toast.makeText(NewShowActivity.this, "内容至少八个字哦……", Toast.LENGTH_SHORT).show();
						return;
					}
					// Text-only posts skip the token and upload steps, and no photo list is set.
					publish(null);
					progressDialog = new LoadingDialog(NewShowActivity.this, "正在发布...", false, new LoadingDialog.LoadingResultListener() {
						
						@Override
						public boolean onCloseRequested(boolean arg0) {
							return arg0;
						}
						
						@Override
						public void onDismissed() {
							Toast.makeText(NewShowActivity.this, "取消发布", Toast.LENGTH_SHORT).show();
							uploading = false;
						}
					});
					progressDialog.show();
				}
			}
		});
		clearCityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty city and coordinates mean the post is published without a location.
				cityText.setText("不显示位置");
				clearCityButton.setImageResource(R.drawable.refresh_red);
				cityName = "";
				locationCoords = "";
			}
		});
		topicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen topic comes back under request code 1 in onActivityResult.
				Intent intent = new Intent(NewShowActivity.this, ShowTopicListActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("mineType", 4);
				startActivityForResult(intent, 1);
			}
		});
		
		if (topicId != 0) {
			topicText.setText("我要上 “" + topicName + "”");
			
		}
		faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
		faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		faceController = new FacePanel(this, faceDotsContainer, faceViewPager, new FacePanel.FaceSelectListener() {
			
			@Override
			public void onFaceSelected(int pos, CharSequence cs) {
				// Position 1 inserts the selected face text at the cursor, position 2 deletes
				// backward, and any other value is ignored.
				switch (pos) {
				case 1:
					// 插入
					EditTextHelper.insertText(cs, contentEdit);
					break;
				case 2:
					// 删除
					EditTextHelper.deleteBackward(contentEdit);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Rebuilds the label row from labels. For labels [A, B] it draws A, B and then a trailing "修改"
	 * item shown as an add button, and afterwards labels is [A, B] again. An empty list leaves the
	 * row empty.
	 */
	private void refreshLabels() {
		labelContainer.removeAllViews();
		if(labels.size() > 0){
			Label label = new Label();
			label.setLabelName("修改");
			labels.add(label);
			for (int i = 0; i < labels.size(); i++) {
				View labelView = LayoutInflater.from(this).inflate(R.layout.label_newshow_item, null);
				TextView labelText = (TextView) labelView.findViewById(R.id.label_item_text);
				RelativeLayout itemLayout = (RelativeLayout) labelView.findViewById(R.id.label_item_layout);
				RelativeLayout addLayout = (RelativeLayout) labelView.findViewById(R.id.label_item_addLayout);
				labelText.setText(labels.get(i).getLabelName());
				// Both conditions are needed, so only the appended entry in last place gets
				// add-button styling, not a real label with the same name.
				if (labels.get(i).getLabelName().equals("修改") && labels.size() - 1 == i) {
					itemLayout.setVisibility(View.GONE);
					itemLayout.setBackgroundResource(R.color.transparent);
					labelText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
					addLayout.setVisibility(View.VISIBLE);
					addLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(NewShowActivity.this, LabelHotActivity.class);
							// By the time of the click the temporary entry has been removed, so
							// only real labels are passed to the picker.
							intent.putExtra("hotLabels", labels);
							startActivityForResult(intent, 5);
						}
					});
				}
				labelContainer.addView(labelView);
			}
			if (labels.get(labels.size() - 1).getLabelName().equals("修改")) {
				labels.remove(labels.size()-1);
			}
		}
	}
	
	/**
	 * Only the AMapLocation overload acts; the plain Location callbacks are empty.
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Error code 0 means the fix succeeded.
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String city = location.getCity();
				String province = location.getProvince();
				String district = location.getDistrict();
				// Only positive coordinates and non-blank place names are saved to preferences.
				if (geoLat != null && geoLat > 0) {
					AppPreferences.getInstance().putString("latitude", geoLat + "");
				}
				if (geoLng != null && geoLng > 0) {
					AppPreferences.getInstance().putString("longitude", geoLng + "");
				}
				if (city != null && city.trim().length() > 0) {
					AppPreferences.getInstance().putString("locCity", city);
				}
				if (province != null && province.trim().length() > 0) {
					AppPreferences.getInstance().putString("locProvince", province);
				}
				if (district != null && district.trim().length() > 0) {
					AppPreferences.getInstance().putString("locArea", district);
				}
				// Returning here skips stopLocation, so updates continue until a city arrives.
				if (city == null || city.length() <= 0) {
					// 未取到城市时不停止定位
					cityText.setText("定位失败!点击重新获取");
					clearCityButton.setImageResource(R.drawable.close_red);
					return;
				} else {
					cityName = city;
					if (geoLat != null && geoLng != null) {
						locationCoords = geoLng + "," + geoLat;
					}
					cityText.setText(city);
					clearCityButton.setImageResource(R.drawable.close_red);
				}
			} else {
				cityText.setText("定位失败!点击重新获取");
				clearCityButton.setImageResource(R.drawable.refresh_red);
			}
			// Reached after a city is found or after an error, so updates end in both cases.
			stopLocation();
		}
	};

	/**
	 * Removes the listener and destroys the manager. A null manager is ignored, so repeated calls,
	 * such as the one from onDestroy, do nothing.
	 */
	@SuppressWarnings("deprecation")
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destroy();
		}
		locationManager = null;
	};
	/**
	 * "继续编辑" only closes the dialog. "确认放弃" finishes the activity without setting a result.
	 */
	private void confirmDiscard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认放弃编辑这条舞友秀吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确认放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NewShowActivity.this.finish();
			}
		});
		builder.create().show();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmDiscard();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else {
			switch (request.resultType) {
			case 116:
				ShowUploadImgTokenResult uploadImgTokenResult = (ShowUploadImgTokenResult) request.result;
				if (uploadImgTokenResult.bStatus.code == 0) {
					handleUploadToken(uploadImgTokenResult);
				} else {
					progressDialog.dismiss();
				}
				break;
			case 117:
				ShowNewResult newShowResult = (ShowNewResult) request.result;
				handlePublishResult(newShowResult);
				break;
			}
		}
	}
	
	/**
	 * A non-zero status shows the server message. On success with a share payload, the share
	 * dialog opens and the activity stays open. Without a share payload, the show is returned
	 * under "bundle" with RESULT_OK and the activity finishes. Both success paths broadcast the
	 * coin and experience details.
	 */
	private void handlePublishResult(ShowNewResult result) {
		if (result.bStatus.code != 0) {
			Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		} else {
			Show show = result.show;
			if (show == null) {
				Toast.makeText(this, "发布失败!", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else {
				Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				ShowShare showShare = result.showShare;
				if (showShare != null) {
					ShareDialogs.showShareDialog(showShare, this);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("show", show);
					intent.putExtra("bundle", bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				Intent intent1 = new Intent("cc.ralnedor.gcw.action.newshow");
				intent1.putExtra("text", result.coin+"");
				intent1.putExtra("coinReason", result.coinReason+"");
				intent1.putExtra("experiencePoint", result.experiencePoint);
				sendBroadcast(intent1);
				
			}
		}
	}
	
	/**
	 * A blank key becomes null before it is passed to every upload. The countdown starts at the
	 * number of photos.
	 */
	private void handleUploadToken(ShowUploadImgTokenResult result) {
		if (result != null) {
			String key = result.key;
			String token = result.token;
			if (key != null && key.trim().length() == 0) key = null;
			uploadResults = new ArrayList<JSONObject>();
			uploadImage(key, token, photoPaths.size());
		}
	}
	
	/**
	 * index counts down to 0, and the photo used is the one at photoPaths.size() - index. With 3
	 * photos, index 3, 2 and 1 upload photos 0, 1 and 2, and index 0 publishes the collected
	 * responses.
	 */
	private void uploadImage(final String key, final String token, final int index) {
		if (index <= 0) {
			// 上传完成
			progressDialog.setTip("正在发布...");
			publish(uploadResults);
		} else {
			// Each photo is decoded scaled to a 700 by 700 bound and then encoded as JPEG bytes
			// for the upload.
			Bitmap bmp = BitmapUtils.decodeScaledFile(700.0F, 700.0F, photoPaths.get(photoPaths.size() - index));
			byte[] data = BitmapUtils.toJpegBytes(bmp);
			uploadManager.put(data, key, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
					// A failed upload closes the dialog. If it was not cancelled, it also shows
					// the error, sends a statistic event (request type 189) and ends the chain.
					if (!info.isOK() || response == null) {
						progressDialog.dismiss();
						if (!info.isCancelled()) {
							showToast("上传图片失败,info=" + info);
							NotifyClickParam param = new NotifyClickParam();
							param.setUserId(UserSession.getInstance().getUserId());
							param.setStatisticKey(StatistEnum.S0000003.getKey());
							param.setExt("info=" + info);
							Log.d("test", param.toJson().toString());
							sendControlTask(param.toJson().toString(), 189, "common/statistic.json");
							return;
						}
					}
					uploadResults.add(response);
					// The next photo starts only from this completion, so uploads run strictly one
					// at a time. A cleared uploading flag closes the dialog instead.
					if (!uploading) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else {
						uploadImage(key, token, index - 1);
					}
				}
			}, new UploadOptions(null, null, false, new UpProgressHandler() {
				@Override
				public void progress(String key, double percent) {
					Log.d("qiniu", key + ": " + percent);
					// Dialog text changes are posted to the UI thread. The counter reads, for
					// example, "(1/3)" while index is 3 of 3 photos.
					runOnUiThread(new Runnable() {
						public void run() {
							if (uploading) {
								progressDialog.setTip("正在上传图片(" + (photoPaths.size() - index + 1) + "/" + photoPaths.size()
										+ ")");
							}
						}
					});
				}
			}, new UpCancellationSignal() {
				@Override
				public boolean isCancelled() {
					// Tells the uploader to cancel as soon as the user has cleared uploading.
					return !uploading;
				}
			}));
			// The upload was handed the JPEG bytes, so the decoded bitmap can be recycled right
			// away.
			if (bmp != null && !bmp.isRecycled()) bmp.recycle();
		}
	}
	
	/**
	 * Builds the publish request from the current fields. The photo list is the upload responses
	 * written out as JSON array text, and the labels are a JSON array of their names. The request
	 * goes out as type 117.
	 */
	protected void publish(List<JSONObject> photoResults) {
		//发动态
		int userId = UserSession.getInstance().getUserId();
		int topic_id = topicId;
		String content = contentEdit.getText().toString();
		String location_desc = cityName;
		String locationCoord = locationCoords;
		ShowNewParam param = new ShowNewParam();
		param.setUserId(userId);
		param.setTopicId(topic_id);
		param.setMsg(content);
		param.setCity(location_desc);
		param.setLocation(locationCoord);
		if (photoResults != null) {
			param.setPhotoList(photoResults.toString());
		}
		param.setIfShareToDanceTeam(danceTeamSelected);
		if (labels.size() > 0) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < labels.size(); i++) {
				array.put(labels.get(i).getLabelName());
			}
			param.setLabelJson(array.toString());
		}
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 117);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// 照相
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(PhotoSourceDialogListener.getLastPhotoPath());
			addImages(paths);
			// 通知系统刷新相册
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(PhotoSourceDialogListener.getLastPhotoPath()));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (intent != null) {
				ShowTopic topic = (ShowTopic) intent.getSerializableExtra("topic");
				if (topic != null) {
					topicId = topic.getId();
					topicName = topic.getTopicName();
					topicText.setText("我要上 “" + topicName + "”");
				}
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			addImages(paths);
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			if (intent != null) {
				// An empty returned list clears the labels and unchecks the label option. A null
				// list changes nothing.
				ArrayList<Label> hotLabels = (ArrayList<Label>) intent.getSerializableExtra("hotLabels");
				if (hotLabels != null) {
					labels.clear();
					if (hotLabels.size() > 0) {
						labels.addAll(hotLabels);
						labelCheck.setImageDrawable(getResources().getDrawable(R.drawable.selected));
					} else {
						labelCheck.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
					}
					refreshLabels();
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			addImages(paths);
		}
	}
	
	/**
	 * Drops repeats within the incoming list only, appends it to photoPaths, then redraws every
	 * thumbnail and finishes with the add button. A null list just redraws.
	 */
	private void addImages(ArrayList<String> paths) {
		if (paths == null) paths = new ArrayList<String>();
		ArrayList<String> ps = new ArrayList<String>();
		for (String p : paths) {
			if (!ps.contains(p)) ps.add(p);
		}
		if (ps.size() > 0) photoPaths.addAll(ps);
		imageContainer.removeAllViews();
		for (int i = 0; i < photoPaths.size(); i++) {
			View addView = LayoutInflater.from(this).inflate(R.layout.new_show_img_item, null);
			ImageView imgView = (ImageView) addView.findViewById(R.id.main_gridView_item_photo);
			// The image's tag (the path) locates the preview position. The row's tag (the path) is
			// what removal deletes, and the delete button's tag is the row view itself.
			imgView.setTag(photoPaths.get(i));
			addView.setTag(photoPaths.get(i));
			ImageButton imgBtn = (ImageButton) addView.findViewById(R.id.main_gridView_item_x);
			imgBtn.setTag(addView);
			imgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View clicked = (View) v.getTag();
					imageContainer.removeView(clicked);
					photoPaths.remove(clicked.getTag());
					// With 9 photos no add button exists. Removing one leaves 8, which equals
					// maxImages - 1, so the button is added back exactly once.
					if (photoPaths.size() == maxImages - 1) addAddButton();
				}
			});
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = (String) v.getTag();
					int pos = photoPaths.indexOf(path);
					Intent intent = new Intent(NewShowActivity.this, PictureSeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photoStrings", photoPaths);
					bundle.putInt("position", pos);
					bundle.putInt("photoType", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			imgView.setTag(photoPaths.get(i));
			imageLoader.display(20, photoPaths.get(i), imgView);
			imageContainer.addView(addView);
		}
		addAddButton();
	}
	
	/**
	 * Appends the add button only while below maxImages and repoints addImageButton to it. The
	 * source dialog is told the slots left, for example 9 - 3 = 6.
	 */
	private void addAddButton() {
		if (photoPaths.size() < maxImages) {
			View addView = LayoutInflater.from(this).inflate(R.layout.new_show_add_btn, null);
			addImageButton = (ImageButton) addView.findViewById(R.id.btn_select_image);
			addImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListDialog dialog = new ListDialog(NewShowActivity.this, new PhotoSourceDialogListener(
							NewShowActivity.this, maxImages - photoPaths.size()));
					dialog.show();
				}
			});
			imageContainer.addView(addView);
		}
	}
	
	/**
	 * 请求任务
	 */
	private void sendRequest(String requestBody, int type) {
		NetRequest task = null;
		switch (type) {
		case 116:
			task = new NetRequest(messageHandler);
			task.path = "show/uploadimgtoken.json";
			task.type = MainConstants.NET_TASK_TYPE.CONTROL;
			task.silent = false;
			task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 117:
			task = new NetRequest(messageHandler);
			task.path = "show/newshow.json";
			task.type = MainConstants.NET_TASK_TYPE.CONTROL;
			task.silent = false;
			task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		task.resultType = type;
		task.key = requestBody;
		this.submitTask(task);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
		//检查登录
		if (!UserSession.getInstance().isLoggedIn()) {
			UserSession.getInstance().startLoginActivity(this, "登录才能发布哦", -1);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
	}
	/**
	 * Shows the submit bar only while its divider line sits above three quarters of the screen
	 * height. On a 1920-pixel screen the limit is 1440, so a line at y=1000 shows the bar and a
	 * line at y=1500 hides it.
	 */
	@Override
	public void onGlobalLayout() {
		int[] location = new int[2];
		
		// 获取在当前窗口内的绝对坐标
		submitLine.getLocationInWindow(location);
		if (location[1] < ImagePickHelper.getScreenHeight() * 3 / 4) {
			submitContainer.setVisibility(View.VISIBLE);
		} else {
			submitContainer.setVisibility(View.GONE);
		}
	}
	

}
