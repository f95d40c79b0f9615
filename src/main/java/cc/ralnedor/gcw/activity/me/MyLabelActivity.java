/*
 * Shows the labels the user follows in a grid and switches between a browse mode and an edit mode.
 * In browse mode, tapping a label opens its detail and the bottom button opens label search. In
 * edit mode, taps check labels and the bottom button deletes the checked ones after confirmation.
 * The list is fetched with request 207 and paged by pageStart and pageLimit, which each response
 * overwrites. It is reloaded from the first page on every onResume and after a successful batch
 * delete (request 212). The setting handler keeps editMode, the bottom button's text and the
 * adapter's mode in step.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.home.LabelSearchActivity;
import cc.ralnedor.gcw.adapter.LabelAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.LabelFollowBatchParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.LabelListResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

public class MyLabelActivity extends BaseActivity {

	private ImageButton backBtn;
	private TextView settingText;
	
	private RelativeLayout fragmentLayout;
	private RelativeLayout progressBar;
	
	// 标签编辑模式
	private int editMode = 1;
	/**
	 * Serves as the add button in browse mode and the delete button in edit mode; its current text
	 * decides which action a click takes.
	 */
	private Button deleteBtn;

	// 我的标签
	private PullToRefreshGridView labelGridView;
	private LabelAdapter labelAdapter;
	// 我的标签集合
	private ArrayList<Label> labels = new ArrayList<Label>();
	
	// 标签起始页
	private int pageStart;
	// 标签分页大小
	private int pageLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_label);

		initViews();
		
	}

	private void initViews() {
		fragmentLayout = (RelativeLayout) findViewById(R.id.linear_fragment);
		// 设置自定义的View，以便清晰的知道页面有正在请求网络
		if(progressBar==null){
			progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		// Covers the whole fragment layout and stays visible until the first 207 answer arrives.
		fragmentLayout.addView(progressBar,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		progressBar.setVisibility(View.VISIBLE);
		
		backBtn = (ImageButton) findViewById(R.id.back);
		settingText = (TextView) findViewById(R.id.setting);

		deleteBtn = (Button) findViewById(R.id.history_delete);
		
		backBtn.setOnClickListener(this);
		settingText.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		
		labelGridView = (PullToRefreshGridView) findViewById(R.id.label_listView);
		((GridView)labelGridView.getRefreshableView()).setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		labelGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		labelAdapter = new LabelAdapter(this, labels);
		labelGridView.setAdapter(labelAdapter);
		
		labelGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Zeroing both makes the next request start at the beginning, and makes
				// applyLabelList replace the list.
				pageStart = 0;
				pageLimit = 0;
				requestLabelList(1);
			}
		});
		// 标签上拉加载
		labelGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Asks for the next page with the start and limit taken from the last response.
				requestLabelList(2);// 上拉
			}
		});
		
		labelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap only toggles the check, since the grid is multiple-choice,
				// and the button shows the count, for example "删除(3)". A count of zero turns it
				// grey as "删除(0)", a text the click handler ignores.
				if(editMode==2){
					long[] selects = MyLabelActivity.this.getCheckedPositions((GridView)labelGridView.getRefreshableView());
					if(selects.length>0){
						deleteBtn.setText("删除("+selects.length+")");
						deleteBtn.setVisibility(View.VISIBLE);
						deleteBtn.setTextColor(MyLabelActivity.this.getResources().getColor(R.color.color_main_red));
						return;
					}
					deleteBtn.setText("删除(0)");
					deleteBtn.setTextColor(getResources().getColor(R.color.color_common_grayLight));
					return;
				}
				// Browse mode opens the label's detail page only when the label has a non-blank
				// name.
				if(!StringUtils.isBlank(labels.get(position).getLabelName())){
					Intent goIntent = new Intent(MyLabelActivity.this,LabelDetailActivity.class);
					goIntent.putExtra("labelName", labels.get(position).getLabelName());
					goIntent.putExtra("referType", 6);
					startActivity(goIntent);
				}
			}
		});
	}
	
	/**
	 * 方法说明：请求标签列表
	 */
	private void requestLabelList(int patch){
		// The patch value goes out as the request type: 1 for a first-page reload, 2 for loading
		// more.
		ShowListParam lp = new ShowListParam();
		lp.setStart(pageStart);
		lp.setLimit(pageLimit);
		lp.setUserId(UserSession.getInstance().getUserId());
		lp.setRequestType(patch);
		// 请求标签列表
		sendControlTask(lp.toJson().toString(), 207, "label/userfollowlist.json");
	}
	
	/**
	 * 方法说明：删除选中的标签
	 */
	private void deleteLabels(String labelId){
		// Label ids arrive joined with '#', and op type 0 means delete.
		LabelFollowBatchParam p212 = new LabelFollowBatchParam();
		p212.setUserId(UserSession.getInstance().getUserId());
		p212.setLabelIds(labelId);
		p212.setOpType(0);// 0-删除标签
		// 批量删除标签
		sendControlTask(p212.toJson().toString(), 212, "label/userfollowbatch.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if(request.result==null)return;
		switch (request.resultType) {
			case 207:// 标签列表
				// The overlay is hidden on any 207 answer, before the status is checked.
				if(progressBar.getVisibility()==View.VISIBLE)progressBar.setVisibility(View.GONE);
				LabelListResult r207 = (LabelListResult) request.result;
				if (r207.bStatus.code == 0) {
					this.applyLabelList(r207);
				}
				break;
			case 212:// 删除标签
				PushCidTokenResult r212 = (PushCidTokenResult) request.result;
				showToast(r212.bStatus.msg);
				// On success the list reloads from the first page, and clicking the setting text
				// leaves edit mode and clears all checks.
				if(r212.bStatus.code == 0){
					// 删除成功，刷新标签
					pageStart = 0;
					pageLimit = 0;
					requestLabelList(1);
					settingText.performClick();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 方法说明：初始化标签
	 */
	private void applyLabelList(LabelListResult result){
		// The first page replaces the list, even when it is empty; a later empty page changes nothing.
		if (pageStart == 0) {
			labels.clear();
			labels.addAll(result.labelLists);
		} else if (pageStart > 0 && result.labelLists.size() > 0) {
			labels.addAll(result.labelLists);
		}
		// Stops the pull-to-refresh indicator if a refresh is in progress.
		if (labelGridView.isRefreshing()) {
			labelGridView.onRefreshComplete();// 停止刷新
		}
		labelAdapter.notifyDataSetChanged();
		
		// The server's start and limit become the paging state for the next request type 2.
		pageStart = result.start;
		pageLimit = result.limit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				this.finish();
				break;
			case R.id.setting:
				// Toggles between mode 1 and mode 2, setting the setting text and the bottom
				// button's text and colour together.
				if (editMode == 1) {
					editMode = 2;
					settingText.setText("取消");
					deleteBtn.setText("删除(0)");
					deleteBtn.setTextColor(getResources().getColor(R.color.color_common_grayLight));
				} else if (editMode == 2) {
					editMode = 1;
					settingText.setText("删除");
					deleteBtn.setText("＋ 添加标签");
					deleteBtn.setTextColor(getResources().getColor(R.color.color_main_red));
				}
				// 切换模式，标签自动取消选中
				long[] checks = this.getCheckedPositions((GridView) labelGridView.getRefreshableView());
				// Unchecks every checked label, so no selection carries over into the other mode.
				for(int i=0;i<checks.length;i++){
					((GridView)labelGridView.getRefreshableView()).setItemChecked((int)checks[i], false);
				}
				labelAdapter.setMode(editMode);
				break;
			case R.id.history_delete:
				// 跳转添加标签
				if(deleteBtn.getText().equals("＋ 添加标签")){
					// Opens label search with request code 1. onActivityResult only calls super,
					// and the returning onResume reloads the list.
					Intent goIntent = new Intent(this,LabelSearchActivity.class);
					goIntent.putExtra("searchType", 1);
					startActivityForResult(goIntent, 1);
					return;
				}
				// Nothing is checked, so the click does nothing.
				if(deleteBtn.getText().equals("删除(0)")){
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("确定删除您选择的标签吗？");
		        builder.setTitle("提示信息");
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
						// Positions are read again when the user confirms, and ids are joined with
						// a trailing '#': ids 7 and 15 give "7#15#".
						long[] checkedPositions = MyLabelActivity.this.getCheckedPositions((GridView)labelGridView.getRefreshableView());
						String labelStr = "";
						for(int i=0;i<checkedPositions.length;i++){
							// 获取标签的id
							labelStr += labels.get((int)checkedPositions[i]).getId() + "#";
						}
						MyLabelActivity.this.deleteLabels(labelStr);
		            }
		        });
		        
		        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
		        
		        builder.create().show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 方法说明：获取被选中项的位置
	 */
	protected long[] getCheckedPositions(GridView gv){
		// Returns the checked positions in ascending order, trimmed to their count, or the full
		// array when every item is checked.
		long selected[] = new long[gv.getCount()];
		int nextPosition = 0;
		for(int i=0;i<gv.getCount();i++){
			boolean checked = gv.isItemChecked(i);
			if(checked){
				selected[nextPosition++] =i;
			}
		}
		
		if(nextPosition == gv.getCount()){
			return selected;
		}
		
		long newSelected[] = new long[nextPosition];
		System.arraycopy(selected, 0, newSelected, 0, nextPosition);
		
		return newSelected;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume resets paging and reloads the first page, so changes made in search or
		// detail screens show on return.
		pageStart = 0;
		pageLimit = 0;
		this.requestLabelList(1);
 		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

}
