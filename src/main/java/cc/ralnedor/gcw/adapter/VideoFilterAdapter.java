/*
 * Lists the values of one VideoCondition as filter choices and marks the chosen entry with the
 * highlight colour and a visible check image. selectedIndex acts only as a switch: when it is -1
 * the first row is highlighted, otherwise every row whose value equals the condition's default
 * value is highlighted.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

import java.util.ArrayList;

public class VideoFilterAdapter extends BaseAdapter{
    private VideoCondition condition;
    private Context context;
    /**
     * Compared only with -1; any other value does not pick a particular row.
     */
    private int selectedIndex;

    public VideoFilterAdapter(Context context, VideoCondition condition, int selectedIndex) {
        this.context = context;
        this.condition = condition;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return condition.getVideoConditionValues().size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and every id is 0; callers read the condition's values directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_filter_item, null);
        }
        // Views are looked up on every bind, because no holder is kept in the tag.
        TextView spinner_item_content = (TextView) convertView.findViewById(R.id.spinner_item_content);
        ImageView spinner_item_choose = (ImageView) convertView.findViewById(R.id.spinner_item_choose);
        ArrayList<VideoConditionValue> videoType = condition.getVideoConditionValues();

        spinner_item_content.setText(videoType.get(position).getName());
        if(selectedIndex != -1){
            // Rows are matched by value, not by index; e.g. with values a, b, c and default value
            // b, only the second row is highlighted.
            if(videoType.get(position).getValue().equals(condition.getDefaultValue())){
                spinner_item_content.setTextColor(0xfff83e3f);
                spinner_item_choose.setVisibility(View.VISIBLE);
            }else{
                // Rows that don't match are reset explicitly, because a recycled row may still
                // carry the highlight from its earlier position.
                spinner_item_content.setTextColor(0xff333333);
                spinner_item_choose.setVisibility(View.GONE);
            }
        }else if(position == 0){
            spinner_item_content.setTextColor(0xfff83e3f);
            spinner_item_choose.setVisibility(View.VISIBLE);
        }else{
            spinner_item_content.setTextColor(0xff333333);
            spinner_item_choose.setVisibility(View.GONE);
        }
        return convertView;
    }
}
