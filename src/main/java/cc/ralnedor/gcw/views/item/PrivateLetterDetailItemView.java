/*
 * Renders one message in a private chat thread. The constructor picks the right-aligned layout for
 * the user's own messages (viewType 1) or the left-aligned one otherwise. setData then fills the
 * avatar and nickname and shows one of three content blocks by message type. Text gets URL
 * decoding, emoticon image spans and link detection; images are sized from their reported
 * dimensions; shares show a title, text and an optional picture. setData also decides whether the
 * timestamp appears, by comparing with the previous message, and wires clicks on the image, the
 * share card and the avatar.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.EmoticonMap;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserNicknameView;
import cc.ralnedor.gcw.views.dialog.ImageGalleryDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivateLetterDetailItemView extends RelativeLayout {
	private Context context;

	/**
	 * Read once in the constructor; image messages are sized as a fraction of it.
	 */
	private int screenWidth;
	private ImageView userImage;
	private UserNicknameView nicknameView;
	private RelativeLayout typeOneLayout;
	private TextView contentText;
	private TextView timeText;

	private RelativeLayout imageLayout;
	private ImageView imageView;

	private RelativeLayout shareLayout;
	private TextView resourceNameText;
	private ImageView resourceImage;
	private TextView resourceContentText;
	private int viewType;
	/**
	 * Maps bracketed emoticon codes to asset file names; buildFaceSpans looks codes up here.
	 */
	private EmoticonMap faceTable;

	public PrivateLetterDetailItemView(Context context, int viewType) {
		super(context);
		this.context = context;
		this.viewType = viewType;
		// The field is always null at this point in a new instance, so each view builds its own
		// table.
		if (faceTable == null)
			faceTable = new EmoticonMap();
		screenWidth = ImagePickHelper.getScreenWidth();
		initViews();
	}

	private void initViews() {
		if (viewType == 1) {
			// 自己说的话
			inflate(getContext(), R.layout.privateletter_detail_list_rightitem,
					this);
		} else {
			// 别人对自己说的话
			inflate(getContext(),
					R.layout.privateletter_detail_list_leftitem, this);
		}
		userImage = (ImageView) findViewById(R.id.letterdetail_item_userImg);
		nicknameView = (UserNicknameView) findViewById(R.id.letterdetail_item_userName);
		typeOneLayout = (RelativeLayout) findViewById(R.id.letterdetail_item_layout_type1);
		imageLayout = (RelativeLayout) findViewById(R.id.letterdetail_item_layout_type2);
		shareLayout = (RelativeLayout) findViewById(R.id.letterdetail_item_layout_type3);
		contentText = (TextView) findViewById(R.id.letterdetail_item_content);
		timeText = (TextView) findViewById(R.id.letterdetail_item_time);
		resourceNameText = (TextView) findViewById(R.id.letterdetail_item_resource_name);
		resourceImage = (ImageView) findViewById(R.id.letterdetail_item_resource_img);
		resourceContentText = (TextView) findViewById(R.id.letterdetail_item_resource_content);
		imageView = (ImageView) findViewById(R.id.letterdetail_item_resource_image);
	}

	/**
	 * position and previousMessage go together: for any position of 1 or more, previousMessage
	 * must be non-null because its timestamp is read.
	 */
	public void setData(final ChatMessageInfo chatMessageInfo, int position, ChatMessageInfo previousMessage) {
		ImageLoader.load2(chatMessageInfo.getFigureUrl(), userImage);
		nicknameView.setText(chatMessageInfo.getNickName());
		nicknameView.setTextColor(chatMessageInfo.getNicknameColor());

		int type = chatMessageInfo.getMsgType();
		if (type == 1) {
			// 文字消息
			typeOneLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			String s = UrlUtils.decodeUrl(chatMessageInfo.getContent());
			contentText.setText(s);
			// Only text holding both brackets is scanned for emoticon codes. The spans are built
			// on the decoded text and replace it before links are added.
			if (contentText.getText().toString().contains("[")
					&& contentText.getText().toString().contains("]")) {
				SpannableStringBuilder spannableStringBuilder = buildFaceSpans(
						contentText, contentText.getText().toString());
				contentText.setText(spannableStringBuilder);
			}
			StringUtils.linkifyTextView(context, contentText);
		} else if (type == 3) {
			// 分享消息
			typeOneLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
			ShowShare showShare = chatMessageInfo.getShareContent();
			if (showShare != null) {
				// Title and content must be non-null here, since they are converted and trimmed
				// without a check.
				resourceNameText.setText(showShare.getTitle().toString().trim());
				resourceContentText.setText(showShare.getContent().toString()
						.trim());
				if (showShare.getImg() != null
						&& showShare.getImg().contains("http://")) {
					resourceImage.setVisibility(View.VISIBLE);
					ImageLoader.load2(showShare.getImg(), resourceImage);
				} else {
					resourceImage.setVisibility(View.GONE);
				}

			}
		} else if (type == 2) {
			// 图片消息
			typeOneLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
			ChatMessageImge chatMessageImge = chatMessageInfo
					.getChatMessageImge();
			if (chatMessageImge != null) {
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				// A width of zero or less skips resizing, which also avoids dividing by zero, and
				// the image keeps its layout size. With screenWidth 1080, a 600x800 portrait image
				// gets width 302 and height 1.333 * 302.4 = 403. An 800x600 landscape image gets
				// width 410 and height 0.75 * 410.4 = 307.
				if (chatMessageImge.getWidth() > 0) {
					float heightRatio = (float) chatMessageImge
							.getHeight() / chatMessageImge.getWidth();
					if (chatMessageImge.getHeight() >= chatMessageImge
							.getWidth()) {
						lp.width = (int) (screenWidth * 0.28);
						lp.height = (int) (heightRatio * (screenWidth * 0.28));
					} else {
						lp.width = (int) (screenWidth * 0.38);
						lp.height = (int) (heightRatio * (screenWidth * 0.38));
					}
					imageView.setLayoutParams(lp);
				}
				ImageLoader.load2(chatMessageImge.getSmallPhotoUrl(), imageView);
			}
		}

		// 显示时间
		if (chatMessageInfo.getMsgTime() != null && !chatMessageInfo.getMsgTime().equals("")) {
			if (position >= 1) {
				// Later rows show the time only when three minutes or more have passed since the
				// message before.
				long time = (chatMessageInfo.getMsgTimeMill() - previousMessage
						.getMsgTimeMill()) / 1000;
				if (time >= 180) {
					timeText.setText(chatMessageInfo.getMsgTime());
					timeText.setVisibility(View.VISIBLE);
				} else {
					timeText.setVisibility(View.GONE);
				}
			} else {
				timeText.setText(chatMessageInfo.getMsgTime());
				timeText.setVisibility(View.VISIBLE);
			}
		}else{
			timeText.setVisibility(View.GONE);
		}

		// 图片点击
		imageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatMessageImge chatMessageImge = chatMessageInfo
						.getChatMessageImge();
				if (chatMessageImge == null)
					return;
				String url = chatMessageImge.getPhotoUrl();
				if (url != null && !url.equals("")) {
					// Opens the full-size photo URL rather than the small one shown in the row.
					ImageGalleryDialog dialog = new ImageGalleryDialog(context,
							R.style.Dialog_Fullscreen, url, 1);
					dialog.show();
				}
			}
		});

		// 分享点击
		shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowShare showShare = chatMessageInfo.getShareContent();
				if (showShare == null)
					return;
				String url = showShare.getUrl();
				UrlUtils.openUrl(context, url, 0);
			}
		});
		
		userImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(context, chatMessageInfo.getZoneUrl(), 0);
			}
		});
	}

	/** 替换表情 **/
	private SpannableStringBuilder buildFaceSpans(TextView textView,
			String origText) {
		SpannableStringBuilder sb = new SpannableStringBuilder(origText);
		// Matches a bracketed run of non-space characters. The match is non-greedy, so "[a][b]"
		// yields two keys, and each key keeps its brackets.
		String regex = "\\[(\\S+?)\\]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(origText);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String key = m.group();
			// Each code is looked up by its full bracketed text and opened as an asset under
			// face/png. A failed open is logged and that code stays as plain text.
			String face = (String) faceTable.emoticons.get(key);
			AssetManager mngr = context.getAssets();
			InputStream in = null;
			try {
				in = mngr.open("face/png/" + face);
				Bitmap resultBitmap = BitmapFactory.decodeStream(in);
				sb.setSpan(new ImageSpan(context, resultBitmap), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb;
	}

}
