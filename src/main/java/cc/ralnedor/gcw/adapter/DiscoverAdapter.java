/*
 * Renders a mixed feed in which each DiscoverItem carries an integer type and a payload object,
 * and each type gets its own item view class: 0 channel labels, 1 and 6 video players, 2 shows, 3
 * articles, 4 recommended experts, 5 ads. getViewTypeCount is not overridden, so the list may hand
 * back any recycled row, and each branch reuses convertView only when it already has the right
 * class. setSelection records which row is selected and forces a rebind, and video rows receive
 * that selection through setData. Item views report user actions back through ItemActionListener.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.entity.discover.DiscoverItem;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.ArticleItemView;
import cc.ralnedor.gcw.views.item.DiscoverAdItemView;
import cc.ralnedor.gcw.views.item.DiscoverExpertRecommendItemView;
import cc.ralnedor.gcw.views.item.DiscoverLabelItemView;
import cc.ralnedor.gcw.views.item.DiscoverShowItemView;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.VideoPlayerListItemView;

import java.util.ArrayList;

public class DiscoverAdapter extends BaseAdapter{
    /**
     * Feed rows; each payload must match its type, because getView casts it without checking.
     */
    private ArrayList<DiscoverItem> items;
    private Context context;
    private ItemActionListener callback;
    private VideoPlayerListItemView.PlayerActionListener playCallback;
    /**
     * Position last bound by getView, or the position passed to setSelection when that is
     * non-negative.
     */
    private int position;
    /**
     * Index of the selected video row; the initial -1 matches no list position.
     */
    private int selectedPosition = -1;

    public DiscoverAdapter(ArrayList<DiscoverItem> items, Context context, ItemActionListener callback, VideoPlayerListItemView.PlayerActionListener playCallback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.playCallback = playCallback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        // Each branch reuses the recycled view only if it has the expected class, otherwise builds
        // a new one, then binds the payload.
        int type = items.get(position).getType();
        if(type == 0){
            ArrayList channels = (ArrayList) items.get(position).getItemObject();
            DiscoverLabelItemView view;
            if(convertView != null && convertView instanceof DiscoverLabelItemView){
                view = (DiscoverLabelItemView)convertView;
            }else{
                view = new DiscoverLabelItemView(context, position, callback);
            }
            view.setData(channels);
            return view;
        }else if(type == 1 || type == 6){
            Video video = (Video) items.get(position).getItemObject();
            VideoPlayerListItemView view;
            if(convertView != null && convertView instanceof VideoPlayerListItemView){
                view = (VideoPlayerListItemView)convertView;
            }else{
                // The video view gets this adapter and the player callback when it is built;
                // selectedPosition and position are passed on every bind so the view can compare
                // its own row with the selected one.
                view = new VideoPlayerListItemView(context, this, playCallback);
            }
            view.setData(video, selectedPosition, position, callback);
            return view;
        }else if(type == 2){
            Show show = (Show) items.get(position).getItemObject();
            DiscoverShowItemView view;
            if(convertView != null && convertView instanceof ShowItemView){
                view = (DiscoverShowItemView)convertView;
            }else{
                view = new DiscoverShowItemView(context);
            }
            view.setData(show, callback, position, type);
            return view;
        }else if(type == 3){
            Article article = (Article) items.get(position).getItemObject();
            ArticleItemView view;
            if(convertView != null && convertView instanceof ArticleItemView){
                view = (ArticleItemView)convertView;
            }else{
                view = new ArticleItemView(context);
            }
            view.setData(0, article);
            return view;
        }else if(type == 4){
            ArrayList users = (ArrayList) items.get(position).getItemObject();
            DiscoverExpertRecommendItemView view;
            if(convertView != null && convertView instanceof DiscoverExpertRecommendItemView){
                view = (DiscoverExpertRecommendItemView)convertView;
            }else{
                view = new DiscoverExpertRecommendItemView(context, position, callback);
            }
            view.setData(users);
            return view;
        }else if(type == 5){
            ArrayList adInfos = (ArrayList) items.get(position).getItemObject();
            DiscoverAdItemView view;
            // The tag test uses ==, so an equal but separate list still causes a new view to be
            // built.
            if(convertView != null && convertView instanceof DiscoverAdItemView && convertView.getTag() == adInfos){
                view = (DiscoverAdItemView)convertView;
            }else{
                // The ad list is passed only when the view is built, so a recycled DiscoverAdItemView
                // is reused only when it was built with this same ad list.
                view = new DiscoverAdItemView(context, adInfos);
                view.setTag(adInfos);
            }
            // Ad views are not rebound, because their data came in through the constructor.
            return view;
        }
        // An unrecognised type returns convertView unchanged, which is null when no row was
        // recycled.
        return convertView;
    }

    /**
     * 设置当前播放位置
     */
    public void setSelection(int selectedPosition, int position){
        // Storing the new selection and then calling notifyDataSetChanged makes the list rebind
        // its visible rows, so each video row sees the new selectedPosition; a negative position
        // leaves the stored position unchanged.
        this.selectedPosition = selectedPosition;
        if(position >= 0){
            this.position = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Item子元素的回调接口
     */
    public interface ItemActionListener{
        /**
         * The label, video, show and expert views all receive this one listener in getView, so
         * every row reports its actions through this single method.
         */
        void onItemAction(int type, int action, int position, int offset, int id, Object object);
    }
}
