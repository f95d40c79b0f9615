/*
 * Adapts a list of VideoRank entries to ListView rows drawn by RankListItemView. The rankType
 * passed to the constructor goes unchanged to every row, so one value styles the whole list.
 * getItem returns null and every item id is 0.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.views.item.RankListItemView;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {

    private ArrayList<VideoRank> videoRankList;

    private Context context;

    /**
     * Fixed for the adapter's lifetime; no setter changes it.
     */
    private int rankType;

    public RankListAdapter(Context context, ArrayList<VideoRank> dataList, int type) {
        this.videoRankList = dataList;
        this.rankType = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        return videoRankList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankListItemView cv = null;
        if (convertView != null && convertView instanceof RankListItemView) {
            cv = (RankListItemView) convertView;
        } else {
            // A new view is built only when no reusable RankListItemView is offered; setData then
            // overwrites whatever a recycled view showed.
            cv = new RankListItemView(context);
        }
        cv.setData(videoRankList.get(position), rankType);
        return cv;
    }
}
