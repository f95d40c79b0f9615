/*
 * A bottom-sheet dialog offering up to four publish options, whose visibility and launch extras
 * come from fields set through the setters. Each option click starts a screen for result through
 * the host Activity, dismisses the dialog and then calls a listener method, so results arrive in
 * the host's onActivityResult, not here. The camera option also stores the photo's target path in
 * the static lastTag, exposed by getLastTag for use once the result returns.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布选择框：拍视频(类型2)、影集(类型3)、拍照或从相册选图发图文(类型4)
 * 选项打开对应页面，结果按请求码回到宿主Activity：6 拍视频，8 影集选图，2 拍照，4 相册选图
 */
public class PublishDialog extends Dialog {

    /**
     * 最近一次拍照的图片路径，拍照结果(请求码2)回来后由宿主读取
     */
    private static String lastTag = "";

    /**
     * Must be an Activity, because every option casts it to start a screen for result.
     */
    private Context context;
    private PublishListener listener;
    private ShowTopic topic;
    /**
     * 可发布的类型，如 "[2, 3, 4]"；为空时全部显示
     */
    private String visibleOptions;
    /**
     * Sent unchanged to the video screen as isCanChange; actId goes to the video screen as audioId
     * and to the album screen as actId.
     */
    private int canChange;
    private int actId;

    private TextView videoText;
    private TextView albumText;
    private TextView cameraText;
    private TextView photoText;
    private TextView cancelText;

    public PublishDialog(Context context, int theme, PublishListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publish);
        // Set after setContentView so the window spans the full width, wraps its content in height
        // and sits at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        videoText = (TextView) findViewById(R.id.publish_video_text);
        albumText = (TextView) findViewById(R.id.publish_album_text);
        cameraText = (TextView) findViewById(R.id.publish_camera_text);
        photoText = (TextView) findViewById(R.id.publish_photo_text);
        cancelText = (TextView) findViewById(R.id.publish_cancel_text);

        // Decided once, when the dialog is first created, so setVisibleOptions must be called
        // before the first show.
        videoText.setVisibility(isVisible("2") ? View.VISIBLE : View.GONE);
        albumText.setVisibility(isVisible("3") ? View.VISIBLE : View.GONE);
        // Camera and album-photo both use type 4, so they always appear or hide together.
        cameraText.setVisibility(isVisible("4") ? View.VISIBLE : View.GONE);
        photoText.setVisibility(isVisible("4") ? View.VISIBLE : View.GONE);

        videoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("topic", topic);
                intent.putExtra("isCanChange", canChange);
                intent.putExtra("audioId", actId);
                ((Activity) context).startActivityForResult(intent, 6);
                // The dialog is closed before the listener runs, so the listener sees it
                // dismissed.
                dismiss();
                listener.onVideoClick();
            }
        });
        albumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 影集：选最多20张图片，配上活动的音乐
                Intent intent = new Intent(context, PhotoWallActivity.class);
                // Up to 20 images here, against 9 for the plain photo post, which sends type 1 and
                // no topic.
                intent.putExtra("maxCount", 20);
                intent.putExtra("topic", topic);
                intent.putExtra("actId", actId);
                ((Activity) context).startActivityForResult(intent, 8);
                dismiss();
                listener.onAudioClick();
            }
        });
        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dismiss();
                listener.onPhotoClick();
            }
        });
        photoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoWallActivity.class);
                intent.putExtra("maxCount", 9);
                intent.putExtra("type", 1);
                ((Activity) context).startActivityForResult(intent, 4);
                dismiss();
                listener.onPhotoClick();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private boolean isVisible(String type) {
        // A substring match on the raw string: "3" is found in "[2, 3, 4]"; a string
        // StringUtils.isBlank accepts shows every option.
        return StringUtils.isBlank(visibleOptions) || visibleOptions.contains(type);
    }

    /**
     * 调用相机拍照，照片存到相册目录，路径记在lastTag
     */
    private void takePhoto() {
        // The Camera folder under the public DCIM directory, created if missing.
        String photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
        // The current time to the second, 14 digits, followed by .jpg.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
        File dir = new File(photoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Stored before the camera starts, because the result intent does not carry the path.
        lastTag = photoPath + fileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to this file, which has the same
        // folder and name as lastTag.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath, fileName)));
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Static, so it outlives the dialog; it stays an empty string until a photo has been
     * requested.
     */
    public static String getLastTag() {
        return lastTag;
    }

    public void setTopic(ShowTopic topic) {
        this.topic = topic;
    }

    public void setVisibleOptions(String visibleOptions) {
        this.visibleOptions = visibleOptions;
    }

    public void setCanChange(int canChange) {
        this.canChange = canChange;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    /**
     * 发布选项监听器：视频、影集(配乐)、图片
     */
    public interface PublishListener {
        void onVideoClick();

        /**
         * Called only by the album option; camera and album-photo both call onPhotoClick.
         */
        void onAudioClick();

        void onPhotoClick();
    }
}
