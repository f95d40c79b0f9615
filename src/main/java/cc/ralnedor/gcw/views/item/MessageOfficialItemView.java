/*
 * Renders one message in the official message thread, with the layout fixed at construction.
 * viewType 1 inflates the right-hand layout, which binds only text messages; any other value
 * inflates the left-hand layout, where the message type selects which of four content blocks is
 * visible. setData first writes the message time, then fills the avatar, text and images through
 * ImageLoader and wires taps to the jump URL or to the picture viewer. Each left-hand case sets
 * the visibility of all four blocks, so a reused row shows nothing left over from its previous
 * message.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

/**官方消息列表条目*/
public class MessageOfficialItemView extends RelativeLayout{
	private Context context;
	/**
	 * Fixed at construction; decides which layout was inflated and so which fields below were
	 * looked up.
	 */
	private int viewType;
	private ImageView userImage;
	private TextView timeText;
/**以下都是左边布局**/
	private RelativeLayout type1Layout,type4Layout,type2Layout,type3Layout;
	/**
	 * The type 2 to 4 views are looked up only for the left layout and stay null when viewType is
	 * 1; setData touches them only in that branch.
	 */
	private TextView type1Content,type4Content,type3Content;
	private RelativeLayout type1DetailLayout,type3DetailLayout;
	private ImageView type4Img,type3Img,type2Img;
	
	public MessageOfficialItemView(Context context,int viewType) {
		super(context);
		this.context = context;
		this.viewType = viewType;
		initViews();
	}

	private void initViews() {
		if(viewType == 1){
			inflate(getContext(), R.layout.message_official_list_rightitem, this);
		}else{//左侧布局
			inflate(getContext(), R.layout.message_official_list_leftitem, this);
			type4Layout = (RelativeLayout)findViewById(R.id.type4_layout);
			type3Layout = (RelativeLayout)findViewById(R.id.type3_layout);
			type2Layout = (RelativeLayout) findViewById(R.id.type2_layout);
			type4Content = (TextView)findViewById(R.id.type4_content);
			type3Content = (TextView)findViewById(R.id.type3_content);
			type1DetailLayout = (RelativeLayout)findViewById(R.id.type1_detail_layout);
			type3DetailLayout = (RelativeLayout)findViewById(R.id.type3_detail_layout);
			type4Img = (ImageView) findViewById(R.id.type4_img);
			type3Img = (ImageView) findViewById(R.id.type3_img);
			type2Img = (ImageView) findViewById(R.id.type2_img);
		}
		// Time, avatar and type 1 views are looked up after either inflation, because the
		// right-hand branch of setData uses the time, the avatar and type1Content.
		this.timeText = (TextView) findViewById(R.id.letterdetail_item_time);
		this.userImage = (ImageView)findViewById(R.id.letterdetail_item_userImg);
		type1Layout = (RelativeLayout)findViewById(R.id.type1_layout);
		type1Content = (TextView)findViewById(R.id.type1_content);
	}
	
	/**设置列表-消息数据*/
	public void setData(final ChatMessageInfo message,int position){
		this.timeText.setText(message.getMsgTime());
		// The right-hand layout handles only type 1; for other types it shows just the time.
		if(viewType == 1){
			if(message.getMsgType() == 1){//文本消息
				this.userImage.setVisibility(View.VISIBLE);
				ImageLoader.loadRes(message.getFigureUrl(), this.userImage, R.drawable.default_user_icon);
				type1Content.setText(message.getContent());
				StringUtils.linkifyTextView(context, type1Content);// 将内容中的超链接转化为可点击效果
			}
		}else{
			// Types 0 to 4 are handled; for any other type only the time changes, and blocks and
			// listeners stay as a previous binding set them.
			switch (message.getMsgType()) {
			case 1:
				this.userImage.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.VISIBLE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.GONE);
				ImageLoader.loadRes(message.getFigureUrl(), this.userImage, R.drawable.default_user_icon);
				type1Content.setText(message.getContent());
				StringUtils.linkifyTextView(context, type1Content);// 将内容中的超链接转化为可点击效果
				if(StringUtils.isBlank(message.getJumpUrl())){
					type1DetailLayout.setVisibility(View.GONE);
					type1Layout.setOnClickListener(null);
				}else{
					type1DetailLayout.setVisibility(View.VISIBLE);
					// The click opens the jump link only when one exists; otherwise the listener is
					// cleared so a recycled row does not keep an earlier one.
					type1Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UrlUtils.openUrl(context, message.getJumpUrl(), 0);
						}
					});
				}
				break;
			case 2:
				// Image message: a tap opens the jump URL when one is set, otherwise
				// PictureSeeActivity with a one-item photo list, starting index 0 and photoType 1.
				this.userImage.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.VISIBLE);
				ImageLoader.loadRes(message.getFigureUrl(), this.userImage, R.drawable.default_user_icon);
				ImageLoader.loadRes(message.getImageUrl(), type2Img,R.drawable.default_user_icon );
				type2Img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(StringUtils.isNotBlank(message.getJumpUrl())){
							UrlUtils.openUrl(context, message.getJumpUrl(), 0);
						}else{
							ArrayList<String> photoStrings = new ArrayList<String>();
							photoStrings.add(message.getImageUrl());
							Intent intent = new Intent(context,PictureSeeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("photoStrings", photoStrings);
							bundle.putInt("position", 0);
							bundle.putInt("photoType", 1);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}
				});
				break;
			case 3:
				// Image-and-text card: the detail marker and the card tap exist only with a
				// non-blank jump URL, and the tap checks the URL again when clicked.
				this.userImage.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.VISIBLE);
				type2Layout.setVisibility(View.GONE);
				ImageLoader.loadRes(message.getFigureUrl(), this.userImage, R.drawable.default_user_icon);
				ImageLoader.loadRes(message.getImageUrl(), type3Img, R.drawable.default_user_icon);
				type3Content.setText(message.getContent());
				if(!StringUtils.isBlank(message.getJumpUrl())){
					type3DetailLayout.setVisibility(View.VISIBLE);
					type3Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!StringUtils.isBlank(message.getJumpUrl())){
								UrlUtils.openUrl(context, message.getJumpUrl(), 0);
							}
						}
					});
				}else{
					type3DetailLayout.setVisibility(View.GONE);
					type3Layout.setOnClickListener(null);
				}
				break;
			case 4:
				// Type 4 hides the avatar; its image always gets a listener, which does nothing
				// when the jump URL is blank.
				this.userImage.setVisibility(View.GONE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.VISIBLE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.GONE);
				type4Content.setText(message.getContent());
				ImageLoader.loadRes(message.getImageUrl(), type4Img, R.drawable.default_user_icon);
				type4Img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!StringUtils.isBlank(message.getJumpUrl())){
							UrlUtils.openUrl(context, message.getJumpUrl(), 0);
						}
					}
				});
				break;
			case 0:
				// Type 0 hides every block and replaces the message time with a fixed waiting
				// notice, so that notice is all the row shows.
				this.userImage.setVisibility(View.GONE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.GONE);
				timeText.setText("我们将尽快回复您的留言，请耐心等待!");
				break;
			}
		}
		
	}
	
}
