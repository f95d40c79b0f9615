/*
 * Builds the home screen as an ExpandableListView where each title in groupTitles is a section
 * with exactly one child, and groupItems holds that section's content list at the same index. The
 * group view draws the section header and a link that opens either the topic list or the
 * classified video list. The child view shows the section's content as a grid of Mine entries, or,
 * for the "专题精选" section, as a horizontal RecyclerView of videos, with an optional ad banner.
 * Sections are told apart by comparing title text, so renaming a title changes its behaviour. Only
 * the first entry of adInfos feeds the banner.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.VideoClassifyListActivity;
import cc.ralnedor.gcw.activity.home.VideoTopicListActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;

public class HomeExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Per-section content, parallel to groupTitles; each entry is cast to ArrayList, and grid
     * sections hold Mine objects.
     */
    private ArrayList<Object> groupItems;
    private ArrayList<String> groupTitles;
    /**
     * Icons are applied only when this list has exactly as many entries as groupTitles.
     */
    private ArrayList<Integer> groupIcons;
    /**
     * Handed, with one extra entry appended, to VideoClassifyListActivity by the "查看更多 >" link.
     */
    public ArrayList<Object[]> typeLists;
    /**
     * Only element 0 is read; in it, index 0 is the link passed to UrlUtils.openUrl and index 1
     * the image URL passed to ImageLoader.load2.
     */
    private ArrayList<String[]> adInfos;
    private ArrayList<Mine> mines = new ArrayList<Mine>();

    private Context context;
    private LayoutInflater groupInflater;
    private LayoutInflater gridInflater;
    private LayoutInflater childInflater;
    /**
     * Holders of the row most recently bound, reloaded from the tag on every call.
     */
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    private int imageSize;
    private HomeCallback callback;

    public HomeExpandableAdapter(Context context, ArrayList<String> groupTitles, ArrayList<Integer> groupIcons,
                                 ArrayList<Object> groupItems, ArrayList<Object[]>typeLists,ArrayList<String[]> adInfos,
                                 HomeCallback callback) {
        this.context = context;
        this.groupItems = groupItems;
        this.groupTitles = groupTitles;
        this.groupIcons = groupIcons;
        this.typeLists=typeLists;
        this.adInfos = adInfos;
        this.callback = callback;
        this.groupInflater = LayoutInflater.from(context);
        this.gridInflater = LayoutInflater.from(context);
        this.childInflater = LayoutInflater.from(context);
        // About 8.13% of the screen width, truncated to an int; e.g. a 1080-pixel-wide screen
        // gives 87.
        this.imageSize = (int) (ImagePickHelper.getScreenWidth() * 0.0813);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    /**
     * Every section has exactly one child row, which holds all of its content.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * getGroup and getChild return null and every id is 0, so click handlers index groupItems
     * directly instead of asking the list view.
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // New rows inflate home_expandable_group and cache their views in a holder; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.home_expandable_group, null);
            groupHolder = new GroupViewHolder();
            groupHolder.typeText = (TextView) convertView.findViewById(R.id.home_expandable_videoType);
            groupHolder.typeImage = (ImageView) convertView.findViewById(R.id.home_expandable_videoTypeImg);
            groupHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.home_expandable_groupLayout);
            groupHolder.groupGridView = (RecyclerView) convertView.findViewById(R.id.home_expandable_gridView);
            groupHolder.moreText = (TextView) convertView.findViewById(R.id.home_expandable_more);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        if (groupPosition < getGroupCount()) {
            groupHolder.groupLayout.setVisibility(View.VISIBLE);
            // The header's RecyclerView is hidden on every bind.
            groupHolder.groupGridView.setVisibility(View.GONE);
            groupHolder.typeText.setText(groupTitles.get(groupPosition).toString());
            if (groupIcons.size() == groupTitles.size()) {
                groupHolder.typeImage.setImageResource(groupIcons.get(groupPosition));
            }
            // The topic section gets its link only when it has items, and that link opens
            // VideoTopicListActivity.
            if(groupTitles.get(groupPosition).toString().equals("专题精选")&&((ArrayList)groupItems.get(groupPosition)).size() > 0){
                groupHolder.moreText.setVisibility(View.VISIBLE);
                groupHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VideoTopicListActivity.class);
                        context.startActivity(intent);
                    }
                });
            }else if(groupTitles.get(groupPosition).toString().equals("专题精选")&&((ArrayList)groupItems.get(groupPosition)).size() <= 0){
                // An empty topic section hides its whole header layout.
                groupHolder.groupLayout.setVisibility(View.GONE);
            }else{
                groupHolder.moreText.setText("查看更多 >");
                groupHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies are built so that appending the "AIWU" entry and the "舞友广场" title
                        // does not change the adapter's own lists; both extras land after all
                        // existing entries.
                        ArrayList<Object[]>mTypeLists=new ArrayList<>();
                        ArrayList<String>mVideoType=new ArrayList<>();
                        mTypeLists.addAll(typeLists);
                        mVideoType.addAll(groupTitles);
                        Object[]wu={"AIWU",0,0};
                        mTypeLists.add(wu);
                        mVideoType.add("舞友广场");
                        Intent intent = new Intent(context, VideoClassifyListActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("typeLists", mTypeLists);
                        bundle.putStringArrayList("videoType", mVideoType);
                        // The section index tells the target screen which entry of both lists was
                        // tapped.
                        bundle.putInt("position", groupPosition);
                        intent.putExtra("bundle",bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }else{
            groupHolder.moreText.setVisibility(View.GONE);
            groupHolder.groupLayout.setVisibility(View.GONE);
            groupHolder.groupGridView.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The horizontal LinearLayoutManager is attached only when the row is first inflated;
        // recycled rows keep it.
        if (convertView == null) {
            convertView = childInflater.inflate(R.layout.home_expandable_child, null);
            childHolder = new ChildViewHolder();
            childHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.me_download_recyclerView);
            childHolder.gridView = (NonScrollGridView) convertView.findViewById(R.id.home_expandable_gridView);
            childHolder.adImage = (ImageView) convertView.findViewById(R.id.home_adImg);
            childHolder.line1=(LinearLayout)convertView.findViewById(R.id.home_expandable_line1);
            childHolder.line2=(LinearLayout)convertView.findViewById(R.id.home_expandable_line2);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            childHolder.recyclerView.setLayoutManager(layoutManager);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Any section whose title is not "专题精选" is shown as a grid of Mine items.
        if (groupPosition < groupTitles.size() && !groupTitles.get(groupPosition).toString().equals("专题精选")) {
            childHolder.recyclerView.setVisibility(View.GONE);
            childHolder.gridView.setVisibility(View.VISIBLE);

            Log.d("test","position="+groupPosition+",videos.size="+ ((ArrayList)groupItems.get(groupPosition)).size());
            // A new ShowItemAdapter is built on every bind, with 1 as its third argument and a
            // listener that does nothing, so taps on the grid go to the item click listener below.
            childHolder.gridAdapter = new ShowItemAdapter(context, (ArrayList)groupItems.get(groupPosition), 1, new ShowMineItemView.MineItemActionListener() {

                public void onMineItemAction(int columnNo,int position, int type, Mine mine) {

                }
            });
            childHolder.gridView.setAdapter(childHolder.gridAdapter);
            childHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The mine type picks the screen: 1 opens MediaPlayerActivity, 2 or 3 open
                    // MediaPlayerCaptureActivity, 4 opens ShowDetailActivity, and any other type
                    // does nothing.
                    Mine mine = (Mine)((ArrayList)groupItems.get(groupPosition)).get(position);
                    if (mine.getMineType() == 1) {
                        Intent intent = new Intent(context, MediaPlayerActivity.class);
                        intent.putExtra("mine", mine);
                        context.startActivity(intent);
                    }else if (mine.getMineType() == 2 || mine.getMineType() == 3){
                        Intent intent = new Intent(context, MediaPlayerCaptureActivity.class);
                        intent.putExtra("mine", mine);
                        context.startActivity(intent);
                    }else if(mine.getMineType() == 4){
                        // ShowDetailActivity gets a Show holding only the id and module page name,
                        // wrapped in a Bundle under "bundle", while the player screens get the
                        // Mine directly as an extra.
                        Show show = new Show();
                        show.setShowId(mine.getMineId());
                        show.setModulePageName(mine.getModulePageName());
                        Intent intent = new Intent(context, ShowDetailActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("show", show);
                        intent.putExtra("bundle",bundle);
                        context.startActivity(intent);
                    }
                }
            });
            // The section just before the last never shows the banner; e.g. with five titles that
            // is group 3.
            if(groupTitles.size()==groupPosition+2){
                childHolder.adImage.setVisibility(View.GONE);
                childHolder.line1.setVisibility(View.VISIBLE);
                childHolder.line2.setVisibility(View.VISIBLE);
                childHolder.gridView.setVisibility(View.VISIBLE);
            }else if(groupTitles.size()>groupPosition && groupTitles.get(groupPosition).toString().equals("原创精选")
                    && adInfos!=null&&adInfos.size()>0 && adInfos.get(0)[1] != null) {
                // "原创精选" shows the banner when the first ad has an image URL; a null or empty link
                // at index 0 makes a tap on the banner do nothing.
                childHolder.adImage.setVisibility(View.VISIBLE);
                childHolder.line1.setVisibility(View.VISIBLE);
                childHolder.line2.setVisibility(View.VISIBLE);
                ImageLoader.load2(adInfos.get(0)[1].toString(), childHolder.adImage);
                childHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adInfos.get(0)[0] != null && !adInfos.get(0)[0].equals("")) {
                            UrlUtils.openUrl(context, adInfos.get(0)[0], 0);
                        }
                    }
                });
            }else {
                // Every other grid section shows line1 and line2 with no banner.
                childHolder.line1.setVisibility(View.VISIBLE);
                childHolder.line2.setVisibility(View.VISIBLE);
                childHolder.adImage.setVisibility(View.GONE);
            }

        } else if (groupPosition < groupTitles.size() && groupTitles.get(groupPosition).toString().equals("专题精选")) {
            // The topic section swaps the grid for the horizontal RecyclerView and builds a fresh
            // VideoRecyclerAdapter on every bind.
            childHolder.gridView.setVisibility(View.GONE);
            childHolder.recyclerView.setVisibility(View.VISIBLE);
            VideoRecyclerAdapter recyclerAdapter = new VideoRecyclerAdapter(context, (ArrayList)groupItems.get(groupPosition));
            childHolder.recyclerView.setAdapter(recyclerAdapter);
            // The topic section uses the same first ad as "原创精选".
            if(adInfos!=null&&adInfos.size()>0) {
                if (adInfos.get(0)[1] != null) {
                    childHolder.adImage.setVisibility(View.VISIBLE);
                    // When there is an ad but no topics, the RecyclerView and both lines are
                    // hidden and only the banner remains.
                    if(((ArrayList)groupItems.get(groupPosition)).size() > 0) {
                        childHolder.line1.setVisibility(View.VISIBLE);
                        childHolder.line2.setVisibility(View.VISIBLE);
                    }else{
                        childHolder.recyclerView.setVisibility(View.GONE);
                        childHolder.line1.setVisibility(View.GONE);
                        childHolder.line2.setVisibility(View.GONE);
                    }
                    ImageLoader.load2(adInfos.get(0)[1].toString(), childHolder.adImage);
                    childHolder.adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(adInfos.get(0)[0]!=null&&!adInfos.get(0)[0].equals("")) {
                                UrlUtils.openUrl(context, adInfos.get(0)[0], 0);
                            }
                        }
                    });
                } else {
                    // Without an ad image only line2 stays visible.
                    childHolder.adImage.setVisibility(View.GONE);
                    childHolder.line1.setVisibility(View.GONE);
                    childHolder.line2.setVisibility(View.VISIBLE);
                }
            }else {
                childHolder.adImage.setVisibility(View.GONE);
                childHolder.line1.setVisibility(View.GONE);
                childHolder.line2.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached only for a group index outside groupTitles; everything except the grid is
            // hidden.
            childHolder.adImage.setVisibility(View.GONE);
            childHolder.line1.setVisibility(View.GONE);
            childHolder.line2.setVisibility(View.GONE);
            childHolder.recyclerView.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; taps are handled by the grid and banner listeners
        // instead.
        return false;
    }

    private class GroupViewHolder {
        private TextView typeText;
        private RecyclerView groupGridView;
        private LinearLayout groupLayout;
        private ImageView typeImage;
        private TextView moreText;
    }

    private class ChildViewHolder {
        private RecyclerView recyclerView;
        /**
         * Holds the adapter created on the latest bind of this row.
         */
        private ShowItemAdapter gridAdapter;
        private NonScrollGridView gridView;
        private ImageView adImage;
        private LinearLayout line1,line2;
    }

    public interface HomeCallback{

    }

}
