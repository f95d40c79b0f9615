/*
 * A checkable video row used in four list modes, picked by the type argument of setData. setData
 * shows the title and cover and then, per type, the watch progress, a now-playing marker and the
 * label of the action button. A tap on that button opens a confirm dialog for types 1 and 2 or
 * goes straight to the listener for type 4, and each path reports a code and the row position
 * through OnVideoListAdapterChangeListener. setStatus shows or hides the batch-selection area, and
 * the Checkable methods keep the checked flag and the RadioButton in step so a container that
 * handles Checkable rows can drive selection.
 */
package cc.ralnedor.gcw.views.item;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.VideoListAdapter;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

public class VideoListItemView extends RelativeLayout implements Checkable {

    private Context context;

    private ImageView imageView;

    private TextView contentView;
    private TextView timeView;

    private Button deleteButton;       //历史记录删除按钮

    private TextView nowShowView;       //正在播放的

    private RelativeLayout selectLayout;       //批量编辑状态时的选择按钮
    private RadioButton selectImageView;

    /**
     * The source of truth for isChecked; the RadioButton only mirrors it through setChecked.
     */
    private boolean checked;

    /**
     * Starts at 1. setStatus stores any value but only changes the selection area for 0, 1 and 2.
     */
    private int status = 1;        // 当前编辑状态

    public VideoListItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.home_history_item, this);
        imageView = (ImageView) findViewById(R.id.history_item_Img);
        contentView = (TextView) findViewById(R.id.history_item_content);
        timeView = (TextView) findViewById(R.id.history_item_time);
        deleteButton = (Button) findViewById(R.id.history_item_delete);
        nowShowView = (TextView) findViewById(R.id.history_item_nowShow);
        selectLayout = (RelativeLayout) findViewById(R.id.history_item_selectLayout);
        selectImageView = (RadioButton) findViewById(R.id.history_item_select_img);
    }

    public void setData(final Video entity, final int type, final int position, final int currentVideoId, final VideoListAdapter.OnVideoListAdapterChangeListener listener) {
        contentView.setText(entity.getTitle());

        // Type 1 loads the cover from getImgUrl, while types 2 to 4 use getCover. This branch
        // hides the time line and leaves the button and the now-playing marker as they already
        // are.
        if (type == 1) {
            ImageLoader.loadResScaled(entity.getImgUrl(), imageView, R.drawable.video_default, false);
            timeView.setVisibility(GONE);
        }
        else if (type == 2) {
            timeView.setVisibility(VISIBLE);
            ImageLoader.loadResScaled(entity.getCover(), imageView, R.drawable.video_default, false);
            // A blank progress string shows the not-played text; otherwise the progress text is
            // appended to a fixed prefix unchanged.
            if (StringUtils.isBlank(entity.getWatchProgress())) {
                timeView.setText("未播放");
            } else {
                timeView.setText("已看至" + entity.getWatchProgress());
            }
            deleteButton.setVisibility(GONE);
        } else if (type == 3) {

            ImageLoader.loadResScaled(entity.getCover(), imageView, R.drawable.video_default, false);
            timeView.setVisibility(GONE);

            deleteButton.setVisibility(GONE);
            // The marker appears when learnStatus is 1 and either this is the current video or
            // currentVideoId is -1. With -1, every entry whose learnStatus is 1 is marked, for
            // example all three rows if three entries are in learning.
            if (entity.getLearnStatus() == 1 && (entity.getVideoId() == currentVideoId || currentVideoId == -1)) {
                nowShowView.setVisibility(VISIBLE);
            } else {
                nowShowView.setVisibility(GONE);
            }
        } else if (type == 4) {
            ImageLoader.loadResScaled(entity.getCover(), imageView, R.drawable.video_default, false);
            timeView.setVisibility(GONE);

            // The same test picks the button label, cancel or set. The click handler below chooses
            // its code from getIfLearnAuslese instead, so the label and the reported code come
            // from different fields.
            if (entity.getLearnStatus() == 1 && (entity.getVideoId() == currentVideoId || currentVideoId == -1)) {
                deleteButton.setText("取消");
                nowShowView.setVisibility(VISIBLE);
            } else {
                deleteButton.setText("设定");
                nowShowView.setVisibility(GONE);
            }
        }

        // One listener is installed for every type, and it branches on the type captured at bind
        // time. For type 3 a tap does nothing, and that type hides the button anyway.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // Type 1 reports code 1 only after the user confirms; cancel just dismisses,
                    // so nothing reaches the listener.
                    AlertDialog.Builder builder = (new AlertDialog.Builder(context))
                            .setTitle(R.string.notice_title)
                            .setMessage("确认删除？")
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            listener.onPositionChanged(1, position);
                                        }
                                    });
                    builder.setNegativeButton(R.string.cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else if (type == 2) {
                    // Same confirm flow as type 1, but reports code 2.
                    AlertDialog.Builder builder = (new AlertDialog.Builder(context))
                            .setTitle(R.string.notice_title)
                            .setMessage("确认删除？")
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            listener.onPositionChanged(2, position);
                                        }
                                    });
                    builder.setNegativeButton(R.string.cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();

                } else if (type == 4) {
                    // No dialog here. An ifLearnAuslese of 1 reports code 4, and any other value
                    // reports code 3, with the same position.
                    if (entity.getIfLearnAuslese() == 1) {
                        //取消学习

                        listener.onPositionChanged(4, position);
                    } else {
                        //设定学习
                        listener.onPositionChanged(3, position);
                    }
                }
        }

    });
}

    public void setStatus(int status) {
        this.status = status;
        // Status 2 shows the selection area for batch editing; 0 and 1 hide it.
        if (status == 2) {
            selectLayout.setVisibility(VISIBLE);
        } else if (status == 1 || status == 0) {
            selectLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Updates the field and the RadioButton together so the two never drift apart.
        selectImageView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the RadioButton follows the toggle as well.
        setChecked(!checked);
    }
}
