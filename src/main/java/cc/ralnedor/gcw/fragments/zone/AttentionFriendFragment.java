/*
 * Shows a pull-to-refresh list of users tied to one master user and tab type, and lets the viewer
 * follow a listed user or open that user's zone. setUserAndType stores the ids and, when the list
 * is empty, triggers a refresh. A refresh resets the paging cursor and calls loadFriends, while
 * reaching the last row calls it with the cursor the server last returned. Replies arrive in
 * onResultReceived, which sends the list reply to showFriends and the follow reply to
 * handleFollowResult. The praises list is owned here and read by the adapter, so every change to
 * it is followed by notifyDataSetChanged.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.ShowDetailPraiseAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.AttentionFriendListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.util.LinkedList;

public class AttentionFriendFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private ShowDetailPraiseAdapter adapter;
    private View rootView;
    /**
     * Backing list shared with the adapter by reference; it is only cleared and refilled in place,
     * never replaced, so the adapter keeps seeing the current rows.
     */
    private LinkedList<ShowDetailPraise> praises = new LinkedList<ShowDetailPraise>();
    /**
     * Sent as the friend type on every list request; the value 3 also switches the adapter into
     * its type-three mode.
     */
    private int tabType = 1;

    /**
     * Paging cursor: start and limit are copied from each list reply and sent back on the next
     * request, and a refresh resets both to 0.
     */
    private int start;
    private int limit;
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.attention_friend_list, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.friend_listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter reports row actions through this callback, and the type argument selects
        // between following the user and opening the user's zone URL.
        adapter = new ShowDetailPraiseAdapter(getActivity(), praises, new ShowItemView.ItemActionListener() {
            @Override
            public void onItemAction(View item, int position, Object data, int type) {
                switch (type) {
                    //关注
                    case 8:
                        // Following needs a logged-in session, because followUser sends the
                        // session's user id as the follower; without one, the login screen opens
                        // with a prompt instead.
                        if(UserSession.getInstance().isLoggedIn()){
                        	if(data instanceof ShowDetailPraise){
                        		ShowDetailPraise temp = (ShowDetailPraise)data;
                        		followUser(0, temp.getUserId());
                        	}
                        }
                        else {
                            UserSession.getInstance().startLoginActivity(
                                    getActivity(), "登录才能关注哦", -1);
                        }
                        
                        break;
                    case 7:
                    	ShowDetailPraise praiseItem = (ShowDetailPraise) data;
                        UrlUtils.openUrl(getActivity(), praiseItem.getZoneUrl(), 0);
                        break;
                }
            }
        });
        // Covers a view that is recreated after setUserAndType has already set type 3, since the
        // adapter built above starts in its default mode.
        if (tabType == 3) {
            adapter.setTypeThreeMode();
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Starting from 0 makes showFriends replace the list instead of appending to it.
                start = 0;
                limit = 0;
                loadFriends();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Sends the current cursor unchanged, so the next page follows the one last shown.
                loadFriends();
            }
        });
        return rootView;
    }

    /**
     * 加载好友
     */
    private void loadFriends() {
        AttentionFriendListParam param = new AttentionFriendListParam();
        param.setMasterUserId(userId);
        param.setFriendType(tabType);
        param.setStart(start);
        param.setLimit(limit);
        Log.d("test", param.toJson().toString());
        // 220 is the key onResultReceived switches on to route this reply to showFriends.
        sendControlTask(param.toJson().toString(), 220,
                "uc/friendlist.json");
    }
    /**
     * 关注用户
     */
    private void followUser(int ifFollow, int followUid){
    	 UserFollowParam param=new UserFollowParam();
    	 param.setIfFollow(ifFollow);
    	 param.setUserId(UserSession.getInstance().getUserId());
    	 param.setFollowUId(followUid);
    	 param.setFrom(2);
    	 // 56 is the key that routes the reply to handleFollowResult.
    	 sendControlTask(param.toJson().toString(), 56, "uc/follow.json");
    }
    /**
     * Must be called after onCreateView, because the adapter is dereferenced here without a null
     * check. When the list is still empty, the refresh is posted to the list view's queue;
     * setRefreshing shows the header and, through the refresh listener, starts the first load.
     */
    public void setUserAndType(int userId, int tabType) {
        this.userId = userId;
        this.tabType = tabType;

        if (tabType == 3) {
            adapter.setTypeThreeMode();
        }

        if (praises != null && praises.size() <= 0 && listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            });
        }

    }

    @Override
    protected void onResultReceived(NetRequest netRequest) {

        if (netRequest.result == null) return;
        switch (netRequest.resultType) {
            case 220: {
                ShowRecommentFollowResult result = (ShowRecommentFollowResult) netRequest.result;
                // A nonzero status code shows the server's message and leaves the list as it was;
                // in both cases the refresh header is closed afterwards.
                if (result.bStatus.code == 0) {
                    showFriends(result);
                } else {
                    Toast.makeText(getActivity(), result.bStatus.message,
                            Toast.LENGTH_SHORT).show();
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                break;
            }
            case 56:
            	handleFollowResult((UserFollowResult)netRequest.result);
            	break;
            default:
                break;
        }
    }

    /**
     * Merges one page: with start 0 and a non-empty page the list is replaced, with start above 0
     * the page is appended, and an empty page leaves the rows untouched. The cursor is then taken
     * from the reply; for example, a first page of 20 rows that returns start 20 makes the next
     * scroll request start at 20.
     */
    private void showFriends(ShowRecommentFollowResult reuslt) {
        if (start == 0 && reuslt.showDetailPraises.size() > 0) {
            praises.clear();
            praises.addAll(reuslt.showDetailPraises);
        } else if (start > 0 && reuslt.showDetailPraises.size() > 0) {
            praises.addAll(reuslt.showDetailPraises);
        }
        adapter.notifyDataSetChanged();
        this.start = reuslt.start;
        this.limit = reuslt.limit;
    }
    
	private void handleFollowResult(UserFollowResult result){
		if (result != null){
			String message = result.bStatus.message;
			// Blank or missing messages are not shown.
			if (message != null && message.trim().length() > 0){
				Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
			}
			int followId = result.followUId;
			// A follow id of 0 or less leaves every row unchanged.
			if (followId > 0){
				int followType = result.followType;
				// followType 不为 1 时视为取消关注
				updateFollowState(followId, followType != 1 ? 0 : 1);
			}
		}
	}
    /**
	 * 当关注操作后，及时更新关注状态；
	 */
	private void updateFollowState(int userId, int ifFollow) {
		// Every row for that user is updated, so duplicate rows for one user stay consistent.
		for (ShowDetailPraise item : praises) {
			if(item.getUserId() == userId) item.setIfFollow(ifFollow);
		}
		adapter.notifyDataSetChanged();
	}

    @Override
    protected void onSilentRequestError(int errorStatus, int key) {
        super.onSilentRequestError(errorStatus, key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
}
