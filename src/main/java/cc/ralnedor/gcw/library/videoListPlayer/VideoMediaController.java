/*
 * Builds a horizontal control bar in code and relays its touches to one MediaControlListener,
 * while the player pushes state back through the setters. Clicks on the play and page buttons
 * become onPlayToggle and onPageToggle; a seek drag becomes START, one DOING per user change and
 * STOP, with positions on a 0 to 100 scale. The setters update the play icon, the time texts
 * (milliseconds shown through formatTime) and the played and buffered bars. Nothing reaches a
 * listener until setMediaControl is called.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Control bar of the video players: play/pause button, played time, seek bar, total time and the
 * full-screen (page) toggle.
 */
public class VideoMediaController extends LinearLayout {

    public enum PageType {
        EXPAND, SHRINK
    }

    public enum PlayState {
        PLAY, PAUSE
    }

    /**
     * One seek gesture reports START on touch down, DOING for each change the user makes, and STOP
     * on release.
     */
    public enum ProgressState {
        START, DOING, STOP
    }

    /**
     * changeTo is the seek bar position in percent, 0 to 100, not a time; the listener must scale
     * it to the video length itself.
     */
    public interface MediaControlListener {
        void onPlayToggle();
        void onPageToggle();
        void onProgressChanged(ProgressState progressState, int changeTo);
    }

    private ImageView playButton;
    private TextView timeText;
    private SeekBar seekBar;
    private TextView durationText;
    /**
     * Public; disableFullScreen removes it from the layout with GONE.
     */
    public ImageView pageToggleButton;
    private MediaControlListener mediaControlListener;
    private PageType pageType = PageType.SHRINK;

    public VideoMediaController(Context context) {
        super(context);
        initView(context);
    }

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Black at alpha 0x80 of 0xFF, about half transparent, so the video shows through the bar.
        setBackgroundColor(0x80000000);

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setText(formatTime(0));
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        // Progress runs 0 to 100, so setProgressBar takes percentages, not milliseconds.
        seekBar.setMax(100);
        // Width 0 with weight 1 gives the seek bar all the width left after the wrap-content
        // buttons and texts.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        durationText.setText(formatTime(0));
        addView(durationText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        pageToggleButton = new ImageView(context);
        pageToggleButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(pageToggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setMediaControl are dropped.
                if (mediaControlListener != null) {
                    mediaControlListener.onPlayToggle();
                }
            }
        });
        pageToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaControlListener != null) {
                    mediaControlListener.onPageToggle();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags are reported; setProgressBar from the player also fires this
                // callback with fromUser false, and skipping it keeps player updates from echoing
                // back as seeks.
                if (fromUser && mediaControlListener != null) {
                    mediaControlListener.onProgressChanged(ProgressState.DOING, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (mediaControlListener != null) {
                    // START and STOP carry the bar's current percent at touch down and at release.
                    mediaControlListener.onProgressChanged(ProgressState.START, bar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mediaControlListener != null) {
                    mediaControlListener.onProgressChanged(ProgressState.STOP, bar.getProgress());
                }
            }
        });
    }

    public void setMediaControl(MediaControlListener mediaControlListener) {
        this.mediaControlListener = mediaControlListener;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public void setPlayState(PlayState playState) {
        // The icon shows the action a click will take: pause while playing, play otherwise.
        playButton.setImageResource(playState == PlayState.PLAY
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Shows the played and the total time, both in milliseconds.
     */
    public void setPlayProgressTxt(int currentPosition, int duration) {
        timeText.setText(formatTime(currentPosition));
        durationText.setText(formatTime(duration));
    }

    public void setDuration(int duration) {
        durationText.setText(formatTime(duration));
    }

    /**
     * Played and buffered share, both in percent.
     */
    public void setProgressBar(int progress, int secondaryProgress) {
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    public void setProgressComplete(int duration) {
        // Fills the bar to its maximum of 100, shows the duration as both played and total time,
        // e.g. 05:00 and 05:00, and puts the play icon back.
        seekBar.setProgress(100);
        setPlayProgressTxt(duration, duration);
        setPlayState(PlayState.PAUSE);
    }

    public void disableFullScreen() {
        // GONE rather than INVISIBLE, so the freed width goes to the weighted seek bar.
        pageToggleButton.setVisibility(GONE);
    }

    /**
     * Milliseconds as "mm:ss" (or "h:mm:ss" from one hour on).
     */
    public String formatTime(int millis) {
        // Truncates to whole seconds, e.g. 3725999 ms gives 3725 s: 5 seconds, 62 % 60 = 2 minutes
        // and 1 hour, shown as 1:02:05.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        // Under one hour, both fields have two digits, e.g. 65000 ms gives 01:05.
        return String.format("%02d:%02d", minutes, seconds);
    }
}
