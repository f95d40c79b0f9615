/*
 * Shows the signed-in user's profile, refreshes it from the server, and lets the user change the
 * avatar or zone background, nickname, phone and city. onCreate builds the screen and sends a
 * user-info request (type 51). Replies come back through onTaskResult, which routes them by
 * resultType to handlers that store the returned User in UserSession and call refreshViews.
 * Changing an image runs a chain of steps: a photo-source dialog, a camera (2) or album (4)
 * result, a crop (100), an upload-token request (116), an upload through UploadManager, and
 * finally a modify request (57). The fields uploadType and imagePath carry state between these
 * steps.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.clipimage.ClipImageActivity;
import cc.ralnedor.gcw.listeners.PhotoSourceDialogListener;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.param.UserInfoModifyParam;
import cc.ralnedor.gcw.param.UserInfoParam;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.result.UserInfoModifyResult;
import cc.ralnedor.gcw.result.UserInfoResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.location.LocationHelper;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.RoundImageView;
import cc.ralnedor.gcw.views.dialog.ImageGalleryDialog;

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

import org.json.JSONObject;

public class MyUserInfoActivity extends BaseActivity {

	/**
	 * View references are filled in by bindViews. refreshViews reads them, so bindViews must run
	 * before any refresh.
	 */
	private ImageButton backButton;
	private RoundImageView headImage;
	private TextView nicknameText;
	private TextView phoneText;
	private TextView locationText;
	private TextView coinText;
	private TextView flowerText;
	private Button updateLocationButton;

	/**
	 * These are clickable rows. Each one opens an editor screen, a dialog or a URL.
	 */
	private RelativeLayout zoneLayout;
	private RelativeLayout identityLayout;
	private RelativeLayout imageLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout coinLayout;
	private RelativeLayout flowerLayout;
	private RelativeLayout inviteLayout;
	private RelativeLayout inviteCodeLayout;
	private TextView phoneSettingText;

	/**
	 * This full-screen overlay is inflated hidden in onCreate. onTaskResult and showErrorDialog
	 * hide it again whenever it is visible.
	 */
	private RelativeLayout progressLayout;

	private ImageView levelImage;
	private TextView levelDescText;

	/**
	 * A single UploadManager instance is reused for every image upload from this screen.
	 */
	private UploadManager uploadManager = new UploadManager();

	/**
	 * This is set when a cropped image returns and read later by uploadImage, once the upload
	 * token arrives.
	 */
	private String imagePath;
	// 0 = head image, 1 = zone image
	private int uploadType;

	/**
	 * This is non-null only while a location request started by the update button is pending.
	 * stopLocation releases it.
	 */
	private LocationManagerProxy locationManager;

	/**
	 * The steps run in a fixed order. The image picker is initialised before any pick can happen,
	 * then the overlay is added, then the views are bound, and only then is the server request
	 * sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_user_info);

		ImagePickHelper.init(this);

		if (progressLayout == null) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			progressLayout = (RelativeLayout) mInflater.inflate(R.layout.web_brower_progress_bar, null);
			progressLayout.setVisibility(View.GONE);
		}
		// The overlay is made clickable so that taps made while it is visible do not reach the
		// rows underneath.
		progressLayout.setClickable(true);
		// It is added as a second content view that fills the window, so it stacks above the
		// my_user_info layout.
		this.addContentView(progressLayout, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		// bindViews already shows the cached session values. loadUserInfo then asks the server for
		// fresh values, which replace them when the reply arrives.
		this.bindViews();
		this.loadUserInfo();
	}

	/**
	 * Sends the session token as JSON with type 51. The reply is handled by handleUserInfo.
	 */
	private void loadUserInfo() {

		UserInfoParam param = new UserInfoParam();
		param.setUToken(UserSession.getInstance().getUtoken());

		this.sendRequest(param.toJson().toString(), 51);
	}

	/**
	 * The back key is consumed and routed through finishActivity so that a result is set. All
	 * other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishActivity();
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void finishActivity() {
		// RESULT_OK is returned whether or not anything was changed.
		this.setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * Looks up every view and attaches its listeners, then ends with a first refreshViews call.
	 * That call also replaces the phoneSettingText listener set here.
	 */
	private void bindViews() {

		this.backButton = (ImageButton) this.findViewById(R.id.btn_back);
		this.updateLocationButton = (Button) this.findViewById(R.id.btn_update_location);

		this.backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyUserInfoActivity.this.finishActivity();
			}
		});

		this.updateLocationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MyUserInfoActivity.this, "正在获取位置...", Toast.LENGTH_SHORT).show();
				// The returned manager is kept so that the listener can be removed and the manager
				// destroyed in stopLocation.
				locationManager = LocationHelper.requestLocation(MyUserInfoActivity.this, locationListener);
			}
		});

		this.phoneSettingText = (TextView) this.findViewById(R.id.text_my_phone_setting);

		this.zoneLayout = (RelativeLayout) this.findViewById(R.id.relative_my_zone);
		this.identityLayout = (RelativeLayout) this.findViewById(R.id.relative_my_identity);
		this.imageLayout = (RelativeLayout) this.findViewById(R.id.relative_my_img);
		this.nicknameLayout = (RelativeLayout) this.findViewById(R.id.relative_my_nickname);
		this.phoneLayout = (RelativeLayout) this.findViewById(R.id.relative_my_phone);
		this.coinLayout = (RelativeLayout) this.findViewById(R.id.relative_my_coin);
		this.flowerLayout = (RelativeLayout) this.findViewById(R.id.relative_my_flower);
		this.inviteLayout = (RelativeLayout) this.findViewById(R.id.relative_my_invite);
		this.inviteCodeLayout = (RelativeLayout) this.findViewById(R.id.relative_my_invitecode);

		this.identityLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyUserInfoActivity.this.openActivityWithBundle(MyIdentityActivity.class, new Bundle());
			}
		});

		this.zoneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The zone row and the avatar row open the same dialog. Only uploadType differs: 1
				// here and 0 for the avatar. It is read only when the crop and upload results
				// arrive, and it decides which profile field the upload result is written to.
				ListDialog dialog = new ListDialog(MyUserInfoActivity.this, new PhotoSourceDialogListener(MyUserInfoActivity.this, 1));
				dialog.show();
				MyUserInfoActivity.this.uploadType = 1;
			}
		});

		this.imageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ListDialog dialog = new ListDialog(MyUserInfoActivity.this, new PhotoSourceDialogListener(MyUserInfoActivity.this, 1));
				dialog.show();
				MyUserInfoActivity.this.uploadType = 0;
			}
		});

		this.nicknameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// Request code 101. onActivityResult calls refreshViews for 101 and 102, so a new
				// nickname appears once the editor closes.
				MyUserInfoActivity.this.openActivityForResult(MyNickNameSetActivity.class, extras, 101);
			}
		});

		this.phoneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// Request code 102 is shared with the change-number screen opened from
				// phoneSettingText.
				MyUserInfoActivity.this.openActivityForResult(MyPhoneSetActivity.class, extras, 102);
			}
		});

		// This listener does nothing. refreshViews, called at the end of this method, replaces it
		// according to whether a phone number is bound.
		this.phoneSettingText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		this.coinLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The coin, flower and invite rows each open a URL read from AppPreferences at the
				// moment of the click.
				UrlUtils.openUrl(MyUserInfoActivity.this, AppPreferences.getInstance().getMyCoinUrl(), 1);
			}
		});

		this.flowerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(MyUserInfoActivity.this, AppPreferences.getInstance().getMyFlowerUrl(), 1);
			}
		});

		this.inviteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(MyUserInfoActivity.this, AppPreferences.getInstance().getMyInviteUrl(), 1);
			}
		});

		this.inviteCodeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(MyUserInfoActivity.this, AppPreferences.getInstance().getMyInviteCodeUrl(), 1);
			}
		});

		this.headImage = (RoundImageView) this.findViewById(R.id.login_head_img);
		this.nicknameText = (TextView) this.findViewById(R.id.text_my_nickname);
		this.phoneText = (TextView) this.findViewById(R.id.text_my_phone);
		this.locationText = (TextView) this.findViewById(R.id.text_my_location);

		this.levelImage = (ImageView) this.findViewById(R.id.img_my_level);
		this.levelDescText = (TextView) this.findViewById(R.id.text_my_level_desc);

		this.coinText = (TextView) this.findViewById(R.id.text_my_coin);
		this.flowerText = (TextView) this.findViewById(R.id.text_my_flower);

		// The tag is set in refreshViews only when a figure URL exists. Without one, v.getTag() is
		// null and the dialog receives the string "null".
		this.headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ImageGalleryDialog(MyUserInfoActivity.this, R.style.Dialog_Fullscreen, "" + v.getTag(), 1).show();
			}
		});

		this.refreshViews();
	}

	/**
	 * Reads every value from UserSession on each call, so it reflects whatever saveUser last
	 * stored. Each call also installs a new phoneSettingText listener.
	 */
	private void refreshViews() {

		String nickname = UserSession.getInstance().getNickname();
		String phone = UserSession.getInstance().getPhone();
		String locCity = UserSession.getInstance().getLocCity();
		String nextInfo = UserSession.getInstance().getNextGradeInfo();

		// Blank values fall back to fixed placeholder text. The unknown-city text is also what a
		// failed city update reverts to when no city is stored.
		this.nicknameText.setText(StringUtils.isBlank(nickname) ? "点击设置" : nickname);
		this.phoneText.setText(StringUtils.isBlank(phone) ? "" : phone);
		// The phone row is clickable only while no number is bound. Once a number exists, changing
		// it goes through phoneSettingText instead.
		this.phoneLayout.setClickable(StringUtils.isBlank(phone));
		this.locationText.setText(StringUtils.isBlank(locCity) ? "未知" : locCity);
		this.levelDescText.setText(StringUtils.isBlank(nextInfo) ? "" : nextInfo);
		this.coinText.setText("" + UserSession.getInstance().getUserCoin());
		this.flowerText.setText("" + UserSession.getInstance().getUserFlower());

		String url = UserSession.getInstance().getFigureUrl();

		Log.d("image", "" + url);

		// With no figure URL, the current image and tag are left unchanged. This keeps a preview
		// set from a freshly cropped avatar.
		if (url != null && url.length() > 0) {
			ImageLoader.loadRes(url, this.headImage, R.drawable.default_user_icon);
			this.headImage.setTag(url);
		}
		// With no phone, the text acts as a second tap target for the phone row. With a phone, it
		// opens UserVcodeLoginActivity using the same request code 102.
		if (StringUtils.isBlank(phone)) {
			this.phoneSettingText.setText("点击绑定");
			this.phoneSettingText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					phoneLayout.performClick();
				}
			});
		}
		else {
			this.phoneSettingText.setText("更换");
			this.phoneSettingText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle extras = new Bundle();
					MyUserInfoActivity.this.openActivityForResult(UserVcodeLoginActivity.class, extras, 102);
				}
			});
		}

		// These rows are only ever hidden here, never shown again. Once a URL is blank, the row
		// stays hidden for the life of this activity.
		if (StringUtils.isBlank(AppPreferences.getInstance().getMyInviteUrl())) {
			this.inviteLayout.setVisibility(View.GONE);
		}

		if (StringUtils.isBlank(AppPreferences.getInstance().getMyInviteCodeUrl())) {
			this.inviteCodeLayout.setVisibility(View.GONE);
		}

		String grade = UserSession.getInstance().getGrade();

		// Grade strings "1" to "16" map to lv1 to lv16. Any other value, such as "0" or "17",
		// leaves the level image as it was.
		if (StringUtils.isNotBlank(grade)) {
			if (grade.equals("1")) {
				this.levelImage.setImageResource(R.drawable.lv1);
			}
			else if (grade.equals("2")) {
				this.levelImage.setImageResource(R.drawable.lv2);
			}
			else if (grade.equals("3")) {
				this.levelImage.setImageResource(R.drawable.lv3);
			}
			else if (grade.equals("4")) {
				this.levelImage.setImageResource(R.drawable.lv4);
			}
			else if (grade.equals("5")) {
				this.levelImage.setImageResource(R.drawable.lv5);
			}
			else if (grade.equals("6")) {
				this.levelImage.setImageResource(R.drawable.lv6);
			}
			else if (grade.equals("7")) {
				this.levelImage.setImageResource(R.drawable.lv7);
			}
			else if (grade.equals("8")) {
				this.levelImage.setImageResource(R.drawable.lv8);
			}
			else if (grade.equals("9")) {
				this.levelImage.setImageResource(R.drawable.lv9);
			}
			else if (grade.equals("10")) {
				this.levelImage.setImageResource(R.drawable.lv10);
			}
			else if (grade.equals("11")) {
				this.levelImage.setImageResource(R.drawable.lv11);
			}
			else if (grade.equals("12")) {
				this.levelImage.setImageResource(R.drawable.lv12);
			}
			else if (grade.equals("13")) {
				this.levelImage.setImageResource(R.drawable.lv13);
			}
			else if (grade.equals("14")) {
				this.levelImage.setImageResource(R.drawable.lv14);
			}
			else if (grade.equals("15")) {
				this.levelImage.setImageResource(R.drawable.lv15);
			}
			else if (grade.equals("16")) {
				this.levelImage.setImageResource(R.drawable.lv16);
			}
		}
	}

	/**
	 * A reply whose result object is null is ignored here. Errors arrive through showErrorDialog.
	 */
	@Override
	protected void onTaskResult(final NetRequest result) {
		if (result.result != null) {
			if (this.progressLayout.getVisibility() == View.VISIBLE) {
				this.progressLayout.setVisibility(View.GONE);
			}
			switch (result.resultType) {
				case 51:
					this.handleUserInfo((UserInfoResult) result.result);
					break;

				case 57:
					this.handleModifyResult((UserInfoModifyResult) result.result);
					break;

				case 116:
					ShowUploadImgTokenResult sResult = (ShowUploadImgTokenResult) result.result;
					// The upload continues only when the token reply has status code 0. Any other
					// code ends the image chain without a message.
					if (sResult.bStatus.code == 0) {
						this.handleUploadToken(sResult);
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * On failure, refreshViews restores the stored values. For example, a city already shown by
	 * the location listener reverts to the session's locCity.
	 */
	private void handleModifyResult(UserInfoModifyResult result) {
		if (result == null || result.bStatus.code != 0) {
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();

			this.refreshViews();

			return;
		}

		// On success, the server's message is shown. The session and the views are updated only if
		// the reply includes a user.
		Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
		User user = result.user;
		if (user != null) {
			UserSession.getInstance().saveUser(user);
			this.refreshViews();
		}
	}

	/**
	 * A key made only of whitespace, such as "  ", is turned into null before upload, so a blank
	 * string is never sent as the key.
	 */
	private void handleUploadToken(ShowUploadImgTokenResult result) {
		if (result != null) {
			String key = result.key;
			String token = result.token;
			if (key != null && key.trim().length() == 0) {
				key = null;
			}
			this.uploadImage(key, token);
		}
	}

	/**
	 * Decodes imagePath scaled against 700 by 700 bounds, converts it to JPEG bytes and uploads
	 * them with the given key and token.
	 */
	private void uploadImage(String key, String token) {
		Bitmap bitmap = BitmapUtils.decodeScaledFile(700.0F, 700.0F, this.imagePath);
		byte[] data = BitmapUtils.toJpegBytes(bitmap);

		this.uploadManager.put(data, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);

				// The whole JSON response, serialised to a string, becomes the avatar key or the
				// zone background key. uploadType is read when the upload completes, not when it
				// starts.
				if (info.isOK() && response != null) {

					UserInfoModifyParam param = new UserInfoModifyParam();
					param.setUToken(UserSession.getInstance().getUtoken());

					if (MyUserInfoActivity.this.uploadType == 0) {
						param.setFigureurlKey(response.toString());
					}
					else if (MyUserInfoActivity.this.uploadType == 1) {
						param.setZoneBackgroundKey(response.toString());
					}
					MyUserInfoActivity.this.sendRequest(param.toJson().toString(), 57);
				}
				else {

					if (MyUserInfoActivity.this.uploadType == 0) {
						Toast.makeText(MyUserInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
					}
					else if (MyUserInfoActivity.this.uploadType == 1) {
						Toast.makeText(MyUserInfoActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {

			}
		}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				return false;
			}
		}));
	}

	/**
	 * A non-zero status code is ignored, so the cached session data shown by bindViews stays on
	 * screen.
	 */
	private void handleUserInfo(UserInfoResult result) {
		if (result.bStatus.code == 0) {

			User user = result.user;

			if (user != null) {
				UserSession.getInstance().saveUser(user);
				this.refreshViews();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	// 51 = user info, 57 = modify user info, 116 = upload image token
	private void sendRequest(String content, int dataType) {
		NetRequest request = null;

		switch (dataType) {
			case 51:
				request = new NetRequest(this.messageHandler);
				request.path = "uc/info.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;

			case 57:
				request = new NetRequest(this.messageHandler);
				request.path = "uc/modifyinfo.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;

			case 116:
				request = new NetRequest(this.messageHandler);
				request.path = "show/uploadimgtoken.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;

			default:

				break;
		}

		// resultType lets onTaskResult route the reply, and key carries the JSON body built by the
		// caller.
		request.resultType = dataType;
		request.key = content;

		// The request is prepared before it is enqueued.
		RequestHelper.prepareRequest(request);

		NetManager.getInstance().enqueue(request);
	}

	@Override
	protected void showErrorDialog(int resultType) {
		// The base class shows the dialog, then the overlay is hidden so the screen can be used
		// again.
		super.showErrorDialog(resultType);
		if (this.progressLayout.getVisibility() == View.VISIBLE) {
			this.progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and end are keyed by the class's simple name, so the names in
		// onResume and onPause match.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	/**
	 * Results chain through this method. A camera (2) or album (4) result opens the cropper with
	 * code 100. Its result sends the token request 116, and the token reply leads to the upload
	 * and request 57. Codes 101 and 102 only refresh the views.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 100 = cropped image returned
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			final String path = data.getStringExtra("crop_image");
			// The path is decoded once to check that it is a readable image. The avatar branch
			// decodes it a second time for the on-screen preview, while the zone branch shows no
			// preview.
			if (path != null && path.length() > 0 && BitmapUtils.decodeFile(path) != null) {
				if (this.uploadType == 0) {
					this.headImage.setImageBitmap(BitmapUtils.decodeFile(path));
					this.imagePath = path;

					ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
					// The token request is keyed by user id, not by the session token used by the
					// other requests.
					param.setUserId(UserSession.getInstance().getUserId());

					this.sendRequest(param.toJson().toString(), 116);
				}
				else if (this.uploadType == 1) {
					this.imagePath = path;

					ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
					param.setUserId(UserSession.getInstance().getUserId());

					this.sendRequest(param.toJson().toString(), 116);
				}
			}
		}

		if (requestCode == 101 || requestCode == 102) {
			this.refreshViews();
		}

		// 2 = photo taken with the camera, 4 = photo picked from the album
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// The photo path comes from the last photo recorded by PhotoSourceDialogListener.
				// A media-scan broadcast makes the new file visible to the gallery before
				// cropping.
				String path = PhotoSourceDialogListener.getLastPhotoPath();
				if (StringUtils.isNotBlank(path)) {
					Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intentBc.setData(Uri.fromFile(new File(PhotoSourceDialogListener.getLastPhotoPath())));
					this.sendBroadcast(intentBc);

					Bundle extras = new Bundle();
					extras.putString("path", path);
					this.openActivityForResult(ClipImageActivity.class, extras, 100);
				}
			}
		}
		else if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// The album returns a list of paths, and only the first one is cropped.
				ArrayList<String> paths = data.getStringArrayListExtra("paths");
				if (paths != null && paths.size() > 0) {
					Bundle extras = new Bundle();
					extras.putString("path", paths.get(0));
					this.openActivityForResult(ClipImageActivity.class, extras, 100);
				}
			}
		}
	}

	/**
	 * Removes the listener before destroying the manager, then clears the field. A second call
	 * does nothing further.
	 */
	private void stopLocation() {
		if (this.locationManager != null) {
			this.locationManager.removeUpdates(locationListener);
			this.locationManager.destroy();
		}
		this.locationManager = null;
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null location or a non-zero AMap error code counts as failure. Location is still
			// stopped afterwards.
			if (location == null || location.getAMapException().getErrorCode() != 0) {
				Toast.makeText(MyUserInfoActivity.this, "获取位置信息失败", Toast.LENGTH_SHORT).show();
			}
			else {
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String cityName = location.getCity();
				String provinceName = location.getProvince();
				String districtName = location.getDistrict();

				// Latitude and longitude are stored only when greater than zero. A reading of 0.0
				// or below leaves the previously stored value in place.
				if (geoLat != null && geoLat > 0.0f) {
					AppPreferences.getInstance().putString("latitude", "" + geoLat);
				}
				if (geoLng != null && geoLng > 0.0f) {
					AppPreferences.getInstance().putString("longitude", "" + geoLng);
				}
				// City, province and district are stored only when not blank after trimming, so
				// empty values never overwrite stored ones.
				if (cityName != null && cityName.trim().length() > 0) {
					AppPreferences.getInstance().putString("locCity", cityName);
				}
				if (provinceName != null && provinceName.trim().length() > 0) {
					AppPreferences.getInstance().putString("locProvince", provinceName);
				}
				if (districtName != null && districtName.trim().length() > 0) {
					AppPreferences.getInstance().putString("locArea", districtName);
				}

				// The city is shown at once and sent with type 57. handleModifyResult then either
				// keeps it or reverts the view to the stored city.
				if (cityName != null && cityName.length() > 0) {
					MyUserInfoActivity.this.locationText.setText(cityName);

					UserInfoModifyParam param = new UserInfoModifyParam();
					param.setUToken(UserSession.getInstance().getUtoken());
					param.setCity(cityName);

					MyUserInfoActivity.this.sendRequest(param.toJson().toString(), 57);
				}
			}

			// The location is stopped after every callback, successful or not, so each tap of the
			// button yields at most one update.
			MyUserInfoActivity.this.stopLocation();
		}

		// Only the AMapLocation callback acts. This callback and the three provider callbacks
		// below are empty.
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
}
