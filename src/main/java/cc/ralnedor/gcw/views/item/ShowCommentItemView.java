/*
 * Renders one comment row on a show's detail page: avatar, nickname, time, level, comment text
 * whose bracketed emoticon codes become asset images, an optional quoted reply, and reply and
 * praise counters. initViews inflates the layout once and caches the child views. setData must
 * then be called on every bind. It rewires each click handler so the handler reports an action
 * code and the row position through OnCommentActionListener. The type argument chooses the codes
 * and the section header: type 1 reports 1, 3 and 6 and gets the hot look, type 2 reports 2, 4 and
 * 7.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.EmoticonMap;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowCommentItemView extends LinearLayout {

	private Context context;
	private LinearLayout totalLayout;//评论总布局
	public UserHeadView headView;//用户头像
	public UserNicknameView nicknameView;//用户昵称
	public TextView timeView;//创建时间
	public TextView contentView;//评论内容
	public UserLevelView levelView;//用户等级

	private LinearLayout replyLayout;//回复布局
	private LinearLayout praiseLayout;//点赞布局
	public RelativeLayout replyContentLayout;//回复评论布局
	public TextView replyNameView;//被评论人的昵称
	public TextView replyContentView;//被评论内容

	private TextView userCommentView;//用户评论数
	private TextView praiseCountView;//点赞数量
	private ImageView hotImage;//热点图标
	private ImageView praiseImage;//点赞图标

	private TextView typeView;//评论类型-“最新评论”、“热门评论”

	/**
	 * Last comment bound by setData, kept public so callers can read it back from the row.
	 */
	public ShowComment comment;
	private EmoticonMap emojiMap;

	/**
	 * Callback shared by the show detail views; actionType tells which control was tapped and
	 * position which row or label it belongs to.
	 */
	public interface OnCommentActionListener {
		void onAction(int actionType, int position);
	}

	public ShowCommentItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ShowCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Called by both constructors and must run before setData, which dereferences every view found
	 * here.
	 */
	private void initViews() {
		if (emojiMap == null) {
			emojiMap = new EmoticonMap();
		}
		View view = inflate(getContext(), R.layout.show_detail_comtent_list_item, this);

		totalLayout = (LinearLayout) view.findViewById(R.id.comment_total_layout);
		headView = (UserHeadView) view.findViewById(R.id.comment_img_header);
		nicknameView = (UserNicknameView) view.findViewById(R.id.comment_text_show_user_name);
		timeView = (TextView) view.findViewById(R.id.comment_text_show_time);
		contentView = (TextView) view.findViewById(R.id.comment_text_content);
		levelView = (UserLevelView) view.findViewById(R.id.user_level);

		replyLayout = (LinearLayout) view.findViewById(R.id.comment_layout_reply);
		replyContentLayout = (RelativeLayout) view.findViewById(R.id.comment_text_replyContent_layout);
		replyNameView = (TextView) view.findViewById(R.id.comment_text_reply_userName);
		replyContentView = (TextView) view.findViewById(R.id.comment_text_reply_content);

		praiseImage = (ImageView) view.findViewById(R.id.comment_praiseBtn);
		praiseLayout = (LinearLayout) view.findViewById(R.id.comment_layout_praise);
		userCommentView = (TextView) view.findViewById(R.id.comment_text_show_user_comment);
		praiseCountView = (TextView) view.findViewById(R.id.comment_text_praiseCount);
		hotImage = (ImageView) view.findViewById(R.id.comment_hotImg);
		typeView = (TextView) view.findViewById(R.id.comment_typeLayout);

	}

	/**
	 * Rebinds every click handler on each call, so a reused row always reports its latest position
	 * and type.
	 */
	public void setData(final ShowComment comment, final OnCommentActionListener listener, final int position, final int type) {
		replyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any type other than 1 or 2 makes a tap on the reply area do nothing.
				if (type == 1 ) {
					listener.onAction(1, position);
				} else if(type == 2){
					listener.onAction(2, position);
				}
			}
		});

		praiseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Praise taps are dropped when the comment is already praised (getIfPraise() ==
				// 1), so the listener only hears about new praises.
				if (comment.getIfPraise() != 1) {
					if (type == 1) {
						listener.onAction(3, position);
					} else if(type == 2){
						listener.onAction(4, position);
					}
				}

			}
		});

		totalLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1 ) {
					listener.onAction(6, position);
				} else if(type == 2){
					listener.onAction(7, position);
				}

			}
		});
		nicknameView.setText(comment.getNickname());
		nicknameView.setTextColor(comment.getNicknameColor());
		timeView.setText(comment.getCreateTimeShow());
		// Comment text arrives URL-encoded and is decoded before it is displayed and scanned for
		// emoticons.
		final String content = UrlUtils.decodeUrl(comment.getComment());

		headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UrlUtils.openUrl(context, comment.getZoneUrl(), 0);
			}
		});
		headView.setData(comment.getFigureurl(), comment.getAuthTypeFlag());
		contentView.setText(content);
		// The emoticon pass runs only when both brackets appear; otherwise the plain string set
		// above stays.
		if(contentView.getText().toString().contains("[") && contentView.getText().toString().contains("]")){
			SpannableStringBuilder mSpannableString = buildEmojiText(contentView,content);
			contentView.setText(mSpannableString);
		}

		if (comment.getBeCommentContent() != null && !comment.getBeCommentContent().equals("")) {
			replyContentLayout.setVisibility(View.VISIBLE);
			// Shows "nickname:quoted text"; the emoticon pass below re-reads this combined string,
			// so codes in either part get images.
			replyNameView.setText(comment.getBeCommentNickname().toString() + ":" + UrlUtils.decodeUrl(comment.getBeCommentContent()));
			if(replyNameView.getText().toString().contains("[") && replyNameView.getText().toString().contains("]")){
				SpannableStringBuilder mSpannableString = buildEmojiText(replyNameView,replyNameView.getText().toString());
				replyNameView.setText(mSpannableString);
			}
		} else {
			replyContentLayout.setVisibility(View.GONE);
		}

		if (comment.getIfPraise() == 1) {
			praiseImage.setImageResource(R.drawable.show_praise_press);
			praiseCountView.setTextColor(getResources().getColor(R.color.color_main_red));
		} else {
			praiseImage.setImageResource(R.drawable.show_praise);
			praiseCountView.setTextColor(getResources().getColor(R.color.color_common_grayLight));
		}

		userCommentView.setText("" + comment.getBeCommentCountShow());
		praiseCountView.setText("" + comment.getBePraiseCountShow());

		this.comment = comment;
		// Type 1 shows the hot icon and, on row 0 only, the "热门评论" header; every other type hides
		// the icon and labels row 0 "最新评论", so each section gets exactly one header.
		if (type == 1) {
			hotImage.setVisibility(View.VISIBLE);
			if (position == 0) {
				typeView.setText("热门评论");
				typeView.setVisibility(View.VISIBLE);
			} else {
				typeView.setVisibility(View.GONE);
			}
			
		} else {
			hotImage.setVisibility(View.GONE);
			if (position == 0) {
				typeView.setText("最新评论");
				typeView.setVisibility(View.VISIBLE);
			} else {
				typeView.setVisibility(View.GONE);
			}
		}
		levelView.setData(comment.getUserTags(), comment.getGrade());
	}

	/**
	 * Scans s for bracketed codes and returns a span builder over the same text in which each
	 * matched code is covered by its emoticon image.
	 */
	private SpannableStringBuilder buildEmojiText(TextView tv, String s) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s);
		//编译正则表达式   
		Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
		//正则解析  
		Matcher matcher = pattern.matcher(s);

		boolean isOK = true;
		while (isOK) {
			isOK = matcher.find();
			if (isOK) {
				// group() keeps the brackets, e.g. "hi[smile]" gives the key "[smile]", which is
				// looked up in the static EmoticonMap.emoticons to get an asset file name.
				String key = matcher.group();
				String name = (String) EmoticonMap.emoticons.get(key);
				try {
					// The image span covers exactly the matched range from start() to end(), so
					// the code is drawn as a picture while the text stays underneath.
					stringBuilder.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(context.getAssets().open("face/png/" + name))), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e) {
					// A missing asset is only logged; that code stays as plain text and the loop
					// goes on to the next match.
					e.printStackTrace();
				}
			}
		}
		return stringBuilder;
	}
}
