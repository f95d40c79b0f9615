/*
 * Offers a downloaded file, described by an OneMovieBean, for sending to a computer, QQ or WeChat
 * through ShareHelper, then closes. Every target strips all "+" characters from the file path
 * before handing it over. The WeChat row also checks the file's size and extension.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.share.ShareHelper;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.utils.StringUtils;

/**
 * 下载文件发送框
 *
 */
public class DownloadSendDialog extends Dialog {
    /**
     * Supplies the file path through getUrl, plus the title and byte length; it must be non-null
     * before any row is tapped.
     */
    private OneMovieBean movieBean;
    private RelativeLayout qqLayout;
    private RelativeLayout weixinLayout;
    private ImageButton closeButton;
    private RelativeLayout computerLayout;
    private Context context;

    public DownloadSendDialog(Context context, OneMovieBean movieBean) {
        super(context, R.style.FlowerWindowDialog);
        this.context = context;
        this.movieBean = movieBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature is requested before setContentView, the order the platform requires.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_send);

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.close);
        computerLayout = (RelativeLayout) findViewById(R.id.send_computer_layout);
        qqLayout = (RelativeLayout) findViewById(R.id.send_qq_layout);
        weixinLayout = (RelativeLayout) findViewById(R.id.send_weixin_layout);

        computerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper shareHelper = new ShareHelper(context);
                // Each tap builds a new ShareHelper, strips "+" from the path, and closes the
                // dialog once the share is handed off.
                shareHelper.shareToComputer(StringUtils.removeAll(movieBean.getUrl(), "+"));
                dismiss();

            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper shareHelper = new ShareHelper(context);
                shareHelper.shareToQq(StringUtils.removeAll(movieBean.getUrl(), "+"));
                dismiss();
            }
        });

        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a larger file only shows a
                // toast and the dialog stays open.
                if (movieBean.getFileLenght() > 10 * 1024 * 1024) {
                    Toast.makeText(context, "文件不能大于10M", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only paths ending in .mp4 or .mp3 are shared, with the matching extension passed
                // along; any other file does nothing and leaves the dialog open.
                if (movieBean.getUrl().endsWith(".mp4")) {
                    ShareHelper shareHelper = new ShareHelper(context);
                    shareHelper.shareToWeChat(StringUtils.removeAll(movieBean.getUrl(), "+"), movieBean.getTitle(),".mp4");
                    dismiss();
                } else if(movieBean.getUrl().endsWith(".mp3")){
                	ShareHelper shareHelper = new ShareHelper(context);
                    shareHelper.shareToWeChat(StringUtils.removeAll(movieBean.getUrl(), "+"), movieBean.getTitle(),".mp3");
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
