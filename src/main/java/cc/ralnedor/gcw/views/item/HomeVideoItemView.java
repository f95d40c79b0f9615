/*
 * Binds a home-screen video tile: cover, caption line and title, plus a play icon and a type badge
 * for Video records. Both setData overloads set the cover height to 0.2695 of the screen width,
 * which is read once in initViews. One overload builds the caption from a friend-viewing record;
 * the other builds it from a Video and a section name.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoFriendLook;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;

/**
 * 首页 视频展示 项视图
 */
public class HomeVideoItemView extends LinearLayout {

	private ImageView coverView,playView,typeView;
	private TextView countView,nameView;

	/**
	 * Holds the screen width in pixels; the cover height is derived from it on each bind.
	 */
	private int coverHeight;
	private Context context;

	public HomeVideoItemView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public HomeVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.home_expandable_child_item, this);
        coverHeight= ImagePickHelper.getScreenWidth();
		coverView = (ImageView) findViewById(R.id.home_gridview_image);
		playView=(ImageView) findViewById(R.id.home_gridview_playImg);
		countView=(TextView) findViewById(R.id.home_gridview_showCount);
		nameView=(TextView) findViewById(R.id.home_gridview_name);
		typeView=(ImageView)findViewById(R.id.home_gridview_type);
	}
	
	public void setData(VideoFriendLook data) {
		ViewGroup.LayoutParams lp = coverView.getLayoutParams();
		// For example, a 1080 pixel screen gives 1080 × 0.2695 = 291.06, so the cover is 291
		// pixels high.
		lp.height=(int)(0.2695F * coverHeight);
		coverView.setLayoutParams(lp);
		ImageLoader.loadResScaled(data.getCover(), coverView,R.drawable.video_default,false);
		playView.setVisibility(GONE);
		String fName= data.getFriendName();
		// The friend name is cut to 6 characters when a viewer count follows it, and to 8
		// characters when it stands alone.
		if(data.getVoteCount() > 0){
			if(fName.length() > 6){
				fName = fName.substring(0, 6);
			}
			countView.setText(fName+"等"+data.getVoteCount()+"人在看");
		}else{
			if(fName.length() > 8){
				fName = fName.substring(0, 8);
			}
			countView.setText(fName+"在看");
		}
		nameView.setText(data.getTitle());
	}

	public void setData(Video data, String type) {
		if (data != null) {
			
			ViewGroup.LayoutParams lp = coverView.getLayoutParams();
			lp.height=(int)(0.2695F * coverHeight);
			coverView.setLayoutParams(lp);
			ImageLoader.loadResScaled(data.getImgUrl(), coverView,R.drawable.video_default,false);
			// The two section names compared here switch the caption to the publish time and hide
			// the play icon. Every other section shows the view count and the play icon. type must
			// not be null.
			if (type.equals("我的关注")||type.equals("最新视频")) {
				countView.setText(data.getPublishTimeShow()+"更新");
				playView.setVisibility(GONE);
			}else{
				countView.setText(data.getShowCountText());
				playView.setVisibility(VISIBLE);
			}
			nameView.setText(data.getTitle());
			// Casual types 1 and 2 pick their own badge images. Any other positive type shows the
			// badge with whatever image it last had.
			if(data.getCasualType()>0){
				typeView.setVisibility(VISIBLE);
				
					if(data.getCasualType()==1){
						typeView.setImageResource(R.drawable.video_auslese_icon);
					}else if(data.getCasualType()==2){
						typeView.setImageResource(R.drawable.video_course_icon);
					}
			}else{
				typeView.setVisibility(GONE);
			}
		}
	}
}
