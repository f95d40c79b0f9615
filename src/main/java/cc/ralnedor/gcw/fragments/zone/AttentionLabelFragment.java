/*
 * Shows the labels a user follows in a pull-to-refresh grid and, on the user's own page, lets them
 * add labels through a search screen or delete several at once. The button's mode, kept in
 * editMode and mirrored in its text, decides what a click does: in mode 1 it opens the label
 * search, and in mode 2 it counts the checked grid positions and, after confirmation, sends a
 * batch delete of their ids. Lists load page by page, with offset and limit taken from each reply.
 * A successful delete reloads from the start, flips the mode, reports it to AttentionMainActivity
 * and reapplies it through setEditMode. Checked state lives in the grid as positions, so it is
 * cleared whenever the rows may change.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.home.LabelSearchActivity;
import cc.ralnedor.gcw.activity.me.AttentionMainActivity;
import cc.ralnedor.gcw.adapter.LabelAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.LabelFollowBatchParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.LabelListResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.ArrayList;

public class AttentionLabelFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshGridView labelGrid;
    private LabelAdapter adapter;
    private View rootView;
    private Button editButton;
    /**
     * 1 means the button adds labels and taps open a label; 2 means taps select labels for
     * deletion.
     */
    private int editMode = 1;//默认添加标签
    private ArrayList<Label> labels = new ArrayList<Label>();
    /**
     * True only when the shown user is the logged-in user; otherwise the edit button is hidden.
     */
    private boolean isSelf = false;

    private int offset;
    private int limit;
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.me_label, container, false);
        editButton = (Button) rootView.findViewById(R.id.history_delete);
        editButton.setOnClickListener(this);

        labelGrid = (PullToRefreshGridView) rootView.findViewById(R.id.label_listView);
        GridView gridView = labelGrid.getRefreshableView();
        // Multiple choice lets the grid keep a checked state for each position, which
        // getCheckedItems reads in delete mode.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

        labelGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new LabelAdapter(getActivity(), labels);
        labelGrid.setAdapter(adapter);

       
        labelGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Checked positions would point at different labels after the reload, so they are
				// cleared before the first page is requested again.
				long[] checkedIds = getCheckedItems(labelGrid.getRefreshableView());
				for (int i = 0; i < checkedIds.length; i++) {
					labelGrid.getRefreshableView().setItemChecked((int) checkedIds[i], false);
				}
				adapter.setEditMode(editMode);
				offset = 0;
				limit = 0;
				// Request type 1 is sent for a refresh, and 2 when the last item becomes visible.
				loadLabels(1);
			}
		});
       labelGrid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadLabels(2);
            }
        });
        labelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid has already toggled this position's checked state, so the count
                // includes this tap. Two checked labels give "删除(2)" in the main red; none gives
                // "删除(0)" in light grey.
                if (editMode == 2) {
                    long[] ids = getCheckedItems(labelGrid.getRefreshableView());
                    if (ids.length > 0) {
                        editButton.setText("删除" + "(" + ids.length + ")");
                        editButton.setVisibility(View.VISIBLE);
                        editButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    } else {
                        editButton.setText("删除" + "(0)");
                        editButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    }
                } else if (!StringUtils.isBlank(labels.get(position).getLabelName())) {//跳转到标签详情页
                	Intent i = new Intent(getActivity(),LabelDetailActivity.class);
                	i.putExtra("labelName", labels.get(position).getLabelName());
                	i.putExtra("referType", 6);
					startActivity(i);
                }
            }
        });
        return rootView;
    }

    /**
     * 加载标签
     */
    private void loadLabels(int type) {
        ShowListParam param = new ShowListParam();
        param.setStart(offset);
        param.setLimit(limit);
        param.setUserId(userId);
        param.setRequestType(type);
        sendControlTask(param.toJson().toString(), 207,
                "label/userfollowlist.json");
    }

    /**
     * 删除所选标签
     */
    private void deleteLabels(String labelIds) {
        // labelIds is the '#'-joined id list built in onClick; for example, ids 5 and 9 give
        // "5#9#". The key 212 routes the reply to the delete branch of onResultReceived.
        LabelFollowBatchParam labelFollowBatchParam = new LabelFollowBatchParam();
        labelFollowBatchParam.setUserId(userId);
        labelFollowBatchParam.setLabelIds(labelIds);
        labelFollowBatchParam.setOpType(0);
        sendControlTask(labelFollowBatchParam.toJson().toString(),
                212, "label/userfollowbatch.json");
    }

    /**
     * Must be called after onCreateView, since labelGrid and editButton are used directly. When no
     * labels are loaded yet, the refresh is delayed by 100 ms, and its listener then starts the
     * first load.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        if (userId == UserSession.getInstance().getUserId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        if (labels != null && labels.size() <= 0) {
            labelGrid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    labelGrid.setRefreshing();
                }
            }, 100);
        }
        if (!isSelf) {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Also called by the host activity. The button text set here is the same literal that onClick
     * compares against, so the two must change together. Existing checks are cleared and the
     * adapter is told the new mode.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        if (editMode == 1) {
            editButton.setText("＋ 添加标签");
            editButton.setTextColor(getResources().getColor(R.color.color_main_red));
        } else {
            editButton.setText("删除" + "(0)");
            editButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
        }

        long[] checkedIds = getCheckedItems(labelGrid.getRefreshableView());
        for (int i = 0; i < checkedIds.length; i++) {
            labelGrid.getRefreshableView().setItemChecked((int) checkedIds[i], false);
        }
        adapter.setEditMode(editMode);
    }

    @Override
    protected void onResultReceived(NetRequest netRequest) {
        if (netRequest.result == null) return;
        switch (netRequest.resultType) {
            case 207: {
                LabelListResult result = (LabelListResult) netRequest.result;
                // A nonzero code is dropped without any message.
                if (result.bStatus.code == 0) {
                    showLabels(result);
                }
                break;
            }
            case 212: {
                PushCidTokenResult result = (PushCidTokenResult) netRequest.result;
                // The server message is shown whether or not the delete succeeded.
                showToast(result.bStatus.message);
                if (result.bStatus.code == 0) {
                    offset = 0;
                    limit = 0;
                    loadLabels(1);
                    // The mode is flipped, pushed to the activity's static currentInstance and
                    // then reapplied here, which also clears the now stale checked positions; a
                    // delete done in mode 2 therefore ends in mode 1.
                    if (editMode == 1) {
                        editMode = 2;
                        editButton.setText("删除" + "(0)");
                        editButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    } else if (editMode == 2) {
                        editMode = 1;
                        editButton.setText("＋ 添加标签");
                        editButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    }
                    AttentionMainActivity.currentInstance.setEditMode(editMode);
                    setEditMode(editMode);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same merge rule as the other paged lists: offset 0 with rows replaces the list, offset above
     * 0 appends, and an empty page changes nothing. The refresh header then closes and the cursor
     * moves to the reply's start and limit.
     */
    private void showLabels(LabelListResult result) {
        if (offset == 0 && result.labelLists.size() > 0) {
            labels.clear();
            labels.addAll(result.labelLists);
        } else if (offset > 0 && result.labelLists.size() > 0) {
            labels.addAll(result.labelLists);
        }
        if (labelGrid.isRefreshing()) {
        	labelGrid.onRefreshComplete();
        }
        adapter.notifyDataSetChanged();
        this.offset = result.start;
        this.limit = result.limit;
    }

    @Override
    protected void onSilentRequestError(int errorStatus, int key) {
        // Every failed request, whether list or delete, shows the same generic failure toast.
        Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
        super.onSilentRequestError(errorStatus, key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the label search started from onClick; any return from it reloads the
        // grid, whatever the result code.
        if(requestCode == 1){
        	labelGrid.setRefreshing();
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    @Override
    protected void onHidden() {
        super.onHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns the checked positions in ascending order as longs, not adapter ids. With 5 items and
     * positions 1 and 3 checked, temp is filled to [1,3,0,0,0] and the first two entries are
     * copied out as [1,3]. When every item is checked, or the grid is empty, temp is returned as
     * is.
     */
    protected long[] getCheckedItems(GridView gridView) {
        int len = gridView.getCount();
        long[] temp = new long[len];
        int i = 0;
        for (int j = 0; j < len; j++) {
            if (gridView.isItemChecked(j)) {
                temp[i] = j;
                i++;
            }
        }
        if (i == len) {
            return temp;
        } else {
            long[] result = new long[i];
            System.arraycopy(temp, 0, result, 0, i);
            return result;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete: //添加标签，删除标签
                // The button text, not editMode, picks the action, so this relies on setEditMode
                // and onResultReceived writing these exact strings.
                if (editButton.getText().equals("＋ 添加标签")) {
                    Intent startSearchActivityIntent = new Intent(getActivity(), LabelSearchActivity.class);
                    startSearchActivityIntent.putExtra("searchType", 1);
                    startActivityForResult(startSearchActivityIntent, 1);
                } else {
                    // "删除(0)" means nothing is selected, so no dialog opens.
                    if (!editButton.getText().equals("删除" + "(0)")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("确定删除您选择的标签吗？");
                        builder.setTitle("提示信息");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Checked positions are used as indexes into labels, the list
                                // given to the adapter, to collect each label id followed by '#'.
                                long[] checkedIds = getCheckedItems(labelGrid.getRefreshableView());
                                String ids = "";
                                for (int i = 0; i < checkedIds.length; i++) {
                                    ids += labels.get((int) checkedIds[i]).getId() + "#";
                                }

                                deleteLabels(ids);
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
                break;
            default:
                break;
        }
    }

}
