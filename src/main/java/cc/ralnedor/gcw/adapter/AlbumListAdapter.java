/*
 * Feeds an ExpandableListView with one group per AlbumList and one child row per album in that
 * group, plus a trailing "more" row when a group holds exactly ten albums. getChildrenCount
 * decides whether that extra row exists, and getChildView recognises it by a childPosition equal
 * to the album count. Group and child rows are inflated only when no row is recycled, then rebound
 * through a view holder kept in the view's tag. Group 0 always shows a fixed heading instead of
 * its AlbumList name.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.album.AlbumList;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;

import java.util.ArrayList;

/**
 * 课程专辑列表的适配器类
 */
public class AlbumListAdapter extends BaseExpandableListAdapter {
    /**
     * Group data is held by reference, so changes the caller makes to this list show up once the
     * list view rebinds.
     */
    private ArrayList<AlbumList> albums;

    private Context context;
    private LayoutInflater groupInflater;
    private LayoutInflater childInflater;

    /**
     * Holders of the row most recently bound; every call reloads them from the row's tag, so they
     * carry no state from one call to the next.
     */
    private AlbumViewHolder groupHolder, childHolder;

    public AlbumListAdapter(Context context, ArrayList<AlbumList> albums) {
        groupInflater = LayoutInflater.from(context);
        childInflater = LayoutInflater.from(context);
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getGroupCount() {
        return albums.size();
    }

    /**
     * Exactly ten albums gives eleven children, the last being the "more" row; nine albums gives
     * nine children and no "more" row; an empty album list gives zero.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //判断是否需要添加更多按钮即选项
        return (albums.get(groupPosition).getAlbumArrayList().size() == 10) ?
                albums.get(groupPosition).getAlbumArrayList().size() + 1 : albums.get(groupPosition).getAlbumArrayList().size();
    }

    /**
     * Items and ids are not exposed: getGroup and getChild return null and every id is 0, so click
     * handlers must index albums themselves.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The group layout is inflated only for a new row; a recycled row already holds its holder in
     * the tag, so findViewById runs once per view.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.album_list_group, null);
            groupHolder = new AlbumViewHolder();
            groupHolder.typeText = (TextView) convertView.findViewById(R.id.typeText);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (AlbumViewHolder) convertView.getTag();
        }

        // The first group is labelled "热门达人" whatever its AlbumList name holds; every other group
        // shows its own name.
        if (groupPosition == 0) {
            groupHolder.typeText.setText("热门达人");
        } else {
            groupHolder.typeText.setText(this.albums.get(groupPosition).getName());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = childInflater.inflate(R.layout.album_list_item, null);
            childHolder = new AlbumViewHolder();
            childHolder.userImage = (SelectableRoundedImageView) convertView.findViewById(R.id.userImg);
            childHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            childHolder.countText = (TextView) convertView.findViewById(R.id.countText);

            convertView.setTag(childHolder);
        } else {
            childHolder = (AlbumViewHolder) convertView.getTag();
        }

        ArrayList<Album> albumInfos = albums.get(groupPosition).getAlbumArrayList();

        // Nothing is bound when the group's album list is null or empty, so a recycled row then
        // keeps its previous content.
        if (albumInfos != null && albumInfos.size() > 0) {
            childHolder.countText.setVisibility(View.GONE);
            // childPosition equals the album count only for the extra row that getChildrenCount
            // adds when a group has ten albums.
            if (childPosition == albumInfos.size()) {
                //添加更多
                if (groupPosition == 0) {
                    // The span from 3 to 7 covers the four characters "热门达人" after "更多 ",
                    // colouring them with the same highlight colour VideoFilterAdapter uses for a
                    // chosen entry.
                    SpannableStringBuilder style = new SpannableStringBuilder("更多 热门达人");
                    style.setSpan(new ForegroundColorSpan(0xfff83e3f), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childHolder.nameText.setText(style);
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder("更多 " + this.albums.get(groupPosition).getName() + " 开头的达人");
                    // Only index 3, the first character of the group name, is coloured; e.g. the
                    // name "A" gives "更多 A 开头的达人" with just "A" highlighted.
                    style.setSpan(new ForegroundColorSpan(0xfff83e3f), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childHolder.nameText.setText(style);
                }
                childHolder.userImage.setImageResource(R.drawable.expert_more);
            } else {
                // The cover loads into the round image, with default_user_icon as the placeholder
                // resource.
                ImageLoader.loadRes(albumInfos.get(childPosition).getCover(), childHolder.userImage, R.drawable.default_user_icon);
                childHolder.nameText.setText(albumInfos.get(childPosition).getAlbName());
            }
        }

        return convertView;
    }

    /**
     * Every child is clickable, the "more" row included.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both row kinds: group rows fill only typeText, child rows fill the
     * other three views.
     */
    private class AlbumViewHolder {
        private TextView typeText, nameText, countText;
        private SelectableRoundedImageView userImage;
    }
}
