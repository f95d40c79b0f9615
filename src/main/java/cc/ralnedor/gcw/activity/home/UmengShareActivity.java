/*
 * Share panel that sends the caller's title, text, link and image to one of four platforms through
 * the Umeng share SDK. onCreate reads the four share extras and gets the share API from
 * ShareManager; each button calls shareTo with its platform, and the SDK reports back through
 * shareListener. Only a successful share sets RESULT_OK and closes the panel. That result carries
 * the platform code and name, the user token and a ShowShare copy of the shared content. Errors
 * and cancels only show a toast and leave the panel open.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.account.UserSession;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享面板：分享到微信、朋友圈、QQ、QQ空间，成功后把分享类型、平台和分享内容返回给调用页
 */
public class UmengShareActivity extends BaseActivity {

	/**
	 * Read once from the intent; each is null if the caller left it out.
	 */
	private String shareTitle, shareImg, shareContent, shareUrl;
	/**
	 * Kept so activity results can be passed on to the SDK.
	 */
	private UMShareAPI shareApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.umeng_share);
		Intent intent = getIntent();
		shareTitle = intent.getStringExtra("shareTitle");
		shareImg = intent.getStringExtra("shareImg");
		shareContent = intent.getStringExtra("shareContent");
		shareUrl = intent.getStringExtra("shareUrl");
		shareApi = ShareManager.getInstance().initShare(this);
		findViewById(R.id.umeng_share_wechat).setOnClickListener(this);
		findViewById(R.id.umeng_share_circle).setOnClickListener(this);
		findViewById(R.id.umeng_share_qq).setOnClickListener(this);
		findViewById(R.id.umeng_share_qzone).setOnClickListener(this);
		findViewById(R.id.umeng_share_cancel).setOnClickListener(this);
	}

	private void shareTo(SHARE_MEDIA platform) {
		// One ShareAction per tap carries all four fields and the shared listener; only the text
		// differs by platform.
		new ShareAction(this)
				.setPlatform(platform)
				.setCallback(shareListener)
				.withTitle(shareTitle)
				// 朋友圈使用标题作为分享文本
				.withText(platform == SHARE_MEDIA.WEIXIN_CIRCLE ? shareTitle : shareContent)
				.withTargetUrl(shareUrl)
				.withMedia(new UMImage(this, shareImg))
				.share();
	}

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// 分享类型：1 微信好友，2 朋友圈，3 QQ好友，4 QQ空间
			int type = 0;
			String thePlatform = "";
			// Platforms outside these four keep type 0 and an empty name.
			if (SHARE_MEDIA.WEIXIN == platform) {
				type = 1;
				thePlatform = "微信好友";
			} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				type = 2;
				thePlatform = "微信朋友圈";
			} else if (SHARE_MEDIA.QQ == platform) {
				type = 3;
				thePlatform = "QQ好友";
			} else if (SHARE_MEDIA.QZONE == platform) {
				type = 4;
				thePlatform = "QQ空间";
			}
			// The result repeats the shared content as a ShowShare, next to the platform and the
			// user's token.
			ShowShare showShare = new ShowShare();
			showShare.setTitle(shareTitle);
			showShare.setContent(shareContent);
			showShare.setUrl(shareUrl);
			showShare.setImgUrl(shareImg);
			Intent data = new Intent();
			data.putExtra("type", type);
			data.putExtra("thePlatform", thePlatform);
			data.putExtra("uToken", UserSession.getInstance().getUtoken());
			data.putExtra("showShare", showShare);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// Failure and cancel leave the panel open, so another platform can be tried.
			showToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast("分享取消");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the SDK receives the result of the platform's own screen and can complete
		// the share callback.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_share_wechat:
			shareTo(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.umeng_share_circle:
			shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.umeng_share_qq:
			shareTo(SHARE_MEDIA.QQ);
			break;
		case R.id.umeng_share_qzone:
			shareTo(SHARE_MEDIA.QZONE);
			break;
		case R.id.umeng_share_cancel:
			// Cancel closes without setResult, so the caller gets the default canceled result.
			finish();
			break;
		default:
			break;
		}
	}
}
