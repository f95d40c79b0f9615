/*
 * Action bar under a show: praise and comment counts, praise icon state, a share button and a row
 * of tappable labels. setData fills the counts and wires each area to the shared
 * OnCommentActionListener with fixed codes and position 0: -1 for praise, -2 for comment and -3
 * for share. It then rebuilds the labels, and each label reports code 5 with its index.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.Show;

import java.util.ArrayList;

public class ShowDetailOptionView extends LinearLayout {
	private Context context;
	private RelativeLayout praiseArea;//点赞整个布局
	private TextView praiseCountView;//点赞数量
	private TextView commentCountView;//评论数量
	private ImageView praiseImage;//点赞图标
	private RelativeLayout commentArea;//评论整个布局
	private RelativeLayout shareArea;//分享整个布局

	private LinearLayout labelLayout;
	
	public ShowDetailOptionView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ShowDetailOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.show_detail_option_item, this);
		praiseArea = (RelativeLayout) view.findViewById(R.id.area_praise);
		praiseCountView = (TextView) view.findViewById(R.id.text_praise_count);
		commentCountView = (TextView) view.findViewById(R.id.text_comment_count);
		praiseImage = (ImageView) view.findViewById(R.id.imageview_praise);
		commentArea = (RelativeLayout) view.findViewById(R.id.area_comment);
		shareArea = (RelativeLayout) view.findViewById(R.id.area_share);
		labelLayout = (LinearLayout) view.findViewById(R.id.show_label_layout);
	}

	public void setData(Show show, final ShowCommentItemView.OnCommentActionListener listener) {
		// A null count is shown as "0".
		praiseCountView.setText(show.getPraiseCountShow() == null ? "0" : show.getPraiseCountShow());
		commentCountView.setText(show.getCommentCountShow() == null ? "0" : show.getCommentCountShow());
		// Keeps the drawable id in the tag, matching the icon set on the next line, so the current
		// icon can be read from the view.
		praiseImage.setTag(show.getIfPraised() == 1 ? R.drawable.show_praise_press : R.drawable.show_praise);
		praiseImage.setImageResource(show.getIfPraised() != 1 ? R.drawable.show_praise : R.drawable.show_praise_press);
		praiseArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onAction(-1, 0);
			}
		});

		commentArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onAction(-2, 0);
			}
		});

		shareArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onAction(-3, 0);
			}
		});
		
		setLabels(show.getLabels(), listener);

	}

	/**
	 * Clears old label views first so repeated setData calls don't stack duplicates; null or empty
	 * labels leave the row empty.
	 */
	private void setLabels(final ArrayList<String> labels, final ShowCommentItemView.OnCommentActionListener listener){
		labelLayout.removeAllViews();
		if(labels != null && labels.size() > 0){
			for (int i = 0;i<labels.size();i++) {
				View childView = LayoutInflater.from(context).inflate(R.layout.label_item, null);
				final TextView textView = (TextView) childView .findViewById(R.id.label_item_text);
				TextView titleView = (TextView) childView.findViewById(R.id.label_item_title);
				// Only the first label shows its title view, so the title appears once, ahead of
				// the list.
				if(i == 0){
					titleView.setVisibility(View.VISIBLE);
				}else{
					titleView.setVisibility(View.GONE);
				}
				
				textView.setText(labels.get(i));
				// Copied to a final local so each click handler reports its own index.
				final int labelIndex = i;
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAction(5, labelIndex);
					}
				});
				labelLayout.addView(childView);
			}
		}
	}
}
