/*
 * Shows a centered, untitled two-button dialog in one of two configurations selected by type. With
 * type 1 it presents a join applicant from an ApplyJoin: avatar, nickname, grade and reason.
 * Tapping the user area opens the applicant's zone URL, and tapping the letter area starts
 * PrivateLetterDetailActivity for that user. With type 2 the user details, divider, text and
 * letter area are hidden and both buttons are relabelled. Either way, the buttons only report a
 * type-specific code to the listener and never dismiss the dialog.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

public class GroupToastDialog extends Dialog {

	private Context context;
	private Button quitButton;
	private Button gotoButton;
	private ImageView userImage;
	private TextView userName;
	private TextView userLevel;
	private RelativeLayout userDetail;
	private TextView contentText;
	private View divider;
	private LinearLayout letterLayout;
	private LinearLayout createTeamLayout;
	/**
	 * Must be non-null whenever type is 1, because initViews reads its fields without a check; the
	 * four-argument constructor leaves it null.
	 */
	private ApplyJoin applyJoin;
	
	private int type;
	private ToastResultListener listener;
	public GroupToastDialog(Context context, int theme, int type, ToastResultListener listener) {
		super(context,theme);
		this.context = context;
		this.type = type;
		this.listener = listener;
	}
	
	public GroupToastDialog(Context context, int theme, int type, ApplyJoin applyJoin, ToastResultListener listener) {
		super(context,theme);
		this.context = context;
		this.type = type;
		this.listener = listener;
		this.applyJoin = applyJoin;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_group_toast);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		
		initViews();
	}
	
	private void initViews(){
		contentText = (TextView) findViewById(R.id.content);
		quitButton = (Button) findViewById(R.id.quit_btn);
		gotoButton = (Button) findViewById(R.id.goto_btn);
		userImage = (ImageView) findViewById(R.id.user_img);
		userName = (TextView) findViewById(R.id.user_name);
		userLevel = (TextView) findViewById(R.id.user_level);
		divider = findViewById(R.id.line1);
		userDetail  = (RelativeLayout) findViewById(R.id.user_detail);
		createTeamLayout = (LinearLayout) findViewById(R.id.create_danceTeam);
		letterLayout = (LinearLayout) findViewById(R.id.letter_layout);
		// For any type other than 1 or 2, the layout is left as inflated and neither button
		// reports anything.
		if(type == 1){
			createTeamLayout.setVisibility(View.GONE);
			letterLayout.setVisibility(View.VISIBLE);
			ImageLoader.loadRes(applyJoin.getFigureurl(), userImage, R.drawable.default_user_icon);
			userName.setText(applyJoin.getNickname());
			userLevel.setText(applyJoin.getGrade());
			contentText.setText(applyJoin.getReason());
			userDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UrlUtils.openUrl(context, applyJoin.getZoneUrl(), 1);
					
				}
			}); 
			
			letterLayout.setOnClickListener(new View.OnClickListener() {
				  
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(context, PrivateLetterDetailActivity.class);
					// The applicant's id and nickname reach the started activity as extras under
					// these two keys.
					intent.putExtra("otherUserId", applyJoin.getUserId());
					intent.putExtra("otherUserName", applyJoin.getNickname());
					context.startActivity(intent);
					
				}
			});
			
		}else if(type == 2){
			userDetail.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			contentText.setVisibility(View.GONE);
			letterLayout.setVisibility(View.GONE);
			quitButton.setText("取消");
			gotoButton.setText("去分享");
		}
		
		// Result codes: quit reports 2 for type 1 and 4 for type 2, and goto reports 3 and 5. For
		// example, tapping the second button of a type 2 dialog calls onResult(5).
		quitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 1){
					listener.onResult(2);
				}else if(type == 2){
					listener.onResult(4);
				}
			}
		});
		gotoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 1){
					listener.onResult(3);
				}else if(type == 2){
					listener.onResult(5);
				}
			}
		});
	}
	
	public static interface ToastResultListener{
		public void onResult(int state);
	}
}
