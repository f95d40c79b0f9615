/*
 * A full-width dialog anchored at the bottom of the screen that lists download options. The caller
 * shows it, then reveals options with restoreSelection and removes them with hideOption. Each
 * option click dismisses the dialog and then passes its type code to the listener, while cancel
 * only dismisses. The views are looked up in onCreate, which show runs, so both setters need the
 * dialog shown first.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

/**
 * 下载选择框：1 下载音频，2 下载视频，3 音频视频都下载
 * 音频、视频两项开始时隐藏，由restoreSelection按视频提供的格式显示；两项都显示时才显示“都下载”
 */
public class DownloadDialog extends Dialog {

    private DownloadSelectListener listener;
    private TextView audioText;
    private TextView videoText;
    private TextView bothText;
    private TextView cancelText;

    public DownloadDialog(Context context, DownloadSelectListener listener) {
        // The listener may be null; choosing an option then only closes the dialog.
        super(context, R.style.FlowerWindowDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        // Makes the dialog full width, with a height that fits its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        audioText = (TextView) findViewById(R.id.download_audio_text);
        videoText = (TextView) findViewById(R.id.download_video_text);
        bothText = (TextView) findViewById(R.id.download_both_text);
        cancelText = (TextView) findViewById(R.id.download_cancel_text);
        // All three options start hidden, and only restoreSelection makes them visible.
        audioText.setVisibility(View.GONE);
        videoText.setVisibility(View.GONE);
        bothText.setVisibility(View.GONE);
        audioText.setOnClickListener(new OptionClick(1));
        videoText.setOnClickListener(new OptionClick(2));
        bothText.setOnClickListener(new OptionClick(3));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示一个下载选项（1 音频，2 视频）；在show之后调用
     */
    public void restoreSelection(int type) {
        // Any other type changes nothing beyond the check below.
        if (type == 1) {
            audioText.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            videoText.setVisibility(View.VISIBLE);
        }
        // "Both" is offered only when the video has both formats.
        if (audioText.getVisibility() == View.VISIBLE && videoText.getVisibility() == View.VISIBLE) {
            // Calling with 1 and then with 2 shows all three options; a single call shows just
            // one.
            bothText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏已下载的选项（1 音频，2 视频，3 音频视频都已下载）及“都下载”；在show之后调用
     */
    public void hideOption(int type) {
        if (type == 1 || type == 3) {
            audioText.setVisibility(View.GONE);
        }
        if (type == 2 || type == 3) {
            videoText.setVisibility(View.GONE);
        }
        // "Both" is hidden on every call, even for a type that matches neither rule, e.g. 0 leaves
        // audio and video as they are but still removes "both".
        bothText.setVisibility(View.GONE);
    }

    private class OptionClick implements View.OnClickListener {
        private int type;

        OptionClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed first, so it is already closing when the listener runs.
            dismiss();
            if (listener != null) {
                listener.onTypeSelected(type);
            }
        }
    }

    /**
     * 下载类型选择监听器
     */
    public interface DownloadSelectListener {
        /**
         * type is 1, 2 or 3, as fixed by the three click handlers.
         */
        void onTypeSelected(int type);
    }
}
