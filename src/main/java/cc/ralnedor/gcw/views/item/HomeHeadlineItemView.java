/*
 * Renders one home-screen headline row: an optional label, a title and a tap target that opens the
 * headline's detail link. setData hides the label view when the label is blank and installs a new
 * click listener for each headline it binds.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.home.HomeHeadline;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;

/**
 * 首页 焦点数据 项视图
 */
public class HomeHeadlineItemView extends LinearLayout {

	private TextView titleView,nameView;
	private RelativeLayout contentLayout;
	int index = 0;
	private Context context;

	public HomeHeadlineItemView(Context context) {
		super(context);
		// Both constructors store the context; it is passed to openUrl when the content is clicked.
		this.context=context;
		initViews();
	}

	public HomeHeadlineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.home_topic_list, this);
		titleView=(TextView)findViewById(R.id.home_topic_list_title);
		nameView=(TextView)findViewById(R.id.home_topic_list_name);
		contentLayout=(RelativeLayout)findViewById(R.id.layout1);
	}

	public void setData(final HomeHeadline headline,int index) {
		// A blank label collapses the label view with GONE so it takes no space. A later non-blank
		// label makes it visible again, which matters when the view is reused.
		if(StringUtils.isBlank(headline.getLable())){
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(headline.getLable());
		}
		nameView.setText(headline.getTitle());

		contentLayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// When the detail link is null or empty nothing happens, including the analytics
				// event. The event name is the same for every headline.
				if (headline.getDetailUrl() != null && !headline.getDetailUrl().equals("")) {
					UrlUtils.openUrl(context, headline.getDetailUrl(), 0);
					AnalyticsManager.getInstance().onEvent(context, "home_btn_headline_1");
				}
			}
		});
	}

}
