/*
 * Shows a single home-screen banner image that opens a link when tapped. initViews inflates the
 * layout, and for viewType 0 it sizes the image to the full screen width with a height of 0.4656
 * of that width. setData fills the view from a HomeTopic and setAdData from a two-string array.
 * Both hide the text block and replace the image's click listener.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.home.HomeTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;

/**
 * 首页 展示列表主题数据项
 */
public class HomeBannerItemView extends RelativeLayout {

	private TextView joinCountView, showCountView;
	private ImageView imageView;
	private LinearLayout textLayout;

	/**
	 * 0 is the only value initViews treats specially; any other value keeps the layout's own image
	 * size.
	 */
	private int viewType = 0;

	private Context context;
	/**
	 * At -1 no analytics event is sent on click. At 0 or more, the event home_banner_ plus this
	 * value is sent.
	 */
	private int position = -1;

	public HomeBannerItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public HomeBannerItemView(Context context, int viewType) {
		super(context);
		this.context = context;
		this.viewType = viewType;
		initViews();
	}
	
	public HomeBannerItemView(Context context, int viewType, int position) {
		super(context);
		this.context = context;
		this.viewType = viewType;
		this.position = position;
		initViews();
	}

	public HomeBannerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public HomeBannerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public void initViews() {
		inflate(getContext(), R.layout.show_list_topic_item, this);
		imageView = (ImageView) findViewById(R.id.imageview_show_topic);
		joinCountView = (TextView) findViewById(R.id.textview_join_count);
		showCountView = (TextView) findViewById(R.id.textview_show_count);
		textLayout=(LinearLayout)findViewById(R.id.topic_item_textLayout);
		
		if(this.viewType == 0){
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
			// The height is a fraction of the screen width. For example, a 1080 pixel screen gives
			// 1080 × 0.4656 = 502.8, truncated to 502.
			int imgH = (int) (ImagePickHelper.getScreenWidth() * 0.4656);
			lp.height=imgH;
			imageView.setLayoutParams(lp);
		}
		
	}

	public void setData(final HomeTopic topic) {
		textLayout.setVisibility(View.GONE);
		
		// A null or empty image URL leaves whatever image the view already showed.
		if (topic.getImgUrl() != null && !topic.getImgUrl().equals("")) {
			ImageLoader.loadRes(topic.getImgUrl(),imageView, R.drawable.default_show_topic_img_small);
		}

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topic != null) {
					if(topic.getIsNative()==1){
						UrlUtils.openUrl(context, topic.getUrl(),0);
					}else{
						UrlUtils.openUrl(context, topic.getUrl(),0);
					}
					if(position >= 0){
						AnalyticsManager.getInstance().onEvent(context,"home_banner_"+position);
					}
				}
			}
		});
	}
	
	public void setAdData(final String[] oiginalData) {
		if (oiginalData != null) {
			// Index 0 is the link and index 1 is the image URL, so the array needs at least two
			// entries.
			final String  url= oiginalData[0];
			String imgUrl=oiginalData[1];
			
			textLayout.setVisibility(View.GONE);
			
			if (imgUrl != null && !imgUrl.equals("")) {
				ImageLoader.load2(imgUrl, imageView);
			}

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null or empty link makes the tap do nothing.
					if (url != null && !url.equals("")) {
						UrlUtils.openUrl(context, url,0);
					}
				}
			});

		}
	}
}
