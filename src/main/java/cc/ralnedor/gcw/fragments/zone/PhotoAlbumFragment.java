/*
 * Shows one user's photo shows in a pull-to-refresh grid that pages through the server reply, with
 * an empty-state layer over the grid when the first page has no items. setUserId stores the user
 * and starts a refresh if nothing is loaded yet. A refresh resets offset and limit and calls
 * loadPhotos, scrolling to the end calls it with the cursor from the last reply, and
 * onResultReceived passes successful replies to showPhotos. Tapping a cell opens the show's detail
 * screen with the Show object in the bundle.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.PhotoAlbumAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.PhotoListResult;

import java.util.ArrayList;

public class PhotoAlbumFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshGridView gridView;
    private PhotoAlbumAdapter adapter;
    private View rootView;
    /**
     * Shared with the adapter by reference and only changed in place, so notifyDataSetChanged is
     * enough to redraw.
     */
    private ArrayList<Show> shows = new ArrayList<>();

    private int offset;
    private int limit;
    private int userId;

    private RelativeLayout container;
    /**
     * Kept in a field so the same empty layer is reused each time the view is rebuilt.
     */
    private RelativeLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zone_photo_album, container, false);

        this.container = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);
        // A View can have only one parent, and addView throws when it already has one, so a layer
        // kept from an earlier view is detached first.
        if(emptyView == null){
            emptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        } else if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        this.container.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Hidden until showPhotos finds an empty first page.
        emptyView.setVisibility(View.GONE);

        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.label_listView);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new PhotoAlbumAdapter(getActivity(), shows);
        gridView.setAdapter(adapter);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				offset = 0;
				limit = 0;
				loadPhotos();
			}
		});
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadPhotos();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes shows directly, the list the adapter was built with.
                bundle.putSerializable("show", shows.get(position));
                openActivityWithBundle(ShowDetailActivity.class, bundle);
            }
        });
        return rootView;
    }

    /**
     * 加载相册
     */
    private void loadPhotos() {
        VideoListParam param = new VideoListParam();
        param.setStart(offset);
        param.setLimit(limit);
        param.setUserId(userId);
        // 224 is the key onResultReceived uses to route this reply to showPhotos.
        sendControlTask(param.toJson().toString(), 224, "show/photolistbyuser.json");
    }

    /**
     * Must be called after onCreateView, because gridView is used here. The 200 ms delay defers
     * the refresh, whose listener then loads the first page.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        if (shows.size() <= 0) {
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridView.setRefreshing();
                }
            }, 200);
        }
    }

    @Override
    protected void onResultReceived(NetRequest netRequest) {
        if (netRequest.result == null) return;
        switch (netRequest.resultType) {
            case 224: {
                PhotoListResult result = (PhotoListResult) netRequest.result;
                if (result.bStatus.code == 0) {
                    showPhotos(result);
                } else {
                    showToast(result.bStatus.message);
                }
                // The refresh header is closed whether or not the status code was 0.
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * An empty first page reveals the empty layer, a non-empty first page hides it and replaces
     * the list, and later pages are appended without touching the layer. The cursor then moves to
     * the reply's start and limit, which the next scroll sends back.
     */
    private void showPhotos(PhotoListResult result) {
        if (offset == 0 && result.showArrayList.size() > 0) {
            shows.clear();
            shows.addAll(result.showArrayList);
            emptyView.setVisibility(View.GONE);
        } else if (offset > 0 && result.showArrayList.size() > 0) {
            shows.addAll(result.showArrayList);
        } else if(offset == 0 && result.showArrayList.size() <= 0){
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        this.offset = result.start;
        this.limit = result.limit;
    }

    @Override
    protected void onSilentRequestError(int errorStatus, int key) {
        Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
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
        // Reloads from the first page on each resume once something has been shown; the first load
        // comes from setUserId instead.
        if (shows.size() > 0) {
            gridView.setRefreshing();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
