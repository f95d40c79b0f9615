/*
 * Builds a single options panel for the capture screen that shows one of three sections at a time:
 * beauty sliders, a music in/out range, or a filter list. Slider and range drags are sent to the
 * listener at once. Complete hides the view and reports which section was open. Cancel hides it
 * and replays the values saved beforehand. Because cancel relies on those saved values, the caller
 * must set the pre* values, save the range and filter positions, and call setMusicDuration before
 * showing the music section.
 */
package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.util.List;
import java.util.Locale;

/**
 * Description :滤镜、背景音、美颜控件
 */

public class AdjustOptionsCtl extends LinearLayout {

    private SeekBar whiteningSeekBar;
    private TextView whiteningValue;
    private SeekBar strengthSeekBar;
    private TextView strengthValue;

    private TextView inTime;
    private TextView outTime;
    private RangeProgressBar rangeProgressBar;

    /**
     * Length of the music in milliseconds, judging by formatTime. It stays 0 until
     * setMusicDuration, so any in or out time computed before that call is 0.
     */
    private long musicDuration;

    private RelativeLayout beautyLayout;
    private RelativeLayout cutMusicLayout;
    private RelativeLayout filterLayout;

    private Button completeButton;
    private Button cancelButton;

    private FxAdapter fxAdapter;
    private AdjustOptionsListener listener;

    /**
     * Values replayed to the listener when the beauty section is cancelled. They come only from
     * the setters; nothing here reads them from the seek bars.
     */
    private double preWhitening;
    private double preStrength;

    /**
     * preFilterPos comes from savePreFilterPos and the two times come from their setters. Only the
     * cancel handler reads them.
     */
    private int preFilterPos;
    private long preInTime;
    private long preOutTime;

    /**
     * Raw range bar values, in the same units the bar reports to its change listener. The cancel
     * handler writes them back into the bar.
     */
    private float rangeFirstX;
    private float rangeSecondX;

    public interface AdjustOptionsListener {
        void onWhiteningChanged(double whitening);

        void onStrengthChanged(double strength);

        void onFilterChanged(int pos);

        void onInTimeChanged(long inTime);

        void onOutTimeChanged(long outTime);

        void onComplete(int type);

        void onCancel(int type);
    }

    // 1->美颜  2->背景音  3->滤镜
    private int panelType = 1;

    /**
     * The layout is inflated into this view before initViews runs, because initViews looks up
     * every child by id and would get null otherwise.
     */
    public AdjustOptionsCtl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.capture_adjust_options_ctl, this);
        initViews();
    }

    public void setPreInTime(long preInTime) {
        this.preInTime = preInTime;
    }

    public void setPreOutTime(long preOutTime) {
        this.preOutTime = preOutTime;
    }

    public void setPreWhitening(double preWhitening) {
        this.preWhitening = preWhitening;
    }

    public void setPreStrength(double preStrength) {
        this.preStrength = preStrength;
    }

    /**
     * Snapshots the adapter's current selection so a later cancel can restore it.
     */
    public void savePreFilterPos() {
        this.preFilterPos = fxAdapter.selectedIndex;
    }

    public void setOnAdjustOptionsCtlListener(AdjustOptionsListener listener) {
        this.listener = listener;
    }

    public void setWhiteningSeekBarMax(int max) {
        whiteningSeekBar.setMax(max);
    }

    public void setStrengthSeekBarMax(int max) {
        strengthSeekBar.setMax(max);
    }

    public void setWhiteningSeekBarProgress(int progress) {
        whiteningSeekBar.setProgress(progress);
    }

    public void setStrengthSeekBarProgress(int progress) {
        strengthSeekBar.setProgress(progress);
    }

    /**
     * Call this before the user drags the range, so that cancel can put the thumbs back where they
     * were.
     */
    public void saveRangeProgressBarFirstPointX() {
        this.rangeFirstX = rangeProgressBar.getFirstValue();
    }

    public void saveRangeProgressBarSecondPointX() {
        this.rangeSecondX = rangeProgressBar.getSecondValue();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // 美颜
        whiteningSeekBar = (SeekBar) findViewById(R.id.skin_whitening_seek_bar);
        whiteningValue = (TextView) findViewById(R.id.skin_whitening_cur_value);
        strengthSeekBar = (SeekBar) findViewById(R.id.skin_dermabrasion_seek_bar);
        strengthValue = (TextView) findViewById(R.id.skin_dermabrasion_cur_value);

        // Progress from 0 to 100 becomes a value from 0.00 to 1.00 in onProgressChanged; for
        // example, 37 becomes 0.37.
        whiteningSeekBar.setMax(100);
        whiteningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                double whiteningValue = i * 0.01;
                // The default locale is used, so the decimal separator shown may be a comma.
                AdjustOptionsCtl.this.whiteningValue.setText(String.format(Locale.getDefault(), "%.2f", whiteningValue));

                if (listener != null) {
                    listener.onWhiteningChanged(whiteningValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // setProgress fires onProgressChanged when the value changes, so the label starts at 1.00.
        // No listener can be set yet during construction, so nothing is reported.
        whiteningSeekBar.setProgress(100);

        strengthSeekBar.setMax(100);
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                double strengthValue = i * 0.01;
                AdjustOptionsCtl.this.strengthValue.setText(String.format(Locale.getDefault(), "%.2f", strengthValue));

                if (listener != null) {
                    listener.onStrengthChanged(strengthValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // As with whitening, this sets the strength label to 0.50 without notifying any listener.
        strengthSeekBar.setProgress(50);

        // 背景音乐
        inTime = (TextView) findViewById(R.id.in_time);
        outTime = (TextView) findViewById(R.id.out_time);
        rangeProgressBar = (RangeProgressBar) findViewById(R.id.rang_progress_bar);

        inTime.setText(formatTime(0));
        // musicDuration is still 0 at this point, so both labels read 00:00 until setMusicDuration
        // is called.
        outTime.setText(formatTime((int) musicDuration));
        rangeProgressBar.setOndataChanged(new RangeProgressBar.OnDataChangedListener() {
            @Override
            public void onFirstDataChange(float v) {
                Log.d("AdjustOptionsCtl", "onFirstDataChange: " + v);
                // v is treated as a percentage of the track. The long division musicDuration / 100
                // happens first, so a 12345 ms track gives 123, and v = 50 yields 6150 ms.
                long inTimeChanged = (long) (musicDuration / 100 * v);
                inTime.setText(formatTime((int) inTimeChanged));
                if (listener != null) {
                    listener.onInTimeChanged(inTimeChanged);
                }
            }

            @Override
            public void onSecondDataChange(float v) {
                Log.d("AdjustOptionsCtl", "onSecondDataChange: " + v);
                long outTimeChanged = (long) (musicDuration / 100 * v);
                outTime.setText(formatTime((int) outTimeChanged));
                if (listener != null) {
                    listener.onOutTimeChanged(outTimeChanged);
                }
            }
        });

        // 三个大面板
        beautyLayout = (RelativeLayout) findViewById(R.id.beauty_layout);
        cutMusicLayout = (RelativeLayout) findViewById(R.id.cut_music_layout);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        fxAdapter = new FxAdapter();

        // Every section starts hidden. One of the set*LayoutVisibility methods shows a section and
        // records panelType.
        beautyLayout.setVisibility(GONE);
        cutMusicLayout.setVisibility(GONE);
        filterLayout.setVisibility(GONE);

        // 完成和取消按钮
        completeButton = (Button) findViewById(R.id.operation_complete);
        cancelButton = (Button) findViewById(R.id.operation_cancel);
        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this outer view is hidden. The inner section keeps its visibility, and the
                // values already sent to the listener while dragging stand as the result.
                setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onComplete(panelType);
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes were pushed to the listener while the user dragged, so cancel undoes
                // them by replaying the saved values.
                setVisibility(INVISIBLE);
                // 没点击完成，恢复上次值
                switch (panelType) {
                    // 美颜
                    case 1:
                        if (listener != null) {
                            // Only the listener is told. The seek bars and their labels keep the
                            // positions the user cancelled.
                            listener.onStrengthChanged(preStrength);
                            listener.onWhiteningChanged(preWhitening);
                        }
                        break;
                    // 配乐
                    case 2:
                        if (listener != null) {
                            listener.onInTimeChanged(preInTime);
                            listener.onOutTimeChanged(preOutTime);
                            // The bar is restored to the positions captured by
                            // saveRangeProgressBarFirstPointX and saveRangeProgressBarSecondPointX.
                            // If those were never called, both fields keep their default of 0.
                            rangeProgressBar.setFirstValue(rangeFirstX);
                            rangeProgressBar.setSecondValue(rangeSecondX);
                        }
                        break;
                    // 滤镜
                    case 3:
                        if (listener != null) {
                            listener.onFilterChanged(preFilterPos);
                            // The selection is rolled back to the index captured by
                            // savePreFilterPos. That call must come before the user picks a new
                            // filter, or cancel keeps the new choice.
                            fxAdapter.selectedIndex = preFilterPos;
                            fxAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                // onCancel is sent after the restore calls, whatever panelType holds.
                if (listener != null) {
                    listener.onCancel(panelType);
                }
            }
        });
    }

    /**
     * Shows or hides the outer view and the beauty section together. panelType changes only on
     * VISIBLE, so hiding leaves the last type in place.
     */
    public void setBeautyLayoutVisibility(int visibility) {
        setVisibility(visibility);
        beautyLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            panelType = 1;
        }
    }

    public void setCutMusicLayoutVisibility(int visibility) {
        setVisibility(visibility);
        cutMusicLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            panelType = 2;
        }
    }

    public void setFilterLayoutVisibility(int visibility) {
        setVisibility(visibility);
        filterLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            panelType = 3;
        }
    }

    /**
     * Resets the labels to the full range. The range bar is not moved, and in or out times already
     * sent to the listener are not recomputed.
     */
    public void setMusicDuration(long musicDuration) {
        this.musicDuration = musicDuration;
        inTime.setText(formatTime(0));
        outTime.setText(formatTime((int) this.musicDuration));
    }

    /**
     * The input is split into hours, minutes and seconds, with any leftover milliseconds dropped;
     * for example, 3725000 ms gives 3725 s, which is 1 h 2 min 5 s, or "01:02:05".
     */
    private String formatTime(int milliseconds) {
        int totalSecond = milliseconds / 1000;
        int hour = totalSecond / 3600;
        int minute = totalSecond % 3600 / 60;
        int second = totalSecond % 60;

        // Hours are shown only when nonzero, so 65000 ms becomes "01:05".
        String time = hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
        return time;
    }

    /**
     * 滤镜item适配器
     */
    private static class FxAdapter extends RecyclerView.Adapter<FxAdapter.FxViewHolder> implements View.OnClickListener {
        private List<FxItem> items;
        private OnFxClickListener clickListener;

        public int selectedIndex;

        @Override
        public FxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_fx_item, parent, false);
            itemView.setOnClickListener(this);
            return new FxViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FxViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).getName());
            // A nonzero drawable id is used directly. Otherwise the image is loaded through
            // ImageLoader, with a default icon as the fallback.
            if (items.get(position).getFxDrawableId() != 0) {
                holder.thumb.setImageResource(items.get(position).getFxDrawableId());
            } else {
                ImageLoader.loadRes(items.get(position).getFxImg(), holder.thumb, R.drawable.default_user_icon);
            }
            // The position is stored as the view's tag so that onClick can tell which row was
            // pressed.
            holder.itemView.setTag(position);

            // Both branches set colours because a recycled holder still carries the look of the
            // row it showed last.
            if (selectedIndex == position) {
                holder.nameView.setBackgroundColor(Color.parseColor("#3db7ff"));
                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.nameView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.nameView.setTextColor(Color.parseColor("#575757"));
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when items is null, so an unset list shows as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The external listener hears about the click before the selection moves, so
                // selectedIndex still holds the old row during that call.
                clickListener.onItemClick(v, (Integer) v.getTag());
            }

            // 刷新上次选中item
            notifyItemChanged(selectedIndex);

            // 记住本次选中item
            selectedIndex = (Integer) v.getTag();
            // The previous row was redrawn just above, and this redraws the new one. Clicking the
            // row that is already selected refreshes it twice.
            notifyItemChanged(selectedIndex);
        }

        public class FxViewHolder extends RecyclerView.ViewHolder {

            ImageView thumb;
            TextView nameView;

            public FxViewHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.fxThumb);
                nameView = (TextView) itemView.findViewById(R.id.fxName);
            }
        }

        public interface OnFxClickListener {
            void onItemClick(View v, int pos);
        }
    }
}
