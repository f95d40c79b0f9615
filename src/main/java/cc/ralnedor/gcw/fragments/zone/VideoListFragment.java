/*
 * Shows one user's videos in a pull-to-refresh grid and fetches them page by page from the
 * video/listbyuser.json request, with the paging values held in start and limit. A pull-down sets
 * both to zero and reloads. Reaching the last cell asks again with the values the last good reply
 * returned. Replies come back through onResultReceived under key 223, where showVideos replaces
 * the list, appends to it or shows the empty view. Tapping a cell with a positive video id opens
 * MediaPlayerActivity with that Video in a bundle. setUserId should be called once the view
 * exists, since it may start a refresh on the grid.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.ShowItemAdapter;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.VideoListResult;

import java.util.ArrayList;

public class VideoListFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private RelativeLayout container;
    /**
     * Inflated only once and kept when the view is recreated, so initViews detaches it from any
     * old parent before adding it to the new container.
     */
    private RelativeLayout emptyView;

    private ShowItemAdapter adapter;
    private PullToRefreshGridView gridView;

    /**
     * Paging offset sent with each request; a value of 0 tells showVideos that the next reply is a
     * first page that replaces the list.
     */
    private int start;
    private int limit;
    private int userId;

    /**
     * Shared by reference with ShowItemAdapter, so showVideos edits it in place and then calls
     * notifyDataSetChanged; click positions index straight into it.
     */
    private ArrayList<Video> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zone_video_list, container, false);

        initViews();
        return rootView;
    }

    private void initViews() {
        // 初始化空View
        container = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);
        if (emptyView == null) {
            emptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        }
        // A View may have only one parent, and adding one that is still attached elsewhere throws
        // IllegalStateException.
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        container.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setVisibility(View.GONE);

        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.videolist_gridView);
        // Only pull-down is enabled; later pages load through the last-item-visible listener
        // instead.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new ShowItemAdapter(getActivity(), videos);
        gridView.setAdapter(adapter);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Zeroing start makes the next reply replace the whole list rather than append to
                // it.
                start = 0;
                limit = 0;
                loadVideos();
            }
        });

        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Sends the start and limit copied from the last successful reply, so repeated
                // calls before a reply arrives send the same page request.
                loadVideos();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items whose id is zero or negative are not played and only show a toast.
                if (videos.get(position).getVideoId() <= 0) {
                    showToast("该视频暂不能播放");
                } else {
                    Intent videoIntent = new Intent(getActivity(), MediaPlayerActivity.class);
                    videoIntent.putExtra("modulePageName", videos.get(position).getModulePageName());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("video", videos.get(position));
                    videoIntent.putExtra("bundle", bundle);

                    startIntent(videoIntent);
                }
            }
        });
    }

    private void loadVideos() {
        VideoListParam param = new VideoListParam();
        param.setStart(start);
        param.setLimit(limit);
        param.setUserId(userId);
        // 223 is the key onResultReceived switches on to hand the reply to showVideos.
        sendControlTask(param.toJson().toString(), 223, "video/listbyuser.json");
    }

    public void setUserId(int userId) {
        this.userId = userId;

        // Refreshes automatically only while nothing is loaded; onResume refreshes a filled list
        // instead.
        if (videos.size() <= 0) {
            // new Handler() binds to the calling thread's looper, so the refresh runs on that
            // thread 200 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    gridView.setRefreshing();
                }
            }, 200);
        }
    }

    @Override
    protected void onResultReceived(NetRequest request) {
        if (request.result != null) {
            switch (request.resultType) {
                case 223:
                    VideoListResult videoListResult = (VideoListResult) request.result;
                    // Code 0 means success; any other code only shows the server message and
                    // leaves the list as it is.
                    if (0 == videoListResult.bStatus.code) {
                        showVideos(videoListResult);
                    } else {
                        showToast(videoListResult.bStatus.message);
                    }

                    // Runs after both outcomes, so the pull indicator is dismissed for every 223
                    // reply that carried a result.
                    if (gridView.isRefreshing()) {
                        gridView.onRefreshComplete();
                    }
                    break;
            }
        }
    }

    private void showVideos(VideoListResult result) {
        // For example, start 0 with 12 videos replaces the list, and start 12 with 12 more appends
        // them to make 24. Start 0 with no videos shows the empty view but keeps the old items.
        // Start above 0 with no videos changes nothing on screen.
        if (0 == start && result.videos.size() > 0) {
            videos.clear();
            videos.addAll(result.videos);
            emptyView.setVisibility(View.GONE);
        } else if (start > 0 && result.videos.size() > 0) {
            videos.addAll(result.videos);
        } else if (0 == start && result.videos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Copied even when the reply is empty, so the next last-item load uses whatever values the
        // server sent back.
        start = result.start;
        limit = result.limit;
    }

    @Override
    protected void onSilentRequestError(int errorStatus, int key) {
        // The toast is shown before the base class handles the error.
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
        // Refreshes a filled list each time the fragment resumes; setUserId handles an empty one.
        if (videos.size() > 0) {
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
            default:
                break;
        }
    }
}
