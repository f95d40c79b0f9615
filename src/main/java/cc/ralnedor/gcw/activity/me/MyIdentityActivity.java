/*
 * Runs a two-step form for the user's identity. It asks for the stored choices with request 208
 * and shows them pre-selected. The first panel holds dance team role, gender and age group, and
 * the second holds interest labels. The data flows from onTaskResult into applyIdentityInfo, which
 * fills the shared value lists and selects widgets through performClick and setItemChecked. The
 * complete button then turns roleIndex, genderIndex and the grids' checked positions into one save
 * request, 209. A full-size progress overlay is shown during each request and hidden when a result
 * or an error arrives.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.LabelAdapter;
import cc.ralnedor.gcw.adapter.MyIdentityAgeAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;
import cc.ralnedor.gcw.param.IdentitySaveParam;
import cc.ralnedor.gcw.param.SignParam;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.UserIdentityResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.NonScrollGridView;

import java.util.ArrayList;

public class MyIdentityActivity extends BaseActivity {

	/**
	 * Inflated once and added to identityLayout; every request path shows it and every result or
	 * error path hides it.
	 */
	private RelativeLayout progressBar;

	private ImageButton backBtn;
	
	private RelativeLayout identityLayout;
	
	// 个人信息
	private RelativeLayout privateLayout;
	private ScrollView privateScrollView;
	private LinearLayout danceLayout;
	/**
	 * Clicks go to these wrapping layouts, not to the radio buttons, so onClick alone decides
	 * which radio is checked.
	 */
	private RelativeLayout leaderLayout, memberLayout, boyLayout, girlLayout;
	private RadioButton leaderRadio, memberRadio, boyRadio, girlRadio;
	private TextView leaderText, memberText, boyText, girlText;
	private NonScrollGridView ageGridView;
	/**
	 * Wraps the same ageValues list that applyIdentityInfo fills later, so notifyDataSetChanged is
	 * enough to show the new items.
	 */
	private MyIdentityAgeAdapter ageAdapter;
	private Button privateNextBtn;
	
	// 兴趣选择
	private RelativeLayout interestLayout;
	private ScrollView interestScrollView;
	private NonScrollGridView interestGridView;
	private LabelAdapter labelAdapter;
	private Button interestUpBtn, interestCompleteBtn;
	
	// 舞队身份值
	private ArrayList<VideoConditionValue> danceValues = new ArrayList<VideoConditionValue>();
	// 性别values
	private ArrayList<VideoConditionValue> genderValues = new ArrayList<VideoConditionValue>();
	// 年龄values
	private ArrayList<VideoConditionValue> ageValues = new ArrayList<VideoConditionValue>();
	// 标签值集合
	private ArrayList<Label> labels = new ArrayList<Label>();
	
	// 舞队身份选择
	private int roleIndex = -1;
	// 性别选择
	private int genderIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_identity);
		initViews();
		// 请求个人身份数据
		requestIdentityInfo();
	}
	
	
	/**
	 * 方法说明：初始化
	 */
	private void initViews() {
		backBtn = (ImageButton) findViewById(R.id.back);
		
		backBtn.setOnClickListener(this);
		
		identityLayout = (RelativeLayout) findViewById(R.id.identity_layout);
		// 设置自定义的View，以便清晰的知道页面有正在请求网络
		if(progressBar==null){
			progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		// The spinner covers the whole identity layout and stays visible
		// until the 208 response arrives.
		identityLayout.addView(progressBar,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		progressBar.setVisibility(View.VISIBLE);
		
		danceLayout = (LinearLayout) findViewById(R.id.dance_layout);
		
		privateLayout = (RelativeLayout) findViewById(R.id.identity_private_layout);
		privateScrollView = (ScrollView) findViewById(R.id.identity_privateScrollView);
		ageGridView = (NonScrollGridView) findViewById(R.id.identity_ageGridView);
		boyLayout = (RelativeLayout) findViewById(R.id.identity_boyRadioLayout);
		girlLayout = (RelativeLayout) findViewById(R.id.identity_girlRadioLayout);
		leaderLayout = (RelativeLayout) findViewById(R.id.identity_leaderRadioLayout);
		memberLayout = (RelativeLayout) findViewById(R.id.identity_memberRadioLayout);
		boyRadio = (RadioButton) findViewById(R.id.identity_boyRadioBtn);
		girlRadio = (RadioButton) findViewById(R.id.identity_girlRadioBtn);
		leaderRadio = (RadioButton) findViewById(R.id.identity_leaderRadioBtn);
		memberRadio = (RadioButton) findViewById(R.id.identity_memberRadioBtn);
		privateNextBtn = (Button) findViewById(R.id.identity_private_nextBtn);
		
		boyText = (TextView) findViewById(R.id.identity_boyText);
		girlText = (TextView) findViewById(R.id.identity_girlText);
		leaderText = (TextView) findViewById(R.id.identity_leaderText);
		memberText = (TextView) findViewById(R.id.identity_memberText);
		
		boyLayout.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		leaderLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		privateNextBtn.setOnClickListener(this);
		
		// Single choice keeps at most one age checked, so the save step gets at most one age
		// value.
		ageGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		ageAdapter = new MyIdentityAgeAdapter(this, ageValues);
		ageGridView.setAdapter(ageAdapter);
		ageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		// Posted so it runs after layout, which puts the personal panel back at its top once the
		// grid has been measured.
		ageGridView.post(new Runnable() {

			@Override
			public void run() {
				privateScrollView.scrollTo(0, 0);
			}
		});
		
		interestLayout = (RelativeLayout) findViewById(R.id.identity_interest_layout);
		interestScrollView = (ScrollView) findViewById(R.id.identity_interestScrollView);
		interestUpBtn = (Button) findViewById(R.id.identity_interest_upBtn);
		interestCompleteBtn = (Button) findViewById(R.id.identity_interest_completeBtn);
		interestGridView = (NonScrollGridView) findViewById(R.id.identity_interestGridView);
		
		interestUpBtn.setOnClickListener(this);
		interestCompleteBtn.setOnClickListener(this);
		
		// Any number of labels can be checked; the save step joins them all.
		interestGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		labelAdapter = new LabelAdapter(this, labels);
		labelAdapter.setMode(2);
		interestGridView.setAdapter(labelAdapter);
	}
	
	
	/**
	 * 方法说明：请求身份信息
	 */
	private void requestIdentityInfo(){
		// Only the user id is sent; 208 is the code that onTaskResult matches to route the answer.
		SignParam p = new SignParam();
		p.setUserId(UserSession.getInstance().getUserId());
		// 请求个人身份数据
		sendControlTask(p.toJson().toString(), 208, "uc/identityinfo.json");
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// Hides the overlay on failure so the form stays usable; the base class handles the rest
		// of the error.
		if(progressBar.getVisibility()==View.VISIBLE)progressBar.setVisibility(View.GONE);
		super.onTaskError(what, resultCode);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// A null result returns at once, before any overlay handling.
		if(request.result==null)return;
		switch (request.resultType) {
			case 208:// 个人信息列表
				UserIdentityResult r208 = (UserIdentityResult) request.result;
				// Data is applied only when the status code is 0, but the overlay is hidden either
				// way.
				if(r208.bStatus.code == 0){
					this.applyIdentityInfo(r208);
				}
				if(progressBar.getVisibility()==View.VISIBLE)progressBar.setVisibility(View.GONE);
				break;
			case 209:// 个人保存信息
				PushCidTokenResult r209 = (PushCidTokenResult) request.result;
				showToast(r209.bStatus.msg);
				if(progressBar.getVisibility()==View.VISIBLE)progressBar.setVisibility(View.GONE);
				// The server message is always shown; the page closes only on success, so a failed
				// save leaves the form open for another try.
				if(r209.bStatus.code == 0){
					finish();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 方法说明：对个人信息进行数据、页面匹配
	 */
	private void applyIdentityInfo(UserIdentityResult result){
		// A non-empty role list reveals the role section, which also makes a role required in the
		// next-button check. Entries 0 and 1 are read, so a non-empty list must hold at least two.
		if(result.danceLists.size()>0){
			this.danceLayout.setVisibility(View.VISIBLE);
			danceValues.addAll(result.danceLists);
			// performClick runs onClick, so the radio, the text colours and roleIndex stay in
			// step. If both entries are checked, member wins because it is clicked second.
			if(result.danceLists.get(0).getChecked() == 1){
				leaderLayout.performClick();
			}
			if(result.danceLists.get(1).getChecked() == 1){
				memberLayout.performClick();
			}
		}else{
			this.danceLayout.setVisibility(View.GONE);
		}
		
		// Index 0 maps to boy and index 1 to girl, matching genderIndex, which later indexes
		// genderValues.
		if(result.genderLists.size()>0){
			genderValues.addAll(result.genderLists);
			if(result.genderLists.get(0).getChecked() == 1){
				boyLayout.performClick();
			}
			if(result.genderLists.get(1).getChecked() == 1){
				girlLayout.performClick();
			}
		}
		
		if(result.ageLists.size()>0){
			// Values are appended, not replaced, which holds up because request 208 is sent only
			// once, from onCreate.
			ageValues.addAll(result.ageLists);
			ageAdapter.notifyDataSetChanged();
			// Restores the server's choices; in single-choice mode a later checked item would
			// replace an earlier one.
			for(int i=0;i<ageValues.size();i++){
				if(ageValues.get(i).getChecked()==1){
					ageGridView.setItemChecked(i, true);
				}
			}
		}
		
		if(result.labelLists.size()>0){
			labels.addAll(result.labelLists);
			labelAdapter.notifyDataSetChanged();
			for(int i=0;i<labels.size();i++){
				// Labels mark their choice with getSelected, where the other lists use getChecked.
				if(labels.get(i).getSelected()==1){
					interestGridView.setItemChecked(i, true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.identity_private_nextBtn:
			// A role is required only when its section is visible, and a gender is always
			// required; age and labels are optional.
			if(danceLayout.getVisibility()==View.VISIBLE && roleIndex<0){
				showToast("请选择舞队身份");
				return;
			}
			if(genderIndex<0){
				showToast("请选择性别");
				return;
			}
			// Moves to step two by swapping visibility; the same views stay alive, so choices
			// survive going back with the up button.
			privateLayout.setVisibility(View.GONE);
			interestLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.identity_leaderRadioLayout:
			// The two radios sit in separate layouts, so their exclusivity is kept by hand here.
			if(!leaderRadio.isChecked()){
				leaderRadio.setChecked(true);
			}
			if(memberRadio.isChecked()){
				memberRadio.setChecked(false);
			}
			// roleIndex indexes danceValues at save time, with 0 for the first entry.
			roleIndex = 0;
			leaderText.setTextColor(getResources().getColor(R.color.color_main_red));
			memberText.setTextColor(getResources().getColor(R.color.color_common_black));
			break;
		case R.id.identity_memberRadioLayout:
			if(!memberRadio.isChecked()){
				memberRadio.setChecked(true);
			}
			if(leaderRadio.isChecked()){
				leaderRadio.setChecked(false);
			}
			roleIndex = 1;
			leaderText.setTextColor(getResources().getColor(R.color.color_common_black));
			memberText.setTextColor(getResources().getColor(R.color.color_main_red));
			break;
		case R.id.identity_girlRadioLayout:
			if(!girlRadio.isChecked()){
				girlRadio.setChecked(true);
			}
			if(boyRadio.isChecked()){
				boyRadio.setChecked(false);
			}
			// Girl maps to 1, the second entry of genderLists.
			genderIndex = 1;
			boyText.setTextColor(getResources().getColor(R.color.color_common_black));
			girlText.setTextColor(getResources().getColor(R.color.color_main_red));
			break;
		case R.id.identity_boyRadioLayout:
			if(!boyRadio.isChecked()){
				boyRadio.setChecked(true);
			}
			if(girlRadio.isChecked()){
				girlRadio.setChecked(false);
			}
			genderIndex = 0;
			boyText.setTextColor(getResources().getColor(R.color.color_main_red));
			girlText.setTextColor(getResources().getColor(R.color.color_common_black));
			break;
		// 上一步
		case R.id.identity_interest_upBtn:
			privateLayout.setVisibility(View.VISIBLE);
			interestLayout.setVisibility(View.GONE);
			break;
		case R.id.identity_interest_completeBtn:
			// A user who is not logged in is sent to login, and nothing is saved.
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().startLoginActivity(this, "登录才能设置哦", -1);
				break;
			}
			String danceDuty = "";
			// Sends an empty string when no role was picked.
			if(roleIndex>=0){
				danceDuty = danceValues.get(roleIndex).getValue();
			}
			
			String gender = "";
			// Sends an empty string when no gender is picked or the index falls outside
			// genderValues.
			if(genderIndex>=0 && genderIndex<genderValues.size()){
				gender = genderValues.get(genderIndex).getValue();
			}
			
			String ageGroup = "";
			// Values are appended with no separator; single choice keeps this to at most one age.
			// For example, position 2 checked gives ageValues[2].getValue().
			long[] ages = this.getCheckedPositions(ageGridView);
			for(int i=0;i<ages.length;i++){
				ageGroup += ageValues.get((int)ages[i]).getValue();
			}
			
			// 感兴趣的标签ID，以#分隔
			String labelId = "";
			long[] tempLabels = this.getCheckedPositions(interestGridView);
			for(int i=0;i<tempLabels.length;i++){
				// Each value gets a trailing '#': labels with values 12 and 30 checked give
				// "12#30#".
				labelId += labels.get((int)tempLabels[i]).getValue()+"#";
			}
			
			// The overlay stays up until the 209 answer hides it.
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			// 用户身份保存
			IdentitySaveParam p1 = new IdentitySaveParam();
			p1.setUserId(UserSession.getInstance().getUserId());
			p1.setDanceDuty(danceDuty);
			p1.setGender(gender);
			p1.setAgeGroup(ageGroup);
			p1.setInterests(labelId);
			sendControlTask(p1.toJson().toString(), 209, "uc/saveidentityinfo.json");
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 方法说明：获取被选中项的位置
	 */
	protected long[] getCheckedPositions(GridView gv) {
		// Scans every position in order and returns the checked ones ascending, trimmed to their
		// count. For example, with 5 items and positions 1 and 3 checked it returns {1,3}. An
		// empty grid gives count 0, which equals nextPosition, so an empty array comes back.
		long selected[] = new long[gv.getCount()];
		int nextPosition = 0;
		for (int i = 0; i < gv.getCount(); i++) {
			boolean checked = gv.isItemChecked(i);
			if (checked) {
				selected[nextPosition++] = i;
			}
		}
		if (nextPosition == gv.getCount()) {
			return selected;
		}
		long newSelected[] = new long[nextPosition];
		System.arraycopy(selected, 0, newSelected, 0, nextPosition);
		return newSelected;
	}
	
	@Override
	public void onBackPressed() {
		// Routes the hardware back key through the back button's handler, which calls finish.
		backBtn.performClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so analytics measure the visible time.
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
	protected void onDestroy() {
		//设置不在弹出设置个人身份
		AppPreferences.getInstance().putInt("showIdentity", UserSession.getInstance().getUserId());
		super.onDestroy();
	}


}
