/*
 * Shows a dance team's cover, name, place, star level and club, taken from intent extras, and lets
 * a team leader edit the cover, name and place. Name and place edits go through
 * MyNickNameSetActivity and return in onActivityResult, which shows the new text and sends it with
 * sendModifyRequest. A cover change runs camera or gallery, then ClipImageActivity, then an
 * upload-token request. The token reply in onTaskResult triggers uploadAvatar and uploadImage,
 * which put the JPEG to Qiniu and pass the upload response to sendModifyRequest. The modify reply
 * shows the server message and closes the progress dialog; imagePath and progressDialog are shared
 * across these steps.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.danceteam.Club;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.library.clipimage.ClipImageActivity;
import cc.ralnedor.gcw.listeners.PhotoSourceDialogListener;
import cc.ralnedor.gcw.param.DanceTeamModifyParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.RoundImageView;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 舞队信息
 */
public class MyDanceTeamInfoActivity extends BaseActivity {
	
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	
	/**
	 * 舞队头像
	 */
	private RelativeLayout headLayout;
	/**
	 * Shows the cropped image as soon as it is picked, before the upload finishes.
	 */
	private RoundImageView headImage;
	
	/**
	 * 昵称
	 */
	private RelativeLayout nicknameLayout;
	private TextView nicknameText;
	
	/**
	 * 舞队地址
	 */
	private RelativeLayout addressLayout;
	private TextView addressText;
	
	/**
	 * 舞团信息
	 */
	private RelativeLayout clubLayout;
	private TextView clubText;
	
	/**
	 * 箭头
	 */
	private ImageView headArrow, nicknameArrow, addressArrow;
	
	/**
	 * 照片路径(用于上传头像)
	 */
	private String imagePath;
	
	/**
	 * Created when a cover upload starts. It is closed on upload failure or when the modify reply
	 * arrives.
	 */
	private LoadingDialog progressDialog;
	
	/**
	 * 舞队信息
	 */
	private Department department;
	/**
	 * 舞团信息
	 */
	private Club club;
	/**
	 * 舞队长标志，舞队长：1，否则0
	 */
	private int teamLeaderFlag;
	
	/**
	 * 七牛上传Manager
	 */
	private UploadManager uploadManager = new UploadManager();
	
	
	
	/**
	 * Five star slots. fillData makes the first starGradeId of them visible; for example, grade 3
	 * shows slots 0 to 2.
	 */
	private ImageView[] levelImages = new ImageView[5];
	private int[] levelImageIds = new int[]{
			R.id.danceTeam_level_Img1,
			R.id.danceTeam_level_Img2,
			R.id.danceTeam_level_Img3,
			R.id.danceTeam_level_Img4,
			R.id.danceTeam_level_Img5
	};
	
	private RelativeLayout clubLevelLayout;
	
	/**
	 * The club's star grade uses the same scheme, inside clubLevelLayout.
	 */
	private ImageView[] clubLevelImages = new ImageView[5];
	private int[] clubLevelImageIds = new int[]{
			R.id.danceTeam_club_level_Img1,
			R.id.danceTeam_club_level_Img2,
			R.id.danceTeam_club_level_Img3,
			R.id.danceTeam_club_level_Img4,
			R.id.danceTeam_club_level_Img5
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_info);
		
		// Both extras may be absent. fillData runs only when there is a department, and club is
		// checked for null inside it.
		department = (Department) this.getIntent().getSerializableExtra("department");
		club = (Club) this.getIntent().getSerializableExtra("club");
		// A missing flag reads as 0, which gives the read-only view.
		teamLeaderFlag = this.getIntent().getIntExtra("isTeamLeader", 0);
		bindViews();
		if (department != null) {
			fillData();
		}
		if (teamLeaderFlag == 1) {
			enableEditing();
		} else {
			disableEditing();
		}
	}
	
	/**
	 * 按下返回软键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and finishes with RESULT_OK, the same as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishWithResult() {
		// No data intent is attached, so the caller only learns that the screen closed with
		// RESULT_OK.
		this.setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 初始化对象
	 */
	private void bindViews() {
		backButton = (ImageButton) this.findViewById(R.id.btn_back);
		headLayout = (RelativeLayout) this.findViewById(R.id.danceTeam_head_layout);
		headImage = (RoundImageView) this.findViewById(R.id.danceTeam_head_img);
		nicknameLayout = (RelativeLayout) this.findViewById(R.id.danceTeam_nickname_layout);
		nicknameText = (TextView) this.findViewById(R.id.danceTeam_nickname_text);
		
		
		addressLayout = (RelativeLayout) this.findViewById(R.id.danceTeam_address_layout);
		addressText = (TextView) this.findViewById(R.id.danceTeam_address_text);
		
		clubLayout = (RelativeLayout) this.findViewById(R.id.danceTeam_club_layout);
		clubText = (TextView) this.findViewById(R.id.danceTeam_club_text);
		
		headArrow = (ImageView) this.findViewById(R.id.danceTeam_head_arrow);
		nicknameArrow = (ImageView) this.findViewById(R.id.danceTeam_nickname_arrow);
		addressArrow = (ImageView) this.findViewById(R.id.danceTeam_address_arrow);
		
		clubLevelLayout = (RelativeLayout) findViewById(R.id.danceTeam_club_level_layout);
		
		// Views are bound by index so fillData can show stars by position.
		for (int i = 0; i < 5; i++) {
			levelImages[i] = (ImageView) findViewById(levelImageIds[i]);
		}
		for (int i = 0; i < 5; i++) {
			clubLevelImages[i] = (ImageView) findViewById(clubLevelImageIds[i]);
		}
		
		// All rows share this listener. For non-leaders, disableEditing makes the three editable
		// rows unclickable, so taps on them don't reach onClick.
		backButton.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		clubLayout.setOnClickListener(this);
		
	}
	
	/**
	 * 带箭头，可点击
	 */
	private void enableEditing() {
		headArrow.setVisibility(View.VISIBLE);
		nicknameArrow.setVisibility(View.VISIBLE);
		addressArrow.setVisibility(View.VISIBLE);
		// Arrows mark the rows a leader can tap, and they are toggled together with clickability.
		headLayout.setClickable(true);
		nicknameLayout.setClickable(true);
		addressLayout.setClickable(true);
	}
	
	/**
	 * 不显示箭头，不可点击
	 */
	private void disableEditing() {
		headArrow.setVisibility(View.GONE);
		nicknameArrow.setVisibility(View.GONE);
		addressArrow.setVisibility(View.GONE);
		headLayout.setClickable(false);
		nicknameLayout.setClickable(false);
		addressLayout.setClickable(false);
	}
	
	/**
	 * 填充显示舞队信息
	 */
	private void fillData() {
		ImageLoader.loadRes(department.getCover(), headImage, R.drawable.default_user_icon);
		nicknameText.setText(department.getName());
		addressText.setText(department.getPlace());
		int starGradeId = department.getStarGradeId();
		for (int i = 0; i < starGradeId; i++) {//显示舞队级别
			levelImages[i].setVisibility(View.VISIBLE);
		}
		// The club row shows only when a club with a non-blank name is present.
		if(club != null && !StringUtils.isBlank(club.getName())){
			clubLayout.setVisibility(View.VISIBLE);
			clubText.setText(club.getName());
		} else {
			clubLayout.setVisibility(View.GONE);
		}
		
		// Club stars show only for a grade above 0; otherwise the whole row is hidden.
		if (club != null && club.getStarGradeId() > 0) {
			clubLevelLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < club.getStarGradeId(); i++) {
				clubLevelImages[i].setVisibility(View.VISIBLE);
			}
		} else {
			clubLevelLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 发送修改信息请求
	 *
	 * @param modifyType 修改的信息类型
	 * @param content    修改的值（1：头像上传返回的信息，2：舞队昵称，3：舞队地址）
	 */
	private void sendModifyRequest(int modifyType, String content) {
		// Every edit goes through this one request. modifyType picks the field (1 cover, 2 name, 3
		// place, as the callers use it), content carries the value, and tag 229 routes the reply.
		DanceTeamModifyParam param = new DanceTeamModifyParam();
		param.setDepartmentId(department.getId());
		param.setModifyType(modifyType);
		param.setContent(content);
		this.sendControlTask(param.toJson().toString(), 229, "danceteam/modifydanceteaminfo.json");
	}
	
	@Override
	protected void onTaskResult(NetRequest result) {
		if (result.result == null) {
			return;
		}
		switch (result.resultType) {
			case 116://获取七牛上传凭证token&key
			{
				// The token reply carries the storage key and the upload token, and only status
				// code 0 starts the upload.
				ShowUploadImgTokenResult showUploadTokenResult = (ShowUploadImgTokenResult) result.result;
				if (showUploadTokenResult.bStatus.code == 0) {//上传头像
					uploadAvatar(showUploadTokenResult);
				}
			}
			break;
			case 229: {
				// The modify reply is read only for its status message, which is shown whatever
				// the code; then the progress dialog is closed.
				PushCidTokenResult pushCidTokenResult = (PushCidTokenResult) result.result;
				this.showToast(pushCidTokenResult.bStatus.message);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			break;
		}
	}
	
	/**
	 * 上传头像
	 *
	 * @param showUploadTokenResult
	 */
	private void uploadAvatar(ShowUploadImgTokenResult showUploadTokenResult) {
		if (showUploadTokenResult != null) {
			// A blank key is passed on as null rather than as an empty string.
			String key = showUploadTokenResult.key;//保存在七牛空间的路径
			String uploadToken = showUploadTokenResult.token;
			
			if (key != null && key.trim().length() == 0) {
				key = null;
			}
			uploadImage(key, uploadToken);
		}
	}
	
	
	private void uploadImage(final String key, final String token) {
		// imagePath was set in onActivityResult before the token request, so it holds the cropped
		// file. It is decoded with size arguments of 700 by 700 and turned into JPEG bytes.
		Bitmap image = BitmapUtils.decodeScaledFile(700.0F, 700.0F, imagePath);
		byte[] bitmapByteArray = BitmapUtils.toJpegBytes(image);
		/**
		 * 上传图片
		 */
		uploadManager.put(bitmapByteArray, key, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
						// On success, the upload response JSON, as a string, becomes the content
						// of a type 1 modify request. Otherwise a toast reports failure and the
						// dialog closes.
						if (info.isOK() && res != null) {
							sendModifyRequest(1, res.toString());
						} else {
							Toast.makeText(MyDanceTeamInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}
					
				}, new UploadOptions(null, null, false,
						new UpProgressHandler() {
							// Progress is ignored and the cancellation signal never cancels. The
							// options also pass no extra params, no mime type and no CRC check.
							public void progress(String key, double percent) {
							}
						}, new UpCancellationSignal() {
					
					public boolean isCancelled() {
						return false;
					}
				}));
	}
	
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.btn_back:
				this.finishWithResult();
				break;
			/**********************以下全是teamLeaderFlag = 1，舞队长才有效的操作*******************************/
			case R.id.danceTeam_head_layout://舞队头像
				// Camera and gallery results are handled in onActivityResult under request codes 2
				// and 4, then cropped under request code 100.
				new ListDialog(this, new PhotoSourceDialogListener(this, 1)).show();
				break;
			case R.id.danceTeam_nickname_layout:
				intent = new Intent(this, MyNickNameSetActivity.class);
				// type tells MyNickNameSetActivity which field it edits. The new text returns as
				// the content extra under request code 101, or 102 for the place.
				intent.putExtra("type", 1);
				startIntentForResult(intent, 101);
				break;
			case R.id.danceTeam_address_layout:
				intent = new Intent(this, MyNickNameSetActivity.class);
				intent.putExtra("type", 2);
				startIntentForResult(intent, 102);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cropped path is used only if it decodes to a bitmap. Then the preview is set,
		// imagePath is stored and the token request is sent, and the upload continues in
		// onTaskResult.
		if (requestCode == 100 && resultCode == RESULT_OK) {//舞队头像
			if (data != null) {
				String path = data.getStringExtra("crop_image");
				if (path != null && path.length() > 0) {
					Bitmap image = BitmapUtils.decodeFile(path);
					
					if (image != null) {
						headImage.setImageBitmap(BitmapUtils.decodeFile(path));
						imagePath = path;
						ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
						param.setUserId(UserSession.getInstance().getUserId());
						this.sendControlTask(param.toJson().toString(), 116, "show/uploadimgtoken.json");
						progressDialog = new LoadingDialog(this, "正在上传图片，请稍后", true, new LoadingDialog.LoadingResultListener() {
							@Override
							public boolean onCloseRequested(boolean dismissed) {
								return dismissed;
							}
							
							@Override
							public void onDismissed() {
								
							}
						});
						progressDialog.show();
					}
				}
			}
		} else if (requestCode == 101) {//舞队昵称
			// Any returned data intent triggers the update, and the text changes on screen before
			// the server replies.
			if (data != null) {
				String content = data.getStringExtra("content");
				this.sendModifyRequest(2, content);
				nicknameText.setText(content);
			}
		} else if (requestCode == 102) {//舞队地址
			if (data != null) {
				String content = data.getStringExtra("content");
				this.sendModifyRequest(3, content);
				addressText.setText(content);
			}
		} else if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			// 拍照完成
			String photoPath = PhotoSourceDialogListener.getLastPhotoPath();
			if (StringUtils.isNotBlank(photoPath)) {
				// A media scan broadcast makes the new photo visible to other apps; the photo then
				// goes to the cropper with request code 100.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(PhotoSourceDialogListener.getLastPhotoPath())));
				this.sendBroadcast(intent);
				Bundle bundle = new Bundle();
				bundle.putString("path", photoPath);
				this.openActivityForResult(ClipImageActivity.class, bundle,
						100);
			}
		} else if (requestCode == 4
				&& resultCode == Activity.RESULT_OK) {
			// 从相册选择图片
			ArrayList<String> strs = data.getStringArrayListExtra("paths");
			// Only the first picked path is cropped, and its result returns under request code
			// 100.
			if (strs != null && strs.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("path", strs.get(0));
				this.openActivityForResult(ClipImageActivity.class, bundle,
						100);
			}
		}
	}
	
}
