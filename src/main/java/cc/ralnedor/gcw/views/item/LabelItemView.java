/*
 * Shows one recommended label: its image, name, description, count and a follow button. The
 * button's text and colour reflect the label's follow flag. A tap reports the group and child
 * positions given at construction, together with the label, through the listener passed to
 * setData.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.DiscoverAdapter.ItemActionListener;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

/**
 * 分类标签 数据项视图
 */
public class LabelItemView extends RelativeLayout {

    private TextView nameView, joinCountView, descView;
    private ImageView imageView;
    private Button followButton;

    private Context context;
    /**
     * Fixed for the life of this view, so a view shown at another position still reports the
     * positions it was built with.
     */
    private int groupPosition, childPosition;

    public LabelItemView(Context context, int groupPosition, int childPosition) {
        super(context);
        this.context = context;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.label_recommend_list_item, this);
        imageView = (ImageView) findViewById(R.id.label_item_img);
        nameView = (TextView) findViewById(R.id.label_item_name);
        descView = (TextView) findViewById(R.id.label_item_desc);
        joinCountView = (TextView) findViewById(R.id.label_item_joinCount);
        followButton = (Button) findViewById(R.id.label_item_followBtn);
    }

    public void setData(final Label label, final ItemActionListener listener) {
        if (label != null) {
            ImageLoader.loadRes(label.getLabelImg(), imageView, R.drawable.label_default);
            nameView.setText(label.getLabelName());
            // A blank description is cleared explicitly so a reused view does not keep old text.
            if(StringUtils.isBlank(label.getLabelDesc())){
                descView.setText("");
            }else{
                descView.setText(label.getLabelDesc());
            }
            joinCountView.setText(""+label.getShowCount());
            // A follow flag of exactly 1 shows the followed text in gray; any other value shows
            // the follow prompt in the main red.
            if(label.getIfFollow() == 1){
                followButton.setText("已关注");
                followButton.setTextColor(getResources().getColor(R.color.color_common_gray));
            }else{
                followButton.setText("+ 关注");
                followButton.setTextColor(getResources().getColor(R.color.color_main_red));
            }
            
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action code 0 and the last 0 are passed as fixed values. listener is
                    // used without a null check, so callers must pass one whenever the label is
                    // non-null.
                    listener.onItemAction(0, 0, groupPosition, childPosition, 0, label);
                }
            });
        }
    }
}
